/*
 * Runs AsyncTask jobs on a fixed pool of background threads and returns one AsyncResult per job.
 * dispose stops the pool and waits for queued work to finish.
 */
package com.badlogic.gdx.utils.s0;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor implements Disposable {
    private final ExecutorService executor;

    public AsyncExecutor(int maxConcurrentTasks, final String name) {
        // Every pool thread gets the given name and is a daemon, so the pool does not keep the JVM
        // running.
        executor = Executors.newFixedThreadPool(maxConcurrentTasks, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public <T> AsyncResult<T> submit(final AsyncTask<T> task) {
        // Once dispose has shut the pool down, any later submit fails here.
        if (executor.isShutdown()) throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
        return new AsyncResult<T>(executor.submit(new Callable<T>() {
            public T call() throws Exception {
                return task.call();
            }
        }));
    }

    @Override
	public void dispose () {
		executor.shutdown();
	    try {
			// Blocks with no practical time limit until running and queued tasks end.
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new GdxRuntimeException("Couldn't shutdown loading thread", e);
		}
	}
}
