/*
 * Plays scenes 1 and 2 only through the on-screen pad, tapping fixed game-space positions rather
 * than button bounds. The scene 1 tutorial is the TouchControls listener, holding a sequence of
 * expected buttons and a step counter; playTutorial walks it and checks that only the expected pad
 * button is enabled each step. startSceneOne must run first, as it fills tutorial and sequence for
 * playTutorial and toSceneTwo.
 */
package com.talvemex.tinyescape.game;

import static com.talvemex.tinyescape.game.Phone.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.talvemex.tinyescape.controls.state.Scene2;
import com.talvemex.tinyescape.game.Player.Direction;
import com.talvemex.tinyescape.game.TouchControls.ButtonId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the game through its own buttons: scene 1 by its tutorial, then scene 2. */
@RunWith(RobolectricTestRunner.class)
public class PlayThroughTest {
    /**
     * PAD and PAD_X run in parallel: PAD_X[i] is the left x of PAD[i], and press taps 8 to its
     * right at y 8, so RIGHT is tapped at (114, 8).
     */
    private static final ButtonId[] PAD = {ButtonId.LOOK, ButtonId.USE, ButtonId.ITEM1, ButtonId.ITEM2,
            ButtonId.LEFT, ButtonId.RIGHT, ButtonId.UP, ButtonId.DOWN};
    private static final int[] PAD_X = {0, 19, 38, 57, 87, 106, 125, 144};

    /**
     * JUnit builds a new instance for each test, so each test gets its own game waiting at the
     * consent screen.
     */
    private final Phone phone = new Phone().toLanguagePick().pickEnglish();
    /**
     * Held as Object because the tutorial listener's step and sequence are read only by
     * reflection.
     */
    private Object tutorial;
    private ButtonId[] sequence;

    @Test
    public void tutorialLeadsThroughSceneOneIntoSceneTwo() {
        startSceneOne();
        // The tutorial first flashes RIGHT by scaling it past 1.1, while UP stays at scale 1.
        phone.until("flash", () -> button(ButtonId.RIGHT).sprite.getScaleX() > 1.1f);
        assertEquals(1f, button(ButtonId.UP).sprite.getScaleX(), 0f);

        // Stopping at step 7 lets the sound count be taken just before the step that picks up the
        // present.
        playTutorial(0, 7);
        int sounds = Phone.soundsPlayed();
        playTutorial(7, 8);
        Inventory inventory = phone.game.getInventory();
        assertEquals("present", inventory.getItem(1).name);
        assertFalse(phone.world().state.findEntity("present").visible);
        assertEquals(text("present"), field(phone.dialog(), "text"));
        // Exactly one new sound confirms the pickup played once.
        assertEquals(sounds + 1, Phone.soundsPlayed());

        // Steps 8 to 16 use the present, so slot 1 empties and present2 appears.
        playTutorial(8, 17);
        assertNull(inventory.getItem(1));
        assertTrue(phone.world().state.findEntity("present2").visible);

        playTutorial(17, 20);
        assertTrue(phone.world().state.findEntity("chimney").visible);
        // The title card counts as shown once letterY exists and reaches full alpha.
        phone.until("title card", () -> field(phone.world(), "letterY") != null
                && ((Sprite) field(phone.world(), "letterY")).getColor().a == 1f);
        assertEquals(1f, ((Sprite) field(phone.world(), "escapeWord")).getColor().a, 0f);
        phone.until("scene 2", () -> phone.world().state instanceof Scene2);
        // The tutorial listener is removed once scene 2 begins.
        assertNull(field(phone.controls(), "listener"));
    }

