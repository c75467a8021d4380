/*
 * Adds a text authorName column to the DbPost table through a DBFlow alter-table migration.
 */
package fr.norralio.app.database.migrations

import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

import fr.norralio.app.database.DbPost

class MigrationPostAuthorName : AlterTableMigration<DbPost>(DbPost::class.java) {

    override fun onPreMigrate() {
        super.onPreMigrate()
        // The column has no default, so existing posts get NULL authorName.
        addColumn(SQLiteType.TEXT, "authorName")
    }
}
