/*
 * Reports the outcome of loading a snapshot as a result code, with optional saved bytes and a user
 * id. Each constructor fills a subset of these and leaves the rest null. No constructor sets
 * needRelaunch, so it starts false until a caller assigns it.
 */
package com.zalsabex.okey101.event;

public class LoadSnapshotEvent {
    public SnapshotResult result;
    public byte[] savedDataBytes;
    public String userId;
    public boolean needRelaunch;

    public LoadSnapshotEvent(SnapshotResult result) {
        this.result = result;
        this.savedDataBytes = null;
    }

    public LoadSnapshotEvent(SnapshotResult result, byte[] savedDataBytes) {
        this.result = result;
        this.savedDataBytes = savedDataBytes;
        this.userId = null;
    }

    public LoadSnapshotEvent(SnapshotResult result, String userId) {
        this.result = result;
        this.savedDataBytes = null;
        this.userId = userId;
    }

    public LoadSnapshotEvent(SnapshotResult result, byte[] savedDataBytes, String userId) {
        this.result = result;
        this.savedDataBytes = savedDataBytes;
        this.userId = userId;
    }

    public enum SnapshotResult {
        SUCCESS,
        FAIL,
        UNKNOWN
    }
}
