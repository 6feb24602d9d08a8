/*
 * Task that, when run, hands its wrapped task to postToPipeline on the held object instead of
 * running it, and names the wrapped task in toString.
 */
package com.amazon.android.s;

final class c implements com.amazon.android.p.a {
    final a b;
    final com.amazon.android.p.a a_3;

    c(a pipeline, com.amazon.android.p.a task) {
        this.b = pipeline;
        this.a_3 = task;
    }

    @Override
    public void a() {
        this.b.postToPipeline(a_3);
    }

    @Override
    public String toString() {
        return "Future:PostToUITask: " + a_3.toString();
    }
}
