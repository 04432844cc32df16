/*
 * Builds four seat actors placed at the bottom, right, top and left of the world, plus a speech
 * dialog beside each of the three side and top seats, and refreshes them from lists of SeatData.
 * The constructor's order matters: the aspect-ratio check may overwrite the shared static Seat
 * sizes, the seat points are computed from those sizes, and seats and dialogs are then placed from
 * the points. After construction, updateSeats copies each SeatData into the seat with the same
 * index, and activateSeat and deactivateSeat start and stop turn timers. The controller registers
 * itself as every seat's timer listener, which only logs finished animations.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zalsabex.okey101.game.model.PlayerData;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.okey101.game.ui.table.TableScene;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.AnimActor;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents controller of seats. It can update data about existing players and can show the avatar, name etc.
 */
public class SeatController extends GdxGroup implements AnimActor.OnAnimActorListener {

    /**
     * Index order matches seatPoints: 0 bottom (the user's seat), 1 right, 2 top, 3 left.
     */
    public List<Seat> seats;
    /**
     * Holds the last list given to updateSeats and stays null until then.
     */
    public List<SeatData> seatDataList;

    /**
     * Lower-left corners of the four seats, computed once in the constructor from the world size
     * and the Seat sizes.
     */
    public List<Vector2> seatPoints;

    TextureAtlas homeAtlas;
    TextureAtlas commonAtlas;
    TextureAtlas tileAtlas;
    TextureAtlas tableAtlas;

    float worldWidth;
    float worldHeight;

    /**
     * True when the screen ratio exceeds 16:9; this moves the bottom seat lower and shrinks seats.
     */
    boolean is189;

    TableScene tableScene;
    OnSeatControllerListener seatControllerListener;

    public List<BotDialog> botDialogs;

    public SeatController(TableScene tableScene) {
        this.tableScene = tableScene;
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        homeAtlas = assetModule.getAtlas("home/home.atlas");
        tileAtlas = assetModule.getAtlas("table/tiles.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");

        worldWidth = displayModule.viewport.getWorldWidth();
        worldHeight = displayModule.viewport.getWorldHeight();

        setTouchable(Touchable.disabled);
        setTransform(false);

        // Must run before initSeatPoints, because it can change the static Seat sizes that the
        // points are computed from.
        is189 = updatesForAspectRatio();

        initSeatPoints();
        initSeats();
        iniBotDialogs();
    }

    /**
     * Compares screen pixels, not world units: 2340x1080 gives about 2.17, so it returns true and
     * sets the static size for every Seat, existing or new.
     */
    private boolean updatesForAspectRatio() {
        float ratio = (float) displayModule.viewport.getScreenWidth() / displayModule.viewport.getScreenHeight();
        boolean is189 = (ratio > 1.7777778f);

        if (is189) {
            Seat.SEAT_WIDTH = 76;
            Seat.SEAT_HEIGHT = 23;
            return true;
        }

        return false;
    }

    private void initSeatPoints() {
        seatPoints = new ArrayList<>();

        // The bottom seat sits at 78 normally and drops to 56.5 on wide screens.
        float bottomY = 78;
        if (is189) {
            bottomY = 56.5f;
        }

        float xDelta = 7;

        // User seat
        seatPoints.add(new Vector2((worldWidth - Seat.SEAT_WIDTH) / 2 + xDelta, bottomY)); // down
        // (worldHeight + bottomY - SEAT_HEIGHT) / 2 centres the seat in the band between bottomY
        // and the top edge, with a 2-unit margin at the right edge; the left seat uses the same y.
        seatPoints.add(new Vector2(worldWidth - Seat.SEAT_WIDTH - 2, (worldHeight + bottomY - Seat.SEAT_HEIGHT) / 2)); // right
        // The top seat shares the bottom seat's x, shifted right by xDelta, and sits 2 units below
        // the top edge.
        seatPoints.add(new Vector2((worldWidth - Seat.SEAT_WIDTH) / 2 + xDelta, worldHeight - Seat.SEAT_HEIGHT - 2)); // up
        seatPoints.add(new Vector2(2, (worldHeight + bottomY - Seat.SEAT_HEIGHT) / 2)); // left
    }

    /**
     * Always makes exactly four seats; other methods index seats by 0 to 3 on that basis.
     */
    private void initSeats() {
        seats = new ArrayList<>();
        Vector2 point;

        for (int i = 0; i < 4; i++) {
            point = seatPoints.get(i);
            Seat seat = new Seat();
            seat.setPosition(point.x, point.y);

            seats.add(seat);
            addActor(seat);
        }
    }

