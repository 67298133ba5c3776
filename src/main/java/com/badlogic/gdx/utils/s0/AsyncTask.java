package com.badlogic.gdx.utils.s0;

/**
 * A task run by AsyncExecutor; its result or exception is handed on through AsyncResult.
 */
public interface AsyncTask<T> {
    T call() throws Exception;
}
