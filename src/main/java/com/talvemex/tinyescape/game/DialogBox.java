package com.talvemex.tinyescape.game;

import java.util.HashMap;

import c.a.d_2;
import c.a.f;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.m;
import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.r;

/**
 * Types out dialogue one character at a time inside a balloon anchored at posX, posY. Only
 * characters in the glyph map can be shown.
 */
public class DialogBox {
	private c.a.d_2 tween;
	private GameScreen skin;
	private GameProgress wrapper;
	private c.a.i stage;
	private m tmpVector;
	private a_2<String> lines;
	private j hookSprite;
	private j solidSprite;
	private String lastText;
	private String fallbackText;
	private int side;
	private HashMap<Character, j> glyphs;
	private HashMap<Character, Integer> glyphOffsets;

	public enum Alignment {
		LEFT, RIGHT;
	}

	/**
	 * Number of characters of the current line already revealed. draw shows exactly this many.
	 */
	private int charIndex = 0;
	/**
	 * -1 means no line is active, and draw returns without drawing anything.
	 */
	private int lineIndex = -1;
	private f tweenListener;

	public float posX = 0;
	public float posY = 0;

	private String text;

	public DialogBox(GameScreen _skin, l textureAtlas, GameProgress _wrapper, c.a.i _stage) {
		this.skin = _skin;
		this.wrapper = _wrapper;
		this.stage = _stage;
		this.tmpVector = new m();
		this.lines = new a_2<String>();
		this.hookSprite = textureAtlas.a("balloon_hook");
		this.solidSprite = textureAtlas.a("solid");
		this.side = 1;
		this.glyphs = new HashMap<Character, j>();
		this.glyphOffsets = new HashMap<Character, Integer>();

		this.tweenListener = new f() {
			@Override
			public void a(int paramInt, c.a.a_2<?> paramBaseTween) {
				tween = null;
				charIndex++;
				if(charIndex < text.length()) {
					scheduleNextChar();
				}
			}
		};

		//Glyph initialization
		glyphs.put('a', textureAtlas.a("a"));
		// draw subtracts these offsets from the text y. Positive values (g, j, p, y) sit lower and
		// negative ones sit higher.
		glyphOffsets.put('a', 0);

		glyphs.put('b', textureAtlas.a("b"));
		glyphOffsets.put('b', 0);

		glyphs.put('c', textureAtlas.a("c"));
		glyphOffsets.put('c', 0);

		glyphs.put('d', textureAtlas.a("d"));
		glyphOffsets.put('d', 0);

		glyphs.put('e', textureAtlas.a("e"));
		glyphOffsets.put('e', 0);

		glyphs.put('f', textureAtlas.a("f"));
		glyphOffsets.put('f', 0);

		glyphs.put('g', textureAtlas.a("g"));
		glyphOffsets.put('g', 2);

		glyphs.put('h', textureAtlas.a("h"));
		glyphOffsets.put('h', 0);

		glyphs.put('i', textureAtlas.a("i"));
		glyphOffsets.put('i', 0);

		glyphs.put('j', textureAtlas.a("j"));
		glyphOffsets.put('j', 2);

		glyphs.put('k', textureAtlas.a("k"));
		glyphOffsets.put('k', 0);

		glyphs.put('l', textureAtlas.a("l"));
		glyphOffsets.put('l', 0);

		glyphs.put('m', textureAtlas.a("m"));
		glyphOffsets.put('m', 0);

		glyphs.put('n', textureAtlas.a("n"));
		glyphOffsets.put('n', 0);

		glyphs.put('o', textureAtlas.a("o"));
		glyphOffsets.put('o', 0);

		glyphs.put('p', textureAtlas.a("p"));
		glyphOffsets.put('p', 2);

		glyphs.put('q', textureAtlas.a("q"));
		glyphOffsets.put('q', 0);

		glyphs.put('r', textureAtlas.a("r"));
		glyphOffsets.put('r', 0);

		glyphs.put('s', textureAtlas.a("s"));
		glyphOffsets.put('s', 0);

		glyphs.put('t', textureAtlas.a("t"));
		glyphOffsets.put('t', 0);

		glyphs.put('u', textureAtlas.a("u"));
		glyphOffsets.put('u', 0);

		glyphs.put('v', textureAtlas.a("v"));
		glyphOffsets.put('v', 0);

		glyphs.put('w', textureAtlas.a("w"));
		glyphOffsets.put('w', 0);

		glyphs.put('x', textureAtlas.a("x"));
		glyphOffsets.put('x', 0);

		glyphs.put('y', textureAtlas.a("y"));
		glyphOffsets.put('y', 2);

		glyphs.put('z', textureAtlas.a("z"));
		glyphOffsets.put('z', 0);


		glyphs.put('A', textureAtlas.a("aa"));
		glyphOffsets.put('A', 0);

		glyphs.put('B', textureAtlas.a("bb"));
		glyphOffsets.put('B', 0);

		glyphs.put('C', textureAtlas.a("cc"));
		glyphOffsets.put('C', 0);

		glyphs.put('D', textureAtlas.a("dd"));
		glyphOffsets.put('D', 0);

		glyphs.put('E', textureAtlas.a("ee"));
		glyphOffsets.put('E', 0);

		glyphs.put('F', textureAtlas.a("ff"));
		glyphOffsets.put('F', 0);

		glyphs.put('G', textureAtlas.a("gg"));
		glyphOffsets.put('G', 0);

		glyphs.put('H', textureAtlas.a("hh"));
		glyphOffsets.put('H', 0);

		glyphs.put('I', textureAtlas.a("ii"));
		glyphOffsets.put('I', 0);

		glyphs.put('J', textureAtlas.a("jj"));
		glyphOffsets.put('J', 0);

		glyphs.put('K', textureAtlas.a("kk"));
		glyphOffsets.put('K', 0);

		glyphs.put('L', textureAtlas.a("ll"));
		glyphOffsets.put('L', 0);

		glyphs.put('M', textureAtlas.a("mm"));
		glyphOffsets.put('M', 0);

		glyphs.put('N', textureAtlas.a("nn"));
		glyphOffsets.put('N', 0);

		glyphs.put('O', textureAtlas.a("oo"));
		glyphOffsets.put('O', 0);

		glyphs.put('P', textureAtlas.a("pp"));
		glyphOffsets.put('P', 0);

		glyphs.put('Q', textureAtlas.a("qq"));
		glyphOffsets.put('Q', 0);

		glyphs.put('R', textureAtlas.a("rr"));
		glyphOffsets.put('R', 0);

		glyphs.put('S', textureAtlas.a("ss"));
		glyphOffsets.put('S', 0);

		glyphs.put('T', textureAtlas.a("tt"));
		glyphOffsets.put('T', 0);

		glyphs.put('U', textureAtlas.a("uu"));
		glyphOffsets.put('U', 0);

		glyphs.put('V', textureAtlas.a("vv"));
		glyphOffsets.put('V', 0);

		glyphs.put('W', textureAtlas.a("ww"));
		glyphOffsets.put('W', 0);

		glyphs.put('X', textureAtlas.a("xx"));
		glyphOffsets.put('X', 0);

		glyphs.put('Y', textureAtlas.a("yy"));
		glyphOffsets.put('Y', 0);

		glyphs.put('Z', textureAtlas.a("zz"));
		glyphOffsets.put('Z', 0);


		glyphs.put('0', textureAtlas.a("0"));
		glyphOffsets.put('0', 0);

		glyphs.put('1', textureAtlas.a("1"));
		glyphOffsets.put('1', 0);

		glyphs.put('2', textureAtlas.a("2"));
		glyphOffsets.put('2', 0);

		glyphs.put('3', textureAtlas.a("3"));
		glyphOffsets.put('3', 0);

		glyphs.put('4', textureAtlas.a("4"));
		glyphOffsets.put('4', 0);

		glyphs.put('5', textureAtlas.a("5"));
		glyphOffsets.put('5', 0);

		glyphs.put('6', textureAtlas.a("6"));
		glyphOffsets.put('6', 0);

		glyphs.put('7', textureAtlas.a("7"));
		glyphOffsets.put('7', 0);

		glyphs.put('8', textureAtlas.a("8"));
		glyphOffsets.put('8', 0);

		glyphs.put('9', textureAtlas.a("9"));
		glyphOffsets.put('9', 0);


		//Special Characters
		glyphs.put('!', textureAtlas.a("exclamation"));
		glyphOffsets.put('!', 0);

		glyphs.put('?', textureAtlas.a("question"));
		glyphOffsets.put('?', 0);

		glyphs.put('\'', textureAtlas.a("singlequote"));
		glyphOffsets.put('\'', -3);

		glyphs.put('"', textureAtlas.a("doublequote"));
		glyphOffsets.put('"', -3);

		glyphs.put('.', textureAtlas.a("dot"));
		glyphOffsets.put('.', 0);

		glyphs.put('#', textureAtlas.a("hash"));
		glyphOffsets.put('#', 0);

		glyphs.put('-', textureAtlas.a("dash"));
		glyphOffsets.put('-', -2);

		glyphs.put('@', textureAtlas.a("at"));
		glyphOffsets.put('@', 0);

		glyphs.put('&', textureAtlas.a("ampersand"));
		glyphOffsets.put('&', 0);

		glyphs.put(',', textureAtlas.a("comma"));
		glyphOffsets.put(',', 1);

		glyphs.put(';', textureAtlas.a("semicolon"));
		glyphOffsets.put(';', 1);

		glyphs.put(':', textureAtlas.a("colon"));
		glyphOffsets.put(':', 0);

		glyphs.put('$', textureAtlas.a("dollar"));
		glyphOffsets.put('$', 1);

		glyphs.put('(', textureAtlas.a("openbracketleft"));
		glyphOffsets.put('(', 0);

		glyphs.put(')', textureAtlas.a("openbracketright"));
		glyphOffsets.put(')', 0);

		glyphs.put('+', textureAtlas.a("plus"));
		glyphOffsets.put('+', 0);

		glyphs.put('/', textureAtlas.a("slash"));
		glyphOffsets.put('/', 0);

		glyphs.put('\\', textureAtlas.a("backslash"));
		glyphOffsets.put('\\', 0);

		glyphs.put('%', textureAtlas.a("percent"));
		glyphOffsets.put('%', 0);

		glyphs.put('[', textureAtlas.a("aaa"));
		glyphOffsets.put('[', -1);

		glyphs.put(']', textureAtlas.a("hhh"));
		glyphOffsets.put(']', -1);

		glyphs.put('^', textureAtlas.a("ooo"));
		glyphOffsets.put('^', -1);

		// Every glyph gets the same setting here, so a glyph put in the map after this loop would
		// not get it.
		for(j sprite : glyphs.values()) {
			sprite.a(d.a.a.s.b_2.i);
		}
	}

