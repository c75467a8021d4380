// Stand-in for the job dispatcher's triggers: only the execution window, in seconds from
// scheduling. The stand-in dispatcher runs the job when the window opens.
package com.firebase.jobdispatcher;

public final class Trigger {

    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    /**
     * No range check here, where the real method throws IllegalArgumentException for a negative
     * start or an end before the start.
     */
    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
