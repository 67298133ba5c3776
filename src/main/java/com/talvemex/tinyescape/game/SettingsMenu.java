package com.talvemex.tinyescape.game;

import com.talvemex.tinyescape.controls.state.TitleScreen;

/**
 * The settings menu with reset options and language toggles 
 */
public class SettingsMenu
{
	/** The screen we're running on */
	private GameScreen app;
	
	/** Tween manager running the menu animations */
	private c.a.i stage;
	
	/** Access to the game state itself */
	private GameProgress game;
	
	/**
	 * Title position; the title rests at titleY when shown and at titleY + 5 when hidden.
	 */
	private float titleX, titleY;
	
	private TouchControls screenCallbacks;
	
	//Sprites
	/** EN label */
	private com.badlogic.gdx.graphics.g2d.j enLabel;
	
	/** NL label */
	private com.badlogic.gdx.graphics.g2d.j nlLabel;
	
	/** Sound on label */
	private com.badlogic.gdx.graphics.g2d.j soundOnLabel;
	
	/** Sound off label */
	private com.badlogic.gdx.graphics.g2d.j soundOffLabel;
	
	/** Yes button */
	private com.badlogic.gdx.graphics.g2d.j yesLabel;
	
	/** yes bounds */
	private com.badlogic.gdx.math.j yesBounds;
	
	/** No button */
	private com.badlogic.gdx.graphics.g2d.j noLabel;
	
	/** no bounds */
	private com.badlogic.gdx.math.j noBounds;
	
	/** Back button if message is shown */
	private com.badlogic.gdx.graphics.g2d.j backLabel;
	
	/** back bounds */
	private com.badlogic.gdx.math.j backBounds;
	
	/** reset bounds */
	private com.badlogic.gdx.math.j resetBounds;
	
	/** EN bounds */
	private com.badlogic.gdx.math.j enBounds;
	
	/** NL bounds */
	private com.badlogic.gdx.math.j nlBounds;
	
	/** Sound on bounds */
	private com.badlogic.gdx.math.j soundOnBounds;
	
	/** Sound off bounds */
	private com.badlogic.gdx.math.j soundOffBounds;
	
	private com.badlogic.gdx.graphics.g2d.j enFader;
	
	private com.badlogic.gdx.graphics.g2d.j nlFader;
	
	private com.badlogic.gdx.graphics.g2d.j soundOnFader;
	
	private com.badlogic.gdx.graphics.g2d.j soundOffFader;
	
	//Labels
	/** The language label */
	private com.badlogic.gdx.graphics.g2d.j languageEnLabel;
	
	/** The label with the question if sound should be enabled */
	private com.badlogic.gdx.graphics.g2d.j soundLabel;
	
	/**  Confirm reset question */
	private com.badlogic.gdx.graphics.g2d.j confirmLabel;
	
	/** Hint confirm question */
	private com.badlogic.gdx.graphics.g2d.j hintLabel;
	
	/** Reset button */
	private com.badlogic.gdx.graphics.g2d.j resetLabel;
	
	/** Loading ad text */
	private com.badlogic.gdx.graphics.g2d.j loadingAdLabel;
	
	/** Title */
	private TimedSprite titleLabel;
	
	/** Copyright info */
	private com.badlogic.gdx.graphics.g2d.j copyrightLabel;
	
	/** Progress time label */
	public ClockDisplay progressBar;
	
	/** Message label that may cover all the remaining texts and should be cleared when done */
	private TimedSprite messageLabel;
	
	/** Did the hint request report that it was loading? */
	private boolean resetRequested = false;
	
	/** Did someone confirm to receive a hint and now need to show the ad? */
	private boolean showingMessage = false;
	
	private DialogBox callback;
	
	private TitleScreen stateListener;
	
	//Callbacks
	private c.a.f onSettingsClosed;
	private c.a.f onHideDone;
	private c.a.f onConfirmHidden;
	private c.a.f onSettingsHidden;
	private c.a.f onFadeEnd;
	
	//State
	/** Is the settings menu shown? */
	public boolean enabled = false;
	
	/** Are we showing the confirm mode or not? */
	public boolean confirmMode = false;
	
	/** Is an animation running? */
	public boolean busy = false;

	/** Is the hint confirm shown instead of the reset confirm? */
	public boolean confirmPending;
	
