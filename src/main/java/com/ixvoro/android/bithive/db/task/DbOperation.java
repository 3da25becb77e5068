/*
 * Base for database jobs run as a Callable; it holds the database handle that each subclass uses
 * inside call().
 */
package com.ixvoro.android.bithive.db.task;

import com.ixvoro.android.bithive.db.BitHiveDatabase;

import java.util.concurrent.Callable;

public abstract class DbOperation<T> implements Callable<T> {

    BitHiveDatabase database;

    DbOperation(BitHiveDatabase database) {
        this.database = database;
    }
}
