package com.talvemex.tinyescape.game;

/**
 * The state of scene 2's puzzles, made new with each level. Every flag starts false and every
 * state 0; candleOrder holds the candle numbers 1..4 by slot, top slot first.
 */
public class Sounds {
	public boolean codePanel1Solved;
	public boolean codePanel2Solved;
	public boolean codePanelFound;
	public boolean drawerOpen;
	public boolean drawer2Open;
	public boolean lightOn;
	public boolean windowShuttered;
	public boolean roomOpen;
	public int curtainCordState;
	public int keyState;
	public int presentPosition;
	public int candleHolderState;
	public int[] candleOrder = {1, 2, 3, 4};
}
