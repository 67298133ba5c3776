/*
 * Drives the game under Robolectric to each point where it calls out to its Android host, then
 * checks what the host did: the storage permission request and the saved share card, the pages
 * opened as VIEW intents, the result of a rewarded hint, and the banner request. Each test builds
 * a fresh Phone and passes the language pick and consent screen. It then jumps scenes with
 * setState and waits with until and frames, so fades finish before it asserts. Hit areas come by
 * reflection from the screens' private fields and are tapped at their centres.
 */
package com.talvemex.tinyescape.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** The jobs AndroidLauncher does for the game as its MenuHost: share card, links, banner, rewarded hint. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    /**
     * The permission is held as a plain string so the test can compare it with what the launcher
     * requested and pass the same name back into onRequestPermissionsResult.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Assigned by endScreen, hintFromServedAd or the test itself before any use, so the helpers
     * and the test share one game.
     */
    private Phone phone;

    /**
     * Reaches the end screen by forcing state 3 right after scene 1 starts, instead of playing
     * there; the 30 extra frames let it fade in so its hit areas respond.
     */
    private EndgameScreen endScreen() {
        phone = new Phone().toLanguagePick().pickEnglish().startLevel();
        phone.world().setState(3);
        phone.until("end screen", () -> phone.game.getEndgame() != null);
        phone.frames(30);
        return phone.game.getEndgame();
    }

    /**
     * Alpha serves as a shown flag here: 1 means the message sprite is fully visible and 0 means
     * it is hidden.
     */
    private float alpha(EndgameScreen screen, String sprite) {
        return ((Sprite) Phone.field(screen, sprite)).getColor().a;
    }

    /**
     * Takes the next started activity off the shadow's queue, so successive calls check the links
     * one by one in the order they were tapped.
     */
    private String nextPage() {
        Intent intent = shadowOf(phone.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void shareCardAsksForStorageThenSavesScansAndReportsOrFails() {
        EndgameScreen screen = endScreen();

        // The first gallery tap only asks for storage; 20 frames let that request reach the
        // launcher.
        phone.tap((Rectangle) Phone.field(screen, "galleryBounds"));
        phone.frames(20);
        assertEquals(STORAGE, shadowOf(phone.launcher).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 has to match the launcher's; a denial must show the failure message and
        // leave success hidden.
        phone.launcher.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        phone.frames(30);
        assertEquals(1f, alpha(screen, "failMessage"), 0f);
        assertEquals(0f, alpha(screen, "successMessage"), 0f);

        // Back clears the message so the gallery button can start a second permission round.
        phone.tap((Rectangle) Phone.field(screen, "backBounds"));
        phone.frames(30);
        phone.tap((Rectangle) Phone.field(screen, "galleryBounds"));
        phone.frames(20);
        phone.launcher.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        phone.frames(30);

        // Exactly one PNG proves the denied attempt wrote nothing; the name is a fixed prefix, the
        // date as day-month-year and the time as hour-minute-second.
        File[] cards = new File(phone.launcher.getExternalFilesDir(null), "").listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, cards.length);
        assertTrue(cards[0].getName().matches("TinyEscape1_\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.png"));
        // Robolectric's media scanner shadow records each path it was handed, so this proves the
        // card was scanned after saving.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(cards[0].getAbsolutePath()));
        assertEquals(1f, alpha(screen, "successMessage"), 0f);
    }

    @Test
    public void linksOpenTheirPagesThroughTheHost() {
        // The consent links are checked first, because the consent screen is only shown before the
        // level starts.
        phone = new Phone().toLanguagePick().pickEnglish();
        ConsentScreen consent = phone.game.getConsent();
        phone.tap((Rectangle) Phone.field(consent, "termsBounds"));
        assertEquals("https://www.studio.example/terms", nextPage());
        phone.tap((Rectangle) Phone.field(consent, "privacyBounds"));
        assertEquals("https://www.studio.example/privacy", nextPage());
        phone.tap((Rectangle) Phone.field(consent, "thirdPartiesBounds"));
        assertEquals("https://www.studio.example/privacy/thirdparties", nextPage());

        phone.startLevel();
        // MORE is enabled only once the walk-in is over, so an earlier tap would open nothing.
        phone.until("more button", () -> phone.controls().buttons.get(TouchControls.ButtonId.MORE).enabled);
        phone.tap(phone.controls().buttons.get(TouchControls.ButtonId.MORE).bounds);
        assertEquals("https://www.games.example/android", nextPage());

        phone.world().setState(3);
        phone.until("end screen", () -> phone.game.getEndgame() != null);
        phone.frames(30);
        EndgameScreen screen = phone.game.getEndgame();
        phone.tap((Rectangle) Phone.field(screen, "rateBounds"));
        phone.frames(15);
        assertEquals("https://play.google.com/store/apps/details?id=YOUR_PLAY_APP_ID", nextPage());
        phone.tap((Rectangle) Phone.field(screen, "moreBounds"));
        phone.frames(15);
        assertEquals("https://www.developer.example/android", nextPage());
    }

    /** Asks for a hint in scene 2 while the ads stand-in serves; the viewer watches the ad or closes it early. */
    private String hintFromServedAd(boolean watched) {
        // Clears the scene 1 listener before forcing state 2, then waits for the hint button and
        // input, as the hint test in MenuHintSaveTest does.
        phone = MenuHintSaveTest.inSceneOne();
        phone.controls().clearListener();
        phone.world().setState(2);
        phone.until("hint button", () -> phone.controls().buttons.get(TouchControls.ButtonId.HINT).enabled && phone.inputOn());
        // serve is static, so the finally block resets it; otherwise a failed assertion would
        // leave ads served in later tests.
        RewardedAd.serve = true;
        try {
            MenuHintSaveTest.tap(phone, TouchControls.ButtonId.HINT);
            phone.frames(15);
            phone.tap(67, 88); // yes
            RewardedAd ad = RewardedAd.showing;
            // While the ad is on screen no message label exists yet; the hint or error text
            // appears only after dismiss.
            assertNull(Phone.field(Phone.field(phone.game, "settingsMenu"), "messageLabel"));
            // A reward before dismiss models watching to the end; dismiss alone models closing the
            // ad early.
            if (watched) ad.reward();
            ad.dismiss();
        } finally {
            RewardedAd.serve = false;
        }
        // Two frames let the menu build its message label from the ad's outcome.
        phone.frames(2);
        return phone.message();
    }

    private String hint(String key) {
        // Normalised as Phone.message reads glyphs: upper case, spaces dropped, so "a b" becomes
        // "AB".
        return phone.game.getProgress().data.get("hints").get("en").getString(key).toUpperCase().replace(" ", "");
    }

    @Test
    public void aWatchedHintAdGivesTheHint() {
        // Nothing has been done in scene 2 yet, so the hint expected is the one for the light.
        String shown = hintFromServedAd(true);
        assertEquals(hint("light"), shown);
    }

    @Test
    public void aHintAdClosedBeforeItsRewardGivesTheErrorHint() {
        String shown = hintFromServedAd(false);
        assertEquals(hint("error"), shown);
    }

    @Test
    public void bannerIsRequestedAfterConsentWithoutPersonalisationWhenAdsAreLeftUnchecked() {
        phone = new Phone().toLanguagePick().pickEnglish();
        AdView banner = (AdView) Phone.field(phone.launcher, "bannerAd");
        assertNull(banner.getLastRequest());

        phone.startLevel();
        AdRequest request = banner.getLastRequest();
        // Consent left with ads unchecked must send "npa" set to "1" in the adapter's extras, the
        // flag that asks for non-personalised ads.
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
