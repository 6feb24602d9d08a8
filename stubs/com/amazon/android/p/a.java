package com.amazon.android.p;

/**
 * Stand-in for the Amazon Appstore licence library's task (the real one can't be had).
 */
public interface a {

    /** Runs the task. */
    void a();
}
