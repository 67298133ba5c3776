// Bridge: the obfuscated TweenAccessor; the real getValues/setValues hand on to a/b.
package c.a;

import aurelienribon.tweenengine.TweenAccessor;

public interface e<T> extends TweenAccessor<T> {
    int a(T target, int type, float[] values);
    void b(T target, int type, float[] values);

    default int getValues(T target, int type, float[] values) { return a(target, type, values); }
    default void setValues(T target, int type, float[] values) { b(target, type, values); }
}
