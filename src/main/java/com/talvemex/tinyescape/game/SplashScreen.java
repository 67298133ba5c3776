package com.talvemex.tinyescape.game;

public class SplashScreen {

    private com.badlogic.gdx.graphics.g2d.j textSprite;
    private com.badlogic.gdx.graphics.g2d.j logoSprite;
    private com.badlogic.gdx.graphics.g2d.m batch;
    private com.badlogic.gdx.graphics.glutils.c_2 fbo;
    private com.badlogic.gdx.graphics.glutils.r rippleShader;
    /**
     * This is sent to the ripple shader each frame as u_progress. Each ring callback resets it to
     * 0.
     */
    public float progress;
    /**
     * These are paired offset and duration tables. buildRipple indexes all four with 0 to 9, so
     * each must keep at least ten entries.
     */
    private final float[] xOffsets = {-2f, 1.8f, -.8f,  -1.4f, 1.2f, -1f, .0f, .6f, .0f,-.2f};
    private final float[] xDurations = {0.055979624f, 0.068236716f, 0.03127637f, 0.074993126f, 0.03445692f, 0.096341215f, 0.042687457f, 0.0472008f, 0.02735157f, 0.03236258f};
    private final float[] yOffsets = {2f,  -1.8f, 1.6f, -0.7f, 0.6f, .5f, -.4f, .3f, .0f, -.3f};
    private final float[] yDurations = {0.044774584f, 0.056241352f, 0.087934636f, 0.041822627f, 0.039490107f, 0.062319428f, 0.039366674f, 0.075881906f, 0.041502982f, 0.08348238f};


    /**
     * This is set at the start of the pulse phase. From then on, render pins the text to the logo
     * every frame.
     */
    private boolean finished = false;


