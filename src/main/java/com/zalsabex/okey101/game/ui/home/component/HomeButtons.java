/*
 * Assembles the home screen's controls: a centred title, a top row of icon buttons (Facebook page,
 * cross-promoted game, settings, sound toggle, help) and three large menu buttons for play now,
 * tables and watch-and-earn. Most buttons either call navigate() on one of homeScene's menus or
 * post a ClickEvent or RewardedAvailableEvent to the main bus. The three menu buttons report back
 * through onButtonClick with their button ids. playNow chooses a room from GameDynamics for the
 * user's level and chips, then switches the game to a new TableScene.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.event.ClickAction;
import com.zalsabex.okey101.event.ClickEvent;
import com.zalsabex.okey101.event.RewardedAvailableEvent;
import com.zalsabex.okey101.game.base.GameDynamics;
import com.zalsabex.okey101.game.model.RoomData;
import com.zalsabex.okey101.game.model.TableData;
import com.zalsabex.okey101.game.ui.common.MessagePopup;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.game.ui.table.TableScene;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.okey101.widget.ImageTitleButton;
import com.zalsabex.support.common.module.RestModule;
import com.zalsabex.support.common.util.LangUtil;
import com.zalsabex.support.gdx.base.GdxGroup;

import java.util.ArrayList;
import java.util.List;

public class HomeButtons extends GdxGroup implements ClickCallback {
    /**
     * Read from MGam once, when the object is created.
     */
    final SoundModule soundModule = MGam.sound;

    HomeScene homeScene;
    Viewport viewport;

    I18NBundle bundle;

    TextureAtlas homeAtlas;
    TextureAtlas commonAtlas;

    // Stage Buttons
    TitleButton title;

    ImageButton settingsBtn;
    ImageButton helpBtn;
    ImageButton soundOnBtn, soundOffBtn;
    ImageButton fbBtn;

    public MessagePopup gamePopup;

    // Game Dialog Buttons
    ImageTitleButton playButton;
    ImageTitleButton tableButton;
    ImageTitleButton watchButton;

    public HomeButtons(final HomeScene homeScene) {
        this.homeScene = homeScene;
        this.viewport = homeScene.getViewport();

        this.bundle = assetModule.getBundle("strings");
        this.homeAtlas = assetModule.getAtlas("home/home.atlas");
        this.commonAtlas = assetModule.getAtlas("common/common.atlas");

        float width = displayModule.viewport.getWorldWidth();
        float height = displayModule.viewport.getWorldHeight();

        // Centred horizontally: its x is half the world width minus half of its 220 width, and its
        // 68 height puts its top at the world's top edge.
        title = new TitleButton.Builder()
                .with(this.homeScene)
                .into(this)
                .bounds(width / 2 - 110, height - 68, 220, 68);

        fbBtn = widgetModule.newImageButton(
                homeAtlas.findRegion("fb_btn"),
                homeAtlas.findRegion("fb_btn_pressed"));
        // Top-left corner, 6 units in from the left, with its top flush against the world's top
        // edge.
        fbBtn.setBounds(
                6,
                viewport.getWorldHeight()-40,
                40, 40
        );
        addActor(fbBtn);
        fbBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                MAct.getBus().postToMain(new ClickEvent(ClickAction.OPEN_FACEBOOK_PAGE));
            }
        });

        // Kept final so the anonymous listeners below can capture it; "tr" picks the okey assets,
        // message and event, and any other language picks the rummy ones.
        final String lan =  LangUtil.getDefaultLanguage();

        String gameName;
        if (!lan.equalsIgnoreCase("tr")) {
            gameName = "rummy";
        } else {
            gameName = "okey";
        }


        // Texture paths come from gameName, for example "home/okey_btn.png" and
        // "home/okey_btn_pressed.png".
        ImageButton newGameButton = widgetModule.newImageButton(
                assetModule.getTexture("home/" + gameName + "_btn.png"),
                assetModule.getTexture("home/" + gameName + "_btn_pressed.png"));
        // Sits 4 units right of the Facebook button, at x = 6 + 40 + 4 = 50, on the same row.
        newGameButton.setBounds(
                fbBtn.getX() + fbBtn.getWidth() + 4,
                fbBtn.getY(),
                40, 40
        );
        addActor(newGameButton);
        // gamePopup is assigned after this listener is attached, but the field is only read when
        // the button is clicked, after the constructor has finished.
        newGameButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                if (!lan.equalsIgnoreCase("tr")) {
                    gamePopup.showWithMessage("Try our Rummy game?");
                } else {
                    gamePopup.showWithMessage("Okey oyunumuzu\ndenemek ister misiniz?");
                }
            }
        });

        gamePopup = new MessagePopup();
        gamePopup.setIsPermanent(true);
        gamePopup.setPopupListener(new MessagePopup.MessagePopupListener() {
            @Override
            public void onMessagePopupAccept(MessagePopup messagePopup) {
                if (!lan.equalsIgnoreCase("tr")) {
                    MAct.getBus().postToMain(new ClickEvent(ClickAction.OPEN_RUMMY_GAME));
                } else {
                    MAct.getBus().postToMain(new ClickEvent(ClickAction.OPEN_OKEY_GAME));
                }
            }

            @Override
            public void onMessagePopupCancel(MessagePopup messagePopup) {

            }
        });
        // Added to the scene rather than to this group.
        homeScene.addActor(gamePopup);


        settingsBtn = widgetModule.newImageButton(
                homeAtlas.findRegion("settings"),
                homeAtlas.findRegion("settings_pressed"));
        // Anchored 4 units from the right edge. The sound and help buttons step leftward from it
        // by 44 each (40 width plus a 4 unit gap).
        settingsBtn.setBounds(
                viewport.getWorldWidth() - 40 - 4,
                fbBtn.getY(),
                40, 40);
        addActor(settingsBtn);
        settingsBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                HomeButtons.this.homeScene.settingsMenu.navigate();
            }
        });

        soundOnBtn = widgetModule.newImageButton(
                homeAtlas.findRegion("sound_on"),
                homeAtlas.findRegion("sound_on_pressed"));
        // The on and off buttons share these bounds; they are told apart only by which one is
        // visible.
        soundOnBtn.setBounds(
                settingsBtn.getX() - 40 - 4,
                fbBtn.getY(),
                40, 40);
        addActor(soundOnBtn);
        soundOnBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.setSoundOff();
                soundModule.playClick();
                // Swapping visibility leaves the opposite button in the same spot, ready for the
                // next toggle.
                soundOnBtn.setVisible(false);
                soundOffBtn.setVisible(true);
            }
        });

        soundOffBtn = widgetModule.newImageButton(
                homeAtlas.findRegion("sound_off"),
                homeAtlas.findRegion("sound_off_pressed"));
        soundOffBtn.setBounds(
                settingsBtn.getX() - 40 - 4,
                fbBtn.getY(),
                40, 40);
        addActor(soundOffBtn);
        soundOffBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.setSoundOn(true);
                soundModule.playClick();
                soundOnBtn.setVisible(true);
                soundOffBtn.setVisible(false);
            }
        });

        helpBtn = widgetModule.newImageButton(
                commonAtlas.findRegion("help_btn"),
                commonAtlas.findRegion("help_btn_pressed"));
        helpBtn.setBounds(
                soundOffBtn.getX() - 40 - 4,
                fbBtn.getY(),
                40, 40);
        addActor(helpBtn);
        helpBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                HomeButtons.this.homeScene.infoMenu.navigate();
            }
        });

        playButton = new ImageTitleButton.Builder()
                .create()
                .into(this)
                .buttonId("play")
                .bounds(30, ((title.getY()-70) / 2f) + 20, 130, 100)
                .text(bundle.get("playNow"), 14)
                .textSize(130, 20)
                .imageEnabled(homeAtlas.findRegion("playnow"))
                .imageSize(130, 100)
                .space(-2)
                .click(this);

        tableButton = new ImageTitleButton.Builder()
                .create()
                .into(this)
                .buttonId("table")
                .bounds(178, playButton.getY(), 130, 100)
                .text(bundle.get("tables"), 14)
                .textSize(120, 20)
                .imageEnabled(homeAtlas.findRegion("tables"))
                .imageSize(120, 90)
                .space(4)
                .click(this);

        watchButton = new ImageTitleButton.Builder()
                .create()
                .into(this)
                .buttonId("watch")
                .bounds(330, playButton.getY(), 130, 100)
                .text(bundle.get("watchEarn"), 14)
                .textSize(130, 20)
                .imageEnabled(homeAtlas.findRegion("watch"))
                .imageSize(130, 100)
                .click(this);

        // Both sound buttons stay visible until this point; the stored preference hides the one
        // that doesn't match the current state.
        if (MApp.data.user.sounds) {
            soundOffBtn.setVisible(false);
        } else {
            soundOnBtn.setVisible(false);
        }

        // The title was added first, so it is moved to the end of the child list to draw above,
        // and be hit-tested before, the buttons added after it.
        title.toFront();
    }

    /**
     * Returns the last room in the list that is unlocked and whose minBet the user's chips cover.
     * With unlocked minBets 100, 500 and 2000 and 800 chips, the 100 and 500 rooms qualify and the
     * 500 one is returned. With no match it falls back to a training table built from the first
     * room, which needs the list to hold at least one room.
     */
    private TableData getPlayNowTable() {
        List<RoomData> roomList = GameDynamics.getRoomList(MApp.data.user.level);

        List<TableData> tableDataList = new ArrayList<>();

        for (RoomData roomData : roomList) {
            if (roomData.unlocked && roomData.minBet <= MApp.data.user.chips)
                tableDataList.add(new TableData(roomData));
        }

        if   (!tableDataList.isEmpty())
            return tableDataList.get(tableDataList.size()-1);

        TableData trainingTable = new TableData(roomList.get(0));
        trainingTable.isTraining = true;

        return trainingTable;
    }

    private void playNow() {
        TableData tableData = getPlayNowTable();
        long chip = tableData.room.minBet;
        // Training tables are played with no bet; any other table bets the room's minimum.
        tableData.betCount =  tableData.isTraining ? 0 : chip;

        TableScene tableScene = new TableScene(homeScene.getGame(), tableData);
        homeScene.getGame().goScene(tableScene, 0);
    }

    @Deprecated
    public void setWatchButtonActive(boolean active) {
    }


    /**
     * Shows a message-only popup, added to this group, when the connection check fails; when it
     * passes, posts SHOW_REWARD_VIDEO to the main bus.
     */
    public void watchAndEarn() {
        MAct.getRest().checkGoogleConnection(new RestModule.ConnectionCallback() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    MessagePopup messagePopup = new MessagePopup();
                    messagePopup.setLabelSize(14);

                    HomeButtons.this.addActor(messagePopup);

                    messagePopup.showMessageOnly(bundle.get("needInternetToWatchEarn"));
                } else {
                    MAct.getBus().postToMain(new ClickEvent(ClickAction.SHOW_REWARD_VIDEO));
                }
            }
        });

    }

    /**
     * Ids match the buttonId values given to the three builders above; any other id only plays the
     * click.
     */
    @Override
    public void onButtonClick(String id) {
        soundModule.playClick();

        switch (id) {
            case "play":
                playNow();
                break;

            case "table":
                this.homeScene.roomSelector.navigate();
                break;

            case "watch":
                // Rather than showing a video directly, asks whether a rewarded video is available
                // by posting a CHECK event.
                MAct.getBus().postToMain(new RewardedAvailableEvent(RewardedAvailableEvent.CheckStatus.CHECK));
                break;
        }
    }
}
