package com.amazon.android.s;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Amazon Appstore licence library's foreground task pipeline (the real one
 * can't be had): tasks posted to it wait until the activity is resumed, then run in order.
 */
public final class a {
    private final List<com.amazon.android.p.a> tasks = new ArrayList<com.amazon.android.p.a>();
    private boolean resumed = false;

    /** The listener that resumes this pipeline when the activity resumes. */
    public com.amazon.android.f.c resumeListener() {
        return new b(this);
    }

    /** A task that, when run, posts the given task into this pipeline. */
    public com.amazon.android.p.a postToUI(com.amazon.android.p.a task) {
        return new c(this, task);
    }

    public void postToPipeline(com.amazon.android.p.a task) {
        tasks.add(task);
        if (resumed) {
            runTasks();
        }
    }

    public void resume() {
        resumed = true;
        runTasks();
    }

    private void runTasks() {
        while (!tasks.isEmpty()) {
            tasks.remove(0).a();
        }
    }
}
