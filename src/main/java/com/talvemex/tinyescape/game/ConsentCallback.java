/*
 * Receives the host's yes/no consent answer and uses Gdx.app.postRunnable to hand it to the render
 * thread as a PostConsentTask, the first step of the chain that ends in beginLevel.
 */
package com.talvemex.tinyescape.game;

import com.badlogic.gdx.Gdx;

class ConsentCallback implements GameUtils.BooleanCallback {
    final ContinueListener listener;

    ConsentCallback(ContinueListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean accepted) {
        Gdx.app.postRunnable(new PostConsentTask(this, accepted));
    }
}
