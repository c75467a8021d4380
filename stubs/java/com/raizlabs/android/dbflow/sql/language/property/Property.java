// Stand-in for DBFlow's Property: a table column whose comparisons become Operators with the
// value bound as a parameter.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Property<T> implements IProperty<Property<T>> {

    final Class<?> table;
    private final String columnName;
    private final String tableAlias;

    public Property(Class<?> table, String columnName) {
        this(table, columnName, null);
    }

    private Property(Class<?> table, String columnName, String tableAlias) {
        this.table = table;
        this.columnName = columnName;
        this.tableAlias = tableAlias;
    }

    @Override
    public String getQuery() {
        String column = QueryBuilder.quoteIfNeeded(columnName);
        return tableAlias != null ? QueryBuilder.quoteIfNeeded(tableAlias) + "." + column : column;
    }

    /**
     * The copy is only a column name for the query; it keeps no type converter.
     */
    @Override
    public Property<T> withTable(NameAlias tableNameAlias) {
        // DBFlow's TypeConvertedProperty overrides withTable to return a TypeConvertedProperty, so
        // values compared on the aliased column stay converted; here the aliased copy binds the
        // unconverted value.
        return new Property<>(table, columnName, tableNameAlias.getName());
    }

    /**
     * The value as stored in the column; TypeConvertedProperty converts it.
     */
    Object toDbValue(T value) {
        return value;
    }

    public Operator eq(T value) {
        return new Operator(getQuery(), "=", toDbValue(value));
    }

    public Operator eq(IProperty property) {
        return new Operator(getQuery(), "=", property);
    }

    public Operator notEq(T value) {
        return new Operator(getQuery(), "!=", toDbValue(value));
    }

    public Operator greaterThan(T value) {
        return new Operator(getQuery(), ">", toDbValue(value));
    }

    public Operator like(String value) {
        return new Operator(getQuery(), " LIKE ", value);
    }

    public Operator in(Collection<T> values) {
        List<Object> dbValues = new ArrayList<>();
        for (T value : values) {
            dbValues.add(toDbValue(value));
        }
        return new Operator(getQuery(), " IN ", dbValues);
    }

    public Operator isNotNull() {
        return new Operator(getQuery(), " IS NOT NULL");
    }
}
