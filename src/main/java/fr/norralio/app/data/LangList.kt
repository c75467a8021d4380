/*
 * Provides a typed ArrayList of DbLang; every override simply calls the ArrayList version.
 */
package fr.norralio.app.data

import fr.norralio.app.database.DbLang

class LangList : ArrayList<DbLang>() {
    /**
     * DbLang keeps the default equals, so a new object with the same id is not found; only the
     * same instance is.
     */
    override fun contains(element: DbLang): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DbLang): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DbLang): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DbLang): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): DbLang {
        return super.removeAt(index)
    }

    override val size: Int
        get() {
            return super.size
        }
}
