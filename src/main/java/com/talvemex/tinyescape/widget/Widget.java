/*
 * Holds the name, position and visibility shared by every widget, with no-op or default hooks for
 * acting, drawing, alpha, scale and size that subclasses override. load() fills the shared fields
 * from JSON.
 */
package com.talvemex.tinyescape.widget;

import com.badlogic.gdx.utils.JsonValue;
import com.talvemex.tinyescape.game.RenderPipeline;

/**
 * Common widget super class.
 */
public class Widget {
	public boolean visible;
	public float x, y;

	public String name;

	public Widget() {
		this("", 0, 0, true);
	}

	public Widget(String name, float x, float y, boolean visible) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.visible = visible;
	}

	/**
	 * Load the id, visibility and position from the given data
	 */
	public void load(JsonValue data) {
		if (data.has("id")) {
			name = data.getString("id");
		}

		if (data.has("visible")) {
			visible = data.getBoolean("visible");
		}

		if (data.has("position")) {
			float[] position = data.get("position").asFloatArray();
			x = position[0];
			y = position[1];
		}
	}

	/**
	 * The defaults do nothing: alpha and scale report 1 and size reports 0 until a subclass
	 * overrides them.
	 */
	public void reset() {

	}

	public void act(float delta) {

	}

	public void draw(RenderPipeline pipeline) {

	}

	public void setAlpha(float alpha) {

	}

	public float getAlpha() {
		return 1;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setScale(float scale) {

	}

	public float getScale() {
		return 1;
	}

	public float getWidth() {
		return 0;
	}

	public float getHeight() {
		return 0;
	}
}
