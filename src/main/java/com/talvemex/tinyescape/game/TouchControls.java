package com.talvemex.tinyescape.game;

import com.talvemex.tinyescape.game.GameProgress.CallbackEntry;
import com.talvemex.tinyescape.game.GameProgress.InputAction;
import com.talvemex.tinyescape.game.GameProgress.Language;
import com.talvemex.tinyescape.game.Inventory.Item;
import com.talvemex.tinyescape.game.Player.Direction;
import com.talvemex.tinyescape.controls.state.TitleScreen;
import java.util.EnumMap;

/**
 * Turns touch and desktop key input into presses of a fixed set of on-screen buttons. It routes
 * each press to the menu, the language pick, movement or the current scene. A press counts only
 * while the button's enabled flag is set; how the sprite looks has no effect on that.
 */
public class TouchControls implements d.a.a.l {

    private TutorialController listener;
    private boolean hintRequested;
    private TitleScreen gameState;
    private boolean inputEnabled = true;
    private GameScreen context;
    private DialogBox actionLock;
    private d.a.a.s.j viewport;
    private Player movement;
    private c.a.i stage;
    private com.badlogic.gdx.graphics.g2d.l atlas;
    private GameProgress recorder;
    private SettingsMenu menu;
    private Inventory items;

    // Store control buttons
    public final EnumMap<ButtonId, ControlButton> buttons;

    /**
     * Pairs an id with its sprite. bounds stays null until computeBounds runs, and every hit test
     * in touch-down reads it.
     */
    public class ControlButton {
        public ButtonId id;
        public com.badlogic.gdx.graphics.g2d.j sprite;
        public com.badlogic.gdx.math.j bounds;
        public boolean enabled;

        public ControlButton(ButtonId id, com.badlogic.gdx.graphics.g2d.j sprite) {
            this.id = id;
            this.sprite = sprite;
            // Starts disabled, so activate ignores it until setButtonState, a show method or
            // showLanguages sets enabled.
            this.enabled = false;
        }

        /**
         * Caches f() of the current sprite as the hit area. Call it again after moving or
         * replacing the sprite, as layoutButtons and applyLanguage do.
         */
        public com.badlogic.gdx.math.j computeBounds() {
            bounds = sprite.f();
            return bounds;
        }
    }

    /**
     * ID of control buttons
     */
    public static enum ButtonId {LEFT, RIGHT, UP, DOWN, LOOK, USE, ITEM1, ITEM2, SETTINGS, HINT, LAN_EN, LAN_NL, MORE};

