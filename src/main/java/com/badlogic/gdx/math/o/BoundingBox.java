/*
 * Keeps an axis-aligned 3D box as min and max corners, plus a cached center and size that set
 * recomputes each time it runs. Callers build a box either with inf followed by repeated ext calls
 * or with set directly. They read the cache through getCenter and getDimensions.
 */
package com.badlogic.gdx.math.o;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

public class BoundingBox implements Serializable {
    public final Vector3 min = new Vector3();
    public final Vector3 max = new Vector3();
    private final Vector3 center = new Vector3();
    private final Vector3 dimensions = new Vector3();

    // Allocates a vector that is never used.
    static {
        new Vector3();
    }

    public BoundingBox() {
        this.clear();
    }

    static final float min(final float a, final float b) { return (a > b ? b : a); }

    public BoundingBox clear() 
    {
        this.min.set(0, 0, 0);
        this.max.set(0, 0, 0);
        // Goes through set so the cached center and dimensions also drop to zero.
        this.set(min, max);
        return this;
    }
    
    /** Extends this bounding box by the given vector. */
	public BoundingBox ext (Vector3 v)
	{
		// Starting from the inf state, ext with (1,2,3) gives min = max = (1,2,3), because any
		// finite value beats the infinities.
		return this.set(min.set(min(this.min.x,v.x), min(this.min.y,v.y), min(this.min.z,v.z)),
				max.set(Math.max(this.max.x,v.x), Math.max(this.max.y,v.y), Math.max(this.max.z,v.z)));
	}

    public BoundingBox set (Vector3 minimum, Vector3 maximum) {
        // Sorts each axis, so corners given in either order work: set((2,0,0),(1,0,0)) stores min
        // x 1 and max x 2.
        this.min.set(minimum.x < maximum.x ? minimum.x : maximum.x, minimum.y < maximum.y ? minimum.y : maximum.y, minimum.z < maximum.z ? minimum.z : maximum.z);
        this.max.set(minimum.x > maximum.x ? minimum.x : maximum.x, minimum.y > maximum.y ? minimum.y : maximum.y, minimum.z > maximum.z ? minimum.z : maximum.z);
        center.set(this.min);
        center.add(this.max);
        center.scl(0.5f);
        dimensions.set(this.max);
        dimensions.sub(this.min);
        return this;
    }
    
	public Vector3 getCenter (Vector3 out) {
		return out.set(center);
	}
    
	/**
	 * Infinite corners let the first ext adopt its point on every axis; the cache is zeroed here
	 * and refilled by the next ext or set.
	 */
	public BoundingBox inf () {
		min.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
		max.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
		center.set(0, 0, 0);
		dimensions.set(0, 0, 0);
		return this;
	}
	
	/** @return The dimensions of this bounding box on all three axis */
	public Vector3 getDimensions (Vector3 out) {
		return out.set(dimensions);
	}
	
	@Override
	public String toString () {
		return "[" + this.min + "|" + this.max + "]";
	}
}
