/*
 * Shows a 280x160 message box on a FloatingPopup panel that starts just above the top centre of
 * the world and ends at its centre, with a wrapped, centred label and cancel and ok buttons. Each
 * button plays a click, calls navigate() and then notifies the listener, if one is set. When the
 * panel closes, a popup that is not permanent removes itself from its parent, so it is meant to be
 * used once unless setIsPermanent(true) is called. The Builder creates a popup with a chosen font
 * size, attaches it to a group or scene, and show() displays a message with the cancel button
 * hidden.
 */
package com.zalsabex.okey101.game.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.FloatingPopup;
import com.zalsabex.support.gdx.base.GdxScene;

public class MessagePopup extends FloatingPopup {

    I18NBundle bundle;
    TextureAtlas commonAtlas;
    TextureAtlas tableAtlas;
    Image popupBg;
    Label messageLabel;
    MessagePopupListener popupListener;

    ImageButton cancelButton;
    ImageButton acceptButton;

    /**
     * Read only by initLabel during construction, so changing it afterwards does not resize the
     * existing label.
     */
    int labelSize = 16;
    /**
     * Applied on each setMessage or showWithMessage; null keeps the label's current colour.
     */
    Color labelColor = Color.WHITE;

    /**
     * False by default, which makes the popup remove itself from its parent after closing.
     */
    boolean isPermanent;

    final SoundModule soundModule = MGam.sound;

    public MessagePopup() {
        init();
        initLabel();
    }

    /**
     * labelSize is the font size; it must be set before initLabel reads it.
     */
    public MessagePopup(int labelSize) {
        this.labelSize = labelSize;
        init();
        initLabel();
    }

    private void init() {
        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");

        float width = displayModule.viewport.getWorldWidth();
        float height = displayModule.viewport.getWorldHeight();

        // Example: an 800x480 world gives a start of (260, 480), just above the top edge, and an
        // end of (260, 160), centred.
        Vector2 size = new Vector2(280, 160);

        floatingPanel.setBounds(0, 0, size.x, size.y);
        floatingPanel.setStartPosition((width - size.x) / 2, height);
        floatingPanel.setEndPosition((width - size.x) / 2, (height - size.y) / 2);

        popupBg = new Image(commonAtlas.findRegion("popup_bg"));
        popupBg.setBounds(0, 0, size.x, size.y);
        floatingPanel.addActor(popupBg);

        cancelButton = widgetModule.newImageButton(commonAtlas.findRegion("cancel_btn"), commonAtlas.findRegion("cancel_btn_pressed"));
        // Cancel sits at x 36 and accept at 280 - 72 = 208, both 36 units square and 10 up from
        // the bottom.
        cancelButton.setBounds(36, 10, 36, 36);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                // navigate() is called before the listener hears of the click.
                navigate();
                if (popupListener != null) {
                    popupListener.onMessagePopupCancel(MessagePopup.this);
                }
            }
        });
        floatingPanel.addActor(cancelButton);

        acceptButton = widgetModule.newImageButton(commonAtlas.findRegion("ok_btn"), commonAtlas.findRegion("ok_btn_pressed"));
        acceptButton.setBounds(size.x - 36 * 2, 10, 36, 36);
        acceptButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                navigate();
                if (popupListener != null) {
                    popupListener.onMessagePopupAccept(MessagePopup.this);
                }
            }
        });
        floatingPanel.addActor(acceptButton);
    }

    private void initLabel() {
        messageLabel = widgetModule.newLabel("", labelSize, assetModule.getFont());
        // Spans roughly x 5 to 280 and y 50 to 150, above the buttons.
        messageLabel.setBounds(5, 50,
                popupBg.getWidth() - 5,
                floatingPanel.getHeight() - 60);
        messageLabel.setEllipsis(false);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        // Starts as white at 90% alpha; the first setMessage replaces this with labelColor, which
        // by default is opaque white.
        messageLabel.setColor(1.0f, 1.0f, 1.0f, 0.9f);

        floatingPanel.addActor(messageLabel);
    }

    public boolean isPermanent() {
        return isPermanent;
    }

    public void setIsPermanent(boolean permanent) {
        this.isPermanent = permanent;
    }

    /**
     * Only stores the value; the label built in the constructor keeps its font size.
     */
    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public void setPopupListener(MessagePopupListener popupListener) {
        this.popupListener = popupListener;
    }

    /**
     * Updates the text without calling navigate(), unlike showWithMessage.
     */
    public void setMessage(String message) {
        if (labelColor != null) {
            messageLabel.setColor(labelColor);
        }
        messageLabel.setText(message);
    }

    public void showWithMessage(String message) {
        if (labelColor != null) {
            messageLabel.setColor(labelColor);
        }
        messageLabel.setText(message);
        navigate();
    }

    public void showMessageOnly(String message) {
        // Nothing in this class shows the cancel button again, so it stays hidden on later shows
        // of a permanent popup.
        cancelButton.setVisible(false);
        showWithMessage(message);
    }

    @Override
    public void onPanelOpened(String panelName) {
        super.onPanelOpened(panelName);
    }

    @Override
    public void onPanelClosed(String panelName) {
        super.onPanelClosed(panelName);
        // Builder-made popups are not permanent, so each one leaves its parent once closed.
        if (!isPermanent) {
            Group parent = getParent();
            if (parent != null) {
                parent.removeActor(MessagePopup.this);
            }
        }
    }

    /**
     * If both a group and a scene are given, the group wins; with neither, build returns a popup
     * that is not attached to anything.
     */
    public static class Builder {
        int labelSize = 16;
        MessagePopup popup;
        Group parentG;
        GdxScene parentS;

        public Builder with(Group p) {
            parentG = p;
            return this;
        }

        public Builder with(GdxScene s) {
            parentS = s;
            return this;
        }

        public Builder labelSize(int size) {
            labelSize = size;
            return this;
        }

        public MessagePopup build() {
            popup = new MessagePopup(labelSize);
            if (parentG != null) {
                parentG.addActor(popup);
            } else if (parentS != null) {
                parentS.addActor(popup);
            }
            return popup;
        }

        /**
         * Builds a fresh popup on every call; the popup field keeps only the latest one.
         */
        public void show(String message) {
            popup = build();
            popup.showMessageOnly(message);
        }
    }

    public interface MessagePopupListener {
        void onMessagePopupAccept(MessagePopup popup);

        void onMessagePopupCancel(MessagePopup popup);
    }
}
