/*
 * Checks that AsyncExecutor.cancelAll reaches tasks still waiting in its queue. A blocked first
 * job keeps the second queued, and after cancelling, the queued task must see both onCancel and
 * onDone and be gone from the queue.
 */
package com.jalmebex.support.async;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AsyncExecutorTest {

    static class Job implements Task {
        final CountDownLatch release;
        /**
         * These are volatile because the callbacks may set them on an executor thread while the
         * test thread reads them.
         */
        volatile boolean cancelled, done;

        Job(CountDownLatch release) {
            this.release = release;
        }

        @Override
        public Object call() throws Exception {
            // Every job blocks here until the test counts the shared latch down.
            release.await();
            return null;
        }

        @Override
        public void onDone() {
            done = true;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    @Test
    public void cancellingQueuedJobsReachesTheirTasks() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AsyncExecutor executor = new AsyncExecutor(1, 1, 4, 5);
        executor.enqueue(new TrackedFutureTask(new Job(release)));
        Job queued = new Job(release);
        executor.enqueue(new TrackedFutureTask(queued));
        assertTrue(executor.contains(new TrackedFutureTask(queued)));

        executor.cancelAll();
        release.countDown();
        assertTrue(queued.cancelled);
        assertTrue(queued.done);
        assertFalse(executor.contains(new TrackedFutureTask(queued)));
        executor.shutdown();
    }
}
