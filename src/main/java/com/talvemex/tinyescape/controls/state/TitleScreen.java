package com.talvemex.tinyescape.controls.state;

import c.a.i;

import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.j;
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
 * animated through the shared stage passed in.
 */
public class TitleScreen {
	public Scene state;
	private com.badlogic.gdx.graphics.g2d.j letterT;
	private com.badlogic.gdx.graphics.g2d.j letterI;
	private com.badlogic.gdx.graphics.g2d.j letterN;
	private com.badlogic.gdx.graphics.g2d.j letterY;
	private com.badlogic.gdx.graphics.g2d.j escapeWord;
	private TimedSprite titleLabel;
	private Widget lastFocused;
	private Widget focused;
	public float alpha = 1;
	private j tmpVector = new j();
	public j bounds = new j(0, 0, 160, 160 + 24);
	
	private GameScreen settings;
	private RenderPipeline renderer;
	private DialogBox appState;
	private i stage;
	private GameProgress game;
	private l atlas;
	private Inventory callbacks;
	private Player sound;
	private TouchControls sounds;
	private Sounds input;
	
	public TitleScreen (GameScreen settings, l atlas, RenderPipeline renderer, i stage, Sounds input,
			DialogBox appState, Inventory callbacks, Player sound, GameProgress game, TouchControls sounds) {
		this.settings = settings;
		this.renderer = renderer;
		this.stage = stage;
		this.appState = appState;
		this.callbacks = callbacks;
		this.sound = sound;
		this.game = game;
		this.sounds = sounds;
		this.input = input;
		this.atlas = atlas;

		// Sized 160 by 184, the same extent as bounds (160 by 160 + 24).
		this.background = game.atlas.a("solid");
		this.background.f(160, 184);
		this.background.a(d.a.a.s.b_2.i);
		this.background.a(0);

		this.overlay = game.atlas.a("solid");
		// Sized to the full screen; resize keeps this in step.
		this.overlay.f(d.a.a.i.b.getWidth(), d.a.a.i.b.getHeight());
		this.overlay.a(d.a.a.s.b_2.i);
		this.overlay.a(0);

		this.topBar = atlas.a("solid");
		this.topBar.a(d.a.a.s.b_2.i);
		
		this.bottomBar = atlas.a("solid");
		this.bottomBar.a(d.a.a.s.b_2.i);

	}

	/**
	 * Disposes the current scene but leaves the field set; setState clears it right after.
	 */
	public void updateState () {
		if (this.state != null) state.dispose();
	}

	public void updateState (float deltaTime) {
		if (this.state != null) state.update(deltaTime);
	}
	
	public void animateSprite (float opacity, float duration, float delay, c.a.f buttonTextures) {
		// While a widget is focused, a requested opacity below 0.4 is raised to 0.4, the level
		// setFocus uses, so a request for 0 yields 0.4.
		if (opacity < 0.4f && isFocused()) opacity = 0.4f;
		stage.a(this.background);
		c.a.d_2 tween = c.a.d_2.c(this.background, 1, duration);
		tween.d(opacity);
		if (delay > 0) tween.a(delay);
		if (buttonTextures != null) tween.a(buttonTextures);
		tween.a(stage);
		if (settings.loading) {
			tween.c(tween.g() + 1);
		}
	}

	/**
	 * Only 1, 2 and 3 create a scene; any other value leaves state null, so update, render and
	 * touch input then do nothing for the scene.
	 */
	public void setState (int nextState) {
		updateState();
		this.state = null;
		switch (nextState) {
		case 1:
		this.state = new SantaChimneyScene(settings, this, atlas, stage, input,
				appState, callbacks, sound, game, sounds);
			break;
		case 2:
		this.state = new Scene2(settings, this, atlas, stage, input,
				appState, callbacks, sound, game, sounds);
			break;
		case 3:
		this.state = new RudolphHighfiveScene(settings, this, atlas, stage, input,
				appState, callbacks, sound, game, sounds);
			break;
		}
		// Reached only when a scene was built, so the reset is never attempted on null.
		if (this.state != null) state.resetAvatarPosition();
	}

	public void resize (int width, int height) {
		if (state != null) state.resize(width, height);
		overlay.f(width, height);
	}

