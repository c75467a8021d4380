/*
 * Mutable language record; @ColumnIgnore keeps the selected flag out of DBFlow's stored columns.
 */
package fr.norralio.app.database

import com.raizlabs.android.dbflow.annotation.ColumnIgnore

class DbLang {
    @ColumnIgnore
    var selected: Boolean = false
    var id = ""
    var name =""
    var url_part = ""
    var prefix = ""
}
