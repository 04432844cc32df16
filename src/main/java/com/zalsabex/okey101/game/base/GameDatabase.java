package com.zalsabex.okey101.game.base;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.zalsabex.okey101.base.GameActivity;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.support.common.module.FileModule;

/**
 * The game's view of the saved user. saveUser writes it to the device at once; the cloud snapshot
 * is the same encrypted JSON FileModule writes.
 */
public class GameDatabase {
    private static final String TAG = "GameDatabase";

    public User user;
    public boolean isUserSignedIn;

    public void saveUser() {
        MApp.file.writeEncryptedJson(context(), GameActivity.FILE_USER_DATA, user, User.class, new FileModule.OnWriterListener() {
            @Override
            public void onResult(boolean result) {
                Gdx.app.log(TAG, result + " save");
            }
        });
    }

    /**
     * The user encrypted as FileModule writes it: the bytes of the cloud snapshot. Null when it
     * cannot be encrypted.
     */
    public byte[] userEncryptedData() {
        try {
            return MApp.file.toEncryptedJson(user, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The reverse of userEncryptedData. Null when the bytes cannot be read.
     */
    public User userFromEncryptedData(byte[] data) {
        try {
            return (User) MApp.file.fromEncryptedJson(data, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static Context context() {
        return ((AndroidApplication) Gdx.app).getApplicationContext();
    }
}
