package c.a;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/** Bridge: the obfuscated TweenCallback; the real onEvent hands on to a with the source wrapped. */
public interface f extends TweenCallback {
    void a(int type, a_2<?> source);

    default void onEvent(int type, BaseTween<?> source) { a(type, new a_2<Object>(source)); }
}
