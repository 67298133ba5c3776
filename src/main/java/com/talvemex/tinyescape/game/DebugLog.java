/*
 * Writes messages to the libGDX application log at error level under the tag "CMX", each prefixed
 * with the current time in milliseconds.
 */
package com.talvemex.tinyescape.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class DebugLog {
	static {
		new ShapeRenderer();
		new BitmapFont();
	}

	public static void log(String message) {
		Gdx.app.error("CMX", System.currentTimeMillis() + ": " + message);
	}
}
