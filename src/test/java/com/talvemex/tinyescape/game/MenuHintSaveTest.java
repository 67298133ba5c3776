/*
 * Tests the settings menu, the hint flow when every rewarded ad fails, and the save file written
 * on pause and replayed at the next launch. Static helpers here (inSceneOne, tap, press, saveFile,
 * milestones) are shared with HostTest. Moves go through press, which waits for input before and
 * after each tap so moves never overlap. Save checks parse tinyescape.dat from local storage; the
 * replay test closes the game and starts a second Phone to see the progress restored.
 */
package com.talvemex.tinyescape.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.talvemex.tinyescape.controls.state.SantaChimneyScene;
import com.talvemex.tinyescape.controls.state.Scene2;
import com.talvemex.tinyescape.game.GameProgress.Milestone;
import com.talvemex.tinyescape.game.TouchControls.ButtonId;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings menu, the rewarded hint, and the save file with its replay. */
@RunWith(RobolectricTestRunner.class)
public class MenuHintSaveTest {
    /**
     * One-letter aliases keep the button routes in the tests short.
     */
    static final ButtonId L = ButtonId.LEFT, R = ButtonId.RIGHT, U = ButtonId.UP, D = ButtonId.DOWN, USE = ButtonId.USE;

    @Test
    public void settingsDimTheSceneSwitchLanguageSilenceSoundAndResetToANewGame() {
        Phone phone = inSceneOne();
        GameProgress progress = phone.game.getProgress();
        SettingsMenu menu = Phone.field(phone.game, "settingsMenu");
        tap(phone, ButtonId.SETTINGS);
        phone.frames(15);
        assertTrue(menu.enabled);
        // An open menu dims the scene by raising the world overlay's alpha to about 0.75.
        assertEquals(0.75f, phone.world().overlay.getColor().a, 0.01f);

        // Counting sounds before the NL tap lets the check below prove that the tap played one.
        int played = Phone.soundsPlayed();
        // Switching language must update the stored language, the label's atlas region and the
        // intro line already in the dialog box.
        phone.tap(67, 114); // NL
        phone.frames(15);
        assertEquals(GameProgress.Language.NL, progress.getLanguage());
        Sprite label = Phone.field(menu, "languageLabel");
        // Regions are compared by their Y in the atlas, which tells the language images apart.
        assertEquals(progress.atlas.findRegion("language_nl").getRegionY(), label.getRegionY());
        assertEquals(progress.data.get("text").get("nl").get("intro").asStringArray()[0],
                Phone.field(phone.dialog(), "text"));
        assertTrue(Phone.soundsPlayed() > played);

        // Closing the menu, walking right and recording PRESENT leave progress for the reset to
        // wipe.
        tap(phone, ButtonId.SETTINGS); // close, make some progress, open again
        phone.frames(15);
        press(phone, R);
        progress.recordState(Milestone.PRESENT, true);
        tap(phone, ButtonId.SETTINGS);
        phone.frames(15);
        // Sound goes off before the reset so the reset tap must be silent, and so the save can
        // show the setting survives the reset.
        phone.tap(93, 79); // sound off
        phone.frames(15);
        played = Phone.soundsPlayed();
        phone.tap(79, 53); // reset, which asks first
        phone.frames(15);
        assertEquals(played, Phone.soundsPlayed());
        // The same confirm mode serves reset and hint; hintConfirm false marks this as the reset
        // question.
        assertTrue(menu.confirmMode && !menu.hintConfirm);

        assertEquals(1, progress.getCallbacks().size());
        phone.tap(67, 88); // yes
        // A non-null intro field again shows the game started over after yes.
        phone.until("the intro again", () -> Phone.field(phone.game, "intro") != null);
        assertTrue(progress.getCallbacks().isEmpty() && progress.getStates().isEmpty());
        // After the reset, the save keeps language and sound but has no callbacks and no states.
        JsonValue save = saveFile();
        assertFalse(save.getBoolean("soundEnabled"));
        assertEquals("NL", save.getString("language"));
        assertEquals(0, save.get("callbacks").size + save.get("states").size);
        phone.until("scene 1 again", () -> phone.world().state instanceof SantaChimneyScene);
    }

    @Test
    public void hintAsksThenFallsBackToTheHintAfterThreeFailedAds() {
        Phone phone = inSceneOne();
        phone.controls().clearListener();
        phone.world().setState(2);
        phone.until("hint button", () -> phone.controls().buttons.get(ButtonId.HINT).enabled && phone.inputOn());
        SettingsMenu menu = Phone.field(phone.game, "settingsMenu");

        tap(phone, ButtonId.HINT);
        phone.frames(15);
        // The hint tap opens the menu as a hint confirmation with no message drawn yet.
        assertTrue(menu.enabled && menu.confirmMode && menu.hintConfirm);
        assertNull(Phone.field(menu, "messageLabel"));

        phone.tap(67, 88); // yes
        phone.frames(2);
        // With ads not served, the launcher counts three failed loads and then falls back to
        // giving the hint for free.
        assertEquals(3, (int) Phone.field(phone.launcher, "rewardedAdFailures"));
        GameProgress progress = phone.game.getProgress();
        assertEquals(progress.data.get("hints").get("en").getString("light").toUpperCase().replace(" ", ""), phone.message());
        // The free hint is still recorded as the HINT milestone.
        assertTrue(progress.hasState(Milestone.HINT));
    }

