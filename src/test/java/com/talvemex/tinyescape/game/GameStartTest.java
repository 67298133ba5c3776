/*
 * Drives the start of the game under Robolectric through the preloader, the language pick and the
 * intro, checking the saved file and the first scene.
 */
package com.talvemex.tinyescape.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.talvemex.tinyescape.controls.state.SantaChimneyScene;
import com.talvemex.tinyescape.game.TouchControls.ButtonId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void preloaderLoadsEverythingThenOffersBothLanguages() {
        Phone phone = new Phone().toLanguagePick();

        // All assets are loaded and no language is chosen yet, so both language buttons must be
        // live.
        assertEquals(1f, phone.game.getProgress().assets.getProgress(), 0f);
        assertNull(phone.game.getProgress().getLanguage());
        assertTrue(phone.controls().buttons.get(ButtonId.LAN_EN).enabled);
        assertTrue(phone.controls().buttons.get(ButtonId.LAN_NL).enabled);
    }

    @Test
    public void pickingEnglishStoresItAndShowsConsent() {
        Phone phone = new Phone().toLanguagePick().pickEnglish();

        assertEquals(GameProgress.Language.EN, phone.game.getProgress().getLanguage());
        assertTrue(phone.game.getConsent() != null);
        // The scene stays unset while consent is showing.
        assertNull(phone.world().state);
    }

    @Test
    public void continueSavesTheChoiceAndTheIntroPlaysIntoSceneOne() {
        Phone phone = new Phone().toLanguagePick().pickEnglish();

        phone.tap(80, 56);
        phone.until("scene 1", () -> phone.world().state != null);

        // The save is a JSON file in local storage, and continuing must already have written the
        // language and these two flags.
        JsonValue save = new JsonReader().parse(Gdx.files.local("tinyescape.dat"));
        assertEquals("EN", save.getString("language"));
        assertTrue(save.getBoolean("hintActive"));
        assertEquals(false, save.getBoolean("completed"));
        assertTrue(phone.world().state instanceof SantaChimneyScene);
        // The avatar starts off the left edge at gridX -1 and must walk in to gridX 1, with RIGHT
        // enabled, before keys are tried.
        assertEquals(-1, phone.player().gridX);
        phone.until("walk-in", () -> phone.player().gridX == 1 && phone.controls().buttons.get(ButtonId.RIGHT).enabled);

        // Keys act only on the desktop.
        phone.controls().keyUp(Input.Keys.RIGHT);
        phone.frames(30);
        // The same keyUp that moves the avatar in DesktopLauncherTest leaves it at gridX 1 here.
        assertEquals(1, phone.player().gridX);
    }
}
