// Bridge: the obfuscated TimeUtils.
package com.badlogic.gdx.utils;

public final class q0 {
    public static long a() { return TimeUtils.millis(); }
    public static long a(long since) { return TimeUtils.timeSinceMillis(since); }
}
