package com.badlogic.gdx.utils;

/** Bridge: the obfuscated TimeUtils. */
public final class q0 {
    public static long a() { return TimeUtils.millis(); }
    public static long a(long since) { return TimeUtils.timeSinceMillis(since); }
}
