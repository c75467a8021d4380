/*
 * Two emptiness checks that accept null. Null or zero length counts as empty, so a string of
 * spaces is not empty.
 */
package fr.obderia.library.utils.core;

/**
 * Emptiness checks where null counts as empty.
 */
public class OH {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
