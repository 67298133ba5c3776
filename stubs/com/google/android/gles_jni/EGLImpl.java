// Stand-in for android-all's EGLImpl, which is native and cannot load under Robolectric: there is
// no device, so it reports one GL ES 2.0 configuration, makes plain handles and answers every
// query with success and zero attributes. Frames are driven by calling the renderer directly.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private static final EGLDisplay DISPLAY = new EGLDisplay() {};
    private static final EGLConfig CONFIG = new EGLConfig() {};
    private long handles = 0;

    public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }
    public boolean eglInitialize(EGLDisplay display, int[] version) { if (version != null) { version[0] = 1; version[1] = 4; } return true; }
    public boolean eglTerminate(EGLDisplay display) { return true; }

    /**
     * Ignores the attribute list and reports one matching config whatever is asked, where real EGL
     * reports only the configs that match attribs.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) configs[0] = CONFIG;
        if (count != null) count[0] = 1;
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { return eglChooseConfig(display, null, configs, size, count); }
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { value[0] = 0; return true; }
    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return new EGLContextImpl(++handles); }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return new EGLSurface() {}; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return new EGLSurface() {}; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return new EGLSurface() {}; }
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    /**
     * Gives EGL_NO_CONTEXT even after eglMakeCurrent, which records nothing in this stub, whereas
     * real EGL returns the context made current on the calling thread.
     */
    public synchronized EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    public synchronized EGLDisplay eglGetCurrentDisplay() { return DISPLAY; }
    public synchronized EGLSurface eglGetCurrentSurface(int readDraw) { return EGL_NO_SURFACE; }
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { value[0] = 0; return true; }
    public String eglQueryString(EGLDisplay display, int name) { return ""; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { value[0] = 0; return true; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
