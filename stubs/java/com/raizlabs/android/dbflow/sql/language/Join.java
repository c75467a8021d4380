// Stand-in for DBFlow's Join: "INNER JOIN table AS alias ON conditions", or "LEFT OUTER JOIN".
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

public class Join<TModel, TFromModel> {

    private final From<TFromModel> from;
    private final Class<TModel> table;
    private final String type;
    private String alias;
    private final OperatorGroup onGroup = OperatorGroup.nonGroupingClause();

    Join(From<TFromModel> from, Class<TModel> table, String type) {
        this.from = from;
        this.table = table;
        this.type = type;
    }

    public Join<TModel, TFromModel> as(String alias) {
        this.alias = alias;
        return this;
    }

    public From<TFromModel> on(SQLOperator... onConditions) {
        onGroup.andAll(onConditions);
        return from;
    }

    void appendTo(StringBuilder query, List<Object> args) {
        query.append(" ").append(type).append(" JOIN ").append(FlowManager.getTableName(table));
        if (alias != null) {
            query.append(" AS ").append(QueryBuilder.quoteIfNeeded(alias));
        }
        // ON is always written here, even when on() was never called; DBFlow writes ON only after
        // on() has given conditions.
        query.append(" ON ");
        onGroup.appendConditionToQuery(query, args);
    }
}
