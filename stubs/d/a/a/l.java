// Bridge: the obfuscated InputProcessor; the real calls hand on to the obfuscated ones.
package d.a.a;

import com.badlogic.gdx.InputProcessor;

public interface l extends InputProcessor {
    boolean a(int keycode);
    boolean b(int keycode);
    boolean a(char character);
    boolean a(int screenX, int screenY, int pointer, int button);
    boolean b(int screenX, int screenY, int pointer, int button);
    boolean a(int screenX, int screenY, int pointer);
    boolean a(int screenX, int screenY);
    boolean a(float amountX, float amountY);

    default boolean keyDown(int keycode) { return a(keycode); }
    default boolean keyUp(int keycode) { return b(keycode); }
    default boolean keyTyped(char character) { return a(character); }
    default boolean touchDown(int x, int y, int pointer, int button) { return a(x, y, pointer, button); }
    default boolean touchUp(int x, int y, int pointer, int button) { return b(x, y, pointer, button); }
    default boolean touchDragged(int x, int y, int pointer) { return a(x, y, pointer); }
    default boolean mouseMoved(int x, int y) { return a(x, y); }
    default boolean scrolled(float amountX, float amountY) { return a(amountX, amountY); }
}
