package com.talvemex.tinyescape.game;

public class Settings {
	/**
	 * Hooks with no-op defaults. Subclasses override only the ones they need, and the checks
	 * answer false unless overridden.
	 */
	public static class Listener {
		public void onEnter(Settings settings) {
			
		}
		public void onExit(Settings settings) {
			
		}
		public void onUpdate(Settings settings) {
			
		}
		public void onReset(Settings settings) {
			
		}
		public boolean isDone(Settings settings) {
			return false;
		}
		public boolean isBlocked(Settings settings) {
			return false;
		}
		public boolean isBlockedBy(Settings settings, Inventory.Item item) {
			return false;
		}
	}

	public boolean active;
	public float volume;
	public boolean showHud;
	public boolean showTimer;
	public boolean soundEnabled;
	public boolean musicEnabled;
	public boolean vibrationEnabled;
	public boolean hintsEnabled;
	public boolean tutorialEnabled;
	public boolean ambientEnabled;

	public Listener onStart;
	public Listener onPause;
	public Listener onResume;
	public Listener onWin;
	public Listener onLose;

	/**
	 * Every toggle starts enabled, while volume starts at 0.
	 */
	public Settings(boolean _active) {
		active = _active;
		volume = 0;
		showHud = true;
		showTimer = true;
		soundEnabled = true;
		musicEnabled = true;
		vibrationEnabled = true;
		hintsEnabled = true;
		tutorialEnabled = true;
		ambientEnabled = true;
	}
}
