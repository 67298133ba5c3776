/*
 * Draws an elapsed time as an HH:MM:SS row of eight sprites taken from a texture atlas. The
 * constructor loads the ten digit regions, creates the sprites, then runs setTime, setAlpha,
 * setScale and setPosition, so every field has a value before draw is called. setTime picks a
 * region for each digit and lays the sprites out left to right in local coordinates starting at 0,
 * recording the row's width and height. draw then moves and scales that row through the pipeline
 * transform; alpha is pushed into each sprite at once, while position and scale only take effect
 * in draw.
 */
package com.talvemex.tinyescape.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;


public class ClockDisplay {
	public float x, y, width, height, scale, alpha;

	/**
	 * Indexed by digit value 0 to 9; setDigit reads regions from here.
	 */
	private TextureRegion[] digitFrames;

	private Sprite hourTens;
	private Sprite hourOnes;
	private Sprite colon1;
	private Sprite minTens;
	private Sprite minOnes;
	private Sprite colon2;
	private Sprite secTens;
	private Sprite secOnes;

	public ClockDisplay(TextureAtlas atlas, float _x, float _y, float _scale, float _alpha) {
		this.digitFrames = new TextureRegion[10];

		for (int a = 0; a < 10; a++) {
			// Digit 1 comes from region "1_mono" and every other digit from the region named by
			// the digit itself, so a = 7 gives "7".
			this.digitFrames[a] = atlas.findRegion("" + a + (a == 1 ? "_mono" : ""));
		}

		this.hourTens = atlas.createSprite("0");
		this.hourOnes = atlas.createSprite("0");
		this.colon1 = atlas.createSprite("colon");
		this.minTens = atlas.createSprite("0");
		this.minOnes = atlas.createSprite("0");
		this.colon2 = atlas.createSprite("colon");
		this.secTens = atlas.createSprite("0");
		this.secOnes = atlas.createSprite("0");

		this.setTime(0);
		this.setAlpha(_alpha);
		this.setScale(_scale);
		this.setPosition(_x, _y);
	}

	/**
	 * Resizes the sprite to the new region's pixel size, so a digit of different width changes the
	 * spacing setTime computes.
	 */
	private void setDigit(Sprite _spr, int _frame) {
		TextureRegion _frm = this.digitFrames[_frame];
		_spr.setRegion(_frm);
		_spr.setSize(_frm.getRegionWidth(), _frm.getRegionHeight());
	}

	public float getAlpha() {
		return this.alpha;
	}

	public void setAlpha(float _a) {
		this.alpha = _a;
		this.hourTens.setAlpha(_a);
		this.hourOnes.setAlpha(_a);
		this.colon1.setAlpha(_a);
		this.minTens.setAlpha(_a);
		this.minOnes.setAlpha(_a);
		this.colon2.setAlpha(_a);
		this.secTens.setAlpha(_a);
		this.secOnes.setAlpha(_a);
	}

	public void setPosition(float _x, float _y) {
		this.x = _x;
		this.y = _y;
	}

	/**
	 * _time is in milliseconds: 3,723,000 gives 1 h 2 min 3 s, shown as 01:02:03, and hours wrap
	 * at 24, so 25 h shows 01.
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
			// _hours / 10 is already integer division, so 15 gives tens digit 1.
			this.setDigit(this.hourTens, (int) (Math.floor(_hours / 10)));
		}
		else {
			this.setDigit(this.hourTens, 0);
		}

		// _xx tracks the next free x; each sprite is followed by a 1-unit gap.
		this.hourTens.setPosition(_xx, 0);
		_xx += this.hourTens.getWidth() + 1;

		this.setDigit(this.hourOnes, _hours % 10);
		this.hourOnes.setPosition(_xx, 0);
		_xx += this.hourOnes.getWidth() + 1;

		// Colons sit 1 unit above the digits' y of 0.
		this.colon1.setPosition(_xx, 1);
		_xx += this.colon1.getWidth() + 1;

		if (_minutes > 9) {
			this.setDigit(this.minTens, (int) (Math.floor(_minutes / 10)));
		}
		else {
			this.setDigit(this.minTens, 0);
		}
		this.minTens.setPosition(_xx, 0);
		_xx += this.minTens.getWidth() + 1;

		this.setDigit(this.minOnes, _minutes % 10);
		this.minOnes.setPosition(_xx, 0);
		_xx += this.minOnes.getWidth() + 1;

		this.colon2.setPosition(_xx, 1);
		_xx += this.colon2.getWidth() + 1;

		if (_seconds > 9) {
			this.setDigit(this.secTens, (int) (Math.floor(_seconds / 10)));
		}
		else {
			this.setDigit(this.secTens, 0);
		}

		this.secTens.setPosition(_xx, 0);
		_xx += this.secTens.getWidth() + 1;

		this.setDigit(this.secOnes, _seconds % 10);
		this.secOnes.setPosition(_xx, 0);
		// No gap after the last digit, so width ends at secOnes' right edge; with digits 5 wide
		// and colons 1 wide that is 6·5 + 2·1 + 7 gaps = 39.
		_xx += this.secOnes.getWidth();

		this.width = _xx;
		this.height = this.secOnes.getHeight();
	}

	public void draw(RenderPipeline pipeline) {
		// Skipped entirely when fully transparent. Otherwise applyTransform must be paired with
		// restoreTransform.
		if (this.alpha == 0) {
			return;
		}
		SpriteBatch batch = pipeline.batch;

		// Sprites were positioned around the origin, so this transform places the row at (x, y)
		// and scales both axes by scale.
		pipeline.applyTransform(this.x, this.y, 0, this.scale, this.scale, 0, 0);

		this.hourTens.draw(batch);
		this.hourOnes.draw(batch);
		this.colon1.draw(batch);
		this.minTens.draw(batch);
		this.minOnes.draw(batch);
		this.colon2.draw(batch);
		this.secTens.draw(batch);
		this.secOnes.draw(batch);

		pipeline.restoreTransform();

	}

	public float getScale() {
		return this.scale;
	}

	public void setScale(float _s) {
		this.scale = _s;
	}
}
