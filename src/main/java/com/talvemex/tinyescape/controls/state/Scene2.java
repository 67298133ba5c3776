/*
 * Runs the second escape room: it loads the room's entities, attaches look, use and use-item
 * listeners to grid tiles, and draws the room with a darkness and lighting pass. Each listener
 * reads and flips flags on the shared sceneState object, records milestones through progress, and
 * shows, hides or tweens entities found by name. Many listeners replace themselves or their
 * neighbours as puzzle steps advance, so the tile setup at any moment encodes how far the player
 * has come. While game.loading is set, most tweens and animations jump straight to their last
 * frame, so replayed actions land on the same end state without waiting. resetAvatarPosition
 * starts the intro sequence, and using the cord at the fireplace starts the outro.
 */
package com.talvemex.tinyescape.controls.state;


import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quart;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.talvemex.tinyescape.game.DialogBox;
import com.talvemex.tinyescape.game.GameProgress;
import com.talvemex.tinyescape.game.GameProgress.InputAction;
import com.talvemex.tinyescape.game.GameProgress.Milestone;
import com.talvemex.tinyescape.game.GameScreen;
import com.talvemex.tinyescape.game.Inventory;
import com.talvemex.tinyescape.game.Inventory.Item;
import com.talvemex.tinyescape.game.Player;
import com.talvemex.tinyescape.game.Player.Direction;
import com.talvemex.tinyescape.game.RenderPipeline;
import com.talvemex.tinyescape.game.Settings;
import com.talvemex.tinyescape.game.Sounds;
import com.talvemex.tinyescape.game.TouchControls;
import com.talvemex.tinyescape.game.TouchControls.ButtonId;
import com.talvemex.tinyescape.widget.AnimatedActor;
import com.talvemex.tinyescape.widget.CodePanel;
import com.talvemex.tinyescape.widget.CodePanel2;
import com.talvemex.tinyescape.widget.ImageWidget;
import com.talvemex.tinyescape.widget.SnowEffect;
import com.talvemex.tinyescape.widget.TreeWidget;
import com.talvemex.tinyescape.widget.Widget;

public class Scene2 extends Scene {
	/**
	 * Y coordinate for each of the four candle slots, indexed by slot; updateCandleHolders moves
	 * the candle numbered candleOrder[i] to candleYPositions[i], so if candleOrder[0] is 3,
	 * "candle3" is placed at y 85.
	 */
	private int[] candleYPositions = { 85, 75, 64, 53 };
	
	private Sprite windowLight;
	private Sprite curtainLightClosed, curtainLightOpen;
	private Sprite cmxLight;
	private Sprite playerRightLight, playerLeftLight, playerFrontLight, playerBackLight;
	private Sprite lightBeam;
	private Sprite windowLightOpen, windowLightClosed;
	/**
	 * Reddish colour with alpha 0.15, applied to lightBeam just before it is drawn at the light
	 * switch in the lighting mask.
	 */
	private Color overlayTint;
	
	/**
	 * Kept as one reused instance; it hides the "balloon" entity when the balloon's float-up tween
	 * completes.
	 */
	private TweenCallback balloonHideListener;

	/**
	 * Public, and driven from outside the tile listeners by render, onTouch and touchDown.
	 */
	public CodePanel codePanel1;
	public CodePanel2 codePanel2;
	
	private SnowEffect snow;
	private TreeWidget tree;
	private ImageWidget present;
	private ImageWidget lightSwitch;
	private ImageWidget wishCard, wishCardFull;
	ImageWidget paper, paperFull;
	private ImageWidget paperPiece, paperPieceFull;
	
	/**
	 * Built at the end of the constructor and run by resetAvatarPosition, so the scene must be
	 * fully constructed before the avatar is reset.
	 */
	ActionSequence introSequence;
	private ActionSequence outroSequence;
	
