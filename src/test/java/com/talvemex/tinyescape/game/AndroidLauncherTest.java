/*
 * Starts the Android activity under Robolectric and checks its view tree and its wiring to the
 * game.
 */
package com.talvemex.tinyescape.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void startsWithGameViewUnderBannerAndItsOwnGameScreen() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        // The content view holds one layout whose first child is the game's view and whose second
        // child is the ad banner.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), layout.getChildAt(0));
        assertTrue(layout.getChildAt(1) instanceof AdView);
        assertSame(launcher, Gdx.app);
        // The launcher is both the running Gdx application and the game's host.
        GameScreen game = (GameScreen) launcher.getApplicationListener();
        assertSame(launcher, game.getHost());
    }
}
