package com.talvemex.tinyescape.game;

import com.badlogic.gdx.graphics.Pixmap;

public interface MenuHost {
    void setFirstListener(GameUtils.Callback firstListener);
    void setSecondListener(GameUtils.Listener secondListener);
    /**
     * The consent flow passes its callback here and starts the level only once it reports back.
     */
    void setConsentListener(GameUtils.BooleanCallback consentListener);
    void saveToGallery(Pixmap color);
    void setAdsEnabled(boolean enabled);
    boolean isAccepted();
    void reset();
}