    public TouchControls(GameScreen context, com.badlogic.gdx.graphics.g2d.l atlas, c.a.i stage, d.a.a.s.j viewport, DialogBox actionLock, Player movement, Inventory items, GameProgress recorder, SettingsMenu menu) {
        this.context = context;
        this.actionLock = actionLock;
        this.viewport = viewport;
        this.movement = movement;
        this.stage = stage;
        this.atlas = atlas;
        this.recorder = recorder;
        this.menu = menu;
        this.items = items;

        // EnumMap iterates in ButtonId declaration order, so render and the show/hide loops always
        // visit buttons in that order.
        buttons = new EnumMap<>(ButtonId.class);

        // Add buttons
        buttons.put(ButtonId.LEFT, new ControlButton(ButtonId.LEFT, atlas.a("btn_left")));
        buttons.put(ButtonId.RIGHT, new ControlButton(ButtonId.RIGHT, atlas.a("btn_right")));
        buttons.put(ButtonId.UP, new ControlButton(ButtonId.UP, atlas.a("btn_up")));
        buttons.put(ButtonId.DOWN, new ControlButton(ButtonId.DOWN, atlas.a("btn_down")));
        buttons.put(ButtonId.LOOK, new ControlButton(ButtonId.LOOK, atlas.a("btn_look")));
        buttons.put(ButtonId.USE, new ControlButton(ButtonId.USE, atlas.a("btn_use")));
        buttons.put(ButtonId.ITEM1, new ControlButton(ButtonId.ITEM1, atlas.a("btn_inventory")));
        buttons.put(ButtonId.ITEM2, new ControlButton(ButtonId.ITEM2, atlas.a("btn_inventory")));
        buttons.put(ButtonId.SETTINGS, new ControlButton(ButtonId.SETTINGS, atlas.a("btn_settings")));
        buttons.put(ButtonId.HINT, new ControlButton(ButtonId.HINT, atlas.a("btn_hint2")));
        buttons.put(ButtonId.LAN_EN, new ControlButton(ButtonId.LAN_EN, atlas.a("btn_en")));
        buttons.put(ButtonId.LAN_NL, new ControlButton(ButtonId.LAN_NL, atlas.a("btn_nl")));
        buttons.put(ButtonId.MORE, new ControlButton(ButtonId.MORE, atlas.a("btn_more2_en")));

        // Position in screen
        buttons.get(ButtonId.LOOK).sprite.c(0.0f);
        buttons.get(ButtonId.USE).sprite.c(19.0f);
        buttons.get(ButtonId.ITEM1).sprite.c(38.0f);
        buttons.get(ButtonId.ITEM2).sprite.c(57.0f);
        buttons.get(ButtonId.LEFT).sprite.c(87.0f);
        buttons.get(ButtonId.RIGHT).sprite.c(106.0f);
        buttons.get(ButtonId.UP).sprite.c(125.0f);
        buttons.get(ButtonId.DOWN).sprite.c(144.0f);

        buttons.get(ButtonId.LAN_EN).sprite.c(60, 92);
        buttons.get(ButtonId.LAN_EN).sprite.b(1.5f);
        buttons.get(ButtonId.LAN_EN).sprite.a(0.0f);
        buttons.get(ButtonId.LAN_NL).sprite.c(100, 92);
        buttons.get(ButtonId.LAN_NL).sprite.b(1.5f);
        buttons.get(ButtonId.LAN_NL).sprite.a(0.0f);
        buttons.get(ButtonId.SETTINGS).sprite.c(80, 160);
        buttons.get(ButtonId.SETTINGS).sprite.a(0.0f);
        // SETTINGS and HINT share a spot only until layoutButtons places them below.
        buttons.get(ButtonId.HINT).sprite.c(80, 160);
        buttons.get(ButtonId.HINT).sprite.a(0.0f);

        // Calculate bounds of button
        buttons.get(ButtonId.LOOK).computeBounds();
        buttons.get(ButtonId.USE).computeBounds();
        buttons.get(ButtonId.ITEM1).computeBounds();
        buttons.get(ButtonId.ITEM2).computeBounds();
        buttons.get(ButtonId.LEFT).computeBounds();
        buttons.get(ButtonId.RIGHT).computeBounds();
        buttons.get(ButtonId.UP).computeBounds();
        buttons.get(ButtonId.DOWN).computeBounds();
        buttons.get(ButtonId.SETTINGS).computeBounds();
        buttons.get(ButtonId.HINT).computeBounds();
        buttons.get(ButtonId.LAN_EN).computeBounds();
        buttons.get(ButtonId.LAN_NL).computeBounds();

        // Invisible
        for (ButtonId id : buttons.keySet()) {
            // setButtonState clears enabled and passes 0.25f to a(). The a(0) on the next line
            // overrides that value.
            this.setButtonState(id, false, false);
            buttons.get(id).sprite.a(0);
        }

        // Initial position
        layoutButtons(d.a.a.i.b.getWidth(), d.a.a.i.b.getHeight());

        // Special - Top right corner
        buttons.get(ButtonId.SETTINGS).sprite.b(0);
        buttons.get(ButtonId.HINT).sprite.b(0);
        buttons.get(ButtonId.MORE).sprite.b(0);
    }

