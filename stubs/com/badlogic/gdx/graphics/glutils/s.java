package com.badlogic.gdx.graphics.glutils;

/** Bridge: the obfuscated ShapeRenderer. */
public class s extends ShapeRenderer {
}
