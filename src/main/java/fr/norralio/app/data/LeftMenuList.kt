/*
 * Keeps DbLeftMenuItem entries in a named ArrayList whose overrides only forward to the superclass
 * and add no checks.
 */
package fr.norralio.app.data

import fr.norralio.app.database.DbLeftMenuItem

class LeftMenuList : ArrayList<DbLeftMenuItem>() {
    override fun contains(element: DbLeftMenuItem): Boolean {
        return super.contains(element)
    }

    /**
     * Compares by reference because DbLeftMenuItem keeps the default equals; returns -1 when the
     * item is absent.
     */
    override fun indexOf(element: DbLeftMenuItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DbLeftMenuItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DbLeftMenuItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): DbLeftMenuItem {
        return super.removeAt(index)
    }

    override val size: Int
        get() {
            return super.size
        }
}
