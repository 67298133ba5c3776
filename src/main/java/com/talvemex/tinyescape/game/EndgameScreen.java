/*
 * Runs the screen shown after an escape: a stats view with a counting clock and a scrollable
 * panel, a reset confirmation, a gallery success or fail message, and a share step that renders a
 * card off-screen and hands it to the platform host. Every view change goes through setState,
 * which plays the current view's exit tweens on the shared TweenManager and schedules the next
 * view's callback 0.25 later. That callback is what writes the state field and plays the entry
 * tweens. handleTouch routes taps by that field, while render draws every sprite each frame, so
 * hidden ones simply sit at alpha 0. The stats panel is filled on the first render, and a pending
 * share request is handled at the start of the next render call.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Quint;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.talvemex.tinyescape.controls.state.TitleScreen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * Drives the end screen after an escape. It has a stats view, a reset confirmation, a gallery
 * result and a share step. Each view is entered and left through 0.25-long animations on the
 * shared tween manager.
 */
public class EndgameScreen
{
    /**
     * The views this screen can show. WRITE is the gallery step; handleTouch has no case for it,
     * so taps are ignored while it is current.
     */
    public enum State
    {
        STATS,
        CONFIRM,
        SUCCESS,
        FAIL,
        WRITE
    }

    private GameProgress progress;
    private TweenManager tweenManager;
    /**
     * Set to true by renderStats as its first step, so the panel buffer is filled on the first
     * render only.
     */
    private boolean drawn;
    /**
     * Only non-null while renderShareImage runs; that method disposes it and clears it again
     * before handing off the pixels.
     */
    private FrameBuffer frameBuffer;

    private TimedSprite title;
    private Sprite resetButton;
    private Sprite galleryButton;
    /**
     * Hit areas for the stats buttons. Each is taken from getBoundingRectangle before
     * setScale(1.5f), so it matches the sprite at the scale of 1 it is tweened to when shown.
     */
    private Rectangle resetBounds;
    private Rectangle galleryBounds;

    private Sprite moreButton;
    private Sprite rateButton;
    private Rectangle rateBounds;
    private Rectangle moreBounds;

    private Sprite confirmButton;
    private Sprite backButton;
    private Rectangle backBounds;

    private Sprite enabledButton;
    private Sprite disabledButton;
    private Rectangle enabledBounds;
    private Rectangle disabledBounds;

    private ShakySprite statsPanel;
    private Sprite successMessage;
    private Sprite failMessage;

    private SettingsMenu settingsMenu;
    private TitleScreen world;
    private GameScreen game;
    /**
     * While true, render copies score into the clock every frame; the completion callback of the
     * 3-second count tween clears it.
     */
    private boolean countingScore = true;
    /**
     * Set by setShareRequest(true) and cleared first thing in renderShareImage, so one request
     * gives one share image.
     */
    private boolean shareRequested = false;
    private int score;

    /**
     * The view that handleTouch routes by. It changes only when a transition callback fires, not
     * when setState is called, so for the 0.25 of an exit animation taps still go to the old view.
     */
    private State state = State.STATS;

    /**
     * Callbacks run by the tween manager. The view ones set the state and play the entry tweens;
     * the others open a link, start the share step or leave the screen.
     */
    private TweenCallback rateAction, websiteAction, successAction, failAction, confirmAction, statsAction,
                  writeAction, shareAction, exitAction;

