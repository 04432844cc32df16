/*
 * Builds a Label through the widget module of the scene set by with, choosing the font-aware
 * factory only when a font was given. The text overloads store text and size, then call the
 * private build, which applies bounds, color and alignment, attaches the label and disables touch.
 * Both with and bounds must be called before any text call, since build reads scene and bound
 * without null checks and would throw a NullPointerException.
 */
package com.zalsabex.okey101.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalsabex.support.gdx.base.GdxScene;

public class LabelBuilder {
    GdxScene scene;
    Label label;
    Rectangle bound;
    Color color;
    String text;
    /**
     * The value -1 means no alignment was requested, and build then leaves the label's own
     * alignment unchanged.
     */
    int alignment = -1;
    int size;
    String font;
    Group parentGroup;
    GdxScene parentScene;

    public LabelBuilder with(GdxScene scene) {
        this.scene = scene;
        return this;
    }

    public LabelBuilder into(GdxScene scene) {
        this.parentScene = scene;
        return this;
    }

    public LabelBuilder into(Group group) {
        this.parentGroup = group;
        return this;
    }

    public LabelBuilder bounds(float x, float y, float width, float height) {
        this.bound = new Rectangle(x, y, width, height);
        return this;
    }

    public LabelBuilder font(String font) {
        this.font = font;
        return this;
    }

    public LabelBuilder alignment(int alignment) {
        this.alignment = alignment;
        return this;
    }

    public LabelBuilder color(Color color) {
        this.color = color;
        return this;
    }

    public LabelBuilder color(float r, float g, float b, float a) {
        this.color = new Color(r, g, b, a);
        return this;
    }

    /**
     * The color passed here replaces any color set earlier through either color method.
     */
    public Label text(String text, int size, Color color) {
        this.text = text;
        this.size = size;
        this.color = color;
        return build();
    }

    /**
     * Keeps whatever color was set earlier; with none, the label keeps its factory color.
     */
    public Label text(String text, int size) {
        this.text = text;
        this.size = size;
        return build();
    }

    private Label build() {
        if (font != null) {
            label = scene.widgetModule.newLabel(text, size, font);
        } else {
            label = scene.widgetModule.newLabel(text, size);
        }
        label.setBounds(bound.getX(), bound.getY(), bound.getWidth(), bound.getHeight());
        if (color != null) {
            label.setColor(color);
        }
        if (alignment != -1) {
            label.setAlignment(alignment);
        }
        // A group parent wins over a scene; with neither, the label is returned unattached.
        if (parentGroup != null) {
            parentGroup.addActor(label);
        } else if (parentScene != null) {
            parentScene.addActor(label);
        }
        // With touch disabled, the label is skipped by hit detection, so touches reach actors
        // behind it.
        label.setTouchable(Touchable.disabled);
        return label;
    }
}
