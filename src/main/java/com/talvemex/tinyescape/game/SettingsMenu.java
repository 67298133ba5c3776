package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.talvemex.tinyescape.controls.state.TitleScreen;

/**
 * The settings menu with reset options and language toggles 
 */
public class SettingsMenu
{
	/** The screen we're running on */
	private GameScreen game;
	
	/** Tween manager running the menu animations */
	private TweenManager tweenManager;
	
	/** Access to the game state itself */
	private GameProgress progress;
	
	/**
	 * Title position; the title rests at titleY when shown and at titleY + 5 when hidden.
	 */
	private float titleX, titleY;
	
	private TouchControls controls;
	
	//Sprites
	/** EN label */
	private Sprite enLabel;
	
	/** NL label */
	private Sprite nlLabel;
	
	/** Sound on label */
	private Sprite soundOnLabel;
	
	/** Sound off label */
	private Sprite soundOffLabel;
	
	/** Yes button */
	private Sprite yesLabel;
	
	/** yes bounds */
	private Rectangle yesBounds;
	
	/** No button */
	private Sprite noLabel;
	
	/** no bounds */
	private Rectangle noBounds;
	
	/** Back button if message is shown */
	private Sprite backLabel;
	
	/** back bounds */
	private Rectangle backBounds;
	
	/** reset bounds */
	private Rectangle resetBounds;
	
	/** EN bounds */
	private Rectangle enBounds;
	
	/** NL bounds */
	private Rectangle nlBounds;
	
	/** Sound on bounds */
	private Rectangle soundOnBounds;
	
	/** Sound off bounds */
	private Rectangle soundOffBounds;
	
	private Sprite enFader;
	
	private Sprite nlFader;
	
	private Sprite soundOnFader;
	
	private Sprite soundOffFader;
	
	//Labels
	/** The language label */
	private Sprite languageLabel;
	
	/** The label with the question if sound should be enabled */
	private Sprite soundLabel;
	
	/**  Confirm reset question */
	private Sprite confirmLabel;
	
	/** Hint confirm question */
	private Sprite hintLabel;
	
	/** Reset button */
	private Sprite resetLabel;
	
	/** Loading ad text */
	private Sprite loadingAdLabel;
	
	/** Title */
	private TimedSprite titleLabel;
	
	/** Copyright info */
	private Sprite copyrightLabel;
	
	/** Progress time label */
	public ClockDisplay clock;
	
	/** Message label that may cover all the remaining texts and should be cleared when done */
	private TimedSprite messageLabel;
	
	/** Did the viewer earn the reward of the hint ad? */
	private boolean rewarded = false;
	
	/** Did someone confirm to receive a hint and now need to show the ad? */
	private boolean loadingAd = false;
	
	private DialogBox dialog;
	
	private TitleScreen world;
	
	//Callbacks
	private TweenCallback onSettingsClosed;
	private TweenCallback onHideDone;
	private TweenCallback onConfirmHidden;
	private TweenCallback onSettingsHidden;
	private TweenCallback onFadeEnd;
	
	//State
	/** Is the settings menu shown? */
	public boolean enabled = false;
	
	/** Are we showing the confirm mode or not? */
	public boolean confirmMode = false;
	
	/** Is an animation running? */
	public boolean busy = false;

	/** Is the hint confirm shown instead of the reset confirm? */
	public boolean hintConfirm;
	
