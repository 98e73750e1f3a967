// Stand-in for the app's missing native library libCLibAP: the JNI side of
// com.dorrovik.bee.lib.CLibAP, handing each call to Debian's libsoundtouch.
// That SoundTouch works on float samples, so 16-bit samples are converted both ways.
#include <jni.h>
#include <soundtouch/SoundTouch.h>
#include <vector>

using soundtouch::SoundTouch;

static jfieldID handleField(JNIEnv *env, jobject self) {
    return env->GetFieldID(env->GetObjectClass(self), "mHandle", "J");
}

static SoundTouch *st(JNIEnv *env, jobject self) {
    return reinterpret_cast<SoundTouch *>(env->GetLongField(self, handleField(env, self)));
}

#define AP(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_dorrovik_bee_lib_CLibAP_##name

AP(void, create)(JNIEnv *env, jobject self) {
    env->SetLongField(self, handleField(env, self), reinterpret_cast<jlong>(new SoundTouch()));
}

AP(void, destroy)(JNIEnv *env, jobject self) {
    delete st(env, self);
    env->SetLongField(self, handleField(env, self), 0);
}

AP(void, setSampleRate)(JNIEnv *env, jobject self, jint rate) { st(env, self)->setSampleRate(rate); }
AP(void, setChannels)(JNIEnv *env, jobject self, jint channels) { st(env, self)->setChannels(channels); }
AP(void, setTempo)(JNIEnv *env, jobject self, jfloat tempo) { st(env, self)->setTempo(tempo); }
AP(void, setPitch)(JNIEnv *env, jobject self, jfloat pitch) { st(env, self)->setPitch(pitch); }
AP(void, setRate)(JNIEnv *env, jobject self, jfloat rate) { st(env, self)->setRate(rate); }
AP(void, setSetting)(JNIEnv *env, jobject self, jint id, jint value) { st(env, self)->setSetting(id, value); }
AP(void, flush)(JNIEnv *env, jobject self) { st(env, self)->flush(); }

AP(void, putSamples)(JNIEnv *env, jobject self, jshortArray samples, jlong nSamples) {
    SoundTouch *s = st(env, self);
    jsize n = (jsize)(nSamples * s->numChannels());
    std::vector<jshort> in(n);
    env->GetShortArrayRegion(samples, 0, n, in.data());
    std::vector<float> buf(in.begin(), in.end());
    for (float &f : buf) f /= 32768.0f;
    s->putSamples(buf.data(), (uint) nSamples);
}

AP(jlong, receiveSamples)(JNIEnv *env, jobject self, jshortArray samples, jint maxSamples) {
    SoundTouch *s = st(env, self);
    std::vector<float> buf(maxSamples * s->numChannels());
    uint got = s->receiveSamples(buf.data(), maxSamples);
    std::vector<jshort> out(got * s->numChannels());
    for (size_t i = 0; i < out.size(); i++) {
        float f = buf[i] * 32768.0f;
        out[i] = (jshort)(f > 32767.0f ? 32767.0f : (f < -32768.0f ? -32768.0f : f));
    }
    env->SetShortArrayRegion(samples, 0, (jsize) out.size(), out.data());
    return got;
}
