package com.talvemex.tinyescape.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * A panel drawn from its own framebuffer and clipped to its on-screen bounds. It scrolls
 * vertically, and vertical drags that start inside it feed the scroll.
 */
public class ShakySprite {

	private int width;
	private int height;
	private Sprite marker;
	private Sprite shadowSprite;
	public FrameBuffer buffer;
	private TextureRegion bufferRegion;
	public Sprite bufferSprite;
	private float left;
	private float bottom;
	private float alpha = 1f;
	private float scale = 1f;
	private float scroll;
	private float scrollSpeed = 0;
	private float lastY = 0;
	private boolean touched = false;
	private Rectangle hitBounds = new Rectangle();
	private Rectangle bounds = new Rectangle();
	private OrthographicCamera tmpCamera = new OrthographicCamera();
	private Matrix4 tmpProjection = new Matrix4();
	private int bufferHeight;

	public ShakySprite(int w, int h, float x, float y, RenderPipeline pipeline, TextureAtlas atlas) {
		marker = atlas.createSprite("solid");
		marker.setSize(5, 5);
		
		shadowSprite = atlas.createSprite("solid");
		shadowSprite.setAlpha(0.1f);
		
		setSize(w, h, pipeline);
		setPosition(x, y, pipeline);
	}
	
	public void drag(float x, float y) {
		if (touched) {
			float dif = y - lastY;
			
			// A 300-unit drag adds 0.2. Only the upper value is capped here; draw clamps scroll to
			// 0..1.
			scrollSpeed += dif / 1500f;
			
			if (scrollSpeed > 0.5f) scrollSpeed = 0.5f;
			
			lastY = y;
		}
	}
	
	public float getScale() {
		return scale;
	}
	
	public float getAlpha() {
		return alpha;
	}

	public void handleTouch(float x, float y) {
		// Resetting lastY keeps the first move from counting the distance since the previous
		// touch.
		lastY = y;
		touched = hitBounds.contains(x, y);
	}
	
	public void setScale(float newScale) {
		scale = newScale;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setAlpha(float newAlpha) {
		alpha = newAlpha;
		
		marker.setAlpha(newAlpha);
		// The shadow keeps a tenth of the panel's alpha.
		shadowSprite.setAlpha(0.1f * newAlpha);
		if (bufferSprite != null) bufferSprite.setAlpha(newAlpha);
	}
	
	public void updateBounds(RenderPipeline pipeline) {
		hitBounds.set(left, bottom, width, height);
		// bounds is the screen scissor rectangle from the current camera and batch transform, so
		// it needs recomputing after either changes.
		ScissorStack.calculateScissors(pipeline.camera, pipeline.batch.getTransformMatrix(), hitBounds, bounds);
		
		shadowSprite.setSize(5, height);
		shadowSprite.setPosition(left + width - 5, bottom);
	}

	public void setSize(int w, int h, RenderPipeline pipeline) {
		width = w;
		height = h;
		updateBounds(pipeline);
	}
	
	public void setPosition(float x, float y, RenderPipeline pipeline) {
		left = x;
		bottom = y;
		updateBounds(pipeline);
	}
	
	public void endBuffer(RenderPipeline pipeline) {
		pipeline.popBuffer();
		pipeline.batch.setProjectionMatrix(tmpProjection);
	}
	
	/**
	 * Pair with endBuffer, which pops the buffer and restores the saved projection. Needs
	 * resizeBuffer first.
	 */
	public void renderToBuffer(RenderPipeline pipeline) {
		SpriteBatch batch = pipeline.batch;

		tmpProjection.set(batch.getProjectionMatrix());
		
		pipeline.pushBuffer(buffer);
		batch.setProjectionMatrix(tmpCamera.combined);
	}
	
	public void draw(RenderPipeline pipeline) {
		SpriteBatch batch = pipeline.batch;
		
		// scrollSpeed decays by 10% each frame, so scroll eases to a stop.
		scroll += scrollSpeed;
		if (scroll < 0) {
			scroll = 0;
		} else if (scroll > 1f) {
			scroll = 1f;
		}
		scrollSpeed *= 0.9f; 
		
		// The 5x5 marker runs from the top edge at scroll 0 to the bottom at scroll 1. It is
		// updated even while hidden, so the motion continues.
		marker.setPosition(left + width - 5, bottom + (height - 5) * (1f - scroll));
		
		if (alpha == 0) {
			return;
		}
		
		// Clip everything below to the on-screen bounds; with none left on screen, nothing is drawn
		batch.flush();
		if (!ScissorStack.pushScissors(bounds)) return;
	
		// At scroll 0 the buffer's top meets the panel's top; at 1 the bottoms meet. With height
		// 100, bufferHeight 300 and scroll 0.5, the buffer is drawn 100 below the panel's y.
		bufferSprite.setPosition(left, bottom - (bufferHeight - height) * (1f - scroll));
		bufferSprite.draw(batch);
		
		shadowSprite.draw(batch);
		
		marker.draw(batch);
		
		
		// Flush so these sprites are drawn while the scissor is still active.
		batch.flush();
		
		ScissorStack.popScissors();
	}

	public void resizeBuffer(int w, int h) {
		bufferHeight = h;
		if (buffer != null) buffer.dispose();
		buffer = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);
		buffer.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		bufferRegion = new TextureRegion(buffer.getColorBufferTexture());
		bufferRegion.flip(false, true);
		// A new sprite starts fully opaque, so the alpha set earlier has to be set again.
		bufferSprite = new Sprite(bufferRegion);
		bufferSprite.setAlpha(alpha);
		
		// One unit per buffer pixel.
		tmpCamera.setToOrtho(false, w, h);
		tmpCamera.position.x = w * 0.5f;
		tmpCamera.position.y = h * 0.5f;
		tmpCamera.update();
	}
	
	public void disposeBuffer() {
		if (buffer != null) buffer.dispose();
	}
	
}
