/*
 * Holds the game's loaded assets, its per-language text and the player's progress: milestones
 * reached with their times, recorded input actions, a play timer, and sound, hint and completion
 * flags. The constructor queues the assets on an AssetManager. Once those loads finish, loadAssets
 * takes the spritesheet atlas and data.json and then restores the save file through load. Texts,
 * milestone names and hints come from the per-language subtrees that setLanguage picks from data,
 * so setLanguage must run before any of those lookups. save and load write and read the same
 * SaveData JSON in a file chosen by platform.
 */
package com.talvemex.tinyescape.game;


import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;

public class GameProgress {
	public AssetManager assets;
	public TextureAtlas atlas;
	public JsonValue data;

	private JsonValue texts;
	private JsonValue milestones;
	private JsonValue hints;

	private Language language;

	private ArrayList<CallbackEntry> callbacks;
	/**
	 * Milestones in the order they were recorded. Duplicates occur unless recordState is asked to
	 * check first, and every query scans this list from the start.
	 */
	private ArrayList<MilestoneRecord> states;

	/**
	 * Play time in milliseconds that the next startTimer continues from; saveTimer and load set
	 * it.
	 */
	private long startTime;
	/**
	 * Holds a timestamp, not a duration: startTimer sets it to now minus startTime, and
	 * getElapsedTime measures from it.
	 */
	private long elapsed;
	private boolean timerRunning;

	private boolean hintActive = false;
	private boolean completed = false;

	private GameScreen game;

	private Json json;
	private boolean soundEnabled;

	public GameProgress(GameScreen parent) {
		game = parent;
		soundEnabled = true;

		// Must pass false, because save() serializes with json, which is only created below.
		reset(false);

		json = new Json();
		json.setUsePrototypes(false);

		assets = new AssetManager();
		// data.json is read as a JsonValue through this loader.
		assets.setLoader(JsonValue.class, new com.talvemex.tinyescape.scene.loader.SceneLoader(new InternalFileHandleResolver()));
		// The preloader atlas is loaded synchronously so it is ready at once; everything queued
		// after this completes only as the manager is later updated or finished.
		assets.load("gfx/preloader.txt", TextureAtlas.class);
		assets.finishLoading();

		assets.load("data.json", JsonValue.class);
		assets.load("gfx/04b03.fnt", BitmapFont.class);
		assets.load("gfx/spritesheet.txt", TextureAtlas.class);

		// The asset name is the fragment shader, and the parameter names the vertex shader paired
		// with it.
		assets.load("gfx/ripple.frag", ShaderProgram.class, new ShaderProgramLoader.ShaderProgramParameter() {{
			vertexFile = "gfx/main.vert";
		}});

		assets.load("gfx/blur.frag", ShaderProgram.class, new ShaderProgramLoader.ShaderProgramParameter() {{
			vertexFile = "gfx/blur.vert";
		}});

		// Each sound path has the "sfx/" + id + ".mp3" form that playSound builds.
		assets.load("sfx/talvemex_ambiance.mp3", Sound.class);
		assets.load("sfx/talvemex_ring.mp3", Sound.class);
		assets.load("sfx/santa_walk.mp3", Sound.class);
		assets.load("sfx/santa_jump.mp3", Sound.class);
		assets.load("sfx/santa_fall.mp3", Sound.class);
		assets.load("sfx/lightswitch.mp3", Sound.class);
		assets.load("sfx/bird.mp3", Sound.class);
		assets.load("sfx/itemfound.mp3", Sound.class);
		assets.load("sfx/put.mp3", Sound.class);
		assets.load("sfx/door.mp3", Sound.class);
		assets.load("sfx/present.mp3", Sound.class);
		assets.load("sfx/curtain.mp3", Sound.class);
		assets.load("sfx/candle.mp3", Sound.class);
		assets.load("sfx/codepanel1_enter.mp3", Sound.class);
		assets.load("sfx/codepanel1_found.mp3", Sound.class);
		assets.load("sfx/codepanel2_enter.mp3", Sound.class);
		assets.load("sfx/tree_off.mp3", Sound.class);
		assets.load("sfx/highfive.mp3", Sound.class);
		assets.load("sfx/helium.mp3", Sound.class);
		assets.load("sfx/drawer1.mp3", Sound.class);
		assets.load("sfx/drawer2.mp3", Sound.class);
		assets.load("sfx/score.mp3", Sound.class);
		assets.load("sfx/settings.mp3", Sound.class);
		assets.load("sfx/settings_btn.mp3", Sound.class);
		assets.load("sfx/flash.mp3", Sound.class);
	}

