package com.zalsabex.support.common.module;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The single Otto bus between the Android side and the game. Otto delivers on the posting thread,
 * so the two post methods hop to the thread their subscribers need first.
 */
public class BusModule {

    // ANY: the activity registers on the Android main thread, the scenes on the GL thread.
    private final Bus bus = new Bus(ThreadEnforcer.ANY);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registering an object twice is ignored, since the scenes re-register on resume.
     */
    public void register(Object object) {
        try {
            bus.register(object);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Unregistering an object that is not registered is ignored.
     */
    public void unregister(Object object) {
        try {
            bus.unregister(object);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Delivers the event on the Android main thread.
     */
    public void postToMain(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
    }

    /**
     * Delivers the event on the libGDX render thread.
     */
    public void postToGdx(final Object event) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
    }
}
