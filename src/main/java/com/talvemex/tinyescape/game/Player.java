package com.talvemex.tinyescape.game;

import com.talvemex.tinyescape.controls.state.TitleScreen;
import com.talvemex.tinyescape.widget.AnimatedActor;

/**
 * Position is a grid cell from 0 to 9 on each axis. Pixel position is the cell times 16, plus tile
 * volume on Y during moves.
 */
public class Player{

	public int gridX = 0;
	public int gridY = 0;

	private Settings previousTile;
	private Settings currentTile;
	private TouchControls moveObserver;
	private c.a.i timeline;
	private GameScreen game;

	private int bodyOffsetX = 0;
	public int bodyOffsetY = 0;


	private boolean moving = false;

	public float pixelX = 0;
	public float pixelY = 0;

	private int offsetX = 0;
	private int offsetY = 0;



	private AnimatedActor eyes;
	private DirectionalFrames currentFrames;

	private com.badlogic.gdx.graphics.g2d.j animation;
	private TitleScreen world;

	public Direction facing = Direction.DOWN;

	private c.a.f moveComplete;
	private DirectionalFrames[] frames;

	/**
	 * Instantiates a new Player.
	 *
	 * @param game the game
	 * @param atlas the atlas holding the player and eye sprites
	 * @param timeline the tween manager that runs the movement tweens
	 */
	public Player(GameScreen game, com.badlogic.gdx.graphics.g2d.l atlas, c.a.i timeline){
		this.game = game;
		this.timeline = timeline;

		// Runs when a move tween ends. The grid step is committed first, so the handlers see the
		// new cell. Leaving handlers get onReset and entered ones get onExit, then input is
		// re-enabled if this move disabled it.
		moveComplete = new c.a.f() {
			public void a(int type, c.a.a_2<?> tween) {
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
					Settings tile = previousTile;
					if (tile.onPause != null) {
						tile.onPause.onReset(tile);
					}
					if (tile.onResume != null) {
						tile.onResume.onReset(tile);
					}
					if(tile.onWin != null){
						tile.onWin.onReset(tile);
					}
					if(tile.onLose != null){
						tile.onLose.onReset(tile);
					}

				}
				Settings tile2 = currentTile;
				if (tile2.onPause != null) {
					tile2.onPause.onExit(tile2);
				}
				if (tile2.onResume != null) {
					tile2.onResume.onExit(tile2);
				}
				if(tile2.onWin != null){
					tile2.onWin.onExit(tile2);
				}
				if(tile2.onLose != null){
					tile2.onLose.onExit(tile2);
				}
				if (moving) {
					moveObserver.enableInput();
					moving = false;
				}
				c.a.f nextCallback = (c.a.f)tween.i();
				if(nextCallback != null) {
					c.a.a_2 cb = c.a.d_2.b(nextCallback);
					cb.a(timeline);
					((c.a.d_2)cb).c(1);
				}
			}
		};
		eyes = new AnimatedActor("eyes", 0, 0, true, "eyes_1", atlas);
		eyes.setAnimation("idle", atlas, timeline, new String[]{"eyes_1", "eyes_2", null, "eyes_2", "eyes_1"}, new float[]{50, 50, 50, 50, 50}, new float[]{500, 5000}, false, null);
		this.frames = new DirectionalFrames[2];
		frames[0] = new DirectionalFrames(atlas.a("player_left"), atlas.a("player_right"), atlas.a("player_back"), atlas.a("player_front"));
		currentFrames = frames[1];

		// Forces setFacing so animation is set before the first draw, even though facing is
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

