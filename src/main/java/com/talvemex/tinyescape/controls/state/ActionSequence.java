package com.talvemex.tinyescape.controls.state;


import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.talvemex.tinyescape.game.GameScreen;

public class ActionSequence {

    private GameScreen game;
    /**
     * Starts at -1 so the first run begins at step 0. Each later run resumes just after the step
     * that ended the previous batch.
     */
    private int index = -1;
    private Step[] steps;
    private TweenManager tweenManager;

    public ActionSequence(Step[] steps, GameScreen game, TweenManager tweenManager) {
        this.steps = steps;
        this.game = game;
        this.tweenManager = tweenManager;
    }

    public void run() {
        index++;
        Timeline seq = Timeline.createSequence();
        // Queues steps up to and including the first one with waitForEnd, and leaves index on that
        // step. If index is already past the end, an empty sequence is started.
        while (index < steps.length) {
            final Step step = steps[index];

            Tween action = Tween.call(step.action);
            action.delay(step.delay);
            seq.push(action);
            if (step.waitForEnd) break;
            index++;
        }
        seq.start(tweenManager);
        // Run the whole sequence at once while the game screen is still loading
        if (game.loading) {
            seq.update(seq.getFullDuration()+1);
        }
    }

    public static class Step {
         private boolean waitForEnd;
         private TweenCallback action;
         private float delay;

        public Step(TweenCallback action, float delay, boolean waitForEnd) {
            this.action = action;
            this.delay = delay;
            this.waitForEnd = waitForEnd;
        }
    }

}
