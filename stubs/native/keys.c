/*
 * Stand-in for the app's native key library (loaded as "" by com.selveno.bdconnector.util.SignUtil
 * and RSAUtil, and as "bdlivelib" by com.selveno.bdlive.util.SignUtil), which is not in the
 * project. It hands out the backend stand-in's own RSA key pair (stubs/backend, made when that is
 * first started) and signs with it; the real library's keys are not here. The pair is read from
 * the folder named by the Java system property backend.home (public.key, private.key).
 * Built by src/build/backend.sh into lib.so and libbdlivelib.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Reads backend.home/<name> into a new Java string; NULL (with no exception) if it can't. */
static jstring read_key(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring home = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "backend.home"));
    if (home == NULL) {
        return NULL;
    }
    const char *dir = (*env)->GetStringUTFChars(env, home, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s/%s", dir, name);
    (*env)->ReleaseStringUTFChars(env, home, dir);

    FILE *file = fopen(path, "rb");
    if (file == NULL) {
        return NULL;
    }
    fseek(file, 0, SEEK_END);
    long size = ftell(file);
    fseek(file, 0, SEEK_SET);
    char *text = malloc(size + 1);
    size_t got = fread(text, 1, size, file);
    fclose(file);
    while (got > 0 && (text[got - 1] == '\n' || text[got - 1] == '\r' || text[got - 1] == ' ')) {
        got--;
    }
    text[got] = '\0';
    jstring key = (*env)->NewStringUTF(env, text);
    free(text);
    return key;
}

/* Base64 SHA256withRSA signature of data with the private key, made through java.security. */
static jstring sign_with_private_key(JNIEnv *env, jstring data) {
    jstring key = read_key(env, "private.key");
    if (key == NULL || data == NULL) {
        return NULL;
    }
    jclass base64 = (*env)->FindClass(env, "java/util/Base64");
    jobject decoder = (*env)->CallStaticObjectMethod(env, base64,
            (*env)->GetStaticMethodID(env, base64, "getDecoder", "()Ljava/util/Base64$Decoder;"));
    jclass decoderClass = (*env)->GetObjectClass(env, decoder);
    jobject der = (*env)->CallObjectMethod(env, decoder,
            (*env)->GetMethodID(env, decoderClass, "decode", "(Ljava/lang/String;)[B"), key);

    jclass specClass = (*env)->FindClass(env, "java/security/spec/PKCS8EncodedKeySpec");
    jobject spec = (*env)->NewObject(env, specClass,
            (*env)->GetMethodID(env, specClass, "<init>", "([B)V"), der);
    jclass factoryClass = (*env)->FindClass(env, "java/security/KeyFactory");
    jobject factory = (*env)->CallStaticObjectMethod(env, factoryClass,
            (*env)->GetStaticMethodID(env, factoryClass, "getInstance",
                    "(Ljava/lang/String;)Ljava/security/KeyFactory;"),
            (*env)->NewStringUTF(env, "RSA"));
    jobject privateKey = (*env)->CallObjectMethod(env, factory,
            (*env)->GetMethodID(env, factoryClass, "generatePrivate",
                    "(Ljava/security/spec/KeySpec;)Ljava/security/PrivateKey;"), spec);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }

    jclass signatureClass = (*env)->FindClass(env, "java/security/Signature");
    jobject signature = (*env)->CallStaticObjectMethod(env, signatureClass,
            (*env)->GetStaticMethodID(env, signatureClass, "getInstance",
                    "(Ljava/lang/String;)Ljava/security/Signature;"),
            (*env)->NewStringUTF(env, "SHA256withRSA"));
    (*env)->CallVoidMethod(env, signature,
            (*env)->GetMethodID(env, signatureClass, "initSign", "(Ljava/security/PrivateKey;)V"), privateKey);
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jobject bytes = (*env)->CallObjectMethod(env, data,
            (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B"),
            (*env)->NewStringUTF(env, "UTF-8"));
    (*env)->CallVoidMethod(env, signature,
            (*env)->GetMethodID(env, signatureClass, "update", "([B)V"), bytes);
    jobject signed_bytes = (*env)->CallObjectMethod(env, signature,
            (*env)->GetMethodID(env, signatureClass, "sign", "()[B"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }

    jobject encoder = (*env)->CallStaticObjectMethod(env, base64,
            (*env)->GetStaticMethodID(env, base64, "getEncoder", "()Ljava/util/Base64$Encoder;"));
    jclass encoderClass = (*env)->GetObjectClass(env, encoder);
    return (jstring) (*env)->CallObjectMethod(env, encoder,
            (*env)->GetMethodID(env, encoderClass, "encodeToString", "([B)Ljava/lang/String;"), signed_bytes);
}

/* com.selveno.bdconnector.util.SignUtil.sign */
JNIEXPORT jstring JNICALL Java_com_selveno_bdconnector_util_SignUtil_sign(JNIEnv *env, jclass cls, jstring data) {
    return sign_with_private_key(env, data);
}

/* com.selveno.bdconnector.util.RSAUtil.getString: 233 the public key, 666 the private key */
JNIEXPORT jstring JNICALL Java_com_selveno_bdconnector_util_RSAUtil_getString(JNIEnv *env, jclass cls, jint id) {
    if (id == 233) {
        return read_key(env, "public.key");
    }
    if (id == 666) {
        return read_key(env, "private.key");
    }
    return NULL;
}

/* com.selveno.bdlive.util.SignUtil.sign */
JNIEXPORT jstring JNICALL Java_com_selveno_bdlive_util_SignUtil_sign(JNIEnv *env, jclass cls, jstring data) {
    return sign_with_private_key(env, data);
}

/*
 * com.selveno.bdlive.util.SignUtil.getString: the private key laid out so that
 * RSAUtil.decryptWithSplitKey(data, it, key) puts it back together. That method takes the first
 * (key % 12 + 1) * 64 characters, then those at [768, 832), then the ones in between, then the
 * rest; so the characters that follow the first part are stored at [768, 832).
 */
JNIEXPORT jstring JNICALL Java_com_selveno_bdlive_util_SignUtil_getString(JNIEnv *env, jclass cls, jint key) {
    jstring privateKey = read_key(env, "private.key");
    if (privateKey == NULL) {
        return NULL;
    }
    const char *p = (*env)->GetStringUTFChars(env, privateKey, NULL);
    size_t n = strlen(p);
    if (n < 832) {
        (*env)->ReleaseStringUTFChars(env, privateKey, p);
        return privateKey;
    }
    int first = ((key % 12 + 12) % 12 + 1) * 64;
    char *out = malloc(n + 1);
    memcpy(out, p, first);                                 /* [0, first) stays */
    memcpy(out + first, p + first + 64, 768 - first);      /* [first, 768) holds what follows the moved part */
    memcpy(out + 768, p + first, 64);                      /* [768, 832) holds the 64 after the first part */
    memcpy(out + 832, p + 832, n - 832);                   /* the rest stays */
    out[n] = '\0';
    (*env)->ReleaseStringUTFChars(env, privateKey, p);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