    /**
     * The user's bottom seat gets no dialog, so botDialogs index 0 is seat 1 (right), 1 is seat 2
     * (top) and 2 is seat 3 (left).
     */
    private void iniBotDialogs() {
        botDialogs = new ArrayList<>();
        BotDialog dialog;
        Vector2 point;

        // Right
        point = seatPoints.get(1);
        dialog = new BotDialog();
        // Placed just above the right seat, 4 units further left.
        dialog.setPosition(point.x - 4, point.y + Seat.SEAT_HEIGHT);
        addActor(dialog);
        botDialogs.add(dialog);

        // Up
        point = seatPoints.get(2);
        dialog = new BotDialog();
        // Placed at the top seat's right edge, 21 units below its top.
        dialog.setPosition(point.x + Seat.SEAT_WIDTH, point.y + Seat.SEAT_HEIGHT - 21);
        addActor(dialog);
        botDialogs.add(dialog);

        // Left
        point = seatPoints.get(3);
        dialog = new BotDialog();
        dialog.setPosition(point.x + 4, point.y + Seat.SEAT_HEIGHT);
        addActor(dialog);
        botDialogs.add(dialog);
    }

    /**
     * Moves each dialog out of this group onto the stage, keeping its x and y, which are then read
     * in stage coordinates.
     */
    public void addBotDialogsToParent(Stage stage) {
        for (BotDialog dialog : botDialogs) {
            dialog.getParent().removeActor(dialog);
            stage.addActor(dialog);
        }
    }

    public void showBotDialogs(BotDialog.MessageType messageType) {
        for (BotDialog dialog : botDialogs)
            dialog.showMessage(messageType);
    }

    public void fadeOutBotAvatars() {
        for (Seat seat : seats) {
            if (seat.seatData.playerData.playerType != PlayerData.PlayerType.USER)
                seat.fadeOutAvatar();
        }
    }

    public void setOnSeatControllerListener(OnSeatControllerListener seatControllerListener) {
        this.seatControllerListener = seatControllerListener;
    }

    /**
     * Entry i goes to seat i: more than four entries throws from seats.get, and with fewer, the
     * remaining seats keep their old data.
     */
    public void updateSeats(List<SeatData> seatDataList) {
        if (seats == null || seats.size() == 0) return;

        this.seatDataList = seatDataList;

        SeatData seatData;
        Seat seat;

        for (int i = 0; i < this.seatDataList.size(); i++) {
            seatData = this.seatDataList.get(i);

            seat = seats.get(i);
            // The timer is stopped before the data is replaced, so a running turn countdown does
            // not carry over to the new data.
            seat.stopTimer();
            seat.setSeatData(seatData);
            seat.setPlayerName(seatData.playerData.name);
            seat.setAvatars();
            seat.setChipCountLabel(seatData.playerData.golds);

            // Reads seat.seatData, so it has to come after setSeatData.
            setSeatOpenValue(seat);

            seat.setTimerAnimListener(this);
        }
    }

    /**
     * position is a seat index from 0 to 3.
     */
    public void updateSeatBalance(int position, long golds) {
        Seat seat = seats.get(position);
        seat.setChipCountLabel(golds);
    }

    /**
     * NONE shows "-" with 0, SERIAL and DOUBLE show their label with openValue, and any other
     * openType leaves the label as it was.
     */
    public void setSeatOpenValue(Seat seat) {
        switch (seat.seatData.openType) {
            case NONE:
                seat.setOpenValueLabel("-", 0);
                break;
            case SERIAL:
                seat.setOpenValueLabel("Seri", seat.seatData.openValue);
                break;
            case DOUBLE:
                seat.setOpenValueLabel("Cift", seat.seatData.openValue);
                break;
        }
    }

    /**
     * Anchored at the seat's corner but sized as a tile, not as the seat.
     */
    public Rectangle getRectForTile(int seat) {
        Vector2 pos = seatPoints.get(seat);
        return new Rectangle(pos.x, pos.y, TileController.TILE_WIDTH_M, TileController.TILE_HEIGHT_M);
    }

    /**
     * Seat 0 calls showTimer and the others call startTimer; stopTimer runs first in both cases.
     */
    public void activateSeat(int seatNo) {
        Seat seat = seats.get(seatNo);
        seat.stopTimer();

        if (seatNo == 0) seat.showTimer();
        else seat.startTimer();
    }

    public void deactivateSeat(int seatNo) {
        Seat seat = seats.get(seatNo);
        seat.stopTimer();
    }

    @Override
    public void onAnimFinished(int animId) {
        Gdx.app.debug(TAG, "onAnimFinished: " + animId);
    }


    public interface OnSeatControllerListener {

    }

}
