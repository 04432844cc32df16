/*
 * Builds a 320 by 210 panel in FloatingPopup's centred panel with a title, a wrapped message, a
 * tappable link label, and deny and accept buttons. The buttons report their ids to onButtonClick.
 * into adds the popup to a scene and withListener sets the listener; both return the popup so they
 * can be chained. The accept or deny path calls the listener and then close, and after
 * FloatingPopup reports the panel closed, onPanelClosed takes the popup out of its parent.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.okey101.widget.FloatingPopup;
import com.zalsabex.okey101.widget.ImageTextButton;
import com.zalsabex.support.gdx.base.GdxScene;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Privacy consent popup: explains the data and ads consent, links to the policy page and asks the
 * user to accept or deny. The answer goes to the listener once, then the popup closes and removes
 * itself; the link leaves it open.
 */
public class PolicyPopup extends FloatingPopup implements ClickCallback {
    /**
     * This value is handed to the listener's onLink; the popup opens nothing itself.
     */
    public static final String PRIVACY_POLICY_URL = "https://example.com/privacy";

    final SoundModule soundModule = MGam.sound;

    I18NBundle bundle;
    TextureAtlas commonAtlas;

    PolicyPopupListener listener;
    /**
     * Set by the first accept or deny and never cleared, so one instance reports at most one
     * answer.
     */
    boolean answered;

    public PolicyPopup() {
        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");

        Vector2 size = new Vector2(320, 210);

        centredPanel(size.x, size.y, commonAtlas.findRegion("popup_bg"));

        Label title = widgetModule.newLabel(bundle.get("privacyPolicyTitle"), 16);
        title.setBounds(0, size.y - 32, size.x, 20);
        title.setAlignment(Align.center);
        title.setColor(Colors.COLOR_SILVER);
        floatingPanel.addActor(title);

        Label messageLabel = widgetModule.newLabel(bundle.get("privacyPolicyMessage"), 12);
        // The message box runs from y 74 to 174, between the link row (50 to 70) and the title at
        // 210 - 32 = 178. It wraps within 296 width.
        messageLabel.setBounds(12, 74, size.x - 24, size.y - 110);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        messageLabel.setColor(Colors.COLOR_LIGHT_GRAY);
        floatingPanel.addActor(messageLabel);

        Label linkLabel = widgetModule.newLabel(bundle.get("privacyPolicyLink"), 12);
        linkLabel.setBounds(40, 50, size.x - 80, 20);
        linkLabel.setAlignment(Align.center);
        linkLabel.setColor(Colors.COLOR_GOLD);
        floatingPanel.addActor(linkLabel);
        linkLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                if (listener != null)
                    listener.onLink(PolicyPopup.this, PRIVACY_POLICY_URL);
            }
        });

        // Each buttonId must match a case in onButtonClick. Deny sits 30 in from the left; accept
        // starts at 320 - 130 = 190 and ends at 290, 30 in from the right.
        new ImageTextButton.Builder().create().into(floatingPanel).buttonId("deny")
                .bounds(30, 12, 100, 30).imageEnabled(commonAtlas.findRegion("blue_btn")).text(bundle.get("privacyDeny"), 14)
                .textColor(Colors.COLOR_LIGHT_GRAY).click(this);

        new ImageTextButton.Builder().create().into(floatingPanel).buttonId("accept")
                .bounds(size.x - 130, 12, 100, 30).imageEnabled(commonAtlas.findRegion("blue_btn")).text(bundle.get("privacyAccept"), 14)
                .textColor(Colors.COLOR_GOLD).click(this);
    }

    /**
     * Returns this so that adding to the scene and setting the listener can be written as one
     * chain.
     */
    public PolicyPopup into(GdxScene scene) {
        scene.addActor(this);
        return this;
    }

    public PolicyPopup withListener(PolicyPopupListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onButtonClick(String buttonId) {
        // The click sound plays even for an ignored second tap, because it comes before the
        // answered check.
        soundModule.playClick();
        // The first answer counts; a second tap during the close animation does nothing.
        if (answered) return;
        // Any other id leaves answered false and the popup open.
        switch (buttonId) {
            case "accept":
                answered = true;
                if (listener != null)
                    listener.onAccept(this);
                close();
                break;
            case "deny":
                answered = true;
                if (listener != null)
                    listener.onDeny(this);
                close();
                break;
        }
    }

    @Override
    public void onPanelClosed(String panelId) {
        // FloatingPopup's own handling runs first. A popup with no parent, such as one never
        // passed to into, is left as it is.
        super.onPanelClosed(panelId);
        // Asked once, so the popup detaches after closing.
        Group parent = getParent();
        if (parent != null)
            parent.removeActor(this);
    }

    public interface PolicyPopupListener {
        void onAccept(PolicyPopup popup);

        void onDeny(PolicyPopup popup);

        void onLink(PolicyPopup popup, String link);
    }
}
