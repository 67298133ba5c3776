/*
 * Runs a scripted touch tutorial: the sequence array lists the buttons to press in order, and step
 * points into it. Each advanceStep presses down and flashes only the next expected button, fades
 * out the old hint sprite and fades in the one for that button. onKeyPressed moves on only when
 * the pressed key matches the current step. Hints exist in two language sets; setLanguage swaps
 * the set that render draws. No hint tweens are created while the game is loading.
 */
package com.talvemex.tinyescape.game;


import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvemex.tinyescape.game.GameProgress.Language;
import com.talvemex.tinyescape.game.TouchControls.ButtonId;

import java.util.HashMap;

public class TutorialController {
	/**
	 * Hints exist only for UP, RIGHT, DOWN, LOOK, USE and ITEM1, which are also the only buttons
	 * in sequence, so a lookup by a sequence entry finds a sprite.
	 */
	private final HashMap<ButtonId, Sprite> hintsNl;
	private final HashMap<ButtonId, Sprite> hintsEn;
	/**
	 * Points at either hintsEn or hintsNl; render draws only this set.
	 */
	private HashMap<ButtonId, Sprite> activeHints;
	private GameScreen game;
	private TweenManager tweenManager;
	private ButtonId[] buttons;
	/**
	 * Sprite shown for the current step, or null before the first step and after the last.
	 */
	private Sprite currentHint;
	
	public TutorialController(TextureAtlas atlas, TouchControls controls, TweenManager tweenManager, GameScreen game) {
		this.hintsNl = new HashMap<ButtonId, Sprite>();
		this.hintsEn = new HashMap<ButtonId, Sprite>();
		// -1 means not started; the first advanceStep moves it to 0.
		this.step = -1;
		this.controls = controls;
		this.tweenManager = tweenManager;
		this.game = game;
		
		// Every button the tutorial drives; advanceStep sets the state of each one, not only those
		// in sequence.
		buttons = new ButtonId[]{ButtonId.LEFT, ButtonId.RIGHT, ButtonId.UP, ButtonId.DOWN, 
				ButtonId.LOOK, ButtonId.USE, ButtonId.ITEM1, ButtonId.ITEM2};
		
		this.hintsNl.put(ButtonId.UP, atlas.createSprite("tutorial_up_nl"));
		this.hintsNl.put(ButtonId.RIGHT, atlas.createSprite("tutorial_right_nl"));
		this.hintsNl.put(ButtonId.DOWN, atlas.createSprite("tutorial_down_nl"));
		this.hintsNl.put(ButtonId.LOOK, atlas.createSprite("tutorial_look_nl"));
		this.hintsNl.put(ButtonId.USE, atlas.createSprite("tutorial_use_nl"));
		this.hintsNl.put(ButtonId.ITEM1, atlas.createSprite("tutorial_item1_nl"));
		
		this.hintsEn.put(ButtonId.UP, atlas.createSprite("tutorial_up_en"));
		this.hintsEn.put(ButtonId.RIGHT, atlas.createSprite("tutorial_right_en"));
		this.hintsEn.put(ButtonId.DOWN, atlas.createSprite("tutorial_down_en"));
		this.hintsEn.put(ButtonId.LOOK, atlas.createSprite("tutorial_look_en"));
		this.hintsEn.put(ButtonId.USE, atlas.createSprite("tutorial_use_en"));
		this.hintsEn.put(ButtonId.ITEM1, atlas.createSprite("tutorial_item1_en"));
		
		// All hints start hidden at the same spot with type 2 at 1.5, the value hideHint tweens
		// back to.
		for (Sprite hint : this.hintsNl.values()) {
			hint.setPosition(53.0f, 30.0f);
			hint.setAlpha(0.0f);
			hint.setScale(1.5f);
		}
		for (Sprite hint : this.hintsEn.values()) {
			hint.setPosition(53.0f, 30.0f);
			hint.setAlpha(0.0f);
			hint.setScale(1.5f);
		}
		this.activeHints = this.hintsEn;
	}

	public void showCurrent() {
		if (this.currentHint != null) {
			this.showHint(currentHint, 0.0f);
		}
	}

