/*
 * Holds a 3D ray as an origin point and a direction, with value equality over both vectors.
 */
package com.badlogic.gdx.math.o;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

public class Ray implements Serializable {
	public final Vector3 origin = new Vector3();
	public final Vector3 direction = new Vector3();

	// Allocates a vector that is never used.
	static {
		new Vector3();
	}

	public Ray() {
	}

	public Ray(Vector3 origin, Vector3 direction) {
		this.origin.set(origin);
		// Normalizes the direction to unit length; the no-arg constructor skips this and leaves
		// both vectors as new Vector3 makes them.
		this.direction.set(direction).nor();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if(o == null || o.getClass() != getClass()) return false;
		final Ray r = (Ray)o;
		// True only when both vectors match under Vector3.equals.
		return !(!this.direction.equals(r.direction) || !origin.equals(r.origin));
	}

	@Override
	public int hashCode() {
		return ((73 + direction.hashCode()) * 73 + origin.hashCode());
	}

	@Override
	public String toString() {
		return "ray [" + this.origin + ":" + this.direction + "]";
	}
}
