/*
 * Carries bytes to save; the array reference is stored as given.
 */
package com.zalsabex.okey101.event;

public class SaveSnapshotEvent {
    public byte[] saveDataBytes;

    public SaveSnapshotEvent(byte[] saveDataBytes) {
        this.saveDataBytes = saveDataBytes;
    }
}
