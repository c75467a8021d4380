/*
 * Lets the pager's owner call update on any home tab without knowing its concrete type.
 */
package fr.norralio.app.fragments

import android.support.v4.app.Fragment

/**
 * Base of the home tabs: update(position) reloads the tab whose position it is.
 */
abstract class UpdateFragment : Fragment() {

    abstract fun update(position: Int)
}
