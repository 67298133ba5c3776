/*
 * Runs as the last step of ConsentScreen.animateOut. It re-enables touches, then starts the level
 * with the checkbox state, or in idfa mode asks the host for consent and lets ConsentCallback
 * carry the answer to beginLevel.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ContinueListener implements TweenCallback {
    final ConsentScreen consentScreen;
    final GameScreen screen;

    ContinueListener(ConsentScreen consentScreen, GameScreen screen) {
        this.consentScreen = consentScreen;
        this.screen = screen;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        consentScreen.busy = false;
        if(!consentScreen.idfaMode) {
            screen.beginLevel(consentScreen.checked);
        } else {
            screen.getHost().requestConsent(new ConsentCallback(this));
        }
    }
}
