/*
 * Stand-in for the native library "YLEncode" behind com.garviDor.YLEncode (the real library is
 * not available here). Only the two natives the app calls are provided, with a simple reversible
 * encoding:
 *   composeUri(uri, id, info, ts)   = E(uri) + sep + "udid=" + P(id) + "&info=" + P(info) + "&ts=" + P(ts)
 *     sep: "" if uri ends with '?' or '&', "&" if uri contains '?', else "?"
 *   composePassword(pw, id, ts)     = P(pw) + ":" + P(id) + ":" + P(ts)
 * P percent-encodes every UTF-8 byte outside [A-Za-z0-9-_.~] as %XX; E also keeps ? & = /.
 * A null string counts as "".
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Standard UTF-8 bytes of a Java string (handles surrogate pairs); caller frees. */
static char *utf8(JNIEnv *env, jstring s, size_t *len)
{
	jsize n = s ? (*env)->GetStringLength(env, s) : 0;
	char *out = malloc((size_t)n * 3 + 1);
	size_t k = 0;
	if (!out)
		return NULL;
	if (n > 0) {
		const jchar *c = (*env)->GetStringChars(env, s, NULL);
		jsize i;
		if (!c) {
			free(out);
			return NULL;
		}
		for (i = 0; i < n; i++) {
			unsigned long cp = c[i];
			if (cp >= 0xD800 && cp <= 0xDBFF && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] <= 0xDFFF) {
				cp = 0x10000 + ((cp - 0xD800) << 10) + (c[i + 1] - 0xDC00);
				i++;
			}
			if (cp < 0x80) {
				out[k++] = (char)cp;
			} else if (cp < 0x800) {
				out[k++] = (char)(0xC0 | (cp >> 6));
				out[k++] = (char)(0x80 | (cp & 0x3F));
			} else if (cp < 0x10000) {
				out[k++] = (char)(0xE0 | (cp >> 12));
				out[k++] = (char)(0x80 | ((cp >> 6) & 0x3F));
				out[k++] = (char)(0x80 | (cp & 0x3F));
			} else {
				out[k++] = (char)(0xF0 | (cp >> 18));
				out[k++] = (char)(0x80 | ((cp >> 12) & 0x3F));
				out[k++] = (char)(0x80 | ((cp >> 6) & 0x3F));
				out[k++] = (char)(0x80 | (cp & 0x3F));
			}
		}
		(*env)->ReleaseStringChars(env, s, c);
	}
	out[k] = '\0';
	*len = k;
	return out;
}

/* Appends the percent-encoded form of s to buf at *pos (buf is big enough). */
static void put(char *buf, size_t *pos, const char *s, size_t len, const char *keep)
{
	static const char hex[] = "0123456789ABCDEF";
	size_t i;
	for (i = 0; i < len; i++) {
		unsigned char b = (unsigned char)s[i];
		if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
				|| b == '-' || b == '_' || b == '.' || b == '~' || (b && strchr(keep, b))) {
			buf[(*pos)++] = (char)b;
		} else {
			buf[(*pos)++] = '%';
			buf[(*pos)++] = hex[b >> 4];
			buf[(*pos)++] = hex[b & 15];
		}
	}
}

static void lit(char *buf, size_t *pos, const char *s)
{
	size_t n = strlen(s);
	memcpy(buf + *pos, s, n);
	*pos += n;
}

/* Builds the result from up to four strings; the first is E-encoded when isUri, else P-encoded. */
static jstring compose(JNIEnv *env, jstring *in, int count, int isUri)
{
	char *s[4];
	size_t len[4], total = 32, pos = 0;
	char *buf;
	jstring res = NULL;
	int i, ok = 1;
	for (i = 0; i < count; i++) {
		s[i] = utf8(env, in[i], &len[i]);
		if (!s[i])
			ok = 0;
		total += len[i] * 3;
	}
	buf = ok ? malloc(total) : NULL;
	if (buf) {
		if (isUri) {
			put(buf, &pos, s[0], len[0], "?&=/");
			if (len[0] == 0 || (s[0][len[0] - 1] != '?' && s[0][len[0] - 1] != '&'))
				lit(buf, &pos, memchr(s[0], '?', len[0]) ? "&" : "?");
			lit(buf, &pos, "udid=");
			put(buf, &pos, s[1], len[1], "");
			lit(buf, &pos, "&info=");
			put(buf, &pos, s[2], len[2], "");
			lit(buf, &pos, "&ts=");
			put(buf, &pos, s[3], len[3], "");
		} else {
			for (i = 0; i < count; i++) {
				if (i > 0)
					lit(buf, &pos, ":");
				put(buf, &pos, s[i], len[i], "");
			}
		}
		buf[pos] = '\0';
		res = (*env)->NewStringUTF(env, buf); /* pure ASCII, so modified UTF-8 is the same */
		free(buf);
	}
	for (i = 0; i < count; i++)
		free(s[i]);
	return res;
}

JNIEXPORT jstring JNICALL Java_com_garviDor_YLEncode_composeUri(JNIEnv *env, jclass cls,
		jstring uri, jstring deviceId, jstring deviceInfo, jstring timeStamp)
{
	jstring in[4];
	(void)cls;
	in[0] = uri;
	in[1] = deviceId;
	in[2] = deviceInfo;
	in[3] = timeStamp;
	return compose(env, in, 4, 1);
}

JNIEXPORT jstring JNICALL Java_com_garviDor_YLEncode_composePassword(JNIEnv *env, jclass cls,
		jstring password, jstring deviceId, jstring timeStamp)
{
	jstring in[3];
	(void)cls;
	in[0] = password;
	in[1] = deviceId;
	in[2] = timeStamp;
	return compose(env, in, 3, 0);
}
