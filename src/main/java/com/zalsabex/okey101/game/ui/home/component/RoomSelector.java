/*
 * Full-screen group with a fixed background, title and close button, plus a horizontal ScrollPane
 * that holds one RoomCard per room returned by GameDynamics.getRoomList for the user's level.
 * navigate flips isOpened: opening rebuilds the cards, then slides the group to the origin while
 * fading it in; closing slides it down by the world height while fading it out. Each card keeps
 * its own bet, changed only through stepBet. Its play button turns the room, the bet and the
 * user's chips into TableData through newTableData, then switches to a TableScene.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.game.base.GameDynamics;
import com.zalsabex.okey101.game.model.RoomData;
import com.zalsabex.okey101.game.model.TableData;
import com.zalsabex.okey101.game.ui.table.TableScene;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.okey101.widget.ImageTextButton;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.base.GdxGame;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.util.List;

/**
 * Full-screen room list that slides in and out like SettingsMenu. Each room shows its level
 * badge and bet range; an unlocked room lets the user step the bet within the range and start a
 * table, a locked one only says at which level it opens. The list is rebuilt on each opening.
 */
public class RoomSelector extends GdxGroup {
    /**
     * Card i starts at x = CARD_GAP + i * (CARD_W + CARD_GAP); for example, the third card (i = 2)
     * starts at 10 + 2 * 146 = 302.
     */
    static final float CARD_W = 136;
    static final float CARD_GAP = 10;

    final SoundModule soundModule = MGam.sound;

    GdxGame game;
    I18NBundle bundle;
    TextureAtlas commonAtlas;
    TextureAtlas levelsAtlas;

    /**
     * Scrolled content; initRooms clears it and adds the cards again on each opening.
     */
    Group roomGroup;
    ScrollPane scrollPane;
    /**
     * Only navigate changes this flag; calling show or close directly leaves it as it was.
     */
    boolean isOpened;

