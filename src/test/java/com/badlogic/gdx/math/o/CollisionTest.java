/*
 * Checks a bounding box built from unordered corners, collapsed to a point and regrown, and a
 * ray's copying, normalising and equality.
 */
package com.badlogic.gdx.math.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

public class CollisionTest {

    @Test
    public void boundingBoxSortsAxesKeepsCentreAndDimensionsAndGrowsFromInfinity() {
        // set must sort each axis: x 2/0, y 0/4 and z 5/1 give min (0,0,1), max (2,4,5), centre
        // (1,2,3) and size (2,4,4).
        BoundingBox box = new BoundingBox().set(new Vector3(2, 0, 5), new Vector3(0, 4, 1));
        assertEquals(new Vector3(0, 0, 1), box.min);
        assertEquals(new Vector3(2, 4, 5), box.max);
        assertEquals(new Vector3(1, 2, 3), box.getCenter(new Vector3()));
        assertEquals(new Vector3(2, 4, 4), box.getDimensions(new Vector3()));

        box.inf().ext(new Vector3(3, -1, 7));
        assertEquals(new Vector3(3, -1, 7), box.min);
        assertEquals(new Vector3(3, -1, 7), box.max);
        assertEquals(new Vector3(3, -1, 7), box.getCenter(new Vector3()));
        assertEquals(new Vector3(0, 0, 0), box.getDimensions(new Vector3()));

        // x now spans 3..5 and y spans -1..1, so the centre is (4,0,7).
        box.ext(new Vector3(5, 1, 7));
        assertEquals(new Vector3(4, 0, 7), box.getCenter(new Vector3()));

        box.clear();
        assertEquals(new Vector3(0, 0, 0), box.max);
        assertEquals(new Vector3(0, 0, 0), box.getDimensions(new Vector3()));
    }

    @Test
    public void rayCopiesOriginNormalisesDirectionAndEqualsOnlyARay() {
        Vector3 origin = new Vector3(1, 2, 3);
        Ray ray = new Ray(origin, new Vector3(0, 3, 4));
        // Changing the caller's vector afterwards must not move the ray.
        origin.set(0, 0, 0);
        assertEquals(new Vector3(1, 2, 3), ray.origin);
        // (0,3,4) has length 5, so it normalises to (0, 0.6, 0.8).
        assertEquals(new Vector3(0, 0.6f, 0.8f), ray.direction);

        Ray same = new Ray(new Vector3(1, 2, 3), new Vector3(0, 6, 8));
        assertEquals(same, ray);
        assertEquals(same.hashCode(), ray.hashCode());
        assertNotEquals(new Ray(new Vector3(1, 2, 3), new Vector3(0, 0, 1)), ray);
        // An anonymous subclass with equal values must be unequal in both directions.
        Ray subclass = new Ray(new Vector3(1, 2, 3), new Vector3(0, 3, 4)) {};
        assertNotEquals(subclass, ray);
        assertNotEquals(ray, subclass);
    }
}
