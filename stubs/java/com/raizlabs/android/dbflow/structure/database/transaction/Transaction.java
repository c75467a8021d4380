// Stand-in for DBFlow's Transaction: execute() runs the work in one database transaction on a
// background thread, then posts success or error to the main looper.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    /**
     * One thread, so transactions run in the order they were executed.
     */
    private static final Executor QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Success successCallback;
    private final Error errorCallback;

    Transaction(Builder builder) {
        transaction = builder.transaction;
        databaseDefinition = builder.databaseDefinition;
        successCallback = builder.successCallback;
        errorCallback = builder.errorCallback;
    }

    public void execute() {
        // DBFlow adds the transaction to the queue of its transaction manager; this stub always
        // hands it to its own static single-thread executor instead.
        QUEUE.execute(this::run);
    }

    /**
     * Without an error callback a failure is thrown on the queue thread.
     */
    private void run() {
        try {
            databaseDefinition.executeTransaction(transaction);
            if (successCallback != null) {
                new Handler(Looper.getMainLooper()).post(() -> successCallback.onSuccess(this));
            }
        } catch (final Throwable throwable) {
            if (errorCallback != null) {
                new Handler(Looper.getMainLooper()).post(() -> errorCallback.onError(this, throwable));
            } else {
                throw new RuntimeException("An exception occurred while executing a transaction", throwable);
            }
        }
    }

    public static final class Builder {

        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Success successCallback;
        Error errorCallback;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Builder error(Error errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
