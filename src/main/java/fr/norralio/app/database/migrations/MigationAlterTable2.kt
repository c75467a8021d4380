/*
 * Adds two integer columns to the DbPost table through a DBFlow alter-table migration.
 */
package fr.norralio.app.database.migrations

import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

import fr.norralio.app.database.DbPost

class MigationAlterTable2 : AlterTableMigration<DbPost>(DbPost::class.java) {

    override fun onPreMigrate() {
        super.onPreMigrate()
        // addColumn only queues the column, and rows already present get NULL in both new columns.
        addColumn(SQLiteType.INTEGER, "hide_in_flash")
        addColumn(SQLiteType.INTEGER, "hide_in_alaune")
    }
}
