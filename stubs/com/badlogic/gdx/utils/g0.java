// Bridge: the obfuscated ScreenUtils.
package com.badlogic.gdx.utils;

public final class g0 {
    public static byte[] a(int x, int y, int width, int height, boolean flipY) { return ScreenUtils.getFrameBufferPixels(x, y, width, height, flipY); }
}
