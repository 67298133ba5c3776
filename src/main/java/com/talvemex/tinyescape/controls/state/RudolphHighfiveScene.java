package com.talvemex.tinyescape.controls.state;

import c.a.i;

import com.badlogic.gdx.graphics.g2d.l;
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

/**
 * Closing scene, built from the "scene3" data. Its timeline replays on every avatar reset.
 */
public class RudolphHighfiveScene extends Scene {

	Widget snow;
	ActionSequence timeline;
	
	public RudolphHighfiveScene(final GameScreen context, 
			final TitleScreen controls, 
			l assetAtlas, 
			final i actions,
			final Sounds sounds, 
			final DialogBox dialog,
			final Inventory inventory,  
			final Player player, 
			final GameProgress progress, 			 
			final TouchControls input) {
		super(context, controls, actions, sounds, dialog, player, inventory, progress);
		
		load(progress.data.a("scene").a("scene3"), assetAtlas);
		snow = new SnowEffect(assetAtlas, 0f, 0f, 160, 140, 100);
		replaceEntity("snow", snow);
		
		timeline = new ActionSequence(new ActionSequence.Step[] {
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {					
					controls.fadeOutDefault();
				}
			}, 0.75f, false),
			
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {	
					progress.playSound("santa_walk");
					// While loading, the duration is 0 and the action is also advanced, so the
					// climb completes at once.
					c.a.d_2 moveUp = c.a.d_2.c(player, 2, context.loading ? 0f : 0.25f);
					// The three climbing steps raise the avatar 5 + 4 + 4 = 13 px in total. Each
					// offset is relative to the pixelY read when its step runs.
					moveUp.d(player.pixelY + 5f);
					moveUp.a(actions);
					if (context.loading) moveUp.c(moveUp.g() + 1f);
				}
				
			}, 0.75f, false),
			
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {	
					progress.playSound("santa_walk");
					c.a.d_2 moveUp = c.a.d_2.c(player, 2, context.loading ? 0f : 0.25f);
					moveUp.d(player.pixelY + 4f);
					moveUp.a(actions);
					if (context.loading) moveUp.c(moveUp.g() + 1f);
				}
				
			}, 0.75f, false),
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {	
					progress.playSound("santa_walk");
					c.a.d_2 moveUp = c.a.d_2.c(player, 2, context.loading ? 0f : 0.25f);
					moveUp.d(player.pixelY + 4f);
					moveUp.a(actions);
					if (context.loading) moveUp.c(moveUp.g() + 1f);
				}
				
			}, 0.75f, false),
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {
					dialog.setAltText("highfive");
				}
				
			}, 1f, false),
			
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {
					// Clears the high-five line one second after it is shown.
					dialog.reset();
				}
				
			}, 1f, false),
			
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {
					progress.playSound("highfive");
					((AnimatedActor)findEntity("rudolph_end")).play("highfive");
				}
				
			}, 0.25f, false),
			
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {
					player.canMove(Player.Direction.DOWN);
					// Takes 3 px back from the 4 px nudge in resetAvatarPosition, leaving 1 px
					// right of the grid position.
					player.pixelX -= 3;
				}
				
			}, 0.25f, false),
			
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {
					// Paired with the increment in the next step for a one-pixel dip with a net
					// change of zero.
					player.bodyOffsetY--;
				}
			}, 1f, false),
			
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {
					player.bodyOffsetY++;
				}
			}, 1f, false),	
			
			new ActionSequence.Step(new c.a.f() {
				@Override
				public void a(int eventId, c.a.a_2<?> source) {
					context.showFlash();
				}
			}, 1f, false)		
		}, context, actions);
		
		// Started once here, not in the timeline, so a reset does not restart the balloon.
		c.a.d_2 moveBalloon = c.a.d_2.c(findEntity("balloon"), 3, 7f);
		moveBalloon.a(c.a.l.g.a);
		moveBalloon.a(160f, 190f);
		moveBalloon.a(actions);
		if (context.loading) moveBalloon.c(moveBalloon.g() + 1f);
	}

	@Override
	public void update(float delta) {
		snow.act(delta);
	}
	
	@Override
	public void render(com.badlogic.gdx.math.j spriteCam,
			RenderPipeline pipeline, com.badlogic.gdx.graphics.g2d.j effectsCam) {

		final com.badlogic.gdx.graphics.g2d.k g = pipeline.batch;
		g.d();
		d.a.a.u.a.b.d_2.b(spriteCam);
		
		Widget[] block = entities[0];		
		for (int i = 0; i < block.length; i++) {
			block[i].draw(pipeline);		
		}
		player.draw(pipeline);
		
		effectsCam.a(g);
		
		block = entities[1];		
		for (int i = 0; i < block.length; i++) {
			block[i].draw(pipeline);		
		}
		g.d();
		d.a.a.u.a.b.d_2.a();
	}
	
	@Override
	public void resetAvatarPosition() {
		super.resetAvatarPosition();
		player.bodyOffsetY = 0;
		player.setGridPosition(7, 4);
		player.canMove(Player.Direction.LEFT);
		// Nudges the avatar 4 px right and 3 px up from grid cell (7, 4). The timeline's climb and
		// the 3 px shift build on this offset.
		player.pixelX += 4;
		player.pixelY += 3;
		title.bounds.a(0f, 26f, 160f, 114f);
		timeline.run();
	}

}
