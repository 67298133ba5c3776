/*
 * Builds the opening scene and wires its tile listeners: the present pickup, the footprints
 * revealed along row 4, the bird that flies off at tile (7, 5), and the chimney interaction on
 * tile (7, 4). Most listeners clear their own field on first use, so each one fires once.
 * walkInTimeline moves the avatar right twice from column -1, and each move's end callback resumes
 * the sequence before input is restored. mainTimeline pauses at its steps flagged true until a
 * chimney use, a finished jump or the title intro calls run() again. It ends by handing control to
 * PresentStep, which fades the title screen in and then changes its state. Input is disabled
 * during scripted motion and enabled again wherever the player must act.
 */
package com.talvemex.tinyescape.controls.state;


import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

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
import com.talvemex.tinyescape.game.Settings;
import com.talvemex.tinyescape.game.Sounds;
import com.talvemex.tinyescape.game.TouchControls;
import com.talvemex.tinyescape.widget.AnimatedActor;
import com.talvemex.tinyescape.widget.SnowEffect;
import com.talvemex.tinyescape.widget.Widget;

/**
 * Opening Christmas scene, built from the "scene1" data. walkInTimeline plays the walk-in whenever
 * the avatar is reset. mainTimeline runs the chimney sequence, which starts when the present is
 * used on tile (7, 6).
 */
public class SantaChimneyScene extends Scene {

	Widget snow;
	ActionSequence mainTimeline;
	ActionSequence walkInTimeline;
	
	public SantaChimneyScene(final GameScreen game, 
			final TitleScreen world, 
			TextureAtlas assetAtlas, 
			final TweenManager tweenManager,
			final Sounds sceneState, 
			final DialogBox dialog,
			final Inventory inventory, 
			final Player avatar, 
			final GameProgress progress, 			 
			final TouchControls input) {
		super(game, world, tweenManager, sceneState, dialog, avatar, inventory, progress);
			
		// SnowEffect takes the place of the loaded entity named "snow", and update() advances it
		// each frame.
		load(progress.data.get("scene").get("scene1"), assetAtlas);		
		snow = new SnowEffect(assetAtlas, 0f, 0f, 160, 140, 100);
		replaceEntity("snow", snow);
		
		
		// The present can be collected only once. onUse clears this listener before it hides the
		// widget and adds the item.
		getTile(5, 3).facingRight = new Settings.Listener() {			
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("present");
				return true;
			};
			@Override
			public boolean onUse(Settings tile) {
				tile.facingRight = null;
				findEntity("present").setVisible(false);
				inventory.addItem("present", 2, 4, false, true);
				return true;
			};
		};
		
		getTile(4, 3).elevation = 8.0f;
		getTile(7, 5).elevation = 1.0f;
		
		// Each footstep listener clears itself on first arrival, so its footprint is revealed once
		// and stays visible.
		getTile(5, 4).facingRight = new Settings.Listener() {
			@Override
			public void onArrive(Settings tile) {
				tile.facingRight = null;
				findEntity("footstep6").setVisible(true);
			}
		};
		

		getTile(6, 4).facingRight = new Settings.Listener() {
			@Override
			public void onArrive(Settings tile) {
				tile.facingRight = null;
				findEntity("footstep7").setVisible(true);
			}
		};
		
