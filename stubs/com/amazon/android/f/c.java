package com.amazon.android.f;

/**
 * Stand-in for the Amazon Appstore licence library's event listener (the real one can't be had).
 */
public interface c {

    /** The kind of event this listener waits for. */
    b a();

    /** Called when that event happens. */
    void a(a event);

    /** The listener's priority. */
    d b();
}
