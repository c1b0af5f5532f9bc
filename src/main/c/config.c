/*
 * The native library "config": Config's URLs. Their values come from the build (pom.xml
 * properties config.*, passed as -D defines).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_lw_parameter_Config_getPay(JNIEnv *env, jclass clazz)
{
	return (*env)->NewStringUTF(env, CONFIG_PAY);
}

JNIEXPORT jstring JNICALL Java_com_lw_parameter_Config_getBaseUrl(JNIEnv *env, jclass clazz)
{
	return (*env)->NewStringUTF(env, CONFIG_BASE_URL);
}

JNIEXPORT jstring JNICALL Java_com_lw_parameter_Config_getLogin(JNIEnv *env, jclass clazz)
{
	return (*env)->NewStringUTF(env, CONFIG_LOGIN);
}

JNIEXPORT jstring JNICALL Java_com_lw_parameter_Config_getOrder(JNIEnv *env, jclass clazz)
{
	return (*env)->NewStringUTF(env, CONFIG_ORDER);
}

JNIEXPORT jstring JNICALL Java_com_lw_parameter_Config_getDeal(JNIEnv *env, jclass clazz)
{
	return (*env)->NewStringUTF(env, CONFIG_DEAL);
}