    /**
     * Handles one button press. Disabled buttons do nothing. For every button except SETTINGS and
     * HINT, an open menu drops the press, and a dialog with another line to show uses it up.
     * Otherwise the dialog is reset and the tutorial hears the press first. handled == false
     * forwards the press to the scene.
     */
    private void activate(ButtonId buttonId) {
        c.a.f gameAction;
        boolean handled = true;
        Item item = null;

        // Read once so the whole press sees one value. While loading, presses are not counted by
        // the recorder and get no press feedback, but movement and scene handling still run.
        final boolean loading = this.context.loading;

        if (!this.buttons.get(buttonId).enabled) return;
        if (buttonId != ButtonId.SETTINGS && buttonId != ButtonId.HINT) {
            if (menu.enabled) return;
            else {
                // Check if in dialog box
                if (actionLock.nextLine()) return;
                else actionLock.reset();

                // Tutorial listener
                if (listener != null) listener.onKeyPressed(buttonId);
            }
        }

        // Game event
        switch (buttonId) {
            case SETTINGS:
                // While loading, the menu-type buttons are not acted on but are still forwarded to
                // the scene through handled = false.
                if (loading) {
                    handled = false;
                    break;
                }
                // While menu.busy, the press is neither acted on nor forwarded, because handled
                // stays true.
                if (menu.busy) break;

                // Toggle state
                if (menu.enabled) {
                    menu.hideSettings(false);
                } else {
                    // Focused
                    if (gameState.isFocused()) {
                        gameState.setFocus(null, null);
                    }

                    // Show me
                    menu.openMain();
                }
                break;
            case MORE:
                if (loading) {
                    handled = false;
                    break;
                }
                if (!menu.busy) {
                    // Any platform other than Android and iOS falls through to the general
                    // address.
                    if (d.a.a.i.a.a() == d.a.a.c_2.a_2.Android) {
                        d.a.a.i.f.a("https://www.games.example/android");
                    } else if (d.a.a.i.a.a() == d.a.a.c_2.a_2.iOS) {
                        d.a.a.i.f.a("https://www.games.example/ios");
                    } else {
                        d.a.a.i.f.a("https://www.games.example");
                    }
                }
                break;
            case HINT:
                if (loading) {
                    handled = false;
                    break;
                }
                if (!menu.busy) {
                    // Focused
                    if (gameState.isFocused()) {
                        gameState.setFocus(null, null);
                    }

                    // Ask for a hint
                    menu.openConfirm();
                }
                break;
            case LAN_EN:
                if (loading) {
                    handled = false;
                    break;
                }
                // The language is stored only when the animation in showLanguageChoice ends. The
                // callback then opens the menu, or the intro when getHintActive is true.
                gameAction = new c.a.f() {
                    @Override
                    public void a(int type, c.a.a_2<?> source) {
                        recorder.setLanguage(Language.EN);
                        menu.applyLanguageLabels(Language.EN, false);
                        if (!recorder.getHintActive()) context.showMenu();
                        else context.showIntro();
                    }
                };
                // showLanguageChoice disables both language buttons at once, so a second tap
                // during the animation is ignored.
                showLanguageChoice(gameAction);
                break;
            case LAN_NL:
                if (loading) {
                    handled = false;
                    break;
                }
                gameAction = new c.a.f() {
                    @Override
                    public void a(int type, c.a.a_2<?> source) {
                        recorder.setLanguage(Language.NL);
                        menu.applyLanguageLabels(Language.NL, false);
                        if (!recorder.getHintActive()) context.showMenu();
                        else context.showIntro();
                    }
                };
                showLanguageChoice(gameAction);
                break;

            case LEFT:
                // Movement always leaves handled false, so the scene sees every move as well.
                if (!loading) recorder.addCallback(InputAction.LEFT);
                movement.move(Direction.LEFT, true);
                handled = false;
                break;

            case RIGHT:
                if (!loading) recorder.addCallback(InputAction.RIGHT);
                movement.move(Direction.RIGHT, true);
                handled = false;
                break;

            case UP:
                if (!loading) recorder.addCallback(InputAction.UP);
                movement.move(Direction.UP, true);
                handled = false;
                break;

            case DOWN:
                if (!loading) recorder.addCallback(InputAction.DOWN);
                movement.move(Direction.DOWN, true);
                handled = false;
                break;

            case LOOK:
                if (!loading) recorder.addCallback(InputAction.LOOK);
                // The scene gets the press when look() returns false, or when the scene is focused
                // afterwards.
                handled = gameState.state.look();

                if (gameState.isFocused()) handled = false;
                break;

            case USE:
                if (!loading) recorder.addCallback(InputAction.USE);
                // While focused, USE only clears the focus. handled stays true, so the scene does
                // not see it.
                if (gameState.isFocused()) {
                    gameState.setFocus(null, null);
                } else {
                    handled = gameState.state.use();
                }
                break;

            case ITEM1:
                if (!loading) recorder.addCallback(InputAction.ITEM1);
                // Slots are numbered 1 and 2. An empty slot still forwards the press, with a null
                // item.
                item = items.getItem(1);
                if (item != null) {
                    gameState.state.onClick(item);
                }
                handled = false;
                break;

            case ITEM2:
                if (!loading) recorder.addCallback(InputAction.ITEM2);
                item = items.getItem(2);
                if (item != null) {
                    gameState.state.onClick(item);
                }
                handled = false;
                break;

            default:
                handled = false;
                break;
        }

        // Pass unhandled input to the scene
        if (!handled) gameState.state.handleEvent(buttonId, item);

        // Visual feedback
        if (!loading) pressFeedback(buttonId);
    }

    public void disableInput() {
        this.inputEnabled = false;
    }

