/*
 * Three-letter combination panel drawn as a base sprite with an up arrow, down arrow and letter
 * sprite per column. touchDown converts a touch to panel-local coordinates, hit-tests the fixed
 * arrow rectangles, then calls shiftDigit and reports a per-column InputAction to progress.
 * shiftDigit wraps the column's letter index, swaps its image, saves all digits through storage
 * and briefly shows the arrow's active image, until a tween callback resets the arrows. Alpha and
 * scale are kept in fields and used only when drawing.
 */
package com.talvemex.tinyescape.widget;


import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.talvemex.tinyescape.game.GameProgress;
import com.talvemex.tinyescape.game.GameProgress.InputAction;
import com.talvemex.tinyescape.game.GameScreen;
import com.talvemex.tinyescape.game.RenderPipeline;

public class CodePanel extends Widget {
	/**
	 * Index 0 to 25 in digits picks the atlas region "code_" plus the letter.
	 */
	private static char[] letters = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
		'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
	public static class CodeStorage {
		public void save(int[] code) {
			throw new NullPointerException();
		}
	}
	public CodePanel(GameScreen game, TextureAtlas atlas, TweenManager tweenManager, GameProgress progress, CodeStorage storage) {
		this.game = game;
		this.tweenManager = tweenManager;
		this.progress = progress;
		this.atlas = atlas;
		this.storage = storage;
		// All columns start at 0, matching the "code_a" images made below.
		this.digits = new int[]{0, 0, 0};
		this.codeBase = atlas.createSprite("codepanel");
		codeBase.setPosition(0.0f, 0.0f);
		this.upArrows = new Sprite[digits.length];
		this.downArrows = new Sprite[digits.length];
		this.digitImages = new Sprite[digits.length];
		this.upBounds = new Rectangle[digits.length];
		this.downBounds = new Rectangle[digits.length];
		for (int i = 0; i < digits.length; i++) {
			this.upArrows[i] = atlas.createSprite("codepanel_up");
			// Columns sit 40 px apart: column 2 has arrows at x 107 (up at y 17, down at y 7) and
			// its letter at x 91.
			this.upArrows[i].setPosition(27 + i * 40, 17.0f);
			this.downArrows[i] = atlas.createSprite("codepanel_down");
			this.downArrows[i].setPosition(27 + i * 40, 7.0f);
			this.digitImages[i] = atlas.createSprite("code_a");
			this.digitImages[i].setPosition(11 + i * 40, 10.0f);
			// Bounds are taken once here in panel-local coordinates, so they stay fixed even if
			// the sprites move later.
			this.upBounds[i] = this.upArrows[i].getBoundingRectangle();
			this.downBounds[i] = this.downArrows[i].getBoundingRectangle();
		}
		// Runs when an arrow tween completes, the engine's default callback trigger. It resets
		// every arrow, since a killed earlier tween may have left another arrow on its active
		// image.
		this.listener = new TweenCallback() {
			@Override
			public void onEvent(int eventType, BaseTween<?> source) {
				// reset all arrows
			    for (Sprite upArrow : upArrows) {
			    	upArrow.setRegion(progress.atlas.findRegion("codepanel_up"));
			    }
			    for (Sprite downArrow : downArrows) {
			    	downArrow.setRegion(progress.atlas.findRegion("codepanel_down"));
			    }
				currentTween = null;
			}
		};
		visible = false;
	}
	@Override public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	private Tween currentTween;
	/**
	 * Wraps to the other end rather than taking a modulus, so only steps of 1 or -1 land exactly:
	 * 25 + 1 becomes 0 ('a') and 0 - 1 becomes 25 ('z'). Any direction other than 1 takes the
	 * down-arrow branch.
	 */
	public void shiftDigit(int digit, int direction) {
		digits[digit] += direction;
		if (digits[digit] < 0) {
			digits[digit] = 25;
		} else if (digits[digit] > 25) {
			digits[digit] = 0;
		}
		int letter = digits[digit];
		Sprite digitImage = digitImages[digit];
		TextureRegion digitFrame = atlas.findRegion("code_" + letters[letter]);
		digitImage.setRegion(digitFrame);
		// Letter regions may differ in size, so the sprite is resized to each new frame.
		digitImage.setSize(digitFrame.getRegionWidth(), digitFrame.getRegionHeight());
		// Index 16 ('q') sits 2 px lower than the other letters.
		digitImage.setY(letter == 16 ? 8.0f : 10.0f);
		// Saving comes before the loading check, so digits changed while loading are still saved.
		storage.save(digits);
		if (game.loading) {
			return; // no tweens are created when we are (re)loading
		}
		// Only one arrow tween is tracked; the previous one is killed before the new arrow lights
		// up.
		Tween cancel = currentTween;
		if (cancel != null) {
			cancel.kill();
			currentTween = null;
		}
		Sprite arrow;
		if (direction == 1) {
			if (upArrows[digit] == null) {
			    return;
			}
			arrow = upArrows[digit];
			arrow.setRegion(progress.atlas.findRegion("codepanel_up_active"));
			// A 0.1 s delay plus a 0.1 s tween keeps the active image up about 0.2 s before the
			// callback restores it.
			Tween tween = Tween.to(arrow, 2, 0.1f);
			tween.target(1.0f);
			tween.delay(0.1f);
			tween.setCallback(listener);
			tween.start(tweenManager);
			currentTween = tween;
		} else {
		    if (downArrows[digit] == null) {
		        return;
		    }
			arrow = downArrows[digit];
			arrow.setRegion(progress.atlas.findRegion("codepanel_down_active"));
			Tween tween = Tween.to(arrow, 2, 0.1f);
			tween.target(1.0f);
			tween.delay(0.1f);
			tween.setCallback(listener);
			tween.start(tweenManager);
			currentTween = tween;
		}
	}
	@Override
	public void draw(RenderPipeline pipeline) {
		if (!visible) {
			return;
		}
		SpriteBatch batch = pipeline.batch;
		// Scale is applied around half of codeBase's size, and restoreTransform at the end undoes
		// it for later draws.
		pipeline.applyTransform(x, y, 0, scale, scale, getWidth() * 0.5f, getHeight() * 0.5f);
		// Base first, then arrows, then letters, so the letters are drawn on top.
		codeBase.draw(batch, alpha);
		for (Sprite upArrow : upArrows) {
			upArrow.draw(batch, alpha);
		}
		for (Sprite downArrow : downArrows) {
			downArrow.draw(batch, alpha);
		}
		for (Sprite image : digitImages) {
			image.draw(batch, alpha);
		}
		pipeline.restoreTransform();
	}
	
