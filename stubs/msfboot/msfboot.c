/*
 * Stand-in for the native library msfboot behind com.tencent.msf.boot.config.NativeConfigStore.
 * Only the natives the SDK calls: setSaveRootPath, loadConfig, getConfig, setConfig.
 * Keys and values are kept in memory and in <save root>/msfboot.cfg, one "key=value" a line.
 * loadConfig reads that file, then the settings file named by the Java system property
 * msfboot.settings (same format, '#' starts a comment); its entries win, so a run can point the
 * SDK at this machine (__loginSdk_ssolist=socket://127.0.0.1:14000;).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char root[4096];
static char **keys, **values;
static int count, cap;

static void put(const char *key, const char *value) {
    int i;
    for (i = 0; i < count; i++) {
        if (strcmp(keys[i], key) == 0) {
            free(values[i]);
            values[i] = strdup(value);
            return;
        }
    }
    if (count == cap) {
        cap = cap ? cap * 2 : 16;
        keys = realloc(keys, cap * sizeof(char *));
        values = realloc(values, cap * sizeof(char *));
    }
    keys[count] = strdup(key);
    values[count] = strdup(value);
    count++;
}

static void clear(void) {
    int i;
    for (i = 0; i < count; i++) {
        free(keys[i]);
        free(values[i]);
    }
    count = 0;
}

static void read_file(const char *path, int comments) {
    char line[8192];
    FILE *f = fopen(path, "r");
    if (!f) return;
    while (fgets(line, sizeof line, f)) {
        char *eq;
        line[strcspn(line, "\r\n")] = 0;
        if (comments && line[0] == '#') continue;
        eq = strchr(line, '=');
        if (!eq) continue;
        *eq = 0;
        put(line, eq + 1);
    }
    fclose(f);
}

static void cfg_path(char *buf, size_t n) {
    snprintf(buf, n, "%s/msfboot.cfg", root);
}

static void save(void) {
    char path[4200];
    FILE *f;
    int i;
    if (!root[0]) return;
    cfg_path(path, sizeof path);
    f = fopen(path, "w");
    if (!f) return;
    for (i = 0; i < count; i++) fprintf(f, "%s=%s\n", keys[i], values[i]);
    fclose(f);
}

JNIEXPORT void JNICALL Java_com_tencent_msf_boot_config_NativeConfigStore_setSaveRootPath(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    snprintf(root, sizeof root, "%s", p);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT void JNICALL Java_com_tencent_msf_boot_config_NativeConfigStore_loadConfig(JNIEnv *env, jobject self, jobject ctx, jboolean debug) {
    char path[4200];
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring settings = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "msfboot.settings"));
    pthread_mutex_lock(&lock);
    clear();
    cfg_path(path, sizeof path);
    read_file(path, 0);
    if (settings) {
        const char *s = (*env)->GetStringUTFChars(env, settings, NULL);
        read_file(s, 1);
        (*env)->ReleaseStringUTFChars(env, settings, s);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_tencent_msf_boot_config_NativeConfigStore_getConfig(JNIEnv *env, jobject self, jstring key) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    jstring result = NULL;
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < count; i++) {
        if (strcmp(keys[i], k) == 0) {
            result = (*env)->NewStringUTF(env, values[i]);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return result;
}

JNIEXPORT void JNICALL Java_com_tencent_msf_boot_config_NativeConfigStore_setConfig(JNIEnv *env, jobject self, jstring key, jstring value) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    pthread_mutex_lock(&lock);
    put(k, v);
    save();
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, value, v);
    (*env)->ReleaseStringUTFChars(env, key, k);
}
