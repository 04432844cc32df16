/*
 * Creates the shared file and data modules once per process, before any activity starts, and
 * installs MultiDex when the base context is attached.
 */
package com.zalsabex.okey101.base;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class GameApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MApp.initialize();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
