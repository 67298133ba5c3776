/*
 * Image widget that plays one named frame animation at a time. Animations come either from a JSON
 * "animation" array in load or from a single one built by setAnimation, and are keyed by name.
 * playAnimation stops the running one before restarting the new one, and hiding the widget stops
 * it.
 */
package com.talvemex.tinyescape.widget;


import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonValue;
import com.talvemex.tinyescape.game.FrameAnimation;

import java.util.HashMap;

public class AnimatedActor extends ImageWidget {
	/**
	 * Null until load or setAnimation fills it, so addAnimation and play need one of those first.
	 */
	private HashMap<String, FrameAnimation> animations;
	/**
	 * Running animation, or null when none has been found by name.
	 */
	private FrameAnimation current;
	public AnimatedActor() {
		this("", 0, 0, true, null, null);
	}
	public AnimatedActor(String name, float x, float y, boolean visible, String regionName, TextureAtlas atlas) {
		super(name, x, y, visible, regionName, atlas);
	}
	
	/**
	 * Animations are keyed by anim.name, so a repeated name replaces the earlier entry.
	 */
	public void addAnimation(TextureAtlas atlas, TweenManager tweenManager, JsonValue anim) {
		this.animations.put(anim.name, new FrameAnimation(this, atlas, tweenManager, anim));
	}
	
	public void load(JsonValue data, TextureAtlas atlas, TweenManager tweenManager) {
		super.loadTexture(data, atlas);
		JsonValue anims = data.get("animation");
		// data must contain an "animation" array; its size presizes the map.
		this.animations = new HashMap<String, FrameAnimation>(anims.size);
		for (int i = 0; i < anims.size; i++) {
			this.addAnimation(atlas, tweenManager, anims.get(i));
		}
		// An "idle" animation is expected. Without one, current stays null and showLastFrame
		// does nothing.
		this.play("idle");
	}
	public void play(String name) {
		playAnimation(name, false);
	}
	/**
	 * Replaces every earlier animation with this single one and starts it.
	 */
	public void setAnimation(String name, TextureAtlas atlas, TweenManager tweenManager, String[] frames, float[] lengths,
			float[] delays, boolean once, String next) {
		this.animations = new HashMap<String, FrameAnimation>(1);
		this.animations.put(name, new FrameAnimation(name, this, atlas, tweenManager, 
				frames, lengths, delays, once, next));
		this.play(name); // start it
	}
	/**
	 * Asking for the animation already playing does nothing unless force is true, which restarts
	 * it from the start. An unknown name stops the old animation and leaves current null.
	 */
	public void playAnimation(String name, boolean force) {
		if (this.current != null) {
			if (!force && this.current.name.equals(name)) {
				return;
			}
			this.current.stop();
		}
		this.current = this.animations.get(name);
		if (this.current != null) {
			this.current.restart();
		}
	}
	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		if (!isVisible && this.current != null) {
			this.current.stop(); // stop current animation
		}
	}
	public void showLastFrame() {
		if (this.current != null) {
			this.current.showLastFrame();
		}
	}
}
