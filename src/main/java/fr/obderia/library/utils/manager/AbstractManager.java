/*
 * Base for long-lived managers. Each keeps the context it was built with, and M compares that
 * context with the application context to decide whether to build a new instance. Each subclass
 * also reports a class through getNode.
 */
package fr.obderia.library.utils.manager;

import android.content.Context;

/**
 * Base of the managers that M builds, one per class, with the application context.
 */
public abstract class AbstractManager {
    private final Context context;

    public AbstractManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Called once, by M, right after the manager is built.
     */
    public abstract void init();

    public abstract Class<?> getNode();
}
