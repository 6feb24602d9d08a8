package com.amazon.android.f;

/**
 * Stand-in for the Amazon Appstore licence library's listener priority (the real one can't be had).
 */
public enum d {
    MIDDLE
}