	/**
	 * Creates and prepares the settings menu ready to be called
	 * */
	public SettingsMenu ( GameScreen game, final GameProgress progress, TweenManager tweenManager, RenderPipeline renderer )
	{
		//Save objects
		this.game = game;
		this.progress = progress;
		this.tweenManager = tweenManager;
		
		TextureAtlas atlas = progress.atlas;
		
		//Progress clock
		clock = new ClockDisplay( atlas, 0, 0, 5, 0 );
		
		titleLabel = new TimedSprite ( progress.assets.get("gfx/04b03.fnt", BitmapFont.class) );
		titleLabel.setColor(GameScreen.accentColor);
		titleLabel.addText(progress.getWindowTitle(), 0, 0);
		
		//Center using the measured text size
		titleX = ( (int)( 160f - titleLabel.getLayouts().get(0).width ) ) * .5f;
		// With a measured size of 75 by 10, titleX = 85 * .5 = 42.5 and titleY = 179. The int cast
		// happens before halving, so half units can remain.
		titleY =  ( 184f - titleLabel.getLayouts().get(0).height)  + 5 ;

		titleLabel.setPosition(titleX, titleY + 5 );
		titleLabel.setAlphas(0);
		
		copyrightLabel = atlas.createSprite("copyright");
		copyrightLabel.setPosition( 80 - (int)(copyrightLabel.getWidth() * 0.5f), 0 );
		copyrightLabel.setAlpha(0);
		copyrightLabel.setScale(1.5f);
		
		nlLabel = atlas.createSprite("btn_nl");
		nlLabel.setPosition( 75 - nlLabel.getWidth(), 111 );
		nlLabel.setAlpha(0);
		
		nlFader = atlas.createSprite("btn_fader");
		nlFader.setPosition( nlLabel.getX(), nlLabel.getY() );
		nlFader.setAlpha(0);
		
		enLabel = atlas.createSprite("btn_en");
		enLabel.setPosition( 85, 111 );
		enLabel.setAlpha(0);
		
		enFader = atlas.createSprite("btn_fader");
		enFader.setPosition( enLabel.getX(), enLabel.getY() );
		enFader.setAlpha(0);
		
		soundOnLabel = atlas.createSprite("btn_enabled");
		soundOnLabel.setPosition( 75 - soundOnLabel.getWidth(), 76 );
		soundOnLabel.setAlpha(0);
		
		soundOnFader = atlas.createSprite("btn_fader");
		soundOnFader.setPosition( soundOnLabel.getX(), soundOnLabel.getY() );
		soundOnFader.setAlpha(0);
		
		soundOffLabel = atlas.createSprite("btn_disabled");
		soundOffLabel.setPosition( 85, 76 );
		soundOffLabel.setAlpha(0);
		
		soundOffFader = atlas.createSprite("btn_fader");
		soundOffFader.setPosition( soundOffLabel.getX(), soundOffLabel.getY() );
		soundOffFader.setAlpha(0);
		
		yesLabel = atlas.createSprite("btn_enabled");
		yesLabel.setPosition( 75 - soundOnLabel.getWidth(), 80 );
		yesLabel.setAlpha(0);
		
		noLabel = atlas.createSprite("btn_disabled");
		noLabel.setPosition( 85, 80 );
		noLabel.setAlpha(0);
		
		//Callbacks
		onHideDone = new TweenCallback()
		{
			// Runs once the reset question has gone after No, bringing the main menu back.
			@Override public void onEvent(int type, BaseTween<?> source)
			{
				busy = false;
				
				animateMain();
			}
		};
		onSettingsClosed = new TweenCallback()
		{
			// End of a full close. messageLabel is dropped only here, after its fade has played.
			@Override public void onEvent(int type, BaseTween<?> source)
			{
				enabled = false;
				hintConfirm = false;
				busy = false;
				
				//Remove the message as well
				messageLabel = null;
			}
		};
		onConfirmHidden = new TweenCallback()
		{
			@Override public void onEvent(int type, BaseTween<?> source)
			{
				busy = false;
				hintConfirm = false;
				
				//Now that the main settings menu is hidden, show the confirm mode
				animateConfirm();
			}
		};
		// End of confirmReset: once the overlay reaches 1, the level is set up again.
		onSettingsHidden = new TweenCallback()
		{
			@Override public void onEvent(int type, BaseTween<?> source)
			{
				enabled = false;
				hintConfirm = false;
				busy = false;
				
				//Set this level
				game.initLevel( true );
			}
		};
		onFadeEnd = new TweenCallback()
		{
			@Override public void onEvent(int type, BaseTween<?> source)
			{
				//Not busy anymore
				busy = false;
			}
		};
		
		// These placements replace the ones made above. Each fader takes its label's coordinates
		// at the moment of the call, so it has to be re-aligned after its label moves.
		nlLabel.setPosition(59f,106);
	    nlFader.setPosition( nlLabel.getX(), nlLabel.getY() );
		enLabel.setPosition(85,106);
	    enFader.setPosition( enLabel.getX(), enLabel.getY() );
	    soundOnLabel.setPosition(59,71);
	    soundOnFader.setPosition( soundOnLabel.getX(), soundOnLabel.getY() );
	    soundOffLabel.setPosition(85,71);
	    soundOffFader.setPosition( soundOffLabel.getX(), soundOffLabel.getY() );
	    yesLabel.setPosition(59,80);
	    noLabel.setPosition(85,80);
	    
	    //Remember bounds
		nlBounds = nlLabel.getBoundingRectangle();
		nlLabel.setScale(1.5f);
		enBounds = enLabel.getBoundingRectangle();
		enLabel.setScale(1.5f);
		soundOnBounds = soundOnLabel.getBoundingRectangle();
		soundOnLabel.setScale(1.5f);
		soundOffBounds = soundOffLabel.getBoundingRectangle();
		soundOffLabel.setScale(1.5f);
		yesBounds = yesLabel.getBoundingRectangle();
		yesLabel.setScale(1.5f);
		noBounds = noLabel.getBoundingRectangle();
		noLabel.setScale(1.5f);
	}
	
