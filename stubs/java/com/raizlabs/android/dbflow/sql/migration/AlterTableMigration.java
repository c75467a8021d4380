// Stand-in for DBFlow's AlterTableMigration: addColumn queues "ALTER TABLE ... ADD COLUMN", run by
// migrate during an upgrade. A column the table already has (a table created at the current
// schema in the same upgrade) is skipped.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlterTableMigration<TModel> {

    private final Class<TModel> table;

    private final Map<String, SQLiteType> columnDefinitions = new LinkedHashMap<>();

    public AlterTableMigration(Class<TModel> table) {
        this.table = table;
    }

    public void onPreMigrate() {
    }

    public AlterTableMigration<TModel> addColumn(SQLiteType sqLiteType, String columnName) {
        columnDefinitions.put(columnName, sqLiteType);
        return this;
    }

    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getTableName(table);
        List<String> columns;
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
        try {
            columns = Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, SQLiteType> column : columnDefinitions.entrySet()) {
            // DBFlow strips backticks from the name before looking for the column; here a name
            // passed quoted never matches the cursor's column names, so its ALTER runs even when
            // the column exists.
            if (!columns.contains(column.getKey())) {
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN "
                        + QueryBuilder.quoteIfNeeded(column.getKey()) + " " + column.getValue().name());
            }
        }
    }

    public void onPostMigrate() {
        columnDefinitions.clear();
    }
}
