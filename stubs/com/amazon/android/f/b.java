package com.amazon.android.f;

/**
 * Stand-in for the Amazon Appstore licence library's event type (the real one can't be had):
 * the kind of event a listener waits for.
 */
public interface b {
}
