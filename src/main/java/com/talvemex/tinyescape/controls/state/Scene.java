/*
 * Holds one room's state: a fixed 10×10 grid of tile settings and rows of display widgets, both
 * built by load from a JSON config and a texture atlas. After load, the avatar's grid position and
 * facing pick a neighbouring tile through getTileInDirection and getTile. look, use and onClick
 * then run that tile's handlers, and fall back to dialog text when none succeeds. findEntity and
 * replaceEntity search the widget rows by name. load must run before any grid lookup, entity
 * lookup or avatar reset, since tiles, entities and the offsets are unset until then.
 */
package com.talvemex.tinyescape.controls.state;


import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.JsonValue;
import com.talvemex.tinyescape.game.DebugLog;
import com.talvemex.tinyescape.game.DialogBox;
import com.talvemex.tinyescape.game.GameProgress;
import com.talvemex.tinyescape.game.GameScreen;
import com.talvemex.tinyescape.game.Inventory;
import com.talvemex.tinyescape.game.Player;
import com.talvemex.tinyescape.game.RenderPipeline;
import com.talvemex.tinyescape.game.Settings;
import com.talvemex.tinyescape.game.Sounds;
import com.talvemex.tinyescape.game.TouchControls;
import com.talvemex.tinyescape.widget.AnimatedActor;
import com.talvemex.tinyescape.widget.ImageWidget;
import com.talvemex.tinyescape.widget.Widget;

public class Scene {

    protected TitleScreen title;

    protected Inventory inventory;
    protected GameProgress progress;
    protected Sounds sceneState;
    /**
     * The constructor sets avatar and player to the same Player; the interaction methods below
     * read avatar.
     */
    protected Player avatar;
    protected Player player;
    protected GameScreen game;
    protected TweenManager tweenManager;
    protected DialogBox dialog;

    /**
     * Holds 100 tiles, one row of 10 after another, with the top row (y = 9) first; go through
     * getTile rather than indexing directly.
     */
    protected Settings[] tiles;
    /**
     * Holds widget rows in the order of the config's entity array, indexed [row][column]; rows may
     * differ in length.
     */
    protected Widget[][] entities;

    /**
     * Both are read in load from sprite_offset and player_offset; playerOffset[0] and [1] are the
     * grid x and y used by resetAvatarPosition.
     */
    public int[] spriteOffset, playerOffset;

    public Scene(GameScreen game, TitleScreen title, TweenManager tweenManager, Sounds sceneState, DialogBox dialog, Player avatar, Inventory inventory, GameProgress progress) {
        this.game = game;
        this.avatar = avatar;
        this.player = avatar;
        this.dialog = dialog;
        this.progress = progress;
        this.title = title;
        this.tweenManager = tweenManager;
        this.sceneState = sceneState;
        this.inventory = inventory;
    }

    /**
     * Scans row by row and returns the first widget whose name matches, or null when none does.
     */
    public Widget findEntity(String name) {
        for (int i = 0; i < entities.length; i++) {
            for (int j = 0; j < entities[i].length; j++) {
                Widget e = entities[i][j];
                if (e.name.equals(name)) {
                    return e;
                }
            }
        }
        return null;
    }

    public Settings getTile(int x, int y) {
        // Coordinates outside 0..9 on either axis give null, which the callers treat as no tile.
        if (x < 0 || x > 9 || y < 0 || y > 9) return null;
        // y counts upward while the array stores the top row first, so the row is flipped: x=3,
        // y=0 gives (9-0)*10+3 = 93, and x=0, y=9 gives 0.
        return tiles[(9-y) * 10 + x];
    }

    public Settings getTileInDirection(int x, int y, Player.Direction direction) {
        // UP raises y and DOWN lowers it, matching getTile's upward y axis; a step off the grid
        // comes back as null from getTile.
        switch (direction) {
            case UP: y += 1; break;
            case DOWN: y -= 1; break;
            case LEFT: x -= 1; break;
            case RIGHT: x += 1; break;
            // Any direction other than the four listed yields no tile.
            default: return null;
        }
        return getTile(x, y);
    }

    /**
     * The scan does not stop at the first match: every slot with that name is reset and then
     * pointed at the same replacement object.
     */
    public void replaceEntity(String name, Widget replacement) {
        for (int i = 0; i < entities.length; i++) {
            for (int j = 0; j < entities[i].length; j++) {
                if (entities[i][j].name.equals(name)) {
                    entities[i][j].reset();
                    entities[i][j] = replacement;
                }
            }
        }
    }

    public void dispose() {
        DebugLog.log("Scene dispose not implemented!");
    }

    public void resize(int width, int height) {
        DebugLog.log("Scene resize not implemented!");
    }

    public void update(float delta) {
        throw null;
    }

    public void render(Rectangle view, RenderPipeline pipeline, Sprite background) {
        throw null;
    }

    public boolean touchDown(float x, float y) {
        return false;
    }

