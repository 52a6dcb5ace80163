/*
 * Checks that ThreadUtils routes tasks by bit 3 of the flags in the shared SdkConfig singleton.
 * With that bit set, both execute and runOrPost land on the worker looper's thread. Without it,
 * execute goes to some other thread and runOrPost runs on the caller. threadOf captures the thread
 * a task ran on, and tearDown resets the flags after every test.
 */
package com.lorradex.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorradex.config.SdkConfig;
import com.lorradex.thread.WorkerThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @After
    public void tearDown() {
        // SdkConfig is a process-wide singleton, so resetting the flags to 0 keeps one test's
        // routing from leaking into the next.
        SdkConfig.getInstance().setFlags(0);
    }

    /**
     * Sends one task through execute (true) or runOrPost (false) and returns the thread it ran on.
     * The latch holds the caller up to five seconds so that asynchronous dispatch has finished
     * before the reference is read, and a timeout fails the assert.
     */
    private Thread threadOf(boolean viaExecute) throws InterruptedException {
        AtomicReference<Thread> ran = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Runnable task = () -> {
            ran.set(Thread.currentThread());
            done.countDown();
        };
        if (viaExecute) ThreadUtils.execute(task); else ThreadUtils.runOrPost(task);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ran.get();
    }

    @Test
    public void bit3RoutesTasksToTheWorkerThread() throws Exception {
        Thread worker = WorkerThread.getHandler().getLooper().getThread();
        // 8 | 1 = 9 has bit 3 set, so both entry points must hand the task to the worker thread.
        SdkConfig.getInstance().setFlags(8 | 1);
        assertSame(worker, threadOf(true));
        assertSame(worker, threadOf(false));

        // 7 is binary 111: every bit below 3 is set but bit 3 is not. Execute then uses a thread
        // that is neither the worker nor the test thread, while runOrPost runs inline on the
        // caller.
        SdkConfig.getInstance().setFlags(7);
        Thread pooled = threadOf(true);
        assertNotSame(worker, pooled);
        assertNotSame(Thread.currentThread(), pooled);
        assertSame(Thread.currentThread(), threadOf(false));
    }

    @Test
    public void onTheWorkerLooperTasksRunInline() throws Exception {
        // Both calls are made from inside a message on the worker looper, so they run inline
        // before returning and appear ahead of "after". A task queued to that looper would only
        // run after this runnable had finished.
        SdkConfig.getInstance().setFlags(8);
        List<String> order = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        WorkerThread.getHandler().post(() -> {
            ThreadUtils.execute(() -> order.add("execute"));
            ThreadUtils.runOrPost(() -> order.add("runOrPost"));
            order.add("after");
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("execute", "runOrPost", "after"), order);
    }
}
