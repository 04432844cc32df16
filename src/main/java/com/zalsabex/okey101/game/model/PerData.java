/*
 * Pairs a list of tiles with the kind of group it forms. The constructor stores the list reference
 * as given.
 */
package com.zalsabex.okey101.game.model;

import java.util.List;

public class PerData {
    
    public PerType perType;
    public List<TileData> per;
    
    public PerData() {
        
    }
    
    public PerData(PerType perType, List<TileData> per) {
        this.perType = perType;
        this.per = per;
    }
    
    /**
     * INVALID marks a tile list that forms none of the other three kinds.
     */
    public static enum PerType {
        INVALID,
        SEQUENTIAL,
        REPETITIVE,
        DOUBLE,
    }
}
