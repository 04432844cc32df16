// Stands in for Android's native EGL context (com.google.android.gles_jni.EGLContextImpl), which
// Robolectric cannot run; earlier on the test class path than android-all. The stand-in EGLImpl
// hands it out; it has no GL of its own (the device gives libGDX a GL stand-in directly).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
