package com.talvemex.tinyescape.game;

import com.talvemex.tinyescape.controls.state.TitleScreen;
import com.talvemex.tinyescape.widget.Widget;

public class GameScreen extends d.a.a.d_2 {

    public static final d.a.a.s.b_2 overlayColor = d.a.a.s.b_2.a("#892727");


    private Sounds worldState;
    private TouchControls guardController;
    private Player player;
    private TitleScreen world;
    private Inventory inputController;
    private Preloader preloader;
    private EndgameScreen flash;
    private c.a.i timeline;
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
        guardController.processInputs(new c.a.f() {
            public void a(int type, c.a.a_2<?> source) {
                loading = false;
                world.alpha = 1.0F;
                world.fadeOutDefault();
            }
        });
    }

    @Override
    public void a(int viewWidth, int viewHeight) {
        super.a(viewWidth, viewHeight);
        // If either read throws, both times fall back to 0 together.
        try {
            this.elapsedTime = d.a.a.i.b.h();
            this.bestTime = d.a.a.i.b.i();
        } catch (Exception gameOver) {
            this.elapsedTime = 0;
            this.bestTime = 0;
        }
        // Adds the scaled reading to the stored time and truncates to int, e.g. 1200 + 0.5 * 100 =
        // 1250.
        this.elapsedTime = (int) ((float) elapsedTime + d.a.a.i.b.b() * 100.0F);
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
        // Makes the next g() call recreate the render buffers at the new size.
        dirty = true;
    }

    private boolean dirty = true;


    public void setListener(MenuHost callback) {
        this.listener = callback;
    }

    /**
     * Clears any consent overlay so g() stops drawing it. The flags are saved before the next step
     * is chosen: a transition if any callbacks are stored, otherwise the intro.
     */
    public void beginLevel(boolean qrActive) {
        overlay = null;

        assets.setCompleted(qrActive);
        assets.setHintActive(true);
        assets.save();
        listener.setAdsEnabled(qrActive);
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
    public void d() {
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
        guardController.setGameState(world);
        player.setWorld(world);
        player.setMoveObserver(guardController);
        inputController.setHud(guardController);
        levelLoader.setCallback(hud);
        levelLoader.setScreenCallbacks(guardController);
        levelLoader.setStateListener(world);

        d.a.a.i.d.a(guardController);

        // A new start resets progress and reapplies the language labels before the intro.
        if (isNewStart) {
            assets.reset(true);
            levelLoader.applyLanguageLabels(assets.getLanguage(), false);
            showIntro();
        }
    }

    @Override
    public void e() {
        assets.restartTimer();
    }


    @Override
    public void f() {
        com.badlogic.gdx.graphics.glutils.r.t = false;

        // Each class is paired with its accessor before any of these objects exist, including the
        // Preloader sprites set up below.
        c.a.d_2.a(Player.class, new PairAccessor());
        c.a.d_2.a(Widget.class, new PositionAccessor());
        c.a.d_2.a(com.badlogic.gdx.graphics.g2d.j.class, new SpriteAccessor());
        c.a.d_2.a(ClockDisplay.class, new FloatAccessor2());
        c.a.d_2.a(TitleScreen.class, new SingleFieldAccessor());
        c.a.d_2.a(SplashScreen.class, new ValueAccessor());
        c.a.d_2.a(TimedSprite.class, new CodePanelAccessor());
        c.a.d_2.a(d.a.a.s.j.class, new SpriteAccessor2());
        c.a.d_2.a(ShakySprite.class, new ValuePairAccessor());
        c.a.d_2.a(EndgameScreen.class, new FloatAccessor());
        assets = new GameProgress(this);

        timeline = new c.a.i();
        renderer = new RenderPipeline(this, timeline);
        preloader = new Preloader(assets.assets.a("gfx/preloader.txt", com.badlogic.gdx.graphics.g2d.l.class), assets, timeline);
    }


    /**
     * With no world state, draws the first of intro, language selection, overlay or preloader that
     * is present. Otherwise it draws the world scene.
     */
    public void g() {
        if (dirty) {
            dirty = false;
            renderer.recreateBuffers();
        }
        float delta = d.a.a.i.b.a();

        com.badlogic.gdx.graphics.g2d.k batch = renderer.batch;
        d.a.a.s.j camera = renderer.camera;

        d.a.a.i.g.a(0.0F, 0.0F, 0.0F, 1.0F);
        // clear the color buffer
        d.a.a.i.g.s(16384);

        timeline.a(delta);
        batch.b();
        if (world == null || world.state == null) {
            if (intro != null) {
                batch.a(camera.f);
                intro.render(renderer);
            } else if (guardController != null && assets.getLanguage() == null) {
                batch.a(camera.f);
                guardController.render(renderer);
            } else if (overlay != null) {
                overlay.draw(renderer);
            } else if (preloader != null) {
                // preloaderDone makes fadeOut start only once, although the preloader is drawn
                // every frame until its callback clears it.
                if (assets.assets.r() && !preloaderDone) {
                    preloaderDone = true;
                    preloader.fadeOut(new c.a.f() {
                        public void a(int type, c.a.a_2<?> source) {
                            restartLevel();
                            preloader = null;
                        }
                    });
                }
                preloader.draw(batch, camera, assets.assets.q());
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
            camera.a(world.state.spriteOffset[0], -world.state.spriteOffset[1]);
            camera.a();
            batch.a(camera.f);
            world.render();
            batch.a(camera.f);
            hud.draw(renderer);
            camera.a(-world.state.spriteOffset[0], world.state.spriteOffset[1]);
            camera.a();
            if (effectActive) {
                // Blur scales with the overlay value: 0.75 gives 30, 0.375 gives 15.
                renderer.blur(30.0F * (world.overlay.g().d / 0.75F));
            }
            batch.a(renderer.sceneCamera.f);
            world.overlay.a(batch);
            batch.a(camera.f);
            guardController.render(renderer);
            batch.a(camera.f);
            levelLoader.render(renderer);
            guardController.setTint(renderer);
            if (flash != null) {
                flash.render(renderer);
            }
        }
        batch.c();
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
                listener.setAdsEnabled(assets.getCompleted());
            }

        }
    }



    /**
     * g() draws the intro while it is non-null. Its callback sets world state 1, then disposes and
     * clears it.
     */
    public void showIntro() {
        intro = new SplashScreen(assets.atlas, assets.assets, timeline, assets, new c.a.f() {
            public void a(int type, c.a.a_2<?> source) {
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
    public void a() {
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
