package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvemex.tinyescape.controls.state.TitleScreen;
import com.talvemex.tinyescape.widget.AnimatedActor;

/**
 * Position is a grid cell from 0 to 9 on each axis. Pixel position is the cell times 16, plus tile
 * elevation on Y during moves.
 */
public class Player{

	public int gridX = 0;
	public int gridY = 0;

	private Settings previousTile;
	private Settings currentTile;
	private TouchControls controls;
	private TweenManager tweenManager;
	private GameScreen game;

	private int eyeOffsetX = 0;
	public int eyeOffsetY = 0;


	private boolean inputStopped = false;

	public float pixelX = 0;
	public float pixelY = 0;

	private int offsetX = 0;
	private int offsetY = 0;



	private AnimatedActor eyes;
	private DirectionalFrames currentFrames;

	private Sprite frame;
	private TitleScreen world;

	public Direction facing = Direction.DOWN;

	private TweenCallback moveComplete;
	private DirectionalFrames[] frames;

	/**
	 * Instantiates a new Player.
	 *
	 * @param game the game
	 * @param atlas the atlas holding the player and eye sprites
	 * @param tweenManager the tween manager that runs the movement tweens
	 */
	public Player(GameScreen game, TextureAtlas atlas, TweenManager tweenManager){
		this.game = game;
		this.tweenManager = tweenManager;

		// Runs when a move tween ends. The grid step is committed first, so the handlers see the
		// new cell. Leaving handlers get onLeaveEnd and entered ones get onArrive, then input is
		// re-enabled if this move disabled it.
		moveComplete = new TweenCallback() {
			public void onEvent(int type, BaseTween<?> tween) {
				// commit the grid step in the facing direction
				switch (facing) {
					case LEFT:
						gridX--;
						break;
					case RIGHT:
						gridX++;
						break;
					case UP:
						gridY++;
						break;
					case DOWN:
						gridY--;
						break;
				}
				if (previousTile != null) {
					Settings previous = previousTile;
					if (previous.facingRight != null) {
						previous.facingRight.onLeaveEnd(previous);
					}
					if (previous.facingLeft != null) {
						previous.facingLeft.onLeaveEnd(previous);
					}
					if(previous.facingDown != null){
						previous.facingDown.onLeaveEnd(previous);
					}
					if(previous.facingUp != null){
						previous.facingUp.onLeaveEnd(previous);
					}

				}
				Settings current = currentTile;
				if (current.facingRight != null) {
					current.facingRight.onArrive(current);
				}
				if (current.facingLeft != null) {
					current.facingLeft.onArrive(current);
				}
				if(current.facingDown != null){
					current.facingDown.onArrive(current);
				}
				if(current.facingUp != null){
					current.facingUp.onArrive(current);
				}
				if (inputStopped) {
					controls.enableInput();
					inputStopped = false;
				}
				TweenCallback nextCallback = (TweenCallback)tween.getUserData();
				if(nextCallback != null) {
					BaseTween cb = Tween.call(nextCallback);
					cb.start(tweenManager);
					cb.update(1);
				}
			}
		};
		eyes = new AnimatedActor("eyes", 0, 0, true, "eyes_1", atlas);
		eyes.setAnimation("idle", atlas, tweenManager, new String[]{"eyes_1", "eyes_2", null, "eyes_2", "eyes_1"}, new float[]{50, 50, 50, 50, 50}, new float[]{500, 5000}, false, null);
		this.frames = new DirectionalFrames[2];
		frames[0] = new DirectionalFrames(atlas.createSprite("player_left"), atlas.createSprite("player_right"), atlas.createSprite("player_back"), atlas.createSprite("player_front"));
		currentFrames = frames[1];

		// Forces setFacing so frame is set before the first draw, even though facing is
		// already DOWN.
		selectFrameSet(0);


	}

	/**
	 * index must name a filled entry; the current facing is reapplied with the new frames.
	 */
	public void selectFrameSet(int index){
		currentFrames = frames[index];
		setFacing(facing, true);
	}

	public void setOffset (int x,int y){
		this.offsetX = x;
		this.offsetY = y;
	}

	public void setControls(TouchControls controls) {
		this.controls = controls;
	}

	public void setWorld(TitleScreen world) {
		this.world = world;
	}

	/**
	 * Needs setWorld and a loaded world state. Snaps without tweens or tile handlers, e.g. (3, 2)
	 * puts the pixels at (48, 32).
	 */
	public void setGridPosition(int x, int y) {
		this.gridX = x;
		this.gridY = y;
		pixelX = gridX * 16;
		pixelY = gridY * 16;
		currentTile = world.state.getTile(gridX, gridY);
	}

