/*
 * Shared static helpers: one Random for float and integer ranges, HH:MM:SS formatting of
 * millisecond durations, formatting of the current date, and small callback interfaces.
 */
package com.talvemex.tinyescape.game;

import com.badlogic.gdx.math.Vector3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class GameUtils {
	public static final Vector3 tmpVector = new Vector3();

	// MATH
	public static final Random random = new Random();

	/**
	 * The result lies in [min, max), because nextFloat returns a value in [0, 1).
	 */
	public static float randomFloat(float min, float max) {
		return random.nextFloat() * (max - min) + min;
	}

	/**
	 * Both bounds are inclusive, so randomInt(0, 2) can return 0, 1 or 2.
	 */
	public static int randomInt(int min, int max) {
		return random.nextInt(max - min + 1) + min;
	}

	/**
	 * Hours wrap at 24. For example, 3723000 ms gives 01:02:03.
	 */
	public static String formatTime(long timeElapsedMs) {
		int second = (int) (timeElapsedMs / 1000 % 60);
		int minute = (int) (timeElapsedMs / (1000 * 60) % 60);
		int hour = (int) (timeElapsedMs / (1000 * 60 * 60) % 24);

		// format time
		return ((hour < 10) ? "0" : "") + hour + ":" + ((minute < 10) ? "0" : "") + minute + ":" + ((second < 10) ? "0" : "") + second;
	}

	public static String formatDate(String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date());
	}

	public interface Callback {
		void call();
	}

	public interface BooleanCallback {
		void onResult(boolean answer);
	}

	public interface Listener {
		void onDismissed();

		void onFailure();

		void onShown();

		void onRewarded();
	}
}
