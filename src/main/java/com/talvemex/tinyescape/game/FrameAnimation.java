/*
 * Plays a frame-by-frame animation on an AnimatedActor by chaining one-shot tween calls. Each call
 * shows the next atlas frame and schedules the following one. Delays are in milliseconds. A
 * non-looping run that reaches its last frame can pause for a random time and then either restart
 * or switch to a named next animation. The playing flag gates every pending callback, so stop
 * takes effect when the next one fires.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;
import com.talvemex.tinyescape.widget.AnimatedActor;

public class FrameAnimation {

    private AnimatedActor sprite;
    private TweenManager tweenManager;
    private TextureRegion[] frames;

    private int frameCount;
    private int frameIndex = 0;

    private float[] frameDelays;
    private float[] randomDelays;
    private TweenCallback onFrameEnd;
    private TweenCallback onAnimationEnd;

    private boolean playing = false;
    public String name;

    public FrameAnimation(AnimatedActor sprite, TextureAtlas atlas, TweenManager tweenManager, JsonValue config) {
        // Reads the texture names, the optional delay and random arrays, loop (default true) and
        // next (default none) from the config.
        this(config.name, sprite, atlas, tweenManager,
                config.get("texture").asStringArray(),
                config.has("delay") ? config.get("delay").asFloatArray() : null,
                config.has("random") ? config.get("random").asFloatArray() : null,
                config.getBoolean("loop", true), config.getString("next", null));
    }

    public FrameAnimation(String name, AnimatedActor sprite, TextureAtlas atlas, TweenManager tweenManager,
                          String[] frameNames, float[] frameDelays, float[] randomDelays,
                          final boolean loop, final String nextAnimation) {
        this.frameCount = frameNames.length;
        this.name = name;
        this.tweenManager = tweenManager;
        this.frameDelays = frameDelays;
        this.randomDelays = randomDelays;
        this.sprite = sprite;
        this.frames = new TextureRegion[frameCount];
        // Missing regions stay null and hide the sprite while that frame is current.
        for(int i = 0; i < frameCount; i++)
            frames[i] = atlas.findRegion(frameNames[i]);

        onFrameEnd = new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                // A tween queued before stop still fires here, but does nothing.
                if (!playing) return;
                frameIndex++;
                if (frameIndex > frameCount - 1) {
                    if (!loop) {
                        // Steps back to stay on the last frame; with no random pause and no next
                        // animation, nothing more is scheduled and the frame holds.
                        frameIndex--;
                        if ((randomDelays != null && randomDelays.length > 0) || nextAnimation != null)
                            scheduleRandomDelay();
                    } else {
                        frameIndex = 0;
                        scheduleNextFrame();
                    }
                } else scheduleNextFrame();
                if (frames[frameIndex] != null) {
                    sprite.setRegion(frames[frameIndex]);
                    sprite.visible = true;
                } else sprite.visible = false;
            }
        };

        onAnimationEnd = new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                if (!playing) return;
                playing = false;
                if (nextAnimation != null) sprite.play(nextAnimation);
                else restart();
            }
        };
    }

    private void scheduleNextFrame() {
        // frameDelays[i] is how long frame i stays on screen: {100, 250} shows frame 0 for 0.1 s
        // and frame 1 for 0.25 s. Without the array, every delay is zero.
        float delay = frameDelays != null ? frameDelays[frameIndex] / 1000f : 0f;
        Tween.call(onFrameEnd).delay(delay).start(tweenManager);
    }

    private void scheduleRandomDelay() {
        float delay = 0f;
        // The first two entries are passed to GameUtils.randomFloat, and the result is converted
        // from ms to seconds.
        if(randomDelays != null)
            delay = GameUtils.randomFloat(randomDelays[0], randomDelays[1]) / 1000f;
        Tween.call(onAnimationEnd).delay(delay).start(tweenManager);
    }

    public void showLastFrame() {
        // Stops first so queued frame callbacks cannot move the sprite off the last frame.
        stop();
        frameIndex = frameCount - 1;
        if(frames[frameIndex] != null) {
            sprite.setRegion(frames[frameIndex]);
            sprite.visible = true;
        } else sprite.visible = false;
    }

    public void restart() {
        frameIndex = 0;
        start();
    }

    /**
     * Resumes from the current frameIndex rather than frame 0; restart resets the index first.
     */
    public void start() {
        playing = true;
        sprite.setRegion(frames[frameIndex]);
        scheduleNextFrame();
    }

    public void stop() {
        playing = false;
    }
}
