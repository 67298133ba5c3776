/*
 * Turns touches and desktop key releases into presses on an on-screen control bar, two language
 * buttons and the top-corner settings, hint and more buttons, and drives their tween animations.
 * touchDown unprojects each touch through the camera and hands it to the consent or endgame
 * screen, the language pick, the settings menu, a button or the scene; keyUp maps keys to the same
 * buttons. Both paths end in activate, which checks the button's enabled flag, the menu and the
 * dialog, tells the tutorial listener, runs the action and passes unhandled presses on to
 * world.state.handleEvent. processInputs replays the inputs recorded in GameProgress through the
 * same activate path. setWorld must run before any input arrives, because activate and touchDown
 * read world without a null check.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.talvemex.tinyescape.controls.state.TitleScreen;
import com.talvemex.tinyescape.game.GameProgress.CallbackEntry;
import com.talvemex.tinyescape.game.GameProgress.InputAction;
import com.talvemex.tinyescape.game.GameProgress.Language;
import com.talvemex.tinyescape.game.Inventory.Item;
import com.talvemex.tinyescape.game.Player.Direction;

import java.util.EnumMap;

public class TouchControls implements InputProcessor {

    /**
     * Tutorial controller created by startListener and dropped by clearListener. Every use is
     * null-checked, so the controls work the same without one.
     */
    private TutorialController listener;
    /**
     * Set by requestHint and cleared by cancelHint. showControls reads it to bring the hint button
     * back after hideControls has hidden it.
     */
    private boolean hintRequested;
    /**
     * Assigned only through setWorld. activate and touchDown dereference it and its state field
     * without checking world itself for null.
     */
    private TitleScreen world;
    /**
     * Gates touchDown and keyUp only. touchDragged, and the activate calls made by processInputs,
     * do not look at it.
     */
    private boolean inputEnabled = true;
    private GameScreen game;
    private DialogBox dialog;
    private OrthographicCamera camera;
    private Player player;
    private TweenManager tweenManager;
    private TextureAtlas atlas;
    private GameProgress progress;
    private SettingsMenu menu;
    private Inventory items;

    // Store control buttons
    public final EnumMap<ButtonId, ControlButton> buttons;

    /**
     * Per-button record. bounds is the cached hit area and stays null until computeBounds runs.
     * enabled decides whether activate acts on a press, and it starts false.
     */
    public class ControlButton {
        public ButtonId id;
        public Sprite sprite;
        public Rectangle bounds;
        public boolean enabled;

        public ControlButton(ButtonId id, Sprite sprite) {
            this.id = id;
            this.sprite = sprite;
            this.enabled = false;
        }

        /**
         * Caches getBoundingRectangle() of the current sprite as the hit area. Call it again after moving or
         * replacing the sprite, as layoutButtons and applyLanguage do.
         */
        public Rectangle computeBounds() {
            bounds = sprite.getBoundingRectangle();
            return bounds;
        }
    }

    /**
     * ID of control buttons
     */
    public static enum ButtonId {LEFT, RIGHT, UP, DOWN, LOOK, USE, ITEM1, ITEM2, SETTINGS, HINT, LAN_EN, LAN_NL, MORE};

    public TouchControls(GameScreen game, TextureAtlas atlas, TweenManager tweenManager, OrthographicCamera camera, DialogBox dialog, Player player, Inventory items, GameProgress progress, SettingsMenu menu) {
        this.game = game;
        this.dialog = dialog;
        this.camera = camera;
        this.player = player;
        this.tweenManager = tweenManager;
        this.atlas = atlas;
        this.progress = progress;
        this.menu = menu;
        this.items = items;

        // EnumMap iterates in ButtonId declaration order, so render, hideControls and showControls
        // visit LEFT first and MORE last.
        buttons = new EnumMap<>(ButtonId.class);

        // Add buttons
        buttons.put(ButtonId.LEFT, new ControlButton(ButtonId.LEFT, atlas.createSprite("btn_left")));
        buttons.put(ButtonId.RIGHT, new ControlButton(ButtonId.RIGHT, atlas.createSprite("btn_right")));
        buttons.put(ButtonId.UP, new ControlButton(ButtonId.UP, atlas.createSprite("btn_up")));
        buttons.put(ButtonId.DOWN, new ControlButton(ButtonId.DOWN, atlas.createSprite("btn_down")));
        buttons.put(ButtonId.LOOK, new ControlButton(ButtonId.LOOK, atlas.createSprite("btn_look")));
        buttons.put(ButtonId.USE, new ControlButton(ButtonId.USE, atlas.createSprite("btn_use")));
        buttons.put(ButtonId.ITEM1, new ControlButton(ButtonId.ITEM1, atlas.createSprite("btn_inventory")));
        // ITEM1 and ITEM2 use the same atlas region. render draws the held item over each slot.
        buttons.put(ButtonId.ITEM2, new ControlButton(ButtonId.ITEM2, atlas.createSprite("btn_inventory")));
        buttons.put(ButtonId.SETTINGS, new ControlButton(ButtonId.SETTINGS, atlas.createSprite("btn_settings")));
        buttons.put(ButtonId.HINT, new ControlButton(ButtonId.HINT, atlas.createSprite("btn_hint2")));
        buttons.put(ButtonId.LAN_EN, new ControlButton(ButtonId.LAN_EN, atlas.createSprite("btn_en")));
        buttons.put(ButtonId.LAN_NL, new ControlButton(ButtonId.LAN_NL, atlas.createSprite("btn_nl")));
        // MORE starts with the English sprite. applyLanguage swaps it for the chosen language
        // later.
        buttons.put(ButtonId.MORE, new ControlButton(ButtonId.MORE, atlas.createSprite("btn_more2_en")));

        // Position in screen
        buttons.get(ButtonId.LOOK).sprite.setX(0.0f);
        // Only x is set for the bottom bar. Buttons sit 19 units apart, with a wider 30-unit step
        // between ITEM2 at 57 and LEFT at 87.
        buttons.get(ButtonId.USE).sprite.setX(19.0f);
        buttons.get(ButtonId.ITEM1).sprite.setX(38.0f);
        buttons.get(ButtonId.ITEM2).sprite.setX(57.0f);
        buttons.get(ButtonId.LEFT).sprite.setX(87.0f);
        buttons.get(ButtonId.RIGHT).sprite.setX(106.0f);
        buttons.get(ButtonId.UP).sprite.setX(125.0f);
        buttons.get(ButtonId.DOWN).sprite.setX(144.0f);

        buttons.get(ButtonId.LAN_EN).sprite.setOriginBasedPosition(60, 92);
        // Scale 1.5 is still in effect when computeBounds runs below, so the language hit areas
        // are taken at that size, not at the scale 1 that the hiding loop sets afterwards.
        buttons.get(ButtonId.LAN_EN).sprite.setScale(1.5f);
        buttons.get(ButtonId.LAN_EN).sprite.setAlpha(0.0f);
        buttons.get(ButtonId.LAN_NL).sprite.setOriginBasedPosition(100, 92);
        buttons.get(ButtonId.LAN_NL).sprite.setScale(1.5f);
        buttons.get(ButtonId.LAN_NL).sprite.setAlpha(0.0f);
        buttons.get(ButtonId.SETTINGS).sprite.setOriginBasedPosition(80, 160);
        buttons.get(ButtonId.SETTINGS).sprite.setAlpha(0.0f);
        buttons.get(ButtonId.HINT).sprite.setOriginBasedPosition(80, 160);
        buttons.get(ButtonId.HINT).sprite.setAlpha(0.0f);

        // Calculate bounds of button
        buttons.get(ButtonId.LOOK).computeBounds();
        buttons.get(ButtonId.USE).computeBounds();
        buttons.get(ButtonId.ITEM1).computeBounds();
        buttons.get(ButtonId.ITEM2).computeBounds();
        buttons.get(ButtonId.LEFT).computeBounds();
        buttons.get(ButtonId.RIGHT).computeBounds();
        buttons.get(ButtonId.UP).computeBounds();
        buttons.get(ButtonId.DOWN).computeBounds();
        // The SETTINGS and HINT bounds taken here are replaced when layoutButtons runs. MORE gets
        // no bounds here; its first bounds come from layoutButtons.
        buttons.get(ButtonId.SETTINGS).computeBounds();
        buttons.get(ButtonId.HINT).computeBounds();
        buttons.get(ButtonId.LAN_EN).computeBounds();
        buttons.get(ButtonId.LAN_NL).computeBounds();

        // Invisible
        for (ButtonId id : buttons.keySet()) {
            // setButtonState clears enabled and passes 0.25f to setAlpha. The setAlpha(0) on the
            // next line overrides that value.
            this.setButtonState(id, false, false);
            buttons.get(id).sprite.setAlpha(0);
        }

        // Initial position
        layoutButtons(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Special - Top right corner
        buttons.get(ButtonId.SETTINGS).sprite.setScale(0);
        // Scale 0 hides the top buttons, but their bounds keep the full size. Taps on them still
        // reach activate, which drops them while enabled is false.
        buttons.get(ButtonId.HINT).sprite.setScale(0);
        buttons.get(ButtonId.MORE).sprite.setScale(0);
    }

    /**
     * Runs a single press. The enabled check comes first. For every button except SETTINGS and
     * HINT, the menu check, the dialog check and the tutorial notice follow. Then the action runs.
     * handled starts true, and any case that sets it false sends the press on to
     * world.state.handleEvent together with item, which is non-null only for an occupied item
     * slot.
     */
    private void activate(ButtonId buttonId) {
        TweenCallback gameAction;
        boolean handled = true;
        Item item = null;

        // Read once so the whole press sees one value. While loading, presses are not counted by
        // addCallback and get no press feedback, but movement and scene handling still run.
        final boolean loading = this.game.loading;

        // A disabled button returns before anything else, so it neither advances a dialog line nor
        // notifies the tutorial.
        if (!this.buttons.get(buttonId).enabled) return;
        // SETTINGS and HINT skip the menu and dialog checks, so they still act while the menu is
        // open or a dialog line is showing.
        if (buttonId != ButtonId.SETTINGS && buttonId != ButtonId.HINT) {
            // An open menu swallows every other button, including MORE and the language buttons.
            if (menu.enabled) return;
            else {
                // Check if in dialog box
                if (dialog.nextLine()) return;
                else dialog.reset();

                // Tutorial listener
                if (listener != null) listener.onKeyPressed(buttonId);
            }
        }

        // Game event
        switch (buttonId) {
            case SETTINGS:
                if (loading) {
                    handled = false;
                    break;
                }
                // A busy menu ignores the press. handled stays true, so the scene does not receive
                // it either.
                if (menu.busy) break;

                // Toggle state
                if (menu.enabled) {
                    // A second SETTINGS press closes the open menu.
                    menu.hideSettings(false);
                } else {
                    // Focused
                    if (world.isFocused()) {
                        // Any scene focus is cleared first by passing null for both arguments,
                        // then the main menu opens.
                        world.setFocus(null, null);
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
                    // The link is chosen by platform type. Desktop and any other type get the
                    // general address. A busy menu suppresses the link, but the press still counts
                    // as handled.
                    if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        Gdx.net.openURI("https://www.games.example/android");
                    } else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI("https://www.games.example/ios");
                    } else {
                        Gdx.net.openURI("https://www.games.example");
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
                    if (world.isFocused()) {
                        // As with SETTINGS, scene focus is cleared before the confirm dialog
                        // opens.
                        world.setFocus(null, null);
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
                // The language is stored only when the animation in hideLanguages ends. The
                // callback then opens the menu, or the intro when getHintActive is true.
                gameAction = new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        progress.setLanguage(Language.EN);
                        menu.applyLanguageLabels(Language.EN, false);
                        // Which screen follows the language pick depends on
                        // progress.getHintActive: false leads to showConsent, true leads to
                        // showIntro.
                        if (!progress.getHintActive()) game.showConsent();
                        else game.showIntro();
                    }
                };
                // hideLanguages disables both language buttons at once, so a second tap
                // during the animation is ignored.
                hideLanguages(gameAction);
                break;
            case LAN_NL:
                if (loading) {
                    handled = false;
                    break;
                }
                // Same flow as LAN_EN with NL. The language is stored only when the hide animation
                // finishes, not on the tap itself.
                gameAction = new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        progress.setLanguage(Language.NL);
                        menu.applyLanguageLabels(Language.NL, false);
                        if (!progress.getHintActive()) game.showConsent();
                        else game.showIntro();
                    }
                };
                hideLanguages(gameAction);
                break;

            case LEFT:
                // The move is counted through addCallback only outside loading. The move itself
                // always runs, and because handled is set false the scene also receives the press.
                if (!loading) progress.addCallback(InputAction.LEFT);
                // All four direction cases pass true as the second argument.
                player.move(Direction.LEFT, true);
                handled = false;
                break;

            case RIGHT:
                if (!loading) progress.addCallback(InputAction.RIGHT);
                player.move(Direction.RIGHT, true);
                handled = false;
                break;

            case UP:
                if (!loading) progress.addCallback(InputAction.UP);
                player.move(Direction.UP, true);
                handled = false;
                break;

            case DOWN:
                if (!loading) progress.addCallback(InputAction.DOWN);
                player.move(Direction.DOWN, true);
                handled = false;
                break;

            case LOOK:
                if (!loading) progress.addCallback(InputAction.LOOK);
                // look() decides handled. If the scene is focused after the look, handleEvent
                // still gets the press.
                handled = world.state.look();

                if (world.isFocused()) handled = false;
                break;

            case USE:
                if (!loading) progress.addCallback(InputAction.USE);
                // While a focus is open, USE only closes it and the press counts as handled. use()
                // is not called in that case.
                if (world.isFocused()) {
                    world.setFocus(null, null);
                } else {
                    handled = world.state.use();
                }
                break;

            case ITEM1:
                if (!loading) progress.addCallback(InputAction.ITEM1);
                // Slots are numbered 1 and 2. An empty slot gives null, which skips onClick but
                // still goes to handleEvent.
                item = items.getItem(1);
                if (item != null) {
                    world.state.onClick(item);
                }
                handled = false;
                break;

            case ITEM2:
                if (!loading) progress.addCallback(InputAction.ITEM2);
                item = items.getItem(2);
                if (item != null) {
                    world.state.onClick(item);
                }
                handled = false;
                break;

            default:
                handled = false;
                break;
        }

        // Pass unhandled input to the scene
        if (!handled) world.state.handleEvent(buttonId, item);

        // Visual feedback
        if (!loading) pressFeedback(buttonId);
    }

    /**
     * Blocks touchDown and keyUp until enableInput runs. Replays through processInputs still go
     * through.
     */
    public void disableInput() {
        this.inputEnabled = false;
    }

    /**
     * Replays progress.getCallbacks() in order through activate, so the enabled, menu and dialog
     * checks apply to each entry. world.onInput then runs for every entry, including ones that
     * map to no button. Replaying while game.loading is false counts each entry again through
     * addCallback.
     */
    public void processInputs(final TweenCallback onComplete) {
        // Press buttons in recorded order
        BaseTween gameAction;

        // Process all recorded inputs one-by-one
        for (CallbackEntry entry : progress.getCallbacks()) {
            // Only the eight bar actions map to a button. Any other kind skips activate but still
            // reaches world.onInput below.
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

            // Called after activate, so the world sees each entry only once its press has taken
            // effect.
            world.onInput(entry.callback);
        }

        // Add delay to animation
        if (onComplete != null) {
            // Tween.call has no duration. Starting it and advancing it by 1 right away lets
            // onComplete run without waiting for the manager's next update.
            gameAction = Tween.call(onComplete);
            gameAction.start(this.tweenManager);
            gameAction.update(1f);
        }

        // Notify the tutorial after a short delay
        gameAction = Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                if (listener != null) {
                    listener.resumeCurrent();
                }
            }
        });
        // The 0.25 delay pushes resumeCurrent to a later manager update. listener is read only
        // when the callback fires, so clearListener before then skips the call.
        gameAction.delay(0.25f);
        gameAction.start(this.tweenManager);
    }

    /**
     * Pulses the button through two scale steps, 1.25 then 1. An item button also pulses the item
     * in its slot. While loading, each sequence is updated by its full duration plus 1.
     */
    public void flashButton(ButtonId buttonId) {
        ControlButton button = buttons.get(buttonId);
        if (button == null) return;

        // Visual feedback
        Timeline cMotion = Timeline.createSequence();
        // Nothing is killed beforehand, so this pulse can start while another tween on the same
        // sprite is still running.
        Tween sMotion = Tween.to(button.sprite, 2, 0.125f);
        sMotion.target(1.25f);
        sMotion.ease(TweenEquations.easeInQuad);
        cMotion.push(sMotion);
        sMotion = Tween.to(button.sprite, 2, 0.125f);
        sMotion.target(1f);
        sMotion.ease(TweenEquations.easeOutQuad);
        cMotion.push(sMotion);

        // Start motion
        cMotion.start(this.tweenManager);

        BaseTween<?> gameAction = cMotion;
        // While loading, the sequence is advanced past its end so the button lands on scale 1 at
        // once. For example, two 0.125 steps give a full duration of 0.25, and the update is 1.25.
        if (this.game.loading) gameAction.update(gameAction.getFullDuration() + 1f);

        // Also animate item
        if (buttonId != ButtonId.ITEM1 && buttonId != ButtonId.ITEM2) return;
        // ITEM1 maps to slot 1 and ITEM2 to slot 2. An empty slot gets no pulse.
        Item item = items.getItem(buttonId == ButtonId.ITEM1 ? 1 : 2);
        if (item == null) return;
        cMotion = Timeline.createSequence();
        sMotion = Tween.to(item.region, 2, 0.125f);
        sMotion.target(1.25f);
        sMotion.ease(TweenEquations.easeInQuad);
        cMotion.push(sMotion);
        sMotion = Tween.to(item.region, 2, 0.125f);
        sMotion.target(1f);
        sMotion.ease(TweenEquations.easeOutQuad);
        cMotion.push(sMotion);

        // Start motion
        cMotion.start(this.tweenManager);

        gameAction = cMotion;
        if (this.game.loading) gameAction.update(gameAction.getFullDuration() + 1f);
    }

    /**
     * Hides a button without touching enabled, so showControls can later restore it in its earlier
     * state. With animate false, alpha and scale drop to 0 at once.
     */
    public void fadeButton(ButtonId buttonId, boolean animate) {
        ControlButton button = buttons.get(buttonId);
        if (button == null) return;

        // Cancels only type-1 tweens on this sprite. Tweens of other types keep running.
        this.tweenManager.killTarget(button.sprite, 1);

        // Motion
        if (animate) {
            Timeline cMotion = Timeline.createParallel();
            Tween sMotion = Tween.to(button.sprite, 1, 0.25f);
            sMotion.target(0f);
            cMotion.push(sMotion);
            sMotion = Tween.to(button.sprite, 2, 0.25f);
            sMotion.target(0f);
            sMotion.ease(TweenEquations.easeInQuad);
            cMotion.push(sMotion);

            cMotion.start(tweenManager);
        } else {
            button.sprite.setAlpha(0);
            button.sprite.setScale(0);
        }
    }

    /**
     * A disabled button is drawn at 0.25 rather than hidden, and an enabled one at 1. Both paths
     * end at scale 1. Ids missing from the map are ignored.
     */
    public void setButtonState(ButtonId buttonId, boolean state, boolean animateState) {
        ControlButton button = buttons.get(buttonId);

        if (button == null) return;
        if (animateState) {
            Timeline cMotion = Timeline.createParallel();
            Tween sMotion = Tween.to(button.sprite, 1, 0.25f);
            sMotion.target(state ? 1f : 0.25f);
            cMotion.push(sMotion);
            sMotion = Tween.to(button.sprite, 2, 0.25f);
            sMotion.target(1f);
            sMotion.ease(TweenEquations.easeOutQuad);
            cMotion.push(sMotion);

            cMotion.start(tweenManager);
        } else {
            button.sprite.setAlpha(state ? 1 : 0.25f);
            button.sprite.setScale(1);
        }
        // enabled changes immediately, even when the animation has only just begun, so presses
        // follow the new state at once.
        button.enabled = state;
    }

    /**
     * Swaps the MORE sprite for the region of the given language. The new sprite takes the old x
     * and y through setPosition and the old scale. As in layoutButtons, bounds are taken at scale 1.
     */
    public void applyLanguage(Language language) {
        // The tutorial listener gets the language before the sprite swap.
        if (listener != null) listener.setLanguage(language);
        ControlButton more = buttons.get(ButtonId.MORE);
        if (more != null) {
            // GameUtils.tmpVector is shared scratch. Its x, y and z fields hold the old values
            // only until the next user overwrites them.
            Vector3 query = GameUtils.tmpVector;
            query.x = more.sprite.getX();
            query.y = more.sprite.getY();
            query.z = more.sprite.getScaleX();
            // The sprite comes from progress.atlas, not from the atlas field. Tweens already
            // started on the old sprite keep acting on that old object.
            more.sprite = progress.atlas.createSprite((language == Language.NL) ? "btn_more2_nl" : "btn_more2_en");
            more.sprite.setPosition(query.x, query.y);
            more.sprite.setScale(1f);
            more.computeBounds();
            // Restores the scale from query.z. Nothing between the reads and this line writes to
            // the shared vector.
            more.sprite.setScale(query.z);
        }
    }

    public void setWorld(TitleScreen world) {
        this.world = world;
    }

    /**
     * Draws the three top-corner buttons that render leaves out, in the order SETTINGS, HINT,
     * MORE.
     */
    public void renderTopButtons(RenderPipeline pipeline) {
        buttons.get(ButtonId.SETTINGS).sprite.draw(pipeline.batch);
        buttons.get(ButtonId.HINT).sprite.draw(pipeline.batch);
        buttons.get(ButtonId.MORE).sprite.draw(pipeline.batch);
    }

    public void render(RenderPipeline pipeline) {
        SpriteBatch batch = pipeline.batch;
        // Draws the bottom bar and both language buttons in EnumMap order. Whether each one shows
        // depends on its current alpha and scale.
        for (ControlButton button : buttons.values()) {
            if (button.id == ButtonId.SETTINGS || button.id == ButtonId.HINT) continue;
            if (button.id == ButtonId.MORE) continue;
            button.sprite.draw(batch);
        }

        // Items drawn on top
        ControlButton button1 = buttons.get(ButtonId.ITEM1);
        ControlButton button2 = buttons.get(ButtonId.ITEM2);
        Item item = items.getItem(1);
        if (item != null) {
            // Redone every frame from the slot sprite plus the item's offset, with the slot's scale
            // and colour, so an item tracks its slot as the slot animates.
            item.region.setPosition(button1.sprite.getX() + item.offsetX, button1.sprite.getY() + item.offsetY);
            item.region.setScale(button1.sprite.getScaleX());
            item.region.setColor(button1.sprite.getColor());
            item.region.draw(batch);
        }
        item = items.getItem(2);
        if (item != null) {
            item.region.setPosition(button2.sprite.getX() + item.offsetX, button2.sprite.getY() + item.offsetY);
            item.region.setScale(button2.sprite.getScaleX());
            item.region.setColor(button2.sprite.getColor());
            item.region.draw(batch);
        }

        // The tutorial overlay is drawn last, over the buttons and the items.
        if (listener != null) listener.render(pipeline);
    }

    // Key down
    @Override
    public boolean keyDown(int keycode) {
        // Keys act only on release. keyDown leaves every key to other processors.
        return false;
    }

    // Key up: arrow keys move, A looks, S uses, D and F pick the items
    @Override
    public boolean keyUp(int keycode) {
        // On platforms other than desktop, every key release is reported as consumed and nothing
        // happens.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) return true;
        // An open menu blocks keys here, ahead of activate's own menu check, so SETTINGS has no
        // key.
        if (!inputEnabled || menu.enabled) return true;
        ButtonId button;
        if (keycode == Input.Keys.LEFT) button = ButtonId.LEFT;
        else if (keycode == Input.Keys.RIGHT) button = ButtonId.RIGHT;
        else if (keycode == Input.Keys.UP) button = ButtonId.UP;
        else if (keycode == Input.Keys.DOWN) button = ButtonId.DOWN;
        else if (keycode == Input.Keys.A) button = ButtonId.LOOK;
        else if (keycode == Input.Keys.S) button = ButtonId.USE;
        else if (keycode == Input.Keys.D) button = ButtonId.ITEM1;
        else if (keycode == Input.Keys.F) button = ButtonId.ITEM2;
        else return true;
        // Keys take the same activate path as touches, including the enabled, menu and dialog
        // checks.
        this.activate(button);
        return true;
    }

    // Key typed
    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    // Touch down
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Converts the touch through the camera into the shared scratch vector. Priority runs as
        // follows: consent screen, endgame screen, language pick, top-corner buttons, open menu,
        // control buttons, then the scene.
        if (!inputEnabled) return true;
        ButtonId result;
        // GameUtils.tmpVector is shared with layoutButtons and applyLanguage. The x and y values
        // are passed on as floats, so later writes to it do not change them.
        Vector3 touch = GameUtils.tmpVector;
        touch.set(screenX, screenY, 0);
        // Converts screen pixels, with y pointing down, into camera world coordinates, the same
        // space the button bounds were computed in.
        camera.unproject(touch);

        // Consent screen takes the touch first
        ConsentScreen consent = game.getConsent();
        // While a consent or endgame screen exists, touches never reach the buttons or the scene.
        if (consent != null) {
            consent.onTouch(touch.x, touch.y);
            return true;
        }

        // Then the endgame screen
        EndgameScreen endgame = game.getEndgame();
        if (endgame != null) {
            endgame.handleTouch(touch.x, touch.y);
            return true;
        }

        // Language
        if (progress.getLanguage() == null) {
            if (buttons.get(ButtonId.LAN_EN).bounds.contains(touch.x, touch.y)) result = ButtonId.LAN_EN;
            else if (buttons.get(ButtonId.LAN_NL).bounds.contains(touch.x, touch.y)) result = ButtonId.LAN_NL;
            else return true; // Nothing else
        } else {
            // Top right corner
            if (buttons.get(ButtonId.SETTINGS).bounds.contains(touch.x, touch.y)) {
                result = ButtonId.SETTINGS;
            } else if (buttons.get(ButtonId.MORE).bounds.contains(touch.x, touch.y)) {
                result = ButtonId.MORE;
            } else if (buttons.get(ButtonId.HINT).bounds.contains(touch.x, touch.y)) {
                result = ButtonId.HINT;
            } else {
                // Menu popup
                if (menu.enabled) {
                    // Any other touch on an open menu goes to the menu and stops here.
                    menu.onTouch(touch.x, touch.y);
                    return true;
                }

                // Other buttons
                if (buttons.get(ButtonId.LEFT).bounds.contains(touch.x, touch.y)) {
                    // Bounds are tested in a fixed order, so where hit areas overlap the first
                    // match wins.
                    result = ButtonId.LEFT;
                } else if (buttons.get(ButtonId.RIGHT).bounds.contains(touch.x, touch.y)) {
                    result = ButtonId.RIGHT;
                } else if (buttons.get(ButtonId.UP).bounds.contains(touch.x, touch.y)) {
                    result = ButtonId.UP;
                } else if (buttons.get(ButtonId.DOWN).bounds.contains(touch.x, touch.y)) {
                    result = ButtonId.DOWN;
                } else if (buttons.get(ButtonId.LOOK).bounds.contains(touch.x, touch.y)) {
                    result = ButtonId.LOOK;
                } else if (buttons.get(ButtonId.USE).bounds.contains(touch.x, touch.y)) {
                    result = ButtonId.USE;
                } else if (buttons.get(ButtonId.ITEM1).bounds.contains(touch.x, touch.y)) {
                    result = ButtonId.ITEM1;
                } else if (buttons.get(ButtonId.ITEM2).bounds.contains(touch.x, touch.y)) {
                    result = ButtonId.ITEM2;
                } else {
                    // Reaches the scene only when a scene state exists. The touch counts as
                    // consumed either way.
                    if (world.state != null) world.state.touchDown(touch.x, touch.y);
                    return true;
                }
            }
        }

        // Always activate
        this.activate(result);
        // Every matched button goes to activate, which then applies the enabled check.
        return true;
    }

    // Touch up
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Releases are not used. A button acts on touchDown.
        return false;
    }

    // Touch dragged
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Drags are used only for scrolling the endgame screen. They ignore inputEnabled and are
        // consumed either way.
        Vector3 touch = GameUtils.tmpVector;
        touch.set(screenX, screenY, 0);
        camera.unproject(touch);
        EndgameScreen endgame = game.getEndgame();
        if (endgame != null) endgame.dragScroll(touch.x, touch.y);
        return true;
    }

    // Mouse moved
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    // Scrolled
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /** Withdraws the hint request and hides the hint button */
    public void cancelHint() {
        // hintRequested is cleared first, so a later showControls will not bring the hint back.
        hintRequested = false;
        hideHint();
    }

    /** Positions the top buttons. */
    public void layoutButtons(int width, int height) {
        // Reposition
        Vector3 query = GameUtils.tmpVector;
        ControlButton button = buttons.get(ButtonId.SETTINGS);
        // The point (width, safeInsetTop) in screen pixels is the right edge just below the top
        // inset. Unprojected, it becomes the top-right corner in world units.
        query.set(width, game.safeInsetTop, 0);
        camera.unproject(query);
        // Scale is forced to 1 so the placement and bounds use the full sprite size. The scale set
        // by any running animation is put back afterwards.
        float scale = button.sprite.getScaleX();
        button.sprite.setScale(1);
        button.sprite.setOriginBasedPosition(query.x - button.sprite.getWidth(), query.y - button.sprite.getHeight());
        button.computeBounds();
        button.sprite.setScale(scale);

        // Special case « Hint »
        ControlButton hint = buttons.get(ButtonId.HINT);
        scale = hint.sprite.getScaleX();
        hint.sprite.setScale(1);
        // HINT sits left of SETTINGS with a 2-unit gap and 1 unit lower. For example, with the
        // corner at x 160 and both sprites 16 wide, HINT's origin x is 160 − 16 − 2 − 16 = 126.
        hint.sprite.setOriginBasedPosition(query.x - button.sprite.getWidth() - 2f - hint.sprite.getWidth(), query.y - hint.sprite.getHeight() - 1f);
        hint.computeBounds();
        hint.sprite.setScale(scale);

        // More
        button = buttons.get(ButtonId.MORE);
        scale = button.sprite.getScaleX();
        button.sprite.setScale(1);
        // Reads the SETTINGS y just set above, so SETTINGS must be placed first.
        button.sprite.setPosition(5, buttons.get(ButtonId.SETTINGS).sprite.getY());
        button.computeBounds();
        button.sprite.setScale(scale);
    }

    /**
     * Clears both enabled flags at once, then runs the 2→1.275 and 1→0 motions on both buttons
     * over 0.25. The callback is attached with a 0.25 delay to the same sequence.
     */
    public void hideLanguages(final TweenCallback callback) {
        BaseTween sTask;
        Timeline cMotion;
        Tween sMotion;
        ControlButton BUTTON_EN = buttons.get(ButtonId.LAN_EN);
        ControlButton BUTTON_NL = buttons.get(ButtonId.LAN_NL);
        // Both flags are cleared before the motions start, so neither button takes a tap during
        // the hide.
        BUTTON_NL.enabled = false;
        BUTTON_EN.enabled = false;
        cMotion = Timeline.createParallel();
        sMotion = Tween.to(BUTTON_NL.sprite, 2, 0.25f);
        sMotion.target(1.2750001f);
        sMotion.ease(Back.IN);
        cMotion.push(sMotion);
        sMotion = Tween.to(BUTTON_NL.sprite, 1, 0.25f);
        sMotion.target(0);
        cMotion.push(sMotion);
        sMotion = Tween.to(BUTTON_EN.sprite, 2, 0.25f);
        sMotion.target(1.2750001f);
        sMotion.ease(Back.IN);
        cMotion.push(sMotion);
        sMotion = Tween.to(BUTTON_EN.sprite, 1, 0.25f);
        sMotion.target(0);
        cMotion.push(sMotion);
        if (callback != null) {
            sTask = Tween.call(callback);
            sTask.delay(0.25f);
            // Pushed into the parallel timeline with a 0.25 delay, the callback fires as the 0.25
            // motions finish.
            cMotion.push((Tween) sTask);
        }
        cMotion.start(this.tweenManager);
    }

    /**
     * Shrink-and-return pulse for a press, repeated on the held item for item slots. Nothing is
     * killed first, so rapid presses can stack pulses.
     */
    public void pressFeedback(ButtonId buttonId) {
        Timeline cMotion;
        Tween sMotion;
        ControlButton button = buttons.get(buttonId);
        if (button == null) return;
        // HINT gets no press feedback.
        if (buttonId == ButtonId.HINT) return;
        float scaleIn, scaleOut;
        // SETTINGS pulses from 0.5 back to 0.75, the scale showSettings gives it. Every other
        // button goes from 0.75 back to 1.
        if (buttonId == ButtonId.SETTINGS) {
            scaleIn = 0.5f;
            scaleOut = 0.75f;
        } else {
            scaleIn = 0.75f;
            scaleOut = 1f;
        }
        cMotion = Timeline.createSequence();
        sMotion = Tween.to(button.sprite, 2, 0.125f);
        sMotion.target(scaleIn);
        sMotion.ease(TweenEquations.easeInQuad);
        cMotion.push(sMotion);
        sMotion = Tween.to(button.sprite, 2, 0.125f);
        sMotion.target(scaleOut);
        sMotion.ease(TweenEquations.easeOutQuad);
        cMotion.push(sMotion);

        // Start motion
        cMotion.start(this.tweenManager);
        if (buttonId != ButtonId.ITEM1 && buttonId != ButtonId.ITEM2) return;
        // The item pulse uses the same scaleIn and scaleOut as its slot.
        Item item = items.getItem(buttonId == ButtonId.ITEM1 ? 1 : 2);
        if (item == null) return;
        cMotion = Timeline.createSequence();
        sMotion = Tween.to(item.region, 2, 0.125f);
        sMotion.target(scaleIn);
        sMotion.ease(TweenEquations.easeInQuad);
        cMotion.push(sMotion);
        sMotion = Tween.to(item.region, 2, 0.125f);
        sMotion.target(scaleOut);
        sMotion.ease(TweenEquations.easeOutQuad);
        cMotion.push(sMotion);

        // Start motion
        cMotion.start(this.tweenManager);
    }

    /** Hides the control buttons */
    public void hideControls(boolean animate) {
        // Skips the top-corner and language buttons, so only the eight bar buttons fade. Their
        // enabled flags are left as they were.
        for (ButtonId buttonId : buttons.keySet()) {
            if (buttonId == ButtonId.SETTINGS || buttonId == ButtonId.HINT) continue;
            if (buttonId == ButtonId.MORE) continue;
            if (buttonId == ButtonId.LAN_NL || buttonId == ButtonId.LAN_EN) continue;
            fadeButton(buttonId, animate);
        }
        // The hint button hides even when hintRequested is set. The flag stays set, so
        // showControls brings the hint back.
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
            // Re-applies each bar button's stored enabled flag with animation: alpha 1 when
            // enabled, 0.25 when not, scale 1 either way.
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
        // Counterpart of disableInput. It reopens touchDown and keyUp.
        this.inputEnabled = true;
    }

    /**
     * Request a system hint
     */
    public void requestHint() {
        // The flag is kept so the hint survives a hideControls/showControls cycle.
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
        // enabled is cleared at once. killTarget stops every tween on the sprite before it shrinks
        // to 0 with Back.IN.
        button.enabled = false;
        this.tweenManager.killTarget(button.sprite);
        Timeline cMotion = Timeline.createParallel();
        Tween sMotion = Tween.to(button.sprite, 1, 0.25f);
        sMotion.target(0f);
        cMotion.push(sMotion);
        sMotion = Tween.to(button.sprite, 2, 0.25f);
        sMotion.target(0f);
        sMotion.ease(Back.IN);
        cMotion.push(sMotion);
        cMotion.start(this.tweenManager);
    }

    /**
     * Hide more button
     */
    public void hideMore() {
        ControlButton button = buttons.get(ButtonId.MORE);
        // Same hide as hideHint, applied to MORE.
        button.enabled = false;
        this.tweenManager.killTarget(button.sprite);
        Timeline cMotion = Timeline.createParallel();
        Tween sMotion = Tween.to(button.sprite, 1, 0.25f);
        sMotion.target(0);
        cMotion.push(sMotion);
        sMotion = Tween.to(button.sprite, 2, 0.25f);
        sMotion.target(0);
        sMotion.ease(Back.IN);
        cMotion.push(sMotion);
        cMotion.start(this.tweenManager);
    }

    /**
     * Hide settings button
     */
    public void hideSettings() {
        ControlButton button = buttons.get(ButtonId.SETTINGS);
        // Same hide as hideHint, applied to SETTINGS. While it is disabled, taps inside its bounds
        // fall through to activate and stop at the enabled check.
        button.enabled = false;
        this.tweenManager.killTarget(button.sprite);
        Timeline cMotion = Timeline.createParallel();
        Tween sMotion = Tween.to(button.sprite, 1, 0.25f);
        sMotion.target(0);
        cMotion.push(sMotion);
        sMotion = Tween.to(button.sprite, 2, 0.25f);
        sMotion.target(0);
        sMotion.ease(Back.IN);
        cMotion.push(sMotion);
        cMotion.start(this.tweenManager);
    }

    /**
     * Show hint button
     */
    public void showHint() {
        ControlButton button = buttons.get(ButtonId.HINT);
        // Enabled at once. It grows to type-1 target 0.25 and type-2 target 0.75 over up to 0.5
        // with Back.OUT.
        button.enabled = true;
        this.tweenManager.killTarget(button.sprite);

        Timeline cMotion = Timeline.createParallel();
        Tween sMotion = Tween.to(button.sprite, 1, 0.25f);
        sMotion.target(0.25f);
        cMotion.push(sMotion);
        sMotion = Tween.to(button.sprite, 2, 0.5f);
        sMotion.target(0.75f);
        sMotion.ease(Back.OUT);
        cMotion.push(sMotion);

        cMotion.start(this.tweenManager);
    }

    public void showLanguages() {
        ControlButton BUTTON_EN = buttons.get(ButtonId.LAN_EN);
        ControlButton BUTTON_NL = buttons.get(ButtonId.LAN_NL);
        // Unlike hideLanguages, both flags are set back to true here, so the buttons accept
        // taps while animating in.
        BUTTON_NL.enabled = true;
        BUTTON_EN.enabled = true;
        // Both language buttons go to 1 on both tween types. The bounds taken at construction are
        // unchanged.
        Timeline cMotion = Timeline.createParallel();
        Tween sMotion = Tween.to(BUTTON_EN.sprite, 2, 0.25f);
        sMotion.target(1f);
        sMotion.ease(Back.OUT);
        cMotion.push(sMotion);
        sMotion = Tween.to(BUTTON_EN.sprite, 1, 0.25f);
        sMotion.target(1f);
        cMotion.push(sMotion);
        sMotion = Tween.to(BUTTON_NL.sprite, 2, 0.25f);
        sMotion.target(1f);
        sMotion.ease(Back.OUT);
        cMotion.push(sMotion);
        sMotion = Tween.to(BUTTON_NL.sprite, 1, 0.25f);
        sMotion.target(1f);
        cMotion.push(sMotion);
        cMotion.start(this.tweenManager);
    }

    /**
     * Show more button
     */
    public void showMore() {
        ControlButton button = buttons.get(ButtonId.MORE);
        button.enabled = true;
        this.tweenManager.killTarget(button.sprite);

        Timeline cMotion = Timeline.createParallel();
        Tween sMotion = Tween.to(button.sprite, 1, 0.25f);
        // MORE ends at 0.5 on type 1 and 1 on type 2, higher than the 0.25 and 0.75 used for hint
        // and settings.
        sMotion.target(0.5f);
        cMotion.push(sMotion);
        sMotion = Tween.to(button.sprite, 2, 0.5f);
        sMotion.target(1f);
        sMotion.ease(Back.OUT);
        cMotion.push(sMotion);

        cMotion.start(this.tweenManager);
    }

    /**
     * Show settings button
     */
    public void showSettings() {
        ControlButton button = buttons.get(ButtonId.SETTINGS);
        button.enabled = true;
        this.tweenManager.killTarget(button.sprite);

        Timeline cMotion = Timeline.createParallel();
        Tween sMotion = Tween.to(button.sprite, 1, 0.25f);
        // Ends at scale 0.75, the same value pressFeedback returns SETTINGS to.
        sMotion.target(0.25f);
        cMotion.push(sMotion);
        sMotion = Tween.to(button.sprite, 2, 0.5f);
        sMotion.target(0.75f);
        sMotion.ease(Back.OUT);
        cMotion.push(sMotion);

        cMotion.start(this.tweenManager);
    }

    public void startListener() {
        // Replaces any earlier controller without calling anything on it. The new one receives
        // this instance and the shared tween manager.
        this.listener = new TutorialController(atlas, this, tweenManager, game);
        this.listener.setLanguage(progress.getLanguage());
        // The language is set before the first step advances.
        this.listener.advanceStep();
    }
}
