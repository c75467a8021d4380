/*
 * Runs a callback once every required integer tag has been reported ready. Callers mark tags with
 * update and unmark them with remove, and each call scans the parallel mRequired and mCurrentTags
 * arrays. When all flags are set, the callback is posted through a Handler bound to the creating
 * thread's looper rather than run inline.
 */
package fr.obderia.library.utils.core.simplify;

import android.os.Handler;
import android.os.Message;

public class MultiInitilizer {
    private static final int UPDATE = 100;
    private final int[] mRequired;
    /**
     * mCurrentTags[i] records whether mRequired[i] has been reported; both arrays share the same
     * indices.
     */
    private final boolean[] mCurrentTags;
    private Runnable mRunnable;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Readiness is checked again when the message arrives, so a remove between posting and
            // delivery stops the run.
            if (msg.what == UPDATE)
                if (mRunnable != null
                        && isInitilized()) {
                    mRunnable.run();
                }
        }
    };

    public MultiInitilizer(Runnable runnable, int... required) {
        mRunnable = runnable;
        if (required == null) {
            throw new IllegalArgumentException("AAInitilizer(Runnable runnable, int... required), second parameter cannot be null");
        }
        mRequired = required;
        // With zero required tags the instance counts as ready at once, so any update call posts
        // the callback.
        mCurrentTags = new boolean[mRequired.length];
    }

    public boolean update(int tag) {
        // A tag listed twice is marked at every position. An unlisted tag changes nothing but
        // still triggers the readiness check.
        for (int i = 0; i < mRequired.length; i++) {
            if (mRequired[i] == tag) {
                mCurrentTags[i] = true;
            }
        }
        if (isInitilized()) {
            // Dropping any pending message first collapses several ready updates into one callback
            // run.
            mHandler.removeMessages(UPDATE);
            mHandler.sendEmptyMessage(UPDATE);
            return true;
        }
        return false;
    }

    public void remove(int tag) {
        for (int i = 0; i < mRequired.length; i++) {
            if (mRequired[i] == tag) {
                mCurrentTags[i] = false;
            }
        }
    }

    private boolean isInitilized() {
        for (int i = 0; i < mCurrentTags.length; i++) {
            if (!mCurrentTags[i]) {
                return false;
            }
        }
        return true;
    }
}
