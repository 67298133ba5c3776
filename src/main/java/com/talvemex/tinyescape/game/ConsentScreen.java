package com.talvemex.tinyescape.game;

/**
 * In idfa mode the checkbox is never faded in or hit-tested. Continue then waits for the host's
 * consent result instead of starting the level directly.
 */
public class ConsentScreen {
    boolean checked = false;
    /**
     * This is true while an in or out animation runs, and touches are dropped until acceptAction
     * or ContinueListener clears it.
     */
    boolean busy = false;
    /**
     * This is fixed in the constructor from isAccepted. layoutForLocale reads it, so it must be
     * set before that call.
     */
    boolean idfaMode = false;
    private GameScreen game;
    private c.a.i stage;
    private com.badlogic.gdx.graphics.g2d.j checkBox;
    private com.badlogic.gdx.graphics.g2d.j continueButton;
    private com.badlogic.gdx.graphics.g2d.j termsLabel;
    private com.badlogic.gdx.graphics.g2d.j adsLabel;

    private c.a.f acceptAction;
    private c.a.f continueAction;
    private c.a.f closeAction;
    private c.a.f checkOnAction;
    private c.a.f checkOffAction;

    private com.badlogic.gdx.math.j continueBounds;
    private com.badlogic.gdx.math.j checkBounds;
    private com.badlogic.gdx.math.j termsBounds;
    private com.badlogic.gdx.math.j privacyBounds;
    private com.badlogic.gdx.math.j thirdPartiesBounds;

