/*
 * Holds one analytics record, and the constructor chosen decides which fields get filled. One form
 * takes a type and a single design string, another adds an action, a resource form takes currency,
 * amount, item type and item id, and two more take two or three design parts. Fields that the
 * chosen constructor does not set keep their defaults: empty strings and a zero amount. The
 * eventAction field stays null after the two-argument constructor.
 */
package com.zalsabex.okey101.event;

public class GameAnalyticsEvent {

    public enum GAEventType {
        Resource,
        Progress,
        Design
    }

    public enum GAEventAction {
        Sink, //Spend some virtual currency
        Source, //Earn virtual currency
        Start, //Start a progress
        Complete, //Complete a progress
        Fail //Fail in a progress
    }

    public GameAnalyticsEvent(GAEventType eventType, String design) {
        this.eventType = eventType;
        this.design = design;
    }

    public GameAnalyticsEvent(GAEventType eventType, GAEventAction eventAction, String design) {
        this.eventType = eventType;
        this.eventAction = eventAction;
        this.design = design;
    }

    /**
     * For example, a Sink action with an amount of 50 records spent currency, while a Source
     * action records earned currency.
     */
    public GameAnalyticsEvent(GAEventType eventType, GAEventAction eventAction, String currency, float amount, String itemType, String itemId) {
        this.eventType = eventType;
        this.eventAction = eventAction;
        this.currency = currency;
        this.amount = amount;
        this.itemType = itemType;
        this.itemId = itemId;
    }

    public GameAnalyticsEvent(GAEventType eventType, GAEventAction eventAction, String design1, String design2) {
        this.eventType = eventType;
        this.eventAction = eventAction;
        this.design1 = design1;
        this.design2 = design2;
    }

    public GameAnalyticsEvent(GAEventType eventType, GAEventAction eventAction, String design1, String design2, String design3) {
        this.eventType = eventType;
        this.eventAction = eventAction;
        this.design1 = design1;
        this.design2 = design2;
        this.design3 = design3;
    }

    public GAEventType eventType;
    public GAEventAction eventAction;

    /**
     * Field initializers run before the constructor bodies, so constructor arguments replace these
     * defaults, and a null argument stores null.
     */
    public String currency = "";
    public String itemType = "";
    public String itemId = "";
    public float amount = 0;

    public String design = "";
    public String design1 = "";
    public String design2 = "";
    public String design3 = "";
}
