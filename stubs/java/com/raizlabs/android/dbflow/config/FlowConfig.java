// Stand-in for DBFlow's FlowConfig: only the application context is configured.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

/**
 * Holds no database holders or database configs, unlike DBFlow's.
 */
public final class FlowConfig {

    private final Context context;

    FlowConfig(Builder builder) {
        context = builder.context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {

        final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
