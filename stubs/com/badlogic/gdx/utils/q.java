// Bridge: the obfuscated JsonReader; the parsed tree is copied into obfuscated JsonValue nodes.
package com.badlogic.gdx.utils;

public class q extends JsonReader {
    public r a(d.a.a.r.a_2 file) { return r.copy(parse(file.handle)); }
}
