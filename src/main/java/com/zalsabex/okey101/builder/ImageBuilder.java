/*
 * Builds a scene2d Image from optional bounds, a fill-parent flag and a target container, which
 * the fluent setters store before an image or build call reads them. The Texture and TextureRegion
 * overloads wrap their input and end in the Drawable overload. Settings stay on the builder, so
 * later calls reuse the same bounds and parent.
 */
package com.zalsabex.okey101.builder;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalsabex.support.gdx.base.GdxScene;

public class ImageBuilder {
    GdxScene scene;
    Image image;
    Rectangle bound;
    boolean fillParent;
    Group parentGroup;
    GdxScene parentScene;

    public ImageBuilder with(GdxScene scene) {
        this.scene = scene;
        return this;
    }

    public ImageBuilder into(GdxScene scene) {
        this.parentScene = scene;
        return this;
    }

    public ImageBuilder into(Group group) {
        this.parentGroup = group;
        return this;
    }

    public ImageBuilder bounds(float x, float y, float width, float height) {
        this.bound = new Rectangle(x, y, width, height);
        return this;
    }

    public ImageBuilder fillParent(boolean fillParent) {
        this.fillParent = fillParent;
        return this;
    }

    /**
     * Bounds are set before the image is attached, and fill-parent is set after it.
     */
    public Image image(Drawable drawable) {
        image = new Image(drawable);
        if (bound != null) {
            image.setBounds(bound.getX(), bound.getY(), bound.getWidth(), bound.getHeight());
        }
        // A group takes precedence over a scene; with neither set, the image is returned
        // unattached.
        if (parentGroup != null) {
            parentGroup.addActor(image);
        } else if (parentScene != null) {
            parentScene.addActor(image);
        }
        image.setFillParent(fillParent);
        return image;
    }

    public Image image(TextureRegion textureRegion) {
        return image(new TextureRegionDrawable(textureRegion));
    }

    /**
     * The new region covers the whole texture before being wrapped as a drawable.
     */
    public Image image(Texture texture) {
        return image(new TextureRegion(texture));
    }

    /**
     * Creates an image without a drawable, using the same bounds and attach steps as image.
     */
    public Image build() {
        image = new Image();
        if (bound != null) {
            image.setBounds(bound.getX(), bound.getY(), bound.getWidth(), bound.getHeight());
        }
        if (parentGroup != null) {
            parentGroup.addActor(image);
        } else if (parentScene != null) {
            parentScene.addActor(image);
        }
        image.setFillParent(fillParent);
        return image;
    }
}
