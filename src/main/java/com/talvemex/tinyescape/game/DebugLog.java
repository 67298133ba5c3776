package com.talvemex.tinyescape.game;

public class DebugLog {
	static {
		new com.badlogic.gdx.graphics.glutils.s();
		new com.badlogic.gdx.graphics.g2d.b_2();
	}

	public static void log(String message) {
		// Prefixes each message with the current wall-clock time in milliseconds.
		d.a.a.i.a.b("CMX", System.currentTimeMillis() + ": " + message);
	}
}
