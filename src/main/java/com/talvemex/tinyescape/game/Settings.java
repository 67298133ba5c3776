/*
 * Holds movement rules and event hooks for a tile: a walkable flag, an elevation, entry and exit
 * flags for each of the four directions, and Listener slots for each facing direction plus
 * facingAny. Listener is a base class whose void methods do nothing and whose boolean methods
 * return false, so a subclass overrides only the events it handles.
 */
package com.talvemex.tinyescape.game;

public class Settings {
	public static class Listener {
		public void onEnter(Settings tile) {
			
		}
		public void onArrive(Settings tile) {
			
		}
		public void onLeaveStart(Settings tile) {
			
		}
		public void onLeaveEnd(Settings tile) {
			
		}
		/**
		 * The boolean callbacks return false by default.
		 */
		public boolean onUse(Settings tile) {
			return false;
		}
		public boolean onLook(Settings tile) {
			return false;
		}
		public boolean onUseItem(Settings tile, Inventory.Item item) {
			return false;
		}
	}

	public boolean walkable;
	public float elevation;
	public boolean canExitDown;
	public boolean canExitUp;
	public boolean canExitRight;
	public boolean canExitLeft;
	public boolean canEnterDown;
	public boolean canEnterUp;
	public boolean canEnterLeft;
	public boolean canEnterRight;

	/**
	 * The constructor does not set the listener slots, so each stays null until it is assigned.
	 */
	public Listener facingAny;
	public Listener facingRight;
	public Listener facingLeft;
	public Listener facingDown;
	public Listener facingUp;

	/**
	 * Every exit and entry flag starts true, while elevation starts at 0.
	 */
	public Settings(boolean isWalkable) {
		walkable = isWalkable;
		elevation = 0;
		canExitDown = true;
		canExitUp = true;
		canExitRight = true;
		canExitLeft = true;
		canEnterDown = true;
		canEnterUp = true;
		canEnterLeft = true;
		canEnterRight = true;
	}
}
