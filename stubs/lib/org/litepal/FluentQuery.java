/*
 * Stand-in for the LitePal library (org.litepal), which no registry here serves: written for this
 * project from its callers, not the library's code. A query being built: where (a SQL fragment
 * with ? placeholders and its arguments), select, order, offset and limit, run by find, findFirst
 * or count on the model class' table.
 */
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private String[] columns;
    private String where;
    private String[] args;
    private String order;
    private int limit = -1;
    private int offset = 0;

    FluentQuery() {
    }

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    /** conditions[0] is the where clause, the rest are its ? arguments. */
    public FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = LitePal.args(conditions);
        }
        return this;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return run(modelClass, limit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = run(modelClass, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        String sql = "SELECT COUNT(*) FROM " + LitePal.table(modelClass) + (where != null ? " WHERE " + where : "");
        try (Cursor c = LitePal.db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private <T> List<T> run(Class<T> modelClass, int max) {
        String table = LitePal.table(modelClass);
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            // The id is always read, so the rows keep their base id.
            sql.append("id");
            for (String col : columns) {
                sql.append(", ").append(col);
            }
        }
        sql.append(" FROM ").append(table);
        if (where != null) sql.append(" WHERE ").append(where);
        if (order != null) sql.append(" ORDER BY ").append(order);
        if (max >= 0 || offset > 0) sql.append(" LIMIT ").append(max).append(" OFFSET ").append(offset);
        List<T> result = new ArrayList<>();
        try (Cursor c = LitePal.db().rawQuery(sql.toString(), args)) {
            while (c.moveToNext()) {
                result.add(LitePal.fromCursor(modelClass, c));
            }
        }
        return result;
    }
}
