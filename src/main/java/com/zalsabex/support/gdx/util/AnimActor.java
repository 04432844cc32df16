/*
 * A scene2d actor that plays every region of a texture atlas as a frame sequence and hides itself
 * when the sequence ends. act advances the elapsed time only while animating. draw picks the frame
 * for that time and paints it with the actor's transform and tint. Once the sequence has run out,
 * draw also stops the actor, hides it and passes the actor's id to the listener. start and stop
 * reset the elapsed time, while pause, resume, show and hide keep it.
 */
package com.zalsabex.support.gdx.util;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimActor
        extends Actor {
    public enum AnimationState {
        ANIMATING,
        PAUSED,
        STOPPED
    }

    private Animation animation;
    private int animActorId;

    private TextureAtlas timer_atlas;
    private TextureRegion current_region;

    private AnimationState animState;
    private OnAnimActorListener listener;

    /**
     * stateTime is the seconds elapsed while animating since the last start; frameTime is the
     * seconds per frame, 0.2 unless a constructor sets it.
     */
    private float stateTime = 0f,
            frameTime = 0.2f;

    public AnimActor(TextureAtlas textureAtlas) {
        timer_atlas = textureAtlas;

        animActorId = -1;

        animation = new Animation(frameTime, textureAtlas.getRegions());

        animState = AnimationState.STOPPED;

        current_region = (TextureRegion) animation.getKeyFrame(stateTime);

        setVisible(false);
    }

    public AnimActor(TextureAtlas textureAtlas, float frameTime) {
        this(textureAtlas);

        this.frameTime = frameTime;

        animation.setFrameDuration(frameTime);
    }

    /**
     * The frame duration is duration divided by frameCount: 10 frames over 2 seconds gives 0.2. A
     * frameCount of 0 makes it infinite or NaN.
     */
    public AnimActor(TextureAtlas textureAtlas, float frameCount, float duration) {
        this(textureAtlas);
        this.frameTime = duration / frameCount;

        animation.setFrameDuration(frameTime);
    }

    public void setAnimActorId(int id) {
        this.animActorId = id;
    }

    public void setOnTimerAnimListener(OnAnimActorListener listener) {
        this.listener = listener;
    }

    public AnimationState getAnimState() {
        return animState;
    }

    public void show() {
        animState = AnimationState.PAUSED;
        setVisible(true);
    }

    public void hide() {
        animState = AnimationState.PAUSED;
        setVisible(false);
    }

    public void start() {
        stateTime = 0f;

        animState = AnimationState.ANIMATING;

        setVisible(true);
    }

    public void stop() {
        animState = AnimationState.STOPPED;

        stateTime = 0f;

        setVisible(false);
    }

    public void pause() {
        if (animState == AnimationState.ANIMATING) {
            animState = AnimationState.PAUSED;
        }
    }

    public void resume() {
        if (animState == AnimationState.PAUSED) {
            animState = AnimationState.ANIMATING;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (animState == AnimationState.ANIMATING)
            current_region = (TextureRegion) animation.getKeyFrame(stateTime);

        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);

        batch.draw(
                current_region,
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation());

        // With 5 regions at 0.2 seconds each, the sequence counts as finished once stateTime
        // reaches 1.0. The STOPPED check makes the listener fire only once per run.
        if (animation.isAnimationFinished(stateTime)
                && animState != AnimationState.STOPPED) {
            animState = AnimationState.STOPPED;

            setVisible(false);

            if (listener != null)
                listener.onAnimFinished(animActorId);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (animState == AnimationState.ANIMATING)
            stateTime += delta;
    }

    public interface OnAnimActorListener {
        void onAnimFinished(int id);
    }
}
