/*
 * Carries no data; its type alone signals a snapshot check.
 */
package com.zalsabex.okey101.event;

public class CheckSnapshotEvent {
    public CheckSnapshotEvent() {
    }
}
