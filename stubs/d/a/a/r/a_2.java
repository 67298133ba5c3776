// Bridge: the obfuscated FileHandle, wrapping a real one.
package d.a.a.r;

import com.badlogic.gdx.files.FileHandle;

public class a_2 {
    public final FileHandle handle;

    public a_2(FileHandle handle) { this.handle = handle; }

    public boolean a() { return handle.exists(); }
    public void a(String text, boolean append) { handle.writeString(text, append); }
}
