package com.talvemex.tinyescape.game;

class ConsentCallback implements GameUtils.BooleanCallback {
    final ContinueListener listener;

    ConsentCallback(ContinueListener listener) {
        this.listener = listener;
    }

    /**
     * This hands the result to PostConsentTask instead of acting on it directly.
     */
    @Override
    public void onResult(boolean accepted) {
        d.a.a.i.a.a(new PostConsentTask(this, accepted));
    }
}
