/*
 * Stands in for Selector of xUtils (com.lidroid.xutils), which no registry serves: which class's
 * rows DbUtils.findAll reads, and in what order.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> mEntityType;
    private String mOrderBy;

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Ascending order of the given column. */
    public Selector orderBy(String columnName) {
        mOrderBy = columnName;
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    public String getOrderBy() {
        return mOrderBy;
    }
}