	/**
	 * Creates and prepares the settings menu ready to be called
	 * */
	public SettingsMenu ( GameScreen app, final GameProgress game, c.a.i stage, RenderPipeline renderer )
	{
		//Save objects
		this.app = app;
		this.game = game;
		this.stage = stage;
		
		com.badlogic.gdx.graphics.g2d.l atlas = game.atlas;
		
		//Progress clock
		progressBar = new ClockDisplay( atlas, 0, 0, 5, 0 );
		
		titleLabel = new TimedSprite ( game.assets.a("gfx/04b03.fnt", com.badlogic.gdx.graphics.g2d.b_2.class) );
		titleLabel.a(GameScreen.overlayColor);
		titleLabel.a(game.getWindowTitle(), 0, 0);
		
		//Center using the measured text size
		titleX = ( (int)( 160f - titleLabel.c().get(0).b ) ) * .5f;
		// With a measured size of 75 by 10, titleX = 85 * .5 = 42.5 and titleY = 179. The int cast
		// happens before halving, so half units can remain.
		titleY =  ( 184f - titleLabel.c().get(0).c)  + 5 ;

		titleLabel.a(titleX, titleY + 5 );
		titleLabel.a(0);
		
		copyrightLabel = atlas.a("copyright");
		com.badlogic.gdx.graphics.g2d.j copy = copyrightLabel;
		copy.d( 80 - (int)(copy.m() * 0.5f), 0 );
		copyrightLabel.a(0);
		copyrightLabel.b(1.5f);
		
		nlLabel = atlas.a("btn_nl");
		com.badlogic.gdx.graphics.g2d.j nl = nlLabel;
		nl.d( 75 - nl.m(), 111 );
		nlLabel.a(0);
		
		nlFader = atlas.a("btn_fader");
		nlFader.d( nlLabel.n(), nlLabel.o() );
		nlFader.a(0);
		
		enLabel = atlas.a("btn_en");
		enLabel.d( 85, 111 );
		enLabel.a(0);
		
		enFader = atlas.a("btn_fader");
		enFader.d( enLabel.n(), enLabel.o() );
		enFader.a(0);
		
		soundOnLabel = atlas.a("btn_enabled");
		com.badlogic.gdx.graphics.g2d.j on = soundOnLabel;
		on.d( 75 - on.m(), 76 );
		soundOnLabel.a(0);
		
		soundOnFader = atlas.a("btn_fader");
		soundOnFader.d( soundOnLabel.n(), soundOnLabel.o() );
		soundOnFader.a(0);
		
		soundOffLabel = atlas.a("btn_disabled");
		soundOffLabel.d( 85, 76 );
		soundOffLabel.a(0);
		
		soundOffFader = atlas.a("btn_fader");
		soundOffFader.d( soundOffLabel.n(), soundOffLabel.o() );
		soundOffFader.a(0);
		
		yesLabel = atlas.a("btn_enabled");
		yesLabel.d( 75 - soundOnLabel.m(), 80 );
		yesLabel.a(0);
		
		noLabel = atlas.a("btn_disabled");
		noLabel.d( 85, 80 );
		noLabel.a(0);
		
		//Callbacks
		onHideDone = new c.a.f()
		{
			// Runs once the reset question has gone after No, bringing the main menu back.
			@Override public void a(int type, c.a.a_2<?> source)
			{
				busy = false;
				
				animateMain();
			}
		};
		onSettingsClosed = new c.a.f()
		{
			// End of a full close. messageLabel is dropped only here, after its fade has played.
			@Override public void a(int type, c.a.a_2<?> source)
			{
				enabled = false;
				confirmPending = false;
				busy = false;
				
				//Remove the message as well
				messageLabel = null;
			}
		};
		onConfirmHidden = new c.a.f()
		{
			@Override public void a(int type, c.a.a_2<?> source)
			{
				busy = false;
				confirmPending = false;
				
				//Now that the main settings menu is hidden, show the confirm mode
				animateConfirm();
			}
		};
		// End of confirmReset: once the overlay reaches 1, the level is set up again.
		onSettingsHidden = new c.a.f()
		{
			@Override public void a(int type, c.a.a_2<?> source)
			{
				enabled = false;
				confirmPending = false;
				busy = false;
				
				//Set this level
				app.initLevel( true );
			}
		};
		onFadeEnd = new c.a.f()
		{
			@Override public void a(int type, c.a.a_2<?> source)
			{
				//Not busy anymore
				busy = false;
			}
		};
		
		// These placements replace the ones made above. Each fader takes its label's coordinates
		// at the moment of the call, so it has to be re-aligned after its label moves.
		nlLabel.d(59f,106);
	    nlFader.d( nlLabel.n(), nlLabel.o() );
		enLabel.d(85,106);
	    enFader.d( enLabel.n(), enLabel.o() );
	    soundOnLabel.d(59,71);
	    soundOnFader.d( soundOnLabel.n(), soundOnLabel.o() );
	    soundOffLabel.d(85,71);
	    soundOffFader.d( soundOffLabel.n(), soundOffLabel.o() );
	    yesLabel.d(59,80);
	    noLabel.d(85,80);
	    
	    //Remember bounds
		nlBounds = nlLabel.f();
		nlLabel.b(1.5f);
		enBounds = enLabel.f();
		enLabel.b(1.5f);
		soundOnBounds = soundOnLabel.f();
		soundOnLabel.b(1.5f);
		soundOffBounds = soundOffLabel.f();
		soundOffLabel.b(1.5f);
		yesBounds = yesLabel.f();
		yesLabel.b(1.5f);
		noBounds = noLabel.f();
		noLabel.b(1.5f);
	}
	