	public void hideHint(Sprite hint) {
		if (game.loading) {
			return;
		}
		// stop any current tweens of the hint before starting new ones
		tweenManager.killTarget(hint);
        // Type 1 goes to 0 and type 2 back to 1.5 over 0.25 s; what the types mean depends on the
        // accessor registered for Sprite.
        Tween tween = Tween.to(hint, 1, 0.25f);
        tween.target(0.0f);
        tween.start(tweenManager);
        tween = Tween.to(hint, 2, 0.25f);
        tween.target(1.5f);
        tween.ease(Back.IN);
        tween.start(tweenManager);
	}
	
	public void showHint(Sprite hint, float delay) {
		if (game.loading) {
			return;
		}
		// Killing first lets a show take over a hide still running on the same sprite, e.g. when
		// two steps in a row use RIGHT.
		tweenManager.killTarget(hint);
        Tween tween = Tween.to(hint, 1, 0.25f);
        tween.target(1.0f);
        tween.delay(delay);
        tween.start(tweenManager);
        tween = Tween.to(hint, 2, 0.25f);
        tween.target(1.0f);
        tween.ease(Back.OUT);
        tween.delay(delay);
        tween.start(tweenManager);
	}
	
	public void onKeyPressed(ButtonId key) {
		// step must already be between 0 and sequence.length - 1 here, so advanceStep has to have
		// run at least once.
		if (key == sequence[step]) {
			advanceStep();
		}
	}
	
	public void setLanguage(Language lang) {
		HashMap<ButtonId, Sprite> newSet = null;
		if (lang == Language.EN) {
			newSet = this.hintsEn;
		} else if (lang == Language.NL) {
			newSet = this.hintsNl;
		}
		// An unknown language keeps the current set.
		if (newSet != null) {
			this.activeHints = newSet;
		}
		if (this.currentHint != null) { // we changed language during a tutorial
			// Picks the new language's sprite for the same step, so the next hide and show act on
			// it.
			this.currentHint = this.activeHints.get(sequence[step]);
		}
	}
	
	public void render(RenderPipeline pipeline) {
		SpriteBatch batch = pipeline.batch;
		for (Sprite sprite : this.activeHints.values()) {
			if (sprite.getColor().a > 0) { // only draw hints that are visible (or partially visible)
				sprite.draw(batch);
			}
		}
	}
	
	
	private int step;
	private TouchControls controls;
	private final ButtonId[] sequence = new ButtonId[]{ // make sure the right queue of input is given
			ButtonId.RIGHT, ButtonId.RIGHT, ButtonId.RIGHT, ButtonId.DOWN, ButtonId.DOWN,
			ButtonId.RIGHT, ButtonId.LOOK, ButtonId.USE, ButtonId.UP, ButtonId.UP,
			ButtonId.RIGHT, ButtonId.RIGHT, ButtonId.RIGHT, ButtonId.RIGHT, ButtonId.UP,  
			ButtonId.UP, ButtonId.ITEM1, ButtonId.USE, ButtonId.USE, ButtonId.USE};
	/**
	 * Returns true on both paths. Past the last entry it releases every button and hides the hint,
	 * leaving currentHint null so showCurrent and resumeCurrent then do nothing.
	 */
	public boolean advanceStep() {
		this.step++;
		if (this.step >= sequence.length) {
			for (ButtonId button : buttons) {
				controls.setButtonState(button, false, true);
			}
			if (this.currentHint != null) {
				this.hideHint(currentHint);
				this.currentHint = null;
			}
			return true;
		}
		ButtonId nextButton = sequence[step];
		for (ButtonId button : buttons) { // highlight the right button
			boolean down = button == nextButton;
			controls.setButtonState(button, down, true);
			if (down) {
				controls.flashButton(button);
			}
		}
		// When old and new steps share a button, hide and show target one sprite; showHint kills
		// the hide tweens, so the hint stays up.
		if (this.currentHint != null) {
			this.hideHint(currentHint);
		}
		this.currentHint = this.activeHints.get(sequence[step]);
		// The 0.15 s delay lets the previous hint start fading first.
		this.showHint(currentHint, 0.15f);
		return true;
	}
	public void hideCurrent() {
		if (this.currentHint != null) {
			this.hideHint(currentHint);
		}
	}
	public void resumeCurrent() {
		if (this.currentHint != null) {
			this.showHint(currentHint, 0.0f);
		}
	}
}
