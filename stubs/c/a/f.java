// Bridge: the obfuscated TweenCallback; the real onEvent hands on to a with the source wrapped.
package c.a;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

public interface f extends TweenCallback {
    void a(int type, a_2<?> source);

    default void onEvent(int type, BaseTween<?> source) { a(type, new a_2<Object>(source)); }
}