	public boolean turn(Direction direction) {
		return setFacing(direction, false);
	}

	public void move(Direction direction, boolean stopInput) {
		moveWithCallback(direction, stopInput, null);
	}

	/**
	 * A press in a new direction only turns the player, because setFacing returns true and nothing
	 * moves. A move needs a cell inside 0..9 and a walkable target. The target must allow entry
	 * from that side, and the current tile must allow leaving on it.
	 */
	public void moveWithCallback(Direction direction, boolean stopInput, TweenCallback callback) {
		if (turn(direction)) {
			return;
		}
		int targetX = gridX;
		int targetY = gridY;
		if (direction == Direction.LEFT) {
			if (gridX == 0) {
				return;
			}
			targetX--;
		}
		if (direction == Direction.RIGHT) {
			if (gridX == 9) {
				return;
			}
			targetX += 1;
			targetY = gridY;
		}
		if (direction == Direction.UP) {
			if (gridY == 9) {
				return;
			}
			targetX = gridX;
			targetY += 1;
		}
		if (direction == Direction.DOWN) {
			if (gridY == 0) {
				return;
			}
			targetX = gridX;
			targetY -= 1;
		}
		Settings desired = world.state.getTile(targetX, targetY);
		if ((desired == null) || (!desired.walkable)) {
			return;
		}
		if ((direction == Direction.UP) && (!desired.canEnterUp)) {
			return;
		}
		if ((direction == Direction.DOWN) && (!desired.canEnterDown)) {
			return;
		}
		if ((direction == Direction.LEFT) && (!desired.canEnterLeft)) {
			return;
		}
		if ((direction == Direction.RIGHT) && (!desired.canEnterRight)) {
			return;
		}
		if (currentTile != null) {
			if((direction == Direction.UP) && (!currentTile.canExitUp)){
				return;
			}
			if((direction == Direction.DOWN) && (!currentTile.canExitDown)){
				return;
			}
			if((direction == Direction.LEFT) && (!currentTile.canExitLeft)){
				return;
			}
			if((direction == Direction.RIGHT) && (!currentTile.canExitRight)){
				return;
			}
		}
		// Input stays disabled until moveComplete re-enables it.
		if (stopInput) {
			controls.disableInput();
			inputStopped = true;
		}
		// Tiles switch when the tween starts: onLeaveStart and onEnter fire now, while onLeaveEnd
		// and onArrive fire when it ends.
		previousTile = currentTile;
		currentTile = desired;

		Settings previous = previousTile;
		if (previous != null) {
			if (previous.facingRight != null) {
				previous.facingRight.onLeaveStart(previous);
			}
			if (previous.facingLeft != null) {
				previous.facingLeft.onLeaveStart(previous);
			}
			if(previous.facingDown != null){
				previous.facingDown.onLeaveStart(previous);
			}
			if(previous.facingUp != null){
				previous.facingUp.onLeaveStart(previous);
			}
		}

		Settings entered = currentTile;
		if (entered.facingRight != null) {
			entered.facingRight.onEnter(entered);
		}
		if (entered.facingLeft != null) {
			entered.facingLeft.onEnter(entered);
		}
		if(entered.facingDown != null){
			entered.facingDown.onEnter(entered);
		}
		if(entered.facingUp != null){
			entered.facingUp.onEnter(entered);
		}

		// newPosX is the target pixel X; Y values include tile elevation. Moving right from (2,3),
		// elevation 0, to (3,3), elevation 4, gives X 48, Y 48 to 52.
		float oldPosY = gridY * 16 + (previousTile != null ? previousTile.elevation : 0);
		float newPosX = targetX * 16;
		float newPosY = (targetY * 16 + desired.elevation);
		float heightDiff = (newPosY - oldPosY);
		float heightChange = Math.abs(heightDiff);
		BaseTween move = null;
		switch (direction) {
			case LEFT:
			case RIGHT:
				Timeline parallel = Timeline.createParallel();
				Tween slide = Tween.to(this, 1, 0.25f);
				slide.target(newPosX);
				slide.ease(TweenEquations.easeInOutQuad);
				parallel.push(slide);
				Timeline hop = Timeline.createSequence();
				Tween rise = Tween.to(this, 2, 0.125f);
				// The hop apex is half of: 16 on flat ground, the rise when going up, or three
				// times the drop when going down. A drop of 4 puts the apex 6 px above the target.
				if (heightChange == 0) {
					heightChange = 16;
				} else {
					if (!(heightDiff > 0)) {
						heightChange *= 3;
					}
				}
				rise.target(newPosY + heightChange * 0.5f);
				rise.ease(TweenEquations.easeInQuad);
				hop.push(rise);
				Tween land = Tween.to(this, 2, 0.125f);
				land.target(newPosY);
				land.ease(TweenEquations.easeOutQuad);
				hop.push(land);
				parallel.push(hop);
				Timeline sideMove = parallel;
				sideMove.setCallback(moveComplete);
				sideMove.start(tweenManager);
				move = sideMove;
				break;
			case UP:
				Timeline upMove = Timeline.createSequence();
				Tween upRise = Tween.to(this, 2, 0.125f);
				// Whenever heightChange is nonzero the product is 16, so the apex is 4.8 px above
				// the target; down uses 10.4 px.
				upRise.target(newPosY + 0.3f * heightChange * (16 / heightChange));
				upRise.ease(TweenEquations.easeInQuad);
				upMove.push(upRise);
				Tween upLand = Tween.to(this, 2, 0.125f);
				upLand.target(newPosY);
				upLand.ease(TweenEquations.easeOutQuad);
				upMove.push(upLand);
				upMove.setCallback(moveComplete);
				upMove.start(tweenManager);
				move = upMove;
				break;
			case DOWN:
				Timeline downMove = Timeline.createSequence();
				Tween downRise = Tween.to(this, 2, 0.125f);
				downRise.target(newPosY + 0.65f * heightChange * (16 / heightChange));
				downRise.ease(TweenEquations.easeInQuad);
				downMove.push(downRise);
				Tween downLand = Tween.to(this, 2, 0.125f);
				downLand.target(newPosY);
				downLand.ease(TweenEquations.easeOutQuad);
				downMove.push(downLand);
				downMove.setCallback(moveComplete);
				downMove.start(tweenManager);
				move = downMove;
				break;
		}
		if (callback != null) {
			move.setUserData(callback);
		}
		if ((game.loading) && (move != null)) {
			move.update(move.getFullDuration() + 1);
		}
	}

