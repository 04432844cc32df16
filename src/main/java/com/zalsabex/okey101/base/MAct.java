/*
 * Process-wide holder for the event bus, the REST helper and the connectivity flag. The getters
 * rebuild a missing bus or REST helper, so they never return null, even after dispose.
 */
package com.zalsabex.okey101.base;

import com.zalsabex.support.common.module.BusModule;
import com.zalsabex.support.common.module.RestModule;

public class MAct {

    public static BusModule bus;
    public static RestModule rest;
    public static boolean IS_CONNECTED;

    public static void initialize() {
        bus = new BusModule();
        rest = new RestModule();
    }

    public synchronized static void dispose() {
        bus = null;
        rest = null;
    }

    public synchronized static BusModule getBus() {
        if (bus == null) {
            bus = new BusModule();
        }

        return bus;
    }

    public synchronized static RestModule getRest() {
        if (rest == null) {
            rest = new RestModule();
        }

        return rest;
    }

    public synchronized static void setIsConnected(boolean isConnected) {
        IS_CONNECTED = isConnected;
    }

    public synchronized static boolean isConnected() {
        return IS_CONNECTED;
    }
}
