/*
 * A check over a whole list. It returns nothing, so any effect it has is on the list itself.
 */
package fr.obderia.library.utils.core.view.adapted;

import java.util.List;

/**
 * A rule that a {@link UserAdaptedListView} runs on its data; it may edit the list in place.
 */
public interface ValidationRule<T> {
    void validate(List<T> datas);
}
