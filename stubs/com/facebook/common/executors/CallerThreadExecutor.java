/*
 * Stands in for CallerThreadExecutor of Fresco (com.facebook.common.executors): Fresco is served
 * only as Android archives that need native code. Runs each task at once on the calling thread.
 */
package com.facebook.common.executors;

import java.util.concurrent.Executor;

public class CallerThreadExecutor implements Executor {

    private static final CallerThreadExecutor INSTANCE = new CallerThreadExecutor();

    private CallerThreadExecutor() {
    }

    public static CallerThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
