/*
 * Runs an executor through one good task, one failing task and one submit after dispose.
 */
package com.badlogic.gdx.utils.s0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.Test;

public class AsyncExecutorTest {

    @Test
    public void runsTasksOnNamedDaemonThreadsPassesFailuresOnAndRefusesWorkOnceDisposed() {
        AsyncExecutor executor = new AsyncExecutor(2, "loader");
        // The task reports its own thread, so the name must be exactly "loader" with no suffix,
        // and the thread must be a daemon.
        AsyncResult<String> result = executor.submit(() -> Thread.currentThread().getName() + " " + Thread.currentThread().isDaemon());
        assertEquals("loader true", result.get());
        assertTrue(result.isDone());

        IllegalStateException cause = new IllegalStateException("broken");
        AsyncResult<Object> failed = executor.submit(() -> { throw cause; });
        try {
            failed.get();
            fail();
        } catch (GdxRuntimeException e) {
            // The wrapper must carry the very exception the task threw.
            assertSame(cause, e.getCause());
        }

        executor.dispose();
        // Once the executor is disposed, submit must throw rather than queue.
        try {
            executor.submit(() -> 1);
            fail();
        } catch (GdxRuntimeException expected) {
        }
    }
}
