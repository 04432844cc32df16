/*
 * Holds the game's sound module, built from MApp.data and MGdx.asset, so both must be set before
 * initialize or the first getSound. dispose releases the module and clears the field.
 */
package com.zalsabex.okey101.base;

import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.support.gdx.MGdx;

public class MGam {

    public static SoundModule sound;

    public static void initialize() {
        sound = new SoundModule(MApp.data, MGdx.asset);
    }

    public static SoundModule getSound() {
        if (sound == null) sound = new SoundModule(MApp.data, MGdx.asset);
        return sound;
    }

    public static void dispose() {
        sound.dispose();
        sound = null;
    }
}
