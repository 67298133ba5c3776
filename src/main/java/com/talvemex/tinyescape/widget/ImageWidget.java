/*
 * Wraps one optional atlas sprite as a widget; every getter and setter passes through to that
 * sprite. When no sprite exists, the getters return fixed defaults and the other methods do
 * nothing. The widget's x and y are copied onto the sprite on each draw.
 */
package com.talvemex.tinyescape.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;
import com.talvemex.tinyescape.game.RenderPipeline;


/**
 * Display a simple image from the texture atlas.
 */
public class ImageWidget extends Widget {
	public Sprite image;

	/**
	 * Creates an invisible-by-content widget: empty name, origin position, visible, but with no
	 * image.
	 */
	public ImageWidget() {
		this("", 0, 0, true, null, null);
	}

	/**
	 * With a null region name, image stays null. The getters then return defaults and the setters
	 * and draws do nothing.
	 */
	public ImageWidget(String name, float x, float y, boolean visible, String regionName, TextureAtlas atlas) {
		super(name, x, y, visible);

		if (regionName != null) {
			image = atlas.createSprite(regionName);
		}
	}

	/**
	 * Applies id, visibility and position first, then builds the sprite from the "texture" key;
	 * "color" is read as RGBA floats and is used only when a sprite was created.
	 */
	public void loadTexture(JsonValue data, TextureAtlas atlas) {
		super.load(data);

		image = atlas.createSprite(data.getString("texture"));

		if (data.has("color")) {
			if (image != null) {
				float[] color = data.get("color").asFloatArray();
				setColor(new Color(color[0], color[1], color[2], color[3]));
			}
		}
	}

	public void setColor(Color color) {
		if (image != null) {
			image.setColor(color);
		}
	}

	public void setAlpha(float alpha) {
		if (image != null) {
			image.setAlpha(alpha);
		}
	}

	public float getAlpha() {
		if (image != null) {
			return image.getColor().a;
		}

		return 0;
	}

	public void setScale(float scale) {
		if (image != null) {
			image.setScale(scale);
		}
	}

	public float getScale() {
		if (image != null) {
			// Reports only the X scale; setScale sets both axes alike.
			return image.getScaleX();
		}

		return 1;
	}

	public float getWidth() {
		if (image != null) {
			return image.getWidth();
		}

		return 0;
	}
	
	public float getHeight() {
		if (image != null) {
			return image.getHeight();
		}

		return 0;
	}

	/**
	 * Besides swapping the region, this resizes the sprite to the region's pixel size, so regions
	 * of different sizes keep their own proportions.
	 */
	public void setRegion(TextureRegion region) {
		if (image == null) {
			return;
		}

		image.setRegion(region);
		image.setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	public void draw(RenderPipeline pipeline) {
		if (!visible || image == null) {
			return;
		}

		// Position is copied on every draw, so changes to x and y take effect without touching the
		// sprite.
		image.setPosition(x, y);
		image.draw(pipeline.batch);
	}
}
