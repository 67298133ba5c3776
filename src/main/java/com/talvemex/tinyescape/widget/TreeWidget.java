package com.talvemex.tinyescape.widget;

import c.a.a_2;
import c.a.d_2;
import c.a.f;
import c.a.i;

import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.talvemex.tinyescape.game.GameUtils;

/**
 * A tree with blinking coloured lights.
 */
public class TreeWidget extends ImageWidget {
	/**
	 * Lower bound of a light's blink period; each light picks a random period between 0.15 and 1.
	 */
	private static final float LIGHT_VARIANCE = 0.15f;
	j blueImage;
	j redImage;
	j yellowImage;
	private Light[] lights;
	private boolean active;

	/**
	 * The tint colours use an alpha of 0.05, so every tinted draw is very faint.
	 */
	d.a.a.s.b_2 redColor = new d.a.a.s.b_2(0.9882353f, 0.29411766f, 0.29411766f, 0.05f);
	d.a.a.s.b_2 blueColor = new d.a.a.s.b_2(0, 0.5411765f, 1, 0.05f);
	d.a.a.s.b_2 yellowColor = new d.a.a.s.b_2(0.99215686f, 1, 0.45490196f, 0.05f);
	
	private class Light {
		public float posX, posY;
		public j image;
		public boolean lit;

		public Light(i tweenManager, j image, float x, float y) {
			posX = x;
			posY = y;
			this.image = image;
			// Each light starts in a random state, so the lights do not blink in unison.
			lit = Math.random() > 0.5;

			d_2 tween =
			d_2.b(new f() {
				@Override
				public void a(int type, a_2<?> source) {
					lit = !lit;
				}
			});

			// Repeat count -1 with a random interval; each repeat flips lit.
			tween.a(-1, GameUtils.randomFloat(LIGHT_VARIANCE, 1));
			tween.a(tweenManager);
		}

		public void drawAt(k batch, float x, float y) {
			if (!lit) {
				return;
			}

			// Light offsets are relative to the tree position passed in.
			image.d(x + posX, y + posY);
			image.a(batch);
		}
	}

	public TreeWidget(l atlas, i tweenManager, float x, float y) {
		//Tree base image
		super("tree", x, y, true, "tree", atlas);

		blueImage = atlas.a("light_blue");
		redImage = atlas.a("light_red");
		yellowImage = atlas.a("light_yellow");
		// 25 fixed light spots, each with a colour image and an offset from the tree position.
		lights = new Light[25];

		lights[0] = new Light(tweenManager, blueImage, 11, 38);
		lights[1] = new Light(tweenManager, blueImage, 14, 37);
		lights[2] = new Light(tweenManager, yellowImage, 13, 39);
		lights[3] = new Light(tweenManager, redImage, 16, 39);
		lights[4] = new Light(tweenManager, yellowImage, 19, 38);
		lights[5] = new Light(tweenManager, redImage, 20, 33);
		lights[6] = new Light(tweenManager, yellowImage, 15, 33);
		lights[7] = new Light(tweenManager, blueImage, 12, 29);
		lights[8] = new Light(tweenManager, redImage, 9, 30);
		lights[9] = new Light(tweenManager, blueImage, 20, 27);
		lights[10] = new Light(tweenManager, yellowImage, 22, 28);
		lights[11] = new Light(tweenManager, yellowImage, 18, 24);
		lights[12] = new Light(tweenManager, blueImage, 15, 23);
		lights[13] = new Light(tweenManager, redImage, 14, 26);
		lights[14] = new Light(tweenManager, yellowImage, 10, 25);
		lights[15] = new Light(tweenManager, blueImage, 10, 22);
		lights[16] = new Light(tweenManager, redImage, 6, 21);
		lights[17] = new Light(tweenManager, redImage, 9, 18);
		lights[18] = new Light(tweenManager, yellowImage, 6, 15);
		lights[19] = new Light(tweenManager, yellowImage, 11, 14);
		lights[20] = new Light(tweenManager, blueImage, 13, 15);
		lights[21] = new Light(tweenManager, yellowImage, 18, 15);
		lights[22] = new Light(tweenManager, redImage, 20, 19);
		lights[23] = new Light(tweenManager, blueImage, 21, 17);
		lights[24] = new Light(tweenManager, redImage, 24, 17);

		active = true;
	}

	/**
	 * Draws only lit lights. After stop(), nothing sets active back to true.
	 */
	public void drawLights(k batch) {
		if (!active) {
			return;
		}

		for (Light light : lights) {
			light.drawAt(batch, x, y);
		}
	}
	
	/**
	 * Draws the shared base sprite once for each lit light, tinted by that light's colour. A light
	 * with any other image keeps the previous tint.
	 */
	public void drawTintedLights(k batch, j base) {
		if (!active) {
			return;
		}

		for (Light light : lights) {
			if (light.lit) {
				j image = light.image;

				if (image == blueImage) {
					base.a(blueColor);
				}
				else if (image == redImage) {
					base.a(redColor);
				}
				else if (image == yellowImage) {
					base.a(yellowColor);
				}

				// The offset (-22, 25) ignores the tree position, e.g. light 0 at (11, 38) draws
				// at (-11, 63).
				base.d(light.posX + -22, light.posY + 25);
				
				base.a(batch);
			}
		}
	}

	/**
	 * Stops drawing only; the blink tweens keep running.
	 */
	public void stop() {
		active = false;
	}
}