	/**
	 * getHint records HINT without checking first, so countState(HINT) gives the number of hints
	 * requested.
	 */
	public int countState(Milestone milestone) {
		int count = 0;
		for (MilestoneRecord record : states) {
			if (record.milestone == milestone) {
				count += 1;
			}
		}
		return count;
	}

	/**
	 * Picks one entry of the string array stored under id. randomInt's bounds are inclusive, so
	 * the index runs from 0 to length - 1; an empty array makes randomInt(0, -1) throw.
	 */
	public String randomText(String id) {
		String[] values = texts.get(id).asStringArray();
		return values[GameUtils.randomInt(0, values.length - 1)];
	}

	/**
	 * Returns the hint for the first unmet step, checked in the fixed order below. With error set
	 * it returns the "error" hint and records nothing.
	 */
	public String getHint(boolean error) {
		JsonValue node;
		String hint;

		if (error) {
			node = hints;
			hint = "error";
		} else {
			// record hint
			recordState(Milestone.HINT, false);

			// get inventory
			Inventory inventory = game.getInventory();

			// get hint
			if (!hasState(Milestone.LIGHT_SWITCH)) {
				node = hints;
				hint = "light";
			} else if (!hasState(Milestone.KEY)) {
				node = hints;
				hint = "fruitbowl";
			} else if (!inventory.hasItem("key")) {
				hint = "key";

				if (!hasState(Milestone.CANDLEHOLDER_FOUND)) {
					node = hints;
					hint = "candleHolder";
				} else if (!hasState(Milestone.CANDLEHOLDER_PLACED)) {
					node = hints;
					hint = "candleHolderPlace";
				} else if (!hasState(Milestone.CANDLEHOLDERS)) {
					node = hints;
					hint = "candleHolders";
				} else if (!hasState(Milestone.CURTAIN_CORD)) {
					node = hints;
					hint = "curtainCord";
				} else if (!hasState(Milestone.CURTAIN)) {
					node = hints;
					hint = "curtain";
				} else if (hasState(Milestone.CURTAIN) && !hasState(Milestone.CMX)) {
					node = hints;
					hint = "cmx";
				} else if (!hasState(Milestone.CODEPANEL1_SOLVED)) {
					node = hints;
					hint = "codepanel1";
				} else if (!hasState(Milestone.ROOM)) {
					node = hints;
					hint = "room";
				} else if (!inventory.hasItem("cord")) {
					node = hints;
					hint = "cord";
				} else if (!hasState(Milestone.CHAIR)) {
					node = hints;
					hint = "seat";
				} else if (!hasState(Milestone.PAPER_1ST)) {
					node = hints;
					hint = "paper";
				} else if (!hasState(Milestone.PAPERPIECE_1ST)) {
					node = hints;
					hint = "paperpiece";
				} else if (!hasState(Milestone.WISHCARD_1ST)) {
					node = hints;
					hint = "wishcard";
				} else if (!hasState(Milestone.CODEPANEL2_SOLVED)) {
					node = hints;
					hint = "codepanel2";
				} else if (inventory.hasItem("balloon") || inventory.hasItem("heliumBalloon")) {
					hint = "balloon";

					if (inventory.hasItem("balloon")) {
						node = hints;
						hint = "heliumballoon";
					} else if (inventory.hasItem("heliumBalloon")) {
						node = hints;
						hint = "release";
					} else {
						node = hints;
						hint = "noleft";
					}
				} else {
					node = hints;
					hint = "balloon";
				}
			} else {
				node = hints;
				hint = "key";
			}
		}

		// Reads from the hints of the language chosen by setLanguage, so that call must come
		// first.
		return node.getString(hint).toUpperCase();
	}

	public void dispose() {
		if (atlas != null) atlas.dispose();
		if (assets != null) assets.dispose();
	}

	public void addCallback(InputAction input) {
		CallbackEntry entry = new CallbackEntry();
		entry.callback = input;
		getElapsedTime();
		callbacks.add(entry);
	}

	/**
	 * Only EN and NL select subtrees, and data must already be set by loadAssets. Any other value,
	 * including a null language from a save file, leaves the previous subtrees in place.
	 */
	public void setLanguage(Language lang) {
		language = lang;

		JsonValue textsData = data.get("text");
		JsonValue milestonesData = data.get("milestones");
		JsonValue hintsData = data.get("hints");

		if (lang == Language.EN) {
			texts = textsData.get("en");
			milestones = milestonesData.get("en");
			hints = hintsData.get("en");
		} else if (lang == Language.NL) {
			texts = textsData.get("nl");
			milestones = milestonesData.get("nl");
			hints = hintsData.get("nl");
		}
	}

