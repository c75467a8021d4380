/*
 * Assigns integer ids to bindable properties: zero for all, one for page.
 */
package fr.norralio.app;

public class BR {
    public static final int _all = 0;

    public static final int page = 1;
}
