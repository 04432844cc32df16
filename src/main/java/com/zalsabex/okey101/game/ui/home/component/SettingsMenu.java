/*
 * Builds a full-screen settings panel whose controls write straight into the shared user record
 * MApp.data.user, and whose game options also go into static fields of GameData. The constructor
 * lays out the widgets and wires their listeners. It then calls initSelectorsData, which fills the
 * three selectors from the stored indices and pushes the stored round count and mode into
 * GameData, so they apply before any selector is touched. navigate toggles isOpened and calls show
 * or close, which slide and fade the group in or out. show also picks which of the sign-in and
 * sign-out buttons is visible, and clicks on those two buttons arrive through onButtonClick.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.event.GameAnalyticsEvent;
import com.zalsabex.okey101.event.NotifyAction;
import com.zalsabex.okey101.event.NotifyEvent;
import com.zalsabex.okey101.event.SignInOutEvent;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.model.GameData;
import com.zalsabex.okey101.game.model.MascotData;
import com.zalsabex.okey101.game.ui.common.MessagePopup;
import com.zalsabex.okey101.game.ui.common.SimpleSelector;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.okey101.widget.ImageTitleButton;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.util.ArrayList;
import java.util.List;

public class SettingsMenu extends GdxGroup implements ClickCallback {

    /**
     * Highest avatar index. The arrow handlers cycle MApp.data.user.avatarIndex within 1 to this
     * value and look up the atlas region "avatar" with that index.
     */
    public static int USER_AVATAR_SIZE = 52;

    I18NBundle bundle;
    /**
     * Taken from MGam.sound once, when the menu is constructed; every click sound in this menu
     * goes through it.
     */
    final SoundModule soundModule = MGam.sound;

    HomeScene homeScene;
    TextureAtlas commonAtlas, avatarAtlas, widgetAtlas;
    Image avatar;
    /**
     * Starts false, so the first navigate call opens the panel and the next one closes it.
     */
    boolean isOpened;
    TextField textField;
    CheckBox botAvatarCheckBox;
    SimpleSelector oyunTuruSelector, elSayisiSelector, mascotSelector;
    ImageTitleButton signOutButton, signInButton;

    public SettingsMenu(final HomeScene homeScene) {
        this.homeScene = homeScene;

        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        avatarAtlas = assetModule.getAtlas("avatars/avatars_user.atlas");
        widgetAtlas = assetModule.getAtlas("common/widgets.atlas");

        Image bg = new Image(assetModule.getTexture("common/submenu_bg.png"));
        // The background spans the whole viewport world size, so the panel hides the home scene
        // behind it while shown.
        bg.setBounds(0, 0, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
        addActor(bg);

        Label labelTitle = widgetModule.newLabel(bundle.format("Settings"), 18, assetModule.getFont());
        labelTitle.setBounds(0, displayModule.viewport.getWorldHeight() - 32, displayModule.viewport.getWorldWidth(), 30);
        labelTitle.setColor(Colors.COLOR_SILVER);
        labelTitle.setAlignment(Align.center);
        addActor(labelTitle);

        Image avatarBg = new Image(commonAtlas.findRegion("avatar_bg"));
        // Centred vertically: with a world height of 360, y = 180 - 32 = 148, and the 64 px box
        // spans 148 to 212.
        avatarBg.setBounds(124, displayModule.viewport.getWorldHeight() / 2 - 32, 64, 64);
        addActor(avatarBg);

        avatar = new Image(avatarAtlas.findRegion("avatar", MApp.data.user.avatarIndex));
        // Inset by 2 px on each side, so the 60 px avatar sits inside the 64 px frame.
        avatar.setBounds(avatarBg.getX() + 2, avatarBg.getY() + 2, 60, 60);
        addActor(avatar);

        ImageButton btnLeft = widgetModule.newImageButton(commonAtlas.findRegion("left_arrow"), commonAtlas.findRegion("left_arrow_pressed"));
        // Placed 52 px left of the frame, so the 40 px button ends 12 px before it. Its 80 px
        // height runs from 12 px below the frame to 4 px above it.
        btnLeft.setBounds(avatarBg.getX() - 52, avatarBg.getY() - 12, 40, 80);
        addActor(btnLeft);
        btnLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                // The shared index is changed first, and the menu image and the home profile bar
                // then both read it, so the two stay in step.
                prevAvatarIndex();
                avatar.setDrawable(new TextureRegionDrawable(avatarAtlas.findRegion("avatar", MApp.data.user.avatarIndex)));
                homeScene.profileBar.setAvatar(MApp.data.user.avatarIndex);
            }
        });

        ImageButton btnRight = widgetModule.newImageButton(commonAtlas.findRegion("right_arrow"), commonAtlas.findRegion("right_arrow_pressed"));
        // Mirrors the left arrow, with a 12 px gap after the right edge of the frame.
        btnRight.setBounds(avatarBg.getX() + avatarBg.getWidth() + 12, avatarBg.getY() - 12, 40, 80);
        addActor(btnRight);
        btnRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                nextAvatarIndex();
                avatar.setDrawable(new TextureRegionDrawable(avatarAtlas.findRegion("avatar", MApp.data.user.avatarIndex)));
                homeScene.profileBar.setAvatar(MApp.data.user.avatarIndex);
            }
        });

        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
        textFieldStyle.background = new TextureRegionDrawable(commonAtlas.findRegion("textfield_selection"));
        textFieldStyle.selection = new TextureRegionDrawable(widgetAtlas.findRegion("textfield_selection"));
        TextureRegionDrawable cursor = new TextureRegionDrawable(widgetAtlas.findRegion("textfield_cursor"));
        cursor.getRegion().setRegionWidth(2);
        textFieldStyle.cursor = cursor;
        textFieldStyle.font = assetModule.getFont();
        // The scale is set on the font object itself, so it also applies to anything else drawing
        // with that same instance.
        textFieldStyle.font.getData().setScale(16f * displayModule.fontScaleSize);
        textFieldStyle.fontColor = Color.WHITE;

        textField = new TextField(MApp.data.user.name, textFieldStyle);
        textField.setAlignment(Align.center);
        textField.setBounds(btnLeft.getX(), btnLeft.getY() + btnLeft.getHeight() + 20, 164, 26);
        addActor(textField);
        textField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Runs on every keystroke, so the stored name and the profile bar follow each
                // partial edit, not only the final text.
                MApp.data.user.name = textField.getText();
                homeScene.profileBar.setUserName(MApp.data.user.name);
                if (c == '\n') {
                    // Enter hides the on-screen keyboard and tells the main side through the bus
                    // that the keyboard is hidden.
                    textField.getOnscreenKeyboard().show(false);
                    MAct.getBus().postToMain(new NotifyEvent(NotifyAction.KEYBOARD_HIDDEN));
                }
            }
        });

        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(widgetAtlas.findRegion("checkbox_on"));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(widgetAtlas.findRegion("checkbox_off"));
        checkBoxStyle.font = assetModule.getFont();

        // Created without text, so the box cell can be sized and aligned before the localized
        // label is set.
        botAvatarCheckBox = new CheckBox(null, checkBoxStyle);
        botAvatarCheckBox.setBounds(btnLeft.getX(), btnLeft.getY() - 25, 220, 20);
        botAvatarCheckBox.getLabel().setFontScale(10 * displayModule.fontScaleSize);
        botAvatarCheckBox.align(Align.left);
        // In a scene2d CheckBox the first cell holds the box image; fixing it at 25x20 keeps the
        // tick the same size whatever the label text.
        botAvatarCheckBox.getCells().get(0).size(25, 20);
        botAvatarCheckBox.setText(bundle.get("showBotAvatars"));
        // The initial state is applied before the ChangeListener is attached, so restoring it
        // plays no sound and shows no popup.
        botAvatarCheckBox.setChecked(MApp.data.user.botAvatarsEnabled);
        botAvatarCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                boolean show = botAvatarCheckBox.isChecked();
                MApp.data.user.botAvatarsEnabled = show;
                soundModule.playClick();

                // Only switching the option off shows an explanation. The popup is added to this
                // group, so it moves and fades with the menu.
                if (!show) {
                    MessagePopup messagePopup = new MessagePopup();
                    messagePopup.setLabelSize(13);
                    addActor(messagePopup);
                    messagePopup.showMessageOnly(bundle.get("botAvatarsDisabledMessage"));
                }
            }
        });
        addActor(botAvatarCheckBox);

        ImageButton btnCancel = widgetModule.newImageButton(commonAtlas.findRegion("cancel_btn"), commonAtlas.findRegion("cancel_btn_pressed"));
        // Top-right corner, 8 px from the right edge and 10 px from the top.
        btnCancel.setBounds(displayModule.viewport.getWorldWidth() - 36 - 8, displayModule.viewport.getWorldHeight() - 36 - 10, 36, 36);
        addActor(btnCancel);
        btnCancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                // navigate toggles the panel, so while it is open this closes it.
                navigate();
            }
        });

        oyunTuruSelector = new SimpleSelector();
        // The three selectors stack 60 px apart, starting 10 px below the name field and 180 px
        // from the right edge.
        oyunTuruSelector.setPosition(displayModule.viewport.getWorldWidth() - 180, textField.getY() - 10);
        oyunTuruSelector.setSelectorTitle(bundle.get("gameMode"));
        addActor(oyunTuruSelector);
        oyunTuruSelector.setSelectorListener(new SimpleSelector.SimpleSelectorListener() {
            @Override
            public void onOption(int optionIndex, int option) {
                // The position is stored so the selection can be restored later. The data value is
                // what drives the game: with the data 0 and 1 from initSelectorsData, only the
                // second option sets KATLAMALI.
                MApp.data.user.oyunTuruOptionIndex = optionIndex;
                GameData.KATLAMALI = (option != 0);
            }
        });

        elSayisiSelector = new SimpleSelector();
        elSayisiSelector.setPosition(displayModule.viewport.getWorldWidth() - 180, textField.getY() - 70);
        elSayisiSelector.setSelectorTitle(bundle.get("gameNumbers"));
        addActor(elSayisiSelector);
        elSayisiSelector.setSelectorListener(new SimpleSelector.SimpleSelectorListener() {
            @Override
            public void onOption(int optionIndex, int option) {
                MApp.data.user.elSayisiOptionIndex = optionIndex;
                // The data value is the round count itself (1, 3, 5, 7 or 11), copied directly
                // into GameData.
                GameData.TOPLAM_EL_SAYISI = option;
            }
        });

        mascotSelector = new SimpleSelector();
        mascotSelector.setPosition(displayModule.viewport.getWorldWidth() - 180, textField.getY() - 130);
        mascotSelector.setSelectorTitle(bundle.get("mascot"));
        addActor(mascotSelector);
        mascotSelector.setSelectorListener(new SimpleSelector.SimpleSelectorListener() {
            @Override
            public void onOption(int optionIndex, int option) {
                // Option 0 is the "disabled" entry, and the mascots follow at 1..n, so the
                // position doubles as the mascot index for both the stored data and the scene's
                // mascot actor.
                MApp.data.user.mascotData.setMascotIndex(optionIndex);
                homeScene.mascotActor.setMascotImage(optionIndex);

                // The flag is set before the popup opens, so later changes skip the message.
                if (!MApp.data.user.mascotData.isFirstTimeUsed) {
                    MApp.data.user.mascotData.isFirstTimeUsed = true;

                    new MessagePopup.Builder().with(SettingsMenu.this)
                            .labelSize(14)
                            .show(bundle.get("mascotMessage"));
                }
            }
        });

        // Must run after all three selectors exist, because it calls initData and setOption on
        // each of them.
        initSelectorsData();

        // Sign-out and sign-in sit almost on the same spot, and show() shows the one that fits the
        // sign-in state and hides the other.
        signOutButton = new ImageTitleButton.Builder().create().into(this)
                .buttonId("signOut")
                .bounds(6, displayModule.viewport.getWorldHeight() - 55, 60, 60)
                .text(bundle.get("SignOutSwitchUser"), 10)
                .textSize(80, 32)
                .imageEnabled(new TextureRegion(assetModule.getTexture("common/signout_icon.png")))
                .imageSize(24, 24)
                .space(7)
                .click(this);

        // Bounds differ slightly from the sign-out button, but both occupy the top-left corner;
        // show keeps only one of them visible.
        signInButton = new ImageTitleButton.Builder().create().into(this)
                .buttonId("signIn")
                .bounds(10, displayModule.viewport.getWorldHeight() - 55, 60, 60)
                .text(bundle.get("SignInCloudSaving"), 10)
                .textSize(80, 32)
                .imageEnabled(new TextureRegion(assetModule.getTexture("common/save_icon2.png")))
                .imageSize(28, 28)
                .space(4)
                .click(this);

    }

    /**
     * Gives each selector parallel lists (data values and display labels) and restores the user's
     * stored position. For the two game options, it also writes the matching values into GameData,
     * so they take effect even if the user never opens this menu.
     */
    private void initSelectorsData() {
        List<Integer> datas = new ArrayList<>();
        List<String> options = new ArrayList<>();

        // Allowed round counts; each label is just the number as text.
        datas.add(1);
        datas.add(3);
        datas.add(5);
        datas.add(7);
        datas.add(11);

        for (Integer data : datas)
            options.add(String.valueOf(data));

        elSayisiSelector.initData(datas, options);
        elSayisiSelector.setOption(MApp.data.user.elSayisiOptionIndex);
        // The value is read back after setOption and applied to GameData here, rather than relying
        // on the selector listener to do it.
        GameData.TOPLAM_EL_SAYISI = elSayisiSelector.getOptionData();

        datas = new ArrayList<>();
        options = new ArrayList<>();
        datas.add(0);
        options.add(bundle.get("katlamasiz"));
        datas.add(1);
        options.add(bundle.get("katlamali"));

        oyunTuruSelector.initData(datas, options);
        oyunTuruSelector.setOption(MApp.data.user.oyunTuruOptionIndex);
        // Same read-back for the mode: position 0 has data 0, which gives false, and position 1
        // has data 1, which gives true.
        GameData.KATLAMALI = (oyunTuruSelector.getOptionData() != 0);

        datas = new ArrayList<>();
        options = new ArrayList<>();
        datas.add(0);
        options.add(bundle.get("disabled"));
        // With n entries in MascotData.MASCOT_NAME, the data runs 0..n and each name is looked up
        // in the bundle. Position i therefore carries data i, which the mascot listener relies on.
        for (int i = 1; i <= MascotData.MASCOT_NAME.length; i++) {
            datas.add(i);
            options.add(bundle.get(MascotData.MASCOT_NAME[i - 1]));
        }
        mascotSelector.initData(datas, options);
        // The mascot choice needs no GameData update; the stored index only restores the
        // selection.
        mascotSelector.setOption(MApp.data.user.mascotData.index);

    }

    /**
     * Wraps past the top: at 52, the index becomes 53, which exceeds USER_AVATAR_SIZE, so it
     * resets to 1.
     */
    private void nextAvatarIndex() {
        MApp.data.user.avatarIndex++;
        if (MApp.data.user.avatarIndex > USER_AVATAR_SIZE)
            MApp.data.user.avatarIndex = 1;
    }

    /**
     * Wraps past the bottom: at 1, the index becomes 0, so it jumps to USER_AVATAR_SIZE (52).
     */
    private void prevAvatarIndex() {
        MApp.data.user.avatarIndex--;
        if (MApp.data.user.avatarIndex < 1)
            MApp.data.user.avatarIndex = USER_AVATAR_SIZE;
    }

    public void show() {
        // Slides the group to the origin and fades it in over 0.3 s; both actions run together.
        addAction(Actions.parallel(Actions.moveTo(0, 0, 0.3f), Actions.fadeIn(0.3f)));

        // Button visibility switches at once, while the slide is still running, so the correct
        // button is already in place as the panel appears.
        boolean signedIn = ((MainGame) homeScene.getGame()).database.isUserSignedIn;
        signInButton.setVisible(!signedIn);
        signOutButton.setVisible(signedIn);

    }

    public void close() {
        // Moves the group one world height down, fully below the screen, while fading it out.
        addAction(Actions.parallel(Actions.moveTo(0, -displayModule.viewport.getWorldHeight(), 0.3f), Actions.fadeOut(0.3f)));
    }

    /**
     * Opens or closes based on isOpened rather than on the group's position, so calling it during
     * an animation still alternates between the two.
     */
    public void navigate() {
        if (!isOpened) {
            isOpened = true;
            show();
        } else {
            isOpened = false;
            close();
        }
    }

    @Override
    public void onButtonClick(String buttonId) {
        // The ids match those given to the two ImageTitleButton builders in the constructor.
        switch (buttonId) {
            case "signIn":
                MAct.getBus().postToMain(new SignInOutEvent(SignInOutEvent.SignAction.IN));

                // An analytics design event is posted alongside the sign-in request, tagged as
                // coming from this menu.
                MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:Click:SignInButton:SettingsMenu"));

                break;
            // The current user record is handed to the database and saved before the sign-out
            // event is posted, so local progress is written first.
            case "signOut":
                ((MainGame) homeScene.getGame()).database.user = MApp.data.user;
                ((MainGame) homeScene.getGame()).database.saveUser();
                MAct.getBus().postToMain(new SignInOutEvent(SignInOutEvent.SignAction.OUT));
                break;
        }
    }

}
