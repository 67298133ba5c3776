/*
 * Shows a seven-column code entry panel in which each column has an up button, a down button and a
 * scrolling digit strip; a tap on a button changes that column's digit. The caller sends taps to
 * hit(), which turns a panel-relative position into a changeDigit() call and records an
 * InputAction with GameProgress. changeDigit() wraps the digit within 0 to 9 and starts a tween on
 * the digit sprite; while that tween runs, the animating flag blocks further taps. When the tween
 * completes, the listener receives the digits. drawPanel() draws the background and buttons
 * normally and draws the digit strips clipped to panelBounds.
 */
package com.talvemex.tinyescape.widget;


import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quart;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.talvemex.tinyescape.game.GameProgress;
import com.talvemex.tinyescape.game.GameProgress.InputAction;
import com.talvemex.tinyescape.game.GameScreen;
import com.talvemex.tinyescape.game.RenderPipeline;

/**
 * The code panel should allow the user to enter in a code set using up/down arrows
 */
public class CodePanel2 extends Widget {
	private TweenManager tweenManager;
	private TweenCallback tweenListener;
	private GameProgress progress;
	private GameScreen game;
	private Sprite background;
	/**
	 * Both start at 1; drawPanel uses alpha for every sprite and scale for the panel transform.
	 */
	private float alpha, scale;
	private Sprite[] upButtons;
	private Sprite[] downButtons;
	private Sprite[] digitImages;
	private Rectangle[] upBounds;
	private Rectangle[] downBounds;
	private Rectangle panelBounds;
	/**
	 * Seven digits, each kept in 0 to 9 by changeDigit; this same array, not a copy, goes to the
	 * listener.
	 */
	private int[] digits;
	/**
	 * Set by changeDigit and cleared by tweenListener; while it is true, hit() ignores every tap,
	 * so only one digit tween runs at a time.
	 */
	private boolean animating;
	private CodeListener listener;

