package com.talvemex.tinyescape.game;

import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.utils.p;
import com.badlogic.gdx.utils.q0;
import com.badlogic.gdx.utils.r;

import java.util.ArrayList;

public class GameProgress {
	public d.a.a.o.e assets;
	public l atlas;
	public r data;

	private r texts;
	private r milestones;
	private r hints;

	private Language language;

	private ArrayList<CallbackEntry> callbacks;
	private ArrayList<MilestoneRecord> states;

	private long startTime;
	private long elapsed;
	private boolean timerRunning;

	private boolean hintActive = false;
	private boolean completed = false;

	private GameScreen game;

	private p json;
	private boolean soundEnabled;

	public GameProgress(GameScreen parent) {
		game = parent;
		soundEnabled = true;

		// save stays false here because json and the language data are not set up yet.
		reset(false);

		json = new p();
		json.a(false);

		assets = new d.a.a.o.e();
		assets.a(r.class, new com.talvemex.tinyescape.scene.loader.SceneLoader(new d.a.a.o.f.q.a_2()));
		assets.b("gfx/preloader.txt", l.class);
		assets.o();

		assets.b("data.json", r.class);
		assets.b("gfx/04b03.fnt", com.badlogic.gdx.graphics.g2d.b_2.class);
		assets.b("gfx/spritesheet.txt", l.class);

		assets.a("gfx/ripple.frag", com.badlogic.gdx.graphics.glutils.r.class, new d.a.a.o.f.k.a_2() {{
			b = "gfx/main.vert";
		}});

		assets.a("gfx/blur.frag", com.badlogic.gdx.graphics.glutils.r.class, new d.a.a.o.f.k.a_2() {{
			b = "gfx/blur.vert";
		}});

		// playSound builds "sfx/" + id + ".mp3", so every id it is given must be one of the paths
		// queued here.
		assets.b("sfx/talvemex_ambiance.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/talvemex_ring.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/santa_walk.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/santa_jump.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/santa_fall.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/lightswitch.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/bird.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/itemfound.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/put.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/door.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/present.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/curtain.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/candle.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/codepanel1_enter.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/codepanel1_found.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/codepanel2_enter.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/tree_off.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/highfive.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/helium.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/drawer1.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/drawer2.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/score.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/settings.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/settings_btn.mp3", d.a.a.p.b_2.class);
		assets.b("sfx/flash.mp3", d.a.a.p.b_2.class);
	}

	/**
	 * Counts every record. recordState with checkFirst false can add the same milestone more than
	 * once.
	 */
	public int countState(Milestone milestone) {
		int count = 0;
		for (MilestoneRecord state : states) {
			if (state.milestone == milestone) {
				count += 1;
			}
		}
		return count;
	}

	public String randomText(String id) {
		// Picks one element of the text array with equal chance. An empty array makes randomInt
		// throw.
		String[] values = texts.a(id).o();
		return values[GameUtils.randomInt(0, values.length - 1)];
	}

