/*
 * Shows the consent panel: two text labels, a continue button and, outside idfa mode, a checkbox,
 * centred in a 160-unit-wide layout and animated through the shared TweenManager. The constructor
 * reads idfa mode, builds and places the sprites with layoutForLocale, hides them at alpha 0 and
 * scale 1.5, then plays animateIn. onTouch ignores input while busy and otherwise tests a fixed
 * order of hit areas: the continue button, the checkbox, then three link areas. Pressing continue
 * runs animateOut, whose final callback is a ContinueListener. That listener starts the level with
 * the checkbox state, or in idfa mode after the host's consent prompt.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;

public class ConsentScreen {
    /**
     * Flipped only by checkbox touches, which are ignored in idfa mode; outside idfa mode
     * ContinueListener passes it to beginLevel.
     */
    boolean checked = false;
    /**
     * This is true while an in or out animation runs, and touches are dropped until readyAction
     * or ContinueListener clears it.
     */
    boolean busy = false;
    /**
     * This is fixed in the constructor from isIdfaMode. layoutForLocale reads it, so it must be
     * set before that call.
     */
    boolean idfaMode = false;
    private GameScreen game;
    private TweenManager tweenManager;
    private Sprite checkBox;
    private Sprite continueButton;
    private Sprite termsLabel;
    private Sprite adsLabel;

    private TweenCallback readyAction;
    private TweenCallback continueAction;
    private TweenCallback closeAction;
    private TweenCallback checkOnAction;
    private TweenCallback checkOffAction;

    private Rectangle continueBounds;
    private Rectangle checkBounds;
    private Rectangle termsBounds;
    private Rectangle privacyBounds;
    private Rectangle thirdPartiesBounds;

    public ConsentScreen(GameScreen game, GameProgress.Language language, OrthographicCamera camera, TweenManager tweenManager) {
        this.game = game;
        this.tweenManager = tweenManager;

        idfaMode = game.getHost().isIdfaMode();

        // Created before layoutForLocale because the non-idfa layout reads the checkbox width to
        // centre it and the ads label as one group, and also positions it.
        checkBox = game.getProgress().atlas.createSprite("check");

        layoutForLocale(language);

        TextureAtlas atlas = game.getProgress().atlas;

        readyAction = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                busy = false;
            }
        };

        // animateOut queues this 0.25 s after the exit tweens start, so the level only begins once
        // the panel has faded.
        continueAction = new ContinueListener(this, game);

        // Passed to animatePress as the release step, so the exit starts only after the 0.25 s
        // press bounce has finished.
        closeAction = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                animateOut();
            }
        };

        // Runs at the bottom of the press squash, 0.125 s in, so the image changes mid-bounce
        // while checked has already flipped at touch time.
        checkOnAction = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                checkBox.setRegion(atlas.findRegion("btn_enabled"));
            }
        };

        checkOffAction = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                checkBox.setRegion(atlas.findRegion("check"));
            }
        };

        // Everything starts hidden and oversized so animateIn can fade it to alpha 1 and shrink it
        // to scale 1. Both animations skip the checkbox in idfa mode, so there it stays at alpha 0
        // even though draw still submits it.
        termsLabel.setAlpha(0f);
        termsLabel.setScale(1.5f);

        adsLabel.setAlpha(0f);
        adsLabel.setScale(1.5f);

        continueButton.setAlpha(0f);
        continueButton.setScale(1.5f);

        checkBox.setAlpha(0f);
        checkBox.setScale(1.5f);

        animateIn();
    }

    // Squashes the button and springs it back, with optional callbacks after each half
    private void animatePress(Sprite button, TweenCallback onPress, TweenCallback onRelease) {
        // One sequence of 0.25 s in total: type 2 (scale in SpriteAccessor) drops to 0.75 with
        // easeInQuad, then returns to 1.0 with easeOutQuad. onPress runs between the halves and
        // onRelease runs at the end.
        Timeline press = Timeline.createSequence();

        Tween pop = Tween.to(button, 2, 0.125f);
        pop.target(0.75f);
        pop.ease(TweenEquations.easeInQuad);

        press.push(pop);

        if(onPress != null) {
            press.push(Tween.call(onPress));
        }

        pop = Tween.to(button, 2, 0.125f);
        pop.target(1.0f);
        pop.ease(TweenEquations.easeOutQuad);

        press.push(pop);

        if(onRelease != null) {
            press.push(Tween.call(onRelease));
        }

        press.start(tweenManager);
    }

    public void animateOut() {
        // Makes onTouch drop input during the exit. Nothing in this method clears it;
        // ContinueListener does when it fires.
        busy = true;

        final float duration = 0.25f;
        Tween scale;
        Tween fadeOut;

        // killTarget stops tweens still running on the sprite, such as an unfinished animateIn or
        // a press, so they do not compete with the exit tweens for alpha and scale.
        tweenManager.killTarget(termsLabel);

        fadeOut = Tween.to(termsLabel, 1, duration);
        fadeOut.target(0.0f).start(tweenManager);

        scale = Tween.to(termsLabel, 2, duration);
        // Back.IN first dips slightly below the current scale and then grows to 1.5, reversing the
        // Back.OUT overshoot of the entry.
        scale.target(1.5f).ease(Back.IN);
        scale.start(tweenManager);

        tweenManager.killTarget(adsLabel);

        fadeOut = Tween.to(adsLabel, 1, duration);
        fadeOut.target(0.0f).start(tweenManager);

        scale = Tween.to(adsLabel, 2, duration);
        scale.target(1.5f).ease(Back.IN);
        scale.start(tweenManager);

        tweenManager.killTarget(continueButton);

        fadeOut = Tween.to(continueButton, 1, duration);
        fadeOut.target(0.0f).start(tweenManager);

        scale = Tween.to(continueButton, 2, duration);
        scale.target(1.5f).ease(Back.IN);
        scale.start(tweenManager);

        // The checkbox is never animated in idfa mode, so it is left at alpha 0 there.
        if(!idfaMode) {
            tweenManager.killTarget(checkBox);

            fadeOut = Tween.to(checkBox, 1, duration);
            fadeOut.target(0.0f).start(tweenManager);

            scale = Tween.to(checkBox, 2, duration);
            scale.target(1.5f).ease(Back.IN);
            scale.start(tweenManager);
        }

        // The delay equals the fade duration, so the listener runs once every exit tween has
        // reached its target.
        Tween.call(continueAction).delay(duration).start(tweenManager);
    }

    public void onTouch(float x, float y) {
        // Both animations set busy, so taps during the 0.25 s in or out transitions are ignored.
        if(busy) {
            return;
        }

        // Where rectangles overlap, the earlier test wins. Only the continue and checkbox branches
        // reach the button sound, because each link branch returns first.
        if(continueBounds.contains(x,y)) {
            animatePress(continueButton, null, closeAction);
        } else if(!idfaMode && checkBounds.contains(x,y)) {
            // The state flips at once, and checkOnAction or checkOffAction updates the image
            // halfway through the press.
            checked = !checked;
            animatePress(checkBox, checked ? checkOnAction : checkOffAction, null);
        } else if(thirdPartiesBounds.contains(x,y)) {
            // Link language comes from progress at touch time, not from the language the layout
            // was built with. NL opens the Dutch page and any other language opens the default
            // page.
            if(game.getProgress().getLanguage() == GameProgress.Language.NL) {
                Gdx.net.openURI("https://www.studio.example/nl/privacy/derdepartijen");
            } else {
                Gdx.net.openURI("https://www.studio.example/privacy/thirdparties");
            }
            return;
        } else if(privacyBounds.contains(x,y)) {
            if(game.getProgress().getLanguage() == GameProgress.Language.NL) {
                Gdx.net.openURI("https://www.studio.example/nl/privacy");
            } else {
                Gdx.net.openURI("https://www.studio.example/privacy");
            }
            return;
        } else if(termsBounds.contains(x,y)) {
            if(game.getProgress().getLanguage() == GameProgress.Language.NL) {
                Gdx.net.openURI("https://www.studio.example/nl/gebruiksvoorwaarden");
            } else {
                Gdx.net.openURI("https://www.studio.example/terms");
            }
            return;
        } else {
            // A touch outside every area returns without a sound.
            return;
        }

        game.getProgress().playSound("settings_btn");
    }

    public void layoutForLocale(GameProgress.Language language) {
        TextureAtlas atlas = game.getProgress().atlas;

        if(language == GameProgress.Language.EN) {
            continueButton = atlas.createSprite("btn_continue_en");
            termsLabel = atlas.createSprite("terms_en");
            // In idfa mode the ads label uses the idfa image instead of the ads image.
            adsLabel = atlas.createSprite(idfaMode ? "idfa_en" : "ads_en");
        } else if(language == GameProgress.Language.NL) {
            continueButton = atlas.createSprite("btn_continue_nl");
            termsLabel = atlas.createSprite("terms_nl");
            adsLabel = atlas.createSprite(idfaMode ? "idfa_nl" : "ads_nl");
        }

        // Centred horizontally, then truncated to a whole unit. A 61-wide button gives (160 - 61)
        // * 0.5 = 49.5, so it is placed at x 49, y 50.
        continueButton.setPosition((int)((160.0f - continueButton.getWidth()) * 0.5f), 50f);

        // The terms label's top edge sits at y 134 whatever its height.
        termsLabel.setPosition((int)((160.0f - termsLabel.getWidth()) * 0.5f), 134f - termsLabel.getHeight());

        if(idfaMode) {
            // In idfa mode the ads label is centred on its own, 15 units below the terms label's
            // bottom edge.
            adsLabel.setPosition((int)((160.0f - adsLabel.getWidth()) * 0.5f), termsLabel.getY() - 15 - adsLabel.getHeight());
        } else {
            // Outside idfa mode the checkbox, a 5-unit gap and the label are centred as one group.
            // With a 100-wide label and a 10-wide checkbox, (160 - 100 - 5 - 10) * 0.5 = 22.5
            // truncates to 22, so the label starts at 22 + 10 + 5 = 37.
            adsLabel.setPosition((int)((160.0f - adsLabel.getWidth() - 5 - checkBox.getWidth()) * 0.5f) + checkBox.getWidth() + 5, termsLabel.getY() - 15 - adsLabel.getHeight());

            // The checkbox takes the group start, 22 in that example, and sits 3 units below the
            // label's bottom edge.
            checkBox.setPosition((int) ((160.0f - adsLabel.getWidth() - 5 - checkBox.getWidth()) * 0.5f), adsLabel.getY() - 3);
        }

        if(language == GameProgress.Language.NL) {
            // For NL the checkbox is raised 3 units, level with the label's bottom edge, and the
            // continue button is lowered 10 units.
            checkBox.setY(checkBox.getY() + 3);

            continueButton.setY(continueButton.getY() - 10);

            // Link hit areas are hard-coded world rectangles (x, y, width, height), each 7 high,
            // chosen per language and mode rather than taken from sprite sizes.
            termsBounds = new Rectangle(34, 112, 92, 7);
            privacyBounds = new Rectangle(56, 103, 62, 7);
            thirdPartiesBounds = idfaMode ? new Rectangle(47, 81, 97, 7) : new Rectangle(42, 71, 97, 7);
        } else {
            termsBounds = new Rectangle(70, 119, 71, 7);
            privacyBounds = new Rectangle(57, 111, 63, 7);
            thirdPartiesBounds = idfaMode ? new Rectangle(95, 89, 54, 7) : new Rectangle(83, 89, 54, 7);
        }

        // From the constructor these run while every sprite is still at scale 1, because scale 1.5
        // is applied afterwards. The hit boxes therefore match the resting size, and later scale
        // tweens do not move them.
        continueBounds = continueButton.getBoundingRectangle();
        checkBounds = checkBox.getBoundingRectangle();
    }

    public void draw(RenderPipeline pipe) {
        SpriteBatch batch = pipe.batch;
        // The draw order is fixed in both modes; alpha set by the tweens decides what is visible.
        continueButton.draw(batch);
        termsLabel.draw(batch);
        checkBox.draw(batch);
        adsLabel.draw(batch);
    }

    /**
     * busy is cleared only by readyAction, which is queued after the 0.25 tweens.
     */
    public void animateIn() {
        // Mirrors animateOut with opposite targets: alpha rises from 0 to 1 and scale falls from
        // 1.5 to 1.0 with a Back.OUT overshoot. The checkbox is again skipped in idfa mode.
        busy = true;

        final float duration = 0.25f;
        Tween scale;
        Tween fadeIn;

        tweenManager.killTarget(termsLabel);

        fadeIn = Tween.to(termsLabel, 1, duration);
        fadeIn.target(1.0f).start(tweenManager);

        scale = Tween.to(termsLabel, 2, duration);
        scale.target(1.0f).ease(Back.OUT);
        scale.start(tweenManager);

        tweenManager.killTarget(adsLabel);

        fadeIn = Tween.to(adsLabel, 1, duration);
        fadeIn.target(1.0f).start(tweenManager);

        scale = Tween.to(adsLabel, 2, duration);
        scale.target(1.0f).ease(Back.OUT);
        scale.start(tweenManager);

        tweenManager.killTarget(continueButton);

        fadeIn = Tween.to(continueButton, 1, duration);
        fadeIn.target(1.0f).start(tweenManager);

        scale = Tween.to(continueButton, 2, duration);
        scale.target(1.0f).ease(Back.OUT);
        scale.start(tweenManager);

        if(!idfaMode) {
            tweenManager.killTarget(checkBox);

            fadeIn = Tween.to(checkBox, 1, duration);
            fadeIn.target(1.0f).start(tweenManager);

            scale = Tween.to(checkBox, 2, duration);
            scale.target(1.0f).ease(Back.OUT);
            scale.start(tweenManager);
        }

        Tween.call(readyAction).delay(duration).start(tweenManager);
    }
}