		getTile(7, 4).facingRight = new Settings.Listener() {
			@Override
			public void onArrive(Settings tile) {
				tile.facingRight = null;
				findEntity("footstep8").setVisible(true);	
			}
		};
		
		
		// Fires on the first entry into tile (7, 5) and then clears itself, so the bird leaves
		// only once.
		getTile(7, 5).facingUp = new Settings.Listener() {
			@Override
			public void onEnter(Settings tile) {
				
				tile.facingUp = null;
				
				final AnimatedActor bird = (AnimatedActor) findEntity("bird");
				// Two 1-second tweens run in parallel after a 0.1-second delay, for 1.1 seconds in
				// all. The START trigger plays the "fly" animation, and the END trigger hides the
				// bird.
				Timeline flyAway = Timeline.createParallel();
				
				Tween approach = Tween.to(bird, 1, 1f);
				approach.target(32f);
				approach.ease(TweenEquations.easeNone);
				flyAway.push(approach);
				
				Tween moveUp = Tween.to(bird, 2, 1f);
				moveUp.target(144f);
				moveUp.ease(TweenEquations.easeNone);
				flyAway.push(moveUp);
				
				flyAway.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int eventId, BaseTween<?> source) {
						if (eventId == TweenCallback.START) bird.play("fly");
						else if (eventId == TweenCallback.END) bird.setVisible(false);
					}
				});
				flyAway.setCallbackTriggers(TweenCallback.START | TweenCallback.END);
				flyAway.delay(0.1f);
				flyAway.start(tweenManager);
				// While loading, the update jumps past the full 1.1 seconds, so both callbacks
				// fire and the bird ends up hidden at once. The sound below still plays in that
				// case.
				if (game.loading) flyAway.update(flyAway.getFullDuration() + 1f);
				
				progress.playSound("bird");
			}
		};			
		
		
		
		// Held in a final local so the anonymous step callbacks can capture it.
		final Widget present2 = findEntity("present2");
		
		// Every step flagged true arranges its own later mainTimeline.run() call, through a tile
		// listener, a finished action or world.playIntro. Steps flagged false schedule no such
		// call.
		mainTimeline = new ActionSequence(new ActionSequence.Step[] {
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					// Input stays disabled from here until the "stuck" step enables it again, so
					// the player cannot move during the lift. The lift raises the avatar 10 pixels
					// in 0.08 seconds.
					input.disableInput();
					present2.setVisible(true);
					Tween moveUp = Tween.to(avatar, 2, 0.08f);
					moveUp.target(avatar.pixelY + 10f);
					moveUp.start(tweenManager);
					if (game.loading) moveUp.update(moveUp.getFullDuration() + 1f);
				}
				
			}, 0.3f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					avatar.turn(Player.Direction.DOWN);
				}
				
			}, 0.25f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					dialog.setAltText("stuck");
					input.enableInput();
					// The first use of tile (7, 4) facing down reveals the chimney and continues
					// the sequence. The listener clears itself so it fires once.
					getTile(7, 4).facingDown = new Settings.Listener() {
						@Override
						public boolean onUse(Settings tile) {
							tile.facingDown = null;
							input.disableInput();
							findEntity("chimney").setVisible(true);
							mainTimeline.run();
							return true;
						}
					};
				}
				
			}, 0.25f, true),	
			new ActionSequence.Step(new TweenCallback() {
				// Each jump reads pixelY when the step fires. Starting at pixelY 50, the avatar
				// goes to 56, back to 50, and then, at the same time as present2, 2 pixels lower
				// to 48. The whole jump takes 0.24 seconds.
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					
					Timeline jumpUp = Timeline.createSequence();
					
					Tween moveUp = Tween.to(avatar, 2, 0.08f);
					moveUp.target(avatar.pixelY + 6f);
					jumpUp.push(moveUp);
					
					moveUp = Tween.to(avatar, 2, 0.08f);
					moveUp.target(avatar.pixelY);
					jumpUp.push(moveUp);
					
					Timeline moveOverChimney = Timeline.createParallel();
					
					Tween moveTowardsChimney = Tween.to(avatar, 2, 0.08f);
					moveTowardsChimney.target(avatar.pixelY - 2f);
					moveOverChimney.push(moveTowardsChimney);
					
					moveTowardsChimney = Tween.to(present2, 2, 0.08f);
					moveTowardsChimney.target(present2.y - 2f);
					moveOverChimney.push(moveTowardsChimney);
					
					jumpUp.push(moveOverChimney);					
					jumpUp.setCallbackTriggers(TweenCallback.COMPLETE);
					
					// Once the jump completes, input is enabled and a one-shot use listener is set
					// on tile (7, 4) facing down. Using that tile disables input and runs the next
					// step, so the player triggers each jump.
					jumpUp.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int eventId, BaseTween<?> source) {
							input.enableInput();
							getTile(7, 4).facingDown = new Settings.Listener() {
								@Override
								public boolean onUse(Settings tile) {
									tile.facingDown = null;
									input.disableInput();
									mainTimeline.run();
									return true;
								}
							};
						}
					});
					
					jumpUp.start(tweenManager);
					if (game.loading) jumpUp.update(jumpUp.getFullDuration() + 1f);
					
					progress.playSound("santa_jump");
				}
				
			}, 0f, true),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					
					Timeline jumpUp = Timeline.createSequence();
					
					Tween moveUp = Tween.to(avatar, 2, 0.08f);
					moveUp.target(avatar.pixelY + 6f);
					jumpUp.push(moveUp);
					
					moveUp = Tween.to(avatar, 2, 0.08f);
					moveUp.target(avatar.pixelY);
					jumpUp.push(moveUp);
					
					Timeline moveOverChimney = Timeline.createParallel();
					
					Tween moveTowardsChimney = Tween.to(avatar, 2, 0.08f);
					moveTowardsChimney.target(avatar.pixelY - 2f);
					moveOverChimney.push(moveTowardsChimney);
					
					moveTowardsChimney = Tween.to(present2, 2, 0.08f);
					moveTowardsChimney.target(present2.y - 2f);
					moveOverChimney.push(moveTowardsChimney);
					
					jumpUp.push(moveOverChimney);					
					jumpUp.setCallbackTriggers(TweenCallback.COMPLETE);
					jumpUp.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int eventId, BaseTween<?> source) {
							input.enableInput();
							getTile(7, 4).facingDown = new Settings.Listener() {
								@Override
								public boolean onUse(Settings tile) {
									tile.facingDown = null;
									input.disableInput();
									mainTimeline.run();
									return true;
								}
							};
						}
					});
					
					jumpUp.start(tweenManager);
					if (game.loading) jumpUp.update(jumpUp.getFullDuration() + 1f);
					
					progress.playSound("santa_jump");
				}
				
			}, 0f, true),	
			new ActionSequence.Step(new TweenCallback() {
				// The third jump drops present2 by 8 pixels after the hop, in sequence rather than
				// alongside it. It sets no completion callback and is flagged false, so the
				// sequence continues without player input. It also hides the controls, settings
				// and More panels.
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					
					Timeline jumpUp = Timeline.createSequence();
					
					Tween moveUp = Tween.to(avatar, 2, 0.08f);
					moveUp.target(avatar.pixelY + 6f);
					jumpUp.push(moveUp);
					
					moveUp = Tween.to(avatar, 2, 0.08f);
					moveUp.target(avatar.pixelY);
					jumpUp.push(moveUp);
					
					moveUp = Tween.to(present2, 2, 0.08f);
					moveUp.target(present2.y - 8f);
					jumpUp.push(moveUp);
					
					jumpUp.start(tweenManager);
					if (game.loading) jumpUp.update(jumpUp.getFullDuration() + 1f);
						
					progress.playSound("santa_jump");
					input.hideControls(true);
					input.hideSettings();
					input.hideMore();
				}
				
			}, 0f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					// Lowers the eyes by one pixel; the next step restores them.
					avatar.eyeOffsetY--;
				}
			}, 0.5f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					avatar.eyeOffsetY++;
				}
			}, 0.75f, false),
			
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					
					Tween moveDown = Tween.to(avatar, 2, 0.08f);
					// The fall of 17 pixels is measured from pixelY at the time this step fires.
					moveDown.target(avatar.pixelY - 17f);
					moveDown.start(tweenManager);
					if (game.loading) moveDown.update(moveDown.getFullDuration() + 1f);
					progress.playSound("santa_fall");
				}
				
			}, 0.5f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {					
					world.fadeInDefault();
				}
				
			}, 1f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {					
					// Holds the sequence until the title intro has played.
					world.playIntro(new TweenCallback() {
						@Override
						public void onEvent(int eventId, BaseTween<?> source) {					
							mainTimeline.run();
						}						
					});
				}
				
			}, 0.05f, true),
			new ActionSequence.Step(new PresentStep(SantaChimneyScene.this, world, input), 0f, false)
		}, game, tweenManager);
		
		// The listener clears itself first, so the chimney sequence can be started from here at
		// most once. It then removes the present and runs mainTimeline from its first step.
		getTile(7, 6).facingUp = new Settings.Listener() {
			@Override
			public boolean onUseItem(Settings tile, Inventory.Item item) {
				
				tile.facingUp = null;
				
				inventory.removeItem("present");
				mainTimeline.run();
				progress.playSound("present");
				return true;
			}
		};
		
		
		// Input is disabled in the first step and enabled again only in the last one, so the
		// player cannot interrupt the walk-in.
		walkInTimeline = new ActionSequence(new ActionSequence.Step[] {
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {					
					input.disableInput();
					world.fadeOutDefault();
				}
			}, 0f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					// The move's end callback calls run(), so the next step starts only after this
					// move finishes. This is what the step's true flag relies on.
					avatar.moveWithCallback(Player.Direction.RIGHT, false, new TweenCallback() {
					@Override
					public void onEvent(int eventId, BaseTween<?> source) {
						walkInTimeline.run();
						
					};
					});
					progress.playSound("santa_walk");
				}
			}, 0.75f, true),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {
					avatar.moveWithCallback(Player.Direction.RIGHT, false, new TweenCallback() {
					@Override
					public void onEvent(int eventId, BaseTween<?> source) {
						walkInTimeline.run();
						
					};
					});
					progress.playSound("santa_walk");
				}
			}, 0f, true),				
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int eventId, BaseTween<?> source) {					
					// Restores input, the listener and the More and Settings panels; the chimney
					// sequence hides the panels and stops input again.
					dialog.setAltText("intro");
					input.enableInput();
					input.startListener();
					input.showMore();
					input.showSettings();
				}
			}, 0f, false)
		}, game, tweenManager);
		
	}

	@Override
	public void update(float delta) {
		snow.act(delta);
	}
	
	/**
	 * The flush before pushScissors keeps earlier batched sprites unclipped, and the flush before
	 * popScissors makes sure everything drawn here is clipped. Layer 0 and the player are drawn
	 * under the background sprite, and layer 1 over it.
	 */
	@Override
	public void render(Rectangle scissor,
			RenderPipeline pipeline, Sprite background) {

		final SpriteBatch batch = pipeline.batch;
		batch.flush();
		ScissorStack.pushScissors(scissor);
		
		Widget[] layer = entities[0];		
		for (int i = 0; i < layer.length; i++) {
			layer[i].draw(pipeline);		
		}
		player.draw(pipeline);
		
		background.draw(batch);
		
		layer = entities[1];		
		for (int i = 0; i < layer.length; i++) {
			layer[i].draw(pipeline);		
		}
		batch.flush();
		ScissorStack.popScissors();
	}
	
	@Override
	public void resetAvatarPosition() {
		// The avatar starts at column -1, one tile left of column 0, facing right. The two walk-in
		// moves then bring it to column 1. The eye offset is zeroed so a reset between the eye
		// steps does not leave it shifted.
		super.resetAvatarPosition();
		player.eyeOffsetY = 0;
		player.setGridPosition(-1, 4);
		player.turn(Player.Direction.RIGHT);
		// Rectangle.set takes x, y, width and height, so the bounds span x 0 to 160 and y 26 to
		// 140.
		title.bounds.set(0f, 26f, 160f, 114f);
		walkInTimeline.run();
	}

}