	/**
	 * Only one tween is kept. An older one goes through l() before it is replaced, so two chains
	 * never advance charIndex together.
	 */
	private void scheduleNextChar() {
		if(tween != null) {
			tween.l();
		}
		tween = d_2.b(tweenListener).a(0.01f).a(stage);
	}

	/**
	 * Stops the typing chain and empties the queue but keeps charIndex. nextLine resets charIndex
	 * when a line starts.
	 */
	public void reset() {
		if(tween != null) {
			tween.l();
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
	 * When skin.loading is set, only the last entry of the set is shown, so the set must not be
	 * empty then.
	 */
	public void setText(r variant) {
		if(variant.p()) {
			String[] textSet = variant.o();
			if(skin.loading) {
				this.setLine(textSet[textSet.length - 1]);
			}
			else {
				this.setLines(textSet);
			}
		}
		else {
			this.setLine(variant.n());
		}
	}

	public void draw(RenderPipeline rp) {
		k bt = rp.batch;
		d.a.a.s.j cam = rp.camera;
		j _sprite;
		int ln = lineIndex;
		if(ln == -1) {
			return;
		}

		String ct = lines.get(ln);

		float extraY = 0;
		float extraX = 0;
		float w = 0;
		float h = 0;
		// Measures the whole line rather than the revealed part, so the balloon has its final size
		// from the first character on. Spaces add 2 without raising w, so trailing spaces never
		// widen it.
		int cl = ct.length();

		/*
		 * Calculate content width and height
		 */
		for(int a = 0;a < cl;a++) {
			char c = ct.charAt(a);
			if(c == ' ') {
				extraX += 2f;
			}
			else {
				// '~' starts a new line
				if(c == '~') {
					extraY += 7f;
					extraX = 0;
				}
				else {
					// Every character other than space and '~' needs a glyph entry, or this lookup
					// yields null.
					_sprite = glyphs.get(c);
					// Each glyph advances by its width plus a 1 unit gap. Widths 3 and 4 give w =
					// 4 + 5 = 9.
					extraX += _sprite.m() + 1;
					if(extraX > w) {
						w = extraX;
					}
					if(_sprite.h() + extraY > h) {
						h = _sprite.h() + extraY;
					}
				}
			}
		}

		float _hook_x = posX;
		// Centers the balloon on the hook. For w = 9, half truncates to 4, so _x = posX - 4.
		float _x = _hook_x - (int) (w * 0.5f);
		float _y = posY;

		tmpVector.b = _hook_x - (int) (w * 0.5f);
		tmpVector.c = posY + 3 + h;
		cam.a(tmpVector);

		// Keep the balloon inside the screen
		if(tmpVector.b < 0) {
			// Shifts right by the off-screen amount scaled by cam.m, plus 1.
			_x += (int) ((int) Math.ceil(-tmpVector.b * cam.zoom) + 1);
		}

		// The right edge is measured after the left shift, so when both edges overflow the right
		// correction is applied last.
		tmpVector.b = _x + w + 7;
		tmpVector.c = posY + 3 + h;
		cam.a(tmpVector);

		if(tmpVector.b > d.a.a.i.b.getWidth()) {
			_x -= (int) ((int) Math.ceil((tmpVector.b - d.a.a.i.b.getWidth()) * cam.zoom) + 1);
		}

		float _ex = _x;
		float _ey = _y;

		/*
		 * Draw text container
		 */
		solidSprite.c(1, 1, 1, 1);
		// The body is w + 7 wide and h + 4 tall, which leaves 4 units left of the text.
		solidSprite.f(w + 7, h + 4);
		solidSprite.d(_ex, _ey + 3);
		solidSprite.a(bt);
		solidSprite.f(w + 5, 1);
		solidSprite.d(_ex + 1, _ey + 3 + h + 4);
		solidSprite.a(bt);

		// These are shadow rows under the body at 0.15 alpha. The white row drawn over the wider
		// shadow row leaves one shaded unit at each end.
		solidSprite.c(0, 0, 0, 0.15f);
		solidSprite.f(w + 7, 1);
		solidSprite.d(_ex, _ey + 2);
		solidSprite.a(bt);
		// The tint stays on the shared sprite, so white is set again before this row and at the
		// start of every draw.
		solidSprite.c(1, 1, 1, 1);
		solidSprite.f(w + 5, 1);
		solidSprite.d(_ex + 1, _ey + 2);
		solidSprite.a(bt);
		solidSprite.c(0, 0, 0, 0.15f);
		solidSprite.f(w + 5, 1);
		solidSprite.d(_ex + 1, _ey + 1);
		solidSprite.a(bt);

		// Hook
		hookSprite.c(1, 1, 1, 1);
		// side is 1 for LEFT and -1 for RIGHT.
		hookSprite.e(side, 1);
		hookSprite.d(posX, posY);
		hookSprite.a(bt);

		hookSprite.c(0, 0, 0, 0.15f);
		// The same hook is drawn one unit lower in the shadow tint.
		hookSprite.d(posX, posY - 1);
		hookSprite.a(bt);

		/*
		 * Draws text characters
		 */
		extraX = 0;
		// The second pass restarts the pen. Rows run downward from the top of the balloon, 7 units
		// per '~'.
		extraY = 0;
		for(int a = 0;a < charIndex;a++) {
			char c = ct.charAt(a);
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
					// x starts 4 units in from the balloon's left edge.
					_sprite.d(_ex + extraX + 4, _ey + h - extraY - glyphOffsets.get(c));
					_sprite.a(bt);
					extraX += _sprite.m() + 1;
				}
			}
		}
	}

