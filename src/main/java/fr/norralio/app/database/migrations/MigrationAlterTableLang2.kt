/*
 * Adds an integer prefix column to the DbLang table through a DBFlow alter-table migration.
 */
package fr.norralio.app.database.migrations

import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

import fr.norralio.app.database.DbLang

class MigrationAlterTableLang2 : AlterTableMigration<DbLang>(DbLang::class.java) {

    override fun onPreMigrate() {
        super.onPreMigrate()
        // The column has no default, so existing language rows get NULL.
        addColumn(SQLiteType.INTEGER, "prefix")
    }
}