	public void setMoveObserver(TouchControls moveObserver) {
		this.moveObserver = moveObserver;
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

	public boolean canMove(Direction direction) {
		return setFacing(direction, false);
	}

	public void move(Direction direction, boolean stopInput) {
		moveWithCallback(direction, stopInput, null);
	}

	/**
	 * A press in a new direction only turns the player, because setFacing returns true and nothing
	 * moves. A move needs a cell inside 0..9 and an active target. The target must allow entry
	 * from that side, and the current tile must allow leaving on it.
	 */
	public void moveWithCallback(Direction direction, boolean stopInput, c.a.f callback) {
		if (canMove(direction)) {
			return;
		}
		int offsetX = gridX;
		int offsetY = gridY;
		if (direction == Direction.LEFT) {
			if (gridX == 0) {
				return;
			}
			offsetX--;
		}
		if (direction == Direction.RIGHT) {
			if (gridX == 9) {
				return;
			}
			offsetX += 1;
			offsetY = gridY;
		}
		if (direction == Direction.UP) {
			if (gridY == 9) {
				return;
			}
			offsetX = gridX;
			offsetY += 1;
		}
		if (direction == Direction.DOWN) {
			if (gridY == 0) {
				return;
			}
			offsetX = gridX;
			offsetY -= 1;
		}
		Settings desired = world.state.getTile(offsetX, offsetY);
		if ((desired == null) || (!desired.active)) {
			return;
		}
		if ((direction == Direction.UP) && (!desired.hintsEnabled)) {
			return;
		}
		if ((direction == Direction.DOWN) && (!desired.vibrationEnabled)) {
			return;
		}
		if ((direction == Direction.LEFT) && (!desired.tutorialEnabled)) {
			return;
		}
		if ((direction == Direction.RIGHT) && (!desired.ambientEnabled)) {
			return;
		}
		Settings current = currentTile;
		if (current != null) {
			if((direction == Direction.UP) && (!currentTile.showTimer)){
				return;
			}
			if((direction == Direction.DOWN) && (!currentTile.showHud)){
				return;
			}
			if((direction == Direction.LEFT) && (!currentTile.musicEnabled)){
				return;
			}
			if((direction == Direction.RIGHT) && (!currentTile.soundEnabled)){
				return;
			}
		}
		// Input stays disabled until moveComplete re-enables it.
		if (stopInput) {
			moveObserver.disableInput();
			moving = true;
		}
		// Tiles switch when the tween starts: onUpdate and onEnter fire now, while onReset and
		// onExit fire when it ends.
		previousTile = currentTile;
		currentTile = desired;

		Settings cb3 = previousTile;
		if (cb3 != null) {
			if (cb3.onPause != null) {
				cb3.onPause.onUpdate(cb3);
			}
			if (cb3.onResume != null) {
				cb3.onResume.onUpdate(cb3);
			}
			if(cb3.onWin != null){
				cb3.onWin.onUpdate(cb3);
			}
			if(cb3.onLose != null){
				cb3.onLose.onUpdate(cb3);
			}
		}

		Settings entered = currentTile;
		if (entered.onPause != null) {
			entered.onPause.onEnter(entered);
		}
		if (entered.onResume != null) {
			entered.onResume.onEnter(entered);
		}
		if(entered.onWin != null){
			entered.onWin.onEnter(entered);
		}
		if(entered.onLose != null){
			entered.onLose.onEnter(entered);
		}

		// newHeight is the target pixel X; Y values include tile volume. Moving right from (2,3),
		// volume 0, to (3,3), volume 4, gives X 48, Y 48 to 52.
		float oldHeight = gridY * 16 + (previousTile != null ? previousTile.volume : 0);
		float newHeight = offsetX * 16;
		float newPosY = (offsetY * 16 + desired.volume);
		float heightDiff = (newPosY - oldHeight);
		float heightChange = Math.abs(heightDiff);
		c.a.a_2 move = null;
		switch (direction) {
			case LEFT:
			case RIGHT:
				c.a.c_2 parallel = c.a.c_2.o();
				c.a.d_2 slide = c.a.d_2.c(this, 1, 0.25f);
				slide.d(newHeight);
				slide.a(c.a.h.d);
				parallel.a(slide);
				c.a.c_2 hop = c.a.c_2.p();
				c.a.d_2 rise = c.a.d_2.c(this, 2, 0.125f);
				// The hop apex is half of: 16 on flat ground, the rise when going up, or three
				// times the drop when going down. A drop of 4 puts the apex 6 px above the target.
				if (heightChange == 0) {
					heightChange = 16;
				} else {
					if (!(heightDiff > 0)) {
						heightChange *= 3;
					}
				}
				rise.d(newPosY + heightChange * 0.5f);
				rise.a(c.a.h.b);
				hop.a(rise);
				c.a.d_2 land = c.a.d_2.c(this, 2, 0.125f);
				land.d(newPosY);
				land.a(c.a.h.c_4);
				hop.a(land);
				parallel.a(hop);
				c.a.c_2 sideMove = parallel;
				sideMove.a(moveComplete);
				sideMove.a(timeline);
				move = sideMove;
				break;
			case UP:
				c.a.c_2 upMove = c.a.c_2.p();
				c.a.d_2 upRise = c.a.d_2.c(this, 2, 0.125f);
				// Whenever heightChange is nonzero the product is 16, so the apex is 4.8 px above
				// the target; down uses 10.4 px.
				upRise.d(newPosY + 0.3f * heightChange * (16 / heightChange));
				upRise.a(c.a.h.b);
				upMove.a(upRise);
				c.a.d_2 upLand = c.a.d_2.c(this, 2, 0.125f);
				upLand.d(newPosY);
				upLand.a(c.a.h.c_4);
				upMove.a(upLand);
				upMove.a(moveComplete);
				upMove.a(timeline);
				move = upMove;
				break;
			case DOWN:
				c.a.c_2 downMove = c.a.c_2.p();
				c.a.d_2 downRise = c.a.d_2.c(this, 2, 0.125f);
				downRise.d(newPosY + 0.65f * heightChange * (16 / heightChange));
				downRise.a(c.a.h.b);
				downMove.a(downRise);
				c.a.d_2 downLand = c.a.d_2.c(this, 2, 0.125f);
				downLand.d(newPosY);
				downLand.a(c.a.h.c_4);
				downMove.a(downLand);
				downMove.a(moveComplete);
				downMove.a(timeline);
				move = downMove;
				break;
		}
		if (callback != null) {
			move.c(callback);
		}
		if ((game.loading) && (move != null)) {
			move.c(move.g() + 1);
		}
	}

	/**
	 * Returns false when nothing changes. UP leaves bodyOffsetX as it was, since the eyes are not
	 * drawn facing up.
	 */
	public boolean setFacing(Direction direction, boolean force) {
		if ((facing == direction) && (!force)) {
			return false;
		}
		switch (direction) {
			case LEFT:
				animation = currentFrames.getFrame(direction);
				bodyOffsetX = 2;
				break;
			case RIGHT:
				animation = currentFrames.getFrame(direction);
				bodyOffsetX = 9;
				break;
			case UP:
				animation = currentFrames.getFrame(direction);
				break;
			case DOWN:
				animation = currentFrames.getFrame(direction);
				bodyOffsetX = 6;
				break;
		}
		facing = direction;
		return true;
	}

	/**
	 * Positions are rounded to whole pixels, including the set offset.
	 */
	public void draw(RenderPipeline renderer) {
		animation.d(Math.round(pixelX + this.offsetX), Math.round(pixelY + offsetY));
		animation.a(renderer.batch);
		drawTinted(renderer, d.a.a.s.b_2.i);
	}

	public void drawTinted(RenderPipeline renderer, d.a.a.s.b_2 color) {
		if (facing == Direction.UP) {
			return;
		}
		eyes.x = Math.round(pixelX + bodyOffsetX + this.offsetX);
		eyes.y = Math.round(pixelY + bodyOffsetY + 4 + this.offsetY);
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
		private com.badlogic.gdx.graphics.g2d.j left;
		private com.badlogic.gdx.graphics.g2d.j right;
		private com.badlogic.gdx.graphics.g2d.j up;
		private com.badlogic.gdx.graphics.g2d.j down;

		public DirectionalFrames(com.badlogic.gdx.graphics.g2d.j left, com.badlogic.gdx.graphics.g2d.j right, com.badlogic.gdx.graphics.g2d.j up, com.badlogic.gdx.graphics.g2d.j down) {
			this.left = left;
			this.right = right;
			this.up = up;
			this.down = down;
		}

		public com.badlogic.gdx.graphics.g2d.j getFrame(Player.Direction dir) {
			com.badlogic.gdx.graphics.g2d.j frame = null;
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