    /**
     * Replays recorder.getCallbacks() in order through activate, so the enabled, menu and dialog
     * checks apply to each entry. gameState.setState then runs for every entry, including ones that
     * map to no button. Replaying while context.loading is false counts each entry again through
     * countState.
     */
    public void processInputs(final c.a.f onCallbacks) {
        // Press buttons in recorder order
        c.a.a_2 gameAction;

        // Process all recorded inputs one-by-one
        for (CallbackEntry entry : recorder.getCallbacks()) {
            switch (entry.callback) {
            case LEFT:
                this.activate(ButtonId.LEFT);
                break;
            case RIGHT:
                this.activate(ButtonId.RIGHT);
                break;
            case UP:
                this.activate(ButtonId.UP);
                break;
            case DOWN:
                this.activate(ButtonId.DOWN);
                break;
            case LOOK:
                this.activate(ButtonId.LOOK);
                break;
            case USE:
                this.activate(ButtonId.USE);
                break;
            case ITEM1:
                this.activate(ButtonId.ITEM1);
                break;
            case ITEM2:
                this.activate(ButtonId.ITEM2);
                break;
            default:
                break;
            }

            // Runs even when activate returned early for a disabled button or an open menu.
            gameState.setState(entry.callback);
        }

        // Add delay to animation
        if (onCallbacks != null) {
            gameAction = c.a.d_2.b(onCallbacks);
            gameAction.a(this.stage);
            ((c.a.d_2)gameAction).c(1f);
        }

        // Notify the tutorial after a short delay
        gameAction = c.a.d_2.b(new c.a.f() {
            @Override
            public void a(int type, c.a.a_2<?> source) {
                if (listener != null) {
                    listener.pauseCurrent();
                }
            }
        });
        gameAction.a(0.25f);
        ((c.a.d_2)gameAction).a(this.stage);
    }

    /**
     * Pulses the button through two scale steps, 1.25 then 1. An item button also pulses the item
     * in its slot. While loading, g() of each sequence is raised by 1 through c().
     */
    public void flashButton(ButtonId buttonId) {
        ControlButton button = buttons.get(buttonId);
        if (button == null) return;

        // Visual feedback
        c.a.c_2 cMotion = c.a.c_2.p();
        c.a.d_2 sMotion = c.a.d_2.c(button.sprite, 2, 0.125f);
        sMotion.d(1.25f);
        sMotion.a(c.a.h.b);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(button.sprite, 2, 0.125f);
        sMotion.d(1f);
        sMotion.a(c.a.h.c_4);
        cMotion.a(sMotion);

        // Start motion
        cMotion.a(this.stage);

        c.a.a_2<?> gameAction = (c.a.c_2)cMotion;
        if (this.context.loading) gameAction.c(gameAction.g() + 1f);

        // Also animate item
        if (buttonId != ButtonId.ITEM1 && buttonId != ButtonId.ITEM2) return;
        Item item = items.getItem(buttonId == ButtonId.ITEM1 ? 1 : 2);
        if (item == null) return;
        cMotion = c.a.c_2.p();
        sMotion = c.a.d_2.c(item.region, 2, 0.125f);
        sMotion.d(1.25f);
        sMotion.a(c.a.h.b);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(item.region, 2, 0.125f);
        sMotion.d(1f);
        sMotion.a(c.a.h.c_4);
        cMotion.a(sMotion);

        // Start motion
        cMotion.a(this.stage);

        gameAction = (c.a.c_2)cMotion;
        if (this.context.loading) gameAction.c(gameAction.g() + 1f);
    }

    /**
     * Leaves enabled untouched, so showControls can later restore each button to its earlier
     * state.
     */
    public void fadeButton(ButtonId buttonId, boolean state) {
        ControlButton button = buttons.get(buttonId);
        if (button == null) return;

        this.stage.a(button.sprite, 1);

        // Motion
        if (state) {
            c.a.c_2 cMotion = c.a.c_2.o();
            c.a.d_2 sMotion = c.a.d_2.c(button.sprite, 1, 0.25f);
            sMotion.d(0f);
            cMotion.a(sMotion);
            sMotion = c.a.d_2.c(button.sprite, 2, 0.25f);
            sMotion.d(0f);
            sMotion.a(c.a.h.b);
            cMotion.a(sMotion);

            cMotion.a(stage);
        } else {
            button.sprite.a(0);
            button.sprite.b(0);
        }
    }

    /**
     * enabled changes at once, even when animated, so a press during the animation already follows
     * the new state. A disabled button targets 0.25 rather than 0.
     */
    public void setButtonState(ButtonId buttonId, boolean state, boolean animateState) {
        ControlButton button = buttons.get(buttonId);

        if (button == null) return;
        if (animateState) {
            c.a.c_2 cMotion = c.a.c_2.o();
            c.a.d_2 sMotion = c.a.d_2.c(button.sprite, 1, 0.25f);
            sMotion.d(state ? 1.00f : 0.250f);
            cMotion.a(sMotion);
            sMotion = c.a.d_2.c(button.sprite, 2, 0.25f);
            sMotion.d(1f);
            sMotion.a(c.a.h.c_4);
            cMotion.a(sMotion);

            cMotion.a(stage);
        } else {
            button.sprite.a(state ? 1 : 0.25f);
            button.sprite.b(1);
        }
        button.enabled = state;
    }