	/**
	 * Returns false when nothing changes. UP leaves eyeOffsetX as it was, since the eyes are not
	 * drawn facing up.
	 */
	public boolean setFacing(Direction direction, boolean force) {
		if ((facing == direction) && (!force)) {
			return false;
		}
		switch (direction) {
			case LEFT:
				frame = currentFrames.getFrame(direction);
				eyeOffsetX = 2;
				break;
			case RIGHT:
				frame = currentFrames.getFrame(direction);
				eyeOffsetX = 9;
				break;
			case UP:
				frame = currentFrames.getFrame(direction);
				break;
			case DOWN:
				frame = currentFrames.getFrame(direction);
				eyeOffsetX = 6;
				break;
		}
		facing = direction;
		return true;
	}

	/**
	 * Positions are rounded to whole pixels, including the set offset.
	 */
	public void draw(RenderPipeline renderer) {
		frame.setPosition(Math.round(pixelX + this.offsetX), Math.round(pixelY + offsetY));
		frame.draw(renderer.batch);
		drawEyes(renderer, Color.BLACK);
	}

	public void drawEyes(RenderPipeline renderer, Color color) {
		if (facing == Direction.UP) {
			return;
		}
		eyes.x = Math.round(pixelX + eyeOffsetX + this.offsetX);
		eyes.y = Math.round(pixelY + eyeOffsetY + 4 + this.offsetY);
		eyes.setColor(color);
		eyes.draw(renderer);
	}

	/**
	 * The enum Direction.
	 */
	public enum Direction {
		/**
		 * Left direction.
		 */
		LEFT,
		/**
		 * Right direction.
		 */
		RIGHT,
		/**
		 * Up direction.
		 */
		UP,
		/**
		 * Down direction.
		 */
		DOWN
	}

	private class DirectionalFrames {
		private Sprite left;
		private Sprite right;
		private Sprite up;
		private Sprite down;

		public DirectionalFrames(Sprite left, Sprite right, Sprite up, Sprite down) {
			this.left = left;
			this.right = right;
			this.up = up;
			this.down = down;
		}

		public Sprite getFrame(Player.Direction dir) {
			Sprite frame = null;
			switch (dir) {
				case LEFT:
					frame = left;
					break;
				case RIGHT:
					frame = right;
					break;
				case UP:
					frame = up;
					break;
				case DOWN:
					frame = down;
					break;
			}
			return frame;
		}
	}
}
