// Bridge: the obfuscated Rectangle, as a plain value: b, c, d, e are x, y, width, height.
package com.badlogic.gdx.math;

public class j {
    public float b, c, d, e;

    public j() {}
    public j(float x, float y, float width, float height) { a(x, y, width, height); }

    public j a(float x, float y, float width, float height) { b = x; c = y; d = width; e = height; return this; }
    public boolean a(float x, float y) { return b <= x && b + d >= x && c <= y && c + e >= y; }
}
