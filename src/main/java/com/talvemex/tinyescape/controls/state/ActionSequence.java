package com.talvemex.tinyescape.controls.state;

import c.a.i;

import com.talvemex.tinyescape.game.GameScreen;

public class ActionSequence {

    private GameScreen state;
    /**
     * Starts at -1 so the first run begins at step 0. Each later run resumes just after the step
     * that ended the previous batch.
     */
    private int index = -1;
    private Step[] steps;
    private i onComplete;

    public ActionSequence(Step[] steps, GameScreen state, i onComplete) {
        this.steps = steps;
        this.state = state;
        this.onComplete = onComplete;
    }

    public void run() {
        index++;
        c.a.c_2 seq = c.a.c_2.p();
        // Queues steps up to and including the first one with waitForEnd, and leaves index on that
        // step. If index is already past the end, only onComplete is queued.
        while (index < steps.length) {
            final Step step = steps[index];

            c.a.a_2 action = c.a.d_2.b(step.action);
            action.a(step.delay);
            seq.a((c.a.d_2) action);
            if (step.waitForEnd) break;
            index++;
        }
        seq.a(onComplete);
        // Shift the sequence by one while the game screen is still loading
        if (state.loading) {
            seq.c(seq.g()+1);
        }
    }

    public static class Step {
         private boolean waitForEnd;
         private c.a.f action;
         private float delay;

        public Step(c.a.f action, float delay, boolean waitForEnd) {
            this.action = action;
            this.delay = delay;
            this.waitForEnd = waitForEnd;
        }
    }

}