    public EndgameScreen(GameScreen game,
                         GameProgress progress,
                         SettingsMenu settingsMenu,
                         TitleScreen world,
                         TouchControls controls,
                         TweenManager tweenManager)
    {
        this.settingsMenu = settingsMenu;
        this.tweenManager = tweenManager;
        this.world = world;
        this.progress = progress;
        this.game = game;
        this.drawn = false;

        this.rateAction = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                EndgameScreen.this.openStore();
            }
        };

        this.websiteAction = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                // Picks the page to open from the application type: Android, iOS, or a general
                // page for any other backend.
                Net browser = Gdx.net;

                if (Gdx.app.getType() == Application.ApplicationType.Android)
                    browser.openURI("https://www.developer.example/android");
                else if (Gdx.app.getType() == Application.ApplicationType.iOS)
                    browser.openURI("https://www.developer.example/ios");
                else
                    browser.openURI("https://www.developer.example");
            }
        };

        this.confirmAction = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                EndgameScreen.this.state = State.CONFIRM;
                EndgameScreen.this.showConfirm();
            }
        };

        this.statsAction = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                EndgameScreen.this.state = State.STATS;
                EndgameScreen.this.showStats();
            }
        };

        this.successAction = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                EndgameScreen.this.state = State.SUCCESS;
                EndgameScreen.this.animateResult(true);
            }
        };

        this.failAction = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                EndgameScreen.this.state = State.FAIL;
                EndgameScreen.this.animateResult(false);
            }
        };

        this.writeAction = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                EndgameScreen.this.state = State.WRITE;
                // The share step is not started in this callback but 0.1 later, through a second
                // call tween on the same manager.
                BaseTween tween = Tween.call(EndgameScreen.this.shareAction);
                tween.delay(0.1f);
                tween.start(tweenManager);
            }
        };

        this.shareAction = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                EndgameScreen.this.requestShare();
            }
        };

        this.exitAction = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                // Runs when the closing overlay animation started by exitToMenu ends.
                game.initLevel(true);
            }
        };

        // The same font asset is fetched again in renderStats and renderShareImage, so changes to
        // its colour or scale there also apply to this title's font.
        BitmapFont smallFont = progress.assets.get("gfx/04b03.fnt", BitmapFont.class);

        // Intro title
        this.title = new TimedSprite(smallFont);
        // The title is a text cache built from the localized text, upper-cased, with one layout
        // whose width is used to centre it.
        this.title.setColor(GameScreen.accentColor);
        this.title.addText(progress.getText("escaped").asString().toUpperCase(), 0, 0);

        float dx = this.title.getLayouts().get(0).width;
        // Only the difference 160 minus the text width is cast to int before halving, so a width
        // of 60 gives 50, while a width of 61 gives 99 * 0.5 = 49.5. It starts at y 189 and
        // showStats slides it to 184.
        this.title.setPosition((int) (160f - dx) * 0.5f, 189);
        this.title.setAlphas(0f);

        GameProgress.Language lang = progress.getLanguage();

        // Sprites
        this.resetButton    = progress.atlas.createSprite(lang == GameProgress.Language.EN ? "btn_reset_en" : "btn_reset_nl");
        this.galleryButton  = progress.atlas.createSprite(lang == GameProgress.Language.EN ? "btn_gallery_en" : "btn_gallery_nl");
        // What 160 leaves after both widths and a 6 gap is split into equal margins. With widths
        // of 50 (reset) and 40 (gallery), btnOffset is 32. Gallery goes at 32 and reset at
        // 32 + 40 + 6 = 78.
        final float btnOffset = ((160.0f - resetButton.getWidth() - galleryButton.getWidth()) - 6f) * 0.5f;
        // Reset goes to the right of gallery, after the gallery width and the 6 gap; both are cast
        // to whole positions.
        this.resetButton.setPosition(((int) (btnOffset + galleryButton.getWidth() + 6f)), 19f);
        this.resetBounds = resetButton.getBoundingRectangle();
        this.resetButton.setScale(1.5f);
        this.resetButton.setAlpha(0f);

        this.galleryButton.setPosition((int) btnOffset, 19f);
        this.galleryBounds = galleryButton.getBoundingRectangle();
        this.galleryButton.setScale(1.5f);
        this.galleryButton.setAlpha(0f);

        this.moreButton    = progress.atlas.createSprite(lang == GameProgress.Language.EN ? "btn_more_en" : "btn_more_nl");
        this.rateButton    = progress.atlas.createSprite(lang == GameProgress.Language.EN ? "rate_en" : "rate_nl");
        // Same split for the lower row, with rate on the left and more on the right. With widths
        // of 40 and 40, rate goes at 37 and more at 83.
        final float rateOffset = ((160.0f - moreButton.getWidth() - rateButton.getWidth()) - 6f) * 0.5f;
        // The lower row sits at y 0, below the reset and gallery row at 19.
        this.rateButton.setPosition((int) rateOffset, 0f);
        this.rateBounds = rateButton.getBoundingRectangle();
        this.rateButton.setAlpha(0f);
        this.rateButton.setScale(1.5f);

        this.moreButton.setPosition((int) (rateOffset + rateButton.getWidth() + 6f), 0f);
        this.moreBounds = moreButton.getBoundingRectangle();
        this.moreButton.setScale(1.5f);
        this.moreButton.setAlpha(0f);

        this.confirmButton = progress.atlas.createSprite(lang == GameProgress.Language.EN ? "confirm_en" : "confirm_nl");
        // Confirm is centred at y 102, the same height as the success and fail messages, with the
        // yes and no buttons at y 80 below it.
        this.confirmButton.setPosition((int) ((160f - confirmButton.getWidth()) * 0.5f), 102f);
        this.confirmButton.setAlpha(0f);
        this.confirmButton.setScale(1.5f);

        this.backButton = progress.atlas.createSprite(lang == GameProgress.Language.EN ? "btn_back_en" : "btn_back_nl");
        // This y of 67 is replaced by animateResult, which moves the back button under whichever
        // message is shown.
        this.backButton.setPosition((int) ((160f - backButton.getWidth()) * 0.5f), 67f);
        this.backBounds = backButton.getBoundingRectangle();
        this.backButton.setScale(1.5f);
        this.backButton.setAlpha(0f);

        this.enabledButton = progress.atlas.createSprite("btn_enabled");
        // The enabled button's right edge is put at 75 and the disabled one starts at 85, leaving
        // a 10 gap around x 80 for the bounds taken below.
        this.enabledButton.setPosition(75f - enabledButton.getWidth(), 80f);
        this.enabledButton.setAlpha(0f);

        this.disabledButton = progress.atlas.createSprite("btn_disabled");
        this.disabledButton.setPosition(85f, 80f);
        this.disabledButton.setAlpha(0f);

        // Taken after the first pair of setPosition calls and before the second pair below. Those
        // later moves are not followed by another getBoundingRectangle here.
        this.enabledBounds = enabledButton.getBoundingRectangle();
        this.disabledBounds = disabledButton.getBoundingRectangle();

        this.enabledButton.setScale(1.5f);
        this.disabledButton.setScale(1.5f);

        this.enabledButton.setPosition(59f, 80f);
        this.disabledButton.setPosition(85f, 80f);

        // The panel gets its own render buffer through the renderer; it is hidden at alpha 0 until
        // showStats fades it in.
        this.statsPanel = new ShakySprite(150, 100, 5, 46, game.getRenderer(), progress.atlas);
        this.statsPanel.setAlpha(0f);

        this.successMessage = progress.atlas.createSprite(lang == GameProgress.Language.EN ? "msg_gallery_success_en" : "msg_gallery_success_nl");
        this.successMessage.setPosition((int) ((160f - successMessage.getWidth()) * 0.5f), 102f);
        this.successMessage.setScale(1.5f);
        this.successMessage.setAlpha(0f);

        this.failMessage = progress.atlas.createSprite(lang == GameProgress.Language.EN ? "msg_gallery_fail_en" : "msg_gallery_fail_nl");
        this.failMessage.setPosition((int) ((160f - failMessage.getWidth()) * 0.5f), 102f);
        this.failMessage.setScale(1.5f);
        this.failMessage.setAlpha(0f);

        // The clock starts invisible, at five times size and showing 0, so the first showStats
        // shrinks it to 3 while it fades in.
        settingsMenu.clock.setAlpha(0f);
        settingsMenu.clock.setScale(5f);
        settingsMenu.clock.setTime(0);

        // Animate in
        showStats();
        // Called after showStats in the same constructor, so the stats entry tweens and the
        // overlay animation start together.
        world.animateOverlay(0.75f, 0.15f, 0f, null);

        controls.enableInput();

        /*
         * Count the score up to the escape time over 3 seconds, then stop
         * copying the score to the clock
         */

        Tween timer = Tween.to(this, 1, 3f);
        // The tween target is this screen itself, on type 1, eased with Quint.INOUT toward the
        // stored escape time over 3 seconds.
        timer.target(progress.getStateTime(GameProgress.Milestone.ESCAPE));
        timer.ease(Quint.INOUT);
        timer.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                countingScore = false;
            }
        });
        timer.start(tweenManager);

        BaseTween scoreSound = Tween.call(new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                progress.playSound("score");
            }
        });
        // At 2.35 seconds the sound starts 0.65 before the 3-second count ends.
        scoreSound.delay(2.35f);
        scoreSound.start(tweenManager);
    }

    // State transitions

    private void hideConfirm(final TweenCallback onEnd)
    {
        // Type 1 goes to 0 and type 2 to 1.5. These are the values the constructor sets with setAlpha(0f)
        // and setScale(1.5f), so hidden sprites return to their starting look.
        Tween opacity1 = Tween.to(confirmButton, 1, 0.25f);
        opacity1.target(0f);
        opacity1.start(tweenManager);

        Tween scaleTo1 = Tween.to(confirmButton, 2, 0.25f);
        scaleTo1.target(1.5f);
        scaleTo1.ease(Back.IN);
        scaleTo1.start(tweenManager);

        Tween opacity1y = Tween.to(enabledButton, 1, 0.25f);
        opacity1y.target(0f);
        opacity1y.start(tweenManager);

        Tween scaleTo1y = Tween.to(enabledButton, 2, 0.25f);
        scaleTo1y.target(1.5f);
        scaleTo1y.ease(Back.IN);
        scaleTo1y.start(tweenManager);

        Tween opacity1n = Tween.to(disabledButton, 1, 0.25f);
        opacity1n.target(0f);
        opacity1n.start(tweenManager);

        Tween scaleTo1n = Tween.to(disabledButton, 2, 0.25f);
        scaleTo1n.target(1.5f);
        scaleTo1n.ease(Back.IN);
        scaleTo1n.start(tweenManager);

        // With a null onEnd only the exit tweens run; exitToMenu uses this so that no next view is
        // shown.
        if (onEnd != null)
        {
            BaseTween delay = Tween.call(onEnd);
            delay.delay(0.25f);
            delay.start(tweenManager);
        }
    }

    /**
     * Hides the back button and both messages, whichever of SUCCESS or FAIL was shown, and returns
     * them to alpha 0 and scale 1.5.
     */
    private void hideResult(final TweenCallback onEnd)
    {
        Tween opacity1 = Tween.to(backButton, 1, 0.25f);
        opacity1.target(0f);
        opacity1.start(tweenManager);

        Tween scaleTo1 = Tween.to(backButton, 2, 0.25f);
        scaleTo1.target(1.5f);
        scaleTo1.ease(Back.IN);
        scaleTo1.start(tweenManager);

        Tween opacity2 = Tween.to(successMessage, 1, 0.25f);
        opacity2.target(0f);
        opacity2.start(tweenManager);

        Tween scaleTo2 = Tween.to(successMessage, 2, 0.25f);
        scaleTo2.target(1.5f);
        scaleTo2.ease(Back.IN);
        scaleTo2.start(tweenManager);

        Tween opacity3 = Tween.to(failMessage, 1, 0.25f);
        opacity3.target(0f);
        opacity3.start(tweenManager);

        Tween scaleTo3 = Tween.to(failMessage, 2, 0.25f);
        scaleTo3.target(1.5f);
        scaleTo3.ease(Back.IN);
        scaleTo3.start(tweenManager);

        if (onEnd != null)
        {
            BaseTween delay = Tween.call(onEnd);
            delay.delay(0.25f);
            delay.start(tweenManager);
        }
    }

    /**
     * Each sprite's fade and scale run in a parallel timeline, so both start together and end
     * after 0.25, when onEnd is due.
     */
    private void hideStats(final TweenCallback onEnd)
    {
        Timeline seq = Timeline.createParallel();
        Tween opacity1 = Tween.to(settingsMenu.clock, 1, 0.25f);
        opacity1.target(0f);
        seq.push(opacity1);

        Tween scaleTo1 = Tween.to(settingsMenu.clock, 2, 0.25f);
        // The clock returns to scale 5, the size it starts at, so the next showStats grows it from
        // the same point.
        scaleTo1.target(5f);
        scaleTo1.ease(Back.IN);
        seq.push(scaleTo1);
        seq.start(tweenManager);

        Timeline seq2 = Timeline.createParallel();
        Tween opacity1f = Tween.to(title, 1, 0.25f);
        opacity1f.target(0f);
        seq2.push(opacity1f);

        Tween slideTitle = Tween.to(title, 2, 0.25f);
        // For the title, type 2 is the y position: it slides back up to 189, where the constructor
        // put it.
        slideTitle.target(189f);
        slideTitle.ease(Back.IN);
        seq2.push(slideTitle);
        seq2.start(tweenManager);

        Timeline seq3 = Timeline.createParallel();
        Tween opacity1m = Tween.to(resetButton, 1, 0.25f);
        opacity1m.target(0f);
        seq3.push(opacity1m);

        Tween scaleTo1m = Tween.to(resetButton, 2, 0.25f);
        scaleTo1m.target(1.5f);
        scaleTo1m.ease(Back.IN);
        seq3.push(scaleTo1m);
        seq3.start(tweenManager);

        Timeline seq4 = Timeline.createParallel();
        Tween opacity1t = Tween.to(galleryButton, 1, 0.25f);
        opacity1t.target(0f);
        seq4.push(opacity1t);

        Tween scaleTo1t = Tween.to(galleryButton, 2, 0.25f);
        scaleTo1t.target(1.5f);
        scaleTo1t.ease(Back.IN);
        seq4.push(scaleTo1t);
        seq4.start(tweenManager);

        Timeline seq5 = Timeline.createParallel();
        Tween opacity1u = Tween.to(moreButton, 1, 0.25f);
        opacity1u.target(0f);
        seq5.push(opacity1u);

        Tween scaleTo1u = Tween.to(moreButton, 2, 0.25f);
        scaleTo1u.target(1.5f);
        scaleTo1u.ease(Back.IN);
        seq5.push(scaleTo1u);
        seq5.start(tweenManager);

        Timeline seq6 = Timeline.createParallel();
        Tween opacity1x = Tween.to(rateButton, 1, 0.25f);
        opacity1x.target(0f);
        seq6.push(opacity1x);

        Tween scaleTo1x = Tween.to(rateButton, 2, 0.25f);
        scaleTo1x.target(1.5f);
        scaleTo1x.ease(Back.IN);
        seq6.push(scaleTo1x);
        seq6.start(tweenManager);

        // The panel is animated on type 2 only, from its current value to 0, mirroring the 0 to 1
        // in showStats.
        Tween opacity1c = Tween.to(statsPanel, 2, 0.25f);
        opacity1c.target(0f);
        opacity1c.start(tweenManager);

        if (onEnd != null)
        {
            BaseTween delay = Tween.call(onEnd);
            delay.delay(0.25f);
            delay.start(tweenManager);
        }
    }

    // Draws the stats list into the scrollable panel once
    private void renderStats(RenderPipeline pipeline)
    {
        // Set before anything is drawn, so render does not call this method again on later frames.
        drawn = true;

        SpriteBatch batch = pipeline.batch;
        GlyphLayout bounds = new GlyphLayout();
        BitmapFont smallFont = progress.assets.get("gfx/04b03.fnt", BitmapFont.class);
        // A fresh text cache for the panel text, built on the same font asset as the title.
        BitmapFontCache text = new TimedSprite(smallFont);

        // The milestone records are read in stored order; each non-repeat one becomes one row, in
        // that order.
        ArrayList<GameProgress.MilestoneRecord> milestones = progress.getStates();
        ArrayList<GameProgress.CallbackEntry> events = progress.getCallbacks();

        Sprite[] icons = new Sprite[8];
        icons[0] = progress.atlas.createSprite("btn_look_white");
        icons[1] = progress.atlas.createSprite("btn_use_white");
        icons[2] = progress.atlas.createSprite("btn_inventory");
        icons[3] = progress.atlas.createSprite("btn_inventory");
        icons[4] = progress.atlas.createSprite("btn_up_white");
        icons[5] = progress.atlas.createSprite("btn_down_white");
        icons[6] = progress.atlas.createSprite("btn_left_white");
        icons[7] = progress.atlas.createSprite("btn_right_white");

        // Milestones that are counted instead of listed with their time
        EnumMap<GameProgress.Milestone, Integer> repeatMap = new EnumMap<>(GameProgress.Milestone.class);
        // Every milestone placed here starts at 0 and is summed in the first loop instead of
        // getting a timed row; any milestone not placed here gets its own row with its time.
        repeatMap.put(GameProgress.Milestone.CANDLEHOLDER_MOVED, 0);
        repeatMap.put(GameProgress.Milestone.CURTAIN_PULL, 0);
        repeatMap.put(GameProgress.Milestone.RUDOLPH, 0);
        repeatMap.put(GameProgress.Milestone.CODEPANEL1_CHANGE, 0);
        repeatMap.put(GameProgress.Milestone.CODEPANEL2_CHANGE, 0);
        repeatMap.put(GameProgress.Milestone.BALLOON, 0);
        repeatMap.put(GameProgress.Milestone.BALLOON_FILL, 0);
        repeatMap.put(GameProgress.Milestone.HELIUM, 0);
        repeatMap.put(GameProgress.Milestone.PRESENT, 0);
        repeatMap.put(GameProgress.Milestone.LIGHT_SWITCH, 0);
        repeatMap.put(GameProgress.Milestone.WISHCARD, 0);
        repeatMap.put(GameProgress.Milestone.PAPER, 0);
        repeatMap.put(GameProgress.Milestone.PAPERPIECE, 0);
        repeatMap.put(GameProgress.Milestone.HINT, 0);

        EnumMap<GameProgress.InputAction, Integer> inputMap = new EnumMap<>(GameProgress.InputAction.class);
        // All eight input actions start at 0, so every one gets a count in the grid below, even
        // when it was never used.
        inputMap.put(GameProgress.InputAction.LOOK, 0);
        inputMap.put(GameProgress.InputAction.USE, 0);
        inputMap.put(GameProgress.InputAction.ITEM1, 0);
        inputMap.put(GameProgress.InputAction.ITEM2, 0);
        inputMap.put(GameProgress.InputAction.LEFT, 0);
        inputMap.put(GameProgress.InputAction.RIGHT, 0);
        inputMap.put(GameProgress.InputAction.UP, 0);
        inputMap.put(GameProgress.InputAction.DOWN, 0);

        // Rows are placed downward from y 0 to negative y, while height adds up their total; the
        // cache is shifted up by height at the end so the lowest row lands near 0.
        int y = 0;
        int height = 0;

        for (GameProgress.MilestoneRecord entry : milestones)
        {
            GameProgress.Milestone milestone = entry.milestone;

            if (repeatMap.containsKey(milestone))
            {
                // A milestone that repeats bumps its counter here and is listed once later, after
                // all timed rows.
                repeatMap.put(milestone, repeatMap.get(milestone) + 1);
            }
            else
            {
                text.setColor(Color.WHITE);
                String name = progress.getMilestoneName(milestone);
                float rowY = y;
                GlyphLayout nameLayout = text.addText(name, 0f, rowY);
                String time = GameUtils.formatTime(entry.time);
                bounds.setText(smallFont, time);
                text.setColor(GameScreen.accentColor);
                // The time is right-aligned at 9 in from the panel's right edge, measured with the
                // separate bounds layout so the row's name does not affect it.
                GlyphLayout timeLayout = text.addText(time, statsPanel.getWidth() - bounds.width - 9f, rowY);
                // The greater height of the two layouts plus a 7 gap, so a name that wraps pushes the
                // next row down.
                float rowHeight = Math.max(nameLayout.height, timeLayout.height) + 7;
                // Both values are cast to int after each row, so fractional row heights are
                // dropped toward zero on every step.
                height = (int) (height + rowHeight);
                y = (int) (rowY - rowHeight);
            }
        }

        // A 7 gap separates the timed rows from the counted rows; it is added to height as well so
        // the total stays in step with y.
        y -= 7;
        height += 7;

        // An EnumMap iterates in the enum's declaration order, so counted rows come out in that
        // order, not in the order they were hit.
        for (Map.Entry<GameProgress.Milestone, Integer> entry : repeatMap.entrySet())
        {
            int repeats = entry.getValue();

            if (repeats == 0)
            {
                continue;
            }

            text.setColor(Color.WHITE);
            String name = progress.getMilestoneName(entry.getKey());
            float rowY = y;
            GlyphLayout nameLayout = text.addText(name, 0f, rowY);
            // A milestone hit three times is shown as 3x.
            String count = repeats + "x";
            bounds.setText(smallFont, count);
            text.setColor(GameScreen.accentColor);
            GlyphLayout countLayout = text.addText(count, statsPanel.getWidth() - bounds.width - 9f, rowY);
            float rowHeight = Math.max(nameLayout.height, countLayout.height) + 7;
            y = (int) (rowY - rowHeight);
            height = (int) (height + rowHeight);
        }

        text.setColor(GameScreen.accentColor);
        // The input grid starts 7 below the last row. Its counts are drawn in the accent colour
        // set just above.
        int inputY = y - 7;

        for (GameProgress.CallbackEntry callback : events)
        {
            GameProgress.InputAction input = callback.callback;

            // Only the eight actions put in inputMap are counted; any other action in the list is
            // skipped.
            if (inputMap.containsKey(input))
            {
                inputMap.put(input, inputMap.get(input) + 1);
            }
        }

        for (Map.Entry<GameProgress.InputAction, Integer> entry : inputMap.entrySet())
        {
            String count = entry.getValue() + "x";
            bounds.setText(smallFont, count);

            switch (entry.getKey())
            {
                case LOOK:
                    // Left column counts are right-aligned to x 61 (70 minus 9); the right column
                    // uses the panel's width minus 9. Rows go down in steps of 23 from inputY - 5,
                    // for four rows.
                    text.addText(count, 70f - bounds.width - 9f, inputY - 5);
                    break;
                case USE:
                    text.addText(count, 70f - bounds.width - 9f, inputY - 5 - 23);
                    break;
                case ITEM1:
                    text.addText(count, 70f - bounds.width - 9f, inputY - 5 - 46);
                    break;
                case ITEM2:
                    text.addText(count, 70f - bounds.width - 9f, inputY - 5 - 69);
                    break;
                case UP:
                    text.addText(count, statsPanel.getWidth() - bounds.width - 9f, inputY - 5);
                    break;
                case DOWN:
                    text.addText(count, statsPanel.getWidth() - bounds.width - 9f, inputY - 5 - 23);
                    break;
                case LEFT:
                    text.addText(count, statsPanel.getWidth() - bounds.width - 9f, inputY - 5 - 46);
                    break;
                case RIGHT:
                    text.addText(count, statsPanel.getWidth() - bounds.width - 9f, inputY - 5 - 69);
                    break;
                default:
                    break;
            }
        }

        // 92 is four rows of 23, the space of the icon grid under the text. With two timed rows of
        // 12 each and no repeats, height is 24, then 31 after the gap, then 123.
        height += 92;
        // The buffer is sized to the full text height, 160 wide, before anything is drawn into it.
        statsPanel.resizeBuffer(160, height);
        statsPanel.renderToBuffer(pipeline);

        // Moving the cache up by height turns its negative row y values into buffer positions.
        // With height 123 and inputY at -38, the top count row at -43 lands at 80.
        text.setPosition(0f, height);
        text.draw(batch);

        // Input icons in two columns of four, from the bottom up
        for (int i = 0; i < 8; i++)
        {
            Sprite icon = icons[8 - i - 1];
            // i from 0 to 3 takes icons 7 down to 4 (right, left, down, up) into the right column
            // at x 80; i from 4 to 7 takes icons 3 down to 0 (inventory twice, use, look) into the
            // left column at x 0. y is 0, 23, 46 and 69, so look and up end up in the top row,
            // matching the LOOK and UP counts.
            icon.setPosition(i > 3 ? 0f : 80f, (i > 3 ? i - 4 : i) * 23);
            icon.draw(batch);
        }

        // The panel buffer is ended only after the text and icons are in the batch, so both end up
        // in the buffer.
        statsPanel.endBuffer(pipeline);
    }

    /**
     * Shows the back button and only the message chosen by pass, growing each from scale 1.5 to 1
     * with a Back.OUT overshoot.
     */
    private void animateResult(boolean pass)
    {
        Tween opacity2 = Tween.to(backButton, 1, 0.25f);
        opacity2.target(1f);
        opacity2.start(tweenManager);

        Tween scaleTo2 = Tween.to(backButton, 2, 0.25f);
        scaleTo2.target(1f);
        scaleTo2.ease(Back.OUT);
        scaleTo2.start(tweenManager);

        Tween opacity1 = Tween.to(pass ? successMessage : failMessage, 1, 0.25f);
        opacity1.target(1f);
        opacity1.start(tweenManager);

        Tween scaleTo1 = Tween.to(pass ? successMessage : failMessage, 2, 0.25f);
        scaleTo1.target(1f);
        scaleTo1.ease(Back.OUT);
        scaleTo1.start(tweenManager);

        // The back button goes 6 below the chosen message. With the message at y 102 and a back
        // button 15 high, its y is 81.
        backButton.setY(((pass ? successMessage : failMessage).getY() - 6.0f) - backButton.getHeight());
        // The bounds are taken again because the y has just changed; otherwise taps would still
        // hit the old position.
        backBounds = backButton.getBoundingRectangle();
    }

    /**
     * Fades the confirm text and the yes and no buttons in together over 0.25, scaling each from
     * 1.5 to 1.
     */
    private void showConfirm()
    {
        Tween opacity1y = Tween.to(confirmButton, 1, 0.25f);
        opacity1y.target(1f);
        opacity1y.start(tweenManager);

        Tween scaleTo1y = Tween.to(confirmButton, 2, 0.25f);
        scaleTo1y.target(1f);
        scaleTo1y.ease(Back.OUT);
        scaleTo1y.start(tweenManager);

        Tween opacity0y = Tween.to(enabledButton, 1, 0.25f);
        opacity0y.target(1f);
        opacity0y.start(tweenManager);

        Tween scaleTo0y = Tween.to(enabledButton, 2, 0.25f);
        scaleTo0y.target(1f);
        scaleTo0y.ease(Back.OUT);
        scaleTo0y.start(tweenManager);

        Tween opacity0n = Tween.to(disabledButton, 1, 0.25f);
        opacity0n.target(1f);
        opacity0n.start(tweenManager);

        Tween scaleTo0n = Tween.to(disabledButton, 2, 0.25f);
        scaleTo0n.target(1f);
        scaleTo0n.ease(Back.OUT);
        scaleTo0n.start(tweenManager);
    }

    /**
     * Restores every stats-view sprite: the clock grows to scale 3, the title slides to 184 while
     * fading in, the four buttons go to scale 1 and the panel's type 2 goes to 1.
     */
    private void showStats()
    {
        Timeline seq = Timeline.createParallel();
        Tween opacity1 = Tween.to(settingsMenu.clock, 1, 0.25f);
        opacity1.target(1f);
        seq.push(opacity1);

        Tween scaleTo1 = Tween.to(settingsMenu.clock, 2, 0.25f);
        scaleTo1.target(3f);
        scaleTo1.ease(Back.OUT);
        seq.push(scaleTo1);
        seq.start(tweenManager);

        Timeline seq2 = Timeline.createParallel();
        Tween opacity1f = Tween.to(title, 1, 0.25f);
        opacity1f.target(1f);
        seq2.push(opacity1f);

        Tween slideTitle = Tween.to(title, 2, 0.25f);
        slideTitle.target(184f);
        slideTitle.ease(Back.OUT);
        seq2.push(slideTitle);
        seq2.start(tweenManager);

        Timeline seq3 = Timeline.createParallel();
        Tween opacity1m = Tween.to(resetButton, 1, 0.25f);
        opacity1m.target(1f);
        seq3.push(opacity1m);

        Tween scaleTo1m = Tween.to(resetButton, 2, 0.25f);
        scaleTo1m.target(1f);
        scaleTo1m.ease(Back.OUT);
        seq3.push(scaleTo1m);
        seq3.start(tweenManager);

        Timeline seq4 = Timeline.createParallel();
        Tween opacity1t = Tween.to(galleryButton, 1, 0.25f);
        opacity1t.target(1f);
        seq4.push(opacity1t);

        Tween scaleTo1t = Tween.to(galleryButton, 2, 0.25f);
        scaleTo1t.target(1f);
        scaleTo1t.ease(Back.OUT);
        seq4.push(scaleTo1t);
        seq4.start(tweenManager);

        Timeline seq5 = Timeline.createParallel();
        Tween opacity1u = Tween.to(moreButton, 1, 0.25f);
        opacity1u.target(1f);
        seq5.push(opacity1u);

        Tween scaleTo1u = Tween.to(moreButton, 2, 0.25f);
        scaleTo1u.target(1f);
        scaleTo1u.ease(Back.OUT);
        seq5.push(scaleTo1u);
        seq5.start(tweenManager);

        Timeline seq6 = Timeline.createParallel();
        Tween opacity1x = Tween.to(rateButton, 1, 0.25f);
        opacity1x.target(1f);
        seq6.push(opacity1x);

        Tween scaleTo1x = Tween.to(rateButton, 2, 0.25f);
        scaleTo1x.target(1f);
        scaleTo1x.ease(Back.OUT);
        seq6.push(scaleTo1x);
        seq6.start(tweenManager);

        Tween opacity1c = Tween.to(statsPanel, 2, 0.25f);
        opacity1c.target(1f);
        opacity1c.start(tweenManager);
    }

    /**
     * Each resource is checked for null first, so this can be called whether or not a share image
     * or panel buffer was ever made.
     */
    public void dispose()
    {
        if (frameBuffer != null)
        {
            frameBuffer.dispose();
        }

        if (statsPanel != null)
        {
            statsPanel.disposeBuffer();
        }
    }

    /**
     * Passes drag deltas straight to the panel, which handles its own scrolling.
     */
    public void dragScroll(float x, float y)
    {
        statsPanel.drag(x, y);
    }

    public void setScore(int score)
    {
        this.score = score;
    }
    /**
     * The width and height are not used; the panel rereads its bounds from the game's renderer.
     */
    public void resize(int width, int height)
    {
        statsPanel.updateBounds(game.getRenderer());
    }

    /**
     * Plays a short press on the sprite with two 0.125 tweens on type 2 and runs action when the
     * sequence completes.
     */
    public void pressButton(Sprite sprite, TweenCallback action)
    {
        // action is added after the two 0.125 steps, 0.75 then 1, so it runs 0.25 after
        // the tap.
        Timeline seq = Timeline.createSequence();

        Tween scaleDown = Tween.to(sprite, 2, 0.125f);
        scaleDown.target(0.75f);
        scaleDown.ease(TweenEquations.easeInQuad);
        seq.push(scaleDown);

        Tween scaleUp = Tween.to(sprite, 2, 0.125f);
        scaleUp.target(1f);
        scaleUp.ease(TweenEquations.easeOutQuad);
        seq.push(scaleUp);
        seq.setCallback(action);

        seq.start(tweenManager);
    }

    /**
     * Runs once per frame on the shared batch. The share image and the one-time panel fill come
     * first, since both draw into their own buffers before the frame's sprites.
     */
    public void render(RenderPipeline pipeline)
    {
        SpriteBatch batch = pipeline.batch;
        ClockDisplay clock = settingsMenu.clock;

        if (shareRequested)
        {
            renderShareImage(pipeline);
        }

        if (!drawn)
        {
            renderStats(pipeline);
        }

        if (countingScore)
        {
            // Only the count tween moves score; this copies it into the clock each frame until the
            // tween ends.
            settingsMenu.clock.setTime(score);
        }

        // Every sprite is drawn each frame, whatever the state; visibility comes only from the
        // tweened alpha. The messages are drawn last so they are on top.
        confirmButton.draw(batch);
        enabledButton.draw(batch);
        disabledButton.draw(batch);
        resetButton.draw(batch);
        moreButton.draw(batch);
        rateButton.draw(batch);
        galleryButton.draw(batch);
        backButton.draw(batch);
        title.draw(batch);
        statsPanel.draw(pipeline);

        // The clock's scaled width and height centre it across 160 and place its top 10 below y
        // 184, so it stays put as the tweens change its scale.
        clock.setPosition((160 - (clock.width * clock.scale)) * 0.5f,
                184 - (clock.height * clock.scale) - 10);
        clock.draw(pipeline);

        failMessage.draw(batch);
        successMessage.draw(batch);
    }

    public void setState(State state)
    {
        // Asking for the current state does nothing, so repeated taps on the same target start no
        // second transition.
        if (this.state == state)
        {
            return;
        }

        TweenCallback onStart = null;

        // Picks the callback that will enter the new state; it is passed to the exit animation of
        // the old one.
        switch (state)
        {
            case STATS:
                onStart = statsAction;
                break;
            case CONFIRM:
                onStart = confirmAction;
                break;
            case SUCCESS:
                onStart = successAction;
                break;
            case FAIL:
                onStart = failAction;
                break;
            case WRITE:
                onStart = writeAction;
                break;
        }

        // The exit animation depends on the view being left. For example, STATS to CONFIRM runs
        // hideStats(confirmAction), and 0.25 later confirmAction sets CONFIRM and calls
        // showConfirm.
        switch (this.state)
        {
            case STATS:
                hideStats(onStart);
                break;
            case CONFIRM:
                hideConfirm(onStart);
                break;
            case SUCCESS:
            // SUCCESS and FAIL share one exit, which hides both messages and the back button.
            case FAIL:
                hideResult(onStart);
                break;
            case WRITE:
                // WRITE has no exit animation of its own, so onStart is handed to the tween manager with
                // no delay set.
                Tween delay = Tween.call(onStart);
                delay.start(tweenManager);
                break;
        }
    }

    /**
     * true only marks the request for the next render; false shows the FAIL result through
     * setState.
     */
    public void setShareRequest(boolean enable)
    {
        if (enable)
        {
            shareRequested = true;
        }
        else
        {
            showResult(false);
        }
    }

    public int getScore()
    {
        return score;
    }

    /**
     * Goes through setState, so from WRITE the result view starts at once, and from STATS it
     * starts after the stats exit.
     */
    public void showResult(boolean success)
    {
        setState(success ? State.SUCCESS : State.FAIL);
    }

    /**
     * Taps are read against the bounds of the view in the state field; in STATS only the first
     * matching button acts, in the order gallery, more, reset, rate.
     */
    public void handleTouch(float x, float y)
    {
        switch (state)
        {
            case STATS:
                // The panel gets every tap in the stats view first, whether or not a button is hit
                // as well.
                statsPanel.handleTouch(x, y);

                if (galleryBounds.contains(x, y))
                {
                    progress.playSound("settings_btn");
                    setState(State.WRITE);
                }
                else if (moreBounds.contains(x, y))
                {
                    // More and rate play the press animation and run their action when it ends;
                    // gallery and reset play a sound and start a view change instead.
                    pressButton(moreButton, websiteAction);
                }
                else if (resetBounds.contains(x, y))
                {
                    progress.playSound("settings_btn");
                    setState(State.CONFIRM);
                }
                else if (rateBounds.contains(x, y))
                {
                    pressButton(rateButton, rateAction);
                }
                break;
            case CONFIRM:
                if (enabledBounds.contains(x, y))
                {
                    progress.playSound("settings_btn");
                    // Yes leaves for the menu without a setState; no returns to the stats view.
                    exitToMenu();
                }
                else if (disabledBounds.contains(x, y))
                {
                    progress.playSound("settings_btn");
                    setState(State.STATS);
                }
                break;
            case SUCCESS:
            case FAIL:
                if (backBounds.contains(x, y))
                {
                    progress.playSound("settings_btn");
                    setState(State.STATS);
                }
                break;
        }
    }

    // Renders the share card into an off-screen buffer and hands the pixels to the platform
    public void renderShareImage(RenderPipeline pipeline)
    {
        // Cleared first, so this runs once per request even if it fails partway through.
        shareRequested = false;

        Matrix4 normal = new Matrix4();
        OrthographicCamera camera = new OrthographicCamera();
        BitmapFont smallFont = progress.assets.get("gfx/04b03.fnt", BitmapFont.class);
        GlyphLayout bounds = new GlyphLayout();

        SpriteBatch batch = pipeline.batch;
        // The batch's projection is saved before the camera below replaces it, and set back before
        // the pixels are read.
        normal.set(batch.getProjectionMatrix());
        // Flushed so draws already queued are drawn with the old projection before the switch.
        batch.flush();

        final int width = 160 * 4;
        final int height = 200 * 4;

        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        frameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        // The buffer is 640 by 800 pixels; zoom 0.25 on a camera centred at (80, 100) shows world
        // 0 to 160 by 0 to 200, so one world unit is 4 pixels and nearest filtering keeps the
        // pixel art sharp.
        camera.setToOrtho(false, width, height);
        camera.position.x = 80;
        camera.position.y = 100;
        camera.zoom = 0.25f;
        camera.update();

        batch.setProjectionMatrix(camera.combined);
        // Colour blends as normal source-over, while the alpha channel is blended separately as
        // source alpha times source alpha plus destination alpha times destination alpha.
        batch.setBlendFunctionSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_SRC_ALPHA, GL20.GL_DST_ALPHA);

        frameBuffer.begin();
        // The background sprite is created at the origin, so it starts at the bottom-left corner
        // of the 160 by 200 card.
        progress.atlas.createSprite("share_img").draw(batch);

        smallFont.setColor(Color.BLACK);
        String escapedText = progress.getText("escapedShare").asString().toUpperCase();
        bounds.setText(smallFont, escapedText);
        // Centred in a 91-wide band starting at 51. With bounds.width at 41, the text starts at 25 +
        // 51 = 76.
        smallFont.draw(batch, escapedText, (int) ((91f - bounds.width) * 0.5f) + 51, 138);

        // The time is drawn at double scale on the shared font; the scale is set back to 1 before
        // the next text, since the title and panel use the same font asset.
        smallFont.getData().setScale(2F);
        String escapeTime = GameUtils.formatTime(progress.getStateTime(GameProgress.Milestone.ESCAPE));
        bounds.setText(smallFont, escapeTime);
        smallFont.draw(batch, escapeTime, (int) ((91f - bounds.width) * 0.5f) + 51, 128);

        smallFont.setColor(Color.WHITE);
        smallFont.getData().setScale(1F);
        String playDate = GameUtils.formatDate("dd-MM-yyyy");
        bounds.setText(smallFont, playDate);
        // The date is right-aligned so it ends at x 155, 5 in from the card's right edge.
        smallFont.draw(batch, playDate, 155 - bounds.width, 9);

        int hintCount = progress.countState(GameProgress.Milestone.HINT);
        // Singular only for exactly one hint: 1 gives "1 HINT", 3 gives "3 HINTS", and 0 gives "0
        // HINTS" plus the "!" added below.
        String hintStr = String.valueOf(hintCount) + " " + progress.getText((hintCount == 1) ? "hint" : "hints").asString().toUpperCase();

        if (hintCount == 0)
            hintStr += "!";

        bounds.setText(smallFont, hintStr);
        smallFont.draw(batch, hintStr, 5, 9);

        ArrayList<GameProgress.CallbackEntry> events = progress.getCallbacks();

        EnumMap<GameProgress.InputAction, Integer> inputMap = new EnumMap<>(GameProgress.InputAction.class);
        inputMap.put(GameProgress.InputAction.LOOK, 0);
        inputMap.put(GameProgress.InputAction.USE, 0);
        inputMap.put(GameProgress.InputAction.ITEM1, 0);
        inputMap.put(GameProgress.InputAction.ITEM2, 0);
        inputMap.put(GameProgress.InputAction.LEFT, 0);
        inputMap.put(GameProgress.InputAction.RIGHT, 0);
        inputMap.put(GameProgress.InputAction.UP, 0);
        inputMap.put(GameProgress.InputAction.DOWN, 0);

        // Counts only the actions put in inputMap, so the total below is the sum of the eight grid
        // values.
        int totalCallbacks = 0;

        for (GameProgress.CallbackEntry callback : events)
        {
            GameProgress.InputAction input = callback.callback;

            if (inputMap.containsKey(input))
            {
                inputMap.put(input, inputMap.get(input) + 1);
                ++totalCallbacks;
            }
        }

        for (Map.Entry<GameProgress.InputAction, Integer> entry : inputMap.entrySet())
        {
            // Unlike the panel, the grid shows bare numbers with no x.
            String count = entry.getValue().toString();
            bounds.setText(smallFont, count);

            switch (entry.getKey())
            {
                case ITEM1:
                    // Each count is centred on a column at x 25, 62, 98 or 134; the row at y 78
                    // holds look, use and the two items, and the row at 42 holds up, down, left
                    // and right.
                    smallFont.draw(batch, count, 98 - (int) (bounds.width * 0.5f), 78);
                    break;
                case ITEM2:
                    smallFont.draw(batch, count, 134 - (int) (bounds.width * 0.5f), 78);
                    break;
                case USE:
                    smallFont.draw(batch, count, 62 - (int) (bounds.width * 0.5f), 78);
                    break;
                case LOOK:
                    smallFont.draw(batch, count, 25 - (int) (bounds.width * 0.5f), 78);
                    break;
                case LEFT:
                    smallFont.draw(batch, count, 98 - (int) (bounds.width * 0.5f), 42);
                    break;
                case RIGHT:
                    smallFont.draw(batch, count, 134 - (int) (bounds.width * 0.5f), 42);
                    break;
                case DOWN:
                    smallFont.draw(batch, count, 62 - (int) (bounds.width * 0.5f), 42);
                    break;
                case UP:
                    smallFont.draw(batch, count, 25 - (int) (bounds.width * 0.5f), 42);
                    break;
            }
        }

        // markupEnabled is set only around the string that carries the bracketed colour tags and reset right
        // after, so other text is drawn as written.
        smallFont.getData().markupEnabled = true;

        String total = "[#FFFFFF]" + progress.getText("total").asString().toUpperCase() + " [#892727]" + totalCallbacks;
        bounds.setText(smallFont, total);
        // The total line is centred on the full 160 width, with the label in white and the number
        // in the second colour tag.
        smallFont.draw(batch, total, (int) ((160 - bounds.width) * 0.5f), 27);
        smallFont.getData().markupEnabled = false;

        // Flushed so every share draw reaches the frame buffer before its pixels are read.
        batch.flush();
        batch.setProjectionMatrix(normal);

        // Read while the buffer is still bound, so the card's pixels are read rather than the
        // screen's. flipY true flips the rows, which OpenGL returns bottom-up.
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
        frameBuffer.end();

        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        // Copies the raw RGBA bytes into the pixmap's buffer; both are width * height * 4 bytes.
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        // The frame buffer is only needed for the read, so it is freed here and the field cleared
        // for dispose.
        frameBuffer.dispose();
        frameBuffer = null;

        try
        {
            game.getHost().saveToGallery(pixmap);
        }
        catch (Exception e)
        {
            // On the success path the pixmap goes to saveToGallery and is not freed here. On
            // failure it is freed unless isDisposed() already reports true, and the FAIL result is shown.
            if (!pixmap.isDisposed())
                pixmap.dispose();

            // A failed save shows the FAIL result through setShareRequest(false).
            setShareRequest(false);
        }
    }

    /**
     * The MenuHost from game.getHost() must exist and Gdx.files.isExternalStorageAvailable() must return true for
     * host.requestStoragePermission() to be called. A null host, a false check or any exception leads to the FAIL
     * result instead.
     */
    public void requestShare()
    {
        try
        {
            MenuHost host = game.getHost();

            // When the host exists and external storage is available, this method only asks for
            // permission; a later setShareRequest(true) call is what starts the image.
            if (host != null && Gdx.files.isExternalStorageAvailable())
                host.requestStoragePermission();
            else
                setShareRequest(false);
        }
        catch (Exception e)
        {
            setShareRequest(false);
        }
    }

    /**
     * Passes a callback to the host's review request; that callback opens the store page for
     * Android, or the App Store page on any other platform.
     */
    public void openStore()
    {
        game.getHost().requestReview(new GameUtils.Callback()
        {
            @Override
            public void call()
            {
                Net browser = Gdx.net;

                if (Gdx.app.getType() == Application.ApplicationType.Android)
                    browser.openURI("https://play.google.com/store/apps/details?id=YOUR_PLAY_APP_ID");
                else
                    browser.openURI("https://apps.apple.com/us/app/tiny-escape-1/idYOUR_APPSTORE_ID");
            }
        });
    }

    public void exitToMenu()
    {
        // The confirm view is hidden with no follow-up callback; exitAction is left to run when
        // the overlay animation ends.
        hideConfirm(null);
        world.animateOverlay(1f, 0.25f, 0f, exitAction);
    }
}