	/**
	 * Animate the removal of the reset confirm dialog and run a callback once we're done
	 * */
	private void animateHide( c.a.f done )
	{
		confirmMode = false;
		confirmPending = false;
		busy = true;
		
		stage.a( confirmLabel );
		stage.a( yesLabel );
		stage.a( noLabel );
		
		c.a.d_2 confirmFade = c.a.d_2.c( confirmLabel, 1, 0.25f );
		confirmFade.d( 0 );
		confirmFade.a(stage);
		c.a.d_2 confirmScale = c.a.d_2.c( confirmLabel, 2, 0.25f );
		confirmScale.d( 1.5f );
		confirmScale.a( c.a.l.a_2.b );
		confirmScale.a(stage);
		
		c.a.d_2 yesFade = c.a.d_2.c( yesLabel, 1, 0.25f );
		yesFade.d( 0 );
		yesFade.a(stage);
		c.a.d_2 yesScale = c.a.d_2.c( yesLabel, 2, 0.25f );
		yesScale.d( 1.5f );
		yesScale.a( c.a.l.a_2.b );
		yesScale.a(stage);
		
		c.a.d_2 noFade = c.a.d_2.c( noLabel, 1, 0.25f );
		noFade.d( 0 );
		noFade.a(stage);
		c.a.d_2 noScale = c.a.d_2.c( noLabel, 2, 0.25f );
		noScale.d( 1.5f );
		noScale.a( c.a.l.a_2.b );
		noScale.a(stage);
		
		//Enable the main controls if we're hiding the entire settings menu
		if( done == onSettingsClosed )
			screenCallbacks.showControls(true);
		
		// Both calls are queued at 0.25, the length of every tween here. With done null only busy
		// is cleared.
		c.a.a_2 fade = c.a.d_2.b(onFadeEnd);
		fade.a(0.25f);
		((c.a.d_2)fade).a(stage);
		
		//Run the given callback once the animation is done
		if( done != null )
		{
			c.a.a_2 doneTween = c.a.d_2.b(done);
			doneTween.a(0.25f);
			((c.a.d_2)doneTween).a(stage);
		}
	}
	
	private void switchLanguage( GameProgress.Language lang )
	{
		//Apply & prepare
		game.setLanguage(lang);

		applyLanguageLabels(lang,true);
		
		//Toggle
		stage.a( enLabel );
		stage.a( nlLabel );
		
		c.a.d_2 nlfade = c.a.d_2.c( enLabel, 1, 0.25f );
		// The chosen language ends at 1 on both tweens and the other at 0.25 and 0.85, the same
		// targets animateMain uses, so a toggle and a reopen agree.
		nlfade.d( lang == GameProgress.Language.EN ? 1 : 0.25f );
		nlfade.a(stage);
		c.a.d_2 nlscale = c.a.d_2.c( enLabel, 2, 0.25f );
		nlscale.d( lang == GameProgress.Language.EN ? 1 : 0.85f );
		c.a.l.a_2 ease = c.a.l.a_2.d;
		ease.b(8);
		nlscale.a(ease);
		nlscale.a(stage);
		
		nlfade = c.a.d_2.c( nlLabel, 1, 0.25f );
		nlfade.d( lang == GameProgress.Language.NL ? 1 : 0.25f );
		nlfade.a(stage);
		nlscale = c.a.d_2.c( nlLabel, 2, 0.25f );
		nlscale.d( lang == GameProgress.Language.NL ? 1 : 0.85f );
		ease = c.a.l.a_2.d;
		ease.b(8);
		nlscale.a(ease);
		nlscale.a(stage);
	}

