// Bridge: the obfuscated ShaderProgram, wrapping the loaded one; t is pedantic, copied before loads.
package com.badlogic.gdx.graphics.glutils;

public class r {
    public static boolean t = true;

    public final ShaderProgram program;

    public r(ShaderProgram program) { this.program = program; }

    public void a(String name, float value) { program.setUniformf(name, value); }
    public void a(String name, float value1, float value2) { program.setUniformf(name, value1, value2); }
}
