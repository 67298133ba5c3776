// Bridge: the obfuscated Sound, wrapping the loaded one.
package d.a.a.p;

import com.badlogic.gdx.audio.Sound;

public class b_2 {
    private final Sound sound;

    public b_2(Sound sound) { this.sound = sound; }

    public long l() { return sound.play(); }
}
