package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;


public class Inventory {
	private GameProgress progress;
	private TouchControls controls;
	private TextureAtlas atlas;

	private DialogBox dialog;

	private Item[] slots;

	/**
	 * Two slots are created here. controls stays null until setControls, and button updates use
	 * it, so setControls must be called before adding or removing items.
	 */
	public Inventory(TextureAtlas textureAtlas, TweenManager tweenManager, DialogBox _dialog, GameProgress gameProgress) {
		atlas = textureAtlas;
		progress = gameProgress;
		dialog = _dialog;
		slots = new Item[2];
	}

	private void updateButtons() {
		controls.setButtonState(TouchControls.ButtonId.ITEM1, slots[0] != null, true);
		controls.setButtonState(TouchControls.ButtonId.ITEM2, slots[1] != null, true);
	}

	public Item getItem(int slot) {
		// slot is 1-based: getItem(1) reads slots[0], and 0 or 3 throw.
		return slots[slot - 1];
	}

	public void setControls(TouchControls _controls) {
		controls = _controls;
	}

	public boolean hasItem(String id) {
		for (Item slot : slots) {
			if (slot != null && slot.name.equals(id)) {
				return true;
			}
		}

		return false;
	}

	public boolean addItem(String id, int offsetX, int offsetY) {
		return addItem(id, offsetX, offsetY, false, false);
	}

	public boolean addItem(String id, int offsetX, int offsetY, boolean quiet) {
		return addItem(id, offsetX, offsetY, quiet, false);
	}

	/**
	 * When both slots are full, the "cantCarry" text is shown and false is returned with nothing
	 * else changed.
	 */
	public boolean addItem(String id, int offsetX, int offsetY, boolean quiet, boolean skipButtons) {
		// find available slot
		for (int i = 0; i < slots.length; i++) {
			// The first empty slot is filled. The same id can occupy both slots.
			if (slots[i] == null) {
				// create item
				Item item = new Item(id, atlas.createSprite("item_" + id), offsetX, offsetY);

				// add to inventory
				slots[i] = item;

				// show message
				dialog.setText(progress.getText(id));

				// update buttons
				if (!skipButtons) {
					updateButtons();
				}

				// play sound
				if (!quiet) {
					progress.playSound("itemfound");
				}

				// item added
				return true;
			}
		}

		// show message
		dialog.setText(progress.getText("cantCarry"));

		// no free inventory slots
		return false;
	}

	public void removeItem(String id) {
		// remove item from slot
		for (int i = 0; i < slots.length; i++) {
			// Only the first matching slot is cleared. Buttons are refreshed even when nothing
			// matched.
			if (slots[i] != null && slots[i].name.equals(id)) {
				slots[i] = null;
				break;
			}
		}

		// update buttons
		updateButtons();
	}

	public class Item {
		public String name;
		public Sprite region;
		public int offsetX, offsetY;

		public Item(String id, Sprite _region, int _offsetX, int _offsetY) {
			name = id;
			region = _region;
			offsetX = _offsetX;
			offsetY = _offsetY;
		}
	}
}
