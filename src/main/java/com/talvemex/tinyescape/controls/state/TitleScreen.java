/*
 * Runs a 160-wide title view that holds at most one active scene, picked by number, and passes
 * update, resize, input and render on to that scene. Over the scene it draws its own sprites: a
 * backdrop that dims behind a focused widget, a screen-sized overlay, two letterbox bars sized by
 * the public alpha field, and the title letters. Every animation runs on the shared tween manager.
 * When game.loading is set, each animating method pushes its tween past its full duration at once,
 * so the end state and callback land immediately. While a widget is focused, both dim layers are
 * held at 0.4 or above.
 */
package com.talvemex.tinyescape.controls.state;


import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.talvemex.tinyescape.game.DialogBox;
import com.talvemex.tinyescape.game.GameProgress;
import com.talvemex.tinyescape.game.GameScreen;
import com.talvemex.tinyescape.game.Inventory;
import com.talvemex.tinyescape.game.Player;
import com.talvemex.tinyescape.game.RenderPipeline;
import com.talvemex.tinyescape.game.Sounds;
import com.talvemex.tinyescape.game.TimedSprite;
import com.talvemex.tinyescape.game.TouchControls;
import com.talvemex.tinyescape.widget.Widget;

/**
 * Holds one optional scene, fading layers, a title-letter intro and a focused-widget popup, all
 * animated through the shared tween manager passed in.
 */
public class TitleScreen {
	/**
	 * Null when no scene is active, so every forwarding method checks it first; setState is the
	 * only method here that assigns it.
	 */
	public Scene state;
	private Sprite letterT;
	private Sprite letterI;
	private Sprite letterN;
	private Sprite letterY;
	private Sprite escapeWord;
	private TimedSprite titleLabel;
	/**
	 * Widget hidden while another one is focused; clearing focus makes it visible again.
	 */
	private Widget lastFocused;
	/**
	 * Widget shown as the centered popup; isFocused is true exactly while this is non-null.
	 */
	private Widget focused;
	/**
	 * Sets the letterbox bars in render: 1 makes them cover all of bounds, and 0 skips them.
	 */
	public float alpha = 1;
	/**
	 * Reused each frame as the output of ScissorStack.calculateScissors.
	 */
	private Rectangle scissor = new Rectangle();
	/**
	 * The view area is 160 wide and 184 tall (160 plus 24).
	 */
	public Rectangle bounds = new Rectangle(0, 0, 160, 160 + 24);
	
	private GameScreen game;
	private RenderPipeline renderer;
	private DialogBox dialog;
	private TweenManager tweenManager;
	private GameProgress progress;
	private TextureAtlas atlas;
	private Inventory inventory;
	private Player player;
	private TouchControls controls;
	private Sounds sceneState;
	
	public TitleScreen (GameScreen game, TextureAtlas atlas, RenderPipeline renderer, TweenManager tweenManager, Sounds sceneState,
			DialogBox dialog, Inventory inventory, Player player, GameProgress progress, TouchControls controls) {
		this.game = game;
		this.renderer = renderer;
		this.tweenManager = tweenManager;
		this.dialog = dialog;
		this.inventory = inventory;
		this.player = player;
		this.progress = progress;
		this.controls = controls;
		this.sceneState = sceneState;
		this.atlas = atlas;

		// Taken from progress.atlas rather than the atlas argument, sized to match bounds, and
		// starting at alpha 0.
		this.background = progress.atlas.createSprite("solid");
		this.background.setSize(160, 184);
		this.background.setColor(Color.BLACK);
		this.background.setAlpha(0);

		this.overlay = progress.atlas.createSprite("solid");
		// Sized in screen pixels, not view units; resize keeps it matching the window.
		this.overlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.overlay.setColor(Color.BLACK);
		this.overlay.setAlpha(0);

		// The bars get no size here because render sets their size and position every frame from
		// alpha.
		this.topBar = atlas.createSprite("solid");
		this.topBar.setColor(Color.BLACK);
		
		this.bottomBar = atlas.createSprite("solid");
		this.bottomBar.setColor(Color.BLACK);

	}

	public void dispose () {
		if (this.state != null) state.dispose();
	}

	public void updateState (float deltaTime) {
		if (this.state != null) state.update(deltaTime);
	}
	
	/**
	 * Killing earlier background tweens lets the newest call win. For example, a request for 0
	 * while focused becomes 0.4. The tween runs on tween type 1 toward that value.
	 */
	public void animateSprite (float opacity, float duration, float delay, TweenCallback callback) {
		if (opacity < 0.4f && isFocused()) opacity = 0.4f;
		tweenManager.killTarget(this.background);
		Tween tween = Tween.to(this.background, 1, duration);
		tween.target(opacity);
		if (delay > 0) tween.delay(delay);
		if (callback != null) tween.setCallback(callback);
		tween.start(tweenManager);
		if (game.loading) {
			tween.update(tween.getFullDuration() + 1);
		}
	}

