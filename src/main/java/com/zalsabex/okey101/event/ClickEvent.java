/*
 * Pairs a ClickAction with an optional Bundle of extra data. The one-argument constructor leaves
 * the extra null, so callers of getExtra must allow for null. Both values can be replaced through
 * setters.
 */
package com.zalsabex.okey101.event;

import android.os.Bundle;

public class ClickEvent {
    private ClickAction action;
    private Bundle extra;

    public ClickEvent(ClickAction _action) {
        this.action = _action;
    }

    public ClickEvent(ClickAction _action, Bundle _extra) {
        this.action = _action;
        this.extra = _extra;
    }

    public ClickAction getAction() {
        return action;
    }

    public void setAction(ClickAction action) {
        this.action = action;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }
}
