package com.talvemex.tinyescape.game;

public class Preloader {

	private c.a.i tweenManager;
	private com.badlogic.gdx.graphics.g2d.j strokeImage;
	private com.badlogic.gdx.graphics.g2d.j barImage;

	/**
	 * The bar sits 2 px right of and above the stroke, and both get the same 1.5 scale.
	 */
	public Preloader(com.badlogic.gdx.graphics.g2d.l atlasCallback, GameProgress preloaderRegion, c.a.i asset) {
		this.tweenManager = asset;
		strokeImage = atlasCallback.a("preloader_stroke");
		barImage = atlasCallback.a("preloader_bar");
		strokeImage.d(48, 88);
		strokeImage.b(1.5f);
		strokeImage.a(0f);
		barImage.a(GameScreen.overlayColor);
		barImage.d(50, 90);
		barImage.b(0, 0);
		barImage.b(1.5f);
		barImage.a(0);
		pulse();
	}

	public void pulse() {
		c.a.d_2 scale = c.a.d_2.c(barImage, 1, 0.25f);
		scale.d(1);
		scale.a(tweenManager);
		scale = c.a.d_2.c(barImage, 2, 0.25f);
		scale.d(1);
		scale.a(c.a.l.a_2.c);
		scale.a(tweenManager);
		scale = c.a.d_2.c(strokeImage, 1, 0.25f);
		scale.d(1);
		scale.a(tweenManager);
		scale = c.a.d_2.c(strokeImage, 2, 0.25f);
		scale.d(1);
		scale.a(c.a.l.a_2.c);
		scale.a(tweenManager);
	}

	/**
	 * The callback is delayed by 0.25, the length of the fade tweens.
	 */
	public void fadeOut(c.a.f callback) {
		c.a.d_2 tween = c.a.d_2.c(barImage, 2, 0.25f);
		tween.d(1.2750001f);
		tween.a(c.a.l.a_2.b);
		tween.a(tweenManager);
		tween = c.a.d_2.c(barImage, 1, 0.25f);
		tween.d(0);
		tween.a(tweenManager);
		tween = c.a.d_2.c(strokeImage, 2, 0.25f);
		tween.d(1.2750001f);
		tween.a(c.a.l.a_2.b);
		tween.a(tweenManager);
		tween = c.a.d_2.c(strokeImage, 1, 0.25f);
		tween.d(0);
		tween.a(tweenManager);
		if (callback != null) {
			c.a.a_2 delayedCall = c.a.d_2.b(callback);
			delayedCall.a(0.25f);
			((c.a.d_2) delayedCall).a(tweenManager);
		}
	}

	/**
	 * The stroke is drawn first so the bar lies on top.
	 */
	public void draw(com.badlogic.gdx.graphics.g2d.k batch, d.a.a.s.j camera, float progress) {
		batch.a(camera.f);
		strokeImage.a(batch);
		barImage.e(progress, 1);
		barImage.a(batch);
	}
}
