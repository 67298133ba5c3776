// Bridge: the obfuscated Json; files come in as the obfuscated FileHandle.
package com.badlogic.gdx.utils;

public class p extends Json {
    public void a(boolean usePrototypes) { setUsePrototypes(usePrototypes); }
    public <T> T a(Class<T> type, d.a.a.r.a_2 file) { return fromJson(type, file.handle); }
    public String a(Object object) { return toJson(object); }
}
