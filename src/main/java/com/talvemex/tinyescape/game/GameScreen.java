/*
 * Runs the app lifecycle as a libGDX ApplicationAdapter. create() registers tween accessors and
 * builds the progress store, one shared TweenManager, the render pipeline and a preloader.
 * render() polls asset loading under the preloader, whose fade-out calls restartLevel to build the
 * settings menu and, through initLevel, the level objects. Until a world state exists, render
 * draws whichever front screen is present (intro, language picker, consent, preloader); after that
 * it updates and draws the world, dialog, overlay and UI layers. beginLevel, restartLevel and
 * showIntro decide whether play starts by replaying stored inputs or by showing the intro.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.talvemex.tinyescape.controls.state.TitleScreen;
import com.talvemex.tinyescape.widget.Widget;

public class GameScreen extends ApplicationAdapter {

    /**
     * Shared tint; Preloader colors its loading bar with it.
     */
    public static final Color accentColor = Color.valueOf("#892727");


    /**
     * Recreated on every initLevel and handed to the new TitleScreen.
     */
    private Sounds sceneState;
    private TouchControls controls;
    private Player player;
    private TitleScreen world;
    private Inventory inventory;
    private Preloader preloader;
    private EndgameScreen endgame;
    private TweenManager tweenManager;
    private SplashScreen intro;

    private DialogBox dialog;
    private GameProgress progress;

    private MenuHost host;
    private SettingsMenu settingsMenu;

    private RenderPipeline renderer;
    /**
     * True while replayInputs runs stored inputs, and cleared by its callback; Player checks it to
     * push each move tween straight past its full duration, so a replayed walk finishes at once.
     */
    public boolean loading = false;

    /**
     * Both insets are recomputed on every resize, and bottomInset also gets a density-scaled
     * addition there.
     */
    public int safeInsetTop = 0;
    public int bottomInset = 0;
    private ConsentScreen consent;

    /**
     * Latches when asset loading finishes, so fadeOut and its restartLevel callback start once
     * while the preloader keeps drawing through the fade.
     */
    private boolean preloaderDone = false;
    private boolean effectActive = false;

    /**
     * Sets world state 1 before handing control to controls.processInputs with loading on; the
     * callback clears loading, sets world alpha to 1 and starts the default fade-out.
     */
    private void replayInputs() {
        loading = true;
        world.setState(1);
        controls.processInputs(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                loading = false;
                world.alpha = 1.0F;
                world.fadeOutDefault();
            }
        });
    }

    @Override
    public void resize(int viewWidth, int viewHeight) {
        super.resize(viewWidth, viewHeight);
        // If either read throws, both insets fall back to 0 together.
        try {
            this.bottomInset = Gdx.graphics.getSafeInsetBottom();
            this.safeInsetTop = Gdx.graphics.getSafeInsetTop();
        } catch (Exception e) {
            this.bottomInset = 0;
            this.safeInsetTop = 0;
        }
        // Adds the scaled reading to the bottom inset and truncates to int, e.g. 1200 + 0.5 * 100 =
        // 1250.
        this.bottomInset = (int) (bottomInset + Gdx.graphics.getDensity() * 100.0F);
        // renderer exists from create(), so it needs no null check; the other parts may not exist
        // yet, for example while the preloader is still showing.
        renderer.updateViewSize(viewWidth, viewHeight);
        if (intro != null) {
            intro.resize(viewWidth, viewHeight);
        }
        if (controls != null) {
            controls.layoutButtons(viewWidth, viewHeight);
        }

        if (world != null) {
            world.resize(viewWidth, viewHeight);
        }
        if (endgame != null) {
            endgame.resize(viewWidth, viewHeight);
        }
        // Makes the next render() call recreate the render buffers at the new size.
        dirty = true;
    }

    /**
     * Starts true so the first render() builds the buffers; resize and resume set it again.
     */
    private boolean dirty = true;


    /**
     * Must be set before beginLevel or the replay branch of restartLevel runs, since both call
     * host.startAds.
     */
    public void setHost(MenuHost host) {
        this.host = host;
    }

    /**
     * Clears any consent screen so render() stops drawing it. The flags are saved before the next step
     * is chosen: a replay if any callbacks are stored, otherwise the intro.
     */
    public void beginLevel(boolean accepted) {
        consent = null;

        progress.setCompleted(accepted);
        progress.setHintActive(true);
        progress.save();
        host.startAds(accepted);
        if (progress.getCallbacks().size() > 0) {
            replayInputs();
        } else {
            showIntro();
        }
    }

    public MenuHost getHost() {
        return host;
    }

    /**
     * Ignored when no endgame screen is open; showResult below follows the same rule.
     */
    public void setShareRequest(boolean active) {
        if (endgame != null) {
            endgame.setShareRequest(active);
        }
    }

    public ConsentScreen getConsent() {
        return consent;
    }

    public void showResult(boolean success) {
        if (endgame != null) {
            endgame.showResult(success);
        }
    }

    @Override
    public void resume() {
        // The dirty flag makes the next frame recreate the render buffers, as after a resize.
        progress.resumeIfRunning();
        dirty = true;
    }

    /**
     * Requires progress, renderer, tweenManager and settingsMenu to exist; restartLevel creates
     * settingsMenu first. Objects are built so each constructor gets what it needs, then the
     * back-links are set once world exists.
     */
    public void initLevel(boolean isNewStart) {
        // Disposes an open endgame screen so the rebuilt level starts without it, and render's
        // world branch stops blurring.
        if (endgame != null) {
            endgame.dispose();
            endgame = null;
        }


        sceneState = new Sounds();
        player = new Player(this, progress.atlas, tweenManager);
        dialog = new DialogBox(this, progress.atlas, progress, tweenManager);
        inventory = new Inventory(progress.atlas, tweenManager, dialog, progress);
        controls = new TouchControls(this, progress.atlas, tweenManager, renderer.camera, dialog, player, inventory, progress, settingsMenu);
        // The old world is disposed only after the new controls exist, right before its
        // replacement is built.
        if (world != null) {
            world.dispose();
        }
        world = new TitleScreen(this, progress.atlas, renderer, tweenManager, sceneState, dialog, inventory, player, progress, controls);
        controls.setWorld(world);
        player.setWorld(world);
        player.setControls(controls);
        inventory.setControls(controls);
        settingsMenu.setDialog(dialog);
        settingsMenu.setControls(controls);
        settingsMenu.setWorld(world);

        // Touch input now goes to the new controls object instead of the one built by an earlier
        // initLevel.
        Gdx.input.setInputProcessor(controls);

        // With false, as restartLevel passes, the caller decides what shows next; with true,
        // progress is reset, language labels are reapplied and the intro plays.
        if (isNewStart) {
            progress.reset(true);
            settingsMenu.applyLanguageLabels(progress.getLanguage(), false);
            showIntro();
        }
    }

    @Override
    public void pause() {
        progress.saveTimer();
    }


    @Override
    public void create() {
        // Turned off so setting a uniform that a shader does not declare does not throw.
        ShaderProgram.pedantic = false;

        // Each accessor lets the tween engine read and write tweened values of its class, such as
        // the Player and Sprite tweens in the other classes; registering them before any tween
        // starts means every Tween.to on these classes finds one.
        Tween.registerAccessor(Player.class, new PairAccessor());
        Tween.registerAccessor(Widget.class, new PositionAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Tween.registerAccessor(ClockDisplay.class, new FloatAccessor2());
        Tween.registerAccessor(TitleScreen.class, new SingleFieldAccessor());
        Tween.registerAccessor(SplashScreen.class, new ValueAccessor());
        Tween.registerAccessor(TimedSprite.class, new CodePanelAccessor());
        Tween.registerAccessor(OrthographicCamera.class, new SpriteAccessor2());
        Tween.registerAccessor(ShakySprite.class, new ValuePairAccessor());
        Tween.registerAccessor(EndgameScreen.class, new FloatAccessor());
        // progress is built before the preloader because the preloader's atlas is fetched from
        // progress.assets.
        progress = new GameProgress(this);

        tweenManager = new TweenManager();
        renderer = new RenderPipeline(this, tweenManager);
        preloader = new Preloader(progress.assets.get("gfx/preloader.txt", TextureAtlas.class), progress, tweenManager);
    }


    /**
     * With no world state, draws the first of intro, language selection, consent screen or preloader that
     * is present. Otherwise it draws the world scene.
     */
    public void render() {
        if (dirty) {
            dirty = false;
            renderer.recreateBuffers();
        }
        float delta = Gdx.graphics.getDeltaTime();

        SpriteBatch batch = renderer.batch;
        OrthographicCamera camera = renderer.camera;

        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Tweens advance before anything is drawn, so this frame shows values for the current
        // delta.
        tweenManager.update(delta);
        batch.begin();
        if (world == null || world.state == null) {
            if (intro != null) {
                batch.setProjectionMatrix(camera.combined);
                intro.render(renderer);
            } else if (controls != null && progress.getLanguage() == null) {
                batch.setProjectionMatrix(camera.combined);
                controls.render(renderer);
            } else if (consent != null) {
                consent.draw(renderer);
            } else if (preloader != null) {
                // update() is polled every frame; once it returns true the latch keeps later
                // frames from restarting the fade.
                if (progress.assets.update() && !preloaderDone) {
                    preloaderDone = true;
                    preloader.fadeOut(new TweenCallback() {
                        public void onEvent(int type, BaseTween<?> source) {
                            // Clearing the preloader after restartLevel ends this branch, and
                            // render draws whichever screen restartLevel picked from then on.
                            restartLevel();
                            preloader = null;
                        }
                    });
                }
                // Drawn every frame, including during the fade-out, with the current load
                // fraction.
                preloader.draw(batch, camera, progress.assets.getProgress());
            }
        } else {
            // Captured once per frame so pushSceneBuffer and blur stay paired, even if updateState
            // opens the endgame screen.
            effectActive = settingsMenu.enabled || endgame != null;
            if (effectActive) {
                renderer.pushSceneBuffer();
            }
            world.updateState(delta);

            // Anchors the dialog 13 px above the player, at its left edge when facing left and 14
            // px to the right otherwise; a player at x 32 facing right puts it at x 46.
            dialog.setPosition(player.pixelX + (player.facing == Player.Direction.LEFT ? 0 : 14), player.pixelY + 13.0F);
            dialog.setAlignment(player.facing == Player.Direction.LEFT ? DialogBox.Alignment.LEFT : DialogBox.Alignment.RIGHT);
            // Only the world and dialog are shifted by the state's sprite offset, with Y inverted;
            // the opposite translate afterwards restores the camera before the overlay and UI
            // draw.
            camera.translate(world.state.spriteOffset[0], -world.state.spriteOffset[1]);
            camera.update();
            batch.setProjectionMatrix(camera.combined);
            world.render();
            batch.setProjectionMatrix(camera.combined);
            dialog.draw(renderer);
            camera.translate(-world.state.spriteOffset[0], world.state.spriteOffset[1]);
            camera.update();
            if (effectActive) {
                // Blur radius follows overlay alpha: alpha 0.75 gives 30, alpha 0.375 gives 15.
                renderer.blur(30.0F * (world.overlay.getColor().a / 0.75F));
            }
            // The overlay uses the scene camera, not the game camera.
            batch.setProjectionMatrix(renderer.sceneCamera.combined);
            world.overlay.draw(batch);
            batch.setProjectionMatrix(camera.combined);
            // Controls, settings menu, top buttons and endgame draw in that order, so each later
            // layer appears over the earlier ones.
            controls.render(renderer);
            batch.setProjectionMatrix(camera.combined);
            settingsMenu.render(renderer);
            controls.renderTopButtons(renderer);
            if (endgame != null) {
                endgame.render(renderer);
            }
        }
        // One begin/end pair spans every branch of the frame.
        batch.end();
    }

    public GameProgress getProgress() {
        return progress;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public RenderPipeline getRenderer() {
        return renderer;
    }

    public EndgameScreen getEndgame() {
        return endgame;
    }

    /**
     * settingsMenu is recreated before initLevel, which wires it to the new world. With no language
     * the language picker shows. Otherwise the consent screen shows when the hint flag is off, or the
     * replay starts.
     */
    public void restartLevel() {
        progress.loadAssets();
        settingsMenu = new SettingsMenu(this, progress, tweenManager, renderer);
        initLevel(false);
        if (progress.getLanguage() == null) {
            controls.showLanguages();
        } else {
            settingsMenu.applyLanguageLabels(progress.getLanguage(), false);
            if (!progress.getHintActive()) {
                showConsent();
            } else {
                replayInputs();
                // Ads start with the saved completed flag, the same flag beginLevel stores.
                host.startAds(progress.getCompleted());
            }

        }
    }



    /**
     * render() draws the intro while it is non-null. Its callback sets world state 1, then disposes and
     * clears it.
     */
    public void showIntro() {
        // The callback reads world when it fires, so world must exist by then.
        intro = new SplashScreen(progress.atlas, progress.assets, tweenManager, progress, new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                world.setState(1);
                intro.dispose();
                intro = null;
            }
        });
    }

    public void showConsent() {
        // render draws it only while no intro is showing and a language is set; beginLevel clears
        // it again.
        consent = new ConsentScreen(this, progress.getLanguage(), renderer.camera, tweenManager);
    }

    /**
     * Once set, render's world branch turns on the blur and draws this screen last; the next
     * initLevel disposes it.
     */
    public void showEndgame() {
        endgame = new EndgameScreen(this, progress, settingsMenu, world, controls, tweenManager);
        progress.playSound("flash");
    }

    @Override
    public void dispose() {
        if (intro != null) {
            intro.dispose();
        }
        if (endgame != null) {
            endgame.dispose();
        }

        if (world != null) {
            world.dispose();
        }
        if (progress != null) {
            progress.dispose();
        }
        if (renderer != null) {
            renderer.disposeBuffers();
        }

    }
}