	/**
	 * Does nothing while the game is loading. With checkFirst true, a milestone already in the
	 * list is not added again; with false, every call appends. The stored time is the current play
	 * time.
	 */
	public void recordState(Milestone state, boolean checkFirst) {
		if (game.loading) return;

		// check if already recorded
		if (checkFirst) {
			for (MilestoneRecord record : states) {
				if (record.milestone == state) {
					// state already recorded
					return;
				}
			}
		}

		// create milestone
		MilestoneRecord record = new MilestoneRecord();
		record.milestone = state;
		record.time = getElapsedTime();
		states.add(record);
	}

	/**
	 * Returns null when id is absent from the current language's texts.
	 */
	public JsonValue getText(String id) {
		return texts.get(id);
	}

	/**
	 * Milestone constant names are the keys of the language's milestones object, so renaming a
	 * constant needs a matching data change.
	 */
	public String getMilestoneName(Milestone milestone) {
		return milestones.getString(milestone.name());
	}

	public boolean getHintActive() {
		return hintActive;
	}

	/**
	 * Clears the timer and both lists but keeps the language, sound, hint and completion settings;
	 * with save true, the cleared state is written at once.
	 */
	public void reset(boolean save) {
		stopTimer();
		startTime = 0;
		elapsed = 0;
		timerRunning = false;
		callbacks = new ArrayList<CallbackEntry>();
		states = new ArrayList<MilestoneRecord>();

		if (save) {
			save();
		}
	}

	/**
	 * Returns the time of the first record, or 0 if there is none. A milestone recorded at play
	 * time 0 also gives 0.
	 */
	public long getStateTime(Milestone state) {
		for (MilestoneRecord record : states) {
			if (record.milestone == state) {
				return record.time;
			}
		}

		return 0;
	}

	public String getWindowTitle() {
		return "TINY ESCAPE #" + data.get("app").getInt("episode");
	}

	/**
	 * The id must name a sound queued in the constructor, since the manager is asked for that
	 * exact path.
	 */
	public void playSound(String id) {
		if (soundEnabled && !game.loading) {
			assets.get("sfx/" + id + ".mp3", Sound.class).play();
		}
	}

	public void setHintActive(boolean active) {
		hintActive = active;
	}

	public int getEpisode() {
		return data.get("app").getInt("episode");
	}

	public void setCompleted(boolean complete) {
		completed = complete;
	}

	public boolean hasState(Milestone state) {
		// check if already recorded
		for (MilestoneRecord record : states) {
			if (record.milestone == state) {
				return true;
			}
		}

		// state not found
		return false;
	}

	public ArrayList<CallbackEntry> getCallbacks() {
		return callbacks;
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public Language getLanguage() {
		return language;
	}

	public ArrayList<MilestoneRecord> getStates() {
		return states;
	}

	public boolean getCompleted() {
		return completed;
	}

	public boolean getSoundEnabled() {
		return soundEnabled;
	}

	/**
	 * Returns now minus the start timestamp. For example, startTime 5000 with startTimer at 100000
	 * sets elapsed to 95000, so at 102000 this gives 7000. The result is capped at 359999000 ms,
	 * which is 99 h 59 min 59 s.
	 */
	public long getElapsedTime() {
		long time = 0;

		// When elapsed is 0, the result is 0 without calling TimeUtils.timeSinceMillis.
		if (elapsed != 0) {
			time = TimeUtils.timeSinceMillis(elapsed);
		}

		if (time > 359999000) {
			return 359999000;
		}
		return time;
	}

	public String getEpisodeTitle() {
		JsonValue app = data.get("app");
		return "#" + app.getInt("episode") + " " + app.getString("title").toUpperCase();
	}

	/**
	 * With no save file nothing changes, and the constructor's defaults stay.
	 */
	public void load() {
		// load save file
		FileHandle file;

		// The Desktop platform uses external(...) and others use local(...). save must choose the same way,
		// or the file written is not the one read here.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			file = Gdx.files.external("tinyescape.dat");
		} else {
			file = Gdx.files.local("tinyescape.dat");
		}

		// read data from file
		if (file.exists()) {
			SaveData saveData = null;

			// try reading data
			try {
				// parse previous json
				saveData = json.fromJson(SaveData.class, file);
				// setLanguage needs data, which loadAssets sets before calling load.
				setLanguage(saveData.language);
				// The live lists are replaced by the saved ones.
				callbacks = saveData.callbacks;
				states = saveData.states;
				soundEnabled = saveData.soundEnabled;
				// The saved elapsed value is restored into startTime, which saveTimer also
				// sets.
				startTime = saveData.elapsed;
				hintActive = saveData.hintActive;
				completed = saveData.completed;
			} catch (Exception e) {
				try {
					// parse old json
					saveData = json.fromJson(SaveData.class, file);
					setLanguage(saveData.language);
					callbacks = saveData.callbacks;
					states = saveData.states;
					soundEnabled = saveData.soundEnabled;
					startTime = saveData.elapsed;
				} catch (Exception e2) { }
			}
		}
	}

