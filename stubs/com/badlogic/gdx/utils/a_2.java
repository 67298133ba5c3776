// Bridge: the obfuscated Array; c follows size through the mutators the game calls.
package com.badlogic.gdx.utils;

public class a_2<T> extends Array<T> {
    public int c;

    @Override public void add(T value) { super.add(value); c = size; }
    @Override public void clear() { super.clear(); c = size; }
}
