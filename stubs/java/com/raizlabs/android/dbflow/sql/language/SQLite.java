// Stand-in for DBFlow's SQLite entry point: SELECT, SELECT COUNT(*) and DELETE queries.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    /**
     * Without properties every column is selected.
     */
    public static Select select(IProperty... properties) {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            columns.append(columns.length() > 0 ? "," : "").append(property.getQuery());
        }
        return new Select(columns.length() > 0 ? columns.toString() : "*");
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }

    public static <TModel> From<TModel> delete(Class<TModel> table) {
        return new From<>("DELETE", table);
    }
}
