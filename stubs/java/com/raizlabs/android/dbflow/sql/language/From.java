// Stand-in for DBFlow's From: the FROM part (table, alias, inner and left outer joins) of a SELECT
// or DELETE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only inner and left outer joins; DBFlow's From also has cross and natural joins and
 * join(table, type).
 */
public class From<TModel> {

    private final String statement;
    final Class<TModel> table;
    private String alias;
    private final List<Join<?, TModel>> joins = new ArrayList<>();

    From(String statement, Class<TModel> table) {
        this.statement = statement;
        this.table = table;
    }

    public From<TModel> as(String alias) {
        this.alias = alias;
        return this;
    }

    public <TJoin> Join<TJoin, TModel> innerJoin(Class<TJoin> table) {
        return join(table, "INNER");
    }

    public <TJoin> Join<TJoin, TModel> leftOuterJoin(Class<TJoin> table) {
        return join(table, "LEFT OUTER");
    }

    private <TJoin> Join<TJoin, TModel> join(Class<TJoin> table, String type) {
        Join<TJoin, TModel> join = new Join<>(this, table, type);
        joins.add(join);
        return join;
    }

    public Where<TModel> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public List<TModel> queryList() {
        return where().queryList();
    }

    public void execute() {
        where().execute();
    }

    void appendTo(StringBuilder query, List<Object> args) {
        query.append(statement).append(" FROM ").append(FlowManager.getTableName(table));
        if (alias != null) {
            query.append(" AS ").append(QueryBuilder.quoteIfNeeded(alias));
        }
        for (Join<?, TModel> join : joins) {
            join.appendTo(query, args);
        }
    }
}
