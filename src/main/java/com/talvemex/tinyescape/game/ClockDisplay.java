package com.talvemex.tinyescape.game;

import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.m;

/**
 * Draws a time as HH:MM:SS with one sprite per position. The sprites are laid out from 0,0 and
 * moved into place by the transform in draw.
 */
public class ClockDisplay {
	public float x, y, width, height, scale, alpha;

	private m[] digitFrames;

	private j hourTens;
	private j hourOnes;
	private j colon1;
	private j minTens;
	private j minOnes;
	private j colon2;
	private j secTens;
	private j secOnes;

	public ClockDisplay(l atlas, float _x, float _y, float bs, float _alpha) {
		this.digitFrames = new m[10];

		for (int a = 0; a < 10; a++) {
			// Digit 1 uses its "_mono" region, and the others use the bare digit name.
			this.digitFrames[a] = atlas.b("" + a + (a == 1 ? "_mono" : ""));
		}

		this.hourTens = atlas.a("0");
		this.hourOnes = atlas.a("0");
		this.colon1 = atlas.a("colon");
		this.minTens = atlas.a("0");
		this.minOnes = atlas.a("0");
		this.colon2 = atlas.a("colon");
		this.secTens = atlas.a("0");
		this.secOnes = atlas.a("0");

		// Sets the frames and width before the first draw.
		this.setTime(0);
		this.setAlpha(_alpha);
		this.setScale(bs);
		this.setPosition(_x, _y);
	}

	private void setDigit(j _spr, int _frame) {
		m _frm = this.digitFrames[_frame];
		_spr.a(_frm);
		// Resizes the sprite to the new frame, so positions depend on each digit's width.
		_spr.f(_frm.b(), _frm.a());
	}

	public float getAlpha() {
		return this.alpha;
	}

	public void setAlpha(float _a) {
		this.alpha = _a;
		this.hourTens.a(_a);
		this.hourOnes.a(_a);
		this.colon1.a(_a);
		this.minTens.a(_a);
		this.minOnes.a(_a);
		this.colon2.a(_a);
		this.secTens.a(_a);
		this.secOnes.a(_a);
	}

	public void setPosition(float _x, float _y) {
		this.x = _x;
		this.y = _y;
	}

	/**
	 * _time is in milliseconds and must not be negative, or % gives a negative frame index. Hours
	 * wrap at 24: 90061000 ms shows 01:01:01.
	 */
	public void setTime(long _time) {
		float _xx = 0;
		int _minutes;
		int _seconds;
		int _hours;

		_seconds = (int) ((_time / 1000) % 60);
		_minutes = (int) ((_time / (60 * 1000)) % 60);
		_hours = (int) ((_time / (60 * 60 * 1000)) % 24);

		if (_hours > 9) {
			this.setDigit(this.hourTens, (int) (Math.floor(_hours / 10)));
		}
		else {
			this.setDigit(this.hourTens, 0);
		}

		// Each part is placed at the running x and followed by a 1 unit gap.
		this.hourTens.d(_xx, 0);
		_xx += this.hourTens.m() + 1;

		this.setDigit(this.hourOnes, _hours % 10);
		this.hourOnes.d(_xx, 0);
		_xx += this.hourOnes.m() + 1;

		// Colons sit 1 unit higher than the digits.
		this.colon1.d(_xx, 1);
		_xx += this.colon1.m() + 1;

		if (_minutes > 9) {
			this.setDigit(this.minTens, (int) (Math.floor(_minutes / 10)));
		}
		else {
			this.setDigit(this.minTens, 0);
		}
		this.minTens.d(_xx, 0);
		_xx += this.minTens.m() + 1;

		this.setDigit(this.minOnes, _minutes % 10);
		this.minOnes.d(_xx, 0);
		_xx += this.minOnes.m() + 1;

		this.colon2.d(_xx, 1);
		_xx += this.colon2.m() + 1;

		if (_seconds > 9) {
			this.setDigit(this.secTens, (int) (Math.floor(_seconds / 10)));
		}
		else {
			this.setDigit(this.secTens, 0);
		}

		this.secTens.d(_xx, 0);
		_xx += this.secTens.m() + 1;

		this.setDigit(this.secOnes, _seconds % 10);
		this.secOnes.d(_xx, 0);
		// There is no gap after the last digit, so width ends at its right edge.
		_xx += this.secOnes.m();

		this.width = _xx;
		this.height = this.secOnes.h();
	}

	public void draw(RenderPipeline rp) {
		// Skipped entirely when fully transparent. Otherwise applyTransform must be paired with
		// restoreProjection.
		if (this.alpha == 0) {
			return;
		}
		k bt = rp.batch;

		rp.applyTransform(this.x, this.y, 0, this.scale, this.scale, 0, 0);

		this.hourTens.a(bt);
		this.hourOnes.a(bt);
		this.colon1.a(bt);
		this.minTens.a(bt);
		this.minOnes.a(bt);
		this.colon2.a(bt);
		this.secTens.a(bt);
		this.secOnes.a(bt);

		rp.restoreProjection();

	}

	public float getScale() {
		return this.scale;
	}

	public void setScale(float _s) {
		this.scale = _s;
	}
}