    /**
     * Swaps the MORE sprite for the region of the given language. The new sprite takes the old n()
     * and o() through d() and the old k() value. As in layoutButtons, bounds are taken under b(1).
     */
    public void applyLanguage(Language language) {
        if (listener != null) listener.setLanguage(language);
        ControlButton angle = buttons.get(ButtonId.MORE);
        if (angle != null) {
            // GameUtils.tmpVector is shared scratch. Its b, c and d fields hold the old values
            // only until the next user overwrites them.
            com.badlogic.gdx.math.m query = GameUtils.tmpVector;
            query.b = angle.sprite.n();
            query.c = angle.sprite.o();
            query.d = angle.sprite.k();
            angle.sprite = recorder.atlas.a((language == Language.NL) ? "btn_more2_nl" : "btn_more2_en");
            angle.sprite.d(query.b, query.c);
            angle.sprite.b(1f);
            angle.computeBounds();
            angle.sprite.b(query.d);
        }
    }

    public void setGameState(TitleScreen gameState) {
        this.gameState = gameState;
    }

    /**
     * Draws SETTINGS, HINT and MORE, the three buttons that render() skips.
     */
    public void setTint(RenderPipeline context) {
        buttons.get(ButtonId.SETTINGS).sprite.a(context.batch);
        buttons.get(ButtonId.HINT).sprite.a(context.batch);
        buttons.get(ButtonId.MORE).sprite.a(context.batch);
    }

    /**
     * Draws every button except the three top-corner ones. Item regions then go on top of their
     * slots and the tutorial goes last.
     */
    public void render(RenderPipeline context) {
        com.badlogic.gdx.graphics.g2d.k renderer = context.batch;
        for (ControlButton button : buttons.values()) {
            if (button.id == ButtonId.SETTINGS || button.id == ButtonId.HINT) continue;
            if (button.id == ButtonId.MORE) continue;
            button.sprite.a(renderer);
        }

        // Items drawn on top
        ControlButton button1 = buttons.get(ButtonId.ITEM1);
        ControlButton button2 = buttons.get(ButtonId.ITEM2);
        Item item = items.getItem(1);
        if (item != null) {
            // Redone every frame from the slot sprite plus the item's offset, with the slot's k()
            // and g(), so an item tracks its slot as the slot animates.
            item.region.d(button1.sprite.n() + item.offsetX, button1.sprite.o() + item.offsetY);
            item.region.b(button1.sprite.k());
            item.region.a(button1.sprite.g());
            item.region.a(renderer);
        }
        item = items.getItem(2);
        if (item != null) {
            item.region.d(button2.sprite.n() + item.offsetX, button2.sprite.o() + item.offsetY);
            item.region.b(button2.sprite.k());
            item.region.a(button2.sprite.g());
            item.region.a(renderer);
        }

        if (listener != null) listener.render(context);
    }

    // Key down
    @Override
    public boolean a(int keycode) {
        return false;
    }

    // Key up: arrow keys move, A looks, S uses, D and F pick the items
    @Override
    public boolean b(int keycode) {
        // Keys act only on Desktop. Elsewhere, and for unmapped keys, the event is still reported
        // as consumed. An open menu or disabled input blocks keys entirely, unlike touch, which
        // passes to the menu.
        if (d.a.a.i.a.a() != d.a.a.c_2.a_2.Desktop) return true;
        if (!inputEnabled || menu.enabled) return true;
        ButtonId button;
        if (keycode == 21) button = ButtonId.LEFT;
        else if (keycode == 22) button = ButtonId.RIGHT;
        else if (keycode == 19) button = ButtonId.UP;
        else if (keycode == 20) button = ButtonId.DOWN;
        else if (keycode == 29) button = ButtonId.LOOK;
        else if (keycode == 47) button = ButtonId.USE;
        else if (keycode == 32) button = ButtonId.ITEM1;
        else if (keycode == 34) button = ButtonId.ITEM2;
        else return true;
        this.activate(button);
        return true;
    }

    // Key typed
    @Override
    public boolean a(char character) {
        return false;
    }