    /**
     * Checks the tile the avatar faces. The facingAny handler runs first, then the handler for the
     * facing direction; when that handler is present, its result replaces the earlier one. If
     * there is no tile or nothing succeeds, the default look text is shown.
     */
    public boolean look() {
        boolean success = false;

        Player avatar = this.avatar;
        Settings t = getTileInDirection(avatar.gridX, avatar.gridY, avatar.facing);
        if (t != null) {

            if (t.facingAny != null) success = t.facingAny.onLook(t);

            switch (this.avatar.facing) {
                case UP:
                    if (t.facingUp != null) success = t.facingUp.onLook(t);
                    break;
                case DOWN:
                    if (t.facingDown != null) success = t.facingDown.onLook(t);
                    break;
                case LEFT:
                    if (t.facingLeft != null) success = t.facingLeft.onLook(t);
                    break;
                case RIGHT:
                    if (t.facingRight != null) success = t.facingRight.onLook(t);
                    break;
            }
        }
        if (!success) {
            dialog.setText("defaultLook");
        }
        return success;
    }

    public void resetAvatarPosition() {
        // Uses the start position that load read into playerOffset.
        avatar.setGridPosition(playerOffset[0], playerOffset[1]);
    }

    /**
     * Uses the same order as look: facingAny first, then the facing-direction handler overrides the
     * result.
     */
    public boolean use() {
        boolean success = false;
        Player avatar = this.avatar;
        Settings t = getTileInDirection(avatar.gridX, avatar.gridY, avatar.facing);
        if (t != null) {

            if (t.facingAny != null) success = t.facingAny.onUse(t);

            switch (this.avatar.facing) {
                case UP:
                    if (t.facingUp != null) success = t.facingUp.onUse(t);
                    break;
                case DOWN:
                    if (t.facingDown != null) success = t.facingDown.onUse(t);
                    break;
                case LEFT:
                    if (t.facingLeft != null) success = t.facingLeft.onUse(t);
                    break;
                case RIGHT:
                    if (t.facingRight != null) success = t.facingRight.onUse(t);
                    break;
            }
        }
        if (!success) {
            dialog.setText("defaultUse");
        }
        return success;
    }

    /**
     * Tries an inventory item on the faced tile, with the same handler order as look and use. When
     * no handler accepts it, the dialog shows alternate text keyed by the item's name, and no
     * result is returned to the caller.
     */
    public void onClick(Inventory.Item item) {
        boolean success = false;

        Player avatar = this.avatar;
        Settings t = getTileInDirection(avatar.gridX, avatar.gridY, avatar.facing);
        if (t != null) {

            if (t.facingAny != null) success = t.facingAny.onUseItem(t, item);

            switch (this.avatar.facing) {
                case UP:
                    if (t.facingUp != null) success = t.facingUp.onUseItem(t, item);
                    break;
                case DOWN:
                    if (t.facingDown != null) success = t.facingDown.onUseItem(t, item);
                    break;
                case LEFT:
                    if (t.facingLeft != null) success = t.facingLeft.onUseItem(t, item);
                    break;
                case RIGHT:
                    if (t.facingRight != null) success = t.facingRight.onUseItem(t, item);
                    break;
            }
        }
        if (!success) {
            dialog.setAltText(item.name);
        }
    }

    public void onTouch(GameProgress.InputAction action) {
    }

    public void handleEvent(TouchControls.ButtonId id, Inventory.Item item) {
    }

    public void load(JsonValue config, TextureAtlas atlas) {
        // walkable needs at least 100 entries, one per tile in getTile's index order; any nonzero
        // value marks that tile walkable.
        int[] walkable = config.get("walkable").asIntArray();
        spriteOffset = config.get("sprite_offset").asIntArray();
        playerOffset = config.get("player_offset").asIntArray();

        this.tiles = new Settings[100];
        for (int i = 0; i < 100; i ++) {
            this.tiles[i] = new Settings(walkable[i] != 0);
        }

        JsonValue jsonEntities = config.get("entity");
        // The outer and inner sizes come from the JSON entity array, independent of the 10×10 tile
        // grid.
        entities = new Widget[jsonEntities.size][];
        for (int y = 0; y < jsonEntities.size; y++) {
            JsonValue row = jsonEntities.get(y);
            entities[y] = new Widget[row.size];
            for (int x = 0; x < row.size; x++) {
                JsonValue entity = row.get(x);
                Widget e;
                // The widget type is chosen by key, and animation wins over texture. For example,
                // an entry with both keys becomes an AnimatedActor, and one with only texture
                // becomes an ImageWidget. Any other entry becomes a plain Widget loaded from the
                // entry alone.
                if (entity.has("animation")) {
                    AnimatedActor animatedActor = new AnimatedActor();
                    // Each animated actor receives the scene's shared tween manager.
                    animatedActor.load(entity, atlas, tweenManager);
                    e = animatedActor;
                } else if (entity.has("texture")) {
                    ImageWidget imageWidget = new ImageWidget();
                    imageWidget.loadTexture(entity, atlas);
                    e = imageWidget;
                } else {
                    e = new Widget();
                    e.load(entity);
                }
                entities[y][x] = e;
            }
        }
    }

}
