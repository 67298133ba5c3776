package com.talvemex.tinyescape.game;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.g0;
import com.talvemex.tinyescape.controls.state.TitleScreen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * Drives the end screen after an escape. It has a stats view, a reset confirmation, a gallery
 * result and a share step. Each view is entered and left through 0.25-long animations on the
 * shared stage.
 */
public class EndgameScreen
{
    /**
     * The active view. handleTouch only acts on STATS, CONFIRM, SUCCESS and FAIL, so taps are
     * ignored while in WRITE.
     */
    public enum State
    {
        STATS,
        CONFIRM,
        SUCCESS,
        FAIL,
        WRITE
    }

    private GameProgress game;
    private c.a.i stage;
    private boolean drawn;
    private com.badlogic.gdx.graphics.glutils.c_2 frameBuffer;

    private TimedSprite title;
    private com.badlogic.gdx.graphics.g2d.j resetButton;
    private com.badlogic.gdx.graphics.g2d.j galleryButton;
    private com.badlogic.gdx.math.j resetBounds;
    private com.badlogic.gdx.math.j galleryBounds;

    private com.badlogic.gdx.graphics.g2d.j moreButton;
    private com.badlogic.gdx.graphics.g2d.j rateButton;
    private com.badlogic.gdx.math.j rateBounds;
    private com.badlogic.gdx.math.j moreBounds;

    private com.badlogic.gdx.graphics.g2d.j confirmButton;
    private com.badlogic.gdx.graphics.g2d.j backButton;
    private com.badlogic.gdx.math.j backBounds;

    private com.badlogic.gdx.graphics.g2d.j enabledButton;
    private com.badlogic.gdx.graphics.g2d.j disabledButton;
    private com.badlogic.gdx.math.j enabledBounds;
    private com.badlogic.gdx.math.j disabledBounds;

    private ShakySprite statsPanel;
    private com.badlogic.gdx.graphics.g2d.j successMessage;
    private com.badlogic.gdx.graphics.g2d.j failMessage;

    private SettingsMenu scene;
    private TitleScreen transition;
    private GameScreen app;
    private boolean showStage = true;
    private boolean shareRequested = false;
    private int score;

    private State state = State.STATS;

    private c.a.f rateAction, websiteAction, successAction, failAction, confirmAction, statsAction,
                  writeAction, shareAction, exitAction;

