// Bridge: the obfuscated ShapeRenderer.
package com.badlogic.gdx.graphics.glutils;

public class s extends ShapeRenderer {
}
