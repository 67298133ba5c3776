// Bridge: the obfuscated JsonValue; f and k copy name and size, set when the tree is copied.
package com.badlogic.gdx.utils;

public class r extends JsonValue {
    public String f;
    public int k;

    private r(ValueType type) { super(type); }

    static r copy(JsonValue value) {
        r copy = new r(value.type());
        if (value.isString()) copy.set(value.asString());
        else if (value.isDouble()) copy.set(value.asDouble(), null);
        else if (value.isLong()) copy.set(value.asLong(), null);
        else if (value.isBoolean()) copy.set(value.asBoolean());
        r last = null;
        for (JsonValue child = value.child; child != null; child = child.next) {
            r c = copy(child);
            c.parent = copy;
            c.prev = last;
            if (last == null) copy.child = c;
            else last.next = c;
            last = c;
            copy.size++;
        }
        copy.name = copy.f = value.name;
        copy.k = copy.size;
        return copy;
    }

    public r a(String name) { return (r) get(name); }
    public boolean b(String name) { return getBoolean(name); }
    public int d(String name) { return getInt(name); }
    public String e(String name) { return getString(name); }
    public boolean f(String name) { return has(name); }
    @Override public r get(int index) { return (r) super.get(index); }
    public float[] h() { return asFloatArray(); }
    public int[] j() { return asIntArray(); }
    public String n() { return asString(); }
    public String[] o() { return asStringArray(); }
    public boolean p() { return isArray(); }
}