	public void setAlignment(Alignment align) {
		if(align == Alignment.LEFT) {
			side = 1;
		}
		else {
			side = -1;
		}
	}

	/**
	 * lastText is stored after setLine because reset inside it clears lastText. Swapping these two
	 * lines would lose it.
	 */
	public void setText(String _text) {
		this.setLine(wrapper.randomText(_text));
		this.lastText = _text;
	}

	public void setLines(String[] textArray) {
		this.reset();
		for(String txt : textArray) {
			this.lines.add(txt);
		}
		if(this.lines.c > 0) {
			this.nextLine();
		}
	}

	/**
	 * An empty string leaves lineIndex at -1, which hides the balloon.
	 */
	public void setLine(String txt) {
		this.reset();
		if(!txt.equals("")) {
			this.lines.add(txt);
		}
		if(this.lines.c > 0) {
			this.nextLine();
		}
	}

	/**
	 * Returns false at the last line instead of wrapping. Each new line starts typing from
	 * character 0.
	 */
	public boolean nextLine() {
		if(lineIndex < lines.c - 1) {
			lineIndex++;
			this.charIndex = 0;
			text = lines.get((lineIndex));
			scheduleNextChar();
			return true;
		}
		return false;
	}

	/**
	 * Replays whichever of setText or setAltText ran last, with the first character already
	 * revealed. Does nothing if neither was used.
	 */
	public void restartText() {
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

	/**
	 * Same ordering as setText: fallbackText must be assigned after setLines resets it.
	 */
	public void setAltText(String _text) {
		this.setText(wrapper.getText(_text));
		this.fallbackText = _text;
	}
}
