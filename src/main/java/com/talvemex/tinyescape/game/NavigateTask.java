/*
 * Rebuilds the renderer's buffers, then posts NavigateCompleteTask as a separate runnable so that
 * beginLevel runs only after the rebuild has finished.
 */
package com.talvemex.tinyescape.game;

import com.badlogic.gdx.Gdx;

class NavigateTask implements Runnable {
    final PostConsentTask postConsentTask;

    NavigateTask(PostConsentTask postConsentTask) {
        this.postConsentTask = postConsentTask;
    }

    @Override
    public void run() {
        postConsentTask.callback.listener.screen.getRenderer().recreateBuffers();
        Gdx.app.postRunnable(new NavigateCompleteTask(this));
    }
}
