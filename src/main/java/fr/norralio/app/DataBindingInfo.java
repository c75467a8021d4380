/*
 * Declares an empty public class with no fields or methods.
 */
package fr.norralio.app;

public class DataBindingInfo {
}
