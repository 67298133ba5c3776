package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.talvemex.tinyescape.controls.state.TitleScreen;
import com.talvemex.tinyescape.widget.Widget;

public class GameScreen extends ApplicationAdapter {

    public static final Color overlayColor = Color.valueOf("#892727");


    private Sounds worldState;
    private TouchControls guardController;
    private Player player;
    private TitleScreen world;
    private Inventory inputController;
    private Preloader preloader;
    private EndgameScreen flash;
    private TweenManager timeline;
    private SplashScreen intro;

    private DialogBox hud;
    private GameProgress assets;

    private MenuHost listener;
    private SettingsMenu levelLoader;

    private RenderPipeline renderer;
    public boolean loading = false;

    public int bestTime = 0;
    public int elapsedTime = 0;
    private ConsentScreen overlay;

    private boolean preloaderDone = false;
    private boolean effectActive = false;

    /**
     * Sets loading until the TouchControls completion callback runs; that callback clears it,
     * resets the world alpha to 1 and fades the world out. Player reads loading while building
     * each move.
     */
    private void startLevelTransition() {
        loading = true;
        world.setState(1);
        guardController.processInputs(new TweenCallback() {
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
        // If either read throws, both times fall back to 0 together.
        try {
            this.elapsedTime = Gdx.graphics.getSafeInsetBottom();
            this.bestTime = Gdx.graphics.getSafeInsetTop();
        } catch (Exception gameOver) {
            this.elapsedTime = 0;
            this.bestTime = 0;
        }
        // Adds the scaled reading to the stored time and truncates to int, e.g. 1200 + 0.5 * 100 =
        // 1250.
        this.elapsedTime = (int) ((float) elapsedTime + Gdx.graphics.getDensity() * 100.0F);
        renderer.updateViewSize(viewWidth, viewHeight);
        if (intro != null) {
            intro.resize(viewWidth, viewHeight);
        }
        if (guardController != null) {
            guardController.layoutButtons(viewWidth, viewHeight);
        }

        if (world != null) {
            world.resize(viewWidth, viewHeight);
        }
        if (flash != null) {
            flash.resize(viewWidth, viewHeight);
        }
        // Makes the next render() call recreate the render buffers at the new size.
        dirty = true;
    }

    private boolean dirty = true;


    public void setListener(MenuHost callback) {
        this.listener = callback;
    }

    /**
     * Clears any consent overlay so render() stops drawing it. The flags are saved before the next step
     * is chosen: a transition if any callbacks are stored, otherwise the intro.
     */
    public void beginLevel(boolean qrActive) {
        overlay = null;

        assets.setCompleted(qrActive);
        assets.setHintActive(true);
        assets.save();
        listener.startAds(qrActive);
        if (assets.getCallbacks().size() > 0) {
            startLevelTransition();
        } else {
            showIntro();
        }
    }

    public MenuHost getListener() {
        return listener;
    }

    public void setFlashFading(boolean active) {
        if (flash != null) {
            flash.setShareRequest(active);
        }
    }

    public ConsentScreen getOverlay() {
        return overlay;
    }

    public void setFlashPaused(boolean visible) {
        if (flash != null) {
            flash.showResult(visible);
        }
    }

    @Override
    public void resume() {
        // Also marks the buffers for recreation on the next frame.
        assets.pauseIfRunning();
        dirty = true;
    }

    /**
     * Requires assets, renderer, timeline and levelLoader to exist; restartLevel creates
     * levelLoader first. Objects are built so each constructor gets what it needs, then the
     * back-links are set once world exists.
     */
    public void initLevel(boolean isNewStart) {
        if (flash != null) {
            flash.dispose();
            flash = null;
        }


        worldState = new Sounds();
        player = new Player(this, assets.atlas, timeline);
        hud = new DialogBox(this, assets.atlas, assets, timeline);
        inputController = new Inventory(assets.atlas, timeline, hud, assets);
        guardController = new TouchControls(this, assets.atlas, timeline, renderer.camera, hud, player, inputController, assets, levelLoader);
        if (world != null) {
            world.updateState();
        }
        world = new TitleScreen(this, assets.atlas, renderer, timeline, worldState, hud, inputController, player, assets, guardController);
        guardController.setWorld(world);
        player.setWorld(world);
        player.setControls(guardController);
        inputController.setControls(guardController);
        levelLoader.setDialog(hud);
        levelLoader.setControls(guardController);
        levelLoader.setWorld(world);

        Gdx.input.setInputProcessor(guardController);

        // A new start resets progress and reapplies the language labels before the intro.
        if (isNewStart) {
            assets.reset(true);
            levelLoader.applyLanguageLabels(assets.getLanguage(), false);
            showIntro();
        }
    }

    @Override
    public void pause() {
        assets.restartTimer();
    }


    @Override
    public void create() {
        ShaderProgram.pedantic = false;

        // Each class is paired with its accessor before any of these objects exist, including the
        // Preloader sprites set up below.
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
        assets = new GameProgress(this);

        timeline = new TweenManager();
        renderer = new RenderPipeline(this, timeline);
        preloader = new Preloader(assets.assets.get("gfx/preloader.txt", TextureAtlas.class), assets, timeline);
    }


    /**
     * With no world state, draws the first of intro, language selection, overlay or preloader that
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
        Gdx.gl.glClear(16384);

        timeline.update(delta);
        batch.begin();
        if (world == null || world.state == null) {
            if (intro != null) {
                batch.setProjectionMatrix(camera.combined);
                intro.render(renderer);
            } else if (guardController != null && assets.getLanguage() == null) {
                batch.setProjectionMatrix(camera.combined);
                guardController.render(renderer);
            } else if (overlay != null) {
                overlay.draw(renderer);
            } else if (preloader != null) {
                // preloaderDone makes fadeOut start only once, although the preloader is drawn
                // every frame until its callback clears it.
                if (assets.assets.update() && !preloaderDone) {
                    preloaderDone = true;
                    preloader.fadeOut(new TweenCallback() {
                        public void onEvent(int type, BaseTween<?> source) {
                            restartLevel();
                            preloader = null;
                        }
                    });
                }
                preloader.draw(batch, camera, assets.assets.getProgress());
            }
        } else {
            // Captured once per frame so pushSceneBuffer and blur stay paired, even if updateState
            // opens the flash screen.
            effectActive = levelLoader.enabled || flash != null;
            if (effectActive) {
                renderer.pushSceneBuffer();
            }
            world.updateState(delta);

            // Anchors the dialog 13 px above the player, and 14 px to the right unless facing
            // left. A player at (32, 48) facing right gives (46, 61).
            hud.setPosition((float) player.pixelX + (float) (player.facing == Player.Direction.LEFT ? 0 : 14), (float) player.pixelY + 13.0F);
            hud.setAlignment(player.facing == Player.Direction.LEFT ? DialogBox.Alignment.LEFT : DialogBox.Alignment.RIGHT);
            // Shifts the camera by the world offset for the world and dialog only. It is shifted
            // back below so the overlay and controls draw unshifted.
            camera.translate(world.state.spriteOffset[0], -world.state.spriteOffset[1]);
            camera.update();
            batch.setProjectionMatrix(camera.combined);
            world.render();
            batch.setProjectionMatrix(camera.combined);
            hud.draw(renderer);
            camera.translate(-world.state.spriteOffset[0], world.state.spriteOffset[1]);
            camera.update();
            if (effectActive) {
                // Blur scales with the overlay value: 0.75 gives 30, 0.375 gives 15.
                renderer.blur(30.0F * (world.overlay.getColor().a / 0.75F));
            }
            batch.setProjectionMatrix(renderer.sceneCamera.combined);
            world.overlay.draw(batch);
            batch.setProjectionMatrix(camera.combined);
            guardController.render(renderer);
            batch.setProjectionMatrix(camera.combined);
            levelLoader.render(renderer);
            guardController.renderTopButtons(renderer);
            if (flash != null) {
                flash.render(renderer);
            }
        }
        batch.end();
    }

    public GameProgress getAssets() {
        return assets;
    }

    public Inventory getInputController() {
        return inputController;
    }

    public RenderPipeline getRenderer() {
        return renderer;
    }

    public EndgameScreen getFlash() {
        return flash;
    }

    /**
     * levelLoader is recreated before initLevel, which wires it to the new world. With no language
     * the language picker shows. Otherwise the menu shows when the hint flag is off, or the level
     * transition starts.
     */
    public void restartLevel() {
        assets.loadAssets();
        levelLoader = new SettingsMenu(this, assets, timeline, renderer);
        initLevel(false);
        if (assets.getLanguage() == null) {
            guardController.showLanguages();
        } else {
            levelLoader.applyLanguageLabels(assets.getLanguage(), false);
            if (!assets.getHintActive()) {
                showMenu();
            } else {
                startLevelTransition();
                listener.startAds(assets.getCompleted());
            }

        }
    }



    /**
     * render() draws the intro while it is non-null. Its callback sets world state 1, then disposes and
     * clears it.
     */
    public void showIntro() {
        intro = new SplashScreen(assets.atlas, assets.assets, timeline, assets, new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                world.setState(1);
                intro.dispose();
                intro = null;
            }
        });
    }

    public void showMenu() {
        overlay = new ConsentScreen(this, assets.getLanguage(), renderer.camera, timeline);
    }

    public void showFlash() {
        flash = new EndgameScreen(this, assets, levelLoader, world, guardController, timeline);
        assets.playSound("flash");
    }

    /**
     * Each part is checked for null, so this also runs when setup never finished.
     */
    @Override
    public void dispose() {
        if (intro != null) {
            intro.dispose();
        }
        if (flash != null) {
            flash.dispose();
        }

        if (world != null) {
            world.updateState();
        }
        if (assets != null) {
            assets.dispose();
        }
        if (renderer != null) {
            renderer.disposeBuffers();
        }

    }
}
