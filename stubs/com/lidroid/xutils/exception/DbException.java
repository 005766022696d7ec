/*
 * Stands in for DbException of xUtils (com.lidroid.xutils), which no registry serves: a failed
 * DbUtils operation.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }
}