	public CodePanel2(GameScreen game, TextureAtlas atlas, TweenManager tweenManager, GameProgress progress, CodeListener listener) {
		alpha = 1;
		scale = 1;
		digits = new int[]{ 0, 0, 0, 0, 0, 0, 0 };
		this.listener = listener;
		this.tweenManager = tweenManager;
		this.progress = progress;
		this.game = game;
		animating = false;
		// Attached only to the digit tween, not to the button tweens, so the listener is called
		// once for each digit change.
		tweenListener = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				animating = false;
				CodePanel2.this.listener.onCodeEntered(digits);
			}
		};

		background = atlas.createSprite("codepanel2");
		background.setPosition(0, 0);

		upButtons = new Sprite[7];
		downButtons = new Sprite[7];
		digitImages = new Sprite[7];
		upBounds = new Rectangle[7];
		downBounds = new Rectangle[7];

		//Buttons, digits and their hit areas
		for (int i = 0; i < 7; i++) {
			upButtons[i] = atlas.createSprite("codepanel2_up");
			// Columns are 16 units apart, so column 6 sits at x = 6 + 96 = 102; each column has
			// its up button at y 32, its digit at 16 and its down button at 3.
			upButtons[i].setPosition(6 + 16 * i, 32);

			downButtons[i] = atlas.createSprite("codepanel2_down");
			downButtons[i].setPosition(6 + 16 * i, 3);

			digitImages[i] = atlas.createSprite("codepanel2_digits");
			digitImages[i].setPosition(7 + 16 * i, 16);

			// The bounds are taken once from the unscaled sprites, in panel-local coordinates,
			// which is why hit() subtracts the panel position.
			upBounds[i] = upButtons[i].getBoundingRectangle();
			downBounds[i] = downButtons[i].getBoundingRectangle();
		}

		// Clip rectangle for the digit strips, covering x 7 to 123 and y 12 to 31.
		panelBounds = new Rectangle(7, 12, 116, 19);

		// Hidden until the owner sets visible, so drawPanel draws nothing at first.
		visible = false;
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/**
	 * Callers pass modifier +1 or -1; the value wraps, so 9 + 1 becomes 10 and then 0, and 0 - 1
	 * becomes -1 and then 9.
	 */
	public void changeDigit(int digit, int modifier) {
		digits[digit] += modifier;

		if (digits[digit] < 0) {
			digits[digit] = 9;
		} else {
			if (digits[digit] > 9) {
				digits[digit] = 0;
			}
		}

		animating = true;

		Sprite number = digitImages[digit];

		// The digit strip wraps between 16 and -164 before each 18-unit move. 16 - (-164) = 180 is
		// ten steps of 18, so one full cycle of digits fits between the two ends.
		if (modifier == 1) {
			if (number.getY() == 16) {
				number.setY(-164);
			}
		} else if (modifier == -1) {
			if (number.getY() == -164) {
				number.setY(16);
			}
		}

		// The tween moves the strip by one step of 18; for example, +1 from Y 16 first jumps to
		// -164 and then targets -146.
		Tween numTween = Tween.to(number, 4, 0.3f);
		numTween.target(number.getY() + (18 * modifier));
		numTween.setCallback(tweenListener);
		numTween.ease(Quart.INOUT).start(tweenManager);

		// While the game is loading, the tween is advanced past its full length within this call,
		// so the strip reaches its target at once.
		if (game.loading) {
			numTween.update(numTween.getFullDuration() + 1);
		}

		// The button press feedback plays only outside loading: a 0.1 s tween to 0.85, then a
		// second tween, delayed 0.1 s, back to 1.
		if (!game.loading) {
			//Tween the button
			Sprite button = null;
			if (modifier == 1) {
				button = upButtons[digit];
			} else {
				button = downButtons[digit];
			}

			if (button != null) {
				Tween tween =
				Tween.to(button, 2, 0.1f);
				tween.target(0.85f);
				tween.start(tweenManager);

				tween = Tween.to(button, 2, 0.1f);
				tween.target(1f);
				tween.delay(0.1f);
				tween.start(tweenManager);
			}
		}
	}

	/**
	 * Background and buttons are flushed before the scissor is pushed so they are not clipped; the
	 * digits are flushed before the pop so that they are.
	 */
	public void drawPanel(RenderPipeline pipeline, Rectangle scissor) {
		if (!visible) {
			return;
		}

		SpriteBatch batch = pipeline.batch;

		// Scaling is about the panel centre, using half of the background width and height as the
		// origin.
		pipeline.applyTransform(x, y, 0, scale, scale, getWidth() * 0.5f, getHeight() * 0.5f);
		ScissorStack.calculateScissors(pipeline.camera, batch.getTransformMatrix(), panelBounds, scissor);

		//Draw the background
		background.draw(batch, alpha);

		//Draw the buttons
		for (Sprite button : upButtons) {
			button.draw(batch, alpha);
		}

		for (Sprite button : downButtons) {
			button.draw(batch, alpha);
		}

		batch.flush();
		ScissorStack.pushScissors(scissor);

		for (Sprite digit : digitImages) {
			digit.draw(batch, alpha);
		}

		batch.flush();
		ScissorStack.popScissors();

		pipeline.restoreTransform();
	}

	/**
	 * Returns true when a tap lands on a button. Coordinates are in the same space as x and y, and
	 * the first matching up or down bound wins; each hit records that column's InputAction.
	 */
	public boolean hit(float x, float y) {
		if (!animating) {
			x -= this.x;
			y -= this.y;

			for (int i = 0; i < 7; i++) {
				if (upBounds[i].contains(x, y)) {
					changeDigit(i, 1);

					switch (i) {
						case 0:
							progress.addCallback(InputAction.CODE2_1_UP);
							return true;
						case 1:
							progress.addCallback(InputAction.CODE2_2_UP);
							return true;
						case 2:
							progress.addCallback(InputAction.CODE2_3_UP);
							return true;
						case 3:
							progress.addCallback(InputAction.CODE2_4_UP);
							return true;
						case 4:
							progress.addCallback(InputAction.CODE2_5_UP);
							return true;
						case 5:
							progress.addCallback(InputAction.CODE2_6_UP);
							return true;
						case 6:
							progress.addCallback(InputAction.CODE2_7_UP);
							return true;
					}

					return true;
				}

				if (downBounds[i].contains(x, y)) {
					changeDigit(i, -1);

					switch (i) {
						case 0:
							progress.addCallback(InputAction.CODE2_1_DOWN);
							return true;
						case 1:
							progress.addCallback(InputAction.CODE2_2_DOWN);
							return true;
						case 2:
							progress.addCallback(InputAction.CODE2_3_DOWN);
							return true;
						case 3:
							progress.addCallback(InputAction.CODE2_4_DOWN);
							return true;
						case 4:
							progress.addCallback(InputAction.CODE2_5_DOWN);
							return true;
						case 5:
							progress.addCallback(InputAction.CODE2_6_DOWN);
							return true;
						case 6:
							progress.addCallback(InputAction.CODE2_7_DOWN);
							return true;
					}

					return true;
				}

			}
		}

		return false;
	}

	@Override
	public float getAlpha() {
		return alpha;
	}

	@Override
	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public float getWidth() {
		// Width and height come from the background sprite, so they ignore scale.
		return background.getWidth();
	}

	@Override
	public float getHeight() {
		return background.getHeight();
	}

	/**
	 * onCodeEntered gets the live digits array each time a digit tween completes.
	 */
	public static class CodeListener {
		public void onCodeEntered(int[] code) {
			throw new NullPointerException();
		}
	}

}
