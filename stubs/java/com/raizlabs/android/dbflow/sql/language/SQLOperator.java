// Stand-in for DBFlow's SQLOperator: a condition that writes its SQL with '?' for each value and
// adds the values, in order, to the bind arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /**
     * DBFlow's method takes only a QueryBuilder and collects no bind arguments.
     */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
