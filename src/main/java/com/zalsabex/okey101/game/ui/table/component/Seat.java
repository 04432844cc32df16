/*
 * Builds one player's seat plate on the table: a timer animation behind a 76x30 background, a
 * square avatar area on the left and a 46-wide text area holding the name, chip count and opened
 * value. setSeatData binds the plate to a SeatData and gives the timer its seat id, and setAvatars
 * then reads that data's player type and avatar index. Two pictures are stacked in the avatar
 * area, the player's own and a generic one from the user atlas. showAvatar, showDisabledAvatar,
 * toggleAvatars and fadeOutAvatar switch between them and keep isDisabledAvatar in step.
 * setVertical turns the plate sideways while keeping its contents upright.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.game.model.PlayerData;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.AnimActor;
import com.zalsabex.support.gdx.util.Colors;

public class Seat extends GdxGroup {

    /**
     * These sizes are static and not final, so every seat shares them. The height also serves as
     * the side of the square avatar area.
     */
    public static float SEAT_HEIGHT = 30;
    public static float SEAT_WIDTH = 76;

    I18NBundle bundle = assetModule.getBundle("strings");

    TextureAtlas commonAtlas = assetModule.getAtlas("common/common.atlas");
    TextureAtlas homeAtlas = assetModule.getAtlas("home/home.atlas");
    TextureAtlas tileAtlas = assetModule.getAtlas("table/tiles.atlas");
    TextureAtlas tableAtlas = assetModule.getAtlas("table/table.atlas");

    AnimActor timerAnim;

    Image seatBg;
    Group avatarGroup;
    Image avatarBg;
    Image disabledAvatar;
    Image avatar;
    Group labelGroup;
    Label playerNameLabel;
    Image chipIcon;
    Label chipCountLabel;
    Label openValueLabel;

    boolean isDisabledAvatar;

    public SeatData seatData;

    public Seat() {

        // The same wider-than-16:9 test as in ScoreTable, worked out here for this seat.
        boolean is189 = ((float) displayModule.viewport.getScreenWidth() / (float) displayModule.viewport.getScreenHeight()) > 1.7777778f;

        timerAnim = new AnimActor(assetModule.getAtlas("table/seat_timer.atlas"));
        // The timer is 1 unit larger on every side, so it shows around the background's edge. It
        // is added first, so it draws behind the background.
        timerAnim.setBounds(-1, -1, SEAT_WIDTH + 2, SEAT_HEIGHT + 2);
        timerAnim.setOrigin(Align.center);
        addActor(timerAnim);

        seatBg = new Image(tableAtlas.findRegion("seat_bg"));
        seatBg.setBounds(0, 0, SEAT_WIDTH, SEAT_HEIGHT);
        addActor(seatBg);

        avatarGroup = new Group();
        avatarGroup.setBounds(0, 0, SEAT_HEIGHT, SEAT_HEIGHT);
        avatarGroup.setOrigin(Align.center);
        addActor(avatarGroup);

        avatarBg = new Image(commonAtlas.findRegion("avatar_bg"));
        // The avatar background is inset 1 unit and both pictures 2 units inside the 30-unit
        // square.
        avatarBg.setBounds(1, 1, SEAT_HEIGHT - 2, SEAT_HEIGHT - 2);
        avatarGroup.addActor(avatarBg);

        disabledAvatar = new Image();
        disabledAvatar.setBounds(2, 2, SEAT_HEIGHT - 4, SEAT_HEIGHT - 4);
        // The generic picture starts hidden and has no drawable until setNoneAvatar sets one.
        disabledAvatar.setVisible(false);
        avatarGroup.addActor(disabledAvatar);

        avatar = new Image();
        avatar.setBounds(2, 2, SEAT_HEIGHT - 4, SEAT_HEIGHT - 4);
        avatarGroup.addActor(avatar);

        labelGroup = new Group();
        labelGroup.setBounds(SEAT_HEIGHT, 0, 46, SEAT_HEIGHT);
        labelGroup.setOrigin(Align.center);
        addActor(labelGroup);

        int nameFontSize = is189 ? 7 : 9;

        // The rows stack down from the top. With a height of 30 they sit at 20, 11 and 1. Wide
        // screens raise them by 2, 4 and 6 to 22, 15 and 7, packing the rows closer together for
        // the smaller font.
        float headerY = labelGroup.getHeight() - 10;
        float chipRowY = headerY - 9;
        float openValueY = chipRowY - 10;

        if(is189) {
            headerY += 2;
            chipRowY += 4;
            openValueY += 6;
        }

        playerNameLabel = widgetModule.newLabel("", nameFontSize);
        playerNameLabel.setBounds(2, headerY, labelGroup.getWidth(), 10);
        playerNameLabel.setColor(Color.WHITE);
        labelGroup.addActor(playerNameLabel);

        chipIcon = new Image(commonAtlas.findRegion("gold"));
        // The chip row holds the 8 px icon at x = 1 and the count starting at x = 9.
        chipIcon.setBounds(1, chipRowY, 8, 8);
        labelGroup.addActor(chipIcon);

        // Shows the text of String.valueOf(0.0) until setChipCountLabel is called.
        chipCountLabel = widgetModule.newLabel(String.valueOf(0.0), nameFontSize);
        chipCountLabel.setBounds(9, chipRowY - 1, labelGroup.getWidth() - 9, 10);
        chipCountLabel.setColor(Color.WHITE);
        labelGroup.addActor(chipCountLabel);

        openValueLabel = widgetModule.newLabel("-", nameFontSize);
        openValueLabel.setBounds(2, openValueY, labelGroup.getWidth(), 9);
        openValueLabel.setColor(Colors.COLOR_GREEN);
        openValueLabel.setAlignment(Align.center);
        labelGroup.addActor(openValueLabel);

        // This placeholder keeps seatData non-null before setSeatData is called. setAvatars still
        // needs its playerData to be set.
        seatData = new SeatData();

        setBounds(0, 0, SEAT_WIDTH, SEAT_HEIGHT);
        setOrigin(Align.center);
        // The seat is drawn without a transform until setVertical turns it on.
        setTransform(false);
    }

    public void setVertical() {
        // The constructor turned transform off, which would draw the seat unrotated.
        setTransform(true);
        // The seat turns -90 while both inner groups turn +90 around their own centres, so the
        // avatar and text stay upright.
        setRotation(-90);
        avatarGroup.setRotation(90);
        labelGroup.setRotation(90);
    }

    public void setSeatData(SeatData seatData) {
        this.seatData = seatData;
        // setSeatData should come before setAvatars, which reads the player data from this object.
        timerAnim.setAnimActorId(seatData.seatId);
    }

    public void setTimerAnimListener(AnimActor.OnAnimActorListener listener) {
        timerAnim.setOnTimerAnimListener(listener);
    }

    public void showTimer() {
        timerAnim.show();
    }

    public void startTimer() {
        timerAnim.start();
    }

    public void stopTimer() {
        timerAnim.stop();
    }

    /**
     * Each bot type has its own atlas, and every other type, including USER, uses the user atlas.
     */
    private TextureAtlas getAvatarAtlasForType(final PlayerData.PlayerType playerType) {
        if (playerType == PlayerData.PlayerType.BOT_FEMALE) {
            return assetModule.getAtlas("avatars/avatars_bot_female.atlas");
        } else if (playerType == PlayerData.PlayerType.BOT_MALE) {
            return assetModule.getAtlas("avatars/avatars_bot_male.atlas");
        } else {
            return assetModule.getAtlas("avatars/avatars_user.atlas");
        }
    }

    public void setAvatars() {
        if (avatar == null) {
            return;
        }

        final int avatarIndex = seatData.playerData.avatarIndex;
        // findRegion with an index picks the "avatar" region with that index, and libGDX returns
        // null when no such region exists.
        TextureAtlas.AtlasRegion avatarRegion = getAvatarAtlasForType(seatData.playerData.playerType).findRegion("avatar", avatarIndex);

        avatar.setDrawable(new TextureRegionDrawable(avatarRegion));
        // Resets alpha to 1, undoing any partial fade.
        avatar.setColor(avatar.getColor().r, avatar.getColor().g, avatar.getColor().b, 1);

        // The generic picture is prepared but left hidden by showAvatar, which shows the real
        // avatar.
        setNoneAvatar();
        showAvatar();
    }

    private void setNoneAvatar() {
        // No generic picture is set for USER, so disabledAvatar keeps whatever drawable it already
        // had, which is none at first.
        if (seatData.playerData.playerType == PlayerData.PlayerType.USER) {
            return;
        }

        // Region index 1 is used for BOT_MALE and 2 for BOT_FEMALE. Any other non-user type keeps
        // 1.
        int index = 1;
        if (seatData.playerData.playerType == PlayerData.PlayerType.BOT_MALE) {
            index = 1;
        } else if (seatData.playerData.playerType == PlayerData.PlayerType.BOT_FEMALE) {
            index = 2;
        }

        TextureAtlas.AtlasRegion avatarRegion = assetModule.getAtlas("avatars/avatars_user.atlas").findRegion("avatar", index);

        disabledAvatar.setDrawable(new TextureRegionDrawable(avatarRegion));
    }

    public void setPlayerName(final String name) {
        playerNameLabel.setText(name);
    }

    public void setChipCountLabel(final long chipCount) {
        chipCountLabel.setText(StringUtil.reducedDecimal(chipCount));
    }

    public void setOpenValueLabel(final String currency, final int value) {
        String text = "-";
        // Zero or negative values show "-". For example, value 105 with currency c gives "105 c".
        if (value > 0) {
            text = String.valueOf(value) + " " + currency;
        }
        openValueLabel.setText(text);
    }

    public void showDisabledAvatar() {
        isDisabledAvatar = true;
        disabledAvatar.setVisible(true);
        avatar.setVisible(false);
    }

    public void showAvatar() {
        isDisabledAvatar = false;
        disabledAvatar.setVisible(false);
        // clearActions cancels a running fadeOutAvatar, so its final step cannot hide the avatar
        // later.
        avatar.clearActions();
        avatar.setVisible(true);
        avatar.setColor(avatar.getColor().r, avatar.getColor().g, avatar.getColor().b, 1);
    }

    public void toggleAvatars() {
        // Switches on the flag rather than on visibility. During a fade the flag is still false,
        // so a toggle then goes to the disabled picture.
        if (!isDisabledAvatar) {
            showDisabledAvatar();
        } else {
            showAvatar();
        }
    }

    public void fadeOutAvatar() {
        // The generic picture appears at once underneath the avatar. The avatar then waits 0.3 s,
        // fades out over 1 s, and is hidden with its alpha reset to 1, so a later showAvatar draws
        // it at full opacity. The flag is set only at the end.
        disabledAvatar.setVisible(true);

        avatar.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.fadeOut(1.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        avatar.setVisible(false);
                        avatar.setColor(avatar.getColor().r, avatar.getColor().g, avatar.getColor().b, 1);
                        isDisabledAvatar = true;
                    }
                })
        ));
    }

}