    @Test
    public void saveFileReplaysIntoTheSameRoomAndPauseStopsTheClock() throws Exception {
        Phone phone = inSceneOne();
        // The scene 1 route ends with ITEM1, which starts the chimney sequence.
        for (ButtonId b : new ButtonId[]{R, R, R, D, D, R, ButtonId.LOOK, USE, U, U, R, R, R, R, U, U, ButtonId.ITEM1})
            press(phone, b);
        // Each of the three uses waits until tile (7, 4) faces down and input is back, since each
        // stomp takes input away.
        for (int i = 0; i < 3; i++) {
            phone.until("the chimney", () -> phone.world().state.getTile(7, 4).facingDown != null && phone.inputOn());
            tap(phone, USE);
        }
        // Scene 2 counts as ready only once the hint button is enabled and input is on.
        phone.until("scene 2", () -> phone.world().state instanceof Scene2 && phone.controls().buttons.get(ButtonId.HINT).enabled && phone.inputOn());
        // The first press only turns intro2 to its second line.
        for (ButtonId b : new ButtonId[]{L, L, L, L, U, USE, R, R, R, R, D, D, D, R, USE}) press(phone, b);
        GameProgress progress = phone.game.getProgress();
        // Taken now, with times, to compare against the restored progress after the replay.
        String milestones = milestones(progress);
        assertEquals("[LIGHT_SWITCH, KEY]", progress.getStates().stream().map(s -> s.milestone).collect(Collectors.toList()).toString());
        assertTrue(phone.game.getInventory().hasItem("key"));
        phone.frames(10);

        // Pausing writes the save file, which is parsed straight after.
        phone.device.whileDrawing(() -> phone.activity.pause());
        JsonValue save = saveFile();
        assertEquals(progress.getCallbacks().size(), save.get("callbacks").size);
        // Two states: LIGHT_SWITCH and KEY from the route above.
        assertEquals(2, save.get("states").size);
        long paused = save.getLong("elapsed");
        assertTrue(paused > 0);
        // The second spent paused must not count: after resume the clock stays within 500 ms of
        // the saved value, so 12000 allows 12000 up to 12499.
        Thread.sleep(1000);
        phone.activity.resume();
        phone.frames(1);
        long resumed = progress.getElapsedTime();
        assertTrue(resumed + " after " + paused, resumed >= paused && resumed < paused + 500);

        phone.device.whileDrawing(() -> phone.activity.pause());
        // Stopping and destroying ends the first game; the last elapsed value written is the one
        // the replay must continue from.
        phone.activity.stop().destroy();
        long saved = saveFile().getLong("elapsed");

        // A new Phone finds the save and replays it instead of waiting at the language pick.
        Phone again = new Phone();
        again.until("the replay", () -> again.world() != null && again.world().state != null);
        GameProgress restored = again.game.getProgress();
        assertTrue(again.world().state instanceof Scene2);
        assertFalse(again.game.loading);
        // Cell (5, 6) facing right with the key in slot 1 is where the route left the avatar.
        assertEquals(5, again.player().gridX);
        assertEquals(6, again.player().gridY);
        assertEquals(Player.Direction.RIGHT, again.player().facing);
        assertEquals("key", again.game.getInventory().getItem(1).name);
        // Equal strings show the replay restores each milestone's recorded time instead of
        // stamping a new one.
        assertEquals(milestones, milestones(restored));
        long elapsed = restored.getElapsedTime();
        assertTrue(elapsed + " after " + saved, elapsed >= saved && elapsed < saved + 500);
    }

    /** Starts the game and waits until the walk-in into scene 1 has shown the settings button. */
    static Phone inSceneOne() {
        Phone phone = new Phone().toLanguagePick().pickEnglish().startLevel();
        // The settings button turns on only when the walk-in has ended.
        phone.until("walk-in", () -> phone.controls().buttons.get(ButtonId.SETTINGS).enabled);
        return phone;
    }

    /** Taps the middle of a control button, wherever layoutButtons put it. */
    static void tap(Phone phone, ButtonId id) {
        phone.tap(phone.controls().buttons.get(id).bounds);
    }

    /** Taps a control button once the last move has ended, and waits for this one to end. */
    static void press(Phone phone, ButtonId id) {
        phone.until("input", () -> phone.inputOn());
        tap(phone, id);
        phone.until("input", () -> phone.inputOn());
    }

    static JsonValue saveFile() {
        // Parsed anew on each call, so it always shows the last write.
        return new JsonReader().parse(Gdx.files.local("tinyescape.dat"));
    }

    static String milestones(GameProgress progress) {
        // One entry per state as milestone@time, comma-joined, such as
        // "LIGHT_SWITCH@1200,KEY@4500".
        return progress.getStates().stream().map(s -> s.milestone + "@" + s.time).collect(Collectors.joining(","));
    }
}