	public void playIntro (c.a.f buttonTextures) {
		this.letterT = atlas.a("tinyescape_t");
		this.letterT.a(GameScreen.overlayColor);
		this.letterI = atlas.a("tinyescape_i");
		this.letterI.a(GameScreen.overlayColor);
		this.letterN = atlas.a("tinyescape_n");
		this.letterN.a(GameScreen.overlayColor);
		this.letterY = atlas.a("tinyescape_y");
		this.letterY.a(GameScreen.overlayColor);
		this.escapeWord = atlas.a("tinyescape_escape");
		
		this.letterT.d(41, 160 - 66);
		this.letterT.a(0);
		this.letterI.d(48, 160 - 66);
		this.letterI.a(0);
		this.letterN.d(51, 160 - 66);
		this.letterN.a(0);
		this.letterY.d(58, 160 - 66);
		this.letterY.a(0);
		
		this.escapeWord.d(36, 160 - 90);
		this.escapeWord.a(0);

		this.titleLabel = new TimedSprite(game.assets.a("gfx/04b03.fnt", com.badlogic.gdx.graphics.g2d.b_2.class));
		this.titleLabel.a(GameScreen.overlayColor);
		this.titleLabel.a(game.getEpisodeTitle(), 0, 0);
		// The cast truncates 160 minus b before halving, so b = 101.4 gives (int) 58.6 = 58, then
		// 29.
		this.titleLabel.a((int) (160 - ((com.badlogic.gdx.graphics.g2d.d_2) this.titleLabel.c().get(0)).b) * 0.5f, 40);
		this.titleLabel.a(0);
		
		// letters fade in and drop into place one after another
		c.a.c_2 timeline = c.a.c_2.o();
		c.a.d_2 tween = c.a.d_2.c(this.letterT, 1, 0.25f);
		tween.d(1);
		timeline.a(tween);
		// Each target adds an offset to letterY.o(), read here before any tween runs, so all
		// letters share one base: T +8, I +10, N +6, Y +9.
		tween = c.a.d_2.a(this.letterT, 4, 1).d(this.letterY.o() + 8)
			.a(c.a.l.b_2.b);
		timeline.a(tween);
		tween = c.a.d_2.c(this.letterI, 1, 0.25f);
		tween.d(1);
		// Delays of 0, 0.2, 0.4 and 0.6 stagger the letters; each letter's second tween repeats
		// its delay so both start together.
		tween.a(0.2f);
		timeline.a(tween);
		tween = c.a.d_2.a(this.letterI, 4, 1).d(this.letterY.o() + 10)
			.a(c.a.l.b_2.b).a(0.2f);
		timeline.a(tween);
		tween = c.a.d_2.c(this.letterN, 1, 0.25f);
		tween.d(1);
		tween.a(0.40f);
		timeline.a(tween);
		tween = c.a.d_2.a(this.letterN, 4, 1).d(this.letterY.o() + 6)
			.a(c.a.l.b_2.b).a(0.40f);
		timeline.a(tween);
		tween = c.a.d_2.c(this.letterY, 1, 0.25f);
		tween.d(1);
		tween.a(0.60f);
		timeline.a(tween);
		tween = c.a.d_2.a(this.letterY, 4, 1).d(this.letterY.o() + 9)
			.a(c.a.l.b_2.b).a(0.60f);
		timeline.a(tween);
		tween = c.a.d_2.c(this.escapeWord, 1, 0.25f);
		tween.d(1);
		timeline.a(tween);
		tween = c.a.d_2.c(this.titleLabel, 1, 0.25f);
		tween.d(1);
		timeline.a(tween);
		timeline.a(buttonTextures);
		timeline.a(stage);
		if (settings.loading) timeline.c(timeline.g() + 1);
	}

	public void setState (final GameProgress.InputAction action) {
		if (state != null) state.onTouch(action);
	}
	
	public void setFocus (final Widget skipWidgetId, final Widget animatedWidget) {
		// Both null means clear the focus.
		if (skipWidgetId == null && animatedWidget == null) {
			if (this.lastFocused != null) this.lastFocused.visible = true;
			if (this.focused != null) {
				// Captured because this.focused is set to null below, before the end callback
				// runs.
				final Widget oldFocused = this.focused;
				stage.a(this.focused);
				c.a.c_2 timeline = c.a.c_2.o();
				c.a.d_2 tween = c.a.d_2.c(this.focused, 4, 0.2f)
						.a(c.a.l.a_2.b).d(1.1f);
				timeline.a(tween);
				tween = c.a.d_2.c(this.focused, 5, 0.2f).d(0);
				timeline.a(tween);
				timeline.a(new c.a.f() {
					@Override
					public void a(int type, c.a.a_2<?> source) {
						oldFocused.visible = false;
					}
				});
				timeline.a(stage);
				if (settings.loading) {
					timeline.c(timeline.g() + 1);
				}
			}
			// Must happen before animateSprite: with focused still set, the 0 request would be
			// raised to 0.4.
			this.focused = null;
			this.lastFocused = null;
			animateSprite(0, 0.15f, 0.05f, null);
			return;
		}
		// Either argument may be null on its own; only the non-null one is touched.
		if (skipWidgetId != null) {
			skipWidgetId.visible = false;
		}
		if (animatedWidget != null ) {
			stage.a(animatedWidget);
			animatedWidget.visible = true;
			// Centred within the 160 by 160 area, starting at scale 1.25 and alpha 0.
			animatedWidget.x = (int) ((160 - animatedWidget.getWidth()) * 0.5f);
			animatedWidget.y = (int) ((160 - animatedWidget.getHeight()) * 0.5f);
			animatedWidget.setScale(1.25f);
			animatedWidget.setAlpha(0);
			c.a.c_2 timeline = c.a.c_2.o();
			c.a.d_2 tween = c.a.d_2.c(animatedWidget, 4, 0.2f)
					.a(c.a.l.a_2.c).d(1);
			timeline.a(tween);
			tween = c.a.d_2.c(animatedWidget, 5, 0.2f).d(1);
			timeline.a(tween);
			timeline.a(stage);
			if (settings.loading) {
				timeline.c(timeline.g() + 1);
			}
		}
		this.lastFocused = skipWidgetId;
		this.focused = animatedWidget;
		// Dims to 0.4 with no delay, while clearing uses a 0.05 delay.
		animateSprite(0.4f, 0.15f, 0, null);
	}

