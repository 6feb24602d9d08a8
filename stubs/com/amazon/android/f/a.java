package com.amazon.android.f;

/**
 * Stand-in for the Amazon Appstore licence library's event (the real one can't be had):
 * what {@link com.amazon.android.Kiwi} hands to a listener when an activity's lifecycle moves.
 */
public final class a {
}
