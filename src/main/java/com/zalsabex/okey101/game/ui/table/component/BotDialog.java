/*
 * A speech-bubble actor that shows one phrase, picked at random from one of five phrase lists, and
 * then fades itself in and out. The constructor builds a background image and a wrapped, centred
 * label, starts the group fully transparent, and fills the lists from the "strings" bundle.
 * Callers pick a MessageType and call showMessage. Each call replaces the text and restarts the
 * animation from the beginning.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.support.gdx.base.GdxGroup;

import java.util.ArrayList;
import java.util.List;

public class BotDialog extends GdxGroup {

    /**
     * Size in stage units, shared by the background image and the group's own bounds.
     */
    public static final float HEIGHT = 21f;

    public static final float WIDTH = 82f;

    /**
     * Field initializers run before the constructor body, so the bundle is ready when initMessages
     * reads from it.
     */
    I18NBundle bundle = assetModule.getBundle("strings");

    TextureAtlas tableAtlas;

    Image bgImage;

    Label label;

    List<String> startMessages;

    List<String> kiddingMessages;

    List<String> continueMessages;

    List<String> winMessages;

    List<String> foodMessages;

    public BotDialog() {

        tableAtlas = assetModule.getAtlas("table/table.atlas");

        bgImage = new Image(tableAtlas.findRegion("seat_dialog"));
        bgImage.setBounds(0, 0, WIDTH, HEIGHT);
        addActor(bgImage);

        label = widgetModule.newLabel("", 9);
        // The label is inset 6 units from the left and is 72 wide, so it ends at 78 of the 82-unit
        // bubble; wrapping keeps longer phrases inside that width.
        label.setBounds(6, 4, WIDTH - 10, 17);
        label.setWrap(true);
        label.setAlignment(Align.center);
        addActor(label);

        setBounds(0, 0, WIDTH, HEIGHT);
        // Alpha starts at zero, so the bubble stays transparent until showMessage fades it in.
        setColor(getColor().r, getColor().g, getColor().b, 0f);

        initMessages();
    }

    private void initMessages() {
        // Repeated keys weight the random pick. For example, "hi" fills 4 of these 8 slots, so it
        // is chosen half the time.
        startMessages = new ArrayList<>();
        startMessages.add(bundle.get("hi"));
        startMessages.add(bundle.get("hello"));
        startMessages.add(bundle.get("hi"));
        startMessages.add(bundle.get("hey"));
        startMessages.add(bundle.get("hello"));
        startMessages.add(bundle.get("hi"));
        startMessages.add(bundle.get("hello"));
        startMessages.add(bundle.get("hi"));

        kiddingMessages = new ArrayList<>();
        kiddingMessages.add(bundle.get("haha"));
        kiddingMessages.add(bundle.get("myGod"));
        kiddingMessages.add(bundle.get("hehe"));
        kiddingMessages.add(bundle.get("zaaa"));
        kiddingMessages.add(bundle.get("okeyMoved"));
        kiddingMessages.add(bundle.get("noob"));
        kiddingMessages.add(bundle.get("zaaa"));
        kiddingMessages.add(bundle.get("myGod"));
        kiddingMessages.add(bundle.get("noob"));
        kiddingMessages.add(bundle.get("okeyMoved"));
        kiddingMessages.add(bundle.get("zaaa"));

        continueMessages = new ArrayList<>();
        continueMessages.add(bundle.get("goodLuck"));
        continueMessages.add(bundle.get("haveFun"));
        continueMessages.add(bundle.get("goodLuck"));
        continueMessages.add(bundle.get("haveFun"));
        continueMessages.add(bundle.get("hereYouGo"));
        continueMessages.add(bundle.get("bidaha"));
        continueMessages.add(bundle.get("goodLuck"));
        continueMessages.add(bundle.get("haveFun"));
        continueMessages.add(bundle.get("bidaha"));

        winMessages = new ArrayList<>();
        winMessages.add(bundle.get("congratulations"));
        winMessages.add(bundle.get("bravo"));
        winMessages.add(bundle.get("wellPlayed"));
        winMessages.add(bundle.get("veryGood"));
        winMessages.add(bundle.get("veryNice"));
        winMessages.add(bundle.get("excellent"));

        foodMessages = new ArrayList<>();
        // "afiyetOlsun" fills 6 of the 8 slots, giving it a 3/4 chance against 1/4 for the other
        // key.
        foodMessages.add(bundle.get("afiyetOlsun"));
        foodMessages.add(bundle.get("afiyetOlsun"));
        foodMessages.add(bundle.get("yarasın"));
        foodMessages.add(bundle.get("afiyetOlsun"));
        foodMessages.add(bundle.get("afiyetOlsun"));
        foodMessages.add(bundle.get("yarasın"));
        foodMessages.add(bundle.get("afiyetOlsun"));
        foodMessages.add(bundle.get("afiyetOlsun"));
    }

    /**
     * Every current constant returns its own list. A constant added later without a case would
     * receive an empty list.
     */
    private List<String> getMessagesByType(MessageType type) {
        switch (type) {
            case STARTING_MESSAGE:
                return startMessages;
            case KIDDING_MESSAGE:
                return kiddingMessages;
            case CONTINUE_MESSAGE:
                return continueMessages;
            case WIN_MESSAGE:
                return winMessages;
            case FOOD_MESSAGE:
                return foodMessages;
        }
        return new ArrayList<>();
    }

    public void showMessage(MessageType type) {
        List<String> messagesByType = getMessagesByType(type);

        // MathUtils.random(int, int) includes both bounds, so for an 8-entry list the index ranges
        // over 0 through 7 with equal odds.
        label.setText(messagesByType.get(MathUtils.random(0, messagesByType.size() - 1)));

        setVisible(true);
        // Resetting alpha and clearing actions makes a new call start from transparent and cancels
        // any pending fade or hide left by the previous call.
        setColor(getColor().r, getColor().g, getColor().b, 0f);
        clearActions();
        // random short delay, fade in, stay 2-3 seconds, fade out, then hide
        addAction(Actions.sequence(Actions.delay(MathUtils.random(0, 8) * 0.2f), Actions.fadeIn(0.2f),
                                   Actions.delay(MathUtils.random(2, 3), Actions.fadeOut(0.3f)),
                                   Actions.run(new Runnable() {
                                       @Override
                                       public void run() {
                                           // Hiding after the fade-out means scene2d neither draws
                                           // the transparent bubble nor hit-tests it until the
                                           // next showMessage.
                                           setVisible(false);
                                       }
                                   })));
    }

    public enum MessageType {
        STARTING_MESSAGE, KIDDING_MESSAGE, CONTINUE_MESSAGE, WIN_MESSAGE, FOOD_MESSAGE
    }
}