    @Test
    public void dialogTypesItsLineAndAPressTurnsToTheQueuedLineFirst() {
        toSceneTwo();
        DialogBox dialog = phone.dialog();
        assertEquals(0, (int) field(dialog, "lineIndex"));

        // intro2 has a second line queued: LEFT shows it instead of turning the avatar.
        play("L");
        assertEquals(1, (int) field(dialog, "lineIndex"));
        assertEquals(text("intro2", 1), field(dialog, "text"));
        assertEquals(Direction.DOWN, phone.player().facing);
        assertEquals(4, phone.player().gridX);

        play("LLLU?");
        String line = text("lightswitch");
        assertEquals(line, field(dialog, "text"));
        // Counts frames while charIndex rises without going back; needing more frames than half
        // the line's length shows it types over time, so a 40-letter line must take over 20
        // frames.
        int frames = 0;
        for (int shown = 0; shown < line.length(); frames++) {
            int now = field(dialog, "charIndex");
            assertTrue(now >= shown);
            shown = now;
            phone.frames(1);
        }
        assertTrue(frames > line.length() / 2);
        assertEquals(line.length(), (int) field(dialog, "charIndex"));
    }

    @Test
    public void inventoryHoldsTwoItemsAndRefusesAThird() {
        toSceneTwo();
        Inventory inventory = phone.game.getInventory();
        // The first look only turns intro2's page; then the light goes on and the candle holder is taken.
        play("?LLLU*RRRU*");
        assertEquals("candleHolder", inventory.getItem(1).name);
        // With the key in slot 2 both item buttons are enabled.
        play("RRDDDR*");
        assertEquals("key", inventory.getItem(2).name);
        assertTrue(button(ButtonId.ITEM1).enabled && button(ButtonId.ITEM2).enabled);

        // The third pickup is refused with cantCarry; both items stay and the scene's
        // curtainCordState stays 0.
        play("DDDDL**");
        assertEquals(text("cantCarry"), field(phone.dialog(), "text"));
        assertEquals("candleHolder", inventory.getItem(1).name);
        assertEquals("key", inventory.getItem(2).name);
        assertEquals(0, ((Sounds) field(phone.world().state, "sceneState")).curtainCordState);

        // Using item 1 shows its description and keeps it in the slot.
        play("1");
        assertEquals(text("candleHolder"), field(phone.dialog(), "text"));
        assertEquals("candleHolder", inventory.getItem(1).name);
    }

    private void startSceneOne() {
        // (80, 56) is Continue on the consent screen.
        phone.tap(80, 56);
        // The tutorial listener is set only after the walk-in.
        phone.until("walk-in and tutorial", () -> field(phone.controls(), "listener") != null);
        tutorial = field(phone.controls(), "listener");
        sequence = field(tutorial, "sequence");
    }

    private void toSceneTwo() {
        startSceneOne();
        playTutorial(0, sequence.length);
        phone.until("scene 2 intro", () -> phone.world().state instanceof Scene2 && phone.inputOn());
    }

    /** Presses the buttons the tutorial asks for in steps from..to-1, checking each is the only one enabled. */
    private void playTutorial(int from, int to) {
        for (int step = from; step < to; step++) {
            ButtonId expected = sequence[step];
            phone.until("ready", phone::inputOn);
            // Step must equal the loop index, so each press moved the tutorial on exactly once.
            assertEquals(step, (int) field(tutorial, "step"));
            for (ButtonId id : PAD) assertEquals(id == expected, button(id).enabled);
            press(expected);
            // The chimney sequence turns the avatar down and gives input back before the first stomp.
            if (expected == ButtonId.ITEM1) {
                phone.until("stuck", () -> phone.player().facing == Direction.DOWN && phone.inputOn());
            }
        }
    }

    /** L R U D move or turn, ? looks, * uses, 1 and 2 use the items; each waits for the last move to end. */
    private void play(String presses) {
        for (char c : presses.toCharArray()) {
            phone.until("ready", phone::inputOn);
            // The index into "?*12LRUD" follows PAD's order; a character outside it gives -1 and
            // the array access throws.
            press(PAD["?*12LRUD".indexOf(c)]);
        }
    }

    private void press(ButtonId id) {
        // A button not in PAD is not tapped at all.
        for (int i = 0; i < PAD.length; i++) if (PAD[i] == id) phone.tap(PAD_X[i] + 8, 8);
    }

    private TouchControls.ControlButton button(ButtonId id) {
        return phone.controls().buttons.get(id);
    }

    private String text(String id) {
        return text(id, 0);
    }

    private String text(String id, int line) {
        // getText holds a text's lines as an array; line picks one, 0 being the first.
        return phone.game.getProgress().getText(id).asStringArray()[line];
    }
}
