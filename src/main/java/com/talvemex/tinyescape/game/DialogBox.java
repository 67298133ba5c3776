/*
 * Shows a speech balloon whose text appears one character at a time. Text comes in through
 * setText, setLine, setLines or setAltText; each of these calls reset and then nextLine, which
 * selects a line and starts a tween chain that adds one to charIndex every 0.01 s until it reaches
 * the line's length. draw measures the whole current line, places a white box above (posX, posY)
 * and shifts it to stay on screen. It then draws the hook and the shadow rows, followed by the
 * first charIndex characters as black glyph sprites. lastText and fallbackText keep the last text
 * id so that restartText can fetch text for the same id again.
 */
package com.talvemex.tinyescape.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;


public class DialogBox {
	/**
	 * The pending reveal tween, or null once the chain has ended or been reset.
	 */
	private Tween tween;
	private GameScreen game;
	private GameProgress progress;
	private TweenManager tweenManager;
	/**
	 * Reused by draw for each camera projection.
	 */
	private Vector3 tmpVector;
	private Array<String> lines;
	private Sprite hookSprite;
	private Sprite solidSprite;
	private String lastText;
	private String fallbackText;
	/**
	 * 1 or -1; used as the hook sprite's horizontal scale, set by setAlignment.
	 */
	private int side;
	/**
	 * Only spaces, '~' and keys of this map may appear in a line: draw calls getWidth on the
	 * result of get, so any other character throws.
	 */
	private HashMap<Character, Sprite> glyphs;
	/**
	 * Subtracted from a glyph's y in draw: 2 moves it 2 units down, as for g, j, p and y, and -3
	 * moves the quotes 3 units up.
	 */
	private HashMap<Character, Integer> glyphOffsets;

	public enum Alignment {
		LEFT, RIGHT;
	}

	/**
	 * How many leading characters of the current line draw shows.
	 */
	private int charIndex = 0;
	/**
	 * -1 means no line is selected, and draw returns without drawing anything.
	 */
	private int lineIndex = -1;
	private TweenCallback tweenListener;

	public float posX = 0;
	public float posY = 0;

	private String text;

