// Stand-in for Google Play services' SnapshotMetadataChange (not served here): the game changes no
// metadata, so a change carries nothing.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private SnapshotMetadataChange() {
    }

    public static final class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
