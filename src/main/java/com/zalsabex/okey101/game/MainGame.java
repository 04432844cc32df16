package com.zalsabex.okey101.game;

import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.event.CheckSnapshotEvent;
import com.zalsabex.okey101.event.LoadSnapshotEvent;
import com.zalsabex.okey101.event.NotifyAction;
import com.zalsabex.okey101.event.NotifyEvent;
import com.zalsabex.okey101.event.SaveSnapshotEvent;
import com.zalsabex.okey101.game.base.GameDatabase;
import com.zalsabex.okey101.game.base.User;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.game.ui.splash.SplashScene;
import com.zalsabex.support.gdx.MGdx;
import com.zalsabex.support.gdx.base.GdxGame;
import com.squareup.otto.Subscribe;

/**
 * The game: splash, home and table scenes over the saved user. It starts the Android side's data
 * flow (GAME_INITIALIZED, then the cloud check once the local file is read) and takes the cloud
 * snapshot's result.
 */
public class MainGame extends GdxGame {

    /**
     * The scene a HomeScene is entered from.
     */
    public enum SceneNames {
        SPLASH,
        HOME,
        TABLE
    }

    public GameDatabase database;

    @Override
    public void create() {
        MGdx.initialize();
        MGam.initialize();

        database = new GameDatabase();
        database.user = MApp.data.user;

        MAct.getBus().register(this);
        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.GAME_INITIALIZED));

        goScene(new SplashScene(this), 0);
    }

    @Override
    public void dispose() {
        super.dispose();
        MAct.getBus().unregister(this);
        MGam.dispose();
        MGdx.dispose();
    }

    /**
     * The local file has been read: the cloud check comes only now, so the file cannot overwrite a
     * user loaded from the cloud.
     */
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getAction() == NotifyAction.DATA_RETRIEVED) {
            database.user = MApp.data.user;
            MAct.getBus().postToMain(new CheckSnapshotEvent());
        }
    }

    /**
     * SUCCESS and FAIL come only for a signed-in user. A snapshot with data replaces the local user;
     * an empty one gets the local user. After a sign-in or sign-out the home screen is built again.
     */
    @Subscribe
    public void onLoadSnapshot(LoadSnapshotEvent event) {
        database.isUserSignedIn = event.result != LoadSnapshotEvent.SnapshotResult.UNKNOWN;

        if (event.result == LoadSnapshotEvent.SnapshotResult.SUCCESS) {
            if (event.savedDataBytes == null || event.savedDataBytes.length == 0) {
                MAct.getBus().postToMain(new SaveSnapshotEvent(database.userEncryptedData()));
            } else {
                User user = database.userFromEncryptedData(event.savedDataBytes);
                if (user != null) {
                    user.userId = event.userId;
                    MApp.data.user = database.user = user;
                }
            }
        }

        if (event.needRelaunch) {
            goScene(new HomeScene(this, SceneNames.HOME), 1);
        }
    }
}
