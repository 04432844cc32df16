/*
 * Pairs a NotifyAction with an optional Bundle. The extra stays null unless the two-argument
 * constructor or setExtra supplies one, and both values can be replaced through setters.
 */
package com.zalsabex.okey101.event;

import android.os.Bundle;

public class NotifyEvent {
    private NotifyAction action;
    private Bundle extra;

    public NotifyEvent(NotifyAction action) {
        this.action = action;
    }

    public NotifyEvent(NotifyAction action, Bundle extra) {
        this.action = action;
        this.extra = extra;
    }

    public NotifyAction getAction() {
        return action;
    }

    public void setAction(NotifyAction action) {
        this.action = action;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }
}
