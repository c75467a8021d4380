/*
 * Typed ArrayList for DbMenu entries; each override forwards to ArrayList, so order and duplicates
 * follow its rules.
 */
package fr.norralio.app.data

import fr.norralio.app.database.DbMenu

class MenuList : ArrayList<DbMenu>() {
    override fun contains(element: DbMenu): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DbMenu): Int {
        return super.indexOf(element)
    }

    /**
     * With duplicates this finds the last match: for [a, b, a] it gives 2, while indexOf gives 0.
     */
    override fun lastIndexOf(element: DbMenu): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DbMenu): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): DbMenu {
        return super.removeAt(index)
    }

    override val size: Int
        get() {
            return super.size
        }
}
