/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.DbException, which is not served here:
 * the checked exception every DbUtils call throws when the database work fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
