// Stand-in for xUtils 2: a WHERE clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    private static final List<String> OPS = Arrays.asList("=", "==", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** One condition: columnName op value, e.g. b("type", "=", 2). */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(columnName, op, value);
        return builder;
    }

    private void append(String columnName, String op, Object value) {
        String operator = op.trim().toUpperCase();
        // IN, NOT IN and BETWEEN, which xUtils 2 expands from a list or array of values, are
        // refused here with an exception, as is a column name holding a double quote.
        if (!OPS.contains(operator) || columnName.indexOf('"') >= 0) {
            throw new IllegalArgumentException("unsupported condition: " + columnName + " " + op);
        }
        sql.append('"').append(columnName).append("\" ");
        if (value == null && (operator.equals("=") || operator.equals("=="))) {
            sql.append("IS NULL");
        } else if (value == null && (operator.equals("!=") || operator.equals("<>"))) {
            sql.append("IS NOT NULL");
        } else {
            sql.append(operator).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(args.get(i));
        }
        return out;
    }
}
