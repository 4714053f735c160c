/*
 * Runs Rx work on the calling thread: direct schedules run at once, while each worker queues tasks
 * and drains them in a loop only at the outermost enqueue call. Tasks queued from inside a running
 * task are run after it finishes, in order of execution time and then insertion count. Delayed
 * tasks are wrapped so they sleep the current thread until due. Disposing a worker stops the drain
 * loop and clears its queue; disposing one task flags it and removes it from the queue.
 */
package trampoline;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Schedules work on the current thread but does not execute immediately. Work is put in a queue and executed after
 * current unit of work is finished.
 */
public final class TrampolineScheduler extends Scheduler {


    /**
     * One shared instance; getInstance returns it every time.
     */
    private static final TrampolineScheduler ourInstance = new TrampolineScheduler();

    public static TrampolineScheduler getInstance() {
        return ourInstance;
    }

    TrampolineScheduler() {
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable run) {
        // Runs synchronously before returning, so the returned disposable has nothing left to
        // cancel.
        RxJavaPlugins.onSchedule(run).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        // Blocks the calling thread for the whole delay. If interrupted, the run is skipped, the
        // interrupt flag is restored and the error goes to RxJavaPlugins.
        try {
            unit.sleep(delay);
            RxJavaPlugins.onSchedule(run).run();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(ex);
        }
        return EmptyDisposable.INSTANCE;
    }

    static final class SleepingRunnable implements Runnable {
        private final Runnable mExecute;
        private final TrampolineWorker mWorker;
        private final long mExecTime;

        SleepingRunnable(Runnable action, TrampolineWorker parent, long execTime) {
            this.mExecute = action;
            this.mWorker = parent;
            this.mExecTime = execTime;
        }

        @Override
        public void run() {
            // Checked before and after the sleep so a worker disposed during the wait does not run
            // the action.
            if (mWorker.disposed) {
                return;
            }

            // Delay is measured from the worker's clock at run time, so time spent waiting in the
            // queue counts against it; a task already due runs without sleeping.
            long delay = mExecTime - mWorker.now(TimeUnit.MILLISECONDS);

            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(e);
                    return;
                }
            }

            if (mWorker.disposed) {
                return;
            }

            mExecute.run();
        }
    }

    static final class TrampolineWorker extends Worker {

        /**
         * Ordered by TimedRunnable.compareTo: earliest execTime first, ties by count.
         */
        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();

        /**
         * Counts pending enqueue calls; only the call that raises it from 0 drains the queue.
         */
        private final AtomicInteger wip = new AtomicInteger();

        volatile boolean disposed;

        /**
         * Gives each queued task a rising sequence number so equal execTimes keep insertion order.
         */
        final AtomicInteger counter = new AtomicInteger();

        @Override
        public Disposable schedule(Runnable run) {
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // The queue key is the absolute due time; the wrapper does the actual waiting when it
            // is reached.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);

            return enqueue(new SleepingRunnable(run, this, execTime), execTime);
        }

        Disposable enqueue(Runnable action, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            final TimedRunnable timedRunnable = new TimedRunnable(action, execTime, counter.incrementAndGet());

            queue.add(timedRunnable);

            // A nested call, made while a task runs, sees a non-zero count, only adds its task and
            // returns a cancellable disposable; the outer loop runs the task later.
            if (wip.getAndIncrement() == 0) {
                int missed = 1;

                for (; ; ) {
                    // Seen on each pass, so disposing stops the loop before the next task and
                    // drops all queued ones.
                    if (disposed) {
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }

                    final TimedRunnable polled = queue.poll();
                    if (polled == null) {
                        // Subtracts the enqueues already accounted for. Example: one task queues
                        // another, wip goes 1 to 2; after both run, this gives 1, the loop polls
                        // again, finds nothing, and gets 0 and exits.
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                        continue;
                    }

                    // Skips tasks cancelled through DequeueTask but still taken from the queue.
                    if (!polled.disposed) {
                        polled.runnable.run();
                    }
                }
            }

            // Reached only by calls that did not drain the queue.
            return Disposables.fromRunnable(new DequeueTask(timedRunnable));
        }

        /**
         * Allows dequeueing a task from the queue of the Worker.
         */
        final class DequeueTask implements Runnable {

            final TimedRunnable timedRunnable;

            DequeueTask(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }

            @Override
            public void run() {
                // The flag covers a task already taken by the drain loop; removal covers one still
                // waiting in the queue.
                timedRunnable.disposed = true;
                queue.remove(timedRunnable);
            }
        }
    }

    /**
     * Represents a Runnable with an execution time and count so that the actions can be ordered in time and
     * insertion order if they have the same time.
     */
    static final class TimedRunnable implements Comparable<TimedRunnable> {
        final Runnable runnable;
        final long execTime;
        final int count;

        volatile boolean disposed;

        TimedRunnable(Runnable action, Long execTime, int count) {
            this.runnable = action;
            this.execTime = execTime;
            this.count = count;
        }

        @Override
        public int compareTo(TimedRunnable that) {
            // Earlier execTime wins; equal times fall back to count, e.g. counts 3 and 5 at the
            // same time run 3 first.
            int result = ObjectHelper.compare(execTime, that.execTime);
            if (result == 0) {
                result = ObjectHelper.compare(count, that.count);
            }
            return result;
        }
    }
}
