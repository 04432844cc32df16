// Stand-in for Google Play services' SnapshotMetadata (not served here): a snapshot's name and owner.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.games.Player;

public class SnapshotMetadata {
    private final String uniqueName;
    private final Player owner;

    public SnapshotMetadata(String uniqueName, Player owner) {
        this.uniqueName = uniqueName;
        this.owner = owner;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public Player getOwner() {
        return owner;
    }
}
