/*
 * Wraps one reflective Constructor so callers can create objects of its declaring class. Every
 * reflective failure comes back as a single checked ReflectionException type.
 */
package com.badlogic.gdx.utils.t0;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ReflectionConstructor {
    private final Constructor constructor;

    ReflectionConstructor (Constructor constructor) {
        this.constructor = constructor;
    }

    public Class getType () {
        return this.constructor.getDeclaringClass();
    }

    /**
     * Each failure becomes a ReflectionException that names the declaring class and keeps the
     * original as its cause; an exception thrown by the constructor body arrives wrapped in
     * InvocationTargetException.
     */
    public Object newInstance (Object... args) throws ReflectionException {
        try {
            return this.constructor.newInstance(args);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("Illegal argument(s) supplied to constructor for class: " + getType().getName(), e);
        } catch (InstantiationException e) {
            throw new ReflectionException("Could not instantiate instance of class: " + getType().getName(), e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException("Could not instantiate instance of class: " + getType().getName(), e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("Exception occurred in constructor for class: " + getType().getName(), e);
        }
    }

    /**
     * Passing true lets newInstance reach a constructor that Java access checks would otherwise
     * block.
     */
    public void setAccessible (boolean accessible) {
        this.constructor.setAccessible(accessible);
    }
}