	public boolean touchDown(float x, float y) { // converts the coordinates to be relative to the panel
		y -= this.y;
		x -= this.x;
		// Columns are checked in order, up before down, and the first hit wins and returns true.
		for (int i = 0; i < upBounds.length; i++) {
			if (upBounds[i].contains(x, y)) {
			    this.shiftDigit(i, 1);
			    if (i == 0) {
			    	// Each column and direction reports its own action, e.g. the middle column's
			    	// up arrow sends CODE1_2_UP.
			    	progress.addCallback(InputAction.CODE1_1_UP);
			    } else if (i == 1) {
			    	progress.addCallback(InputAction.CODE1_2_UP);
			    } else if (i == 2) {
			    	progress.addCallback(InputAction.CODE1_3_UP);
			    }
				return true;
			} else if (downBounds[i].contains(x, y)) {
				this.shiftDigit(i, -1);
				if (i == 0) {
			    	progress.addCallback(InputAction.CODE1_1_DOWN);
			    } else if (i == 1) {
			    	progress.addCallback(InputAction.CODE1_2_DOWN);
			    } else if (i == 2) {
			    	progress.addCallback(InputAction.CODE1_3_DOWN);
			    }
				return true;
			}
		}
		// A touch outside every arrow changes nothing and returns false.
		return false;
	}
	
	private Sprite codeBase;
	private Sprite[] upArrows;
	private Sprite[] downArrows;
	private Sprite[] digitImages;
	private CodeStorage storage;
	private int[] digits;
	private TextureAtlas atlas;
	private TweenManager tweenManager;
	private GameProgress progress;
	private GameScreen game;
	private Rectangle[] upBounds;
	private Rectangle[] downBounds;
	private TweenCallback listener;
	
	private float alpha = 1.0f;
	private float scale = 1.0f;
	@Override
	public float getAlpha() {
		return this.alpha;
	}
	@Override
	public void setScale(float scale) {
		this.scale = scale;
	}
	@Override
	public float getHeight() {
		return this.codeBase.getHeight();
	}
	@Override
	public float getScale() {
		return this.scale;
	}
	@Override
	public float getWidth() {
		return this.codeBase.getWidth();
	}
}