	public Scene2(final GameScreen game,
			final TitleScreen title, TextureAtlas atlas,
			TweenManager tweenManager, final Sounds sceneState,
			final DialogBox dialog, final Inventory inventory,
			final Player avatar, final GameProgress progress,
			final TouchControls controls) {
		super(game, title, tweenManager, sceneState,
				dialog, avatar, inventory, progress);
		
		// Must run before any findEntity or replaceEntity call below, since those look up entities
		// by name in the data this loads.
		load(progress.data.get("scene").get("scene2"), atlas);
		
		windowLight = atlas.createSprite("window_light");
		windowLight.setPosition(102, 100);
		
		curtainLightClosed = atlas.createSprite("curtain_light_closed");
		curtainLightClosed.setPosition(108, 144);
		
		curtainLightOpen = atlas.createSprite("curtain_light_open");
		curtainLightOpen.setPosition(107, 143);
		
		cmxLight = atlas.createSprite("cmx");
		cmxLight.setPosition(100, 99);
		
		playerRightLight = atlas.createSprite("player_right_light");
		playerLeftLight = atlas.createSprite("player_left_light");
		playerFrontLight = atlas.createSprite("player_front_light");
		playerBackLight = atlas.createSprite("player_back_light");
		
		lightBeam = atlas.createSprite("light");
		
		windowLightOpen = atlas.createSprite("window_light_open");
		windowLightOpen.setAlpha(0.4f);
		windowLightOpen.setPosition(92, 86);
		
		windowLightClosed = atlas.createSprite("window_light_closed");
		windowLightClosed.setPosition(94, 91);
		
		// Low alpha keeps the red glow at the switch faint once it is added into the lighting
		// mask.
		overlayTint = new Color(0.9882353F, 0.29411766F, 0.29411766F, 0.15F);
		
		balloonHideListener = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				findEntity("balloon").visible = false;
			}
		};
		
		// Each save records a CODEPANEL1_CHANGE milestone, solved or not; only the combination 2,
		// 12, 23 sets codePanel1Solved, clears focus to close the panel and records
		// CODEPANEL1_SOLVED. The door at (1, 0) and the painting tile at (7, 4) both read that
		// flag.
		codePanel1 = new CodePanel(game, atlas, tweenManager, progress,
				new CodePanel.CodeStorage() {
			@Override
			public void save(int[] code) {
				progress.recordState(Milestone.CODEPANEL1_CHANGE, false);
				if (code[0] == 2 && code[1] == 12 && code[2] == 23) {
					sceneState.codePanel1Solved = true;
					progress.playSound("codepanel1_found");
					title.setFocus(null, null);
					progress.recordState(Milestone.CODEPANEL1_SOLVED, true);
				}
				else {
					progress.playSound("codepanel1_enter");
				}
			}
		});
		
		// The seven digits must be exactly 5, 1, 4, 8, 1, 0, 3; on success the closed chest is
		// swapped for the open one and the chest tile at (0, 2) starts handing out balloons.
		codePanel2 = new CodePanel2(game, atlas, tweenManager, progress,
				new CodePanel2.CodeListener() {
			@Override
			public void onCodeEntered(int[] code) {
				progress.recordState(Milestone.CODEPANEL2_CHANGE, false);
				if (code[0] == 5 && code[1] == 1 && code[2] == 4
						&& code[3] == 8 && code[4] == 1 && code[5] == 0
						&& code[6] == 3) {
					sceneState.codePanel2Solved = true;
					progress.playSound("door");
					title.setFocus(null, null);
					
					findEntity("chest").visible = false;
					findEntity("chest_open").visible = true;
					
					progress.recordState(Milestone.CODEPANEL2_SOLVED, true);
				}
				else {
					progress.playSound("codepanel2_enter");
				}
			}
		});
		
		// Replaces the placeholder "snow" entity loaded from data; update() advances it every
		// frame.
		snow = new SnowEffect(atlas, 102, 140, 43, 17, 10);
		replaceEntity("snow", snow);
		
		// Replaces the "tree" entity; render draws its lights and moveCatAway stops it.
		tree = new TreeWidget(atlas, tweenManager, 3, 49);
		replaceEntity("tree", tree);
		
		// These casts throw ClassCastException if the loaded data gives any of these names a
		// widget that is not an ImageWidget.
		present = (ImageWidget) findEntity("present");
		
		lightSwitch = (ImageWidget) findEntity("lightswitch");
		wishCard = (ImageWidget) findEntity("wishcard");
		wishCardFull = (ImageWidget) findEntity("wishcard_full");
		paper = (ImageWidget) findEntity("paper");
		paperFull = (ImageWidget) findEntity("paper_full");
		paperPiece = (ImageWidget) findEntity("paperpiece");
		paperPieceFull = (ImageWidget) findEntity("paperpiece_full");
		
		Settings tile = getTile(1, 9);
		tile.facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("door");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				dialog.setAltText("doorLocked");
				return true;
			}
		};
		
		tile = getTile(9, 1);
		// The chained assignment shares one listener instance between tiles (9, 1) and (9, 0);
		// only onLook is overridden, so the other callbacks keep Settings.Listener's own
		// behaviour.
		tile.facingRight = getTile(9, 0).facingRight = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("tv");
				return true;
			}
		};

		tile = getTile(6, 4);
		// One shared look-only listener serves the three tiles (6, 4), (8, 4) and (9, 4).
		getTile(8, 4).facingUp = getTile(9, 4).facingUp = tile.facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("art");
				return true;
			}
		};
		
		tile = getTile(7, 4);
		// Tile (7, 4) describes the painting area as "red" until codePanelFound is set by the
		// candle puzzle; use opens codePanel1 only after that and before it is solved, and returns
		// false otherwise.
		tile.facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText(sceneState.codePanelFound ?
						"codepanel" : "red");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				if (!sceneState.codePanel1Solved && sceneState.codePanelFound) {
					title.setFocus(null, codePanel1);
					return true;
				}
				return false;
			}
		};
		
		// The animation and sound are chosen from drawerOpen before it is toggled: a closed drawer
		// plays "open" with "drawer1", an open one plays "close" with "drawer2".
		getTile(4, 4).facingLeft = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText(!sceneState.drawerOpen 
						? "drawer" : "drawerEmpty");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				AnimatedActor drawer = (AnimatedActor) findEntity("drawer1");
				drawer.play(!sceneState.drawerOpen ? "open" : "close");
				progress.playSound(sceneState.drawerOpen ? "drawer2" : "drawer1");
				
				// During loading the animation is snapped to its last frame so the drawer's
				// picture matches the toggled flag at once.
				if (game.loading) {
					drawer.showLastFrame();
				}
				sceneState.drawerOpen = !sceneState.drawerOpen;
				return true;
			}
		};
		
		// Drawer 2 cycles through three uses: closed opens it; open with curtainCordState 0 tries
		// to take the cord; otherwise it closes. curtainCordState is 0 while the cord is in the
		// drawer, 1 once it is in the inventory and 2 once it hangs at the curtain.
		getTile(4, 3).facingLeft = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText(!sceneState.drawer2Open ?
						"drawer" : sceneState.curtainCordState == 0 ?
								"curtainCord" : "drawerEmpty");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				AnimatedActor drawer = (AnimatedActor) findEntity("drawer2");
				if (!sceneState.drawer2Open) { 
					drawer.play("open");
					progress.playSound("drawer1");
					if (game.loading) {
						drawer.showLastFrame();
					}
					sceneState.drawer2Open = true;
				}
				else if (sceneState.curtainCordState == 0) {
					// If addItem returns false the state stays 0, so a later use retries picking
					// the cord up.
					if (inventory.addItem("curtainCord", 4, 3)) {
						sceneState.curtainCordState = 1;
						progress.recordState(Milestone.CURTAIN_CORD, true);
					}
				}
				else {
					drawer.play("close");
					progress.playSound("drawer2");
					if (game.loading) {
						drawer.showLastFrame();
					}
					sceneState.drawer2Open = false;
				}
				return true;
			}
		};
		
		tile = getTile(2, 9);
		tile.facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("lightswitch");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				// The switch toggles on every use; CMX is recorded only when this use turns the
				// light off while the window is shuttered, the one state in which render draws
				// cmxLight.
				sceneState.lightOn = !sceneState.lightOn;
				progress.playSound("lightswitch");
				progress.recordState(Milestone.LIGHT_SWITCH, false);
				if (!sceneState.lightOn && sceneState.windowShuttered) {
					progress.recordState(Milestone.CMX, true);
				}
				return true;
			}
		};
		
		getTile(0, 7).facingLeft = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("wishcard");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				// The full card's visibility is read after setFocus, so the milestones are
				// recorded only when that call has left the full card showing.
				title.setFocus(wishCard, wishCardFull);
				if (wishCardFull.visible) {
					progress.recordState(Milestone.WISHCARD_1ST, true);
					progress.recordState(Milestone.WISHCARD, false);
				}
				return true;
			}
		};
		
		tile = getTile(6, 6);
		// Both handles are the same tile (6, 6), so the one fruit-bowl listener serves both
		// facingRight and facingLeft.
		Settings tile2 = getTile(6, 6);
		tile.facingRight = tile2.facingLeft = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("fruitbowl");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				// keyState 0 means the key is still in the bowl, 1 in the inventory and 2 used on
				// the fireplace door; once it is taken this listener returns false.
				if (sceneState.keyState == 0) {
					if (inventory.addItem("key", 4, 3)) {
						sceneState.keyState = 1;
						progress.recordState(Milestone.KEY, true);
					}
					return true;
				}
				return false;
			}
		};
		
		getTile(1, 0).facingLeft = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("door");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				// Until codePanel1 is solved the door only reports being locked; the first use
				// after that clears this listener through the tile parameter and opens the room,
				// and roomOpen blocks a second entry.
				if (sceneState.codePanel1Solved) {
					if (!sceneState.roomOpen) {
						tile.facingLeft = null;
						enterRoom(atlas, inventory);
						progress.recordState(Milestone.ROOM, true);
					}
				}
				else {
					dialog.setAltText("doorLocked");
				}
				return true;
			}
		};
		
		getTile(1, 2).facingLeft = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("cat");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				dialog.setAltText("noWay");
				return true;
			}
		};
		
		tile = getTile(3, 9);
		// The fireplace door accepts only the key item; using it removes this listener, shows
		// "fireplace_open", takes the key out of the inventory and sets keyState to 2.
		tile.facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				if (sceneState.keyState != 2) {
					dialog.setAltText("door");
					return true;
				}
				return false;
			}
			
			@Override
			public boolean onUseItem(Settings tile, Item item) {
				if (item.name.equals("key")) {
					tile.facingUp = null;
					findEntity("fireplace_open").visible = true;
					inventory.removeItem("key");
					sceneState.keyState = 2;
					progress.playSound("door");
					progress.recordState(Milestone.FIREPLACE_DOOR, true);
					return true;
				}
				return false;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				if (sceneState.keyState != 2) {
					dialog.setAltText("doorLocked");
					return true;
				}
				return false;
			}
		};
		
		tile = getTile(9, 6);
		tile.facingRight = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("sink");
				return true;
			}
		};
		
		tile = getTile(9, 9);
		tile.facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("paperpiece");
				return true;
			}

			@Override
			public boolean onUse(Settings tile) {
				// As with the wish card, milestones depend on the full image being visible after
				// setFocus returns.
				title.setFocus(paperPiece, paperPieceFull);
				if (paperPieceFull.visible) {
					progress.recordState(Milestone.PAPERPIECE_1ST, true);
					progress.recordState(Milestone.PAPERPIECE, false);
				}
				return true;
			}
		};
		
		tile = getTile(6, 1);
		tile2 = getTile(6, 0);
		
		// One chair listener is shared by (6, 1) and (6, 0); its first use moves the chair and
		// rewires both tiles, so it cannot run twice.
		Settings.Listener chair = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("seat");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				paper.visible = true;
				Widget chairWidget = findEntity("chair");
				
				// Tween type 1 moves the chair to x + 5 over 0.5 s with a quartic ease-out; for a
				// chair at x 90 it ends at 95.
				Tween tween = Tween.to(chairWidget, 1, 0.5f);
				tween.target(chairWidget.x + 5);
				tween.ease(Quart.OUT);
				tween.start(tweenManager);
				if (game.loading) {
					// Advancing by the full duration plus one second pushes the tween past its
					// end, so during loading the chair lands in place within this same call.
					tween.update(tween.getFullDuration() + 1);
				}
				progress.playSound("present");
				progress.recordState(Milestone.CHAIR, true);
				
				// (6, 0) loses its listener and (6, 1) gets a new one that shows the paper
				// revealed behind the chair; the assignment reuses the tile parameter as a local.
				getTile(6, 0).facingRight = null;
				tile = getTile(6, 1);
				tile.facingRight = new Settings.Listener() {
					@Override
					public boolean onLook(Settings tile) {
						dialog.setAltText("paper");
						return true;
					}
					
					@Override
					public boolean onUse(Settings tile) {
						title.setFocus(paper, paperFull);
						if (paperFull.visible) {
							progress.recordState(Milestone.PAPER_1ST, true);
							progress.recordState(Milestone.PAPER, false);
						}
						return true;
					}
				};
				
				return true;
			}
		};
		
		tile.facingRight = tile2.facingRight = chair;
		
		getTile(7, 9).facingUp = getTile(8, 9).facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				// Four cases: dark and open gives "snow", dark and shuttered "cantsee", lit and
				// shuttered "curtainHoles", lit and open "curtain".
				dialog.setAltText(!sceneState.lightOn ?
						!sceneState.windowShuttered ? "snow" : "cantsee" :
						sceneState.windowShuttered ? "curtainHoles" : "curtain");
				return true;
			}
		};
		
		tile = getTile(6, 9);
		tile.facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText(sceneState.curtainCordState == 2 ?
						"curtainCord" : "curtainCordMissing");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				// Pulling only works once the cord hangs (state 2); each pull toggles
				// windowShuttered after choosing the curtain animation from its old value.
				if (sceneState.curtainCordState == 2) {
					AnimatedActor curtain = (AnimatedActor) findEntity("curtain");
					AnimatedActor cord = (AnimatedActor) findEntity("curtainCord");
					
					curtain.play(!sceneState.windowShuttered ? "close" : "open");
					if (game.loading) {
						curtain.showLastFrame();
					}
					cord.playAnimation("pull", true);
					if (game.loading) {
						cord.showLastFrame();
					}
					sceneState.windowShuttered = !sceneState.windowShuttered;
					progress.playSound("curtain");
					progress.recordState(Milestone.CURTAIN_PULL, false);
				}
				else {
					dialog.setAltText("curtainCordMissing");
				}
				return true;
			}
			
			@Override
			public boolean onUseItem(Settings tile, Item item) {
				if (item.name.equals("curtainCord")) {
					// The cord can be hung only while the present sits at position 2, the
					// rightmost of the three present tiles; at any other position the player gets
					// "cantReach" and keeps the cord.
					if (sceneState.presentPosition == 2) {
						sceneState.curtainCordState = 2;
						inventory.removeItem("curtainCord");
						findEntity("curtainCord").visible = true;
						progress.playSound("put");
						progress.recordState(Milestone.CURTAIN, true);
					}
					else {
						dialog.setAltText("cantReach");
					}
					return true;
				}
				return false;
			}
		};
		
		// A look-only listener for the two outer holder tiles, used until a candle holder is
		// placed on the middle tile (3, 4).
		Settings.Listener candleHolders = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("candleHolders");
				return true;
			}
		};
		
		tile = getTile(3, 5);
		tile.facingRight = getTile(3, 3).facingRight = candleHolders;
		
		tile = getTile(3, 4);
		tile.facingRight = new Settings.Listener() {
			@Override
			public boolean onUseItem(Settings tile, Item item) {
				// Placing the holder shows "candle3" and puts one swap listener on all three
				// holder tiles, which enables the ordering puzzle.
				if (item.name.equals("candleHolder")) {
					inventory.removeItem("candleHolder");
					progress.playSound("put");
					progress.recordState(Milestone.CANDLEHOLDER_PLACED, true);
				
					findEntity("candle3").visible = true;
					
					final Settings tile1 = getTile(3, 5);
					final Settings tile2 = getTile(3, 4);
					final Settings tile3 = getTile(3, 3);
					
					Settings.Listener swapListener = new Settings.Listener() {
						@Override
						public boolean onLook(Settings tile) {
							dialog.setAltText("candleHolders");
							return true;
						}
						
						@Override
						public boolean onUse(Settings tile) {
							int[] order;
							
							// The tile is matched by identity: (3, 5) swaps slots 0 and 1, (3, 4)
							// swaps 1 and 2, (3, 3) swaps 2 and 3. For example, order {1, 2, 3, 4}
							// used at (3, 4) becomes {1, 3, 2, 4}.
							if (tile == tile1) {
								order = sceneState.candleOrder;
								
								int temp = order[0];
								order[0] = order[1];
								order[1] = temp;
							}
							else if (tile == tile2) {
								order = sceneState.candleOrder;
								
								int temp = order[1];
								order[1] = order[2];
								order[2] = temp;
							}
							else if (tile == tile3) {
								order = sceneState.candleOrder;
								
								int temp = order[2];
								order[2] = order[3];
								order[3] = temp;
							}
							else {
								return false;
							}
							
							// Runs after every swap, so candle positions and the solved check
							// always follow the updated order.
							updateCandleHolders();
							return true;
						}
					};
					tile1.facingRight = tile2.facingRight = tile3.facingRight = swapListener;
					
					return true;
				}
				return false;
			}
		};
		
		tile = getTile(4, 9);
		tile.facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				// While the present is at position 0, this shows the candle holder until it is
				// taken; after that, onLook returns false. Once the present has moved, the tile
				// reads as the fireplace.
				if (sceneState.presentPosition == 0) {
					if (sceneState.candleHolderState != 0) {
						return false;
					}
					dialog.setAltText("candleHolder");
				}
				else {
					dialog.setAltText("fireplace");
				}
				return true;
			}
			
			@Override
			public boolean onUseItem(Settings tile, Item item) {
				// The balloon starts at y 136 and tween type 2 carries it to y 147 over 1.5 s with
				// a sine ease-in, after which balloonHideListener hides it.
				if (item.name.equals("heliumBalloon")) {
					inventory.removeItem("heliumBalloon");
					progress.playSound("put");
					
					Widget balloon = findEntity("balloon");
					balloon.y = 136;
					findEntity("balloon").visible = true;
					Tween tween = Tween.to(balloon, 2, 1.5f);
					tween.target(balloon.y + 11);
					tween.setCallback(balloonHideListener);
					tween.ease(Sine.IN);
					tween.start(tweenManager);
					
					return true;
				}
				else if (item.name.equals("cord")) {
					// The escape clears this tile's listener so it cannot fire twice, then stops
					// the timer, records ESCAPE and starts the outro.
					if (findEntity("balloon").visible) {
						inventory.removeItem("cord");
						progress.playSound("itemfound");
						
						findEntity("cord_end").visible = true;
						findEntity("cord_end_2").visible = true;
						getTile(4, 9).facingUp = null;
						
						// The timer is stopped here, and introSequence starts it at its last step.
						progress.stopTimer();
						progress.recordState(Milestone.ESCAPE, true);
						outroSequence.run();
						
						return true;
					}
				}
				return false;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				// At present position 0 the first use takes the candle holder, hides "candle5" and
				// sets candleHolderState to 1; later uses there return false. Once the present has
				// moved, use shows "rudolph" instead.
				if (sceneState.presentPosition == 0) {
					if (sceneState.candleHolderState == 0) {
						if (inventory.addItem("candleHolder", 4, 4)) {
							findEntity("candle5").visible = false;
							sceneState.candleHolderState = 1;
							progress.recordState(Milestone.CANDLEHOLDER_FOUND, true);
						}
						return true;
					}
					else {
						return false;
					}
				}
				else {
					dialog.setAltText("rudolph");
					progress.recordState(Milestone.RUDOLPH, false);
				}
				return true;
			}
		};
		
		// Rebuilds the present tiles from the saved position before the intro is built, so the
		// walkable layout matches sceneState from the start.
		setPresentStage(sceneState.presentPosition);
		// Five steps: disable input and fade the title out, enabling the movement, look and use
		// buttons when the fade finishes; turn the avatar right, left, then down; finally show
		// "intro2", enable input and start the timer. Input therefore stays off until the last
		// step.
		introSequence = new ActionSequence(new ActionSequence.Step[] {
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					controls.disableInput();
					title.fadeOut(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							controls.setButtonState(ButtonId.LEFT, true, true);
							controls.setButtonState(ButtonId.RIGHT, true, true);
							controls.setButtonState(ButtonId.UP, true, true);
							controls.setButtonState(ButtonId.DOWN, true, true);
							controls.setButtonState(ButtonId.LOOK, true, true);
							controls.setButtonState(ButtonId.USE, true, true);
							// The two item buttons get false where every other button gets true.
							controls.setButtonState(ButtonId.ITEM1, false, true);
							controls.setButtonState(ButtonId.ITEM2, false, true);
							controls.showSettings();
							controls.requestHint();
							controls.showMore();
						}
					});
					title.animateOut();
				}
			}, 1, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					avatar.turn(Direction.RIGHT);
				}
			}, 0.5f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					avatar.turn(Direction.LEFT);
				}
			}, 0.75f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					avatar.turn(Direction.DOWN);
				}
			}, 0.75f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					dialog.setAltText("intro2");
					controls.enableInput();
					progress.startTimer();
				}
			}, 0.25f, false)
		}, game, tweenManager);
		
		// Three steps: disable input and hide settings, hint and more; show the "catch" text; then
		// clear the dialog, hide the controls and fade the title in, setting title state 3 once
		// the fade completes.
		outroSequence = new ActionSequence(new ActionSequence.Step[] {
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					controls.disableInput();
					controls.hideSettings();
					controls.cancelHint();
					controls.hideMore();
				}
			}, 0, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					dialog.setAltText("catch");
				}
			}, 0.5f, false),
			new ActionSequence.Step(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					dialog.reset();
					controls.hideControls(true);
					
					title.fadeIn(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							title.setState(3);
						}
					});
				}
			}, 2, false)
		}, game, tweenManager);
	}
	
	/**
	 * Resets all three present tiles to empty (elevation 0, no listeners, canExitDown and
	 * canEnterUp on), then configures only the tile at the given position. Any position other
	 * than 0, 1 or 2 leaves all three reset.
	 */
	private void setPresentStage(int position) {
		// Each present tile listener tweens the present 16 px along x over 0.3 s and calls this
		// method again with the adjacent position, which rebuilds all three tiles. Example: use
		// facing right at position 0 moves the present from tile (4, 8) to (5, 8) and calls
		// setPresentStage(1). Position 0 only pushes right and position 2 only pushes left.
		sceneState.presentPosition = position;
		final Settings tile1 = getTile(4, 8);
		final Settings tile2 = getTile(5, 8);
		final Settings tile3 = getTile(6, 8);
		
		tile1.elevation =
		tile2.elevation =
		tile3.elevation = 0;
		
		tile1.facingLeft = tile1.facingRight = null;
		tile2.facingLeft = tile2.facingRight = null;
		tile3.facingLeft = tile3.facingRight = null;
		
		tile1.canExitDown =
		tile2.canExitDown =
		tile3.canExitDown = true;
		
		tile1.canEnterUp =
		tile2.canEnterUp =
		tile3.canEnterUp = true;
		
		switch (position) {
		case 0:
			// The tile holding the present is raised to elevation 8, and canExitDown and
			// canEnterUp are cleared on it.
			tile1.elevation = 8;
			tile1.canExitDown = false;
			tile1.canEnterUp = false;
			tile1.facingRight = new Settings.Listener() {
				@Override
				public boolean onLook(Settings tile) {
					dialog.setAltText("present");
					return true;
				}
				
				@Override
				public boolean onUse(Settings tile) {
					Tween tween = Tween.to(present, 1, 0.3f);
					tween.target(present.x + 16);
					tween.start(tweenManager);
					if (game.loading) {
						tween.update(tween.getFullDuration() + 1);
					}
					progress.playSound("present");
					progress.recordState(Milestone.PRESENT, false);
					setPresentStage(1);
					return true;
				}
			};
			tile1.facingLeft = new Settings.Listener() {
				@Override
				public boolean onLook(Settings tile) {
					dialog.setAltText("present");
					return true;
				}
			};
			break;
		case 1:
			tile2.elevation = 8;
			tile2.canExitDown = false;
			tile2.canEnterUp = false;
			tile2.facingRight = new Settings.Listener() {
				@Override
				public boolean onLook(Settings tile) {
					dialog.setAltText("present");
					return true;
				}
				
				@Override
				public boolean onUse(Settings tile) {
					Tween tween = Tween.to(present, 1, 0.3f);
					tween.target(present.x + 16);
					tween.start(tweenManager);
					if (game.loading) {
						tween.update(tween.getFullDuration() + 1);
					}
					progress.playSound("present");
					progress.recordState(Milestone.PRESENT, false);
					setPresentStage(2);
					return true;
				}
			};
			tile2.facingLeft = new Settings.Listener() {
				@Override
				public boolean onLook(Settings tile) {
					dialog.setAltText("present");
					return true;
				}
				
				@Override
				public boolean onUse(Settings tile) {
					Tween tween = Tween.to(present, 1, 0.3f);
					tween.target(present.x - 16);
					tween.start(tweenManager);
					if (game.loading) {
						tween.update(tween.getFullDuration() + 1);
					}
					progress.playSound("present");
					progress.recordState(Milestone.PRESENT, false);
					setPresentStage(0);
					return true;
				}
			};
			break;
		case 2:
			tile3.elevation = 8;
			tile3.canExitDown = false;
			tile3.canEnterUp = false;
			tile3.facingRight = new Settings.Listener() {
				@Override
				public boolean onLook(Settings tile) {
					dialog.setAltText("present");
					return true;
				}
			};
			tile3.facingLeft = new Settings.Listener() {
				@Override
				public boolean onLook(Settings tile) {
					dialog.setAltText("present");
					return true;
				}
				
				@Override
				public boolean onUse(Settings tile) {
					Tween tween = Tween.to(present, 1, 0.3f);
					tween.target(present.x - 16);
					tween.start(tweenManager);
					if (game.loading) {
						tween.update(tween.getFullDuration() + 1);
					}
					progress.playSound("present");
					progress.recordState(Milestone.PRESENT, false);
					setPresentStage(1);
					return true;
				}
			};
			break;
		}
	}
	
	/**
	 * Marks the room open, swaps the door and overlay art, and makes tiles (0, 0) and (1, 0)
	 * walkable before fitting the room's listeners.
	 */
	private void enterRoom(TextureAtlas atlas, final Inventory inventory) {
		// Setting roomOpen first makes the door listener at (1, 0) skip a second entry.
		sceneState.roomOpen = true;
		findEntity("room").visible = true;
		findEntity("door_closed").visible = false;
		findEntity("door_open").visible = true;
		findEntity("cord").visible = true;
		((ImageWidget) findEntity("overlay")).setRegion(atlas.findRegion("border_scene2_2"));
		
		progress.playSound("door");
		getTile(1, 0).facingLeft = null;
		
		Settings doorTile = getTile(0, 0);
		getTile(1, 0).walkable = true;
		doorTile.walkable = true;
		
		// Before codePanel2 is solved, use opens that panel. After it is solved, a balloon is
		// given only when the inventory holds neither a balloon nor a helium balloon, so the
		// player carries at most one; otherwise the text is "gotOne".
		getTile(0, 2).facingLeft = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText(sceneState.codePanel2Solved ?
						"balloons" : "chest");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				if (sceneState.codePanel2Solved) {
					if (!inventory.hasItem("balloon")
							&& !inventory.hasItem("heliumBalloon")) {
						if (!inventory.hasItem("balloon")) {
							if (inventory.addItem("balloon", 5, 3)) {
								progress.recordState(Milestone.BALLOON, false);
							}
						}
						else {
							return false;
						}
					}
					else {
						dialog.setAltText("gotOne");
					}
				}
				else {
					title.setFocus(null, codePanel2);
				}
				return true;
			}
		};
		
		getTile(0, 0).facingLeft = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("cord");
				return true;
			}
			
			@Override
			public boolean onUse(Settings tile) {
				// Only a successful addItem moves the cat and records the milestone, so a failed
				// pick-up leaves the cord here to be tried again.
				if (inventory.addItem("cord", 2, 3, true)) {
					moveCatAway();
					progress.recordState(Milestone.EXTENSION_CORD, true);
				}
				return true;
			}
		};
		
		getTile(1, 1).facingUp = new Settings.Listener() {
			@Override
			public boolean onLook(Settings tile) {
				dialog.setAltText("heliumCanister");
				return true;
			}
			
			@Override
			public boolean onUseItem(Settings tile, Item item) {
				// Trades the plain balloon for a helium one; handleEvent can turn it back into a
				// plain balloon.
				if (item.name.equals("balloon")) {
					inventory.removeItem("balloon");
					inventory.addItem("heliumBalloon", 3, 3);
					progress.recordState(Milestone.BALLOON_FILL, false);
					return true;
				}
				return false;
			}
		};
	}
	
	private void moveCatAway() {
		// Hides the cord entity and clears its tile listener, and stopping the tree goes with the
		// "tree_off" sound.
		findEntity("cord").visible = false;
		getTile(0, 0).facingLeft = null;
		progress.playSound("tree_off");
		tree.stop();
		
		final AnimatedActor cat = (AnimatedActor) findEntity("cat");
		cat.play("walk");
		
		// Tween type 3 walks the cat to x + 13, y + 20 over 1 s with a linear ease, then the
		// callback switches it to "sleep"; from (20, 30) it would end at (33, 50).
		Tween catTween = Tween.to(cat, 3, 1);
		catTween.target(cat.x + 13, cat.y + 20);
		catTween.ease(Linear.INOUT);
		catTween.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				cat.play("sleep");
			}
		});
		catTween.start(tweenManager);
		if (game.loading) {
			// Loading pushes the tween past its end, so the cat arrives and the sleep callback
			// fires within this call.
			catTween.update(catTween.getFullDuration() + 1);
		}
		
		// The cat tile drops its listener, and the walkable flag moves from (2, 3) to (1, 2).
		getTile(1, 2).facingLeft = null;
		getTile(2, 3).walkable = false;
		getTile(1, 2).walkable = true;
	}
	
	/**
	 * Candle positions are updated before the solved check, so the final arrangement is drawn
	 * whether or not it solves the puzzle.
	 */
	final void updateCandleHolders() {
		progress.recordState(Milestone.CANDLEHOLDER_MOVED, false);
		
		int i;
		for (i = 0; i < 4; i++) {
			findEntity("candle" + sceneState.candleOrder[i]).y = 
					candleYPositions[i];
		}
		
		// Only slots 1 and 3 are checked: the puzzle is solved once candle 2 is in slot 1 and
		// candle 1 in slot 3, whatever slots 0 and 2 hold.
		if (sceneState.candleOrder[1] == 2
				&& sceneState.candleOrder[3] == 1) {
			Settings tile1 = getTile(3, 3);
			Settings tile2 = getTile(3, 4);
			Settings tile3 = getTile(3, 5);
			// Clearing all three holder listeners locks the solved order so no further swaps can
			// happen.
			tile3.facingRight = null;
			tile2.facingRight = null;
			tile1.facingRight = null;
			
			sceneState.codePanelFound = true;
			progress.playSound("itemfound");
			progress.recordState(Milestone.CANDLEHOLDERS, true);
			
			// Tween type 2 moves the painting to 64 over 1.5 s, revealing the area that tile (7,
			// 4) then describes as the code panel.
			Tween tween = Tween.to(findEntity("painting"), 2, 1.5f);
			tween.target(64);
			tween.ease(Linear.INOUT);
			tween.start(tweenManager);
			if (game.loading) {
				tween.update(tween.getFullDuration() + 1);
			}
		}
		else {
			progress.playSound("candle");
		}
	}
	
	@Override
	public void update(float delta) {
		// Only the snow needs a per-frame update here; tweens are advanced by the shared
		// TweenManager.
		snow.act(delta);
	}
	
	@Override
	public void render(Rectangle view, RenderPipeline pipeline, Sprite background) {
		SpriteBatch batch = pipeline.batch;
		// Right is the default, so any facing other than left, down or up uses the right-facing
		// light.
		Sprite light = playerRightLight;
		
		Direction facing = avatar.facing;
		if (facing == Direction.LEFT) {
			light = playerLeftLight;
		}
		else if (facing == Direction.DOWN) {
			light = playerFrontLight;
		}
		else if (facing == Direction.UP) {
			light = playerBackLight;
		}
		
		// The batch is flushed before pushing scissors so draws already queued are not clipped to
		// the view.
		batch.flush();
		ScissorStack.pushScissors(view);
		// Draw order sets depth: layer 0, then the avatar, then layer 1, then the background
		// sprite, then layer 2, with tree lights added only while the light is on.
		for (Widget w : entities[0]) {
			w.draw(pipeline);
		}
		avatar.draw(pipeline);
		for (Widget w : entities[1]) {
			w.draw(pipeline);
		}
		background.draw(batch);
		
		for (Widget w : entities[2]) {
			w.draw(pipeline);
		}
		if (sceneState.lightOn) {
			tree.drawLights(batch);
		}
		codePanel1.draw(pipeline);
		
		batch.flush();
		ScissorStack.popScissors();
		// codePanel2 is drawn after the scissors are popped and clips itself against the view it
		// receives.
		codePanel2.drawPanel(pipeline, view);
		// With the light on the scene is finished; every pass below builds the darkness and
		// lighting used when it is off.
		if (sceneState.lightOn) {
			return;
		}
		
		// window light mask
		batch.setProjectionMatrix(pipeline.smallCamera.combined);
		pipeline.pushBuffer(pipeline.maskBuffer);
		if (sceneState.windowShuttered) {
			curtainLightClosed.draw(batch);
			cmxLight.draw(batch);
		}
		else {
			curtainLightOpen.draw(batch);
			windowLight.draw(batch);
		}
		
		// Each pass that switches to GL_ZERO, GL_ONE_MINUS_SRC_ALPHA switches back to
		// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA before its buffer is popped, so later draws start
		// from the same pair.
		batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// In the erasing blend the result is destination × (1 − source alpha), so the player's
		// light cuts a hole into the window light mask 15 px below the avatar's pixel position.
		light.setPosition(avatar.pixelX, avatar.pixelY - 15);
		light.draw(batch);
		
		// The present is drawn 2 px lower into the mask and its y is restored straight after, so
		// its real position is unchanged.
		present.y -= 2;
		present.draw(pipeline);
		present.y += 2;
		
		pipeline.popBuffer();
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		// window glow mask
		if (sceneState.windowShuttered) {
			// The glow buffer is cleared to fully transparent and filled only while the window is
			// shuttered; in this branch the ternary picks windowLightClosed.
			pipeline.pushBuffer(pipeline.glowBuffer,
					0, 0, 0, 0);
			(!sceneState.windowShuttered
					? windowLightOpen : windowLightClosed).draw(batch);
			
			batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
			light.setPosition(avatar.pixelX,
					avatar.pixelY - 15);
			light.draw(batch);
			pipeline.popBuffer();
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// lighting mask
		pipeline.pushBuffer(pipeline.smallBuffer,
				0.045f, 0.057f, 0.060000002f, 1);
		batch.draw(pipeline.maskRegion, 0, 0);
		if (sceneState.windowShuttered) {
			batch.draw(pipeline.glowRegion, 0, 0);
		}
		tree.drawTintedLights(batch,
				lightBeam);
		
		lightBeam.setColor(overlayTint);
		// The red beam is offset 23 px left and down from the switch image's corner.
		lightBeam.setPosition(lightSwitch.image.getX() - 23,
				lightSwitch.image.getY() - 23);
		lightBeam.draw(batch);
		if (!sceneState.windowShuttered) {
			windowLightOpen.draw(batch);
		}
		pipeline.popBuffer();
		
		// multiply the lighting mask onto the scene
		batch.setProjectionMatrix(pipeline.camera.combined);
		// GL_DST_COLOR, GL_ZERO is used only for this one draw of the small buffer over the
		// scene. It is reset to GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA right after.
		batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
		// With destination colour as the source factor and zero as the destination factor, each
		// scene pixel is multiplied by the mask; an unlit pixel keeps 4.5 % of its red, 5.7 % of
		// its green and 6 % of its blue.
		batch.draw(pipeline.smallRegion, 0, 0);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		batch.setProjectionMatrix(pipeline.smallCamera.combined);
		pipeline.pushBuffer(pipeline.maskBuffer);
		// The eyes are drawn white into the mask buffer, then layer 1 is drawn in the erasing
		// blend so foreground widgets hide the eyes behind them.
		avatar.drawEyes(pipeline, Color.WHITE);
		batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
		for (Widget w : entities[1]) {
			w.draw(pipeline);
		}
		pipeline.popBuffer();
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		batch.setProjectionMatrix(pipeline.camera.combined);
		// The eye mask is drawn over the already darkened scene with normal alpha blending, so the
		// eyes show in the dark; the first widget of layer 3 and the tree lights are drawn last,
		// on top of everything.
		batch.draw(pipeline.maskRegion, 0, 0);
		entities[3][0].draw(pipeline);
		tree.drawLights(batch);
	}
	
	@Override
	public void handleEvent(ButtonId button, Item item) {
		// Focus is cleared on every event before the item is checked.
		title.setFocus(null, null);
		if (item != null) {
			// Using a helium balloon that is still in the inventory swaps it back for a plain
			// balloon, plays "helium", shows text and shakes the renderer with arguments 10 and 2.
			if (item.name.equals("heliumBalloon")
					&& inventory.hasItem("heliumBalloon")) {
				inventory.removeItem("heliumBalloon");
				inventory.addItem("balloon", 5, 3, true);
				progress.playSound("helium");
				dialog.setText("helium");
				progress.recordState(Milestone.HELIUM, false);
				game.getRenderer().shake(10, 2);
			}
		}
	}
	
	@Override
	public void onTouch(InputAction action) {
		// UP shifts a digit by +1 and DOWN by −1; panel 1 takes indexes 0 to 2 and panel 2 indexes
		// 0 to 6, matching the lengths of the combinations checked in the constructor.
		switch (action) {
		case CODE1_1_UP : codePanel1.shiftDigit(0, 1);               break;
		case CODE1_1_DOWN : codePanel1.shiftDigit(0, -1);            break;
		case CODE1_2_UP : codePanel1.shiftDigit(1, 1);               break;
		case CODE1_2_DOWN : codePanel1.shiftDigit(1, -1);            break;
		case CODE1_3_UP : codePanel1.shiftDigit(2, 1);               break;
		case CODE1_3_DOWN : codePanel1.shiftDigit(2, -1);            break;
		case CODE2_1_UP : codePanel2.changeDigit(0, 1);              break;
		case CODE2_1_DOWN : codePanel2.changeDigit(0, -1);           break;
		case CODE2_2_UP : codePanel2.changeDigit(1, 1);              break;
		case CODE2_2_DOWN : codePanel2.changeDigit(1, -1);           break;
		case CODE2_3_UP : codePanel2.changeDigit(2, 1);              break;
		case CODE2_3_DOWN : codePanel2.changeDigit(2, -1);           break;
		case CODE2_4_UP : codePanel2.changeDigit(3, 1);              break;
		case CODE2_4_DOWN : codePanel2.changeDigit(3, -1);           break;
		case CODE2_5_UP : codePanel2.changeDigit(4, 1);              break;
		case CODE2_5_DOWN : codePanel2.changeDigit(4, -1);           break;
		case CODE2_6_UP : codePanel2.changeDigit(5, 1);              break;
		case CODE2_6_DOWN : codePanel2.changeDigit(5, -1);           break;
		case CODE2_7_UP : codePanel2.changeDigit(6, 1);              break;
		case CODE2_7_DOWN : codePanel2.changeDigit(6, -1);           break;
		default: break;
		}
	}
	
	@Override
	public boolean touchDown(float x, float y) {
		// Only a visible panel receives the touch, with panel 1 checked first; coordinates are
		// shifted by spriteOffset into panel space.
		if (codePanel1.visible) {
			return codePanel1.touchDown(x - spriteOffset[0], y - spriteOffset[1]);
		}
		else if (codePanel2.visible) {
			return codePanel2.hit(x - spriteOffset[0], y - spriteOffset[1]);
		}
		return false;
	}
	
	@Override
	public boolean look() {
		// With the light off, looking is allowed only from gridY 8 facing up at gridX 2, 7 or 8;
		// everywhere else it shows "cantSee" and returns false.
		boolean inWindow =
				(avatar.gridX == 2 || avatar.gridX == 7 || avatar.gridX == 8)
				&& avatar.gridY == 8 && avatar.facing == Direction.UP;
		
		if (!sceneState.lightOn && !inWindow) {
			dialog.setAltText("cantSee");
			return false;
		}
		return super.look();
	}
	
	@Override
	public void resetAvatarPosition() {
		// The avatar is placed on grid (4, 8) facing down, with eyeOffsetY set to 0 and the title
		// bounds to 160 × 160, and then the intro runs.
		super.resetAvatarPosition();
		
		avatar.eyeOffsetY = 0;
		avatar.setGridPosition(4, 8);
		avatar.turn(Direction.DOWN);
		title.bounds.set(0, 0, 160, 160);
		
		introSequence.run();
	}
	
	@Override
	public boolean use() {
		// In the dark, use is allowed only at gridX 2, gridY 8 facing up; any other spot shows
		// "cantSee" and returns false.
		boolean inWindow =
				avatar.gridX == 2 && avatar.gridY == 8
				&& avatar.facing == Direction.UP;
		
		if (!sceneState.lightOn && !inWindow) {
			dialog.setAltText("cantSee");
			return false;
		}
		return super.use();
	}
}
