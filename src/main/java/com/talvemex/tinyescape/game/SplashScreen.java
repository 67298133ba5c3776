/*
 * Plays the logo intro. Each frame the text and logo sprites are drawn into an offscreen
 * framebuffer, and that image is drawn to the screen through a ripple shader centred near the
 * logo. The constructor builds one timeline on the shared TweenManager: a 0.25 s pause, the fly-in
 * of logo and text, then a pulse phase with two rings, two logo jitters and fade-outs, ending with
 * the caller's onComplete. progress feeds u_progress and is reset to 0 as each ring starts.
 * finished switches render to keeping the text pinned under the moving logo.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;

public class SplashScreen {

    private Sprite textSprite;
    private Sprite logoSprite;
    private TextureRegion fboRegion;
    private FrameBuffer fbo;
    private ShaderProgram rippleShader;
    /**
     * Sent to the shader as u_progress every frame. Each ring's start callback sets it to 0 before
     * that ring's 1.35 s tween on this object runs toward 1.0.
     */
    public float progress;
    /**
     * These are paired offset and duration tables. jitterLogo indexes all four with 0 to 9, so
     * each must keep at least ten entries.
     */
    private final float[] xOffsets = {-2f, 1.8f, -.8f,  -1.4f, 1.2f, -1f, .0f, .6f, .0f,-.2f};
    private final float[] xDurations = {0.055979624f, 0.068236716f, 0.03127637f, 0.074993126f, 0.03445692f, 0.096341215f, 0.042687457f, 0.0472008f, 0.02735157f, 0.03236258f};
    private final float[] yOffsets = {2f,  -1.8f, 1.6f, -0.7f, 0.6f, .5f, -.4f, .3f, .0f, -.3f};
    private final float[] yDurations = {0.044774584f, 0.056241352f, 0.087934636f, 0.041822627f, 0.039490107f, 0.062319428f, 0.039366674f, 0.075881906f, 0.041502982f, 0.08348238f};


    /**
     * Set when the pulse phase begins; from then on render places the text relative to the logo's
     * current position, so the text follows the jitter.
     */
    private boolean finished = false;


    public SplashScreen(TextureAtlas atlas, AssetManager assets, TweenManager tweenManager, GameProgress gameProgress, TweenCallback onComplete) {

        // Sized to the window in pixels; Nearest filtering keeps the offscreen image's pixels
        // sharp when it is drawn back.
        fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        fboRegion = new TextureRegion(fbo.getColorBufferTexture());
        // Framebuffer textures are stored bottom-up, so the region is flipped vertically to draw
        // upright.
        fboRegion.flip(false, true);
        progress = 0;
        rippleShader = assets.get("gfx/ripple.frag", ShaderProgram.class);

        textSprite = atlas.createSprite("talvemex_txt");
        textSprite.setScale(0.9f);
        textSprite.setCenter(80f, 92f);
        logoSprite = atlas.createSprite("talvemex_logo");
        logoSprite.setScale(1.5f);
        logoSprite.setCenter(80f, 100f);
        // Captured after setCenter and setScale(1.5), so logoScale is 1.5. The fly-in returns to
        // that scale and the jitter moves around this position.
        final float logoX = logoSprite.getX();
        final float logoY = logoSprite.getY();
        final float logoScale = logoSprite.getScaleX();

        TweenCallback ripple = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                jitterLogo(tweenManager, logoX, logoY);
            }
        };

        textSprite.setAlpha(0f);
        logoSprite.setAlpha(0f);
        // The logo starts at 1.5 * 1.5 = 2.25 and flies in to 1.5.
        logoSprite.setScale(logoScale * 1.5f);

        //* INTRO
        Timeline initialIntro = Timeline.createSequence();
        initialIntro.pushPause(0.25f);

        Timeline textAndLogoIn = Timeline.createParallel();

        // Type 4 moves the text's y to 26 below the logo's resting y over 0.25 s, the same offset
        // render uses once finished is set.
        Tween textMove = Tween.to(textSprite, 4, 0.25f);
        textMove.ease(Sine.INOUT);
        textMove.target(logoSprite.getY() - 26);

        textAndLogoIn.push(textMove);

        Tween textAlpha = Tween.to(textSprite, 1, 0.25f);
        textAlpha.target(1.0f);

        textAndLogoIn.push(textAlpha);

        // Delayed 0.1 s, this is the longest branch of the parallel group at 0.6 s; Back.OUT
        // overshoots below 1.5 before settling.
        Tween logoFly = Tween.to(logoSprite, 2, .5f).delay(.1f);
        logoFly.ease(Back.OUT);
        logoFly.target(logoScale);

        textAndLogoIn.push(logoFly);

        Tween logoAlpha = Tween.to(logoSprite, 1, 0.1f).delay(0.1f);
        logoAlpha.target(1.0f);

        textAndLogoIn.push(logoAlpha);

        textAndLogoIn.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                gameProgress.playSound("talvemex_ambiance");
            }
        });

        // With START the ambiance sound plays once as the fly-in begins, right after the 0.25 s
        // pause.
        textAndLogoIn.setCallbackTriggers(TweenCallback.START);

        initialIntro.push(textAndLogoIn);

        //* PULSE
        Timeline pulseIn = Timeline.createParallel();

        // All children of pulseIn start together, so their delays set the schedule: jitter at 0.15
        // s, first ring 0 to 1.35 s, second jitter at 1.5 s, second ring 1.35 to 2.7 s, logo fade
        // 2.5 to 3.75 s, text fade 3.0 to 4.25 s.
        pulseIn.push(Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                finished = true;
            }
        }));

        pulseIn.push(Tween.call(ripple).delay(0.15f));

        Timeline firstRing = Timeline.createParallel();

        firstRing.push(Tween.to(this, 1, 1.35f).target(1.0f));

        firstRing.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                progress = .0f;
                gameProgress.playSound("talvemex_ring");
            }
        });

        // START fires the reset and the ring sound as the ring begins, so progress restarts from 0
        // for each ring.
        firstRing.setCallbackTriggers(TweenCallback.START);

        pulseIn.push(firstRing);

        pulseIn.push(Tween.call(ripple).delay(1.5f));

        Timeline secondRing = Timeline.createParallel();
        // A delay of 1.35 starts the second ring exactly when the first ring's tween ends.
        secondRing.delay(1.35f);

        secondRing.push(Tween.to(this, 1, 1.35f).target(1.0f));

        secondRing.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                progress = .0f;
                gameProgress.playSound("talvemex_ring");
            }
        });

        secondRing.setCallbackTriggers(TweenCallback.START);

        pulseIn.push(secondRing);

        pulseIn.push(Tween.to(logoSprite, 1, 1.25f).delay(2.5f).target(0.0f));

        pulseIn.push(Tween.to(textSprite, 1, 1.25f).delay(3.0f).target(0.0f));

        initialIntro.push(pulseIn);

        initialIntro.setCallbackTriggers(TweenCallback.COMPLETE);

        // With the COMPLETE trigger, onComplete fires once after the text fade ends, about 0.25 +
        // 0.6 + 4.25 = 5.1 s after start.
        initialIntro.setCallback(onComplete);

        initialIntro.start(tweenManager);
    }

    // Jitters the logo around its resting position
    private void jitterLogo(TweenManager tweenManager, float logoX, float logoY) {
        // Two sequences run at once, one stepping x (type 3) and one stepping y (type 4), each
        // through ten absolute targets around the resting point. The offsets shrink from about 2
        // units to tenths, and the x steps total about 0.51 s against 0.57 s for y, so the two
        // axes drift out of step.
        Timeline jitter = Timeline.createSequence();
        for(int i=0; i<10; ++i) {
            jitter.push(Tween.to(logoSprite, 3, xDurations[i]).target(xOffsets[i] + logoX));
        }
        jitter.start(tweenManager);

        jitter = Timeline.createSequence();
        for(int i=0; i<10; ++i) {
            jitter.push(Tween.to(logoSprite, 4, yDurations[i]).target(yOffsets[i] + logoY));
        }
        jitter.start(tweenManager);

    }

    public void dispose() {
        fbo.dispose();
    }

    /**
     * This rebuilds the framebuffer and its region from the window size. The previous buffer is
     * released first.
     */
    public void resize(int width, int height) {
        if(fbo != null) {
            fbo.dispose();
        }
        fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        fboRegion = new TextureRegion(fbo.getColorBufferTexture());
        fboRegion.flip(false, true);
    }

    // Draws the sprites into the framebuffer, then draws that through the ripple shader centred on the logo
    public void render(RenderPipeline pipe) {
        SpriteBatch spriteBatch = pipe.batch;

        Vector3 tmp = GameUtils.tmpVector;

        if(finished) {
            textSprite.setPosition(logoSprite.getX() - 30, logoSprite.getY() - 26);
        }

        // This flush sends earlier batch contents to the current target before the framebuffer is
        // bound, so they stay out of it. The flush after drawing pushes the sprites into the
        // framebuffer before end unbinds it.
        spriteBatch.flush();
        fbo.begin();
        // Cleared to transparent black each frame so the shader sees only this frame's sprites on
        // an empty background.
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        textSprite.draw(spriteBatch);
        logoSprite.draw(spriteBatch);
        spriteBatch.flush();
        fbo.end();

        // The point 32 right of and 35 above the logo's corner is the ripple centre in world
        // units; project converts it to window pixels, the same space as u_resolution.
        tmp.x = logoSprite.getX() + 32;
        tmp.y = logoSprite.getY() + 35;
        pipe.camera.project(tmp);

        // The framebuffer is window-sized, so it is drawn at (0, 0) under sceneCamera. Removing
        // the shader afterwards keeps later draws on this batch unaffected.
        spriteBatch.setProjectionMatrix(pipe.sceneCamera.combined);
        spriteBatch.setShader(rippleShader);
        rippleShader.setUniformf("u_progress", progress);
        rippleShader.setUniformf("u_center", tmp.x, tmp.y);
        rippleShader.setUniformf("u_resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        spriteBatch.draw(fboRegion, 0f, 0f);
        spriteBatch.setShader(null);
    }
}
