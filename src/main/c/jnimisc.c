/*
 * jnimisc: the natives of com.fenlefen.trace.Trace and its destinations.
 *
 * A destination is a native struct whose address is the Java TraceDestination's cookie. Trace
 * keeps the destinations added to it in a list; one lock guards the list and every write.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef struct dest dest;

struct dest {
	void (*write)(JNIEnv *env, dest *d, jint level, time_t now, const char *line);
	dest *next;
	/* AbstractTraceDestination: a weak reference, so the Java object can still be collected */
	jweak obj;
	jmethodID write_id;
	/* StderrSink and ReportRolloverSink; path is NULL for stderr, which is never closed */
	FILE *f;
	char *path;
	long long size, rollover_size;
	int daily, day, max_files, rollover_due;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static dest *dests;
static char *component;
static volatile jint process_level = 3; /* Trace.TRACE_INFO */
static __thread int thread_level_set;
static __thread jint thread_level;
static __thread jint indent;

static dest *cookie_of(JNIEnv *env, jobject destination)
{
	jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, destination), "cookie", "J");
	return (dest *) (intptr_t) (*env)->GetLongField(env, destination, id);
}

static int day_of(time_t t)
{
	struct tm tm;
	localtime_r(&t, &tm);
	return tm.tm_year * 1000 + tm.tm_yday;
}

JNIEXPORT void JNICALL Java_com_fenlefen_trace_Trace_addDestination(JNIEnv *env, jclass cls, jobject destination)
{
	if (destination == NULL) return;
	dest *d = cookie_of(env, destination);
	if (d == NULL) return;
	pthread_mutex_lock(&lock);
	dest **p = &dests;
	while (*p != NULL && *p != d) p = &(*p)->next;
	if (*p == NULL) {
		d->next = NULL;
		*p = d;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fenlefen_trace_TraceDestination_stopNative(JNIEnv *env, jobject self)
{
	dest *d = cookie_of(env, self);
	pthread_mutex_lock(&lock);
	for (dest **p = &dests; *p != NULL; p = &(*p)->next) {
		if (*p == d) {
			*p = d->next;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	if (d->obj != NULL) (*env)->DeleteWeakGlobalRef(env, d->obj);
	if (d->path != NULL) {
		if (d->f != NULL) fclose(d->f);
		free(d->path);
	}
	free(d);
}

JNIEXPORT void JNICALL Java_com_fenlefen_trace_Trace_setThreadLevel(JNIEnv *env, jclass cls, jint level)
{
	thread_level = level;
	thread_level_set = 1;
}

JNIEXPORT void JNICALL Java_com_fenlefen_trace_Trace_setLevel(JNIEnv *env, jclass cls, jint level)
{
	process_level = level;
}

JNIEXPORT jint JNICALL Java_com_fenlefen_trace_Trace_getLevel(JNIEnv *env, jclass cls)
{
	return thread_level_set ? thread_level : process_level;
}

JNIEXPORT void JNICALL Java_com_fenlefen_trace_Trace_setComponentName(JNIEnv *env, jclass cls, jstring name)
{
	char *copy = NULL;
	if (name != NULL) {
		const char *s = (*env)->GetStringUTFChars(env, name, NULL);
		copy = strdup(s);
		(*env)->ReleaseStringUTFChars(env, name, s);
	}
	pthread_mutex_lock(&lock);
	free(component);
	component = copy;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_fenlefen_trace_Trace_getComponentName(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jstring name = (*env)->NewStringUTF(env, component != NULL ? component : "");
	pthread_mutex_unlock(&lock);
	return name;
}

JNIEXPORT void JNICALL Java_com_fenlefen_trace_Trace_indentEnter(JNIEnv *env, jclass cls)
{
	indent++;
}

JNIEXPORT void JNICALL Java_com_fenlefen_trace_Trace_indentLeave(JNIEnv *env, jclass cls)
{
	if (indent > 0) indent--;
}

JNIEXPORT jint JNICALL Java_com_fenlefen_trace_Trace_getIndent(JNIEnv *env, jclass cls)
{
	return indent;
}

/* Composes one line from the prefix, the thread's indent and msg, and gives it to every
 * destination; returns 0 once a Java destination has thrown. Called with the lock held. */
static int deliver(JNIEnv *env, jint level, time_t now, const char *prefix, jstring msg)
{
	const char *m = (*env)->GetStringUTFChars(env, msg, NULL);
	int n = snprintf(NULL, 0, "%s%*s%s", prefix, 2 * indent, "", m);
	char *line = malloc(n + 1);
	snprintf(line, n + 1, "%s%*s%s", prefix, 2 * indent, "", m);
	(*env)->ReleaseStringUTFChars(env, msg, m);
	for (dest *d = dests; d != NULL && !(*env)->ExceptionCheck(env); d = d->next)
		d->write(env, d, level, now, line);
	free(line);
	return !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL Java_com_fenlefen_trace_Trace_writeNative(JNIEnv *env, jclass cls, jint level, jstring message, jthrowable t)
{
	jobjectArray stack = NULL;
	if (t != NULL) {
		jclass vwc = (*env)->FindClass(env, "com/fenlefen/trace/VectorWriter");
		if (vwc == NULL) return;
		jobject vw = (*env)->NewObject(env, vwc, (*env)->GetMethodID(env, vwc, "<init>", "()V"));
		if (vw == NULL) return;
		jmethodID print = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, t), "printStackTrace", "(Ljava/io/PrintWriter;)V");
		(*env)->CallVoidMethod(env, t, print, vw);
		if ((*env)->ExceptionCheck(env)) return;
		stack = (*env)->CallObjectMethod(env, vw, (*env)->GetMethodID(env, vwc, "toStringArray", "()[Ljava/lang/String;"));
		if (stack == NULL) return;
	}

	jstring name = (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "getNameForLevel", "(I)Ljava/lang/String;"), level);
	if (name == NULL) return;
	const char *level_name = (*env)->GetStringUTFChars(env, name, NULL);
	time_t now = time(NULL);
	struct tm tm;
	char date[32];
	localtime_r(&now, &tm);
	strftime(date, sizeof date, "%Y-%m-%d %H:%M:%S", &tm);

	pthread_mutex_lock(&lock);
	char *prefix = malloc(strlen(date) + strlen(level_name) + (component != NULL ? strlen(component) : 0) + 6);
	if (component != NULL && *component != '\0') sprintf(prefix, "%s %s [%s] ", date, level_name, component);
	else sprintf(prefix, "%s %s ", date, level_name);
	if (deliver(env, level, now, prefix, message) && stack != NULL) {
		jsize count = (*env)->GetArrayLength(env, stack);
		for (jsize i = 0; i < count; i++) {
			jstring s = (*env)->GetObjectArrayElement(env, stack, i);
			int ok = deliver(env, level, now, prefix, s);
			(*env)->DeleteLocalRef(env, s);
			if (!ok) break;
		}
	}
	pthread_mutex_unlock(&lock);
	free(prefix);
	(*env)->ReleaseStringUTFChars(env, name, level_name);
}

static void java_write(JNIEnv *env, dest *d, jint level, time_t now, const char *line)
{
	jobject obj = (*env)->NewLocalRef(env, d->obj);
	if (obj == NULL) return;
	jstring s = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, obj, d->write_id, level, (jlong) now, s);
	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, obj);
}

JNIEXPORT jlong JNICALL Java_com_fenlefen_trace_AbstractTraceDestination_initNative(JNIEnv *env, jobject self)
{
	dest *d = calloc(1, sizeof *d);
	d->write = java_write;
	d->obj = (*env)->NewWeakGlobalRef(env, self);
	d->write_id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "write", "(IJLjava/lang/String;)V");
	return (jlong) (intptr_t) d;
}

