// Stand-in for DBFlow's Operator: "column op value". A value is bound as a parameter, a property
// is written as its column, a collection as "(?,?,...)", and null as NULL.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.Collection;
import java.util.List;

public class Operator implements SQLOperator {

    private final String column;
    private final String operation;
    private final Object value;
    private final boolean hasValue;

    public Operator(String column, String operation) {
        this.column = column;
        this.operation = operation;
        this.value = null;
        this.hasValue = false;
    }

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
        this.hasValue = true;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column).append(operation);
        if (!hasValue) {
            return;
        }
        if (value == null) {
            query.append("NULL");
        } else if (value instanceof IProperty) {
            query.append(((IProperty) value).getQuery());
        } else if (value instanceof Collection) {
            query.append("(");
            String separator = "";
            for (Object item : (Collection<?>) value) {
                query.append(separator).append("?");
                args.add(item);
                separator = ",";
            }
            query.append(")");
        } else {
            // DBFlow writes the value into the SQL text as an escaped literal; this stub binds it
            // as a '?' argument instead.
            query.append("?");
            args.add(value);
        }
    }
}
