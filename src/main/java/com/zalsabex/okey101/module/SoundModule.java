/*
 * Plays sound effects named by file through the asset module. Playback is gated by the user's
 * sounds flag held in the data module, which setSoundOff and setSoundOn flip. Each play method
 * maps to one .ogg name, and some append a random index to pick a variant file. Lookup and
 * playback failures are caught and printed. After dispose clears both references, playSound and
 * stopSound only print the resulting exception.
 */
package com.zalsabex.okey101.module;

import com.zalsabex.support.gdx.module.AssetModule;

import java.util.Random;

public class SoundModule {

	DataModule dataModule;
	AssetModule assetModule;

	/**
	 * One shared generator supplies the variant suffix for the eating, drinking and tile sounds.
	 */
	final Random random = new Random();
	
	public SoundModule(DataModule dataModule, AssetModule assetModule) {
		this.dataModule = dataModule;
		this.assetModule = assetModule;
	}

	public void dispose() {
		dataModule = null;
		assetModule = null;
	}
	
	/**
	 * Clearing the flag makes every later playSound return early until setSoundOn sets it again.
	 */
	public void setSoundOff() {
		dataModule.user.sounds = false;
		pauseMusic();
	}
	
	public void setSoundOn(boolean playMusic) {
		dataModule.user.sounds = true;
		if(playMusic) playMusic();
	}
	
	public void playMusic() {
	}
	
	public void pauseMusic() {
	}

	public void playSound(String sound) {
		try {
			// The flag check sits inside the try, so a null dataModule or user is caught and
			// printed like a playback error.
			if(!dataModule.user.sounds) return;
			assetModule.getSound(sound).play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike playSound, stopping ignores the sounds flag, so a sound can still be stopped after
	 * sounds are turned off.
	 */
	public void stopSound(String sound) {
		try {
			assetModule.getSound(sound).stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playClick() {
		playSound("click.ogg");
	}
	
	public void playBonus() {
		playSound("bonus.ogg");
	}
	
	public void playGold() {
		playSound("gold.ogg");
	}
	
	public void playGolds() {
		playSound("golds.ogg");
	}
	
	public void playLaugh() {
		playSound("laugh.ogg");
	}

	public void playNotification() {
		playSound("notification.ogg");
	}

	/**
	 * True starts the applause, and false stops that same file.
	 */
	public void playApplause(boolean play) {
		if(play) {
			playSound("applause.ogg");
		} else {
			stopSound("applause.ogg");
		}
	}
	
	public void playPot() {
		playSound("pot.ogg");
	}
	
	public void playTilesFinish() {
		playSound("tiles_finish.ogg");
	}
	
	public void playFinishGame() {
		playSound("finish_game.ogg");
	}
	
	public void playDragging() {
		playSound("dragging.ogg");
	}
	
	/**
	 * nextInt(2) yields 0 or 1, so the file is eating_0.ogg or eating_1.ogg.
	 */
	public void playEating() { playSound("eating_" + random.nextInt(2) + ".ogg");}
	
	public void playDrinking() {
		playSound("drinking_" + random.nextInt(2) + ".ogg");
	}
	
	public void playGiftAccept() {
		playSound("gift_accept.ogg");
	}
	
	public void playTileDraw() {
		// nextInt(1) always returns 0, so the name is always tile_draw_0.ogg.
		playSound("tile_draw_" + random.nextInt(1) + ".ogg");
	}
	
	public void playTileMove() {
		// nextInt(3) yields 0 to 2, choosing among tile_move_0.ogg, tile_move_1.ogg and
		// tile_move_2.ogg.
		playSound("tile_move_" + random.nextInt(3) + ".ogg");
	}
	
	public void playTileDrawBot() {
		playSound("tile_draw_bot_" + random.nextInt(1) + ".ogg");
	}

	public void playTileMoveBot() {
		playSound("tile_move_bot_" + random.nextInt(1) + ".ogg");
	}
}
