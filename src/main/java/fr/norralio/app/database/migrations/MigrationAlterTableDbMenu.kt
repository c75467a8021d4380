/*
 * Adds an integer index column to the DbMenu table through a DBFlow alter-table migration.
 */
package fr.norralio.app.database.migrations

import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

import fr.norralio.app.database.DbMenu

class MigrationAlterTableDbMenu : AlterTableMigration<DbMenu>(DbMenu::class.java) {

    override fun onPreMigrate() {
        super.onPreMigrate()
        // The column has no default, so existing menu rows get NULL.
        addColumn(SQLiteType.INTEGER, "index")
    }
}
