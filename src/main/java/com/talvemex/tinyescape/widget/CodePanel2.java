package com.talvemex.tinyescape.widget;

import c.a.a_2;
import c.a.d_2;
import c.a.f;
import c.a.i;

import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.talvemex.tinyescape.game.GameProgress;
import com.talvemex.tinyescape.game.GameProgress.InputAction;
import com.talvemex.tinyescape.game.GameScreen;
import com.talvemex.tinyescape.game.RenderPipeline;

/**
 * The code panel should allow the user to enter in a code set using up/down arrows
 */
public class CodePanel2 extends Widget {
	private i tweenManager;
	private f tweenListener;
	private GameProgress controller;
	private GameScreen state;
	private j background;
	private float alpha, scale;
	private j[] upButtons;
	private j[] downButtons;
	private j[] digitImages;
	private com.badlogic.gdx.math.j[] upBounds;
	private com.badlogic.gdx.math.j[] downBounds;
	private com.badlogic.gdx.math.j panelBounds;
	private int[] digits;
	private boolean animating;
	private CodeListener listener;

	public CodePanel2(GameScreen state, l atlas, i tweenManager, GameProgress controller, CodeListener listener) {
		alpha = 1;
		scale = 1;
		// Seven digits, all starting at 0; every per-column array below uses the same size of 7.
		digits = new int[]{ 0, 0, 0, 0, 0, 0, 0 };
		this.listener = listener;
		this.tweenManager = tweenManager;
		this.controller = controller;
		this.state = state;
		animating = false;
		// Runs when a digit tween added in changeDigit completes. It clears the animating lock and
		// reports the full code after every single step.
		tweenListener = new f() {
			@Override
			public void a(int type, a_2<?> source) {
				animating = false;
				CodePanel2.this.listener.onCodeEntered(digits);
			}
		};

		background = atlas.a("codepanel2");
		background.d(0, 0);

		upButtons = new j[7];
		downButtons = new j[7];
		digitImages = new j[7];
		upBounds = new com.badlogic.gdx.math.j[7];
		downBounds = new com.badlogic.gdx.math.j[7];

		//Buttons, digits and their hit areas
		for (int i = 0; i < 7; i++) {
			upButtons[i] = atlas.a("codepanel2_up");
			// Columns are 16 units apart, e.g. column 3 sits at x = 6 + 48 = 54.
			upButtons[i].d(6 + 16 * i, 32);

			downButtons[i] = atlas.a("codepanel2_down");
			downButtons[i].d(6 + 16 * i, 3);

			digitImages[i] = atlas.a("codepanel2_digits");
			digitImages[i].d(7 + 16 * i, 16);

			upBounds[i] = upButtons[i].f();
			downBounds[i] = downButtons[i].f();
		}

		panelBounds = new com.badlogic.gdx.math.j(7, 12, 116, 19);

		visible = false;
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/**
	 * Wraps the digit within 0..9: 9 + 1 gives 0 and 0 - 1 gives 9. It sets animating, which makes
	 * hit() ignore touches until the tween callback clears it.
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

		j number = digitImages[digit];

		// The digit strip wraps between 16 and -164 before each 18-unit move. 16 - 164 = 180 is
		// ten steps of 18, so one full cycle of digits fits between the two ends.
		if (modifier == 1) {
			if (number.o() == 16) {
				number.d(-164);
			}
		} else if (modifier == -1) {
			if (number.o() == -164) {
				number.d(16);
			}
		}

		d_2 numTween = d_2.c(number, 4, 0.3f);
		numTween.d(number.o() + (18 * modifier));
		numTween.a(tweenListener);
		numTween.a(c.a.l.i.c).a(tweenManager);

		// Replayed input changes the digit tween and skips the button press tween below.
		if (state.loading) {
			numTween.c(numTween.g() + 1);
		}

		if (!state.loading) {
			//Tween the button
			j button = null;
			if (modifier == 1) {
				button = upButtons[digit];
			} else {
				button = downButtons[digit];
			}

			if (button != null) {
				// Press effect: the button shrinks to 0.85 over 0.1, then a second tween returns
				// it to 1.
				d_2 tween =
				d_2.c(button, 2, 0.1f);
				tween.d(0.85f);
				tween.a(tweenManager);

				tween = d_2.c(button, 2, 0.1f);
				tween.d(1f);
				tween.a(0.1f);
				tween.a(tweenManager);
			}
		}
	}

	public void drawPanel(RenderPipeline pipeline, com.badlogic.gdx.math.j scissor) {
		if (!visible) {
			return;
		}

		k batch = pipeline.batch;

		// Scale is applied around the panel centre, at half its width and height.
		pipeline.applyTransform(x, y, 0, scale, scale, getWidth() * 0.5f, getHeight() * 0.5f);
		d.a.a.u.a.b.d_2.a(pipeline.camera, batch.f(), panelBounds, scissor);

		//Draw the background
		background.a(batch, alpha);

		//Draw the buttons
		for (j button : upButtons) {
			button.a(batch, alpha);
		}

		for (j button : downButtons) {
			button.a(batch, alpha);
		}

		batch.d();
		d.a.a.u.a.b.d_2.b(scissor);

		for (j digit : digitImages) {
			digit.a(batch, alpha);
		}

		batch.d();
		d.a.a.u.a.b.d_2.a();

		pipeline.restoreProjection();
	}

	/**
	 * The point is made panel-local by subtracting the panel position. Returns true only when an
	 * up or down button took the touch. While a digit animates, every touch is ignored, so steps
	 * never overlap.
	 */
	public boolean hit(float x, float y) {
		if (!animating) {
			x -= this.x;
			y -= this.y;

			for (int i = 0; i < 7; i++) {
				if (upBounds[i].a(x, y)) {
					changeDigit(i, 1);

					// Every press is recorded with its own InputAction: column i maps to
					// CODE2_(i+1), e.g. i = 0 gives CODE2_1_UP.
					switch (i) {
						case 0:
							controller.addCallback(InputAction.CODE2_1_UP);
							return true;
						case 1:
							controller.addCallback(InputAction.CODE2_2_UP);
							return true;
						case 2:
							controller.addCallback(InputAction.CODE2_3_UP);
							return true;
						case 3:
							controller.addCallback(InputAction.CODE2_4_UP);
							return true;
						case 4:
							controller.addCallback(InputAction.CODE2_5_UP);
							return true;
						case 5:
							controller.addCallback(InputAction.CODE2_6_UP);
							return true;
						case 6:
							controller.addCallback(InputAction.CODE2_7_UP);
							return true;
					}

					return true;
				}

				if (downBounds[i].a(x, y)) {
					changeDigit(i, -1);

					switch (i) {
						case 0:
							controller.addCallback(InputAction.CODE2_1_DOWN);
							return true;
						case 1:
							controller.addCallback(InputAction.CODE2_2_DOWN);
							return true;
						case 2:
							controller.addCallback(InputAction.CODE2_3_DOWN);
							return true;
						case 3:
							controller.addCallback(InputAction.CODE2_4_DOWN);
							return true;
						case 4:
							controller.addCallback(InputAction.CODE2_5_DOWN);
							return true;
						case 5:
							controller.addCallback(InputAction.CODE2_6_DOWN);
							return true;
						case 6:
							controller.addCallback(InputAction.CODE2_7_DOWN);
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
		return background.m();
	}

	@Override
	public float getHeight() {
		return background.h();
	}

	/**
	 * The default throws, so every user must supply an override of onCodeEntered.
	 */
	public static class CodeListener {
		public void onCodeEntered(int[] code) {
			throw new NullPointerException();
		}
	}

}
