/*
 * Final step of the post-consent chain, posted by NavigateTask after the renderer buffers are
 * rebuilt; it starts the level with the stored consent answer.
 */
package com.talvemex.tinyescape.game;

class NavigateCompleteTask implements Runnable {
    final NavigateTask navigateTask;

    NavigateCompleteTask(NavigateTask navigateTask) {
        this.navigateTask = navigateTask;
    }

    @Override
    public void run() {
        PostConsentTask postConsentTask = navigateTask.postConsentTask;
        postConsentTask.callback.listener.screen.beginLevel(postConsentTask.accepted);
    }
}