	/**
	 * Animate the removal of the reset confirm dialog and run a callback once we're done
	 * */
	private void animateHide( TweenCallback done )
	{
		confirmMode = false;
		hintConfirm = false;
		busy = true;
		
		tweenManager.killTarget( confirmLabel );
		tweenManager.killTarget( yesLabel );
		tweenManager.killTarget( noLabel );
		
		Tween confirmFade = Tween.to( confirmLabel, 1, 0.25f );
		confirmFade.target( 0 );
		confirmFade.start(tweenManager);
		Tween confirmScale = Tween.to( confirmLabel, 2, 0.25f );
		confirmScale.target( 1.5f );
		confirmScale.ease( Back.IN );
		confirmScale.start(tweenManager);
		
		Tween yesFade = Tween.to( yesLabel, 1, 0.25f );
		yesFade.target( 0 );
		yesFade.start(tweenManager);
		Tween yesScale = Tween.to( yesLabel, 2, 0.25f );
		yesScale.target( 1.5f );
		yesScale.ease( Back.IN );
		yesScale.start(tweenManager);
		
		Tween noFade = Tween.to( noLabel, 1, 0.25f );
		noFade.target( 0 );
		noFade.start(tweenManager);
		Tween noScale = Tween.to( noLabel, 2, 0.25f );
		noScale.target( 1.5f );
		noScale.ease( Back.IN );
		noScale.start(tweenManager);
		
		//Enable the main controls if we're hiding the entire settings menu
		if( done == onSettingsClosed )
			controls.showControls(true);
		
		// Both calls are queued at 0.25, the length of every tween here. With done null only busy
		// is cleared.
		BaseTween fade = Tween.call(onFadeEnd);
		fade.delay(0.25f);
		fade.start(tweenManager);
		
		//Run the given callback once the animation is done
		if( done != null )
		{
			BaseTween doneTween = Tween.call(done);
			doneTween.delay(0.25f);
			doneTween.start(tweenManager);
		}
	}
	
	private void switchLanguage( GameProgress.Language lang )
	{
		//Apply & prepare
		progress.setLanguage(lang);

		applyLanguageLabels(lang,true);
		
		//Toggle
		tweenManager.killTarget( enLabel );
		tweenManager.killTarget( nlLabel );
		
		Tween languageFade = Tween.to( enLabel, 1, 0.25f );
		// The chosen language ends at 1 on both tweens and the other at 0.25 and 0.85, the same
		// targets animateMain uses, so a toggle and a reopen agree.
		languageFade.target( lang == GameProgress.Language.EN ? 1 : 0.25f );
		languageFade.start(tweenManager);
		Tween languageScale = Tween.to( enLabel, 2, 0.25f );
		languageScale.target( lang == GameProgress.Language.EN ? 1 : 0.85f );
		Back ease = Back.INOUT;
		ease.s(8);
		languageScale.ease(ease);
		languageScale.start(tweenManager);
		
		languageFade = Tween.to( nlLabel, 1, 0.25f );
		languageFade.target( lang == GameProgress.Language.NL ? 1 : 0.25f );
		languageFade.start(tweenManager);
		languageScale = Tween.to( nlLabel, 2, 0.25f );
		languageScale.target( lang == GameProgress.Language.NL ? 1 : 0.85f );
		ease = Back.INOUT;
		ease.s(8);
		languageScale.ease(ease);
		languageScale.start(tweenManager);
	}

