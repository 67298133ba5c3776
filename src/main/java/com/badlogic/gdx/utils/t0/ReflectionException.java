package com.badlogic.gdx.utils.t0;

/**
 * Thrown by the reflection helpers in place of the JDK's checked reflection exceptions.
 */
public class ReflectionException extends Exception {
    public ReflectionException (String message, Throwable cause) {
        super(message, cause);
    }
}
