/*
 * Named ArrayList of DbTag entries; each override hands its call to ArrayList unchanged.
 */
package fr.norralio.app.data

import fr.norralio.app.database.DbTag

class TagList : ArrayList<DbTag>() {
    override fun contains(element: DbTag): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DbTag): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DbTag): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DbTag): Boolean {
        return super.remove(element)
    }

    /**
     * Returns the removed DbTag; later entries move down one index, so any index held elsewhere
     * goes stale.
     */
    override fun removeAt(index: Int): DbTag {
        return super.removeAt(index)
    }

    override val size: Int
        get() {
            return super.size
        }
}
