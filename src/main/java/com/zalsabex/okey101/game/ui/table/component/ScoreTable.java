/*
 * Builds a modal score popup over the table scene: a dimming layer, a background image, a header
 * strip of four name cells, a scrollable list of per-el rows, and a footer strip of four total
 * cells. initTable resets it at the start of a game with player names and one empty first row.
 * updateTable rebuilds every row from each seat's elPoints and shows the totals. showNormal and
 * showOnFinish both call hide first and then turn on only their own controls, either the close
 * button or the end background with quit and continue buttons. Continue hides the popup and moves
 * the engine on through nextEl, while quit switches to the home scene.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.base.GameEngine;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.game.ui.table.TableScene;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.util.ArrayList;
import java.util.List;

public class ScoreTable extends GdxGroup {

    /**
     * Every button's click sound goes through this one module reference.
     */
    final SoundModule soundModule = MGam.sound;

    /**
     * Quit handler: plays the click sound, then asks the game to switch to a new HomeScene,
     * passing TABLE as the scene being left and 1 as the second goScene argument.
     */
    ClickListener backClickListener = new ClickListener() {
        /**
         * Called when a mouse button or touch occurs and {@link #touchDown(InputEvent, float, float, int, int) } returned true.
         */
        @Override
        public void clicked(InputEvent event, float x, float y) {
            soundModule.playClick();

            tableScene.getGame().goScene(new HomeScene(tableScene.getGame(), MainGame.SceneNames.TABLE), 1);
        }
    };

    /**
     * Continue handler: hides the popup before calling nextEl, so the score table is already off
     * screen when the engine moves on. Only continueButton uses it, and that button is visible
     * only after showOnFinish.
     */
    ClickListener continueClickListener = new ClickListener() {
        /**
         * Called when a mouse button or touch occurs and {@link #touchDown(InputEvent, float, float, int, int) } returned true.
         */
        @Override
        public void clicked(InputEvent event, float x, float y) {
            soundModule.playClick();

            hide();
            tableScene.engine.nextEl();
        }
    };

    TextureAtlas commonAtlas;
    TextureAtlas tileAtlas;
    TextureAtlas tableAtlas;

    TableScene tableScene;

    /**
     * True when the screen is wider than 16:9. Many bounds and font sizes below shrink or shift by
     * a few units in that case.
     */
    boolean is189;

    I18NBundle bundle;

    Image transparentBg;
    Image endBg;
    Image popupImage;
    ImageButton closeBtn;
    TextButton exitButton, continueButton;

    Image scrollBg;
    ScrollPane scrollPane;

    VerticalGroup verticalGroup;
    Label titleLabel;
    Label subtitleLabel;

    /**
     * Each list holds exactly four labels, indexed by seat 0 to 3, and both are filled in
     * initLabels.
     */
    List<Label> nameLabels, totalLabels;

    public ScoreTable(TableScene tableScene) {
        this.tableScene = tableScene;

        // The group is drawn without a transform matrix, so it must not be rotated or scaled.
        setTransform(false);

        is189 = updatesForAspectRatio();

        bundle = assetModule.getBundle("strings");

        commonAtlas = assetModule.getAtlas("common/common.atlas");
        tileAtlas = assetModule.getAtlas("table/tiles.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");

        transparentBg = new Image(assetModule.skin.getDrawable("transparent_black"));
        // The dimming layer is sized from displayModule's viewport, while the other pieces use the
        // table scene's viewport.
        transparentBg.setBounds(0, 0, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
        addActor(transparentBg);

        endBg = new Image(assetModule.getTexture("table/end_bg.png"));
        endBg.setBounds(0, 0, tableScene.getViewport().getWorldWidth(), tableScene.getViewport().getWorldHeight());
        addActor(endBg);
        // endBg appears only in the end-of-el view, and hide() turns it off again.
        endBg.setVisible(false);

        popupImage = new Image(assetModule.getTexture("table/score_table_bg.png"));
        // Centres a 280-wide popup. For example, a 640-wide world gives x = 320 - 140 = 180. The
        // height is 212 on wide screens and 220 otherwise, and y moves up 4 on wide screens.
        popupImage.setBounds(tableScene.getViewport().getWorldWidth() / 2 - 140, tableScene.getViewport().getWorldHeight() / 2 - 106 + (is189 ? 4 : 0), 280, is189 ? 212 : 220);
        addActor(popupImage);

        // initScroll and initLabels both read popupImage's bounds, so the popup must be placed
        // first.
        initScroll();
        initLabels();

        closeBtn = widgetModule.newImageButton(commonAtlas.findRegion("cancel_btn"), commonAtlas.findRegion("cancel_btn_pressed"));
        // The close button is 28 square and sits 4 units in from the popup's top-right corner.
        closeBtn.setBounds(popupImage.getX() + popupImage.getWidth() - 32, popupImage.getY() + popupImage.getHeight() - 32, 28, 28);
        closeBtn.addListener(new ClickListener() {
            /**
             * Called when a mouse button or touch occurs and {@link #touchDown(InputEvent, float, float, int, int) } returned true.
             */
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();

                hide();
            }
        });
        addActor(closeBtn);

        exitButton = widgetModule.newTextButton(bundle.get("quit"), 16, assetModule.getFont(), commonAtlas.findRegion("blue_btn"), commonAtlas.findRegion("blue_btn_pressed"));
        // Quit and continue sit side by side just below the popup, each 80 wide with a 20-unit gap
        // around the world centre: quit spans centre-90 to centre-10 and continue spans centre+10
        // to centre+90.
        exitButton.setBounds(tableScene.getViewport().getWorldWidth() / 2 - 90, popupImage.getY() - (is189 ? 15 : 30), 80, is189 ? 30 : 40);
        exitButton.addListener(backClickListener);
        addActor(exitButton);

        continueButton = widgetModule.newTextButton(bundle.get("continue"), 16, assetModule.getFont(), commonAtlas.findRegion("blue_btn"), commonAtlas.findRegion("blue_btn_pressed"));
        continueButton.setBounds(tableScene.getViewport().getWorldWidth() / 2 + 10, popupImage.getY() - (is189 ? 15 : 30), 80, is189 ? 30 : 40);
        continueButton.addListener(continueClickListener);
        addActor(continueButton);
    }

    private boolean updatesForAspectRatio() {
        // Uses the screen's pixel ratio. For example, 2340x1080 gives about 2.17, above 16:9, so
        // is189 becomes true, while a 4:3 screen gives about 1.33 and false.
        float ratio = (float) displayModule.viewport.getScreenWidth() / (float) displayModule.viewport.getScreenHeight();
        return ratio > 1.7777778f;
    }

    private void initScroll() {
        scrollBg = new Image(assetModule.getTexture("table/score_table_center.png"));
        // The scroll area is 270 by 100, inset 5 from the popup's left edge and 48 above its
        // bottom, which leaves room for the totals strip below it.
        scrollBg.setBounds(popupImage.getX() + 5, popupImage.getY() + 48, 270, 100);
        addActor(scrollBg);

        // On non-wide screens the list is raised 2 units inside its background.
        float scrollY = is189 ? scrollBg.getY() : scrollBg.getY() + 2;
        verticalGroup = new VerticalGroup();
        verticalGroup.space(7).pad(2);
        scrollPane = new ScrollPane(verticalGroup);
        // The pane is 4 units shorter than its background, so the rows stay inside the
        // background's edges.
        scrollPane.setBounds(scrollBg.getX(), scrollY, scrollBg.getWidth(), scrollBg.getHeight() - 4);
        // Only vertical scrolling is allowed, because horizontal scrolling is disabled.
        scrollPane.setScrollingDisabled(true, false);
        addActor(scrollPane);
    }

    private void initLabels() {
        int fontSize = is189 ? 14 : 15;

        // These fixed texts are replaced later: the title by showNormal or showOnFinish, and the
        // subtitle by setSubtitle.
        titleLabel = widgetModule.newLabel("Puan Tablosu", fontSize);
        titleLabel.setBounds(popupImage.getX(), popupImage.getY() + popupImage.getHeight() - 26, popupImage.getWidth(), 24);
        titleLabel.setAlignment(Align.center);
        addActor(titleLabel);

        float subTitleY = is189 ? titleLabel.getY() - 12 : titleLabel.getY() - 16;
        subtitleLabel = widgetModule.newLabel("1/3 Katlamasız", 12);
        subtitleLabel.setBounds(titleLabel.getX(), subTitleY, titleLabel.getWidth(), 16);
        subtitleLabel.setAlignment(Align.center);
        subtitleLabel.setColor(Colors.COLOR_LIGHT_GRAY);
        addActor(subtitleLabel);

        Image scoreTableTop = new Image(assetModule.getTexture("table/score_table_top.png"));
        // The header strip is 238 wide and starts 119 left of the world centre. On wide screens it
        // is 6 wider and starts 4 further left, and it sits 35 units below the subtitle.
        scoreTableTop.setBounds(tableScene.getViewport().getWorldWidth() / 2 - 119 - (is189 ? 4 : 0), subtitleLabel.getY() - 35, 238 + (is189 ? 6 : 0), is189 ? 33 : 35);
        addActor(scoreTableTop);

        nameLabels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Label playerNamelabel = widgetModule.newLabel("player", 12);
            // Each name cell is 58 wide, so the four cells span 232 of the strip. On wide screens
            // they shift right by 4, which offsets the strip's own shift.
            playerNamelabel.setBounds(scoreTableTop.getX() + i * 58 + (is189 ? 4 : 0), scoreTableTop.getY(), 58, 35);
            playerNamelabel.setAlignment(Align.center);
            addActor(playerNamelabel);
            nameLabels.add(playerNamelabel);
        }

        Image scoreTableBot = new Image(assetModule.getTexture("table/score_table_bot.png"));
        // The footer strip mirrors the header's size and x position and sits 19 units above the
        // popup's bottom.
        scoreTableBot.setBounds(tableScene.getViewport().getWorldWidth() / 2 - 119 - (is189 ? 4 : 0), popupImage.getY() + 19, 238 + (is189 ? 6 : 0), is189 ? 33 : 35);
        addActor(scoreTableBot);

        totalLabels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Label totalLabel = widgetModule.newLabel("-", 12);
            totalLabel.setBounds(scoreTableBot.getX() + i * 58 + (is189 ? 4 : 0), scoreTableBot.getY(), 58, 35);
            totalLabel.setAlignment(Align.center);
            addActor(totalLabel);
            totalLabels.add(totalLabel);
        }
    }

    /***
     * Init contents with start of el
     */
    public void initTable(final GameEngine engine) {
        setSubtitle(engine);

        // Assumes the engine has seats at indices 0 to 3. Totals show "-" until the first el is
        // scored.
        for (int i = 0; i < 4; i++) {
            SeatData seat = engine.gameData.getSeat(i);
            Label nameLabel = nameLabels.get(i);
            Label totalLabel = totalLabels.get(i);

            nameLabel.setText(seat.playerData.getName());
            totalLabel.setText("-");
        }

        // Drops the previous rows and adds one row numbered 1 with "-" scores, standing for the el
        // about to be played.
        verticalGroup.clear();
        ScoreRow scoreRow = new ScoreRow();
        scoreRow.setRow(1);
        verticalGroup.addActor(scoreRow);

        // updateVisualScroll makes the visible scroll position jump to its target instead of
        // animating there.
        scrollPane.updateVisualScroll();
    }

    /**
     * Rebuilds the whole table from the engine's state, so it can be called after each scored el.
     */
    public void updateTable(final GameEngine engine) {
        setSubtitle(engine);

        for (int i = 0; i < 4; i++) {
            SeatData seat = engine.gameData.getSeat(i);
            Label nameLabel = nameLabels.get(i);
            Label totalLabel = totalLabels.get(i);

            nameLabel.setText(seat.playerData.getName());
            totalLabel.setText(String.valueOf(seat.total));
        }

        verticalGroup.clear();

        // One list is reused for every row. setScores copies the values into label text at once,
        // so clearing the list for the next row does not change earlier rows.
        List<Integer> scores = new ArrayList<>();
        for (int i = 0; i < engine.elSayisi; i++) {
            ScoreRow scoreRow = new ScoreRow();

            scores.clear();
            for (SeatData seat : engine.gameData.seats) {
                // get(i) needs each seat's elPoints to hold an entry for every played el from 0 to
                // elSayisi-1.
                scores.add(seat.elPoints.get(i));
            }

            scoreRow.setScores(i + 1, scores);
            verticalGroup.addActor(scoreRow);
        }

        // For example, after 2 of 3 els, rows 1 and 2 get scores and an empty row 3 follows. After
        // 3 of 3, no empty row is added.
        if (engine.elSayisi < engine.gameData.toplamElSayisi) {
            ScoreRow scoreRow = new ScoreRow();
            scoreRow.setRow(engine.elSayisi + 1);
            verticalGroup.addActor(scoreRow);
        }

        scrollPane.updateVisualScroll();
    }

    public void setSubtitle(final GameEngine engine) {
        // Passes the played el count, the total el count, and 1 or 0 for katlamali, such as 1, 3,
        // 0. The bundle's pattern decides the wording.
        subtitleLabel.setText(bundle.format("currentElMessage", engine.elSayisi, engine.gameData.toplamElSayisi, (engine.gameData.katlamali ? 1 : 0)));
    }

    public void showOnFinish() {
        // Calling hide first resets every optional control. Only the end background and both
        // buttons are then turned back on, and closeBtn stays hidden.
        hide();

        setVisible(true);
        endBg.setVisible(true);
        exitButton.setVisible(true);
        continueButton.setVisible(true);

        titleLabel.setText(bundle.get("elSonu"));

        // toFront makes the popup draw above the parent's other children.
        toFront();
    }

    public void showNormal() {
        // The same reset as showOnFinish, except that only the close button is shown.
        hide();
        setVisible(true);
        closeBtn.setVisible(true);
        titleLabel.setText(bundle.get("scoreTable"));

        toFront();
    }

    /**
     * Hides the popup without touching labels or rows, so the next show reuses their contents.
     */
    public void hide() {
        setVisible(false);
        endBg.setVisible(false);
        exitButton.setVisible(false);
        continueButton.setVisible(false);
        closeBtn.setVisible(false);
    }

    /**
     * One 270 by 20 line: the row number at the left, then four score cells 58 wide starting at x
     * = 18, with the same 58-unit pitch as the header and footer cells.
     */
    class ScoreRow extends GdxGroup {
        public Label rowLabel;
        public List<Label> scoreLabels;

        public ScoreRow() {
            setTransform(false);

            rowLabel = widgetModule.newLabel("-", 13);
            rowLabel.setBounds(4, 0, 18, 20);
            rowLabel.setAlignment(Align.left);
            addActor(rowLabel);

            scoreLabels = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                Label scoreLabel = widgetModule.newLabel("-", 12);
                scoreLabel.setBounds(i * 58 + 18, 0, 58, 20);
                scoreLabel.setAlignment(Align.center);
                scoreLabel.setColor(Colors.COLOR_LIGHT_GRAY);
                addActor(scoreLabel);
                scoreLabels.add(scoreLabel);
            }

            setBounds(0, 0, 270, 20);
        }

        /**
         * Writes the number followed by a dot, such as "3.". Placeholder rows call only this
         * method, so their scores stay "-".
         */
        public void setRow(final int rowNo) {
            rowLabel.setText(String.valueOf(rowNo) + ".");
        }

        /**
         * scores must hold at least four values, and only the first four are shown, in list order.
         */
        public void setScores(final int rowNo, final List<Integer> scores) {
            setRow(rowNo);

            for (int i = 0; i < 4; i++) {
                scoreLabels.get(i).setText(String.valueOf(scores.get(i).intValue()));
            }
        }
    }
}
