/*
 * Contracts between a list and its rows: a Provider takes the Listener it reports to and can be
 * asked to focus. A Listener hears deletes and new values.
 */
package fr.obderia.library.utils.core.view.adapted;

/**
 * A row of a {@link UserAdaptedListView}: it takes the listener through which it reports that its
 * data was deleted or changed.
 */
public interface UserAdaptedView {

    interface Provider {
        void setListener(Listener listener);

        void focus();
    }

    interface Listener<T> {
        void onDelete();

        void onChange(T data);
    }
}
