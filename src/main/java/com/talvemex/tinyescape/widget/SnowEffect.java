/*
 * Animates falling snow with one shared sprite drawn once for each flake. act() moves each flake
 * by its own drift and fall speed, adds a small sine wobble, and respawns it at the top when it
 * drops below y 1. draw() draws flakes offset from the widget position, each with its own alpha.
 */
package com.talvemex.tinyescape.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvemex.tinyescape.game.GameUtils;
import com.talvemex.tinyescape.game.RenderPipeline;

/**
 * Simple snow flake effect
 * 
 */
public class SnowEffect extends Widget {
	private Flake[] flakes;
	private Sprite image;
	private float maxX, maxY;
	/**
	 * Number of flakes, equal to the flakes array length.
	 */
	private int count;

	public SnowEffect(TextureAtlas atlas, float x, float y, float maxX, float maxY, int flakes) {
		super("snow", x, y, true);

		this.maxX = maxX;
		this.maxY = maxY;
		count = flakes;
		
		image = atlas.createSprite("solid");
		this.flakes = new Flake[flakes];
		for (int i = 0; i < flakes; i++) {
			this.flakes[i] = new Flake();
		}
	}

	public void reset() {

	}

	public void draw(RenderPipeline pipeline) {
		if (!visible) {
			return;
		}

		SpriteBatch batch = pipeline.batch;

		for (int i = 0; i < count; i++) {
			Flake f = flakes[i];
			// One sprite serves every flake, so its position and alpha are set again before each
			// draw.
			image.setPosition(x + f.posX, y + f.posY);
			image.setAlpha(f.flakeAlpha);
			image.draw(batch);
		}
	}

	public void act(float delta) {
		// Clamping delta to 1 keeps a long frame gap from moving a flake more than one second's
		// worth.
		if (delta > 1) {
			delta = 1;
		}

		for (int i = 0; i < count; i++) {
			Flake f = flakes[i];
			f.posX += f.drift * delta;
			// This wobble is applied per frame and not scaled by delta; its sine input is posY in
			// radians.
			f.posX += Math.sin(f.posY) * 0.1f;

			f.posY -= f.fallSpeed * delta;

			if (f.posY < 1) {
				f.respawn(false);

			}
		}
	}

	private class Flake {
		public float posX, posY, drift, fallSpeed, flakeAlpha;

		public Flake() {
			respawn(true);
		}

		public void respawn(boolean start) {
			posX = GameUtils.randomFloat(0, maxX);

			// At start, heights are spread between 25 and maxY so the first flakes do not fall as
			// one row; later respawns begin at maxY.
			if (start) {
				posY = GameUtils.randomFloat(25, maxY);
			} else {
				posY = maxY;
			}

			drift = GameUtils.randomFloat(-8, 8);
			fallSpeed = GameUtils.randomFloat(5, 25);
			flakeAlpha = GameUtils.randomFloat(0.25f, 1);
		}
	}
}
