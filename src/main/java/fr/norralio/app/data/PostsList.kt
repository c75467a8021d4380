/*
 * Typed ArrayList of WsPost, which needs no import because it comes from this same package; the
 * overrides only delegate.
 */
package fr.norralio.app.data

class PostsList : ArrayList<WsPost>() {
    override fun contains(element: WsPost): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: WsPost): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: WsPost): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: WsPost): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): WsPost {
        return super.removeAt(index)
    }

    /**
     * Reads the superclass count, so it is 0 for an empty list.
     */
    override val size: Int
        get() {
            return super.size
        }
}
