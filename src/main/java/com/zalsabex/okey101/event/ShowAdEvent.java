/*
 * Carries an integer probability and a scene string. The scene is an empty string when the
 * constructor omits it.
 */
package com.zalsabex.okey101.event;

public class ShowAdEvent {
    public int probability;
    public String scene;

    public ShowAdEvent(int probability) {
        this.probability = probability;
        this.scene = "";
    }

    public ShowAdEvent(int probability, String scene) {
        this.probability = probability;
        this.scene = scene;
    }
}
