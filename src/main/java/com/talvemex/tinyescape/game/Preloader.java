/*
 * Shows a loading bar inside a stroke image, both animated through tween types 1 and 2 of the
 * registered Sprite accessor on the shared TweenManager. The constructor places both sprites and
 * starts fadeIn. draw is called every frame with a 0 to 1 load fraction that sets the bar's width.
 * fadeOut animates both sprites away over 0.25 s and then runs the given callback.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Preloader {

	private TweenManager tweenManager;
	private Sprite strokeImage;
	private Sprite barImage;

	public Preloader(TextureAtlas atlas, GameProgress progress, TweenManager tweenManager) {
		this.tweenManager = tweenManager;
		strokeImage = atlas.createSprite("preloader_stroke");
		barImage = atlas.createSprite("preloader_bar");
		// The stroke sits 2 px left of and below the bar, at (48, 88) against (50, 90).
		strokeImage.setPosition(48, 88);
		strokeImage.setScale(1.5f);
		// Both sprites start fully transparent; fadeIn, called at the end of the constructor,
		// tweens them in.
		strokeImage.setAlpha(0f);
		barImage.setColor(GameScreen.accentColor);
		barImage.setPosition(50, 90);
		barImage.setOrigin(0, 0);
		barImage.setScale(1.5f);
		barImage.setAlpha(0);
		fadeIn();
	}

	public void fadeIn() {
		Tween tween = Tween.to(barImage, 1, 0.25f);
		tween.target(1);
		tween.start(tweenManager);
		tween = Tween.to(barImage, 2, 0.25f);
		tween.target(1);
		tween.ease(Back.OUT);
		tween.start(tweenManager);
		tween = Tween.to(strokeImage, 1, 0.25f);
		tween.target(1);
		tween.start(tweenManager);
		tween = Tween.to(strokeImage, 2, 0.25f);
		tween.target(1);
		tween.ease(Back.OUT);
		tween.start(tweenManager);
	}

	public void fadeOut(TweenCallback callback) {
		Tween tween = Tween.to(barImage, 2, 0.25f);
		tween.target(1.2750001f);
		tween.ease(Back.IN);
		tween.start(tweenManager);
		tween = Tween.to(barImage, 1, 0.25f);
		tween.target(0);
		tween.start(tweenManager);
		tween = Tween.to(strokeImage, 2, 0.25f);
		tween.target(1.2750001f);
		tween.ease(Back.IN);
		tween.start(tweenManager);
		tween = Tween.to(strokeImage, 1, 0.25f);
		tween.target(0);
		tween.start(tweenManager);
		// The call is delayed by the tweens' 0.25 s so the callback runs once they finish; with
		// null only the animation plays.
		if (callback != null) {
			BaseTween delayedCall = Tween.call(callback);
			delayedCall.delay(0.25f);
			delayedCall.start(tweenManager);
		}
	}

	public void draw(SpriteBatch batch, OrthographicCamera camera, float progress) {
		batch.setProjectionMatrix(camera.combined);
		strokeImage.draw(batch);
		// This replaces any tweened scale with X = load fraction and Y = 1 each frame; with the
		// origin at (0, 0), a fraction of 0.5 draws the bar at half width, growing right from x
		// 50.
		barImage.setScale(progress, 1);
		barImage.draw(batch);
	}
}
