/*
 * Names a list type for DbAuthor entries; every override forwards to ArrayList unchanged, so it
 * behaves exactly like a plain list.
 */
package fr.norralio.app.data

import fr.norralio.app.database.DbAuthor

class AuthorList : ArrayList<DbAuthor>() {
    override fun contains(element: DbAuthor): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DbAuthor): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DbAuthor): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DbAuthor): Boolean {
        return super.remove(element)
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 until size.
     */
    override fun removeAt(index: Int): DbAuthor {
        return super.removeAt(index)
    }

    override val size: Int
        get() {
            return super.size
        }
}
