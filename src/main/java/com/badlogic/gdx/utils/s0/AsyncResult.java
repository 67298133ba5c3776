/*
 * Wraps a Future so callers can poll isDone and read the value without handling checked
 * exceptions.
 */
package com.badlogic.gdx.utils.s0;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class AsyncResult<T> {
    private final Future<T> future;

    AsyncResult(Future<T> future) {
        this.future = future;
    }

    public T get() {
        try {
            // Blocks until the task is done; an interrupt yields null, and a task failure is
            // rethrown with its cause.
            return this.future.get();
        } catch (InterruptedException e) {
            
        } catch (ExecutionException e) {
        	throw new GdxRuntimeException(e.getCause());
        }
        return null;
    }

    public boolean isDone() {
    	return future.isDone();
    }
}