	/**
	 * Animate the removal of the main settings menu and run a callback once we're done
	 * */
	private void animateHideMain( TweenCallback done )
	{
		GameProgress.Language lang = progress.getLanguage();
		boolean sound = progress.getSoundEnabled();
		
		controls.showMore();
		
		// enabled and confirmMode are left as they are; the done callback decides what follows.
		busy = true;
		
		tweenManager.killTarget( languageLabel );
		tweenManager.killTarget( nlFader );
		tweenManager.killTarget( nlLabel );
		tweenManager.killTarget( enFader );
		tweenManager.killTarget( enLabel );
		tweenManager.killTarget( soundLabel );
		tweenManager.killTarget( soundOnFader );
		tweenManager.killTarget( soundOnLabel );
		tweenManager.killTarget( soundOffFader );
		tweenManager.killTarget( soundOffLabel );
		tweenManager.killTarget( resetLabel );
		tweenManager.killTarget( titleLabel );
		tweenManager.killTarget( copyrightLabel );
		tweenManager.killTarget( clock );
		
		float time = 0.25f;
		
		Tween btnFade = Tween.to( languageLabel, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		Tween btnScale = Tween.to( languageLabel, 2, time );
		btnScale.target( 1.5f );
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);

		btnFade = Tween.to( nlFader, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		
		btnFade = Tween.to( nlLabel, 1, time );
		btnFade.target( 0);
		btnFade.start(tweenManager);
		btnScale = Tween.to( nlLabel, 2, time );
		// Hidden targets keep the selected/unselected ratio: the unselected option goes to 0.85 *
		// 1.5 = 1.275 and the selected one to 1.5; animateMain brings them back to 0.85 and 1.
		btnScale.target( (lang == GameProgress.Language.NL ? 1 : 0.85f ) * 1.5f); //The scale factor is 1 for the selected option and 0.85 for the other
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);

		btnFade = Tween.to( enFader, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);

		btnFade = Tween.to( enLabel, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( enLabel, 2, time );
		btnScale.target( (lang == GameProgress.Language.EN ? 1 : 0.85f ) * 1.5f );
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);

		btnFade = Tween.to( soundLabel, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( soundLabel, 2, time  );
		btnScale.target( 1.5f );
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);
		
		btnFade = Tween.to( soundOnFader, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		
		btnFade = Tween.to( soundOnLabel, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( soundOnLabel, 2,time );
		btnScale.target( (sound ? 1 : 0.85f ) * 1.5f );
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);
		
		btnFade = Tween.to( soundOffFader, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);

		btnFade = Tween.to( soundOffLabel, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( soundOffLabel, 2, time );
		btnScale.target( (sound ? 0.85f : 1 ) * 1.5f );
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);

		//The reset button by itself
		btnFade = Tween.to( resetLabel, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( resetLabel, 2, time );
		btnScale.target( 1.5f );
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);
		
		//Title
		btnFade = Tween.to( titleLabel, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( titleLabel, 2, time );
		// The title's type-2 tween ends at titleY + 5 here and at titleY in animateMain, not at a
		// factor like the other labels; titleY + 5 is also where the constructor places it.
		btnScale.target( titleY + 5 );
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);
		
		btnFade = Tween.to( copyrightLabel, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( copyrightLabel, 2, time );
		btnScale.target( 1.5f );
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);
		
		btnFade = Tween.to( clock, 1, time );
		btnFade.target( 0 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( clock, 2, time );
		// The clock uses 5 when hidden and 3 when shown in animateMain, not the 1.5 and 1
		// pair the labels use.
		btnScale.target( 5 );
		btnScale.ease( Back.IN );
		btnScale.start(tweenManager);

		//Enable the main controls if we're hiding the entire settings menu
		if( done == onSettingsClosed )
			controls.showControls(true);
		
		BaseTween fade = Tween.call(onFadeEnd);
		fade.delay(0.25f);
		fade.start(tweenManager);
		
		//Run the given callback once the animation is done
		if( done != null )
		{
			BaseTween doneTween = Tween.call(done);
			doneTween.delay(0.25f);
			doneTween.start(tweenManager);
		}
	}
	
	private void animateSound( boolean enabled )
	{
		progress.setSoundEnabled( enabled );
		  
		//Toggle
		tweenManager.killTarget( soundOnLabel );
		tweenManager.killTarget( soundOffLabel );
		  
		Tween soundfade = Tween.to( soundOnLabel, 1, 0.25f );
		// On and off mirror each other: the chosen one ends at 1 and 1, the other at 0.25 and
		// 0.85, as in animateMain.
		soundfade.target( enabled ? 1 : 0.25f );
		soundfade.start(tweenManager);
		Tween soundscale = Tween.to( soundOnLabel, 2, 0.25f );
		soundscale.target( enabled ? 1 : 0.85f );
		Back ease = Back.INOUT;
		ease.s(8);
		soundscale.ease(ease);
		soundscale.start(tweenManager);
		
		soundfade = Tween.to( soundOffLabel, 1, 0.25f );
		soundfade.target( enabled ? 0.25f : 1 );
		soundfade.start(tweenManager);
		soundscale = Tween.to( soundOffLabel, 2, 0.25f );
		soundscale.target( enabled ? 0.85f : 1 );
		ease = Back.INOUT; 
		ease.s(8);
		soundscale.ease(ease);
		soundscale.start(tweenManager);
	}

	/**
	 * Animate showing the confirmation message! 'Are you sure you want to reset?' And the yes/no options
	*/
	private void animateConfirm()
	{
		// Called only from onConfirmHidden. hintConfirm false marks this as the reset question,
		// not the hint one.
		confirmMode = true;
		hintConfirm = false;
		busy = true;

		tweenManager.killTarget( confirmLabel );
		tweenManager.killTarget( yesLabel );
		tweenManager.killTarget( noLabel );

		Tween confirmFade = Tween.to( confirmLabel, 1, 0.25f );
		confirmFade.target( 1 );
		confirmFade.start(tweenManager);
		Tween confirmScale = Tween.to( confirmLabel, 2, 0.25f );
		confirmScale.target( 1 );
		confirmScale.ease( Back.OUT );
		confirmScale.start(tweenManager);
		
		Tween yesFade = Tween.to( yesLabel, 1, 0.25f );
		yesFade.target( 1);
		yesFade.start(tweenManager);
		Tween yesScale = Tween.to( yesLabel, 2, 0.25f );
		yesScale.target( 1 );
		yesScale.ease( Back.OUT );
		yesScale.start(tweenManager);
		
		Tween noFade = Tween.to( noLabel, 1, 0.25f );
		noFade.target( 1 );
		noFade.start(tweenManager);
		Tween noScale = Tween.to( noLabel, 2, 0.25f );
		noScale.target( 1 );
		noScale.ease( Back.OUT );
		noScale.start(tweenManager);
		
		BaseTween fade = Tween.call(onFadeEnd);
		fade.delay(0.25f);
		fade.start(tweenManager);
	}

	private void animateMain()
	{
		GameProgress.Language lang = progress.getLanguage();
		boolean sound = progress.getSoundEnabled();

		controls.hideMore();

		busy = true;

		tweenManager.killTarget( languageLabel );
		tweenManager.killTarget( nlFader );
		tweenManager.killTarget( nlLabel );
		tweenManager.killTarget( enFader );
		tweenManager.killTarget( enLabel );
		tweenManager.killTarget( soundLabel );
		tweenManager.killTarget( soundOnFader );
		tweenManager.killTarget( soundOnLabel );
		tweenManager.killTarget( soundOffFader );
		tweenManager.killTarget( soundOffLabel );
		tweenManager.killTarget( resetLabel );
		tweenManager.killTarget( titleLabel );
		tweenManager.killTarget( copyrightLabel );
		tweenManager.killTarget( clock );

		float time = 0.25f;

		Tween btnFade = Tween.to( languageLabel, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);
		Tween btnScale = Tween.to( languageLabel, 2, time );
		btnScale.target( 1 );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		btnFade = Tween.to( nlFader, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);

		btnFade = Tween.to( nlLabel, 1, time );
		btnFade.target( lang == GameProgress.Language.NL ? 1 : .25f );
		btnFade.start(tweenManager);
		btnScale = Tween.to( nlLabel, 2, time );
		btnScale.target( lang == GameProgress.Language.NL ? 1 : .85f );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		btnFade = Tween.to( enFader, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);

		btnFade = Tween.to( enLabel, 1, time );
		btnFade.target( lang == GameProgress.Language.EN ? 1 : .25f );
		btnFade.start(tweenManager);
		btnScale = Tween.to( enLabel, 2, time );
		btnScale.target( lang == GameProgress.Language.EN ? 1 : .85f );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		btnFade = Tween.to( soundLabel, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( soundLabel, 2, time  );
		btnScale.target( 1 );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		btnFade = Tween.to( soundOnFader, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);

		btnFade = Tween.to( soundOnLabel, 1, time );
		btnFade.target( sound ? 1 : 0.25f );
		btnFade.start(tweenManager);
		btnScale = Tween.to( soundOnLabel, 2,time );
		btnScale.target( sound ? 1 : .85f );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		btnFade = Tween.to( soundOffFader, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);

		btnFade = Tween.to( soundOffLabel, 1, time );
		btnFade.target( sound ? 0.25f : 1 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( soundOffLabel, 2,time );
		btnScale.target( sound ? .85f : 1 );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		//The reset button by itself
		btnFade = Tween.to( resetLabel, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( resetLabel, 2, time );
		btnScale.target( 1 );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		//Title
		btnFade = Tween.to( titleLabel, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( titleLabel, 2, time );
		btnScale.target( titleY );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		btnFade = Tween.to( copyrightLabel, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( copyrightLabel, 2, time );
		//Scale to normal
		btnScale.target( 1 );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		//Progress
		btnFade = Tween.to( clock, 1, time );
		btnFade.target( 1 );
		btnFade.start(tweenManager);
		btnScale = Tween.to( clock, 2, time );
		btnScale.target( 3 );
		btnScale.ease( Back.OUT );
		btnScale.start(tweenManager);

		//Not busy anymore after this time
		BaseTween fade = Tween.call(onFadeEnd);
		fade.delay(0.25f);
		fade.start(tweenManager);

		//Hide the main controls
		controls.hideControls(true);
	}
	
	/**
	 * Close the hint confirm dialog, any shown message and the settings menu
	 * */
	public void closeConfirm()
	{
		confirmMode = false;
		hintConfirm = false;
		busy = true;
		
		//Restore the settings and more buttons
		controls.showSettings();
		controls.showMore();
		
		tweenManager.killTarget( hintLabel );
		tweenManager.killTarget( yesLabel );
		tweenManager.killTarget( noLabel );
		
		Tween confirmFade = Tween.to( hintLabel, 1, 0.25f );
		confirmFade.target( 0 );
		confirmFade.start(tweenManager);
		Tween confirmScale = Tween.to( hintLabel, 2, 0.25f );
		confirmScale.target( 1.5f );
		confirmScale.ease( Back.IN );
		confirmScale.start(tweenManager);
		
		Tween yesFade = Tween.to( yesLabel, 1, 0.25f );
		yesFade.target( 0 );
		yesFade.start(tweenManager);
		Tween yesScale = Tween.to( yesLabel, 2, 0.25f );
		yesScale.target( 1.5f );
		yesScale.ease( Back.IN );
		yesScale.start(tweenManager);
		
		Tween noFade = Tween.to( noLabel, 1, 0.25f );
		noFade.target( 0 );
		noFade.start(tweenManager);
		Tween noScale = Tween.to( noLabel, 2, 0.25f );
		noScale.target( 1.5f );
		noScale.ease( Back.IN );
		noScale.start(tweenManager);
		
		//Was a message shown as well? Hide it
		if( messageLabel != null )
		{
			Tween messageFade = Tween.to( messageLabel, 1, 0.25f );
			messageFade.target( 0 );
			messageFade.start(tweenManager);
		
			Tween backFade = Tween.to( backLabel, 1, 0.25f );
			backFade.target( 0 );
			backFade.start(tweenManager);
			Tween backScale = Tween.to( backLabel, 2, 0.25f );
			backScale.target( 1.5f );
			backScale.ease( Back.IN );
			backScale.start(tweenManager);
		}
		
		//Fade out the overlay
		if( world != null )
			world.animateOverlay(0, 0.25f, 0,null);
		
		//Enable the main controls
		controls.showControls(true);
		
		BaseTween fade = Tween.call(onSettingsClosed);
		fade.delay(0.25f);
		fade.start(tweenManager);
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
				if( backBounds.contains( x, y ) )
				{
					progress.playSound( "settings_btn" );

					//Close the dialog
					closeConfirm();
				}

				//The message is static, don't allow other buttons
				return;
			}

			//Yes
			else if( yesBounds.contains( x, y ) )
			{
				// hintConfirm tells the two dialogs apart: true means the hint question from
				// openConfirm is up, so Yes requests a hint; false means the reset question from
				// animateConfirm, so Yes resets the game through confirmReset.
				if( hintConfirm )
				{
					progress.playSound( "settings_btn" );

					//Request the hint and show it as a message
					rewarded = false;
					loadingAd = true;

					game.getHost().requestHint( new GameUtils.Listener()
					{
						@Override public void onDismissed()
						{
							// rewarded is set only by onRewarded, so a watched ad fetches the hint
							// with false, the same as after a failure; an ad closed before its
							// reward passes true.
							showMessage( progress.getHint( !rewarded ) );
						}

						@Override public void onFailure()
						{
							showMessage( progress.getHint( false ) );
						}

						@Override public void onShown()
						{
						}

						@Override public void onRewarded()
						{
							//Reward earned
							rewarded = true;
						}
					} );
				}
				else
					confirmReset();
			}
			else if( noBounds.contains( x, y ) )
			{
				progress.playSound( "settings_btn" );

				//Back to the main settings menu
				if( !hintConfirm )
					animateHide( onHideDone );

					//Close the hint dialog
				else
					closeConfirm();
			}
		}
		else if( enBounds.contains( x, y ) )
		{
			progress.playSound( "settings_btn" );
			switchLanguage( GameProgress.Language.EN );
		}
		else if( nlBounds.contains( x, y ) )
		{
			progress.playSound( "settings_btn" );
			switchLanguage( GameProgress.Language.NL );
		}
		else if( soundOnBounds.contains( x, y ) )
		{
			animateSound( true );
			progress.playSound( "settings_btn" );
		}
		else if( soundOffBounds.contains( x, y ) )
		{
			animateSound( false );
		}
		else if( resetBounds.contains( x, y ) )
		{
			progress.playSound( "settings_btn" );

			// confirmMode stays false until onConfirmHidden runs animateConfirm after the hide, so
			// for those 0.25 seconds a touch still reaches the main buttons.
			animateHideMain( onConfirmHidden );
			controls.hideMore();
		}
	}
	
	/**
	 * Sets the touch controls that are shown and hidden along with this menu
	 * */
	public void setControls( TouchControls controls )
	{
		// Set this before opening, touching or animating, since those use controls without
		// a null check; applyLanguageLabels is the only method that checks it.
		this.controls = controls;
	}
	
	/**
	 * Apply a language to all language specific labels
	 * */
	public void applyLanguageLabels( GameProgress.Language lang, boolean restartDialog )
	{
		// Call this with EN or NL before render or any animation, since those read the labels
		// assigned here. Any other value leaves the earlier labels in place, and before the first
		// call they are null.
		TextureAtlas atlas = progress.atlas;

		//Update all language
		if( lang == GameProgress.Language.EN )
		{
			languageLabel = atlas.createSprite( "language_en" );
			soundLabel = atlas.createSprite( "sound_en" );
			confirmLabel = atlas.createSprite( "confirm_en" );
			hintLabel = atlas.createSprite( "hint_en" );
			resetLabel = atlas.createSprite( "btn_reset_en" );
			backLabel = atlas.createSprite( "btn_back_en" );
			loadingAdLabel = atlas.createSprite( "loadingad_en" );
		}
		else if( lang == GameProgress.Language.NL )
		{
			languageLabel = atlas.createSprite( "language_nl" );
			soundLabel = atlas.createSprite( "sound_nl" );
			confirmLabel = atlas.createSprite( "confirm_nl" );
			hintLabel = atlas.createSprite( "hint_nl" ); 
			resetLabel = atlas.createSprite( "btn_reset_nl" );
			backLabel = atlas.createSprite( "btn_back_nl" );
			loadingAdLabel = atlas.createSprite( "loadingad_nl" );
		}

		//Apply position again
		languageLabel.setPosition( (int)( ( 160 -languageLabel.getWidth()) * .5f), 127);
		soundLabel.setPosition( (int)( ( 160 -soundLabel.getWidth()) * .5f), 92 );
		confirmLabel.setPosition( (int)( ( 160 -confirmLabel.getWidth()) * .5f), 102);
		hintLabel.setPosition( (int)( ( 160 -hintLabel.getWidth()) * .5f), 102);
		resetLabel.setPosition( (int)( ( 160 -resetLabel.getWidth()) * .5f), 47);
		loadingAdLabel.setPosition( (int)( ( 160 -loadingAdLabel.getWidth()) * .5f), (int)( ( 184 -loadingAdLabel.getHeight()) * .5f) );
		backLabel.setPosition( (int)( ( 160 -backLabel.getWidth()) * .5f),  yesLabel.getY() + 1);
		// backBounds is taken on every call because the back label is replaced each time.
		backBounds = backLabel.getBoundingRectangle();

		if( !enabled )
		{
			languageLabel.setAlpha(0);
			languageLabel.setScale(1.5f);
			soundLabel.setAlpha(0);
			soundLabel.setScale(1.5f);
			resetLabel.setAlpha(0);
			// resetBounds is only taken while the menu is closed, so a language switch from inside
			// the open menu keeps the previous reset area.
			resetBounds = resetLabel.getBoundingRectangle();
			resetLabel.setScale(1.5f);
		}
		if( !confirmMode )
		{
			confirmLabel.setAlpha(0);
			confirmLabel.setScale(1.5f);
			hintLabel.setAlpha(0);
			hintLabel.setScale(1.5f);
		}

		//Update string
		if( dialog != null && restartDialog )
			dialog.restartText();

		//Update controls
		if( controls != null )
			controls.applyLanguage(lang);
	}

	public void setWorld( TitleScreen titleScreen )
	{
		world = titleScreen;
	}

	/**
	 * Render the settings menu
	 * */
	public void render( RenderPipeline renderer )
	{
		// While closed nothing is drawn, including the clock.
		if( !enabled )
			return;
		
		SpriteBatch batch = renderer.batch;

		Sprite lastLabel;
		
		//Are we in display 'loading ad' mode?
		if( loadingAd )
			lastLabel = loadingAdLabel;
		
		else //Otherwise, show the settings menu
		{
			nlFader.setScale( nlLabel.getScaleX() );
			nlFader.draw(batch);
			enFader.setScale( enLabel.getScaleX() );
			enFader.draw(batch);
			soundOnFader.setScale( soundOnLabel.getScaleX() );
			soundOnFader.draw(batch);
			soundOffFader.setScale( soundOffLabel.getScaleX() );
			soundOffFader.draw(batch);
			
			languageLabel.draw(batch);
			nlLabel.draw(batch);
			enLabel.draw(batch);
			soundLabel.draw(batch);
			soundOnLabel.draw(batch);
			soundOffLabel.draw(batch);
			resetLabel.draw(batch);
			confirmLabel.draw(batch);
			hintLabel.draw(batch);
			titleLabel.draw(batch);
			copyrightLabel.draw(batch);
			
			//Is a message shown?
			if( messageLabel != null )
			{
				messageLabel.draw(batch);
				
				// While a message is up, the back button replaces yes/no, matching onTouch, which
				// then checks backBounds only.
				lastLabel = backLabel;
			}
			else
			{
				//Yes / No for the last phase
				yesLabel.draw(batch);
				lastLabel = noLabel;
			}
		}
		
		//Draw the last label
		lastLabel.draw(batch);
			
		clock.setTime( progress.getElapsedTime() );
		// Centered across 160 units and placed 10 below 184, using the scaled size; width 40 and
		// height 8 at scale 3 give (20, 150).
		clock.setPosition( ( 160  - clock.width * clock.scale  ) * .5f, 
			( 184   - (clock.height * clock.scale) )  - 10 );

		clock.draw(renderer);
	}
	
	/**
	 * Show a message in place of the hint question
	 * */
	public void showMessage( String message )
	{
		// Clearing this ends the loading-only view in render, so the new message and the back
		// button are drawn instead.
		loadingAd = false;
		messageLabel = new TimedSprite ( progress.assets.get("gfx/04b03.fnt", BitmapFont.class) );
		messageLabel.setColor(Color.WHITE);
		messageLabel.addText(message, 0, 0, 140, Align.center, true);
		messageLabel.setPosition( 10, hintLabel.getY() + messageLabel.getLayouts().get(0).height );
		backLabel.setAlpha(1);
		backLabel.setScale(1);
		
		hintLabel.setAlpha(0);
	}
	
	/**
	 * keepOverlay true leaves the overlay to the caller, as in confirmReset. The hide animation is
	 * chosen to match whichever view is currently shown.
	 */
	public void hideSettings( boolean keepOverlay )
	{
		//Fade out the overlay
		if( world != null && !keepOverlay )
			world.animateOverlay(0, 0.25f, 0, null );
		
		//Is the confirm dialog shown?
		if( confirmMode )
			animateHide( onSettingsClosed );
		
		//Otherwise hide the main settings
		else
			animateHideMain( onSettingsClosed );

		//Settings blip
		progress.playSound("settings");
	}

	public void confirmReset()
	{
		// true skips the overlay fade-out in hideSettings, because the overlay is driven to 1
		// below and onSettingsHidden then calls initLevel(true). world and controls
		// are used here without a null check, so both setters must have run first.
		hideSettings(true);
		
		controls.hideControls(true);
		controls.hideSettings();
		controls.cancelHint();
		world.animateOverlay( 1, 0.25f, 0, onSettingsHidden );
	}


	/**
	 * Open the main settings menu
	 * */
	public void openMain()
	{
		enabled = true; 
		confirmMode = false;
		
		//Darker background
		if( world != null )
			world.animateOverlay(0.75f, 0.25f, 0, null );

		// enabled is set before this, since render and onTouch return early while it is false.
		animateMain();

		//Settings blip
		progress.playSound("settings");
	}

	/**
	 * Open the hint confirm dialog
	 * */
	public void openConfirm()
	{
		enabled = true;
		confirmMode = true;
		// Set so that Yes requests a hint instead of resetting.
		hintConfirm = true;
		busy = true;
		
		// The hint, settings and more controls stay hidden while the dialog is open;
		// closeConfirm brings settings and more back.
		controls.hideHint();
		controls.hideSettings();
		controls.hideMore();
		
		tweenManager.killTarget( hintLabel );
		tweenManager.killTarget( yesLabel );
		tweenManager.killTarget( noLabel );

		Tween confirmFade = Tween.to( hintLabel, 1, 0.25f );
		confirmFade.target( 1 );
		confirmFade.start(tweenManager);
		Tween confirmScale = Tween.to( hintLabel, 2, 0.25f );
		confirmScale.target( 1);
		confirmScale.ease( Back.OUT );
		confirmScale.start(tweenManager);
		
		Tween yesFade = Tween.to( yesLabel, 1, 0.25f );
		yesFade.target( 1 );
		yesFade.start(tweenManager);
		Tween yesScale = Tween.to( yesLabel, 2, 0.25f );
		yesScale.target( 1 );
		yesScale.ease( Back.OUT );
		yesScale.start(tweenManager);
		
		Tween noFade = Tween.to( noLabel, 1, 0.25f );
		noFade.target( 1 );
		noFade.start(tweenManager);
		Tween noScale = Tween.to( noLabel, 2, 0.25f );
		noScale.target( 1 );
		noScale.ease( Back.OUT );
		noScale.start(tweenManager);
		
		BaseTween fade = Tween.call(onFadeEnd);
		fade.delay(0.25f);
		fade.start(tweenManager);
		
		//Darker background
		if( world != null )
			world.animateOverlay(0.75f, 0.25f, 0, null );

		//Settings blip
		progress.playSound("settings");
		
		//Hide the main controls
		controls.hideControls(true);
	}

	public void setDialog( DialogBox dialogBox )
	{
		dialog = dialogBox;
	}

}