	/**
	 * The old scene is disposed before the new one is built. Any number other than 1, 2 or 3
	 * leaves no scene, and a new scene gets resetAvatarPosition right after it is built.
	 */
	public void setState (int nextState) {
		dispose();
		this.state = null;
		switch (nextState) {
		case 1:
		this.state = new SantaChimneyScene(game, this, atlas, tweenManager, sceneState,
				dialog, inventory, player, progress, controls);
			break;
		case 2:
		this.state = new Scene2(game, this, atlas, tweenManager, sceneState,
				dialog, inventory, player, progress, controls);
			break;
		case 3:
		this.state = new RudolphHighfiveScene(game, this, atlas, tweenManager, sceneState,
				dialog, inventory, player, progress, controls);
			break;
		}
		if (this.state != null) state.resetAvatarPosition();
	}

	public void resize (int width, int height) {
		if (state != null) state.resize(width, height);
		// Only the overlay follows the window size; background keeps its fixed 160 by 184.
		overlay.setSize(width, height);
	}

	/**
	 * Rebuilds all title sprites on each call and replaces earlier ones. render draws them for as
	 * long as letterT is non-null.
	 */
	public void playIntro (TweenCallback callback) {
		this.letterT = atlas.createSprite("tinyescape_t");
		this.letterT.setColor(GameScreen.accentColor);
		this.letterI = atlas.createSprite("tinyescape_i");
		this.letterI.setColor(GameScreen.accentColor);
		this.letterN = atlas.createSprite("tinyescape_n");
		this.letterN.setColor(GameScreen.accentColor);
		this.letterY = atlas.createSprite("tinyescape_y");
		this.letterY.setColor(GameScreen.accentColor);
		this.escapeWord = atlas.createSprite("tinyescape_escape");
		
		// The four letters sit on one row at y 94, and the escape word sits below them at y 70.
		this.letterT.setPosition(41, 160 - 66);
		this.letterT.setAlpha(0);
		this.letterI.setPosition(48, 160 - 66);
		this.letterI.setAlpha(0);
		this.letterN.setPosition(51, 160 - 66);
		this.letterN.setAlpha(0);
		this.letterY.setPosition(58, 160 - 66);
		this.letterY.setAlpha(0);
		
		this.escapeWord.setPosition(36, 160 - 90);
		this.escapeWord.setAlpha(0);

		// The font must already be loaded in progress.assets, because get is called directly.
		this.titleLabel = new TimedSprite(progress.assets.get("gfx/04b03.fnt", BitmapFont.class));
		this.titleLabel.setColor(GameScreen.accentColor);
		this.titleLabel.addText(progress.getEpisodeTitle(), 0, 0);
		// The cast truncates 160 minus the text width before halving, so a width of 101.4 gives
		// (int) 58.6 = 58, then 29.
		this.titleLabel.setPosition((int) (160 - this.titleLabel.getLayouts().get(0).width) * 0.5f, 40);
		this.titleLabel.setAlphas(0);
		
		// letters fade in and drop into place one after another
		Timeline timeline = Timeline.createParallel();
		Tween tween = Tween.to(this.letterT, 1, 0.25f);
		tween.target(1);
		timeline.push(tween);
		// Each target adds an offset to letterY.getY(), read here before any tween runs, so all
		// letters share one base: T +8, I +10, N +6, Y +9.
		tween = Tween.from(this.letterT, 4, 1).target(this.letterY.getY() + 8)
			.ease(Bounce.OUT);
		timeline.push(tween);
		tween = Tween.to(this.letterI, 1, 0.25f);
		tween.target(1);
		tween.delay(0.2f);
		timeline.push(tween);
		tween = Tween.from(this.letterI, 4, 1).target(this.letterY.getY() + 10)
			.ease(Bounce.OUT).delay(0.2f);
		timeline.push(tween);
		tween = Tween.to(this.letterN, 1, 0.25f);
		tween.target(1);
		tween.delay(0.4f);
		timeline.push(tween);
		tween = Tween.from(this.letterN, 4, 1).target(this.letterY.getY() + 6)
			.ease(Bounce.OUT).delay(0.4f);
		timeline.push(tween);
		tween = Tween.to(this.letterY, 1, 0.25f);
		tween.target(1);
		tween.delay(0.6f);
		timeline.push(tween);
		tween = Tween.from(this.letterY, 4, 1).target(this.letterY.getY() + 9)
			.ease(Bounce.OUT).delay(0.6f);
		timeline.push(tween);
		tween = Tween.to(this.escapeWord, 1, 0.25f);
		tween.target(1);
		timeline.push(tween);
		tween = Tween.to(this.titleLabel, 1, 0.25f);
		tween.target(1);
		timeline.push(tween);
		// The last tween to finish is letterY's drop, with a 0.6 s delay plus 1 s duration, so the
		// callback fires at 1.6 s.
		timeline.setCallback(callback);
		timeline.start(tweenManager);
		if (game.loading) timeline.update(timeline.getFullDuration() + 1);
	}

