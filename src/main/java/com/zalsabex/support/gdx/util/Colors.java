/*
 * Holds shared colour constants built from packed RGBA8888 integers, plus a helper that changes
 * only an actor's alpha.
 */
package com.zalsabex.support.gdx.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Colors {
    /**
     * These are mutable Color instances shared by every user, so changing one in place changes it
     * everywhere, including later pixmap fills that read it.
     */
    public static final Color COLOR_SILVER = new Color(0xebebebff);

    public static final Color COLOR_GOLD = new Color(0xffc864ff);

    public static final Color COLOR_GREEN = new Color(0x2ed94dff);

    public static final Color COLOR_RED = new Color(0xbe0a14ff);

    public static final Color COLOR_MAROON = new Color(0x800000ff);

    public static final Color COLOR_MIDNIGHT_BLUE = new Color(0x115a95ff);

    public static final Color COLOR_LIGHT_MAROONN = new Color(0x901020ff);

    public static final Color COLOR_GRAY = new Color(0x777777ff);

    public static final Color COLOR_DARK_GRAY = new Color(0x333333ff);

    public static final Color COLOR_LIGHT_GRAY = new Color(0xbababaff);
    public static final Color COLOR_DARK_GRAY2 = new Color(0x444444dd);
    public static final Color COLOR_CREAM = new Color(0xf6f2d4ff);
    public static final Color COLOR_TRANSPARENT_BLACK = new Color(0x000000cd);
    public static final Color COLOR_TRANSPARENT_WHITE = new Color(0xffffff22);
    public static final Color COLOR_TRANSPARENT_GRAY = new Color(0x111111af);
    public static final Color COLOR_TRANSPARENT_LIGHT = new Color(0x000000aa);

    /**
     * Keeps r, g and b and sets alpha to v; setColor copies the values into the actor's own
     * colour.
     */
    public static void setActorAlpha(Actor actor, float v) {
        Color color = actor.getColor();
        actor.setColor(color.r, color.g, color.b, v);
    }
}
