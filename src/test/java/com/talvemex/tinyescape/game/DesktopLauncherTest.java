/*
 * Plays the opening of the game in a real desktop window: after language and consent it walks the
 * avatar with arrow keys, then looks and uses with A and S. The app loop runs on its own thread
 * while the test polls game state and posts every input to that loop's thread.
 */
package com.talvemex.tinyescape.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector3;
import com.talvemex.tinyescape.controls.state.TitleScreen;

import org.junit.Test;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The desktop app in a real window (run under Xvfb here), driven through its input processor. */
public class DesktopLauncherTest {

    private GameScreen game;

    @Test(timeout = 180000)
    public void arrowKeysMoveTheAvatarAndAAndSLookAndUse() throws Exception {
        String home = System.getProperty("user.home");
        // The desktop save file lives in the home folder; keep it out of the real one.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        game = new DesktopLauncher().game;
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(360, 640);
        // The Lwjgl3Application constructor runs the render loop and returns only on exit, so it
        // gets its own thread.
        Thread app = new Thread(() -> new Lwjgl3Application(game, config));
        app.start();
        try {
            // waitFor has no limit of its own, so the test timeout bounds every wait.
            waitFor(() -> controls() != null && controls().buttons.get(TouchControls.ButtonId.LAN_EN).enabled);
            Thread.sleep(500);
            touch(60, 92);
            waitFor(() -> game.getConsent() != null);
            Thread.sleep(500);
            touch(80, 56);
            waitFor(() -> world().state != null && player().gridX == 1 && controls().buttons.get(TouchControls.ButtonId.RIGHT).enabled);

            // Starting at gridX 1, three RIGHT presses reach gridX 4.
            for (int key : new int[]{Input.Keys.RIGHT, Input.Keys.RIGHT, Input.Keys.RIGHT, Input.Keys.DOWN, Input.Keys.DOWN}) key(key);
            assertEquals(4, player().gridX);
            assertEquals(3, player().gridY);
            key(Input.Keys.RIGHT);
            key(Input.Keys.A);
            // A lineIndex other than -1 means the dialog box has a line active.
            assertNotEquals(-1, (int) Phone.field(Phone.field(game, "dialog"), "lineIndex"));
            key(Input.Keys.S);
            assertTrue(game.getInventory().hasItem("present"));
        } finally {
            // Exit runs on the app thread, the bounded join keeps a stuck loop from hanging
            // teardown, and user.home is restored either way.
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            app.join(20000);
            System.setProperty("user.home", home);
        }
    }

    private TouchControls controls() {
        InputProcessor processor = Gdx.input == null ? null : Gdx.input.getInputProcessor();
        return processor instanceof TouchControls ? (TouchControls) processor : null;
    }

    private TitleScreen world() {
        return Phone.field(game, "world");
    }

    private Player player() {
        return Phone.field(game, "player");
    }

    /** Touches the world point (x, y) as the window's input would. */
    private void touch(float x, float y) {
        Gdx.app.postRunnable(() -> {
            // project gives y upward from the bottom, while touchDown takes y downward from the
            // top, hence the flip against the window height.
            Vector3 screen = game.getRenderer().camera.project(new Vector3(x, y, 0));
            controls().touchDown((int) screen.x, Gdx.graphics.getHeight() - (int) screen.y, 0, 0);
        });
    }

    /** Presses and releases a key, then waits for the avatar to settle. */
    private void key(int keycode) throws InterruptedException {
        // Only keyUp is sent, so the controls must act on release, and the 700 ms sleep is the
        // time allowed for the move.
        Gdx.app.postRunnable(() -> controls().keyUp(keycode));
        Thread.sleep(700);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        while (!condition.getAsBoolean()) Thread.sleep(50);
    }
}