	/**
	 * Must run after the queued loads have finished, since AssetManager.get fails for assets that
	 * are not yet loaded.
	 */
	public void loadAssets() {
		// load prerequisites
		atlas = assets.get("gfx/spritesheet.txt", TextureAtlas.class);
		data = assets.get("data.json", JsonValue.class);

		// load savegame
		load();
	}

	/**
	 * Stores the current play time as startTime before saving, so the next startTimer continues
	 * from it.
	 */
	public void saveTimer() {
		startTime = getElapsedTime();
		save();
	}

	/**
	 * startTimer sets timerRunning; stopTimer and reset clear it.
	 */
	public void resumeIfRunning() {
		if (timerRunning) {
			startTimer();
		}
	}

	/**
	 * The saved elapsed value is play time from getElapsedTime, not the start timestamp. The write
	 * overwrites the file rather than appending.
	 */
	public void save() {
		// create data
		SaveData saveData = new SaveData();
		saveData.language = language;
		saveData.soundEnabled = soundEnabled;
		saveData.elapsed = getElapsedTime();
		saveData.callbacks = callbacks;
		saveData.states = states;
		saveData.hintActive = hintActive;
		saveData.completed = completed;

		// write save game
		FileHandle file;
		// Uses the same platform choice as load, so both use one file.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			file = Gdx.files.external("tinyescape.dat");
		} else {
			file = Gdx.files.local("tinyescape.dat");
		}
		file.writeString(json.toJson(saveData), false);
	}

	/**
	 * Backdates the start timestamp by startTime, so play time continues from the saved value
	 * rather than zero.
	 */
	public void startTimer() {
		elapsed = TimeUtils.millis() - startTime;
		timerRunning = true;
	}

	/**
	 * Clears only the flag that resumeIfRunning checks; the start timestamp is left as it is.
	 */
	public void stopTimer() {
		timerRunning = false;
	}

	public enum Language {
		EN,
		NL
	}

	public enum InputAction {
		LEFT,
		RIGHT,
		UP,
		DOWN,
		LOOK,
		USE,
		ITEM1,
		ITEM2,
		CODE1_1_UP,
		CODE1_1_DOWN,
		CODE1_2_UP,
		CODE1_2_DOWN,
		CODE1_3_UP,
		CODE1_3_DOWN,
		CODE2_1_UP,
		CODE2_1_DOWN,
		CODE2_2_UP,
		CODE2_2_DOWN,
		CODE2_3_UP,
		CODE2_3_DOWN,
		CODE2_4_UP,
		CODE2_4_DOWN,
		CODE2_5_UP,
		CODE2_5_DOWN,
		CODE2_6_UP,
		CODE2_6_DOWN,
		CODE2_7_UP,
		CODE2_7_DOWN,
	}

	/**
	 * Constant names are also the keys of the milestones text and appear as values in the save
	 * file.
	 */
	public enum Milestone {
		CANDLEHOLDER_FOUND,
		CANDLEHOLDER_PLACED,
		CANDLEHOLDER_MOVED,
		CANDLEHOLDERS,
		CURTAIN_CORD,
		CURTAIN_PULL,
		CURTAIN,
		CMX,
		RUDOLPH,
		CODEPANEL1_SOLVED,
		CODEPANEL1_CHANGE,
		CODEPANEL2_SOLVED,
		CODEPANEL2_CHANGE,
		EXTENSION_CORD,
		CHAIR,
		KEY,
		FIREPLACE_DOOR,
		BALLOON,
		BALLOON_FILL,
		HELIUM,
		ESCAPE,
		PRESENT,
		LIGHT_SWITCH,
		WISHCARD_1ST,
		PAPER_1ST,
		PAPERPIECE_1ST,
		WISHCARD,
		PAPER,
		PAPERPIECE,
		ROOM,
		HINT,
	}

	/**
	 * libGDX Json writes and reads these fields by name, so the field names are part of the save
	 * format.
	 */
	public static class SaveData {
		public Language language;
		public ArrayList<CallbackEntry> callbacks;
		public ArrayList<MilestoneRecord> states;
		public boolean soundEnabled;
		public long elapsed;
		public boolean hintActive;
		public boolean completed;
	}

	public static class CallbackEntry {
		public InputAction callback;
	}

	/**
	 * time is the play time in milliseconds when the milestone was recorded.
	 */
	public static class MilestoneRecord {
		public Milestone milestone;
		public long time;
	}
}
