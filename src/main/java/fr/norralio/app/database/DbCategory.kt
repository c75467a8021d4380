/*
 * Plain mutable category holder; without an equals override, instances compare by reference.
 */
package fr.norralio.app.database

class DbCategory {
    var id = -1
    var name: String = ""
    var slug: String = ""
    var color: String = ""
    var type: String = "category"
}
