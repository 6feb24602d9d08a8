/*
 * Listener that, when handed any event, calls resume() on the object it was built with; a()
 * reports the RESUME constant and b() the MIDDLE constant.
 */
package com.amazon.android.s;

final class b implements com.amazon.android.f.c {
    final a a_3;

    b(a pipeline) {
        this.a_3 = pipeline;
    }

    @Override
    public com.amazon.android.f.b a() {
        return com.amazon.android.b.b.RESUME;
    }

    @Override
    public void a(com.amazon.android.f.a event) {
        this.a_3.resume();
    }

    @Override
    public com.amazon.android.f.d b() {
        return com.amazon.android.f.d.MIDDLE;
    }

    @Override
    public String toString() {
        return "ForegroundTaskPipeline:onResume listener";
    }
}
