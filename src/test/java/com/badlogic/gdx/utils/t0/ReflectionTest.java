/*
 * Checks that the constructor wrapper turns each kind of reflective failure into a
 * ReflectionException whose message ends with the class name. Also checks that array reflection
 * works on a primitive int array.
 */
package com.badlogic.gdx.utils.t0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.lang.reflect.InvocationTargetException;

public class ReflectionTest {

    public static class Sample {
        final int value;

        /**
         * The constructor is private, so it can run only after setAccessible(true), and it rejects
         * negatives so that it has a way to throw.
         */
        private Sample(int value) {
            if (value < 0) throw new IllegalArgumentException("negative");
            this.value = value;
        }
    }

    public abstract static class Shape {
        public Shape() {}
    }

    /**
     * Returns the ReflectionException that newInstance throws, and fails the test through
     * AssertionError if none is thrown.
     */
    private static ReflectionException failure(ReflectionConstructor constructor, Object... args) {
        try {
            constructor.newInstance(args);
        } catch (ReflectionException e) {
            return e;
        }
        throw new AssertionError("no ReflectionException");
    }

    @Test
    public void constructorWrapsEachFailureNamingTheClassAndCanBeOpened() throws Exception {
        ReflectionConstructor sample = new ReflectionConstructor(Sample.class.getDeclaredConstructor(int.class));
        ReflectionException denied = failure(sample, 1);
        assertTrue(denied.getCause() instanceof IllegalAccessException);
        assertTrue(denied.getMessage().endsWith(Sample.class.getName()));

        sample.setAccessible(true);
        assertEquals(7, ((Sample) sample.newInstance(7)).value);
        // A String where an int is declared gives IllegalArgumentException, while a constructor
        // that throws arrives wrapped as InvocationTargetException.
        assertTrue(failure(sample, "seven").getCause() instanceof IllegalArgumentException);
        assertTrue(failure(sample, -1).getCause() instanceof InvocationTargetException);
        // Shape is abstract, so even its public constructor cannot build an instance.
        ReflectionException abstractClass = failure(new ReflectionConstructor(Shape.class.getConstructor()));
        assertTrue(abstractClass.getCause() instanceof InstantiationException);
        assertTrue(abstractClass.getMessage().endsWith(Shape.class.getName()));
    }

    @Test
    public void arrayReflectionHandlesPrimitiveArrays() {
        Object numbers = ArrayReflection.newInstance(int.class, 3);
        ArrayReflection.set(numbers, 1, 5);
        assertEquals(3, ArrayReflection.getLength(numbers));
        // get hands back a boxed Integer, which equals the autoboxed 5.
        assertEquals(5, ArrayReflection.get(numbers, 1));
        assertArrayEquals(new int[]{0, 5, 0}, (int[]) numbers);
        try {
            // A String cannot be stored in an int array.
            ArrayReflection.set(numbers, 0, "five");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
