/*
 * Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector, which is not served here: names
 * the entity class to read and collects the where conditions. Every value is kept apart from the
 * SQL text and goes in as a bound parameter (see DbUtils).
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        whereArgs.clear();
        appendCondition(null, columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        appendCondition("OR", columnName, op, value);
        return this;
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        if (where.length() > 0 && conj != null) {
            where.append(' ').append(conj).append(' ');
        }
        where.append('"').append(columnName).append('"');
        if (value == null && "=".equals(op.trim())) {
            where.append(" IS NULL");
        } else if (value == null && ("!=".equals(op.trim()) || "<>".equals(op.trim()))) {
            where.append(" IS NOT NULL");
        } else {
            where.append(' ').append(op).append(" ?");
            whereArgs.add(toArg(value));
        }
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The where clause with a "?" for each value, or null when no condition was given. */
    public String getWhereClause() {
        return where.length() == 0 ? null : where.toString();
    }

    /** The values for the "?" of {@link #getWhereClause()}, in order. */
    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[0]);
    }
}
