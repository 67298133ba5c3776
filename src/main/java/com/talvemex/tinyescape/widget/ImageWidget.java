package com.talvemex.tinyescape.widget;

import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.utils.r;
import com.talvemex.tinyescape.game.RenderPipeline;

import d.a.a.s.b_2;

/**
 * Display a simple image from the texture atlas.
 */
public class ImageWidget extends Widget {
	public j image;

	public ImageWidget() {
		this("", 0, 0, true, null, null);
	}

	/**
	 * With a null region name, image stays null. The getters then return defaults and the setters
	 * and draws do nothing.
	 */
	public ImageWidget(String name, float x, float y, boolean visible, String textureRegion, l atlas) {
		super(name, x, y, visible);

		if (textureRegion != null) {
			image = atlas.a(textureRegion);
		}
	}

	public void loadTexture(r data, l atlas) {
		super.load(data);

		// Unlike id, visible and position, the texture key is read without checking that it
		// exists.
		image = atlas.a(data.e("texture"));

		if (data.f("color")) {
			if (image != null) {
				// The first four color values are used in order, and a color is applied only when
				// an image was found.
				float[] color = data.a("color").h();
				setColor(new b_2(color[0], color[1], color[2], color[3]));
			}
		}
	}

	public void setColor(b_2 color) {
		if (image != null) {
			image.a(color);
		}
	}

	public void setAlpha(float alpha) {
		if (image != null) {
			image.a(alpha);
		}
	}

	public float getAlpha() {
		if (image != null) {
			return image.g().d;
		}

		return 0;
	}

	public void setScale(float scale) {
		if (image != null) {
			image.b(scale);
		}
	}

	public float getScale() {
		if (image != null) {
			return image.k();
		}

		return 1;
	}

	public float getWidth() {
		if (image != null) {
			return image.m();
		}

		return 0;
	}
	
	public float getHeight() {
		if (image != null) {
			return image.h();
		}

		return 0;
	}

	public void draw(m batch) {
		if (image == null) {
			return;
		}

		image.a(batch);
		image.f(batch.b(), batch.a());
	}

	public void draw(RenderPipeline pipeline) {
		if (!visible || image == null) {
			return;
		}

		image.d(x, y);
		image.a(pipeline.batch);
	}
}
