package com.amazon.android.b;

/**
 * Stand-in for the Amazon Appstore licence library's activity lifecycle events
 * (the real one can't be had).
 */
public enum b implements com.amazon.android.f.b {
    RESUME
}
