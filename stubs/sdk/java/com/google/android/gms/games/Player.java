// Stand-in for Google Play services' Player (not served here): the one local player who owns the
// snapshots.
package com.google.android.gms.games;

public class Player {
    private final String playerId;

    public Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
