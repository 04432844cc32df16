/*
 * Describes an item that can be bought at the table, as a type, a name and a price.
 */
package com.zalsabex.okey101.game.model;

public class TableItemData {
    
    public static enum ItemType {
        FOOD,
        DRINK,
        NONE,
    }

    public ItemType itemType;
    public String itemName;
    public long itemPrice;


    public TableItemData(ItemType itemType, String itemName, long itemPrice) {
        this.itemType = itemType;
        this.itemName = itemName;
        this.itemPrice = itemPrice;
    }
}
