/*
 * Runs work on a shared pool of daemon threads and returns a Task whose then() callback is
 * delivered on the main thread once the work returns. The Task's done flag and stored consumer,
 * guarded by its own lock, let then() be called before or after the work ends without losing the
 * callback. dpToPx is a separate density helper.
 */
package io.virtualapp.abs.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.virtualapp.abs.Consumer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * run(work) does the work on a background thread; then(consumer) is called on the main thread once
 * the work has finished without throwing.
 */
public class AsyncExecutor {
    private static final AsyncExecutor INSTANCE = new AsyncExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AsyncExecutor");
        t.setDaemon(true);
        return t;
    });

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    public Task run(Runnable work) {
        Task task = new Task();
        executor.execute(() -> {
            try {
                work.run();
                task.finish();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        return task;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 is 26.25, plus 0.5
        // is 26.75, cast to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Task {
        private boolean done;
        private Consumer<Void> next;

        /**
         * Only one consumer is kept; a second call before the work ends replaces the first.
         */
        public void then(Consumer<Void> consumer) {
            synchronized (this) {
                if (!done) {
                    next = consumer;
                    return;
                }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                consumer.accept(null);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> consumer.accept(null));
            }
        }

        private void finish() {
            Consumer<Void> consumer;
            synchronized (this) {
                done = true;
                consumer = next;
            }
            if (consumer != null) new Handler(Looper.getMainLooper()).post(() -> consumer.accept(null));
        }
    }
}
