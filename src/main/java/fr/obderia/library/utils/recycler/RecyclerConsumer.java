/*
 * Lets an adapter bind an item to a row without knowing the row's type. fill is called on each
 * bind, often on a reused row.
 */
package fr.obderia.library.utils.recycler;

/**
 * Row view that shows one item of a list.
 */
public interface RecyclerConsumer<T> {
    void fill(T item);
}
