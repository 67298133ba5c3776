package com.talvemex.tinyescape.game;

import static com.talvemex.tinyescape.game.GameProgress.Milestone.*;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.utils.Array;
import com.talvemex.tinyescape.controls.state.RudolphHighfiveScene;
import com.talvemex.tinyescape.controls.state.Scene2;
import com.talvemex.tinyescape.game.GameProgress.Milestone;
import com.talvemex.tinyescape.widget.CodePanel;
import com.talvemex.tinyescape.widget.CodePanel2;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays scene 2 from the light switch to the escape by taps, then scene 3 and the end screen. */
@RunWith(RobolectricTestRunner.class)
public class Scene2EscapeTest {

    /**
     * The route: L R U D press a direction (turn, or move when already facing it), S use, 1 2 the
     * item slots; a or b and a slot 0-2 tap the up or down arrow of code panel 1, p or n and a
     * column 0-6 those of code panel 2. Each leg is followed by the milestones it must record.
     */
    private static final Object[][] ROUTE = {
        {"LLLUS", LIGHT_SWITCH},
        {"DDRRRRDDRS", KEY},
        {"UULLLUU1", FIREPLACE_DOOR},
        {"RRUS", CANDLEHOLDER_FOUND},
        {"LLLDDDDDR1", CANDLEHOLDER_PLACED},
        // candles {1,2,3,4} -> {3,2,4,1}: swap slots 1-2, 0-1, 1-2, 2-3
        {"SUURSDDRSDDRS", CANDLEHOLDER_MOVED, CANDLEHOLDERS},
        {"UUUUURRRRDDDDDLSS", CURTAIN_CORD},
        // push the present twice, climb onto it below the curtain, hang the cord and pull it
        {"UUUUULLLUURSRSRRU1S", PRESENT, CURTAIN, CURTAIN_PULL},
        // light off with the window shut shows C M X; light on again
        {"LLLLLUSS", CMX},
        {"DDRRRRDDDDDRRRUS" + "a0a0" + "a1".repeat(12) + "b2b2b2", CODEPANEL1_CHANGE, CODEPANEL1_SOLVED},
        {"LLLDDDLLLLDDLS", ROOM},
        {"LS", EXTENSION_CORD},
        {"RRUURRRRS", CHAIR},
        {"SS", PAPER_1ST, PAPER},
        {"UUUUUUULLLLLSS", WISHCARD_1ST, WISHCARD},
        {"RRRRRRRRUURRUSS", PAPERPIECE_1ST, PAPERPIECE},
        {"LLDDLLLLDDDDDDDLLLLUULLS" + "p0".repeat(5) + "p1" + "p2".repeat(4) + "n3n3" + "p4" + "p6".repeat(3),
                CODEPANEL2_CHANGE, CODEPANEL2_SOLVED},
        {"S", BALLOON},
        {"RRDDDLLU2", BALLOON_FILL},
        {"22", HELIUM},
        {"RRUURRRRUUUUUUULLUU21", ESCAPE},
    };

    private static final String KEYS = "S12LRUD";
    private static final float[] KEY_X = {19, 38, 57, 87, 106, 125, 144};

    private Phone phone;

    @Test
    public void puzzleChainReachesTheEscapeThenSceneThreeAndTheEndScreen() {
        phone = new Phone().toLanguagePick().pickEnglish();
        phone.device.step = 0.1f;
        phone.tap(80, 56);
        phone.until("scene 1 walk-in", () -> phone.player().gridX == 1 && phone.inputOn());
        phone.frames(5);
        // what PresentStepDone does when scene 1 ends
        phone.controls().clearListener();
        phone.world().setState(2);
        Scene2 scene = (Scene2) phone.world().state;
        await("scene 2 intro", () -> "intro2".equals(Phone.field(phone.dialog(), "fallbackText")) && phone.inputOn());

        GameProgress progress = phone.game.getProgress();
        for (Object[] leg : ROUTE) {
            play(scene, (String) leg[0]);
            for (int i = 1; i < leg.length; i++) {
                assertTrue("after " + leg[0] + ": " + leg[i], progress.hasState((Milestone) leg[i]));
            }
        }

        await("scene 3", () -> phone.world().state instanceof RudolphHighfiveScene);
        await("end screen", () -> phone.game.getEndgame() != null);
        EndgameScreen end = phone.game.getEndgame();
        ShakySprite stats = Phone.field(end, "statsPanel");
        long escape = progress.getStateTime(ESCAPE);
        assertTrue(escape > 0);
        boolean[] counting = {false};
        await("stats panel shown and score counted up to the escape time", () -> {
            counting[0] |= end.getScore() > 0 && end.getScore() < escape;
            return stats.getAlpha() == 1f && end.getScore() == escape;
        });
        assertTrue("score counted up", counting[0]);
    }

    private void play(Scene2 scene, String route) {
        for (int i = 0; i < route.length(); i++) {
            char c = route.charAt(i);
            int k = KEYS.indexOf(c);
            if (k >= 0) {
                // a press while a further dialog line waits only brings that line on
                while (moreLines()) phone.tap(KEY_X[k] + 8, 8);
                phone.tap(KEY_X[k] + 8, 8);
            } else {
                int slot = route.charAt(++i) - '0';
                if (c == 'a' || c == 'b') {
                    CodePanel panel = scene.codePanel1;
                    phone.tap(panel.x + 32 + 40 * slot, panel.y + 24 + (c == 'a' ? 21 : 11));
                } else {
                    CodePanel2 panel = scene.codePanel2;
                    phone.tap(panel.x + 12 + 16 * slot, panel.y + 24 + (c == 'p' ? 36 : 7));
                    await("digit turned", () -> !(Boolean) Phone.field(panel, "animating"));
                }
            }
            await("input back", phone::inputOn);
        }
    }

    /** Draws frames until the condition holds, for at most 60 s of game time. */
    private void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            if (condition.getAsBoolean()) return;
            phone.frames(1);
        }
        fail("never happened: " + what);
    }

    private boolean moreLines() {
        int line = Phone.field(phone.dialog(), "lineIndex");
        Array<?> lines = Phone.field(phone.dialog(), "lines");
        return line < lines.size - 1;
    }
}