    // Touch down
    @Override
    public boolean a(int screenX, int screenY, int pointer, int button) {
        // Converts the touch through the viewport into the shared scratch vector. Priority runs as
        // follows: consent overlay, endgame screen, language pick, top-corner buttons, open menu,
        // control buttons, then panning.
        if (!inputEnabled) return true;
        ButtonId result;
        com.badlogic.gdx.math.m angle = GameUtils.tmpVector;
        angle.c(screenX, screenY, 0);
        viewport.b(angle);

        // Overlay takes the touch first
        ConsentScreen consent = context.getOverlay();
        if (consent != null) {
            consent.onTouch(angle.b, angle.c);
            return true;
        }

        // Then the endgame screen
        EndgameScreen closing = context.getFlash();
        if (closing != null) {
            closing.handleTouch(angle.b, angle.c);
            return true;
        }

        // Language
        if (recorder.getLanguage() == null) {
            if (buttons.get(ButtonId.LAN_EN).bounds.a(angle.b, angle.c)) result = ButtonId.LAN_EN;
            else if (buttons.get(ButtonId.LAN_NL).bounds.a(angle.b, angle.c)) result = ButtonId.LAN_NL;
            else return true; // Nothing else
        } else {
            // Top right corner
            if (buttons.get(ButtonId.SETTINGS).bounds.a(angle.b, angle.c)) {
                result = ButtonId.SETTINGS;
            } else if (buttons.get(ButtonId.MORE).bounds.a(angle.b, angle.c)) {
                result = ButtonId.MORE;
            } else if (buttons.get(ButtonId.HINT).bounds.a(angle.b, angle.c)) {
                result = ButtonId.HINT;
            } else {
                // Menu popup
                if (menu.enabled) {
                    menu.onTouch(angle.b, angle.c);
                    return true;
                }

                // Other buttons
                if (buttons.get(ButtonId.LEFT).bounds.a(angle.b, angle.c)) {
                    result = ButtonId.LEFT;
                } else if (buttons.get(ButtonId.RIGHT).bounds.a(angle.b, angle.c)) {
                    result = ButtonId.RIGHT;
                } else if (buttons.get(ButtonId.UP).bounds.a(angle.b, angle.c)) {
                    result = ButtonId.UP;
                } else if (buttons.get(ButtonId.DOWN).bounds.a(angle.b, angle.c)) {
                    result = ButtonId.DOWN;
                } else if (buttons.get(ButtonId.LOOK).bounds.a(angle.b, angle.c)) {
                    result = ButtonId.LOOK;
                } else if (buttons.get(ButtonId.USE).bounds.a(angle.b, angle.c)) {
                    result = ButtonId.USE;
                } else if (buttons.get(ButtonId.ITEM1).bounds.a(angle.b, angle.c)) {
                    result = ButtonId.ITEM1;
                } else if (buttons.get(ButtonId.ITEM2).bounds.a(angle.b, angle.c)) {
                    result = ButtonId.ITEM2;
                } else {
                    // Pans only when a scene state exists. The touch counts as consumed either
                    // way.
                    if (gameState.state != null) gameState.state.onPan(angle.b, angle.c);
                    return true;
                }
            }
        }

        // Always activate
        this.activate(result);
        return true;
    }