    /**
     * Sprites start at 0 and 1.5 and are brought in by showStats. The title is placed with the
     * 04b03 font at y 189.
     */
    public EndgameScreen(GameScreen app,
                         GameProgress game,
                         SettingsMenu scene,
                         TitleScreen transition,
                         TouchControls controls,
                         c.a.i stage)
    {
        this.scene = scene;
        this.stage = stage;
        this.transition = transition;
        this.game = game;
        this.app = app;
        this.drawn = false;

        this.rateAction = new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                EndgameScreen.this.openStore();
            }
        };

        this.websiteAction = new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                d.a.a.n browser = d.a.a.i.f;

                // Android and iOS each get their own page; any other platform gets the general
                // one.
                if (d.a.a.i.a.a() == d.a.a.c_2.a_2.Android)
                    browser.a("https://www.developer.example/android");
                else if (d.a.a.i.a.a() == d.a.a.c_2.a_2.iOS)
                    browser.a("https://www.developer.example/ios");
                else
                    browser.a("https://www.developer.example");
            }
        };

        this.confirmAction = new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                EndgameScreen.this.state = State.CONFIRM;
                EndgameScreen.this.showConfirm();
            }
        };

        this.statsAction = new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                EndgameScreen.this.state = State.STATS;
                EndgameScreen.this.showStats();
            }
        };

        this.successAction = new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                EndgameScreen.this.state = State.SUCCESS;
                EndgameScreen.this.animateResult(true);
            }
        };

        this.failAction = new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                EndgameScreen.this.state = State.FAIL;
                EndgameScreen.this.animateResult(false);
            }
        };

        this.writeAction = new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                EndgameScreen.this.state = State.WRITE;
                c.a.a_2 tween = c.a.d_2.b(EndgameScreen.this.shareAction);
                tween.a(0.10f);
                ((c.a.d_2) tween).a(stage);
            }
        };

        this.shareAction = new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                EndgameScreen.this.showRewardedAd();
            }
        };

        this.exitAction = new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                // Runs when the exit overlay from exitToMenu completes.
                app.initLevel(true);
            }
        };

        com.badlogic.gdx.graphics.g2d.b_2 smallFont = game.assets.a("gfx/04b03.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);

        // Intro title
        this.title = new TimedSprite(smallFont);
        this.title.a(GameScreen.overlayColor);
        this.title.a(game.getText("escaped").n().toUpperCase(), 0, 0);

        float dx = ((com.badlogic.gdx.graphics.g2d.d_2) this.title.c().get(0)).b;
        // The cast applies to 160 - dx before halving. A dx of 61.5 gives (int) 98.5 = 98, then
        // 49.
        this.title.a((int) (160f - dx) * 0.5f, 189);
        this.title.a(0f);

        GameProgress.Language lang = game.getLanguage();

        // Sprites
        this.resetButton    = game.atlas.a(lang == GameProgress.Language.EN ? "btn_reset_en" : "btn_reset_nl");
        this.galleryButton  = game.atlas.a(lang == GameProgress.Language.EN ? "btn_gallery_en" : "btn_gallery_nl");
        // What 160 leaves after both m() values and a 6 gap is split into equal margins. With m()
        // values of 50 (reset) and 40 (gallery), btnOffset is 32. Gallery goes at 32 and reset at
        // 32 + 40 + 6 = 78.
        final float btnOffset = ((160.0f - resetButton.m() - galleryButton.m()) - 6f) * 0.5f;
        this.resetButton.d(((int) (btnOffset + galleryButton.m() + 6f)), 19f);
        this.resetBounds = resetButton.f();
        this.resetButton.b(1.5f);
        this.resetButton.a(0f);

        this.galleryButton.d((int) btnOffset, 19f);
        this.galleryBounds = galleryButton.f();
        this.galleryButton.b(1.5f);
        this.galleryButton.a(0f);

        this.moreButton    = game.atlas.a(lang == GameProgress.Language.EN ? "btn_more_en" : "btn_more_nl");
        this.rateButton    = game.atlas.a(lang == GameProgress.Language.EN ? "rate_en" : "rate_nl");
        // Same split for the lower row, with rate on the left and more on the right. With m()
        // values of 40 and 40, rate goes at 37 and more at 83.
        final float rateOffset = ((160.0f - moreButton.m() - rateButton.m()) - 6f) * 0.5f;
        this.rateButton.d((int) rateOffset, 0f);
        this.rateBounds = rateButton.f();
        this.rateButton.a(0f);
        this.rateButton.b(1.5f);

        this.moreButton.d((int) (rateOffset + rateButton.m() + 6f), 0f);
        this.moreBounds = moreButton.f();
        this.moreButton.b(1.5f);
        this.moreButton.a(0f);

        this.confirmButton = game.atlas.a(lang == GameProgress.Language.EN ? "confirm_en" : "confirm_nl");
        this.confirmButton.d((int) ((160f - confirmButton.m()) * 0.50f), 102f);
        this.confirmButton.a(0f);
        this.confirmButton.b(1.5f);

        this.backButton = game.atlas.a(lang == GameProgress.Language.EN ? "btn_back_en" : "btn_back_nl");
        this.backButton.d((int) ((160f - backButton.m()) * 0.50f), 67f);
        this.backBounds = backButton.f();
        this.backButton.b(1.5f);
        this.backButton.a(0f);

        this.enabledButton = game.atlas.a("btn_enabled");
        this.enabledButton.d(75f - enabledButton.m(), 80f);
        this.enabledButton.a(0f);

        this.disabledButton = game.atlas.a("btn_disabled");
        this.disabledButton.d(85f, 80f);
        this.disabledButton.a(0f);

        // Taken after the first pair of d() calls and before the second pair below. Those later
        // moves are not followed by another f() here.
        this.enabledBounds = enabledButton.f();
        this.disabledBounds = disabledButton.f();

        this.enabledButton.b(1.5f);
        this.disabledButton.b(1.5f);

        this.enabledButton.d(59f, 80f);
        this.disabledButton.d(85f, 80f);

        this.statsPanel = new ShakySprite(150, 100, 5, 46, app.getRenderer(), game.atlas);
        this.statsPanel.setAlpha(0f);

        this.successMessage = game.atlas.a(lang == GameProgress.Language.EN ? "msg_gallery_success_en" : "msg_gallery_success_nl");
        this.successMessage.d((int) ((160f - successMessage.m()) * 0.50f), 102f);
        this.successMessage.b(1.5f);
        this.successMessage.a(0f);

        this.failMessage = game.atlas.a(lang == GameProgress.Language.EN ? "msg_gallery_fail_en" : "msg_gallery_fail_nl");
        this.failMessage.d((int) ((160f - failMessage.m()) * 0.50f), 102f);
        this.failMessage.b(1.5f);
        this.failMessage.a(0f);

        scene.progressBar.setAlpha(0f);
        scene.progressBar.setScale(5f);
        scene.progressBar.setTime(0);

        // Animate in
        showStats();
        // Runs alongside showStats; it is not chained to it.
        transition.animateOverlay(0.75f, 0.15f, 0f, null);

        controls.enableInput();

        /*
         * Count the score up to the escape time over 3 seconds, then stop
         * copying the score to the clock
         */

        c.a.d_2 timer = c.a.d_2.c(this, 1, 3f);
        // The target is the escape time, the same value the share card prints.
        timer.d(game.getStateTime(GameProgress.Milestone.ESCAPE));
        timer.a(c.a.l.j.c);
        timer.a(new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                showStage = false;
            }
        });
        ((c.a.d_2) timer).a(stage);

        c.a.a_2 billSound = c.a.d_2.b(new c.a.f()
        {
            @Override
            public void a(int type, c.a.a_2<?> source)
            {
                game.playSound("score");
            }
        });
        // Delay 2.35 against the count's length of 3, so the sound plays before the count ends.
        billSound.a(2.35f);
        ((c.a.d_2) billSound).a(stage);
    }

    // State transitions

    private void animateToConfirm(final c.a.f onEnd)
    {
        // Type 1 goes to 0 and type 2 to 1.5. These are the values the constructor sets with a(0f)
        // and b(1.5f), so hidden sprites return to their starting look.
        c.a.d_2 opacity1 = c.a.d_2.c(confirmButton, 1, 0.25f);
        opacity1.d(0f);
        opacity1.a(stage);

        c.a.d_2 scaleTo1 = c.a.d_2.c(confirmButton, 2, 0.25f);
        scaleTo1.d(1.5f);
        scaleTo1.a(c.a.l.a_2.b);
        scaleTo1.a(stage);

        c.a.d_2 opacity1y = c.a.d_2.c(enabledButton, 1, 0.25f);
        opacity1y.d(0f);
        opacity1y.a(stage);

        c.a.d_2 scaleTo1y = c.a.d_2.c(enabledButton, 2, 0.25f);
        scaleTo1y.d(1.5f);
        scaleTo1y.a(c.a.l.a_2.b);
        scaleTo1y.a(stage);

        c.a.d_2 opacity1n = c.a.d_2.c(disabledButton, 1, 0.25f);
        opacity1n.d(0f);
        opacity1n.a(stage);

        c.a.d_2 scaleTo1n = c.a.d_2.c(disabledButton, 2, 0.25f);
        scaleTo1n.d(1.5f);
        scaleTo1n.a(c.a.l.a_2.b);
        scaleTo1n.a(stage);

        if (onEnd != null)
        {
            c.a.a_2 delay = c.a.d_2.b(onEnd);
            delay.a(0.25f);
            ((c.a.d_2) delay).a(stage);
        }
    }

    private void animateToResult(final c.a.f onEnd)
    {
        c.a.d_2 opacity1 = c.a.d_2.c(backButton, 1, 0.25f);
        opacity1.d(0f);
        opacity1.a(stage);

        c.a.d_2 scaleTo1 = c.a.d_2.c(backButton, 2, 0.25f);
        scaleTo1.d(1.5f);
        scaleTo1.a(c.a.l.a_2.b);
        scaleTo1.a(stage);

        c.a.d_2 opacity2 = c.a.d_2.c(successMessage, 1, 0.25f);
        opacity2.d(0f);
        opacity2.a(stage);

        c.a.d_2 scaleTo2 = c.a.d_2.c(successMessage, 2, 0.25f);
        scaleTo2.d(1.5f);
        scaleTo2.a(c.a.l.a_2.b);
        scaleTo2.a(stage);

        c.a.d_2 opacity3 = c.a.d_2.c(failMessage, 1, 0.25f);
        opacity3.d(0f);
        opacity3.a(stage);

        c.a.d_2 scaleTo3 = c.a.d_2.c(failMessage, 2, 0.25f);
        scaleTo3.d(1.5f);
        scaleTo3.a(c.a.l.a_2.b);
        scaleTo3.a(stage);

        if (onEnd != null)
        {
            c.a.a_2 delay = c.a.d_2.b(onEnd);
            delay.a(0.25f);
            ((c.a.d_2) delay).a(stage);
        }
    }

    private void animateToStats(final c.a.f onEnd)
    {
        c.a.c_2 seq = c.a.c_2.o();
        c.a.d_2 opacity1 = c.a.d_2.c(scene.progressBar, 1, 0.25f);
        opacity1.d(0f);
        seq.a(opacity1);

        c.a.d_2 scaleTo1 = c.a.d_2.c(scene.progressBar, 2, 0.25f);
        // 5 matches the constructor's setScale(5f); showStats brings it to 3.
        scaleTo1.d(5f);
        scaleTo1.a(c.a.l.a_2.b);
        seq.a(scaleTo1);
        seq.a(stage);

        c.a.c_2 seq2 = c.a.c_2.o();
        c.a.d_2 opacity1f = c.a.d_2.c(title, 1, 0.25f);
        opacity1f.d(0f);
        seq2.a(opacity1f);

        c.a.d_2 scaleTo1f = c.a.d_2.c(title, 2, 0.25f);
        // 189 is the y the constructor gives the title; showStats brings type 2 to 184.
        scaleTo1f.d(189f);
        scaleTo1f.a(c.a.l.a_2.b);
        seq2.a(scaleTo1f);
        seq2.a(stage);

        c.a.c_2 seq3 = c.a.c_2.o();
        c.a.d_2 opacity1m = c.a.d_2.c(resetButton, 1, 0.25f);
        opacity1m.d(0f);
        seq3.a(opacity1m);

        c.a.d_2 scaleTo1m = c.a.d_2.c(resetButton, 2, 0.25f);
        scaleTo1m.d(1.5f);
        scaleTo1m.a(c.a.l.a_2.b);
        seq3.a(scaleTo1m);
        seq3.a(stage);

        c.a.c_2 seq4 = c.a.c_2.o();
        c.a.d_2 opacity1t = c.a.d_2.c(galleryButton, 1, 0.25f);
        opacity1t.d(0f);
        seq4.a(opacity1t);

        c.a.d_2 scaleTo1t = c.a.d_2.c(galleryButton, 2, 0.25f);
        scaleTo1t.d(1.5f);
        scaleTo1t.a(c.a.l.a_2.b);
        seq4.a(scaleTo1t);
        seq4.a(stage);

        c.a.c_2 seq5 = c.a.c_2.o();
        c.a.d_2 opacity1u = c.a.d_2.c(moreButton, 1, 0.25f);
        opacity1u.d(0f);
        seq5.a(opacity1u);

        c.a.d_2 scaleTo1u = c.a.d_2.c(moreButton, 2, 0.25f);
        scaleTo1u.d(1.5f);
        scaleTo1u.a(c.a.l.a_2.b);
        seq5.a(scaleTo1u);
        seq5.a(stage);

        c.a.c_2 seq6 = c.a.c_2.o();
        c.a.d_2 opacity1x = c.a.d_2.c(rateButton, 1, 0.25f);
        opacity1x.d(0f);
        seq6.a(opacity1x);

        c.a.d_2 scaleTo1x = c.a.d_2.c(rateButton, 2, 0.25f);
        scaleTo1x.d(1.5f);
        scaleTo1x.a(c.a.l.a_2.b);
        seq6.a(scaleTo1x);
        seq6.a(stage);

        c.a.d_2 opacity1c = c.a.d_2.c(statsPanel, 2, 0.25f);
        opacity1c.d(0f);
        opacity1c.a(stage);

        if (onEnd != null)
        {
            c.a.a_2 delay = c.a.d_2.b(onEnd);
            delay.a(0.25f);
            ((c.a.d_2) delay).a(stage);
        }
    }

    // Draws the stats list into the scrollable panel once
    private void renderStats(RenderPipeline batch)
    {
        // Set before anything else, so the panel is filled at most once. Milestones recorded after
        // the first render never appear, and a throw later in this method is not retried.
        drawn = true;

        com.badlogic.gdx.graphics.g2d.k canvas = batch.batch;
        com.badlogic.gdx.graphics.g2d.d_2 bounds = new com.badlogic.gdx.graphics.g2d.d_2();
        com.badlogic.gdx.graphics.g2d.b_2 smallFont = game.assets.a("gfx/04b03.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);
        com.badlogic.gdx.graphics.g2d.c_2 text = new TimedSprite(smallFont);

        ArrayList<GameProgress.MilestoneRecord> milestones = game.getStates();
        ArrayList<GameProgress.CallbackEntry> events = game.getCallbacks();

        com.badlogic.gdx.graphics.g2d.j[] icons = new com.badlogic.gdx.graphics.g2d.j[8];
        icons[0] = game.atlas.a("btn_look_white");
        icons[1] = game.atlas.a("btn_use_white");
        icons[2] = game.atlas.a("btn_inventory");
        icons[3] = game.atlas.a("btn_inventory");
        icons[4] = game.atlas.a("btn_up_white");
        icons[5] = game.atlas.a("btn_down_white");
        icons[6] = game.atlas.a("btn_left_white");
        icons[7] = game.atlas.a("btn_right_white");

        // Milestones that are counted instead of listed with their time
        EnumMap<GameProgress.Milestone, Integer> repeatMap = new EnumMap<>(GameProgress.Milestone.class);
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
        inputMap.put(GameProgress.InputAction.LOOK, 0);
        inputMap.put(GameProgress.InputAction.USE, 0);
        inputMap.put(GameProgress.InputAction.ITEM1, 0);
        inputMap.put(GameProgress.InputAction.ITEM2, 0);
        inputMap.put(GameProgress.InputAction.LEFT, 0);
        inputMap.put(GameProgress.InputAction.RIGHT, 0);
        inputMap.put(GameProgress.InputAction.UP, 0);
        inputMap.put(GameProgress.InputAction.DOWN, 0);

        // y steps down from 0 while height adds the same amounts. Java's int cast truncates toward
        // zero for both signs, so height stays equal to -y. For example, a 12.5 row gives y = -12
        // and height = 12.
        int y = 0;
        int height = 0;

        for (GameProgress.MilestoneRecord entry : milestones)
        {
            GameProgress.Milestone milestone = entry.milestone;

            if (repeatMap.containsKey(milestone))
            {
                repeatMap.put(milestone, repeatMap.get(milestone) + 1);
            }
            else
            {
                text.a(d.a.a.s.b_2.e);
                String name = game.getMilestoneName(milestone);
                float rowY = y;
                com.badlogic.gdx.graphics.g2d.d_2 nameLayout = text.a(name, 0f, rowY);
                String time = GameUtils.formatTime(entry.time);
                bounds.a(smallFont, time);
                text.a(GameScreen.overlayColor);
                com.badlogic.gdx.graphics.g2d.d_2 timeLayout = text.a(time, statsPanel.getWidth() - bounds.b - 9f, rowY);
                // The taller c of the two layouts plus a 7 gap, so a name that wraps pushes the
                // next row down.
                float rowHeight = Math.max(nameLayout.c, timeLayout.c) + 7;
                height = (int) (height + rowHeight);
                y = (int) (rowY - rowHeight);
            }
        }

        // A 7 gap between the timed list and the counted list, added to both y and height to keep
        // height equal to -y.
        y -= 7;
        height += 7;

        // EnumMap iterates in the enum's declared order, so counted rows appear in that order, not
        // in the order they happened.
        for (Map.Entry<GameProgress.Milestone, Integer> entry : repeatMap.entrySet())
        {
            int repeats = entry.getValue();

            // Counted milestones that never happened get no row.
            if (repeats == 0)
            {
                continue;
            }

            text.a(d.a.a.s.b_2.e);
            String name = game.getMilestoneName(entry.getKey());
            float rowY = y;
            com.badlogic.gdx.graphics.g2d.d_2 nameLayout = text.a(name, 0f, rowY);
            String count = repeats + "x";
            bounds.a(smallFont, count);
            text.a(GameScreen.overlayColor);
            com.badlogic.gdx.graphics.g2d.d_2 countLayout = text.a(count, statsPanel.getWidth() - bounds.b - 9f, rowY);
            float rowHeight = Math.max(nameLayout.c, countLayout.c) + 7;
            y = (int) (rowY - rowHeight);
            height = (int) (height + rowHeight);
        }

        text.a(GameScreen.overlayColor);
        int inputY = y - 7;

        for (GameProgress.CallbackEntry callback : events)
        {
            GameProgress.InputAction input = callback.callback;

            if (inputMap.containsKey(input))
            {
                inputMap.put(input, inputMap.get(input) + 1);
            }
        }

        // Unlike the counted milestones, all eight inputs are printed, with "0x" when unused. The
        // left column is aligned to 70 and the right to the panel width, both less 9.
        for (Map.Entry<GameProgress.InputAction, Integer> entry : inputMap.entrySet())
        {
            String count = entry.getValue() + "x";
            bounds.a(smallFont, count);

            switch (entry.getKey())
            {
                case LOOK:
                    text.a(count, 70f - bounds.b - 9f, inputY - 5);
                    break;
                case USE:
                    text.a(count, 70f - bounds.b - 9f, inputY - 5 - 23);
                    break;
                case ITEM1:
                    text.a(count, 70f - bounds.b - 9f, inputY - 5 - 46);
                    break;
                case ITEM2:
                    text.a(count, 70f - bounds.b - 9f, inputY - 5 - 69);
                    break;
                case UP:
                    text.a(count, statsPanel.getWidth() - bounds.b - 9f, inputY - 5);
                    break;
                case DOWN:
                    text.a(count, statsPanel.getWidth() - bounds.b - 9f, inputY - 5 - 23);
                    break;
                case LEFT:
                    text.a(count, statsPanel.getWidth() - bounds.b - 9f, inputY - 5 - 46);
                    break;
                case RIGHT:
                    text.a(count, statsPanel.getWidth() - bounds.b - 9f, inputY - 5 - 69);
                    break;
                default:
                    break;
            }
        }

        // Room for the four input rows, which sit 23 apart: 4 × 23 = 92.
        height += 92;
        statsPanel.resizeBuffer(160, height);
        statsPanel.renderToBuffer(batch);

        text.a(0f, height);
        text.a(canvas);

        // Input icons in two columns of four, from the bottom up
        for (int i = 0; i < 8; i++)
        {
            // i 0 to 3 goes in the column at x 80 and i 4 to 7 at x 0, each stepping 23 from 0.
            // Icons are taken from the end of the array, so icons[0] lands last, at the top of the
            // x 0 column.
            com.badlogic.gdx.graphics.g2d.j icon = icons[8 - i - 1];
            icon.d(i > 3 ? 0f : 80f, (i > 3 ? i - 4 : i) * 23);
            icon.a(canvas);
        }

        statsPanel.endBuffer(batch);
    }

    private void animateResult(boolean pass)
    {
        c.a.d_2 opacity2 = c.a.d_2.c(backButton, 1, 0.25f);
        opacity2.d(1f);
        opacity2.a(stage);

        c.a.d_2 scaleTo2 = c.a.d_2.c(backButton, 2, 0.25f);
        scaleTo2.d(1f);
        scaleTo2.a(c.a.l.a_2.c);
        scaleTo2.a(stage);

        c.a.d_2 opacity1 = c.a.d_2.c(pass ? successMessage : failMessage, 1, 0.25f);
        opacity1.d(1f);
        opacity1.a(stage);

        c.a.d_2 scaleTo1 = c.a.d_2.c(pass ? successMessage : failMessage, 2, 0.25f);
        scaleTo1.d(1f);
        scaleTo1.a(c.a.l.a_2.c);
        scaleTo1.a(stage);

        // backButton is moved relative to whichever message is shown. backBounds is retaken only
        // after the move, and this order must be kept for taps to match the drawn button.
        backButton.d(((pass ? successMessage : failMessage).o() - 6.0f) - backButton.h());
        backBounds = backButton.f();
    }

    private void showConfirm()
    {
        c.a.d_2 opacity1y = c.a.d_2.c(confirmButton, 1, 0.25f);
        opacity1y.d(1f);
        opacity1y.a(stage);

        c.a.d_2 scaleTo1y = c.a.d_2.c(confirmButton, 2, 0.25f);
        scaleTo1y.d(1f);
        scaleTo1y.a(c.a.l.a_2.c);
        scaleTo1y.a(stage);

        c.a.d_2 opacity0y = c.a.d_2.c(enabledButton, 1, 0.25f);
        opacity0y.d(1f);
        opacity0y.a(stage);

        c.a.d_2 scaleTo0y = c.a.d_2.c(enabledButton, 2, 0.25f);
        scaleTo0y.d(1f);
        scaleTo0y.a(c.a.l.a_2.c);
        scaleTo0y.a(stage);

        c.a.d_2 opacity0n = c.a.d_2.c(disabledButton, 1, 0.25f);
        opacity0n.d(1f);
        opacity0n.a(stage);

        c.a.d_2 scaleTo0n = c.a.d_2.c(disabledButton, 2, 0.25f);
        scaleTo0n.d(1f);
        scaleTo0n.a(c.a.l.a_2.c);
        scaleTo0n.a(stage);
    }

    private void showStats()
    {
        c.a.c_2 seq = c.a.c_2.o();
        c.a.d_2 opacity1 = c.a.d_2.c(scene.progressBar, 1, 0.25f);
        opacity1.d(1f);
        seq.a(opacity1);

        c.a.d_2 scaleTo1 = c.a.d_2.c(scene.progressBar, 2, 0.25f);
        scaleTo1.d(3f);
        scaleTo1.a(c.a.l.a_2.c);
        seq.a(scaleTo1);
        seq.a(stage);

        c.a.c_2 seq2 = c.a.c_2.o();
        c.a.d_2 opacity1f = c.a.d_2.c(title, 1, 0.25f);
        opacity1f.d(1f);
        seq2.a(opacity1f);

        c.a.d_2 scaleTo1f = c.a.d_2.c(title, 2, 0.25f);
        scaleTo1f.d(184f);
        scaleTo1f.a(c.a.l.a_2.c);
        seq2.a(scaleTo1f);
        seq2.a(stage);

        c.a.c_2 seq3 = c.a.c_2.o();
        c.a.d_2 opacity1m = c.a.d_2.c(resetButton, 1, 0.25f);
        opacity1m.d(1f);
        seq3.a(opacity1m);

        c.a.d_2 scaleTo1m = c.a.d_2.c(resetButton, 2, 0.25f);
        scaleTo1m.d(1f);
        scaleTo1m.a(c.a.l.a_2.c);
        seq3.a(scaleTo1m);
        seq3.a(stage);

        c.a.c_2 seq4 = c.a.c_2.o();
        c.a.d_2 opacity1t = c.a.d_2.c(galleryButton, 1, 0.25f);
        opacity1t.d(1f);
        seq4.a(opacity1t);

        c.a.d_2 scaleTo1t = c.a.d_2.c(galleryButton, 2, 0.25f);
        scaleTo1t.d(1f);
        scaleTo1t.a(c.a.l.a_2.c);
        seq4.a(scaleTo1t);
        seq4.a(stage);

        c.a.c_2 seq5 = c.a.c_2.o();
        c.a.d_2 opacity1u = c.a.d_2.c(moreButton, 1, 0.25f);
        opacity1u.d(1f);
        seq5.a(opacity1u);

        c.a.d_2 scaleTo1u = c.a.d_2.c(moreButton, 2, 0.25f);
        scaleTo1u.d(1f);
        scaleTo1u.a(c.a.l.a_2.c);
        seq5.a(scaleTo1u);
        seq5.a(stage);

        c.a.c_2 seq6 = c.a.c_2.o();
        c.a.d_2 opacity1x = c.a.d_2.c(rateButton, 1, 0.25f);
        opacity1x.d(1f);
        seq6.a(opacity1x);

        c.a.d_2 scaleTo1x = c.a.d_2.c(rateButton, 2, 0.25f);
        scaleTo1x.d(1f);
        scaleTo1x.a(c.a.l.a_2.c);
        seq6.a(scaleTo1x);
        seq6.a(stage);

        c.a.d_2 opacity1c = c.a.d_2.c(statsPanel, 2, 0.25f);
        opacity1c.d(1f);
        opacity1c.a(stage);
    }

    public void dispose()
    {
        // Null unless a share card is in progress.
        if (frameBuffer != null)
        {
            frameBuffer.a();
        }

        if (statsPanel != null)
        {
            statsPanel.disposeBuffer();
        }
    }

    public void dragScroll(float dragDeltaX, float dragDeltaY)
    {
        statsPanel.updateShake(dragDeltaX, dragDeltaY);
    }

    public void setScore(int score)
    {
        this.score = score;
    }
    public void resize(int width, int height)
    {
        statsPanel.updateBounds(app.getRenderer());
    }

    public void pressButton(com.badlogic.gdx.graphics.g2d.j sprite, c.a.f target)
    {
        // target is added after the two 0.125 steps, 0.75 then 1, so the action runs 0.25 after
        // the tap.
        c.a.c_2 seq = c.a.c_2.p();

        c.a.d_2 scaleDown = c.a.d_2.c(sprite, 2, 0.125f);
        scaleDown.d(0.75f);
        scaleDown.a(c.a.h.b);
        seq.a(scaleDown);

        c.a.d_2 scaleUp = c.a.d_2.c(sprite, 2, 0.125f);
        scaleUp.d(1f);
        scaleUp.a(c.a.h.c_4);
        seq.a(scaleUp);
        seq.a(target);

        ((c.a.c_2) seq).a(stage);
    }

    public void render(RenderPipeline batch)
    {
        com.badlogic.gdx.graphics.g2d.k canvas = batch.batch;
        ClockDisplay clock = scene.progressBar;

        // The share card is drawn before the panel and the screen sprites, inside the same frame.
        if (shareRequested)
        {
            renderShareImage(batch);
        }

        if (!drawn)
        {
            renderStats(batch);
        }

        // While the count from the constructor runs, the clock shows score every frame. After it
        // ends, the clock keeps its last value.
        if (showStage)
        {
            scene.progressBar.setTime(score);
        }

        confirmButton.a(canvas);
        enabledButton.a(canvas);
        disabledButton.a(canvas);
        resetButton.a(canvas);
        moreButton.a(canvas);
        rateButton.a(canvas);
        galleryButton.a(canvas);
        backButton.a(canvas);
        title.a(canvas);
        statsPanel.draw(batch);

        // The clock is centred on the 160 width and placed 10 below 184 minus its scaled height.
        // With width 40, height 10 and scale 3, it sits at x 20, y 144.
        clock.setPosition((float) (160 - (clock.width * clock.scale)) * 0.5f,
                (float) (184 - (clock.height * clock.scale) - 10));
        clock.draw(batch);

        // Drawn last so the gallery messages sit over the panel and clock.
        failMessage.a(canvas);
        successMessage.a(canvas);
    }

    /**
     * Asks for a move to the given state and ignores a request for the current one. this.state
     * only changes when the chosen action runs, after the outgoing animation. Until then, taps are
     * still handled in the old state, and a repeated request for the same target is not filtered.
     */
    public void setState(State state)
    {
        if (this.state == state)
        {
            return;
        }

        c.a.f onStart = null;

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

        // Plays the exit animation of the state being left and hands it onStart, which runs 0.25
        // later and sets the new state. Leaving SUCCESS or FAIL shares one exit, since both use
        // the back button and the two messages.
        switch (this.state)
        {
            case STATS:
                animateToStats(onStart);
                break;
            case CONFIRM:
                animateToConfirm(onStart);
                break;
            case SUCCESS:
            case FAIL:
                animateToResult(onStart);
                break;
            case WRITE:
                // WRITE has no exit animation of its own, so onStart is handed to the stage with
                // no delay set.
                c.a.d_2 delay = (c.a.d_2) c.a.d_2.b(onStart);
                delay.a(stage);
                break;
        }
    }

    /**
     * true only raises a flag; the next render draws and hands off the share card before anything
     * else. false is how the share path reports failure, and it ends in the FAIL result.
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

    public void showResult(boolean success)
    {
        setState(success ? State.SUCCESS : State.FAIL);
    }

    public void handleTouch(float screenX, float screenY)
    {
        switch (state)
        {
            case STATS:
                // The panel always gets the tap, even when the same tap also hits a button below.
                // At most one button reacts, checked in this order.
                statsPanel.handleTouch(screenX, screenY);

                if (galleryBounds.a(screenX, screenY))
                {
                    game.playSound("settings_btn");
                    setState(State.WRITE);
                }
                else if (moreBounds.a(screenX, screenY))
                {
                    pressButton(moreButton, websiteAction);
                }
                else if (resetBounds.a(screenX, screenY))
                {
                    game.playSound("settings_btn");
                    setState(State.CONFIRM);
                }
                else if (rateBounds.a(screenX, screenY))
                {
                    pressButton(rateButton, rateAction);
                }
                break;
            case CONFIRM:
                if (enabledBounds.a(screenX, screenY))
                {
                    game.playSound("settings_btn");
                    exitToMenu();
                }
                else if (disabledBounds.a(screenX, screenY))
                {
                    game.playSound("settings_btn");
                    setState(State.STATS);
                }
                break;
            case SUCCESS:
            case FAIL:
                if (backBounds.a(screenX, screenY))
                {
                    game.playSound("settings_btn");
                    setState(State.STATS);
                }
                break;
        }
    }

    // Renders the share card into an off-screen buffer and hands the pixels to the platform
    public void renderShareImage(RenderPipeline batch)
    {
        // Cleared first so the card is attempted once per request, even if a later step throws.
        shareRequested = false;

        Matrix4 normal = new Matrix4();
        d.a.a.s.j camera = new d.a.a.s.j();
        com.badlogic.gdx.graphics.g2d.b_2 smallFont = game.assets.a("gfx/04b03.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);
        com.badlogic.gdx.graphics.g2d.d_2 bounds = new com.badlogic.gdx.graphics.g2d.d_2();

        com.badlogic.gdx.graphics.g2d.k renderPipeline = batch.batch;
        normal.set(renderPipeline.e());
        renderPipeline.d();

        // Four times the 160 by 200 layout used everywhere else, giving 640 by 800.
        final int width = 160 * 4;
        final int height = 200 * 4;

        frameBuffer = new com.badlogic.gdx.graphics.glutils.c_2(d.a.a.s.k.c_2.RGBA8888, width, height, false);
        d.a.a.s.m texture = frameBuffer.q();
        texture.a(d.a.a.s.m.b_2.Nearest, d.a.a.s.m.b_2.Nearest);

        // 640 × 0.25 = 160 and 800 × 0.25 = 200, and 80,100 is half of each. Share card
        // coordinates therefore use the same 160 by 200 space as the screen.
        camera.a(false, width, height);
        camera.position.x = 80;
        camera.position.y = 100;
        camera.zoom = 0.25f;
        camera.a();

        renderPipeline.a(camera.f);
        renderPipeline.a(770, 771, 770, 772);

        frameBuffer.n();
        game.atlas.a("share_img").a(renderPipeline);

        smallFont.a(d.a.a.s.b_2.i);
        String finalTime = game.getText("escapedShare").n().toUpperCase();
        bounds.a(smallFont, finalTime);
        // Centred in a 91-wide band starting at 51. With bounds.b at 41, the text starts at 25 +
        // 51 = 76.
        smallFont.a(renderPipeline, finalTime, (int) ((91f - bounds.b) * 0.5f) + 51, (float) 138);

        smallFont.p().a(2F);
        String campaignTime = GameUtils.formatTime(game.getStateTime(GameProgress.Milestone.ESCAPE));
        bounds.a(smallFont, campaignTime);
        smallFont.a(renderPipeline, campaignTime, (int) ((91f - bounds.b) * 0.5f) + 51, (float) 128);

        smallFont.a(d.a.a.s.b_2.e);
        smallFont.p().a(1F);
        String playDate = GameUtils.formatDate("dd-MM-yyyy");
        bounds.a(smallFont, playDate);
        smallFont.a(renderPipeline, playDate, (float) (155 - bounds.b), 9);

        int hintCount = game.countState(GameProgress.Milestone.HINT);
        String hintStr = String.valueOf(hintCount) + " " + game.getText((hintCount == 1) ? "hint" : "hints").n().toUpperCase();

        // Gives "1 HINT", "3 HINTS" and, for none, "0 HINTS!", using the words from getText.
        if (hintCount == 0)
            hintStr += "!";

        bounds.a(smallFont, hintStr);
        smallFont.a(renderPipeline, hintStr, (float) 5, 9);

        ArrayList<GameProgress.CallbackEntry> events = game.getCallbacks();

        EnumMap<GameProgress.InputAction, Integer> inputMap = new EnumMap<>(GameProgress.InputAction.class);
        inputMap.put(GameProgress.InputAction.LOOK, 0);
        inputMap.put(GameProgress.InputAction.USE, 0);
        inputMap.put(GameProgress.InputAction.ITEM1, 0);
        inputMap.put(GameProgress.InputAction.ITEM2, 0);
        inputMap.put(GameProgress.InputAction.LEFT, 0);
        inputMap.put(GameProgress.InputAction.RIGHT, 0);
        inputMap.put(GameProgress.InputAction.UP, 0);
        inputMap.put(GameProgress.InputAction.DOWN, 0);

        // Counts only the eight listed inputs; other callback types are left out of the total.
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
            // Plain numbers here, without the "x" used on the screen panel. Each is centred on 25,
            // 62, 98 or 134, on rows 78 and 42.
            String count = entry.getValue().toString();
            bounds.a(smallFont, count);

            switch (entry.getKey())
            {
                case ITEM1:
                    smallFont.a(renderPipeline, count, 98 - (int) (bounds.b * 0.5f), (float) 78);
                    break;
                case ITEM2:
                    smallFont.a(renderPipeline, count, 134 - (int) (bounds.b * 0.5f), (float) 78);
                    break;
                case USE:
                    smallFont.a(renderPipeline, count, 62 - (int) (bounds.b * 0.5f), (float) 78);
                    break;
                case LOOK:
                    smallFont.a(renderPipeline, count, 25 - (int) (bounds.b * 0.5f), (float) 78);
                    break;
                case LEFT:
                    smallFont.a(renderPipeline, count, 98 - (int) (bounds.b * 0.5f), (float) 42);
                    break;
                case RIGHT:
                    smallFont.a(renderPipeline, count, 134 - (int) (bounds.b * 0.5f), (float) 42);
                    break;
                case DOWN:
                    smallFont.a(renderPipeline, count, 62 - (int) (bounds.b * 0.5f), (float) 42);
                    break;
                case UP:
                    smallFont.a(renderPipeline, count, 25 - (int) (bounds.b * 0.5f), (float) 42);
                    break;
            }
        }

        // q is set only around the string that carries the bracketed colour tags and reset right
        // after, so other text is drawn as written.
        smallFont.p().q = true;

        String total = "[#FFFFFF]" + game.getText("total").n().toUpperCase() + " [#892727]" + totalCallbacks;
        bounds.a(smallFont, total);
        smallFont.a(renderPipeline, total, (float) (int) ((160 - bounds.b) * 0.5f), (float) 27);
        smallFont.p().q = false;

        renderPipeline.d();
        renderPipeline.a(normal);

        byte[] pixels = g0.a(0, 0, width, height, true);
        frameBuffer.p();

        d.a.a.s.k pixmap = new d.a.a.s.k(width, height, d.a.a.s.k.c_2.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.t(), pixels.length);
        // frameBuffer is set only while a card is being drawn. It is dropped here, right after the
        // pixels are read, which is why dispose() checks it for null.
        frameBuffer.a();
        frameBuffer = null;

        try
        {
            MenuHost menu = app.getListener();
            menu.saveToGallery(pixmap);
        }
        catch (Exception e)
        {
            // On the success path the pixmap goes to saveToGallery and is not freed here. On
            // failure it is freed unless v() already reports true, and the FAIL result is shown.
            if (!pixmap.v())
                pixmap.a();

            setShareRequest(false);
        }
    }

    /**
     * The MenuHost from app.getListener() must exist and d.a.a.i.e.d() must return true for
     * menu.reset() to be called. A null host, a false check or any exception leads to the FAIL
     * result instead.
     */
    public void showRewardedAd()
    {
        try
        {
            MenuHost menu = app.getListener();

            if (menu != null && d.a.a.i.e.d())
                menu.reset();
            else
                setShareRequest(false);
        }
        catch (Exception e)
        {
            setShareRequest(false);
        }
    }

    public void openStore()
    {
        // The store page is opened only from the callback passed to setFirstListener. Android gets
        // the first address and every other platform the second.
        app.getListener().setFirstListener(new GameUtils.Callback()
        {
            @Override
            public void call()
            {
                d.a.a.n browser = d.a.a.i.f;

                if (d.a.a.i.a.a() == d.a.a.c_2.a_2.Android)
                    browser.a("https://play.google.com/store/apps/details?id=YOUR_PLAY_APP_ID");
                else
                    browser.a("https://apps.apple.com/us/app/tiny-escape-1/idYOUR_APPSTORE_ID");
            }
        });
    }

    public void exitToMenu()
    {
        // Hides the confirm sprites with no follow-up. The screen is then left only through
        // exitAction once the overlay finishes after 0.25.
        animateToConfirm(null);
        transition.animateOverlay(1.00f, 0.25f, 0.00f, exitAction);
    }
}
