/*
 * Builds the ending scene from the "scene3" data, with a snow effect and one scripted sequence
 * that needs no player input. Each resetAvatarPosition call places the avatar at tile (7, 4) and
 * runs that sequence: a fade, three walking steps upward, a dialog line, the high-five animation,
 * a turn and a glance, then the endgame screen. The balloon's drift is started once in the
 * constructor and does not depend on the sequence. While game.loading is set, every tween here is
 * pushed past its end as soon as it starts, so it finishes at once.
 */
package com.talvemex.tinyescape.controls.state;


import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.talvemex.tinyescape.game.DialogBox;
import com.talvemex.tinyescape.game.GameProgress;
import com.talvemex.tinyescape.game.GameScreen;
import com.talvemex.tinyescape.game.Inventory;
import com.talvemex.tinyescape.game.Player;
import com.talvemex.tinyescape.game.RenderPipeline;
import com.talvemex.tinyescape.game.Sounds;
import com.talvemex.tinyescape.game.TouchControls;
import com.talvemex.tinyescape.widget.AnimatedActor;
import com.talvemex.tinyescape.widget.SnowEffect;
import com.talvemex.tinyescape.widget.Widget;

public class RudolphHighfiveScene extends Scene {

	Widget snow;
	ActionSequence timeline;
	
	public RudolphHighfiveScene(final GameScreen game, 
			final TitleScreen world, 
			TextureAtlas assetAtlas, 
			final TweenManager tweenManager,
			final Sounds sceneState, 
			final DialogBox dialog,
			final Inventory inventory,  
			final Player player, 
			final GameProgress progress, 			 
			final TouchControls input) {
		super(game, world, tweenManager, sceneState, dialog, player, inventory, progress);
		
		// SnowEffect takes the place of the loaded entity named "snow", and update() advances it
		// each frame.
		load(progress.data.get("scene").get("scene3"), assetAtlas);
		snow = new SnowEffect(assetAtlas, 0f, 0f, 160, 140, 100);
		replaceEntity("snow", snow);
		
		// Every step is flagged false and nothing in the steps calls timeline.run(), so
		// resetAvatarPosition's run() is the only call here that starts the sequence.
		timeline = new ActionSequence(new ActionSequence.Step[] {
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {					
					world.fadeOutDefault();
				}
			}, 0.75f, false),
			
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {	
					progress.playSound("santa_walk");
					// The target is read from pixelY when the step fires, so the three walking
					// steps add up: +5, +4, +4 makes 13 pixels in all. While loading, the duration
					// is 0 and update() jumps past the end, so the avatar lands at once.
					Tween moveUp = Tween.to(player, 2, game.loading ? 0f : 0.25f);
					moveUp.target(player.pixelY + 5f);
					moveUp.start(tweenManager);
					if (game.loading) moveUp.update(moveUp.getFullDuration() + 1f);
				}
				
			}, 0.75f, false),
			
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {	
					progress.playSound("santa_walk");
					Tween moveUp = Tween.to(player, 2, game.loading ? 0f : 0.25f);
					moveUp.target(player.pixelY + 4f);
					moveUp.start(tweenManager);
					if (game.loading) moveUp.update(moveUp.getFullDuration() + 1f);
				}
				
			}, 0.75f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {	
					progress.playSound("santa_walk");
					Tween moveUp = Tween.to(player, 2, game.loading ? 0f : 0.25f);
					moveUp.target(player.pixelY + 4f);
					moveUp.start(tweenManager);
					if (game.loading) moveUp.update(moveUp.getFullDuration() + 1f);
				}
				
			}, 0.75f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					// Shows the "highfive" dialog line; the next step's dialog.reset() clears it.
					dialog.setAltText("highfive");
				}
				
			}, 1f, false),
			
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					dialog.reset();
				}
				
			}, 1f, false),
			
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					// The cast requires the "rudolph_end" entity to be an AnimatedActor; any other
					// widget type throws ClassCastException here.
					progress.playSound("highfive");
					((AnimatedActor)findEntity("rudolph_end")).play("highfive");
				}
				
			}, 0.25f, false),
			
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					player.turn(Player.Direction.DOWN);
					// Turning down is paired with a 3-pixel shift to the left.
					player.pixelX -= 3;
				}
				
			}, 0.25f, false),
			
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					// Lowers the eyes by one pixel; the next step raises them again, so the net
					// change is zero.
					player.eyeOffsetY--;
				}
			}, 1f, false),
			
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					player.eyeOffsetY++;
				}
			}, 1f, false),	
			
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					game.showEndgame();
				}
			}, 1f, false)		
		}, game, tweenManager);
		
		// Started in the constructor rather than in the timeline, so the balloon drifts once per
		// scene construction and not on each reset. It travels for 7 seconds at constant speed
		// toward the target pair (160, 190).
		Tween moveBalloon = Tween.to(findEntity("balloon"), 3, 7f);
		moveBalloon.ease(Linear.INOUT);
		moveBalloon.target(160f, 190f);
		moveBalloon.start(tweenManager);
		// getFullDuration() covers the whole tween, so adding 1 second makes sure the update lands
		// past its end.
		if (game.loading) moveBalloon.update(moveBalloon.getFullDuration() + 1f);
	}

	@Override
	public void update(float delta) {
		// Only the snow is advanced here; the tweens advance through tweenManager.
		snow.act(delta);
	}
	
	@Override
	public void render(Rectangle scissor,
			RenderPipeline pipeline, Sprite background) {

		final SpriteBatch batch = pipeline.batch;
		// The flush draws any sprites batched before this point without the scissor, so they are
		// not clipped by it.
		batch.flush();
		ScissorStack.pushScissors(scissor);
		
		Widget[] layer = entities[0];		
		for (int i = 0; i < layer.length; i++) {
			layer[i].draw(pipeline);		
		}
		// Layer 0 and the player are drawn before the background sprite, and layer 1 after it, so
		// the background covers the first group and sits under the second.
		player.draw(pipeline);
		
		background.draw(batch);
		
		layer = entities[1];		
		for (int i = 0; i < layer.length; i++) {
			layer[i].draw(pipeline);		
		}
		// The flush must come before popScissors, or the sprites batched in this method would be
		// drawn after the clip is removed.
		batch.flush();
		ScissorStack.popScissors();
	}
	
	@Override
	public void resetAvatarPosition() {
		super.resetAvatarPosition();
		player.eyeOffsetY = 0;
		// The pixel nudges come after setGridPosition, so they adjust the position it sets: 4
		// pixels right and 3 up the y axis.
		player.setGridPosition(7, 4);
		player.turn(Player.Direction.LEFT);
		player.pixelX += 4;
		player.pixelY += 3;
		// Rectangle.set takes x, y, width and height, so the bounds span x 0 to 160 and y 26 to
		// 140.
		title.bounds.set(0f, 26f, 160f, 114f);
		// Runs the ending sequence on every reset. The eye offset is zeroed first, so a reset
		// between the two eye steps does not leave the eyes shifted.
		timeline.run();
	}

}
