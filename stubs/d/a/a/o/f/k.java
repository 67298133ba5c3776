// Bridge: the obfuscated ShaderProgramLoader; only its parameter class is named.
package d.a.a.o.f;

public class k {
    /** The obfuscated ShaderProgramParameter; b is vertexFile, copied into a real parameter at load. */
    public static class a_2 extends d.a.a.o.c_2<com.badlogic.gdx.graphics.glutils.r> {
        public String b;
    }
}
