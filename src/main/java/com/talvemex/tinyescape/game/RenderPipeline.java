/*
 * Manages a sprite batch, cameras and offscreen framebuffers for a 160-unit-wide game view. Render
 * targets nest through a stack, where pushing suspends the current buffer and popping resumes it.
 * Before each target switch the batch is flushed, so pending draws land in the right buffer.
 * Callers also get a two-pass blur, save/restore of the batch transform, and a camera shake driven
 * by tweens.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;

import java.util.Stack;

public class RenderPipeline {

	private GameScreen game;
	private TweenManager tweenManager;
	
	public OrthographicCamera camera, smallCamera, sceneCamera;
	public SpriteBatch batch;

	/**
	 * The top entry is the current render target; with the stack empty, drawing goes to the
	 * screen.
	 */
	public Stack<FrameBuffer> bufferStack;

	private Affine2 tmpAffine;
	/**
	 * Only one saved transform is kept, so a second applyTransform before restoreTransform
	 * overwrites the first saved matrix.
	 */
	private Matrix4 previousTransform, transformMatrix;
	
	public FrameBuffer sceneBuffer, effectBuffer, maskBuffer, glowBuffer, smallBuffer;
	public TextureRegion sceneRegion, blurRegion, maskRegion, glowRegion, smallRegion;
	
	public RenderPipeline(GameScreen game, TweenManager tweenManager) {
		this.game = game;
		this.tweenManager = tweenManager;

		batch = new SpriteBatch();
		camera = new OrthographicCamera();
		smallCamera = new OrthographicCamera();
		sceneCamera = new OrthographicCamera();
		
		bufferStack = new Stack<FrameBuffer>();
		
		tmpAffine = new Affine2();
		
		previousTransform = new Matrix4();
		transformMatrix = new Matrix4();
		
		// The 160x160 view centred at (80, 80) matches the 160x160 mask, glow and small buffers
		// one unit per pixel.
		smallCamera.setToOrtho(false, 160, 160);
		smallCamera.position.y = 80;
		smallCamera.position.x = 80;
		smallCamera.update();
	}
	
	public void recreateBuffers() {
		bufferStack.empty();

		int sw = Gdx.graphics.getWidth();
		int sh = Gdx.graphics.getHeight();
		
		// The mask buffer
		if (maskBuffer != null) maskBuffer.dispose();
		// Nearest filtering keeps pixels hard-edged when these low-resolution buffers are scaled
		// up. Each region is flipped vertically because framebuffer textures are stored upside
		// down relative to libGDX texture coordinates.
		maskBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 160, 160, false);
		maskBuffer.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		maskRegion = new TextureRegion(maskBuffer.getColorBufferTexture());
		maskRegion.flip(false, true);
		
		// The glow buffer
		if (glowBuffer != null) glowBuffer.dispose();
		glowBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 160, 160, false);
		glowBuffer.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		glowRegion = new TextureRegion(glowBuffer.getColorBufferTexture());
		glowRegion.flip(false, true);
		
		// The small buffer
		if (smallBuffer != null) smallBuffer.dispose();
		smallBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 160, 160, false);
		smallBuffer.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		smallRegion = new TextureRegion(smallBuffer.getColorBufferTexture());
		smallRegion.flip(false, true);
		
		// The scene buffer
		if (sceneBuffer != null) sceneBuffer.dispose();
		// The scene and effect buffers follow the window size, so this must be called again after
		// a resize.
		sceneBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, sw, sh, false);
		sceneBuffer.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		sceneRegion = new TextureRegion(sceneBuffer.getColorBufferTexture());
		sceneRegion.flip(false, true);
		
		// The blur buffer
		if (effectBuffer != null) effectBuffer.dispose();
		effectBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, sw, sh, false);
		effectBuffer.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		blurRegion = new TextureRegion(effectBuffer.getColorBufferTexture());
		blurRegion.flip(false, true);
	}
	
	public void blur(float strength) {
		// The scene buffer must be on top here; popping it ends it, so its texture can be read as
		// sceneRegion.
		popBuffer();
		
		ShaderProgram shader = game.getProgress().assets.get("gfx/blur.frag", ShaderProgram.class);
		
		pushBuffer(effectBuffer);
		batch.setProjectionMatrix(sceneCamera.combined);
		batch.setShader(shader);
		shader.setUniformf("u_resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		shader.setUniformf("u_strength", strength);
		
		// The blur runs in two passes. The first pass blurs the scene horizontally into the effect
		// buffer.
		shader.setUniformf("u_dir", 1f, 0);
		batch.draw(sceneRegion, 0, 0);
		// This pop flushes the horizontal draw before u_dir changes. The vertical pass then draws
		// into whichever target is now on top, or the screen.
		popBuffer();
		batch.setProjectionMatrix(sceneCamera.combined);
		batch.setShader(shader);
		shader.setUniformf("u_dir", 0, 1f);
		batch.draw(blurRegion, 0, 0);
		batch.setShader(null);
	}
	
	public void applyTransform(float x, float y, float degrees, float scaleX, float scaleY, float originX, float originY) {
		previousTransform.set(batch.getTransformMatrix());
		
		batch.flush();
		
		// Rotation and scale are applied around (originX, originY)
		tmpAffine.setToTrnRotScl(x + originX, y + originY, degrees, scaleX, scaleY);
		if (originX != 0 || originY != 0) tmpAffine.translate(-originX, -originY);
		
		transformMatrix.set(tmpAffine);
		batch.setTransformMatrix(transformMatrix);
	}
	
	public void shake(int count, float strength) {
		// Tween types 1 and 2 move the camera along x and y
		Timeline shakeX = Timeline.createParallel();
		Timeline shakeY = Timeline.createParallel();
		for(int i = 0; i < count; i++) {
			// f falls linearly so later offsets are smaller. With count 5, f is 1, 0.75, 0.5, 0.25
			// and 0.
			float f = 1f - i / (count - 1f);
			Tween t3 = Tween.to(camera, 1, GameUtils.randomFloat(0.01f, 0.1f));
			t3.target(GameUtils.randomFloat(-strength, strength) * f + 80f);
			shakeX.push(t3);
			
			Tween t4 = Tween.to(camera, 2, GameUtils.randomFloat(0.01f, 0.1f));
			t4.target(GameUtils.randomFloat(-strength, strength) * f + 92f);
			shakeY.push(t4);
		}
		// The last tweens return the camera to (80, 92), the centre set by updateViewSize.
		Tween t3 = Tween.to(camera, 1, GameUtils.randomFloat(0.01f, 0.1f));
		t3.target(80f);
		shakeX.push(t3);
		
		Tween t4 = Tween.to(camera, 2, GameUtils.randomFloat(0.01f, 0.1f));
		t4.target(92f);
		shakeY.push(t4);
		
		shakeX.start(tweenManager);
		shakeY.start(tweenManager);
		
		// While loading, both timelines are advanced past their full length so the shake completes
		// at once.
		if (game.loading) {
			shakeX.update(shakeX.getFullDuration() + 1f);
			shakeY.update(shakeY.getFullDuration() + 1f);
		}
	}
	
	public void updateViewSize(int w, int h) {
		// The 160x184 play area is fitted to 95% of the window, with scale capped at 10. For
		// 800x600, 4.75 and 3.10 give a scale of 3.10 and a zoom of about 0.32.
		camera.zoom = 1f / Math.min(10f, Math.min(w * 0.95f / 160f, 0.95f * h / 184f));
		camera.setToOrtho(false, w, h);
		camera.position.x = 80;
		camera.position.y = 92;
		camera.update();
		
		// sceneCamera maps one unit to one pixel, for drawing the screen-sized buffers.
		sceneCamera.setToOrtho(false, w, h);
		sceneCamera.position.x = w * 0.5f;
		sceneCamera.position.y = h * 0.5f;
		sceneCamera.update();
	}

	public void pushBuffer(FrameBuffer buffer) {
		pushBuffer(buffer, 0, 0, 0, 0);
	}
	
	public void pushBuffer(FrameBuffer buffer, float r, float g, float b, float a) {
		// Flushing first sends queued sprites to the old target before it is ended. The new buffer
		// is then cleared, to transparent black by default.
		batch.flush();
		
		if (!bufferStack.isEmpty()) bufferStack.peek().end();
		bufferStack.push(buffer).begin();
		
		Gdx.gl.glClearColor(r, g, b, a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
	
	public void pushSceneBuffer() {
		pushBuffer(sceneBuffer);
	}
	
	public void popBuffer() {
		batch.flush();
		// Popping an empty stack throws EmptyStackException.
		bufferStack.pop().end();
		if (!bufferStack.isEmpty()) bufferStack.peek().begin();
	}
	
	public void disposeBuffers() {
		// The batch is disposed too, so the pipeline cannot draw after this call.
		batch.dispose();
		
		if (sceneBuffer != null) sceneBuffer.dispose();
		if (effectBuffer != null) effectBuffer.dispose();
		if (maskBuffer != null) maskBuffer.dispose();
		if (glowBuffer != null) glowBuffer.dispose();
		if (smallBuffer != null) smallBuffer.dispose();
	}
	
	public void restoreTransform() {
		// The flush keeps draws made under the applied transform from being rendered with the
		// restored one.
		batch.flush();
		batch.setTransformMatrix(previousTransform);
	}
	
}