	public void onInput (final GameProgress.InputAction action) {
		// Input that arrives while no scene is active is dropped.
		if (state != null) state.onTouch(action);
	}
	
	/**
	 * Passing two nulls clears focus. Otherwise hiddenWidget is hidden, animatedWidget pops in at
	 * the center, and the backdrop dims.
	 */
	public void setFocus (final Widget hiddenWidget, final Widget animatedWidget) {
		if (hiddenWidget == null && animatedWidget == null) {
			if (this.lastFocused != null) this.lastFocused.visible = true;
			if (this.focused != null) {
				// Captured because focused is set to null below, before the timeline callback runs
				// and hides this widget.
				final Widget oldFocused = this.focused;
				tweenManager.killTarget(this.focused);
				Timeline timeline = Timeline.createParallel();
				// Over 0.2 s, tween type 4 goes to 1.1 with Back.IN and type 5 goes to 0, and then
				// the widget is hidden.
				Tween tween = Tween.to(this.focused, 4, 0.2f)
						.ease(Back.IN).target(1.1f);
				timeline.push(tween);
				tween = Tween.to(this.focused, 5, 0.2f).target(0);
				timeline.push(tween);
				timeline.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						oldFocused.visible = false;
					}
				});
				timeline.start(tweenManager);
				if (game.loading) {
					timeline.update(timeline.getFullDuration() + 1);
				}
			}
			this.focused = null;
			this.lastFocused = null;
			// focused is already null here, so the 0.4 floor does not apply and the backdrop fades
			// to 0 after a 0.05 s delay.
			animateSprite(0, 0.15f, 0.05f, null);
			return;
		}
		if (hiddenWidget != null) {
			hiddenWidget.visible = false;
		}
		if (animatedWidget != null ) {
			tweenManager.killTarget(animatedWidget);
			animatedWidget.visible = true;
			// Centered in the 160 square with truncation; a width of 101 gives (int) 29.5 = 29.
			animatedWidget.x = (int) ((160 - animatedWidget.getWidth()) * 0.5f);
			animatedWidget.y = (int) ((160 - animatedWidget.getHeight()) * 0.5f);
			// Starts at 1.25 and invisible, then type 4 settles to 1 with Back.OUT while type 5
			// rises to 1.
			animatedWidget.setScale(1.25f);
			animatedWidget.setAlpha(0);
			Timeline timeline = Timeline.createParallel();
			Tween tween = Tween.to(animatedWidget, 4, 0.2f)
					.ease(Back.OUT).target(1);
			timeline.push(tween);
			tween = Tween.to(animatedWidget, 5, 0.2f).target(1);
			timeline.push(tween);
			timeline.start(tweenManager);
			if (game.loading) {
				timeline.update(timeline.getFullDuration() + 1);
			}
		}
		// hiddenWidget may be null, which leaves nothing to restore when focus is cleared.
		this.lastFocused = hiddenWidget;
		this.focused = animatedWidget;
		// Dims the backdrop to 0.4 with no delay.
		animateSprite(0.4f, 0.15f, 0, null);
	}

	public void render () {
		// The scissor is the bounds projected through the camera and the batch transform, and the
		// scene gets it along with the background sprite.
		ScissorStack.calculateScissors(this.renderer.camera, this.renderer.batch.getTransformMatrix(), this.bounds, scissor);
		if (state != null) state.render(scissor, renderer, background);
		
		// bars closing in from the top and bottom edges
		if (alpha > 0) {
			// Each bar is alpha * 0.5 * bounds.height tall, so at alpha 1 the two bars together span
			// all of bounds.height; at alpha 0 they are skipped.
			topBar.setSize(this.bounds.width, alpha * 0.5f * this.bounds.height);
			// The top bar hangs down from the top edge. With alpha 0.5 and height 184, each bar is
			// 46 tall and the top bar starts at y 138.
			topBar.setPosition(this.bounds.x, this.bounds.y + this.bounds.height - alpha * 0.5f * this.bounds.height);
			topBar.draw(renderer.batch);
			bottomBar.setSize(this.bounds.width, alpha * 0.5f * this.bounds.height);
			bottomBar.setPosition(this.bounds.x, this.bounds.y);
			bottomBar.draw(renderer.batch);
		}
		
		if (letterT != null) {
			// Sets the batch projection to the camera's combined matrix before the title sprites
			// are drawn.
			renderer.batch.setProjectionMatrix(renderer.camera.combined);
			letterT.draw(renderer.batch);
			letterI.draw(renderer.batch);
			letterN.draw(renderer.batch);
			letterY.draw(renderer.batch);
			escapeWord.draw(renderer.batch);
			titleLabel.draw(renderer.batch);
		}
	}
	
	/**
	 * Outside loading, this tweens the screen on type 1 to 1 over 0.25 s, and the listener runs
	 * when it ends.
	 */
	public void fadeIn (TweenCallback listener) {
		// With loading the alpha tween is dropped entirely and alpha keeps its value; only
		// the listener, if any, is scheduled.
		if (game.loading) {
			if (listener != null) {
				BaseTween<?> tween = Tween.call(listener);
				tween.start(tweenManager);
				// Updating by 1 carries the call tween past its point, so the listener fires at
				// once.
				tween.update(1);
			}
			return;
		}
		Tween tween = Tween.to(this, 1, 0.25f);
		tween.target(1);
		if (listener != null) tween.setCallback(listener);
		tween.start(tweenManager);
	}
	
	public Sprite background;
	public Sprite overlay;
	private Sprite topBar;
	private Sprite bottomBar;
	
	/**
	 * Does the same as animateSprite but on the screen-sized overlay: it kills earlier overlay
	 * tweens, applies the same 0.4 floor while focused, and finishes at once during loading.
	 */
	public void animateOverlay (float opacity, float duration, float delay, TweenCallback callback) {
		if (opacity < 0.4f && isFocused()) opacity = 0.4f;
		tweenManager.killTarget(this.overlay);
		Tween tween = Tween.to(this.overlay, 1, duration);
		tween.target(opacity);
		if (delay > 0) tween.delay(delay);
		if (callback != null) tween.setCallback(callback);
		tween.start(tweenManager);
		if (game.loading) {
			tween.update(tween.getFullDuration() + 1);
		}
	}

	/**
	 * Needs playIntro to have run, because the letter sprites are used as tween targets. The
	 * letters fade over 2 s, and the label fades from 1.5 s to 4.5 s.
	 */
	public void animateOut() {
		Timeline timeline = Timeline.createParallel();
		Tween tween = Tween.to(letterT, 1, 2);
		tween.target(0);
		timeline.push(tween);
		tween = Tween.to(letterI, 1, 2);
		tween.target(0);
		timeline.push(tween);
		tween = Tween.to(letterN, 1, 2);
		tween.target(0);
		timeline.push(tween);
		tween = Tween.to(letterY, 1, 2);
		tween.target(0);
		timeline.push(tween);
		tween = Tween.to(escapeWord, 1, 2);
		tween.target(0);
		timeline.push(tween);
		tween = Tween.to(titleLabel, 1, 3).target(0);
		tween.delay(1.5f);
		timeline.push(tween);
		timeline.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// Clearing letterT is what stops render from drawing the title block.
				letterT = letterI = letterN = letterY = escapeWord = null;
				titleLabel = null;
			}
		});
		timeline.start(tweenManager);
		if (game.loading) timeline.update(timeline.getFullDuration() + 1);
	}

	/**
	 * Mirrors fadeIn with a target of 0. During loading, alpha keeps its current value and only
	 * the listener fires.
	 */
	public void fadeOut (TweenCallback listener) {
		if (game.loading) {
			if (listener != null) {
				BaseTween<?> tween = Tween.call(listener);
				tween.start(tweenManager);
				tween.update(1);
			}
			return;
		}
		Tween tween = Tween.to(this, 1, 0.25f);
		tween.target(0);
		if (listener != null) tween.setCallback(listener);
		tween.start(tweenManager);
	}
	
	/**
	 * True while a popup widget is shown; animateSprite and animateOverlay use it for their 0.4
	 * floor.
	 */
	public boolean isFocused() {
		return this.focused != null;
	}

	/**
	 * fadeIn with no listener.
	 */
	public void fadeInDefault () {
		fadeIn(null);
	}
	
	/**
	 * fadeOut with no listener.
	 */
	public void fadeOutDefault () {
		fadeOut(null);
	}

}
