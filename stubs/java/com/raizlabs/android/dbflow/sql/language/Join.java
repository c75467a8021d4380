// Stand-in for DBFlow's Join: "INNER JOIN table AS alias ON conditions".
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

public class Join<TModel, TFromModel> {

    private final From<TFromModel> from;
    private final Class<TModel> table;
    private String alias;
    private final OperatorGroup onGroup = OperatorGroup.nonGroupingClause();

    Join(From<TFromModel> from, Class<TModel> table) {
        this.from = from;
        this.table = table;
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
        query.append(" INNER JOIN ").append(FlowManager.getTableName(table));
        if (alias != null) {
            query.append(" AS ").append(QueryBuilder.quoteIfNeeded(alias));
        }
        query.append(" ON ");
        onGroup.appendConditionToQuery(query, args);
    }
}
