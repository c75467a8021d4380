/*
 * Both are compile-time constants, so classes using them carry the values inlined and must be
 * rebuilt when they change.
 */
package fr.norralio.app.utils;

/**
 * Credentials of the API's basic auth, sent by GsonRequest on every request.
 */
public final class PreferenceKeys {
    public static final String norralio_user = "YOUR_NORRALIO_USER";
    public static final String norralio_pass = "YOUR_NORRALIO_PASS";
}
