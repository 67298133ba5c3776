package com.talvemex.tinyescape.widget;

import c.a.a_2;
import c.a.d_2;
import c.a.f;
import c.a.i;

import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.m;
import com.talvemex.tinyescape.game.GameProgress;
import com.talvemex.tinyescape.game.GameProgress.InputAction;
import com.talvemex.tinyescape.game.GameScreen;
import com.talvemex.tinyescape.game.RenderPipeline;

/**
 * Three-letter code lock. Each slot holds 0 to 25, an index into letters.
 */
public class CodePanel extends Widget {
	private static char[] letters = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
		'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
	public static class CodeStorage {
		public void save(int[] code) {
			throw new NullPointerException();
		}
	}
	public CodePanel(GameScreen settings, l atlas, i stage, GameProgress progress, CodeStorage storage) {
		this.settings = settings;
		this.stage = stage;
		this.progress = progress;
		this.atlas = atlas;
		this.storage = storage;
		// The length of digits sets the size of every per-slot array below.
		this.digits = new int[]{0, 0, 0};
		this.codeBase = atlas.a("codepanel");
		codeBase.d(0.0f, 0.0f);
		this.upArrows = new j[digits.length];
		this.downArrows = new j[digits.length];
		this.digitImages = new j[digits.length];
		this.upBounds = new com.badlogic.gdx.math.j[digits.length];
		this.downBounds = new com.badlogic.gdx.math.j[digits.length];
		for (int i = 0; i < digits.length; i++) {
			this.upArrows[i] = atlas.a("codepanel_up");
			// Slots are 40 px apart: arrows at x 27, 67, 107 and letters at 11, 51, 91.
			this.upArrows[i].d(27 + i * 40, 17.0f);
			this.downArrows[i] = atlas.a("codepanel_down");
			this.downArrows[i].d(27 + i * 40, 7.0f);
			this.digitImages[i] = atlas.a("code_a");
			this.digitImages[i].d(11 + i * 40, 10.0f);
			// Hit areas come from the arrow sprites in panel-local coordinates; touchDown
			// subtracts the panel position to match.
			this.upBounds[i] = this.upArrows[i].f();
			this.downBounds[i] = this.downArrows[i].f();
		}
		// Puts every arrow back to its normal image and clears currentTween.
		this.listener = new f() {
			@Override
			public void a(int eventType, a_2<?> source) {
				// reset all arrows
			    for (j upArrow : upArrows) {
			    	upArrow.a(progress.atlas.b("codepanel_up"));
			    }
			    for (j downArrow : downArrows) {
			    	downArrow.a(progress.atlas.b("codepanel_down"));
			    }
				currentTween = null;
			}
		};
		visible = false;
	}
	/**
	 * Only stores the value; draw applies it to every part.
	 */
	@Override public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	private d_2 currentTween;
	/**
	 * Wraps at both ends: 0 - 1 gives 25 and 25 + 1 gives 0. Only one wrap is applied, so
	 * direction is meant to be ±1; 24 + 3 = 27 would become 0, not 1.
	 */
	public void shiftDigit(int digit, int direction) {
		digits[digit] += direction;
		if (digits[digit] < 0) {
			digits[digit] = 25;
		} else if (digits[digit] > 25) {
			digits[digit] = 0;
		}
		int letter = digits[digit];
		j digitImage = digitImages[digit];
		m digitFrame = atlas.b("code_" + letters[letter]);
		digitImage.a(digitFrame);
		digitImage.f(digitFrame.b(), digitFrame.a());
		// Letter 16 ('q') gets 8.0 instead of 10.0.
		digitImage.d(letter == 16 ? 8.0f : 10.0f);
		// Saving happens before the loading check, so replayed shifts are saved too.
		storage.save(digits);
		if (settings.loading) {
			return; // no tweens are created when we are (re)loading
		}
		// At most one arrow highlight is held. The previous one is ended and dropped before a new
		// one starts.
		d_2 cancel = currentTween;
		if (cancel != null) {
			cancel.l();
			currentTween = null;
		}
		j TEST;
		// Direction 1 highlights the up arrow; any other value, including 0, uses the down arrow.
		if (direction == 1) {
			if (upArrows[digit] == null) {
			    return;
			}
			TEST = upArrows[digit];
			TEST.a(progress.atlas.b("codepanel_up_active"));
			d_2 t2_2 = d_2.c(TEST, 2, 0.1f);
			t2_2.d(1.0f);
			t2_2.a(0.1f);
			t2_2.a(listener);
			t2_2.a(stage);
			currentTween = t2_2;
		} else {
		    if (downArrows[digit] == null) {
		        return;
		    }
			TEST = downArrows[digit];
			TEST.a(progress.atlas.b("codepanel_down_active"));
			d_2 t2_2 = d_2.c(TEST, 2, 0.1f);
			t2_2.d(1.0f);
			t2_2.a(0.1f);
			t2_2.a(listener);
			t2_2.a(stage);
			currentTween = t2_2;
		}
	}
	@Override
	public void draw(RenderPipeline pipeline) {
		if (!visible) {
			return;
		}
		k batch = pipeline.batch;
		// The pivot is the panel centre, so scale grows and shrinks around the middle.
		pipeline.applyTransform(x, y, 0, scale, scale, getWidth() * 0.5f, getHeight() * 0.5f);
		// Base first, then arrows and letters, so the letters sit on top.
		codeBase.a(batch, alpha);
		for (j upArrow : upArrows) {
			upArrow.a(batch, alpha);
		}
		for (j downArrow : downArrows) {
			downArrow.a(batch, alpha);
		}
		for (j image : digitImages) {
			image.a(batch, alpha);
		}
		pipeline.restoreProjection();
	}
	
	/**
	 * The first hit wins, with each slot's up arrow checked before its down arrow. Returns false
	 * when no arrow is hit. Slots 0 to 2 each report their own InputAction.
	 */
	public boolean touchDown(float x, float y) { // converts the coordinates to be relative to the panel
		y -= this.y;
		x -= this.x;
		for (int i = 0; i < upBounds.length; i++) {
			if (upBounds[i].a(x, y)) {
			    this.shiftDigit(i, 1);
			    if (i == 0) {
			    	progress.addCallback(InputAction.CODE1_1_UP);
			    } else if (i == 1) {
			    	progress.addCallback(InputAction.CODE1_2_UP);
			    } else if (i == 2) {
			    	progress.addCallback(InputAction.CODE1_3_UP);
			    }
				return true;
			} else if (downBounds[i].a(x, y)) {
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
		return false;
	}
	
	private j codeBase;
	private j[] upArrows;
	private j[] downArrows;
	private j[] digitImages;
	private CodeStorage storage;
	private int[] digits;
	private l atlas;
	private i stage;
	private GameProgress progress;
	private GameScreen settings;
	private com.badlogic.gdx.math.j[] upBounds;
	private com.badlogic.gdx.math.j[] downBounds;
	private f listener;
	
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
		return this.codeBase.h();
	}
	@Override
	public float getScale() {
		return this.scale;
	}
	@Override
	public float getWidth() {
		return this.codeBase.m();
	}
}