    public RoomSelector(GdxGame game) {
        this.game = game;

        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        levelsAtlas = assetModule.getAtlas("levels/levels.atlas");

        float width = displayModule.viewport.getWorldWidth();
        float height = displayModule.viewport.getWorldHeight();

        Image bg = new Image(assetModule.getTexture("common/submenu_bg.png"));
        bg.setBounds(0, 0, width, height);
        addActor(bg);

        Label title = widgetModule.newLabel(bundle.get("tables"), 18);
        title.setBounds(0, height - 32, width, 30);
        title.setColor(Colors.COLOR_SILVER);
        title.setAlignment(Align.center);
        addActor(title);

        ImageButton closeBtn = widgetModule.newImageButton(commonAtlas.findRegion("cancel_btn"), commonAtlas.findRegion("cancel_btn_pressed"));
        closeBtn.setBounds(width - 36 - 8, height - 36 - 10, 36, 36);
        addActor(closeBtn);
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                navigate();
            }
        });

        // The list stays between the title and the bottom bars, which are drawn over this menu.
        float bottom = 58;
        float top = height - 42;

        roomGroup = new Group();
        scrollPane = new ScrollPane(roomGroup);
        // The pane is worldHeight - 100 units high, and initRooms makes each card 8 units shorter
        // than that.
        scrollPane.setBounds(0, bottom, width, top - bottom);
        // Horizontal scrolling stays on and vertical scrolling is off, so the row of cards only
        // moves sideways.
        scrollPane.setScrollingDisabled(false, true);
        addActor(scrollPane);

        Image shadow = new Image(assetModule.getTexture("home/scroll_shadow_left.png"));
        shadow.setBounds(0, bottom, 16, top - bottom);
        // The shadow is drawn over the pane's left edge but takes no touch, so drags that start
        // there still reach the pane.
        shadow.setTouchable(Touchable.disabled);
        addActor(shadow);
    }

    private void initRooms() {
        // Clearing drops the old cards, so every bet the user stepped to is lost and each new card
        // starts again at its room's minimum.
        roomGroup.clear();
        List<RoomData> rooms = GameDynamics.getRoomList(MApp.data.user.level);
        // Cards sit at y = 4, so this leaves a 4-unit margin above and below each one.
        float cardH = scrollPane.getHeight() - 8;

        for (int i = 0; i < rooms.size(); i++) {
            RoomCard card = new RoomCard(rooms.get(i), CARD_W, cardH);
            card.setPosition(CARD_GAP + i * (CARD_W + CARD_GAP), 4);
            roomGroup.addActor(card);
        }
        // Content width is one gap plus one card and gap per room, e.g. 3 rooms give 10 + 3 * 146
        // = 448; with no rooms it is just 10.
        roomGroup.setSize(CARD_GAP + rooms.size() * (CARD_W + CARD_GAP), scrollPane.getHeight());
        // Laying the pane out now makes it know the new content width before the scroll is reset
        // to the left end; updateVisualScroll then jumps there without the smooth scroll.
        scrollPane.invalidate();
        scrollPane.layout();
        scrollPane.setScrollX(0);
        scrollPane.updateVisualScroll();
    }

    /**
     * One bet step up (direction 1) or down (-1), kept within the room's range.
     */
    static long stepBet(RoomData room, long bet, int direction) {
        // The cast makes the step arithmetic run in long, and the clamp keeps the result inside
        // the room's range, e.g. min 100, max 1000, step 100 and bet 1000 stepped up gives 1100,
        // clamped to 1000.
        long next = bet + (long) room.stepSize * direction;
        return Math.max(room.minBet, Math.min(room.maxBet, next));
    }

    /**
     * A table at the chosen bet; a user whose gold does not cover it plays a training table.
     */
    static TableData newTableData(RoomData room, long bet, long chips) {
        TableData tableData = new TableData(room);
        tableData.betCount = bet;
        // With a bet of 500 and 300 chips the table becomes a training table with a bet of 0;
        // exactly 500 chips keeps the real bet.
        if (chips < bet) {
            tableData.isTraining = true;
            tableData.betCount = 0;
        }
        return tableData;
    }

    /**
     * Slides to the origin and fades in over 0.3 seconds.
     */
    public void show() {
        initRooms();
        // Moves to (0, 0) from wherever the group currently sits; the starting position is not set
        // here.
        addAction(Actions.parallel(Actions.moveTo(0, 0, 0.3f), Actions.fadeIn(0.3f)));
    }

    public void close() {
        // Slides the whole group one world height below the screen.
        addAction(Actions.parallel(Actions.moveTo(0, -displayModule.viewport.getWorldHeight(), 0.3f), Actions.fadeOut(0.3f)));
    }

    public void navigate() {
        if (!isOpened) {
            isOpened = true;
            show();
        } else {
            isOpened = false;
            close();
        }
    }

    /**
     * Inner class so it can use the outer atlases, bundle, sound module and game.
     */
    class RoomCard extends Group implements ClickCallback {
        RoomData room;
        long bet;
        Label betLabel;

        RoomCard(RoomData room, float w, float h) {
            this.room = room;
            // Every card starts at its room's minimum bet, because initRooms builds the cards
            // again on each opening.
            this.bet = room.minBet;
            setSize(w, h);

            Image cardBg = new Image(commonAtlas.findRegion("popup_bg"));
            cardBg.setBounds(0, 0, w, h);
            addActor(cardBg);

            Label levelLabel = widgetModule.newLabel(bundle.get("Level") + " " + room.level, 11);
            levelLabel.setBounds(0, 96, w, 14);
            levelLabel.setAlignment(Align.center);
            levelLabel.setColor(Colors.COLOR_SILVER);
            addActor(levelLabel);

            // The badge fills the space above the level caption, centred.
            float badgeSize = Math.min(70, h - 120);
            Image badge = new Image(levelsAtlas.findRegion("level", room.level));
            badge.setBounds((w - badgeSize) / 2, 114 + (h - 120 - badgeSize) / 2, badgeSize, badgeSize);
            addActor(badge);

            Label rangeLabel = widgetModule.newLabel(StringUtil.reducedDecimal(room.minBet) + " - " + StringUtil.reducedDecimal(room.maxBet), 11);
            rangeLabel.setBounds(0, 78, w, 14);
            rangeLabel.setAlignment(Align.center);
            rangeLabel.setColor(Colors.COLOR_LIGHT_GRAY);
            addActor(rangeLabel);

            // betLabel is created only in this branch, so setBet may only run on unlocked cards.
            if (room.unlocked) {
                ImageButton leftBtn = widgetModule.newImageButton(commonAtlas.findRegion("left_arrow"), commonAtlas.findRegion("left_arrow_pressed"));
                leftBtn.setBounds(6, 40, 20, 32);
                addActor(leftBtn);
                leftBtn.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        soundModule.playClick();
                        // bet is the card's current field, read at click time, so repeated clicks
                        // keep stepping from the last value.
                        setBet(stepBet(RoomCard.this.room, bet, -1));
                    }
                });

                ImageButton rightBtn = widgetModule.newImageButton(commonAtlas.findRegion("right_arrow"), commonAtlas.findRegion("right_arrow_pressed"));
                rightBtn.setBounds(w - 26, 40, 20, 32);
                addActor(rightBtn);
                rightBtn.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        soundModule.playClick();
                        setBet(stepBet(RoomCard.this.room, bet, 1));
                    }
                });

                Image goldImage = new Image(commonAtlas.findRegion("gold"));
                goldImage.setBounds(30, 49, 14, 14);
                addActor(goldImage);

                betLabel = widgetModule.newLabel("", 13);
                betLabel.setBounds(44, 47, w - 74, 18);
                betLabel.setAlignment(Align.center);
                betLabel.setColor(Colors.COLOR_GOLD);
                addActor(betLabel);
                // Shows the starting minimum bet in the label.
                setBet(bet);

                new ImageTextButton.Builder().create().into(this).buttonId("play")
                        .bounds(14, 6, w - 28, 28).imageEnabled(commonAtlas.findRegion("blue_btn")).text(bundle.get("playNow"), 13)
                        .textColor(Colors.COLOR_SILVER).click(this);
            } else {
                Label lockLabel = widgetModule.newLabel(bundle.format("roomLocked", room.level), 11);
                lockLabel.setBounds(6, 10, w - 12, 56);
                lockLabel.setWrap(true);
                lockLabel.setAlignment(Align.center);
                lockLabel.setColor(Colors.COLOR_LIGHT_GRAY);
                addActor(lockLabel);
                // At alpha 0.6 the locked card and all its children draw faded, because children's
                // alpha is multiplied by their parent's.
                getColor().a = 0.6f;
            }
        }

        void setBet(long bet) {
            this.bet = bet;
            betLabel.setText(StringUtil.reducedDecimal(bet));
        }

        @Override
        public void onButtonClick(String buttonId) {
            soundModule.playClick();
            // Chips are read at click time, so the balance at that moment decides whether the
            // table is a training one.
            TableData tableData = newTableData(room, bet, MApp.data.user.chips);
            game.goScene(new TableScene(game, tableData), 0);
        }
    }
}
