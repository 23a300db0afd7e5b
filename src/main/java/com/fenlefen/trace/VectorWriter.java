/*
 * Collects text into a Vector of strings instead of emitting characters, adding one element for
 * each overridden print, println or write call, so toStringArray returns those pieces in call
 * order.
 */
package com.fenlefen.trace;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * An implementation of the PrintWriter class that redirects output 
 * into a vector of strings.
 *
 */
public class VectorWriter extends PrintWriter{

	private Vector<String> v;

	public VectorWriter(){
		super(new NullWriter()); 
		v = new Vector<String>();
	}

	public void print(Object obj){
		v.addElement(obj.toString());
	}

	public void print(char[] chr){
		v.addElement(new String(chr));
	}

	public void print(String str){
		v.addElement(str);
	}

	public void println(Object obj){
		v.addElement(obj.toString());
	}

	public void println(char[] chr){
		v.addElement(new String(chr));
	}

	/**
	 * As with the other println overloads, no line separator is added, so println("a") and
	 * print("a") store the same element.
	 */
	public void println(String str){
		v.addElement(str);
	} 

	public void write(char[] buf){
		v.addElement(new String(buf));
	}

	public void write(char[] buf, int off, int len){
		v.addElement(new String(buf, off, len));
	}

	public void write(String s, int off, int len){
		v.addElement(s.substring(off, off + len));
	}

	public void write(String s){
		v.addElement(s);
	}

	/** 
	 * Return the strings printed so far.
	 */
	public String[] toStringArray(){
		return v.toArray(new String[0]);
	}
}