/* Closes the report, shifts <path>.<i> to <path>.<i+1> keeping at most max_files files, and
 * opens the report afresh. */
static void roll_over(dest *d, int day)
{
	size_t n = strlen(d->path) + 16;
	char from[n], to[n];
	if (d->f != NULL) fclose(d->f);
	if (d->max_files > 1) {
		snprintf(to, n, "%s.%d", d->path, d->max_files - 1);
		remove(to);
		for (int i = d->max_files - 2; i >= 1; i--) {
			snprintf(from, n, "%s.%d", d->path, i);
			rename(from, to);
			strcpy(to, from);
		}
		rename(d->path, to);
	}
	d->f = fopen(d->path, "w");
	d->size = 0;
	d->day = day;
	d->rollover_due = 0;
}

static void file_write(JNIEnv *env, dest *d, jint level, time_t now, const char *line)
{
	if (d->rollover_due || (d->daily && day_of(now) != d->day)) roll_over(d, day_of(now));
	if (d->f == NULL) return;
	d->size += fprintf(d->f, "%s\n", line);
	fflush(d->f);
	d->rollover_due = d->rollover_size > 0 && d->size >= d->rollover_size;
}

JNIEXPORT jlong JNICALL Java_com_fenlefen_trace_nativ_StderrSink_nativeInit(JNIEnv *env, jobject self)
{
	dest *d = calloc(1, sizeof *d);
	d->write = file_write;
	d->f = stderr;
	return (jlong) (intptr_t) d;
}

JNIEXPORT jlong JNICALL Java_com_fenlefen_trace_nativ_ReportRolloverSink_nativeInit(JNIEnv *env, jobject self,
		jstring directory, jstring basename, jlong rollover_size, jboolean rollover_daily, jint max_files)
{
	const char *dir = (*env)->GetStringUTFChars(env, directory, NULL);
	const char *base = (*env)->GetStringUTFChars(env, basename, NULL);
	size_t n = strlen(dir) + strlen(base) + 6;
	char *path = malloc(n);
	snprintf(path, n, "%s/%s.log", dir, base);
	(*env)->ReleaseStringUTFChars(env, directory, dir);
	(*env)->ReleaseStringUTFChars(env, basename, base);

	FILE *f = fopen(path, "a");
	if (f == NULL) {
		char msg[n + 32];
		snprintf(msg, sizeof msg, "Cannot open report file %s", path);
		free(path);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), msg);
		return 0;
	}
	fseek(f, 0, SEEK_END);
	dest *d = calloc(1, sizeof *d);
	d->write = file_write;
	d->f = f;
	d->path = path;
	d->size = ftell(f);
	d->rollover_size = rollover_size;
	d->daily = rollover_daily;
	d->day = day_of(time(NULL));
	d->max_files = max_files;
	return (jlong) (intptr_t) d;
}
