/*
 * Static holder for the file and data modules. initialize clears both and creates new ones, which
 * replaces any earlier user data in memory.
 */
package com.zalsabex.okey101.base;

import com.zalsabex.okey101.module.DataModule;
import com.zalsabex.support.common.module.FileModule;

public class MApp {

    public static FileModule file;
    public static DataModule data;

    public static void initialize() {
        dispose();
        file = new FileModule();
        data = new DataModule();
    }

    public static void dispose() {
        file = null;
        data = null;
    }
}
