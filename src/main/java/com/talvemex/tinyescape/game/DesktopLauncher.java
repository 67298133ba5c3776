package com.talvemex.tinyescape.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

/**
 * Starts the game on the desktop (LWJGL3) and hosts it there as AndroidLauncher does on a phone,
 * without Android: there are no ads and no storage permission to ask for.
 */
public class DesktopLauncher implements MenuHost {

    final GameScreen game = new GameScreen();

    public DesktopLauncher() {
        game.setHost(this);
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Tiny Escape");
        config.setWindowedMode(360, 640);
        new Lwjgl3Application(new DesktopLauncher().game, config);
    }

    @Override
    public void requestReview(GameUtils.Callback callback) {
        if(callback != null) callback.call();
    }

    @Override
    public void requestHint(GameUtils.Listener callback) {
        // No ads here, so a hint request takes the path of an ad that could not be had.
        if (callback != null) callback.onFailure();
    }

    @Override
    public void requestConsent(GameUtils.BooleanCallback callback) {
        if(callback != null) callback.onResult(true);
    }

    @Override
    public boolean isIdfaMode() {
        return false;
    }

    @Override
    public void saveToGallery(Pixmap screenshot) {
        FileHandle fileHandle = Gdx.files.external("TinyEscape" + game.getProgress().getEpisode() +
                "_" + GameUtils.formatDate("dd-MM-yyyy_HH-mm-ss") + ".png");
        PixmapIO.writePNG(fileHandle, screenshot);
        screenshot.dispose();
        game.showResult(true);
    }

    @Override
    public void requestStoragePermission() {
        // Writing a file needs no permission here, so the share card is made at once.
        game.setShareRequest(true);
    }

    @Override
    public void startAds(boolean personalized) {
    }
}
