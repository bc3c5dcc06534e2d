package com.galvafen.sdk.common.task;

/**
 * One step of a Project. It runs once, on the main looper when onUiThread is true, otherwise on a
 * background thread, and counts as finished when run() returns.
 */
public abstract class Task {
    private final boolean onUiThread;

    public Task(String name, boolean onUiThread) {
        this.onUiThread = onUiThread;
    }

    public abstract void run();

    /**
     * Runs the task on its thread, then done. A task that throws never reports done, so the tasks
     * after it do not run.
     */
    void execute(AlphaManager manager, final Runnable done) {
        Runnable body = new Runnable() {
            @Override
            public void run() {
                Task.this.run();
                done.run();
            }
        };
        if (onUiThread) {
            manager.mainHandler.post(body);
        } else {
            manager.executor.execute(body);
        }
    }
}
