/*
 * Stand-in for the Talbemex SDK's native readerlib (not served), loaded by Reader.java. Only
 * readWatermark, the one native the app calls, is here. Its stand-in reading: a frame holds a
 * watermark when its bytes contain the ASCII marker "TBX:" followed by the payload text, which
 * ends at the first zero byte or at the frame's end. Any other frame reads as not found.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char MARKER[] = "TBX:";

JNIEXPORT jobject JNICALL Java_com_talbemex_reader_Reader_readWatermark(JNIEnv *env, jobject self,
		jbyteArray pixels, jint width, jint height, jint format)
{
	jclass resultClass = (*env)->FindClass(env, "com/talbemex/reader/WatermarkReadResult");
	jmethodID resultInit = (*env)->GetMethodID(env, resultClass, "<init>",
			"(ZLcom/talbemex/reader/Payload;)V");
	jsize length = (*env)->GetArrayLength(env, pixels);
	jbyte *bytes = (*env)->GetByteArrayElements(env, pixels, NULL);
	jsize markerLength = (jsize) strlen(MARKER);
	jobject payload = NULL;
	jsize i, end;

	for (i = 0; i + markerLength <= length; i++) {
		if (memcmp(bytes + i, MARKER, markerLength) == 0) {
			jchar *text;
			jclass payloadClass;
			i += markerLength;
			for (end = i; end < length && bytes[end] != 0; end++) {
			}
			/* Each byte is one character, so any byte reads without a decoding error. */
			text = malloc(sizeof(jchar) * (end - i + 1));
			for (jsize k = i; k < end; k++) {
				text[k - i] = (jchar) (unsigned char) bytes[k];
			}
			payloadClass = (*env)->FindClass(env, "com/talbemex/reader/Payload");
			payload = (*env)->NewObject(env, payloadClass,
					(*env)->GetMethodID(env, payloadClass, "<init>", "(Ljava/lang/String;)V"),
					(*env)->NewString(env, text, end - i));
			free(text);
			break;
		}
	}
	(*env)->ReleaseByteArrayElements(env, pixels, bytes, JNI_ABORT);
	return (*env)->NewObject(env, resultClass, resultInit, payload != NULL, payload);
}
