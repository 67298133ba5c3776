// Bridge: the obfuscated Vector3, as a plain value: b, c, d are x, y, z.
package com.badlogic.gdx.math;

public class m {
    public float b, c, d;

    public m c(float x, float y, float z) { b = x; c = y; d = z; return this; }
}
