/*
 * Stores DbNotif entries in a named ArrayList; the overrides call the ArrayList versions and
 * change nothing.
 */
package fr.norralio.app.data

import fr.norralio.app.database.DbNotif

class NotifList : ArrayList<DbNotif>() {
    override fun contains(element: DbNotif): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DbNotif): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DbNotif): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first matching entry and shifts later ones left by one; returns false if
     * none matches.
     */
    override fun remove(element: DbNotif): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): DbNotif {
        return super.removeAt(index)
    }

    override val size: Int
        get() {
            return super.size
        }
}