	/**
	 * With error set, the "error" hint is returned and nothing is recorded. Otherwise a HINT
	 * record is added each call, and the first unmet step in this fixed order picks the hint key.
	 */
	public String getHint(boolean error) {
		r node;
		String hint;

		if (error) {
			node = hints;
			hint = "error";
		} else {
			// record hint
			recordState(Milestone.HINT, false);

			// get inventory
			Inventory inventory = game.getInputController();

			// get hint
			if (!hasState(Milestone.LIGHT_SWITCH)) {
				node = hints;
				hint = "light";
			} else if (!hasState(Milestone.KEY)) {
				node = hints;
				hint = "fruitbowl";
			} else if (!inventory.hasItem("key")) {
				hint = "key";

				// Reached when KEY is recorded but the key is not held. The chain below walks the
				// puzzle steps in order.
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

		// The lookup uses the node for the current language, so setLanguage must have run first.
		return node.e(hint).toUpperCase();
	}

	public void dispose() {
		if (atlas != null) atlas.a();
		if (assets != null) assets.a();
	}

	public void addCallback(InputAction input) {
		CallbackEntry c = new CallbackEntry();
		c.callback = input;
		getElapsedTime();
		callbacks.add(c);
	}

	public void setLanguage(Language lang) {
		language = lang;

		// data must already be loaded. Each of text, milestones and hints needs an "en" and an
		// "nl" child.
		r textsData = data.a("text");
		r milestonesData = data.a("milestones");
		r hintsData = data.a("hints");

		if (lang == Language.EN) {
			texts = textsData.a("en");
			milestones = milestonesData.a("en");
			hints = hintsData.a("en");
		} else if (lang == Language.NL) {
			texts = textsData.a("nl");
			milestones = milestonesData.a("nl");
			hints = hintsData.a("nl");
		}
	}

	public void recordState(Milestone state, boolean checkFirst) {
		// Calls made while game.loading is true leave states unchanged.
		if (game.loading) return;

		// check if already recorded
		if (checkFirst) {
			// With checkFirst a milestone is kept once. Without it every call appends a new
			// record.
			for (MilestoneRecord record : GameProgress.this.states) {
				if (record.milestone == state) {
					// state already recorded
					return;
				}
			}
		}

		// create milestone
		MilestoneRecord milestone = new MilestoneRecord();
		milestone.milestone = state;
		// The stored time is capped like getElapsedTime.
		milestone.time = getElapsedTime();
		states.add(milestone);
	}

	public r getText(String id) {
		return texts.a(id);
	}

	public String getMilestoneName(Milestone milestone) {
		return milestones.e(milestone.name());
	}

	public boolean getHintActive() {
		return hintActive;
	}

	public void reset(boolean save) {
		// New lists replace the old ones, so lists taken earlier from getCallbacks or getStates
		// are no longer the live ones.
		resumeTimer();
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
	 * Returns the first matching record's time. A milestone that was never recorded gives 0, which
	 * a recorded time can also be.
	 */
	public long getStateTime(Milestone state) {
		for (MilestoneRecord milestone : states) {
			if (milestone.milestone == state) {
				return milestone.time;
			}
		}

		return 0;
	}

	public String getWindowTitle() {
		return "TINY ESCAPE #" + data.a("app").d("episode");
	}

	public void playSound(String id) {
		// Sounds stay silent while loading as well as when sound is disabled.
		if (soundEnabled && !game.loading) {
			assets.a("sfx/" + id + ".mp3", d.a.a.p.b_2.class).l();
		}
	}

	public void setHintActive(boolean active) {
		hintActive = active;
	}

	public int getEpisode() {
		return data.a("app").d("episode");
	}

	public void setCompleted(boolean complete) {
		completed = complete;
	}

	public boolean hasState(Milestone state) {
		// check if already recorded
		for (MilestoneRecord record : GameProgress.this.states) {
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

	public long getElapsedTime() {
		long time = 0;

		// When elapsed is 0, the result is 0 without calling q0.a.
		if (elapsed != 0) {
			time = q0.a(elapsed);
		}

		// The cap of 359999000 ms is 359999 s, or 99 h 59 min 59 s.
		if (time > 359999000) {
			return 359999000;
		}
		return time;
	}

	public String getEpisodeTitle() {
		r app = data.a("app");
		return "#" + app.d("episode") + " " + app.e("title").toUpperCase();
	}

	public void load() {
		// load save file
		d.a.a.r.a_2 file;

		// The Desktop platform uses d(...) and others use c(...). save must choose the same way,
		// or the file written is not the one read here.
		if (d.a.a.i.a.a() == d.a.a.c_2.a_2.Desktop) {
			file = d.a.a.i.e.d("tinyescape.dat");
		} else {
			file = d.a.a.i.e.c("tinyescape.dat");
		}

		// read data from file
		if (file.a()) {
			SaveData data = null;

			// try reading data
			try {
				// parse previous json
				data = json.a(SaveData.class, file);
				setLanguage(data.language);
				callbacks = data.callbacks;
				states = data.states;
				soundEnabled = data.soundEnabled;
				// The saved elapsed value is restored into startTime, which restartTimer also
				// sets.
				startTime = data.elapsed;
				hintActive = data.hintActive;
				completed = data.completed;
			} catch (Exception e) {
				// The fallback leaves hintActive and completed as they were. If it also throws,
				// the failure is ignored and current state remains.
				try {
					// parse old json
					data = json.a(SaveData.class, file);
					setLanguage(data.language);
					callbacks = data.callbacks;
					states = data.states;
					soundEnabled = data.soundEnabled;
					startTime = data.elapsed;
				} catch (Exception e2) { }
			}
		}
	}

	public void loadAssets() {
		// load prerequisites
		atlas = assets.a("gfx/spritesheet.txt", l.class);
		// data must be set before load(), because load calls setLanguage, which reads data.
		data = assets.a("data.json", r.class);

		// load savegame
		load();
	}

	public void restartTimer() {
		// The new start time is written to the save file immediately.
		startTime = getElapsedTime();
		save();
	}

	public void pauseIfRunning() {
		if (timerRunning) {
			pauseTimer();
		}
	}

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
		d.a.a.r.a_2 file;
		// This must match the file choice in load.
		if (d.a.a.i.a.a() == d.a.a.c_2.a_2.Desktop) {
			file = d.a.a.i.e.d("tinyescape.dat");
		} else {
			file = d.a.a.i.e.c("tinyescape.dat");
		}
		file.a(json.a(saveData), false);
	}

	public void pauseTimer() {
		elapsed = q0.a() - startTime;
		timerRunning = true;
	}

	public void resumeTimer() {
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
	 * save writes these fields and load reads them back.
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

	public static class MilestoneRecord {
		public Milestone milestone;
		/**
		 * Elapsed milliseconds when the milestone was recorded, capped at 359999000.
		 */
		public long time;
	}
}