	public DialogBox(GameScreen game, TextureAtlas textureAtlas, GameProgress progress, TweenManager tweenManager) {
		this.game = game;
		this.progress = progress;
		this.tweenManager = tweenManager;
		this.tmpVector = new Vector3();
		this.lines = new Array<String>();
		this.hookSprite = textureAtlas.createSprite("balloon_hook");
		this.solidSprite = textureAtlas.createSprite("solid");
		this.side = 1;
		this.glyphs = new HashMap<Character, Sprite>();
		this.glyphOffsets = new HashMap<Character, Integer>();

		// Each firing reveals one more character and schedules another only while characters
		// remain, so "hi" fires twice and ends with charIndex 2.
		this.tweenListener = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				tween = null;
				charIndex++;
				if(charIndex < text.length()) {
					scheduleNextChar();
				}
			}
		};

		//Glyph initialization
		glyphs.put('a', textureAtlas.createSprite("a"));
		glyphOffsets.put('a', 0);

		glyphs.put('b', textureAtlas.createSprite("b"));
		glyphOffsets.put('b', 0);

		glyphs.put('c', textureAtlas.createSprite("c"));
		glyphOffsets.put('c', 0);

		glyphs.put('d', textureAtlas.createSprite("d"));
		glyphOffsets.put('d', 0);

		glyphs.put('e', textureAtlas.createSprite("e"));
		glyphOffsets.put('e', 0);

		glyphs.put('f', textureAtlas.createSprite("f"));
		glyphOffsets.put('f', 0);

		glyphs.put('g', textureAtlas.createSprite("g"));
		glyphOffsets.put('g', 2);

		glyphs.put('h', textureAtlas.createSprite("h"));
		glyphOffsets.put('h', 0);

		glyphs.put('i', textureAtlas.createSprite("i"));
		glyphOffsets.put('i', 0);

		glyphs.put('j', textureAtlas.createSprite("j"));
		glyphOffsets.put('j', 2);

		glyphs.put('k', textureAtlas.createSprite("k"));
		glyphOffsets.put('k', 0);

		glyphs.put('l', textureAtlas.createSprite("l"));
		glyphOffsets.put('l', 0);

		glyphs.put('m', textureAtlas.createSprite("m"));
		glyphOffsets.put('m', 0);

		glyphs.put('n', textureAtlas.createSprite("n"));
		glyphOffsets.put('n', 0);

		glyphs.put('o', textureAtlas.createSprite("o"));
		glyphOffsets.put('o', 0);

		glyphs.put('p', textureAtlas.createSprite("p"));
		glyphOffsets.put('p', 2);

		glyphs.put('q', textureAtlas.createSprite("q"));
		glyphOffsets.put('q', 0);

		glyphs.put('r', textureAtlas.createSprite("r"));
		glyphOffsets.put('r', 0);

		glyphs.put('s', textureAtlas.createSprite("s"));
		glyphOffsets.put('s', 0);

		glyphs.put('t', textureAtlas.createSprite("t"));
		glyphOffsets.put('t', 0);

		glyphs.put('u', textureAtlas.createSprite("u"));
		glyphOffsets.put('u', 0);

		glyphs.put('v', textureAtlas.createSprite("v"));
		glyphOffsets.put('v', 0);

		glyphs.put('w', textureAtlas.createSprite("w"));
		glyphOffsets.put('w', 0);

		glyphs.put('x', textureAtlas.createSprite("x"));
		glyphOffsets.put('x', 0);

		glyphs.put('y', textureAtlas.createSprite("y"));
		glyphOffsets.put('y', 2);

		glyphs.put('z', textureAtlas.createSprite("z"));
		glyphOffsets.put('z', 0);


		// Capital letters use doubled atlas names, so 'A' comes from "aa".
		glyphs.put('A', textureAtlas.createSprite("aa"));
		glyphOffsets.put('A', 0);

		glyphs.put('B', textureAtlas.createSprite("bb"));
		glyphOffsets.put('B', 0);

		glyphs.put('C', textureAtlas.createSprite("cc"));
		glyphOffsets.put('C', 0);

		glyphs.put('D', textureAtlas.createSprite("dd"));
		glyphOffsets.put('D', 0);

		glyphs.put('E', textureAtlas.createSprite("ee"));
		glyphOffsets.put('E', 0);

		glyphs.put('F', textureAtlas.createSprite("ff"));
		glyphOffsets.put('F', 0);

		glyphs.put('G', textureAtlas.createSprite("gg"));
		glyphOffsets.put('G', 0);

		glyphs.put('H', textureAtlas.createSprite("hh"));
		glyphOffsets.put('H', 0);

		glyphs.put('I', textureAtlas.createSprite("ii"));
		glyphOffsets.put('I', 0);

		glyphs.put('J', textureAtlas.createSprite("jj"));
		glyphOffsets.put('J', 0);

		glyphs.put('K', textureAtlas.createSprite("kk"));
		glyphOffsets.put('K', 0);

		glyphs.put('L', textureAtlas.createSprite("ll"));
		glyphOffsets.put('L', 0);

		glyphs.put('M', textureAtlas.createSprite("mm"));
		glyphOffsets.put('M', 0);

		glyphs.put('N', textureAtlas.createSprite("nn"));
		glyphOffsets.put('N', 0);

		glyphs.put('O', textureAtlas.createSprite("oo"));
		glyphOffsets.put('O', 0);

		glyphs.put('P', textureAtlas.createSprite("pp"));
		glyphOffsets.put('P', 0);

		glyphs.put('Q', textureAtlas.createSprite("qq"));
		glyphOffsets.put('Q', 0);

		glyphs.put('R', textureAtlas.createSprite("rr"));
		glyphOffsets.put('R', 0);

		glyphs.put('S', textureAtlas.createSprite("ss"));
		glyphOffsets.put('S', 0);

		glyphs.put('T', textureAtlas.createSprite("tt"));
		glyphOffsets.put('T', 0);

		glyphs.put('U', textureAtlas.createSprite("uu"));
		glyphOffsets.put('U', 0);

		glyphs.put('V', textureAtlas.createSprite("vv"));
		glyphOffsets.put('V', 0);

		glyphs.put('W', textureAtlas.createSprite("ww"));
		glyphOffsets.put('W', 0);

		glyphs.put('X', textureAtlas.createSprite("xx"));
		glyphOffsets.put('X', 0);

		glyphs.put('Y', textureAtlas.createSprite("yy"));
		glyphOffsets.put('Y', 0);

		glyphs.put('Z', textureAtlas.createSprite("zz"));
		glyphOffsets.put('Z', 0);


		glyphs.put('0', textureAtlas.createSprite("0"));
		glyphOffsets.put('0', 0);

		glyphs.put('1', textureAtlas.createSprite("1"));
		glyphOffsets.put('1', 0);

		glyphs.put('2', textureAtlas.createSprite("2"));
		glyphOffsets.put('2', 0);

		glyphs.put('3', textureAtlas.createSprite("3"));
		glyphOffsets.put('3', 0);

		glyphs.put('4', textureAtlas.createSprite("4"));
		glyphOffsets.put('4', 0);

		glyphs.put('5', textureAtlas.createSprite("5"));
		glyphOffsets.put('5', 0);

		glyphs.put('6', textureAtlas.createSprite("6"));
		glyphOffsets.put('6', 0);

		glyphs.put('7', textureAtlas.createSprite("7"));
		glyphOffsets.put('7', 0);

		glyphs.put('8', textureAtlas.createSprite("8"));
		glyphOffsets.put('8', 0);

		glyphs.put('9', textureAtlas.createSprite("9"));
		glyphOffsets.put('9', 0);


		//Special Characters
		glyphs.put('!', textureAtlas.createSprite("exclamation"));
		glyphOffsets.put('!', 0);

		glyphs.put('?', textureAtlas.createSprite("question"));
		glyphOffsets.put('?', 0);

		glyphs.put('\'', textureAtlas.createSprite("singlequote"));
		glyphOffsets.put('\'', -3);

		glyphs.put('"', textureAtlas.createSprite("doublequote"));
		glyphOffsets.put('"', -3);

		glyphs.put('.', textureAtlas.createSprite("dot"));
		glyphOffsets.put('.', 0);

		glyphs.put('#', textureAtlas.createSprite("hash"));
		glyphOffsets.put('#', 0);

		glyphs.put('-', textureAtlas.createSprite("dash"));
		glyphOffsets.put('-', -2);

		glyphs.put('@', textureAtlas.createSprite("at"));
		glyphOffsets.put('@', 0);

		glyphs.put('&', textureAtlas.createSprite("ampersand"));
		glyphOffsets.put('&', 0);

		glyphs.put(',', textureAtlas.createSprite("comma"));
		glyphOffsets.put(',', 1);

		glyphs.put(';', textureAtlas.createSprite("semicolon"));
		glyphOffsets.put(';', 1);

		glyphs.put(':', textureAtlas.createSprite("colon"));
		glyphOffsets.put(':', 0);

		glyphs.put('$', textureAtlas.createSprite("dollar"));
		glyphOffsets.put('$', 1);

		glyphs.put('(', textureAtlas.createSprite("openbracketleft"));
		glyphOffsets.put('(', 0);

		glyphs.put(')', textureAtlas.createSprite("openbracketright"));
		glyphOffsets.put(')', 0);

		glyphs.put('+', textureAtlas.createSprite("plus"));
		glyphOffsets.put('+', 0);

		glyphs.put('/', textureAtlas.createSprite("slash"));
		glyphOffsets.put('/', 0);

		glyphs.put('\\', textureAtlas.createSprite("backslash"));
		glyphOffsets.put('\\', 0);

		glyphs.put('%', textureAtlas.createSprite("percent"));
		glyphOffsets.put('%', 0);

		// These three map to the atlas names "aaa", "hhh" and "ooo" as given and are raised by 1
		// unit.
		glyphs.put('[', textureAtlas.createSprite("aaa"));
		glyphOffsets.put('[', -1);

		glyphs.put(']', textureAtlas.createSprite("hhh"));
		glyphOffsets.put(']', -1);

		glyphs.put('^', textureAtlas.createSprite("ooo"));
		glyphOffsets.put('^', -1);

		// Tinted once here; draw never changes glyph colors, so text stays black.
		for(Sprite sprite : glyphs.values()) {
			sprite.setColor(Color.BLACK);
		}
	}

	/**
	 * Only one tween is kept. An older one is killed before it is replaced, so two chains
	 * never advance charIndex together.
	 */
	private void scheduleNextChar() {
		if(tween != null) {
			tween.kill();
		}
		// Fires after 0.01 s, but only as the shared tweenManager is updated.
		tween = Tween.call(tweenListener).delay(0.01f).start(tweenManager);
	}

	/**
	 * Leaves charIndex alone; nextLine sets it to 0 when a new line starts.
	 */
	public void reset() {
		if(tween != null) {
			tween.kill();
			tween = null;
		}
		this.lines.clear();
		this.lineIndex = -1;
		this.fallbackText = null;
		this.lastText = null;
	}

	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
	}

	/**
	 * When game.loading is set, only the last entry of the set is shown, so the set must not be
	 * empty then.
	 */
	public void setText(JsonValue variant) {
		if(variant.isArray()) {
			String[] textSet = variant.asStringArray();
			if(game.loading) {
				// While loading, earlier entries are skipped: ["a", "b", "c"] shows only "c".
				this.setLine(textSet[textSet.length - 1]);
			}
			else {
				this.setLines(textSet);
			}
		}
		else {
			this.setLine(variant.asString());
		}
	}

	/**
	 * The first pass measures every character of the line, not just the revealed ones, so the box
	 * keeps its final size while text appears.
	 */
	public void draw(RenderPipeline pipeline) {
		SpriteBatch batch = pipeline.batch;
		OrthographicCamera cam = pipeline.camera;
		Sprite _sprite;
		int ln = lineIndex;
		if(ln == -1) {
			return;
		}

		String line = lines.get(ln);

		float extraY = 0;
		float extraX = 0;
		float w = 0;
		float h = 0;
		int cl = line.length();

		/*
		 * Calculate content width and height
		 */
		for(int a = 0;a < cl;a++) {
			char c = line.charAt(a);
			if(c == ' ') {
				// A space adds 2 units, a glyph adds its width plus 1, and '~' drops 7 units and
				// returns to x 0; w is the widest row, and h is the tallest glyph height plus its
				// row's drop, so two rows of 5-high glyphs give h = 12.
				extraX += 2f;
			}
			else {
				// '~' starts a new line
				if(c == '~') {
					extraY += 7f;
					extraX = 0;
				}
				else {
					_sprite = glyphs.get(c);
					extraX += _sprite.getWidth() + 1;
					if(extraX > w) {
						w = extraX;
					}
					if(_sprite.getHeight() + extraY > h) {
						h = _sprite.getHeight() + extraY;
					}
				}
			}
		}

		float _hook_x = posX;
		// The box is centered on posX with the half-width truncated toward zero: w = 31 gives a
		// left edge 15 units left of posX.
		float _x = _hook_x - (int) (w * 0.5f);
		float _y = posY;

		// Projects the box's top-left corner to screen pixels to test the left screen edge.
		tmpVector.x = _hook_x - (int) (w * 0.5f);
		tmpVector.y = posY + 3 + h;
		cam.project(tmpVector);

		// Keep the balloon inside the screen
		if(tmpVector.x < 0) {
			// Shifts right by the off-screen amount scaled by cam.zoom, plus 1.
			_x += (int) Math.ceil(-tmpVector.x * cam.zoom) + 1;
		}

		// The right test includes the box's 7 units of padding beyond w.
		tmpVector.x = _x + w + 7;
		tmpVector.y = posY + 3 + h;
		cam.project(tmpVector);

		if(tmpVector.x > Gdx.graphics.getWidth()) {
			// Shifts left by the overflow converted back to world units through cam.zoom, plus 1.
			_x -= (int) Math.ceil((tmpVector.x - Gdx.graphics.getWidth()) * cam.zoom) + 1;
		}

		float _ex = _x;
		float _ey = _y;

		/*
		 * Draw text container
		 */
		solidSprite.setColor(1, 1, 1, 1);
		// White box w + 7 by h + 4 starting 3 units above _ey, topped by a 1-unit row inset by 1
		// on each side.
		solidSprite.setSize(w + 7, h + 4);
		solidSprite.setPosition(_ex, _ey + 3);
		solidSprite.draw(batch);
		solidSprite.setSize(w + 5, 1);
		solidSprite.setPosition(_ex + 1, _ey + 3 + h + 4);
		solidSprite.draw(batch);

		// Below the box, a 15% black full-width row at _ey + 2 is partly covered by an inset white
		// row, and another inset shadow row goes at _ey + 1.
		solidSprite.setColor(0, 0, 0, 0.15f);
		solidSprite.setSize(w + 7, 1);
		solidSprite.setPosition(_ex, _ey + 2);
		solidSprite.draw(batch);
		solidSprite.setColor(1, 1, 1, 1);
		solidSprite.setSize(w + 5, 1);
		solidSprite.setPosition(_ex + 1, _ey + 2);
		solidSprite.draw(batch);
		solidSprite.setColor(0, 0, 0, 0.15f);
		solidSprite.setSize(w + 5, 1);
		solidSprite.setPosition(_ex + 1, _ey + 1);
		solidSprite.draw(batch);

		// Hook
		hookSprite.setColor(1, 1, 1, 1);
		hookSprite.setScale(side, 1);
		// The hook stays at (posX, posY) even when the box is shifted, mirrored by side; its
		// shadow copy sits 1 unit lower.
		hookSprite.setPosition(posX, posY);
		hookSprite.draw(batch);

		hookSprite.setColor(0, 0, 0, 0.15f);
		hookSprite.setPosition(posX, posY - 1);
		hookSprite.draw(batch);

		/*
		 * Draws text characters
		 */
		extraX = 0;
		extraY = 0;
		// Rows count down from the box top at _ey + h, with 4 units of left padding, and only the
		// first charIndex characters are drawn.
		for(int a = 0;a < charIndex;a++) {
			char c = line.charAt(a);
			if(c == ' ') {
				extraX += 2;
			}
			else {
				if(c == '~') {
					extraY += 7;
					extraX = 0;
				}
				else {
					_sprite = glyphs.get(c);
					_sprite.setPosition(_ex + extraX + 4, _ey + h - extraY - glyphOffsets.get(c));
					_sprite.draw(batch);
					extraX += _sprite.getWidth() + 1;
				}
			}
		}
	}

	public void setAlignment(Alignment align) {
		// Anything other than LEFT, including null, gives -1.
		if(align == Alignment.LEFT) {
			side = 1;
		}
		else {
			side = -1;
		}
	}

	public void setText(String id) {
		// setLine resets lastText, so the id must be stored after it.
		this.setLine(progress.randomText(id));
		this.lastText = id;
	}

	public void setLines(String[] textArray) {
		this.reset();
		for(String txt : textArray) {
			this.lines.add(txt);
		}
		// An empty array leaves lineIndex at -1, so nothing is drawn.
		if(this.lines.size > 0) {
			this.nextLine();
		}
	}

	public void setLine(String txt) {
		this.reset();
		// An empty string adds no line, which hides the balloon.
		if(!txt.equals("")) {
			this.lines.add(txt);
		}
		if(this.lines.size > 0) {
			this.nextLine();
		}
	}

	/**
	 * Returns false and changes nothing when the current line is the last one; otherwise restarts
	 * the reveal at character 0.
	 */
	public boolean nextLine() {
		if(lineIndex < lines.size - 1) {
			lineIndex++;
			this.charIndex = 0;
			text = lines.get((lineIndex));
			scheduleNextChar();
			return true;
		}
		return false;
	}

	public void restartText() {
		// lastText takes priority over fallbackText, and the text is fetched from progress again,
		// so random text can differ from what was shown before.
		if(this.lastText != null) {
			this.setText(this.lastText);
		}
		else {
			if(fallbackText != null) {
				this.setAltText(this.fallbackText);
			}
			else {
				return;
			}
		}
		// A one-character line is left to the pending tween, which would otherwise reveal a second.
		if(this.lineIndex != -1 && this.text.length() > 1) this.charIndex = 1;
	}

	public void setAltText(String id) {
		this.setText(progress.getText(id));
		// Stored after setText, because the reset inside it clears fallbackText.
		this.fallbackText = id;
	}
}
