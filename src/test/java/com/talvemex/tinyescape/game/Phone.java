package com.talvemex.tinyescape.game;

import static org.junit.Assert.fail;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.GLDevice;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.talvemex.tinyescape.controls.state.TitleScreen;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/** The game on a phone under Robolectric: AndroidLauncher started, frames drawn by the GL stand-in. */
final class Phone {
    static final int WIDTH = 480, HEIGHT = 800;

    final ActivityController<AndroidLauncher> activity;
    final AndroidLauncher launcher;
    final GLDevice device;
    final GameScreen game;

    Phone() {
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = activity.get();
        device = new GLDevice(launcher, WIDTH, HEIGHT);
        game = (GameScreen) launcher.getApplicationListener();
    }

    void frames(int count) {
        device.frames(count);
    }

    void until(String what, BooleanSupplier condition) {
        // Loading runs on the asset manager's own thread, so this waits in real time as well.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return;
            device.frame();
        }
        fail("never happened: " + what);
    }

    /** Taps the world point (x, y), in the 160 by 184 game space. */
    void tap(float x, float y) {
        Vector3 screen = game.getRenderer().camera.project(new Vector3(x, y, 0));
        device.touch(MotionEvent.ACTION_DOWN, screen.x, HEIGHT - screen.y);
        device.frame();
        device.touch(MotionEvent.ACTION_UP, screen.x, HEIGHT - screen.y);
        device.frame();
    }

    TouchControls controls() {
        return (TouchControls) Gdx.input.getInputProcessor();
    }

    TitleScreen world() {
        return field(game, "world");
    }

    Player player() {
        return field(game, "player");
    }

    boolean inputOn() {
        return field(controls(), "inputEnabled");
    }

    DialogBox dialog() {
        return field(game, "dialog");
    }

    /** The settings menu's message as drawn, without its spaces. */
    String message() {
        StringBuilder shown = new StringBuilder();
        TimedSprite label = field(field(game, "settingsMenu"), "messageLabel");
        for (GlyphLayout layout : label.getLayouts())
            for (GlyphLayout.GlyphRun run : layout.runs)
                for (BitmapFont.Glyph glyph : run.glyphs) shown.append((char) glyph.id);
        return shown.toString().replace(" ", "");
    }

    /** Sounds the game has played, as Robolectric's SoundPool recorded them. */
    static int soundsPlayed() {
        List<?> played = field(Shadow.extract(field(Gdx.audio, "soundPool")), "playedSounds");
        return played.size();
    }

    /** Reaches the language pick from a fresh start. */
    Phone toLanguagePick() {
        until("language pick", () -> controls() != null && controls().buttons.get(TouchControls.ButtonId.LAN_EN).enabled);
        frames(15);
        return this;
    }

    /** Picks English and waits for the consent screen. */
    Phone pickEnglish() {
        tap(60, 92);
        until("consent screen", () -> game.getConsent() != null);
        frames(15);
        return this;
    }

    /** Leaves the consent screen through Continue and waits for scene 1. */
    Phone startLevel() {
        tap(80, 56);
        until("scene 1", () -> world().state != null);
        return this;
    }

    /** Taps the middle of a hit area the game keeps. */
    void tap(Rectangle area) {
        tap(area.x + area.width / 2, area.y + area.height / 2);
    }

    /** Reads a field the game keeps to itself, looking through the superclasses as well. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