    // Touch up
    @Override
    public boolean b(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    // Touch dragged
    @Override
    public boolean a(int screenX, int screenY, int pointer) {
        // Drags only scroll the endgame screen. They are reported as consumed even when none is
        // showing.
        com.badlogic.gdx.math.m angle = GameUtils.tmpVector;
        angle.c(screenX, screenY, 0);
        viewport.b(angle);
        EndgameScreen closing = context.getFlash();
        if (closing != null) closing.dragScroll(angle.b, angle.c);
        return true;
    }

    // Mouse moved
    @Override
    public boolean a(int screenX, int screenY) {
        return false;
    }

    // Scrolled
    @Override
    public boolean a(float amountX, float amountY) {
        return false;
    }

    /** Withdraws the hint request and hides the hint button */
    public void cancelHint() {
        hintRequested = false;
        hideHint();
    }

    /** Positions the top buttons. */
    public void layoutButtons(int width, int height) {
        // Reposition
        com.badlogic.gdx.math.m query = GameUtils.tmpVector;
        ControlButton button = buttons.get(ButtonId.SETTINGS);
        query.c(width, context.bestTime, 0);
        viewport.b(query);
        float alpha = button.sprite.k();
        button.sprite.b(1);
        button.sprite.c(query.b - button.sprite.m(), query.c - button.sprite.h());
        button.computeBounds();
        button.sprite.b(alpha);

        // Special case « Hint »
        ControlButton hint = buttons.get(ButtonId.HINT);
        alpha = hint.sprite.k();
        hint.sprite.b(1);
        hint.sprite.c(query.b - button.sprite.m() - 2f - hint.sprite.m(), query.c - hint.sprite.h() - 1f);
        hint.computeBounds();
        hint.sprite.b(alpha);

        // More
        button = buttons.get(ButtonId.MORE);
        alpha = button.sprite.k();
        button.sprite.b(1);
        // Reads the SETTINGS o() just set above, so SETTINGS must be placed first.
        button.sprite.d(5, buttons.get(ButtonId.SETTINGS).sprite.o());
        button.computeBounds();
        button.sprite.b(alpha);
    }

    /**
     * Clears both enabled flags at once, then runs the 2→1.275 and 1→0 motions on both buttons
     * over 0.25. The callback is attached with a(0.25f) to the same sequence.
     */
    public void showLanguageChoice(final c.a.f callback) {
        c.a.a_2 sTask;
        c.a.c_2 sStep;
        c.a.d_2 event;
        ControlButton BUTTON_EN = buttons.get(ButtonId.LAN_EN);
        ControlButton BUTTON_NL = buttons.get(ButtonId.LAN_NL);
        BUTTON_NL.enabled = false;
        BUTTON_EN.enabled = false;
        sStep = c.a.c_2.o();
        event = c.a.d_2.c(BUTTON_NL.sprite, 2, 0.25f);
        event.d(1.2750001f);
        event.a(c.a.l.a_2.b);
        sStep.a(event);
        event = c.a.d_2.c(BUTTON_NL.sprite, 1, 0.25f);
        event.d(0);
        sStep.a(event);
        event = c.a.d_2.c(BUTTON_EN.sprite, 2, 0.25f);
        event.d(1.2750001f);
        event.a(c.a.l.a_2.b);
        sStep.a(event);
        event = c.a.d_2.c(BUTTON_EN.sprite, 1, 0.25f);
        event.d(0);
        sStep.a(event);
        if (callback != null) {
            sTask = c.a.d_2.b(callback);
            sTask.a(0.25f);
            sStep.a((c.a.d_2) sTask);
        }
        sStep.a(this.stage);
    }

    /**
     * HINT gets no press feedback. SETTINGS pulses 0.5→0.75 instead of 0.75→1, and an item button
     * also pulses the item in its slot.
     */
    public void pressFeedback(ButtonId buttonId) {
        c.a.c_2 cMotion;
        c.a.d_2 sMotion;
        ControlButton button = buttons.get(buttonId);
        if (button == null) return;
        if (buttonId == ButtonId.HINT) return;
        float scaleIn, scaleOut;
        if (buttonId == ButtonId.SETTINGS) {
            scaleIn = 0.5f;
            scaleOut = 0.75f;
        } else {
            scaleIn = 0.75f;
            scaleOut = 1f;
        }
        cMotion = c.a.c_2.p();
        sMotion = c.a.d_2.c(button.sprite, 2, 0.125f);
        sMotion.d(scaleIn);
        sMotion.a(c.a.h.b);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(button.sprite, 2, 0.125f);
        sMotion.d(scaleOut);
        sMotion.a(c.a.h.c_4);
        cMotion.a(sMotion);

        // Start motion
        cMotion.a(this.stage);
        if (buttonId != ButtonId.ITEM1 && buttonId != ButtonId.ITEM2) return;
        Item item = items.getItem(buttonId == ButtonId.ITEM1 ? 1 : 2);
        if (item == null) return;
        cMotion = c.a.c_2.p();
        sMotion = c.a.d_2.c(item.region, 2, 0.125f);
        sMotion.d(scaleIn);
        sMotion.a(c.a.h.b);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(item.region, 2, 0.125f);
        sMotion.d(scaleOut);
        sMotion.a(c.a.h.c_4);
        cMotion.a(sMotion);

        // Start motion
        cMotion.a(this.stage);
    }

    /** Hides the control buttons */
    public void setControlsVisible(boolean state) {
        for (ButtonId buttonId : buttons.keySet()) {
            if (buttonId == ButtonId.SETTINGS || buttonId == ButtonId.HINT) continue;
            if (buttonId == ButtonId.MORE) continue;
            if (buttonId == ButtonId.LAN_NL || buttonId == ButtonId.LAN_EN) continue;
            fadeButton(buttonId, state);
        }
        this.hideHint();
        if (listener != null) listener.hideCurrent();
    }

    /**
     * Show controls with animation.
     */
    public void showControls(boolean animate) {
        for (ControlButton button : buttons.values()) {
            if (button.id == ButtonId.SETTINGS || button.id == ButtonId.HINT) continue;
            if (button.id == ButtonId.MORE) continue;
            if (button.id == ButtonId.LAN_NL || button.id == ButtonId.LAN_EN) continue;
            setButtonState(button.id, button.enabled, true);
        }

        // Message
        if (this.hintRequested) showHint();
        if (listener != null) listener.showCurrent();
    }

    /**
     * Re-enables touch and key input
     */
    public void enableInput() {
        this.inputEnabled = true;
    }

    /**
     * Request a system hint
     */
    public void requestHint() {
        // Kept after hideHint, so later showControls calls show the hint again until cancelHint
        // clears it.
        this.hintRequested = true;
        this.showHint();
    }

    /**
     * Remove listener
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * Hide hint button
     */
    public void hideHint() {
        ControlButton button = buttons.get(ButtonId.HINT);
        // Cleared before the fade, so taps during the animation are ignored.
        button.enabled = false;
        this.stage.a(button.sprite);
        c.a.c_2 cMotion = c.a.c_2.o();
        c.a.d_2 sMotion = c.a.d_2.c(button.sprite, 1, 0.25f);
        sMotion.d(0f);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(button.sprite, 2, 0.25f);
        sMotion.d(0f);
        sMotion.a(c.a.l.a_2.b);
        cMotion.a(sMotion);
        cMotion.a(this.stage);
    }

    /**
     * Hide more button
     */
    public void hideMore() {
        ControlButton button = buttons.get(ButtonId.MORE);
        button.enabled = false;
        this.stage.a(button.sprite);
        c.a.c_2 cMotion = c.a.c_2.o();
        c.a.d_2 sMotion = c.a.d_2.c(button.sprite, 1, 0.25f);
        sMotion.d(0);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(button.sprite, 2, 0.25f);
        sMotion.d(0);
        sMotion.a(c.a.l.a_2.b);
        cMotion.a(sMotion);
        cMotion.a(this.stage);
    }

    /**
     * Hide settings button
     */
    public void hideSettings() {
        ControlButton button = buttons.get(ButtonId.SETTINGS);
        button.enabled = false;
        this.stage.a(button.sprite);
        c.a.c_2 cMotion = c.a.c_2.o();
        c.a.d_2 sMotion = c.a.d_2.c(button.sprite, 1, 0.25f);
        sMotion.d(0);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(button.sprite, 2, 0.25f);
        sMotion.d(0);
        sMotion.a(c.a.l.a_2.b);
        cMotion.a(sMotion);
        cMotion.a(this.stage);
    }

    /**
     * Show hint button
     */
    public void showHint() {
        ControlButton button = buttons.get(ButtonId.HINT);
        // Set before the animation, so the button accepts presses while it is still animating in.
        button.enabled = true;
        this.stage.a(button.sprite);

        c.a.c_2 cMotion = c.a.c_2.o();
        c.a.d_2 sMotion = c.a.d_2.c(button.sprite, 1, 0.25f);
        sMotion.d(0.250f);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(button.sprite, 2, 0.50f);
        sMotion.d(0.750f);
        sMotion.a(c.a.l.a_2.c);
        cMotion.a(sMotion);

        cMotion.a(this.stage);
    }

    public void showLanguages() {
        ControlButton BUTTON_EN = buttons.get(ButtonId.LAN_EN);
        ControlButton BUTTON_NL = buttons.get(ButtonId.LAN_NL);
        // Unlike showLanguageChoice, both flags are set back to true here, so the buttons accept
        // taps while animating in.
        BUTTON_NL.enabled = true;
        BUTTON_EN.enabled = true;
        c.a.c_2 cMotion = c.a.c_2.o();
        c.a.d_2 sMotion = c.a.d_2.c(BUTTON_EN.sprite, 2, 0.25f);
        sMotion.d(1f);
        sMotion.a(c.a.l.a_2.c);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(BUTTON_EN.sprite, 1, 0.25f);
        sMotion.d(1f);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(BUTTON_NL.sprite, 2, 0.25f);
        sMotion.d(1f);
        sMotion.a(c.a.l.a_2.c);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(BUTTON_NL.sprite, 1, 0.25f);
        sMotion.d(1f);
        cMotion.a(sMotion);
        cMotion.a(this.stage);
    }

    /**
     * Show more button
     */
    public void showMore() {
        ControlButton button = buttons.get(ButtonId.MORE);
        button.enabled = true;
        this.stage.a(button.sprite);

        c.a.c_2 cMotion = c.a.c_2.o();
        c.a.d_2 sMotion = c.a.d_2.c(button.sprite, 1, 0.25f);
        sMotion.d(0.5f);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(button.sprite, 2, 0.50f);
        sMotion.d(1f);
        sMotion.a(c.a.l.a_2.c);
        cMotion.a(sMotion);

        cMotion.a(this.stage);
    }

    /**
     * Show settings button
     */
    public void showSettings() {
        ControlButton button = buttons.get(ButtonId.SETTINGS);
        button.enabled = true;
        this.stage.a(button.sprite);

        c.a.c_2 cMotion = c.a.c_2.o();
        c.a.d_2 sMotion = c.a.d_2.c(button.sprite, 1, 0.25f);
        sMotion.d(0.250f);
        cMotion.a(sMotion);
        sMotion = c.a.d_2.c(button.sprite, 2, 0.50f);
        sMotion.d(0.750f);
        sMotion.a(c.a.l.a_2.c);
        cMotion.a(sMotion);

        cMotion.a(this.stage);
    }

    /**
     * Replaces any existing tutorial. getLanguage() may still be null when this runs before a
     * language is picked.
     */
    public void startListener() {
        this.listener = new TutorialController(atlas, this, stage, context);
        this.listener.setLanguage(recorder.getLanguage());
        this.listener.advanceStep();
    }
}