	public void render () {
		d.a.a.u.a.b.d_2.a(this.renderer.camera, this.renderer.batch.f(), this.bounds, tmpVector);
		if (state != null) state.render(tmpVector, renderer, background);
		
		// bars closing in from the top and bottom edges
		if (alpha > 0) {
			// Each bar is alpha * 0.5 * bounds.e tall, so at alpha 1 the two bars together span
			// all of bounds.e; at alpha 0 they are skipped.
			topBar.f(this.bounds.d, alpha * 0.5f * this.bounds.e);
			topBar.d(this.bounds.b, this.bounds.c + this.bounds.e - alpha * 0.5f * this.bounds.e);
			topBar.a(renderer.batch);
			bottomBar.f(this.bounds.d, alpha * 0.5f * this.bounds.e);
			bottomBar.d(this.bounds.b, this.bounds.c);
			bottomBar.a(renderer.batch);
		}
		
		// playIntro sets all six title sprites and animateOut's callback clears all six together,
		// so checking letterT covers the rest.
		if (letterT != null) {
			renderer.batch.a(renderer.camera.f);
			letterT.a(renderer.batch);
			letterI.a(renderer.batch);
			letterN.a(renderer.batch);
			letterY.a(renderer.batch);
			escapeWord.a(renderer.batch);
			titleLabel.a(renderer.batch);
		}
	}
	
	public void fadeIn (c.a.f listener) {
		// With loading the alpha tween is dropped entirely and alpha keeps its value; only
		// the listener, if any, is scheduled.
		if (settings.loading) {
			if (listener != null) {
				c.a.a_2<?> tween = c.a.d_2.b(listener);
				tween.a(stage);
				tween.c(1);
			}
			return;
		}
		c.a.d_2 tween = c.a.d_2.c(this, 1, 0.25f);
		tween.d(1);
		if (listener != null) tween.a(listener);
		tween.a(stage);
	}
	
	public com.badlogic.gdx.graphics.g2d.j background;
	public com.badlogic.gdx.graphics.g2d.j overlay;
	private com.badlogic.gdx.graphics.g2d.j topBar;
	private com.badlogic.gdx.graphics.g2d.j bottomBar;
	
	public void animateOverlay (float opacity, float duration, float delay, c.a.f buttonTextures) {
		if (opacity < 0.4f && isFocused()) opacity = 0.4f;
		stage.a(this.overlay);
		c.a.d_2 tween = c.a.d_2.c(this.overlay, 1, duration);
		tween.d(opacity);
		if (delay > 0) tween.a(delay);
		if (buttonTextures != null) tween.a(buttonTextures);
		tween.a(stage);
		if (settings.loading) {
			tween.c(tween.g() + 1);
		}
	}

	public void animateOut() {
		c.a.c_2 timeline = c.a.c_2.o();
		c.a.d_2 tween = c.a.d_2.c(letterT, 1, 2);
		tween.d(0);
		timeline.a(tween);
		tween = c.a.d_2.c(letterI, 1, 2);
		tween.d(0);
		timeline.a(tween);
		tween = c.a.d_2.c(letterN, 1, 2);
		tween.d(0);
		timeline.a(tween);
		tween = c.a.d_2.c(letterY, 1, 2);
		tween.d(0);
		timeline.a(tween);
		tween = c.a.d_2.c(escapeWord, 1, 2);
		tween.d(0);
		timeline.a(tween);
		tween = c.a.d_2.c(titleLabel, 1, 3).d(0);
		tween.a(1.5f);
		timeline.a(tween);
		timeline.a(new c.a.f() {
			@Override
			public void a(int type, c.a.a_2<?> source) {
				// Dropping these turns off title drawing in render.
				letterT = letterI = letterN = letterY = escapeWord = null;
				titleLabel = null;
			}
		});
		timeline.a(stage);
		if (settings.loading) timeline.c(timeline.g() + 1);
	}

	public void fadeOut (c.a.f listener) {
		// Same skip rule as fadeIn: alpha is left unchanged and only the listener is scheduled.
		if (settings.loading) {
			if (listener != null) {
				c.a.a_2<?> tween = c.a.d_2.b(listener);
				tween.a(stage);
				tween.c(1);
			}
			return;
		}
		c.a.d_2 tween = c.a.d_2.c(this, 1, 0.25f);
		tween.d(0);
		if (listener != null) tween.a(listener);
		tween.a(stage);
	}
	
	public boolean isFocused() {
		return this.focused != null;
	}

	public void fadeInDefault () {
		fadeIn(null);
	}
	
	public void fadeOutDefault () {
		fadeOut(null);
	}

}
