/*
 * Draws a tree image with 25 coloured lights, each switching on and off at its own random
 * interval. Each Light starts a repeating tween that flips its lit flag, so the tween manager
 * drives the blinking. drawLights() draws lit lights at offsets from the tree position;
 * drawTintedLights() instead draws a caller-supplied sprite tinted in each lit light's colour.
 * stop() only disables both draw methods.
 */
package com.talvemex.tinyescape.widget;


import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvemex.tinyescape.game.GameUtils;

/**
 * A tree with blinking coloured lights.
 */
public class TreeWidget extends ImageWidget {
	/**
	 * Smallest repeat delay for a light; each light picks a delay between this and 1.
	 */
	private static final float LIGHT_VARIANCE = 0.15f;
	/**
	 * The three light sprites are shared by all lights, and drawTintedLights tells colours apart
	 * by comparing these references.
	 */
	Sprite blueImage;
	Sprite redImage;
	Sprite yellowImage;
	private Light[] lights;
	private boolean active;

	/**
	 * Tints for drawTintedLights, each with an alpha of 0.05.
	 */
	Color redColor = new Color(0.9882353f, 0.29411766f, 0.29411766f, 0.05f);
	Color blueColor = new Color(0, 0.5411765f, 1, 0.05f);
	Color yellowColor = new Color(0.99215686f, 1, 0.45490196f, 0.05f);
	
	private class Light {
		public float posX, posY;
		public Sprite image;
		public boolean lit;

		public Light(TweenManager tweenManager, Sprite image, float x, float y) {
			posX = x;
			posY = y;
			this.image = image;
			// About half of the lights start lit.
			lit = Math.random() > 0.5;

			Tween tween =
			Tween.call(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					lit = !lit;
				}
			});

			// Repeats endlessly with a random interval; each repeat flips lit.
			tween.repeat(Tween.INFINITY, GameUtils.randomFloat(LIGHT_VARIANCE, 1));
			// The tween is never stopped here, so lights keep toggling even after stop().
			tween.start(tweenManager);
		}

		/**
		 * Does nothing when unlit; posX and posY are offsets from the given tree position.
		 */
		public void drawAt(SpriteBatch batch, float x, float y) {
			if (!lit) {
				return;
			}

			image.setPosition(x + posX, y + posY);
			image.draw(batch);
		}
	}

	public TreeWidget(TextureAtlas atlas, TweenManager tweenManager, float x, float y) {
		//Tree base image
		super("tree", x, y, true, "tree", atlas);

		blueImage = atlas.createSprite("light_blue");
		redImage = atlas.createSprite("light_red");
		yellowImage = atlas.createSprite("light_yellow");
		// Array positions 0 to 24 are all filled below, so the draw loops never meet a null.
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

	public void drawLights(SpriteBatch batch) {
		if (!active) {
			return;
		}

		for (Light light : lights) {
			light.drawAt(batch, x, y);
		}
	}
	
	/**
	 * The base sprite's colour is changed and stays changed after the call. Positions use the
	 * light offsets shifted by -22 and +25 and do not use the tree's x and y.
	 */
	public void drawTintedLights(SpriteBatch batch, Sprite base) {
		if (!active) {
			return;
		}

		for (Light light : lights) {
			if (light.lit) {
				Sprite image = light.image;

				if (image == blueImage) {
					base.setColor(blueColor);
				}
				else if (image == redImage) {
					base.setColor(redColor);
				}
				else if (image == yellowImage) {
					base.setColor(yellowColor);
				}

				base.setPosition(light.posX + -22, light.posY + 25);
				
				base.draw(batch);
			}
		}
	}

	public void stop() {
		// Only blocks drawing; the blink tweens keep running.
		active = false;
	}
}
