/*
 * Describes a selectable mascot: its index into a fixed table of names, whether it is enabled, and
 * two positions, one for home and one for the table.
 */
package com.zalsabex.okey101.game.model;

import com.badlogic.gdx.math.Vector2;

public class MascotData {
    
    public static final String[] MASCOT_NAME = new String[] {
        "bunny",
        "canary",
        "cat",
        "lion",
        "dog",
        "eagle",
        "deer",
        "pigeon",
        "tiger",
        "crocodile",
        "rooster",
        "bear",
        "goat",
        "bull",
        "parrot",
        "balloon",
        "bluebead",
        "horseshoe",
        "star",
        "ladybug",
        "clover",
    };

    public int index;
    public boolean isEnabled;
    public boolean isFirstTimeUsed;
    public String name;
    public Vector2 positionHome;
    public Vector2 positionTable;
    
    /**
     * Leaves positionHome and positionTable null, so the position setters need those vectors
     * assigned before they are called.
     */
    public MascotData() {
        
    }
    
    public MascotData(int index) {
        this.setMascotIndex(index);
        this.positionHome = new Vector2(0f, 0f);
        this.positionTable = new Vector2(0f, 0f);
    }

    /**
     * Index 0 means no mascot: it is disabled but still takes the first name so that name is not
     * null. Indexes 1 to the table length are enabled and map to name index-1, so 3 gives "cat"
     * and 21 gives "clover".
     */
    public void setMascotIndex(int index) {
        this.index = index;
        this.isEnabled = index > 0 && index <= MASCOT_NAME.length;
        this.name = MASCOT_NAME[index == 0 ? 0 : index-1];
    }
    
    /**
     * Changes the existing vector in place, so anything holding a reference to positionHome sees
     * the new values.
     */
    public void setPositionHome(float x, float y) {
        this.positionHome.set(x, y);
    }
    
    public void setPositionTable(float x, float y) {
        this.positionTable.set(x, y);
    }
}
