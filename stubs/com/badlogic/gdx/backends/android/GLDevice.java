// Stand-in for the phone's GL device under Robolectric, which has no GPU. The GL is a
// proxy that answers every call with a default, except: shaders compile, link and validate,
// framebuffers are complete, glGen and glCreate hand out increasing ids, and the version is GL ES
// 2.0. Frames are driven by hand: each frame() is one onDrawFrame, timed as step seconds
// after the last. The view's own GL thread is ended when this is made, so frame() is the only
// place frames run, the pause frame included; events queued on the view never run.
// Touches go to the game view and reach the game on the next frame.
package com.badlogic.gdx.backends.android;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

public final class GLDevice {
    public float step = 1 / 30f;
    private final AndroidGraphics graphics;
    private final GL10 gl;
    private int ids = 0;

    public GLDevice(AndroidApplication app, int width, int height) {
        graphics = (AndroidGraphics) app.getGraphics();
        endViewThread(graphics.view);
        gl = (GL10) Proxy.newProxyInstance(GLDevice.class.getClassLoader(), new Class<?>[]{GL20.class, GL10.class},
                (proxy, method, args) -> answer(method.getName(), args, method.getReturnType()));
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, width, height);
    }

    /** Ends the view's GL thread, which would otherwise run queued events, the pause frame among them. */
    private static void endViewThread(GLSurfaceView view) {
        try {
            Field field = GLSurfaceView.class.getDeclaredField("mGLThread");
            field.setAccessible(true);
            Object thread = field.get(view);
            Method exit = thread.getClass().getDeclaredMethod("requestExitAndWait");
            exit.setAccessible(true);
            exit.invoke(thread);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot end the view's GL thread", e);
        }
    }

    private synchronized Object answer(String name, Object[] args, Class<?> type) {
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                IntBuffer out = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) out.put(out.position() + i, ++ids);
                return null;
            }
            return ++ids;
        }
        switch (name) {
            case "glGetShaderiv":
            case "glGetProgramiv":
                int pname = (Integer) args[1];
                boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS || pname == GL20.GL_VALIDATE_STATUS;
                ((IntBuffer) args[2]).put(((Buffer) args[2]).position(), status ? 1 : 0);
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetString":
                return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
            case "glGetShaderInfoLog":
            case "glGetProgramInfoLog":
                return "";
        }
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        return null;
    }

    /** Draws one frame, step seconds after the last. */
    public void frame() {
        graphics.lastFrameTime = System.nanoTime() - (long) (step * 1e9);
        graphics.onDrawFrame(gl);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    /** Sends a touch at window pixel (x, y), y down from the top, to the game view. */
    public void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs action (a pause, say) while another thread keeps drawing, as the GL thread would. */
    public void whileDrawing(Runnable action) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        Thread drawer = new Thread(() -> { while (!done.get()) frame(); });
        drawer.start();
        try {
            action.run();
        } finally {
            done.set(true);
            drawer.join();
        }
    }
}
