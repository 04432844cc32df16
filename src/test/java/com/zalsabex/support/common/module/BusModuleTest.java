/*
 * Checks that BusModule delivers events on the thread each post method names. postToMain, called
 * from a background thread, only queues the delivery until the Robolectric main looper is idled;
 * the subscriber then runs once, on the main thread, and nothing more arrives after unregistering.
 * postToGdx goes through Gdx.app.postRunnable, which here is a proxy that collects runnables for
 * the test to run. Subscriber records the thread of each call, so the list's size counts
 * deliveries.
 */
package com.zalsabex.support.common.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusModuleTest {

    public static class Subscriber {
        final List<Thread> threads = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            threads.add(Thread.currentThread());
        }
    }

    @After
    public void clearApp() {
        // Gdx.app is static, so the proxy set by the second test is cleared here rather than left
        // for later tests.
        Gdx.app = null;
    }

    @Test
    public void postToMainDeliversOnTheMainLooperOnce() throws Exception {
        BusModule bus = new BusModule();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        // Registering the same object twice and then expecting a single delivery checks that
        // duplicates do not deliver twice.
        bus.register(subscriber);

        Thread gl = new Thread(() -> bus.postToMain("event"));
        gl.start();
        gl.join();
        // join has returned, so the post has finished; an empty list shows the delivery was queued
        // rather than run on the posting thread.
        assertTrue(subscriber.threads.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.threads.size());
        assertEquals(Looper.getMainLooper().getThread(), subscriber.threads.get(0));

        bus.unregister(subscriber);
        // A second unregister of a subscriber already removed must not throw, or the test never
        // reaches the post below, which must leave the count at 1.
        bus.unregister(subscriber);
        bus.postToMain("event");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.threads.size());
    }

    @Test
    public void postToGdxDeliversThroughTheRenderLoop() {
        List<Runnable> renderLoop = new ArrayList<>();
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[]{Application.class}, (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) renderLoop.add((Runnable) args[0]);
                    return null;
                });
        BusModule bus = new BusModule();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);

        bus.postToGdx("event");
        assertTrue(subscriber.threads.isEmpty());

        // Running the collected runnables plays the part of one pass of the render loop.
        renderLoop.forEach(Runnable::run);
        assertEquals(1, subscriber.threads.size());
    }
}
