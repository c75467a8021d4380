/*
 * Holds DbCategory entries as a named ArrayList; all overrides pass straight through to the
 * superclass.
 */
package fr.norralio.app.data

import fr.norralio.app.database.DbCategory

class CategoryList : ArrayList<DbCategory>() {
    /**
     * DbCategory does not override equals, so contains, indexOf and remove match by reference, not
     * by equal fields.
     */
    override fun contains(element: DbCategory): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DbCategory): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DbCategory): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DbCategory): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): DbCategory {
        return super.removeAt(index)
    }

    override val size: Int
        get() {
            return super.size
        }
}