	/**
	 * Animate the removal of the main settings menu and run a callback once we're done
	 * */
	private void animateHideMain( c.a.f done )
	{
		GameProgress.Language lang = game.getLanguage();
		boolean sound = game.getSoundEnabled();
		
		screenCallbacks.showMore();
		
		// enabled and confirmMode are left as they are; the done callback decides what follows.
		busy = true;
		
		stage.a( languageEnLabel );
		stage.a( nlFader );
		stage.a( nlLabel );
		stage.a( enFader );
		stage.a( enLabel );
		stage.a( soundLabel );
		stage.a( soundOnFader );
		stage.a( soundOnLabel );
		stage.a( soundOffFader );
		stage.a( soundOffLabel );
		stage.a( resetLabel );
		stage.a( titleLabel );
		stage.a( copyrightLabel );
		stage.a( progressBar );
		
		float time = 0.25f;
		
		c.a.d_2 btnFade = c.a.d_2.c( languageEnLabel, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		c.a.d_2 btnScale = c.a.d_2.c( languageEnLabel, 2, time );
		btnScale.d( 1.5f );
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);

		btnFade = c.a.d_2.c( nlFader, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		
		btnFade = c.a.d_2.c( nlLabel, 1, time );
		btnFade.d( 0);
		btnFade.a(stage);
		btnScale = c.a.d_2.c( nlLabel, 2, time );
		// Hidden targets keep the selected/unselected ratio: the unselected option goes to 0.85 *
		// 1.5 = 1.275 and the selected one to 1.5; animateMain brings them back to 0.85 and 1.
		btnScale.d( (lang == GameProgress.Language.NL ? 1 : 0.85f ) * 1.5f); //The scale factor is 1 for the selected option and 0.85 for the other
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);

		btnFade = c.a.d_2.c( enFader, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);

		btnFade = c.a.d_2.c( enLabel, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( enLabel, 2, time );
		btnScale.d( (lang == GameProgress.Language.EN ? 1 : 0.85f ) * 1.5f );
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);

		btnFade = c.a.d_2.c( soundLabel, 1, 0.25f );
		btnFade.d( 0 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( soundLabel, 2, time  );
		btnScale.d( 1.5f );
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);
		
		btnFade = c.a.d_2.c( soundOnFader, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		
		btnFade = c.a.d_2.c( soundOnLabel, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( soundOnLabel, 2,time );
		btnScale.d( (sound ? 1 : 0.85f ) * 1.5f );
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);
		
		btnFade = c.a.d_2.c( soundOffFader, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);

		btnFade = c.a.d_2.c( soundOffLabel, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( soundOffLabel, 2, time );
		btnScale.d( (sound ? 0.85f : 1 ) * 1.5f );
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);

		//The reset button by itself
		btnFade = c.a.d_2.c( resetLabel, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( resetLabel, 2, time );
		btnScale.d( 1.5f );
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);
		
		//Title
		btnFade = c.a.d_2.c( titleLabel, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( titleLabel, 2, time );
		// The title's type-2 tween ends at titleY + 5 here and at titleY in animateMain, not at a
		// factor like the other labels; titleY + 5 is also where the constructor places it.
		btnScale.d( titleY + 5 );
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);
		
		btnFade = c.a.d_2.c( copyrightLabel, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( copyrightLabel, 2, time );
		btnScale.d( 1.5f );
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);
		
		btnFade = c.a.d_2.c( progressBar, 1, time );
		btnFade.d( 0 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( progressBar, 2, time );
		// The progress bar uses 5 when hidden and 3 when shown in animateMain, not the 1.5 and 1
		// pair the labels use.
		btnScale.d( 5 );
		btnScale.a( c.a.l.a_2.b );
		btnScale.a(stage);

		//Enable the main controls if we're hiding the entire settings menu
		if( done == onSettingsClosed )
			screenCallbacks.showControls(true);
		
		c.a.a_2 fade = c.a.d_2.b(onFadeEnd);
		fade.a(0.25f);
		((c.a.d_2)fade).a(stage);
		
		//Run the given callback once the animation is done
		if( done != null )
		{
			c.a.a_2 doneTween = c.a.d_2.b(done);
			doneTween.a(0.25f);
			((c.a.d_2)doneTween).a(stage);
		}
	}
	
	private void animateSound( boolean enabled )
	{
		game.setSoundEnabled( enabled );
		  
		//Toggle
		stage.a( soundOnLabel );
		stage.a( soundOffLabel );
		  
		c.a.d_2 soundfade = c.a.d_2.c( soundOnLabel, 1, 0.25f );
		// On and off mirror each other: the chosen one ends at 1 and 1, the other at 0.25 and
		// 0.85, as in animateMain.
		soundfade.d( enabled ? 1 : 0.25f );
		soundfade.a(stage);
		c.a.d_2 soundscale = c.a.d_2.c( soundOnLabel, 2, 0.25f );
		soundscale.d( enabled ? 1 : 0.85f );
		c.a.l.a_2 ease = c.a.l.a_2.d;
		ease.b(8);
		soundscale.a(ease);
		soundscale.a(stage);
		
		soundfade = c.a.d_2.c( soundOffLabel, 1, 0.25f );
		soundfade.d( enabled ? 0.25f : 1 );
		soundfade.a(stage);
		soundscale = c.a.d_2.c( soundOffLabel, 2, 0.25f );
		soundscale.d( enabled ? 0.85f : 1 );
		ease = c.a.l.a_2.d; 
		ease.b(8);
		soundscale.a(ease);
		soundscale.a(stage);
	}

	/**
	 * Animate showing the confirmation message! 'Are you sure you want to reset?' And the yes/no options
	*/
	private void animateConfirm()
	{
		// Called only from onConfirmHidden. confirmPending false marks this as the reset question,
		// not the hint one.
		confirmMode = true;
		confirmPending = false;
		busy = true;

		stage.a( confirmLabel );
		stage.a( yesLabel );
		stage.a( noLabel );

		c.a.d_2 confirmFade = c.a.d_2.c( confirmLabel, 1, 0.25f );
		confirmFade.d( 1 );
		confirmFade.a(stage);
		c.a.d_2 confirmScale = c.a.d_2.c( confirmLabel, 2, 0.25f );
		confirmScale.d( 1 );
		confirmScale.a( c.a.l.a_2.c );
		confirmScale.a(stage);
		
		c.a.d_2 yesFade = c.a.d_2.c( yesLabel, 1, 0.25f );
		yesFade.d( 1);
		yesFade.a(stage);
		c.a.d_2 yesScale = c.a.d_2.c( yesLabel, 2, 0.25f );
		yesScale.d( 1 );
		yesScale.a( c.a.l.a_2.c );
		yesScale.a(stage);
		
		c.a.d_2 noFade = c.a.d_2.c( noLabel, 1, 0.25f );
		noFade.d( 1 );
		noFade.a(stage);
		c.a.d_2 noScale = c.a.d_2.c( noLabel, 2, 0.25f );
		noScale.d( 1 );
		noScale.a( c.a.l.a_2.c );
		noScale.a(stage);
		
		c.a.a_2 fade = c.a.d_2.b(onFadeEnd);
		fade.a(0.25f);
		((c.a.d_2)fade).a(stage);
	}

	private void animateMain()
	{
		GameProgress.Language lang = game.getLanguage();
		boolean sound = game.getSoundEnabled();

		screenCallbacks.hideMore();

		busy = true;

		stage.a( languageEnLabel );
		stage.a( nlFader );
		stage.a( nlLabel );
		stage.a( enFader );
		stage.a( enLabel );
		stage.a( soundLabel );
		stage.a( soundOnFader );
		stage.a( soundOnLabel );
		stage.a( soundOffFader );
		stage.a( soundOffLabel );
		stage.a( resetLabel );
		stage.a( titleLabel );
		stage.a( copyrightLabel );
		stage.a( progressBar );

		float time = 0.25f;

		c.a.d_2 btnFade = c.a.d_2.c( languageEnLabel, 1, time );
		btnFade.d( 1 );
		btnFade.a(stage);
		c.a.d_2 btnScale = c.a.d_2.c( languageEnLabel, 2, time );
		btnScale.d( 1 );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		btnFade = c.a.d_2.c( nlFader, 1, time );
		btnFade.d( 1 );
		btnFade.a(stage);

		btnFade = c.a.d_2.c( nlLabel, 1, time );
		btnFade.d( lang == GameProgress.Language.NL ? 1 : .25f );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( nlLabel, 2, time );
		btnScale.d( lang == GameProgress.Language.NL ? 1 : .85f );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		btnFade = c.a.d_2.c( enFader, 1, time );
		btnFade.d( 1 );
		btnFade.a(stage);

		btnFade = c.a.d_2.c( enLabel, 1, time );
		btnFade.d( lang == GameProgress.Language.EN ? 1 : .25f );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( enLabel, 2, time );
		btnScale.d( lang == GameProgress.Language.EN ? 1 : .85f );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		btnFade = c.a.d_2.c( soundLabel, 1, 0.25f );
		btnFade.d( 1 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( soundLabel, 2, time  );
		btnScale.d( 1 );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		btnFade = c.a.d_2.c( soundOnFader, 1, time );
		btnFade.d( 1 );
		btnFade.a(stage);

		btnFade = c.a.d_2.c( soundOnLabel, 1, time );
		btnFade.d( sound ? 1 : 0.25f );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( soundOnLabel, 2,time );
		btnScale.d( sound ? 1 : .85f );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		btnFade = c.a.d_2.c( soundOffFader, 1, time );
		btnFade.d( 1 );
		btnFade.a(stage);

		btnFade = c.a.d_2.c( soundOffLabel, 1, time );
		btnFade.d( sound ? 0.25f : 1 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( soundOffLabel, 2,time );
		btnScale.d( sound ? .85f : 1 );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		//The reset button by itself
		btnFade = c.a.d_2.c( resetLabel, 1, time );
		btnFade.d( 1 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( resetLabel, 2, time );
		btnScale.d( 1 );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		//Title
		btnFade = c.a.d_2.c( titleLabel, 1, time );
		btnFade.d( 1 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( titleLabel, 2, time );
		btnScale.d( titleY );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		btnFade = c.a.d_2.c( copyrightLabel, 1, time );
		btnFade.d( 1 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( copyrightLabel, 2, time );
		//Scale to normal
		btnScale.d( 1 );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		//Progress
		btnFade = c.a.d_2.c( progressBar, 1, time );
		btnFade.d( 1 );
		btnFade.a(stage);
		btnScale = c.a.d_2.c( progressBar, 2, time );
		btnScale.d( 3 );
		btnScale.a( c.a.l.a_2.c );
		btnScale.a(stage);

		//Not busy anymore after this time
		c.a.a_2 fade = c.a.d_2.b(onFadeEnd);
		fade.a(0.25f);
		((c.a.d_2)fade).a(stage);

		//Enable the main controls if need be
		screenCallbacks.setControlsVisible(true);
	}
	
	/**
	 * Close the hint confirm dialog, any shown message and the settings menu
	 * */
	public void showResetConfirm()
	{
		confirmMode = false;
		confirmPending = false;
		busy = true;
		
		//Restore the settings and more buttons
		screenCallbacks.showSettings();
		screenCallbacks.showMore();
		
		stage.a( hintLabel );
		stage.a( yesLabel );
		stage.a( noLabel );
		
		c.a.d_2 confirmFade = c.a.d_2.c( hintLabel, 1, 0.25f );
		confirmFade.d( 0 );
		confirmFade.a(stage);
		c.a.d_2 confirmScale = c.a.d_2.c( hintLabel, 2, 0.25f );
		confirmScale.d( 1.5f );
		confirmScale.a( c.a.l.a_2.b );
		confirmScale.a(stage);
		
		c.a.d_2 yesFade = c.a.d_2.c( yesLabel, 1, 0.25f );
		yesFade.d( 0 );
		yesFade.a(stage);
		c.a.d_2 yesScale = c.a.d_2.c( yesLabel, 2, 0.25f );
		yesScale.d( 1.5f );
		yesScale.a( c.a.l.a_2.b );
		yesScale.a(stage);
		
		c.a.d_2 noFade = c.a.d_2.c( noLabel, 1, 0.25f );
		noFade.d( 0 );
		noFade.a(stage);
		c.a.d_2 noScale = c.a.d_2.c( noLabel, 2, 0.25f );
		noScale.d( 1.5f );
		noScale.a( c.a.l.a_2.b );
		noScale.a(stage);
		
		//Was a message shown as well? Hide it
		if( messageLabel != null )
		{
			c.a.d_2 messageFade = c.a.d_2.c( messageLabel, 1, 0.25f );
			messageFade.d( 0 );
			messageFade.a(stage);
		
			c.a.d_2 backFade = c.a.d_2.c( backLabel, 1, 0.25f );
			backFade.d( 0 );
			backFade.a(stage);
			c.a.d_2 backScale = c.a.d_2.c( backLabel, 2, 0.25f );
			backScale.d( 1.5f );
			backScale.a( c.a.l.a_2.b );
			backScale.a(stage);
		}
		
		//Fade out the overlay
		if( stateListener != null )
			stateListener.animateOverlay(0, 0.25f, 0,null);
		
		//Enable the main controls
		screenCallbacks.showControls(true);
		
		c.a.a_2 fade = c.a.d_2.b(onSettingsClosed);
		fade.a(0.25f);
		((c.a.d_2)fade).a(stage);
	}

	public void onTouch( float x, float y )
	{
		if( !enabled )
			return;

		//Which button was touched?
		if( confirmMode )
		{
			//If a message is being shown, just check if 'go back' was pressed
			if( messageLabel != null )
			{
				//Go back?
				if( backBounds.a( x, y ) )
				{
					game.playSound( "settings_btn" );

					//Close the dialog
					showResetConfirm();
				}

				//The message is static, don't allow other buttons
				return;
			}

			//Yes
			else if( yesBounds.a( x, y ) )
			{
				// confirmPending tells the two dialogs apart: true means the hint question from
				// openConfirm is up, so Yes requests a hint; false means the reset question from
				// animateConfirm, so Yes resets the game through confirmReset.
				if( confirmPending )
				{
					game.playSound( "settings_btn" );

					//Request the hint and show it as a message
					resetRequested = false;
					showingMessage = true;

					app.getListener().setSecondListener( new GameUtils.Listener()
					{
						@Override public void onShow()
						{
							// resetRequested is set only by onResume, so a hint that reported
							// loading first is fetched with false, the same as after a failure; a
							// success with no loading report passes true.
							showMessage( game.getHint( !resetRequested ) );
						}

						@Override public void onHide()
						{
							showMessage( game.getHint( false ) );
						}

						@Override public void onPause()
						{
						}

						@Override public void onResume()
						{
							//Loading
							resetRequested = true;
						}
					} );
				}
				else
					confirmReset();
			}
			else if( noBounds.a( x, y ) )
			{
				game.playSound( "settings_btn" );

				//Back to the main settings menu
				if( !confirmPending )
					animateHide( onHideDone );

					//Close the hint dialog
				else
					showResetConfirm();
			}
		}
		else if( enBounds.a( x, y ) )
		{
			game.playSound( "settings_btn" );
			switchLanguage( GameProgress.Language.EN );
		}
		else if( nlBounds.a( x, y ) )
		{
			game.playSound( "settings_btn" );
			switchLanguage( GameProgress.Language.NL );
		}
		else if( soundOnBounds.a( x, y ) )
		{
			animateSound( true );
			game.playSound( "settings_btn" );
		}
		else if( soundOffBounds.a( x, y ) )
		{
			animateSound( false );
		}
		else if( resetBounds.a( x, y ) )
		{
			game.playSound( "settings_btn" );

			// confirmMode stays false until onConfirmHidden runs animateConfirm after the hide, so
			// for those 0.25 seconds a touch still reaches the main buttons.
			animateHideMain( onConfirmHidden );
			screenCallbacks.hideMore();
		}
	}
	
	/**
	 * Sets the touch controls that are shown and hidden along with this menu
	 * */
	public void setScreenCallbacks( TouchControls screenCallbacks )
	{
		// Set this before opening, touching or animating, since those use screenCallbacks without
		// a null check; applyLanguageLabels is the only method that checks it.
		this.screenCallbacks = screenCallbacks;
	}
	
	/**
	 * Apply a language to all language specific labels
	 * */
	public void applyLanguageLabels( GameProgress.Language lang, boolean listener )
	{
		// Call this with EN or NL before render or any animation, since those read the labels
		// assigned here. Any other value leaves the earlier labels in place, and before the first
		// call they are null.
		com.badlogic.gdx.graphics.g2d.l atlas = game.atlas;

		//Update all language
		if( lang == GameProgress.Language.EN )
		{
			languageEnLabel = atlas.a( "language_en" );
			soundLabel = atlas.a( "sound_en" );
			confirmLabel = atlas.a( "confirm_en" );
			hintLabel = atlas.a( "hint_en" );
			resetLabel = atlas.a( "btn_reset_en" );
			backLabel = atlas.a( "btn_back_en" );
			loadingAdLabel = atlas.a( "loadingad_en" );
		}
		else if( lang == GameProgress.Language.NL )
		{
			languageEnLabel = atlas.a( "language_nl" );
			soundLabel = atlas.a( "sound_nl" );
			confirmLabel = atlas.a( "confirm_nl" );
			hintLabel = atlas.a( "hint_nl" ); 
			resetLabel = atlas.a( "btn_reset_nl" );
			backLabel = atlas.a( "btn_back_nl" );
			loadingAdLabel = atlas.a( "loadingad_nl" );
		}

		//Apply position again
		languageEnLabel.d( (int)( ( 160 -languageEnLabel.m()) * .5f), 127);
		soundLabel.d( (int)( ( 160 -soundLabel.m()) * .5f), 92 );
		confirmLabel.d( (int)( ( 160 -confirmLabel.m()) * .5f), 102);
		hintLabel.d( (int)( ( 160 -hintLabel.m()) * .5f), 102);
		resetLabel.d( (int)( ( 160 -resetLabel.m()) * .5f), 47);
		loadingAdLabel.d( (int)( ( 160 -loadingAdLabel.m()) * .5f), (int)( ( 184 -loadingAdLabel.h()) * .5f) );
		backLabel.d( (int)( ( 160 -backLabel.m()) * .5f),  yesLabel.o() + 1);
		// backBounds is taken on every call because the back label is replaced each time.
		backBounds = backLabel.f();

		if( !enabled )
		{
			languageEnLabel.a(0);
			languageEnLabel.b(1.5f);
			soundLabel.a(0);
			soundLabel.b(1.5f);
			resetLabel.a(0);
			// resetBounds is only taken while the menu is closed, so a language switch from inside
			// the open menu keeps the previous reset area.
			resetBounds = resetLabel.f();
			resetLabel.b(1.5f);
		}
		if( !confirmMode )
		{
			confirmLabel.a(0);
			confirmLabel.b(1.5f);
			hintLabel.a(0);
			hintLabel.b(1.5f);
		}

		//Update string
		if( callback != null && listener )
			callback.restartText();

		//Update controls
		if( screenCallbacks != null )
			screenCallbacks.applyLanguage(lang);
	}

	public void setStateListener( TitleScreen listener )
	{
		stateListener = listener;
	}

	/**
	 * Render the settings menu
	 * */
	public void render( RenderPipeline renderer )
	{
		// While closed nothing is drawn, including the progress bar.
		if( !enabled )
			return;
		
		com.badlogic.gdx.graphics.g2d.k batch = renderer.batch;

		com.badlogic.gdx.graphics.g2d.j lastLabel;
		
		//Are we in display 'loading ad' mode?
		if( showingMessage )
			lastLabel = loadingAdLabel;
		
		else //Otherwise, show the settings menu
		{
			nlFader.b( nlLabel.k() );
			nlFader.a(batch);
			enFader.b( enLabel.k() );
			enFader.a(batch);
			soundOnFader.b( soundOnLabel.k() );
			soundOnFader.a(batch);
			soundOffFader.b( soundOffLabel.k() );
			soundOffFader.a(batch);
			
			languageEnLabel.a(batch);
			nlLabel.a(batch);
			enLabel.a(batch);
			soundLabel.a(batch);
			soundOnLabel.a(batch);
			soundOffLabel.a(batch);
			resetLabel.a(batch);
			confirmLabel.a(batch);
			hintLabel.a(batch);
			titleLabel.a(batch);
			copyrightLabel.a(batch);
			
			//Is a message shown?
			if( messageLabel != null )
			{
				messageLabel.a(batch);
				
				// While a message is up, the back button replaces yes/no, matching onTouch, which
				// then checks backBounds only.
				lastLabel = backLabel;
			}
			else
			{
				//Yes / No for the last phase
				yesLabel.a(batch);
				lastLabel = noLabel;
			}
		}
		
		//Draw the last label
		lastLabel.a(batch);
			
		long time = game.getElapsedTime();

		progressBar.setTime( time );
		// Centered across 160 units and placed 10 below 184, using the scaled size; width 40 and
		// height 8 at scale 3 give (20, 150).
		progressBar.setPosition( ( 160  - progressBar.width * progressBar.scale  ) * .5f, 
			( 184   - (progressBar.height * progressBar.scale) )  - 10 );

		progressBar.draw(renderer);
	}
	
	/**
	 * Show a message in place of the hint question
	 * */
	public void showMessage( String message )
	{
		// Clearing this ends the loading-only view in render, so the new message and the back
		// button are drawn instead.
		showingMessage = false;
		messageLabel = new TimedSprite ( game.assets.a("gfx/04b03.fnt", com.badlogic.gdx.graphics.g2d.b_2.class) );
		messageLabel.a(d.a.a.s.b_2.e);
		messageLabel.a(message, 0, 0, 140, 1, true);
		messageLabel.a( 10, hintLabel.o() + messageLabel.c().get(0).c );
		backLabel.a(1);
		backLabel.b(1);
		
		hintLabel.a(0);
	}
	
	/**
	 * ready true leaves the overlay to the caller, as in confirmReset. The hide animation is
	 * chosen to match whichever view is currently shown.
	 */
	public void hideSettings( boolean ready )
	{
		//Fade out the overlay
		if( stateListener != null && !ready )
			stateListener.animateOverlay(0, 0.25f, 0, null );
		
		//Is the confirm dialog shown?
		if( confirmMode )
			animateHide( onSettingsClosed );
		
		//Otherwise hide the main settings
		else
			animateHideMain( onSettingsClosed );

		//Settings blip
		game.playSound("settings");
	}

	public void confirmReset()
	{
		// true skips the overlay fade-out in hideSettings, because the overlay is driven to 1
		// below and onSettingsHidden then calls initLevel(true). stateListener and screenCallbacks
		// are used here without a null check, so both setters must have run first.
		hideSettings(true);
		
		screenCallbacks.setControlsVisible(true);
		screenCallbacks.hideSettings();
		screenCallbacks.cancelHint();
		stateListener.animateOverlay( 1, 0.25f, 0, onSettingsHidden );
	}


	/**
	 * Open the main settings menu
	 * */
	public void openMain()
	{
		enabled = true; 
		confirmMode = false;
		
		//Darker background
		if( stateListener != null )
			stateListener.animateOverlay(0.75f, 0.25f, 0, null );

		// enabled is set before this, since render and onTouch return early while it is false.
		animateMain();

		//Settings blip
		game.playSound("settings");
	}

	/**
	 * Open the hint confirm dialog
	 * */
	public void openConfirm()
	{
		enabled = true;
		confirmMode = true;
		// Set so that Yes requests a hint instead of resetting.
		confirmPending = true;
		busy = true;
		
		// The hint, settings and more controls stay hidden while the dialog is open;
		// showResetConfirm brings settings and more back.
		screenCallbacks.hideHint();
		screenCallbacks.hideSettings();
		screenCallbacks.hideMore();
		
		stage.a( hintLabel );
		stage.a( yesLabel );
		stage.a( noLabel );

		c.a.d_2 confirmFade = c.a.d_2.c( hintLabel, 1, 0.25f );
		confirmFade.d( 1 );
		confirmFade.a(stage);
		c.a.d_2 confirmScale = c.a.d_2.c( hintLabel, 2, 0.25f );
		confirmScale.d( 1);
		confirmScale.a( c.a.l.a_2.c );
		confirmScale.a(stage);
		
		c.a.d_2 yesFade = c.a.d_2.c( yesLabel, 1, 0.25f );
		yesFade.d( 1 );
		yesFade.a(stage);
		c.a.d_2 yesScale = c.a.d_2.c( yesLabel, 2, 0.25f );
		yesScale.d( 1 );
		yesScale.a( c.a.l.a_2.c );
		yesScale.a(stage);
		
		c.a.d_2 noFade = c.a.d_2.c( noLabel, 1, 0.25f );
		noFade.d( 1 );
		noFade.a(stage);
		c.a.d_2 noScale = c.a.d_2.c( noLabel, 2, 0.25f );
		noScale.d( 1 );
		noScale.a( c.a.l.a_2.c );
		noScale.a(stage);
		
		c.a.a_2 fade = c.a.d_2.b(onFadeEnd);
		fade.a(0.25f);
		((c.a.d_2)fade).a(stage);
		
		//Darker background
		if( stateListener != null )
			stateListener.animateOverlay(0.75f, 0.25f, 0, null );

		//Settings blip
		game.playSound("settings");
		
		//Enable the main controls if need be
		screenCallbacks.setControlsVisible(true);
	}

	public void setCallback( DialogBox dialogCallback )
	{
		callback = dialogCallback;
	}

}