    public SplashScreen(com.badlogic.gdx.graphics.g2d.l atlas, d.a.a.o.e assets, c.a.i stage, GameProgress game, c.a.f onComplete) {

        // The framebuffer is sized to the window. resize rebuilds it the same way.
        fbo = new com.badlogic.gdx.graphics.glutils.c_2(d.a.a.s.k.c_2.RGBA8888, d.a.a.i.b.getWidth(), d.a.a.i.b.getHeight(), false);
        fbo.q().a(d.a.a.s.m.b_2.Nearest, d.a.a.s.m.b_2.Nearest);
        batch = new com.badlogic.gdx.graphics.g2d.m(fbo.q());
        batch.a(false, true);
        progress = 0;
        rippleShader = assets.a("gfx/ripple.frag", com.badlogic.gdx.graphics.glutils.r.class);

        textSprite = atlas.a("talvemex_txt");
        textSprite.b(0.9f);
        textSprite.a(80f, 92f);
        logoSprite = atlas.a("talvemex_logo");
        logoSprite.b(1.5f);
        logoSprite.a(80f, 100f);
        // The resting position and scale are captured before the intro changes them. The fly-in
        // tween and the jitter return to these values.
        final float logoX = logoSprite.n();
        final float logoY = logoSprite.o();
        final float logoScale = logoSprite.k();

        c.a.f ripple = new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> a) {
                buildRipple(stage, logoX, logoY);
            }
        };

        // Both sprites start invisible, and the logo starts 1.5x oversized. For example, a resting
        // scale of 1.5 starts at 2.25.
        textSprite.a(0f);
        logoSprite.a(0f);
        logoSprite.b(logoScale * 1.5f);

        //* INTRO
        c.a.c_2 initialIntro = c.a.c_2.p();
        initialIntro.d(0.25f);

        c.a.c_2 textAndLogoIn = c.a.c_2.o();

        c.a.d_2 textMove = c.a.d_2.c(textSprite, 4, 0.25f);
        textMove.a(c.a.l.k.c);
        // The text targets 26 units below the logo's y. render uses the same 26 offset once
        // finished is set.
        textMove.d(logoSprite.o() - 26);

        textAndLogoIn.a(textMove);

        c.a.d_2 textAlpha = c.a.d_2.c(textSprite, 1, 0.25f);
        textAlpha.d(1.0f);

        textAndLogoIn.a(textAlpha);

        c.a.d_2 logoFly = c.a.d_2.c(logoSprite, 2, .5f).a(.1f);
        logoFly.a(c.a.l.a_2.c);
        logoFly.d(logoScale);

        textAndLogoIn.a(logoFly);

        c.a.d_2 logoAlpha = c.a.d_2.c(logoSprite, 1, 0.1f).a(0.1f);
        logoAlpha.d(1.0f);

        textAndLogoIn.a(logoAlpha);

        textAndLogoIn.a(new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> a) {
                game.playSound("talvemex_ambiance");
            }
        });

        textAndLogoIn.d(2);

        initialIntro.a(textAndLogoIn);

        //* PULSE
        c.a.c_2 pulseIn = c.a.c_2.o();

        // finished flips first in the pulse phase, before any ripple or ring.
        pulseIn.a(c.a.d_2.b(new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> a) {
                finished = true;
            }
        }));

        pulseIn.a(c.a.d_2.b(ripple).a(0.15f));

        c.a.c_2 tween1 = c.a.c_2.o();

        tween1.a(c.a.d_2.c(SplashScreen.this, 1, 1.35f).d(1.0f));

        tween1.a(new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> a) {
                progress = .0f;
                game.playSound("talvemex_ring");
            }
        });

        tween1.d(2);

        pulseIn.a(tween1);

        pulseIn.a(c.a.d_2.b(ripple).a(1.5f));

        c.a.c_2 tween2 = c.a.c_2.o();
        tween2.a(1.35f);

        tween2.a(c.a.d_2.c(SplashScreen.this, 1, 1.35f).d(1.0f));

        tween2.a(new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> a) {
                progress = .0f;
                game.playSound("talvemex_ring");
            }
        });

        tween2.d(2);

        pulseIn.a(tween2);

        pulseIn.a(c.a.d_2.c(logoSprite, 1, 1.25f).a(2.5f).d(0.0f));

        pulseIn.a(c.a.d_2.c(textSprite, 1, 1.25f).a(3.0f).d(0.0f));

        initialIntro.a(pulseIn);

        initialIntro.d(8);

        c.a.a_2 result = initialIntro;

        // onComplete is attached to the whole intro sequence, not to its last tween.
        result.a(onComplete);

        result.a(stage);
    }

    // Jitters the logo around its resting position
    private void buildRipple(c.a.i stage, float logoX, float logoY) {
        // x and y are two separate sequences, so they jitter on different timings. Each step
        // targets rest plus an offset, and the last entries leave the logo at -0.2 and -0.3 from
        // rest.
        c.a.c_2 fly = c.a.c_2.p();
        for(int i=0; i<10; ++i) {
            fly.a(c.a.d_2.c(logoSprite, 3, xDurations[i]).d(xOffsets[i] + logoX));
        }
        fly.a(stage);

        fly = c.a.c_2.p();
        for(int i=0; i<10; ++i) {
            fly.a(c.a.d_2.c(logoSprite, 4, yDurations[i]).d(yOffsets[i] + logoY));
        }
        fly.a(stage);

    }

    public void dispose() {
        fbo.a();
    }

    /**
     * This rebuilds the framebuffer and its batch from the window size. The previous buffer is
     * released first.
     */
    public void resize(int width, int height) {
        if(fbo != null) {
            fbo.a();
        }
        fbo = new com.badlogic.gdx.graphics.glutils.c_2(d.a.a.s.k.c_2.RGBA8888, d.a.a.i.b.getWidth(), d.a.a.i.b.getHeight(), false);
        fbo.q().a(d.a.a.s.m.b_2.Nearest, d.a.a.s.m.b_2.Nearest);
        batch = new com.badlogic.gdx.graphics.g2d.m(fbo.q());
        batch.a(false, true);
    }

    // Draws the sprites into the framebuffer, then draws that through the ripple shader centred on the logo
    public void render(RenderPipeline pipe) {
        com.badlogic.gdx.graphics.g2d.k spriteBatch = pipe.batch;

        com.badlogic.gdx.math.m tmp = GameUtils.tmpVector;

        // The text follows the jittering logo at 30 left and 26 below. A logo at (40,60) puts the
        // text at (10,34).
        if(finished) {
            textSprite.d(logoSprite.n() - 30, logoSprite.o() - 26);
        }

        spriteBatch.d();
        fbo.n();
        d.a.a.i.g.a(0f, 0f, 0f, 0f);
        d.a.a.i.g.s(16384);
        textSprite.a(spriteBatch);
        logoSprite.a(spriteBatch);
        spriteBatch.d();
        fbo.p();

        // The ripple centre is a fixed offset of (+32, +35) from the logo's position, so it moves
        // with the jitter.
        tmp.b = logoSprite.n() + 32;
        tmp.c = logoSprite.o() + 35;
        pipe.camera.a(tmp);

        spriteBatch.a(pipe.sceneCamera.f);
        spriteBatch.a(rippleShader);
        rippleShader.a("u_progress", progress);
        rippleShader.a("u_center", tmp.b, tmp.c);
        // This uses the window size, the same size the framebuffer was built with.
        rippleShader.a("u_resolution", d.a.a.i.b.getWidth(), d.a.a.i.b.getHeight());
        spriteBatch.a(batch, 0f, 0f);
        spriteBatch.a((com.badlogic.gdx.graphics.glutils.r)null);
    }
}
