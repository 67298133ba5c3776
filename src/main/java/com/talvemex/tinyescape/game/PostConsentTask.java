/*
 * Holds the consent answer and its callback; when run, it only posts a NavigateTask that wraps it,
 * adding one more queued step before the buffers are rebuilt.
 */
package com.talvemex.tinyescape.game;

import com.badlogic.gdx.Gdx;

class PostConsentTask implements Runnable {
    final ConsentCallback callback;
    final boolean accepted;

    PostConsentTask(ConsentCallback callback, boolean accepted) {
        this.callback = callback;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        Gdx.app.postRunnable(new NavigateTask(this));
    }
}
