/*
 * Plain mutable menu-item holder with the default equals, so lists find it by reference.
 */
package fr.norralio.app.database

class DbLeftMenuItem {
    var index: Int = 0
    var id: Int = -1
    var title: String = ""
    var type: String = ""
    var newType: String = ""
}
