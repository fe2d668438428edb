package com.lanvemex.sendotpandroid.library.internal.database;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a query piece by piece; every piece ends with a space. Values are never written into the
 * text: each one becomes a ? placeholder and is bound from the argument list by build. Text
 * appended to query by hand is kept, so the where pieces can follow a hand-written statement.
 */
public final class QueryBuilder {
    public final StringBuilder query = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public QueryBuilder select() {
        query.append("SELECT ");
        return this;
    }

    public QueryBuilder allColumns() {
        query.append("* ");
        return this;
    }

    /**
     * The table is named after the entity class.
     */
    public QueryBuilder from(Class<?> table) {
        query.append("FROM ").append(table.getSimpleName()).append(" ");
        return this;
    }

    public QueryBuilder whereEquals(String column, String value) {
        query.append("WHERE ").append(column).append(" = ? ");
        args.add(value);
        return this;
    }

    public QueryBuilder and() {
        query.append("AND ");
        return this;
    }

    /**
     * Only the condition; the AND comes from and().
     */
    public QueryBuilder andEquals(String column, int value) {
        query.append(column).append(" = ? ");
        args.add(value);
        return this;
    }

    public SimpleSQLiteQuery build() {
        return new SimpleSQLiteQuery(query.toString().trim(), args.toArray());
    }
}
