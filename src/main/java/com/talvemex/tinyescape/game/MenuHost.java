/*
 * Declares the platform-side services the game calls into; ConsentScreen reads isIdfaMode, and
 * ContinueListener hands requestConsent a callback that receives the user's answer.
 */
package com.talvemex.tinyescape.game;

import com.badlogic.gdx.graphics.Pixmap;

public interface MenuHost {
    void requestReview(GameUtils.Callback callback);
    void requestHint(GameUtils.Listener callback);
    void requestConsent(GameUtils.BooleanCallback callback);
    void saveToGallery(Pixmap screenshot);
    void startAds(boolean personalized);
    boolean isIdfaMode();
    void requestStoragePermission();
}