    public ConsentScreen(GameScreen game, GameProgress.Language language, d.a.a.s.j windowStyle, c.a.i stage) {
        this.game = game;
        this.stage = stage;

        idfaMode = game.getListener().isAccepted();

        // The checkbox is loaded before layoutForLocale, which uses its width to place the ads
        // label.
        checkBox = game.getAssets().atlas.a("check");

        layoutForLocale(language);

        com.badlogic.gdx.graphics.g2d.l atlas = game.getAssets().atlas;

        acceptAction = new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> a) {
                busy = false;
            }
        };

        continueAction = new ContinueListener(this, game);

        closeAction = new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> a) {
                animateOut();
            }
        };

        checkOnAction = new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> a) {
                checkBox.a(atlas.b("btn_enabled"));
            }
        };

        checkOffAction = new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> a) {
                checkBox.a(atlas.b("check"));
            }
        };

        // Every element starts invisible at 1.5x scale. animateIn brings alpha and scale to 1.
        termsLabel.a(0f);
        termsLabel.b(1.5f);

        adsLabel.a(0f);
        adsLabel.b(1.5f);

        continueButton.a(0f);
        continueButton.b(1.5f);

        checkBox.a(0f);
        checkBox.b(1.5f);

        animateIn();
    }

    // Squashes the button and springs it back, with optional callbacks after each half
    private void buildButton(com.badlogic.gdx.graphics.g2d.j button, c.a.f onPress, c.a.f onRelease) {
        c.a.c_2 press = c.a.c_2.p();

        c.a.d_2 pop = c.a.d_2.c(button, 2, 0.125f);
        pop.d(0.75f);
        pop.a(c.a.h.b);

        press.a(pop);

        // Null callbacks are skipped, so a button can react on press only, on release only, or not
        // at all.
        if(onPress != null) {
            press.a(c.a.d_2.b(onPress));
        }

        pop = c.a.d_2.c(button, 2, 0.125f);
        pop.d(1.0f);
        pop.a(c.a.h.c_4);

        press.a(pop);

        if(onRelease != null) {
            press.a(c.a.d_2.b(onRelease));
        }

        press.a(stage);
    }

    /**
     * This blocks touches, fades each element and scales it back to 1.5x, then queues
     * continueAction with the same 0.25 value.
     */
    public void animateOut() {
        busy = true;

        final float duration = 0.25f;
        c.a.d_2 move;
        c.a.d_2 fadeOut;

        stage.a(termsLabel);

        fadeOut = c.a.d_2.c(termsLabel, 1, duration);
        fadeOut.d(0.0f).a(stage);

        move = c.a.d_2.c(termsLabel, 2, duration);
        move.d(1.5f).a(c.a.l.a_2.b);
        move.a(stage);

        stage.a(adsLabel);

        fadeOut = c.a.d_2.c(adsLabel, 1, duration);
        fadeOut.d(0.0f).a(stage);

        move = c.a.d_2.c(adsLabel, 2, duration);
        move.d(1.5f).a(c.a.l.a_2.b);
        move.a(stage);

        stage.a(continueButton);

        fadeOut = c.a.d_2.c(continueButton, 1, duration);
        fadeOut.d(0.0f).a(stage);

        move = c.a.d_2.c(continueButton, 2, duration);
        move.d(1.5f).a(c.a.l.a_2.b);
        move.a(stage);

        if(!idfaMode) {
            stage.a(checkBox);

            fadeOut = c.a.d_2.c(checkBox, 1, duration);
            fadeOut.d(0.0f).a(stage);

            move = c.a.d_2.c(checkBox, 2, duration);
            move.d(1.5f).a(c.a.l.a_2.b);
            move.a(stage);
        }

        c.a.a_2 tween = c.a.d_2.b(continueAction).a(duration);
        tween.a(stage);
    }

    /**
     * Touches while busy are dropped. Link hits open a page and return without the click sound.
     * Only Continue and the checkbox reach the sound.
     */
    public void onTouch(float x, float y) {
        if(busy) {
            return;
        }

        // Continue is tested first, so it wins wherever its bounds overlap another area.
        if(continueBounds.a(x,y)) {
            buildButton(continueButton, null, closeAction);
        } else if(!idfaMode && checkBounds.a(x,y)) {
            // The checked state flips at once. The sprite swap is passed as the press callback.
            checked = !checked;
            buildButton(checkBox, checked ? checkOnAction : checkOffAction, null);
        } else if(thirdPartiesBounds.a(x,y)) {
            // Dutch opens its own pages, and every other language gets the default ones.
            if(game.getAssets().getLanguage() == GameProgress.Language.NL) {
                d.a.a.i.f.a("https://www.studio.example/nl/privacy/derdepartijen");
            } else {
                d.a.a.i.f.a("https://www.studio.example/privacy/thirdparties");
            }
            return;
        } else if(privacyBounds.a(x,y)) {
            if(game.getAssets().getLanguage() == GameProgress.Language.NL) {
                d.a.a.i.f.a("https://www.studio.example/nl/privacy");
            } else {
                d.a.a.i.f.a("https://www.studio.example/privacy");
            }
            return;
        } else if(termsBounds.a(x,y)) {
            if(game.getAssets().getLanguage() == GameProgress.Language.NL) {
                d.a.a.i.f.a("https://www.studio.example/nl/gebruiksvoorwaarden");
            } else {
                d.a.a.i.f.a("https://www.studio.example/terms");
            }
            return;
        } else {
            return;
        }

        game.getAssets().playSound("settings_btn");
    }

    /**
     * Only EN and NL pick sprites. Other languages keep whatever sprites were loaded before.
     */
    public void layoutForLocale(GameProgress.Language language) {
        com.badlogic.gdx.graphics.g2d.l atlas = game.getAssets().atlas;

        if(language == GameProgress.Language.EN) {
            continueButton = atlas.a("btn_continue_en");
            termsLabel = atlas.a("terms_en");
            adsLabel = atlas.a(idfaMode ? "idfa_en" : "ads_en");
        } else if(language == GameProgress.Language.NL) {
            continueButton = atlas.a("btn_continue_nl");
            termsLabel = atlas.a("terms_nl");
            adsLabel = atlas.a(idfaMode ? "idfa_nl" : "ads_nl");
        }

        // This centres the button on a 160-wide layout, truncated to whole units. A 61-wide button
        // sits at x=49.
        continueButton.d((int)((160.0f - continueButton.m()) * 0.5f), 50f);

        // The label is placed so that its y plus its height equals 134.
        termsLabel.d((int)((160.0f - termsLabel.m()) * 0.5f), 134f - termsLabel.h());

        if(idfaMode) {
            // The ads label sits 15 units below the terms label's y.
            adsLabel.d((int)((160.0f - adsLabel.m()) * 0.5f), termsLabel.o() - 15 - adsLabel.h());
        } else {
            // The checkbox, a 5-unit gap and the label are centred as one row. With a 100-wide
            // label and a 9-wide box, the box is at x=23 and the label at x=37.
            adsLabel.d((int)((160.0f - adsLabel.m() - 5 - checkBox.m()) * 0.5f) + checkBox.m() + 5, termsLabel.o() - 15 - adsLabel.h());

            // The box's y is 3 below the label's. NL moves it back up by 3 further down.
            checkBox.d((int) ((160.0f - adsLabel.m() - 5 - checkBox.m()) * 0.5f), adsLabel.o() - 3);
        }

        if(language == GameProgress.Language.NL) {
            checkBox.d(checkBox.o() + 3);

            continueButton.d(continueButton.o() - 10);

            // The link hit areas are hard-coded per language, and the third-parties area also per
            // idfa mode. They do not follow the label sprites' positions.
            termsBounds = new com.badlogic.gdx.math.j(34, 112, 92, 7);
            privacyBounds = new com.badlogic.gdx.math.j(56, 103, 62, 7);
            thirdPartiesBounds = idfaMode ? new com.badlogic.gdx.math.j(47, 81, 97, 7) : new com.badlogic.gdx.math.j(42, 71, 97, 7);
        } else {
            termsBounds = new com.badlogic.gdx.math.j(70, 119, 71, 7);
            privacyBounds = new com.badlogic.gdx.math.j(57, 111, 63, 7);
            thirdPartiesBounds = idfaMode ? new com.badlogic.gdx.math.j(95, 89, 54, 7) : new com.badlogic.gdx.math.j(83, 89, 54, 7);
        }

        // These bounds are taken after all the moves above, so they include the NL shift.
        continueBounds = continueButton.f();
        checkBounds = checkBox.f();
    }

    public void draw(RenderPipeline pipe) {
        com.badlogic.gdx.graphics.g2d.k batch = pipe.batch;
        continueButton.a(batch);
        termsLabel.a(batch);
        // The checkbox is drawn even in idfa mode. It stays at the alpha 0 set in the constructor
        // there, because animateIn never fades it.
        checkBox.a(batch);
        adsLabel.a(batch);
    }

    /**
     * busy is cleared only by acceptAction, which is queued after the 0.25 tweens.
     */
    public void animateIn() {
        busy = true;

        final float duration = 0.25f;
        c.a.d_2 move;
        c.a.d_2 fadeIn;

        stage.a(termsLabel);

        fadeIn = c.a.d_2.c(termsLabel, 1, duration);
        fadeIn.d(1.0f).a(stage);

        move = c.a.d_2.c(termsLabel, 2, duration);
        move.d(1.0f).a(c.a.l.a_2.c);
        move.a(stage);

        stage.a(adsLabel);

        fadeIn = c.a.d_2.c(adsLabel, 1, duration);
        fadeIn.d(1.0f).a(stage);

        move = c.a.d_2.c(adsLabel, 2, duration);
        move.d(1.0f).a(c.a.l.a_2.c);
        move.a(stage);

        stage.a(continueButton);

        fadeIn = c.a.d_2.c(continueButton, 1, duration);
        fadeIn.d(1.0f).a(stage);

        move = c.a.d_2.c(continueButton, 2, duration);
        move.d(1.0f).a(c.a.l.a_2.c);
        move.a(stage);

        if(!idfaMode) {
            stage.a(checkBox);

            fadeIn = c.a.d_2.c(checkBox, 1, duration);
            fadeIn.d(1.0f).a(stage);

            move = c.a.d_2.c(checkBox, 2, duration);
            move.d(1.0f).a(c.a.l.a_2.c);
            move.a(stage);
        }

        c.a.a_2 tween = c.a.d_2.b(acceptAction).a(duration);
        tween.a(stage);
    }
}
