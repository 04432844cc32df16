/*
 * Runs a four-seat tile game for one user and three bots. newGame builds GameData with the user at
 * seat 0 and generated bots at seats 1 to 3, and continueGame re-arms the pot for another game.
 * startGame and nextEl deal fresh racks from a new TilePool, and puanHesaplama and the
 * updateDataOn* methods settle points, golds and XP. Turn order is held in starter and nextPlayer,
 * both cycling 0, 1, 2, 3, 0, and moveTile advances nextPlayer after each discard. Bots act
 * through botPlay, which schedules a draw/open/process step and then a discard on two libGDX
 * timers. Every change is reported to the optional OnEngineListener, and newGame must run first
 * because every other method reads gameData.
 */
package com.zalsabex.okey101.game.base;

import android.util.SparseArray;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.event.GameAnalyticsEvent;
import com.zalsabex.okey101.event.GameAnalyticsEvent.GAEventAction;
import com.zalsabex.okey101.event.GameAnalyticsEvent.GAEventType;
import com.zalsabex.okey101.game.model.BotData;
import com.zalsabex.okey101.game.model.GameData;
import com.zalsabex.okey101.game.model.PlayerData;
import com.zalsabex.okey101.game.model.PlayerData.PlayerType;
import com.zalsabex.okey101.game.model.RackData;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.okey101.game.model.SeatData.OpenType;
import com.zalsabex.okey101.game.model.TableData;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.okey101.game.model.TileData.TilePlace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameEngine implements Disposable {

	public static final String TAG = "GameEngine";

	/**
	 * A non-starting seat is dealt this many tiles and the starter one more (22), which is why
	 * botPlay skips drawing when a bot already holds 22.
	 */
	private static final int PLAYER_TILE_COUNT = 21;

	public GameData gameData;

	/**
	 * Seat that receives the extra tile; reset to 0 by newGame and continueGame and rotated by
	 * nextEl.
	 */
	public int starter;
	/**
	 * Seat whose turn it is; moveTile advances it and passes the new value to the listener.
	 */
	public int nextPlayer;
	public boolean chifteGit;
	public int endGameXp;
	/**
	 * Winning seat after updateDataOnWin, or -1 after newGame and updateDataOnDraws.
	 */
	public int winner;
	public int elSayisi;
	public int gameCount;
	public int playerPotBreak;
	/**
	 * Counts the user's discards made only after seat 0 has opened; cleared at every new deal.
	 */
	public int userMoveTileCount;
	/**
	 * Bot seat, chosen at each deal, that botDrawAction never lets take a discard and
	 * botOpenAction never lets open; -1 when the room level is 120 or more.
	 */
	public int malBotSeatId;

	/**
	 * Optional; every callback site checks for null, and dispose clears it so pending timer tasks
	 * stop notifying.
	 */
	OnEngineListener listener;

	public void setListener(OnEngineListener listener) {
		this.listener = listener;
	}

	public enum FinishType {
		SERIAL, DOUBLE, OKEY, NONE
	}

	/**
	 * The wrap from 3 to 0 assumes exactly four seats.
	 */
	private void nextStarter() {
		starter = starter == 3 ? 0 : starter + 1;
	}

	private void  turnNextPlayer() {
		nextPlayer = nextPlayer == 3 ? 0 : nextPlayer + 1;
	}

	/**
	 * Scores one el. The first pass recomputes each rackValue and zeroes total, because the second
	 * pass reads other seats' open state. Example for a non-finishing seat that opened serial with
	 * rackValue 30 and penalty 0: total becomes 30, and with isBothDouble it doubles to 60. The
	 * finisher's total is discarded and replaced by -101, or by -202 (and a further -202 if it
	 * opened doubles) when isBothDouble. Finally each total is appended to elPoints and total is
	 * rebuilt as the running sum.
	 */
	public void puanHesaplama(int finishedSeat, boolean isBothDouble) {
		SeatData seat0 = gameData.seats.get(0);
		for (int i = 0; i < gameData.seats.size(); i++) {
			SeatData seatData = gameData.seats.get(i);
			seatData.rackValue = RackManager.totalValueOfTilesInRack(seatData.rack);
			seatData.total = 0;
		}

		for (int i = 0; i < gameData.seats.size(); i++) {
			SeatData seatData = gameData.seats.get(i);
			// A seat that never opened takes the fixed EL_ACMAMA charge instead of its rack value;
			// an opened seat that is neither serial nor double adds nothing here.
			if(!seatData.isAnyOpen())
				seatData.addTotal(GameData.EL_ACMAMA);
			else{
				if(seatData.isSerialOpened()) {
					seatData.addTotal(seatData.rackValue);
				}else if(seatData.isDoubleOpened()) {
					seatData.addTotal(seatData.rackValue * GameData.FACTOR_CIFT_ACMA_PENALTY);
				}
			}

			seatData.addTotal(seatData.penalty);

			// The extra doubling uses seat0 captured before the loop, so it applies only when seat
			// 0 finished after opening doubles and this seat never opened.
			if(finishedSeat != i && isBothDouble) {
				seatData.addTotal(seatData.total);
				if(finishedSeat == 0 && seat0.isDoubleOpened() && !seatData.isAnyOpen()) {
					seatData.addTotal(seatData.total);
				}
			}

			// Zeroing here also throws away the penalty added above for the finisher.
			if(finishedSeat == i) {
				seatData.total = 0;

				if(isBothDouble)
				{
					seatData.addTotal(-202);
					if(seatData.isDoubleOpened() == true)
					{
						seatData.addTotal(-202);
					}
				}else {
					seatData.addTotal(-101);
				}
			}
		}

		// Totals must be fully computed before being stored, since the last step overwrites total
		// with the cumulative elPoints sum.
		for (SeatData seatData : gameData.seats) {
			seatData.addElPoint(seatData.total);
			seatData.total = 0;
			for (int e : seatData.elPoints) {
				seatData.total += e;
			}
		}
	}

	/**
	 * The winner's seat golds rise by the total bet; the user's stored balance changes only when
	 * seat 0 wins. XP starts at four per el of the game, e.g. 5 els give 20.
	 */
	public void updateDataOnWin(int winnerSeat) {
		SeatData seatData = gameData.getSeat(winnerSeat);
		seatData.playerData.golds += GameDynamics.totalBetCount(gameData.betCount);

		if (winnerSeat == 0) {
			long goldCount = GameDynamics.totalBetCount(gameData.betCount);
			MApp.data.user.incrementGolds(goldCount);
			// GA - Event
			MAct.getBus().postToMain(new GameAnalyticsEvent(
					GAEventType.Resource, GAEventAction.Source, "Gold", goldCount,
					"Gameplay", "Win"));
		}

		//XP
		endGameXp = gameData.toplamElSayisi * 4;

		// A user win earns +40 when seat 0 broke the pot, otherwise +12, with +12 or +4 more at a
		// training table; e.g. 5 els and no pot break give 20 + 12 = 32.
		if (winnerSeat == 0) {
			if (gameData.isPotBroken && playerPotBreak == 0)
			{
				endGameXp += 40;
				if (gameData.table.isTraining)
					endGameXp += 12;
			}
			else
			{
				endGameXp += 12;
				if (gameData.table.isTraining)
					endGameXp += 4;
			}
			MAct.getBus().postToMain(new GameAnalyticsEvent(
					GAEventType.Progress, GAEventAction.Complete, "Game",
					"Win"));
		}
		else
		{
			MAct.getBus().postToMain(new GameAnalyticsEvent(
					GAEventType.Progress, GAEventAction.Fail, "Game",
					"Lose"));
		}

		// XP is credited to the user whether or not seat 0 won, so a loss still earns the per-el
		// base.
		MApp.data.user.incrementExperience(endGameXp);

		winner = winnerSeat;
	}

	/**
	 * Refunds the single bet to every seat and to the user, then sets XP to the per-el base plus
	 * 6; at a training table that value is replaced by a flat 5, not added to.
	 */
	public void updateDataOnDraws() {
		MApp.data.user.incrementGolds(GameDynamics.betCount(gameData.betCount));
		for (SeatData seatData : gameData.seats) {
			seatData.getPlayerData().golds +=
					GameDynamics.betCount(gameData.betCount);
		}

		//XP
		endGameXp = gameData.toplamElSayisi * 4;
		endGameXp += 6;
		if (gameData.table.isTraining)
			endGameXp = 5;
		MApp.data.user.incrementExperience(endGameXp);

		winner = -1;

		// GA - Event
		MAct.getBus().postToMain(new GameAnalyticsEvent(
				GAEventType.Progress, GAEventAction.Fail, "Game",
				"Tie"));
		MAct.getBus().postToMain(new GameAnalyticsEvent(
				GAEventType.Resource, GAEventAction.Source, "Gold",
				gameData.betCount, "Gameplay", "Tie"));
	}

	/**
	 * Pays the pot at most once per game: a NONE finish leaves it unbroken, and once isPotBroken
	 * is set later finishes return early.
	 */
	public void updateDataOnElFinish(int finishingSeat,
									 GameEngine.FinishType finishType) {
		if (gameData.isPotBroken)
			return;

		if (finishType == FinishType.OKEY || finishType == FinishType.DOUBLE
				|| finishType == FinishType.SERIAL) {
			gameData.isPotBroken = true;
			SeatData seat = gameData.seats.get(finishingSeat);
			seat.playerData.golds += gameData.potCount;
			if (finishingSeat == 0)
			{
				MApp.data.user.incrementGolds(gameData.potCount);
				//GA - Event
				MAct.getBus().postToMain(new GameAnalyticsEvent(
						GAEventType.Resource, GAEventAction.Source, "Gold",
						gameData.potCount, "Gameplay", "Canak"));
			}
			// Zeroing the pot and recording the seat lets continueGame start a fresh pot and lets
			// updateDataOnWin give the pot-break XP bonus to seat 0.
			gameData.potCount = 0;
			playerPotBreak = finishingSeat;
		}
	}

	/**
	 * The XP threshold for the current level decides the level-up; on success seat 0's displayed
	 * level is synced to the user's new level.
	 */
	public boolean isUserLevelUp() {
		boolean isLevelUp = MApp.data.user.checkLevelUp(
				GameDynamics.totalXpToNextLevel(MApp.data.user.level));
		if (isLevelUp)
			gameData.seats.get(0).playerData.level = MApp.data.user.level;
		return isLevelUp;
	}

	/**
	 * Seat ids equal their list positions 0 to 3, which the index-based turn rotation relies on.
	 */
	public void newGame(TableData table) {
		gameData = new GameData();

		// Set constants
		gameData.toplamElSayisi = GameData.TOPLAM_EL_SAYISI;
		gameData.katlamali = GameData.KATLAMALI;

		gameData.table = table;
		gameData.betCount = table.betCount;
		gameData.potCount = GameDynamics.potCount(gameData.betCount);
		gameData.tilePool = TilePool.newPool();

		// A user who cannot cover the bet plays the table as training with zero bet and pot; this
		// writes into the TableData passed in.
		if (MApp.data.user.chips < gameData.betCount) {
			gameData.table.isTraining = true;
			gameData.betCount = 0;
			gameData.potCount = 0;
		}

		PlayerData player = new PlayerData();
		player.setPlayerType(PlayerType.USER);
		player.setName(MApp.data.user.name);
		player.setAvatarIndex(MApp.data.user.avatarIndex);
		player.setGolds(MApp.data.user.chips);
		player.setLevel(MApp.data.user.level);
		SeatData seat = new SeatData();
		seat.setSeatId(0);
		seat.setPlayerData(player);
		gameData.seats.add(seat);

		// Bot golds and levels are random values scaled by the room level.
		List<PlayerData> bots = BotManager.generateBots(3);
		for (int i = 0; i < bots.size(); i++) {
			PlayerData botData = bots.get(i);
			botData.setGolds(GameDynamics
					.randomBotGolds(gameData.table.room.level));
			botData.setLevel(GameDynamics
					.randomBotLevel(gameData.table.room.level));
			SeatData botSeat = new SeatData();
			botSeat.setSeatId(i + 1);
			botSeat.setPlayerData(botData);
			gameData.seats.add(botSeat);
		}

		gameCount = 0;
		starter = 0;
		nextPlayer = 0;
		chifteGit = false;
		endGameXp = 0;
		winner = -1;
		elSayisi = 1;
		userMoveTileCount = 0;

		if (listener != null)
			listener.onEngineNewGame(gameData);
	}

	/**
	 * An unbroken pot carries over and grows, e.g. two games without a break hold twice
	 * GameDynamics.potCount; a broken pot restarts at one unit.
	 */
	public void continueGame() {
		if (gameData.isPotBroken)
			gameData.potCount = GameDynamics.potCount(gameData.betCount);
		else
			gameData.potCount += GameDynamics.potCount(gameData.betCount);
		gameData.isPotBroken = false;
		gameData.tilePool = TilePool.newPool();

		// Rechecked each game, so a user whose chips fell below the bet switches to training
		// mid-session.
		if (MApp.data.user.chips < gameData.betCount) {
			gameData.table.isTraining = true;
			gameData.betCount = 0;
			gameData.potCount = 0;
		}

		gameCount++;
		starter = 0;
		nextPlayer = 0;
		chifteGit = false;
		endGameXp = 0;
		elSayisi = 1;
		userMoveTileCount = 0;

		if (listener != null)
			listener.onEngineNewGame(gameData);
	}

	/**
	 * Takes the bet from the user's balance and from every seat's displayed golds, then deals 22
	 * tiles to the starter and 21 to each other seat, 85 draws from the pool.
	 */
	public void startGame() {
		// A true result from decrementGolds triggers the extra zero-balance design event.
		if (MApp.data.user.decrementGolds(gameData.betCount)) {
			// GA - Event
			MAct.getBus().postToMain(new GameAnalyticsEvent(
					GAEventType.Design, "User:Balance:Zero"));
		}
		// GA - Event
		MAct.getBus().postToMain(new GameAnalyticsEvent(
				GAEventType.Resource, GAEventAction.Sink, "Gold",
				gameData.betCount, "Gameplay", "Bet"));

		SeatData seat = gameData.getSeat(starter);
		seat.playerData.golds -= gameData.betCount;
		seat.playerData.level = MApp.data.user.level;
		seat.rack.clear();
		for (int j = 0; j < PLAYER_TILE_COUNT + 1; j++)
			seat.rack.addTile(gameData.tilePool.drawTile(), j);
		RackManager.sortSerialAndUpdateRackData(seat.rack,
				gameData.tilePool.getIndicator());

		for (int i = 0; i < gameData.seats.size(); i++) {
			if (i != starter) {
				seat = gameData.getSeat(i);
				seat.playerData.golds -= gameData.betCount;
				seat.rack.clear();
				for (int j = 0; j < PLAYER_TILE_COUNT; j++)
					seat.rack.addTile(gameData.tilePool.drawTile(), j);
				RackManager.sortSerialAndUpdateRackData(seat.rack,
						gameData.tilePool.getIndicator());
			}
		}

		// Bots start each deal knowing exactly their own rack; botDrawAction adds later pool draws
		// to this list.
		for (SeatData seatData : gameData.seats) {
			if (seatData.playerData instanceof BotData) {
				BotData botData = (BotData) seatData.playerData;
				botData.privateTiles.clear();
				botData.privateTiles.addAll(Arrays.asList(seatData.rack.tiles));
			}
		}

		for (SeatData seatData : gameData.seats)
			seatData.resetAll();

		// MathUtils.random(1, 3) is inclusive, so any of the three bot seats can be picked.
		if (gameData.table.room.level < 120)
			malBotSeatId = MathUtils.random(1, 3);
		else
			malBotSeatId = -1;

		if (listener != null)
			listener.onEngineStartGame(gameData, starter);

		MAct.getBus().postToMain(new GameAnalyticsEvent(
				GAEventType.Progress, GAEventAction.Start, "Game"));
	}

	/**
	 * Same dealing as startGame without bet deduction; the starter rotates and takes the first
	 * turn, and seats are cleared with reset() instead of startGame's resetAll().
	 */
	public void nextEl() {
		gameData.tilePool = TilePool.newPool();

		nextStarter();

		nextPlayer = starter;
		chifteGit = false;
		elSayisi++;
		userMoveTileCount = 0;

		SeatData seat = gameData.getSeat(starter);
		seat.rack.clear();
		for (int j = 0; j < PLAYER_TILE_COUNT + 1; j++)
			seat.rack.addTile(gameData.tilePool.drawTile(), j);
		RackManager.sortSerialAndUpdateRackData(seat.rack,
				gameData.tilePool.getIndicator());

		for (int i = 0; i < gameData.seats.size(); i++) {
			if (i != starter) {
				seat = gameData.getSeat(i);
				seat.rack.clear();
				for (int j = 0; j < PLAYER_TILE_COUNT; j++)
					seat.rack.addTile(gameData.tilePool.drawTile(), j);
				RackManager.sortSerialAndUpdateRackData(seat.rack,
						gameData.tilePool.getIndicator());
			}
		}

		for (SeatData seatData : gameData.seats) {
			if (seatData.playerData instanceof BotData) {
				BotData botData = (BotData) seatData.playerData;
				botData.privateTiles.clear();
				for (TileData t : seatData.rack.tiles) {
					botData.privateTiles.add(t);
				}
			}
		}

		for (SeatData seatData : gameData.seats)
			seatData.reset();

		if (gameData.table.room.level < 120)
			malBotSeatId = MathUtils.random(1, 3);
		else
			malBotSeatId = -1;

		if (listener != null)
			listener.onEngineNextEl(gameData, starter);
	}

	/**
	 * Appends the discard to the seat's ground list, where the next seat's botDrawAction looks for
	 * it, then passes the turn.
	 */
	public void moveTile(TileData tile, int seatId) {
		tile.setPlace(TilePlace.GROUND);
		gameData.movedTileDataMap.get(seatId).add(tile);
		if (seatId == 0) {
			if (gameData.getSeat(0).isAnyOpen())
				userMoveTileCount++;
		}

		turnNextPlayer();

		if (listener != null)
			listener.onEngineMoveTile(tile, seatId, nextPlayer);
	}

	/**
	 * stop() nulls these timers, so botPlay recreates them before scheduling.
	 */
	Timer botDrawTimer = new Timer();
	Timer botMoveTimer = new Timer();

	public void botPlay(final int player) {
		if (botDrawTimer == null)
			botDrawTimer = new Timer();

		if (botMoveTimer == null)
			botMoveTimer = new Timer();

		// MathUtils.random with ints gives whole steps, so the draw waits 0.8 to 1.2 s and the
		// discard base delay is 0.7 to 1.1 s.
		float time0 = MathUtils.random(8, 12) * 0.1f;
		final float time1 = MathUtils.random(7, 11) * 0.1f;

		botDrawTimer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				float timeX = time1;
				// Draw
				if (gameData.seats.get(player).rack.tileCount() == 22) {
					timeX = 0.2f;
				} else {
					botDrawAction(player);
				}

				// Open
				BotOpenData open = botOpenAction(player);
				// Each laid per and each processed tile adds 0.6 s; e.g. time1 0.9 with two pers
				// and one processed tile delays the discard to 2.7 s.
				int pers = open.pers.size();
				if (pers > 0)
					timeX += pers * 0.6f;

				// Process
				List<TileData> islemTiles = botIslemeAction(player);
				pers = islemTiles.size();
				if (pers > 0)
					timeX += pers * 0.6f;

				if (listener != null)
					listener.onEngineBotOpenProcess(player, open, islemTiles);

				// The discard is scheduled from inside the draw task, so its delay counts from
				// when drawing finished.
				botMoveTimer.scheduleTask(new Timer.Task() {
					@Override
					public void run() {
						botMoveAction(player);
					}

				}, timeX);
			}

		}, time0);
	}

	/**
	 * Bots take the previous seat's top discard when it helps, otherwise draw from the pool. The
	 * list at player - 1 is valid for bot seats 1 to 3.
	 */
	public void botDrawAction(int player) {
		SeatData seat = gameData.getSeat(player);
		List<TileData> prevMoves = gameData.movedTileDataMap.get(player - 1);

		int tilePrevSize = prevMoves.size();

		if (tilePrevSize > 0 && player != malBotSeatId) {
			TileData tile = new TileData(
					prevMoves.get(tilePrevSize - 1));

			// An opened bot always takes a discard that can be processed on the table or is an
			// okey.
			if ((tile.isProcessable() || tile.isOkey) && seat.isAnyOpen()) {
				tile = prevMoves.remove(tilePrevSize - 1);
				seat.rack.addTile(tile);

				if (listener != null)
					listener.onEngineDrawTile(tile,
							TilePlace.GROUND, player);

				return;
			}

			// The candidate is tested on a copy of the rack, so the real rack changes only when
			// the discard is taken.
			RackData tempRack = new RackData(seat.rack);
			tempRack.addTile(tile);
			RackManager
					.sortSerialAndUpdateRackData(tempRack, gameData.tilePool
							.getIndicator());

			// Taking for serial is considered if the seat already opened serial, or if it has not
			// opened and the copy's serial pers reach seriAcmaAltLimitDegeri while the pool holds
			// fewer than 14 tiles.
			if (seat.isSerialOpened()
					|| (!seat.isAnyOpen()
							&& RackManager
									.totalValueOfSerialPersInRack(tempRack) >= gameData
									.seriAcmaAltLimitDegeri() && gameData.tilePool
									.size() < 14)) {

				if (RackManager.serialPersContainTileId(tempRack, tile.tileId)) {
					// The tile is taken only when it joins a serial per and the pers do not cover
					// the whole copy.
					if (tempRack.tileCount() != RackManager
							.tileSizeInAllSerialPers(tempRack)) {

						tile = prevMoves.remove(tilePrevSize - 1);
						seat.rack.addTile(tile);

						if (listener != null)
							listener.onEngineDrawTile(tile,
									TilePlace.GROUND, player);

						return;
					}
				}
			}

			RackManager
					.sortDoubleAndUpdateRackData(tempRack, gameData.tilePool
							.getIndicator());
			// Same test for doubles; a serial-opened seat qualifies once ciftAcanOlduMu() is true.
			if (seat.isDoubleOpened()
					|| (seat.isSerialOpened() && gameData
							.ciftAcanOlduMu())
					|| (!seat.isAnyOpen()
							&& RackManager
									.sizeOfDoublePersInRack(tempRack) >= gameData
									.ciftAcmaAltLimitDegeri() && gameData.tilePool
									.size() < 14)) {
				if (RackManager
						.doublePersContainTileId(tempRack, tile.tileId)) {
					if (tempRack.tileCount() != RackManager
							.tileSizeInAllDoublePers(tempRack)) {
						tile = prevMoves.remove(tilePrevSize - 1);
						seat.rack.addTile(tile);

						if (listener != null)
							listener.onEngineDrawTile(tile,
									TilePlace.GROUND, player);

						return;
					}
				}
			}
		}

		// Only a pool draw is added to privateTiles; a discard taken from the ground is not.
		TileData tile = gameData.tilePool.drawTile();
		seat.rack.addTile(tile);
		((BotData) seat.playerData).privateTiles.add(tile);

		if (listener != null)
			listener.onEngineDrawTile(tile, TilePlace.POOL, player);
	}

	/**
	 * Result of one opening attempt: its kind and the pers laid, keyed as RackManager returned
	 * them; pers is empty when nothing was laid.
	 */
	public class BotOpenData {
		public BotOpenType openType;
		public SparseArray<List<TileData>> pers;
	}

	public enum BotOpenType {
		SERIAL_FIRST_TIME, DOUBLE_FIRST_TIME, SERIAL_NORMAL, DOUBLE_NORMAL, NONE
	}

	/**
	 * Tries serial pers first and returns as soon as they are laid, so a bot never opens serial
	 * and double in the same turn.
	 */
	private BotOpenData botOpenAction(int player) {
		SeatData seat = gameData.getSeat(player);

		BotOpenData data = new BotOpenData();
		data.openType = BotOpenType.NONE;
		data.pers = new SparseArray<List<TileData>>();

		// The mal bot never opens.
		if (player == malBotSeatId)
			return data;

		RackManager.sortSerialAndUpdateRackData(seat.rack, gameData.tilePool
				.getIndicator());
		SparseArray<List<TileData>> serial = RackManager.getSerialPersInRack(seat.rack);
		// When every tile sits in a serial per, the smallest per is held back so the rack is not
		// emptied by opening.
		if (seat.rack.tileCount() == RackManager.tileSizeInAllSerialPers(seat.rack)) {
			RackManager.removeSmallestPerFromSerialPers(serial);
		}

		boolean openFlag = false;

		if (serial.size() > 0) {
			int value = RackManager.totalValueOfSerialPers(serial);
			// SERIAL_FIRST is promoted to SERIAL on the next opening; a first opening needs
			// seriAcmaAltLimitDegeri, no double opening and a pool under 14 tiles.
			if (seat.openType == OpenType.SERIAL_FIRST) {
				seat.openType = OpenType.SERIAL;
				data.openType = BotOpenType.SERIAL_NORMAL;
				openFlag = true;
			} else if (seat.openType == OpenType.SERIAL) {
				data.openType = BotOpenType.SERIAL_NORMAL;
				openFlag = true;
			} else if (!seat.isDoubleOpened()
					&& value >= gameData.seriAcmaAltLimitDegeri()
					&& gameData.tilePool.size() < 14) {
				seat.openType = OpenType.SERIAL_FIRST;
				seat.openValue = value;
				data.openType = BotOpenType.SERIAL_FIRST_TIME;
				openFlag = true;
			}

			// Each laid per leaves the rack and goes to the table as a sequential or repetitive
			// set.
			if (openFlag) {
				for (int i = 0; i < serial.size(); i++) {
					List<TileData> pers = serial.get(serial.keyAt(i));

					RackManager.removePerFromRack(seat.rack, pers);
					if (RackManager.isValidSequentialSet(pers))
						gameData.tileTableData.addNewSequentialList(pers);
					else if (RackManager.isValidRepetitiveSet(pers))
						gameData.tileTableData.addNewRepetitiveList(pers);
				}
				data.pers = serial;
				return data;
			}
		}
		RackManager.sortDoubleAndUpdateRackData(seat.rack, gameData.tilePool
				.getIndicator());
		SparseArray<List<TileData>> doublePers = RackManager.getDoublePersInRack(seat.rack);
		// If the rack is entirely pairs, the first pair is kept back, for the same reason as the
		// serial case.
		if (seat.rack.tileCount() == RackManager.tileSizeInAllDoublePers(seat.rack)) {
			if (doublePers.size() > 0)
				doublePers.removeAt(0);
		}

		if (doublePers.size() > 0) {
			// Doubles are measured by pair count, not tile value, against ciftAcmaAltLimitDegeri.
			int value = doublePers.size();
			if (seat.openType == OpenType.DOUBLE_FIRST) {
				seat.openType = OpenType.DOUBLE;
				data.openType = BotOpenType.DOUBLE_NORMAL;
				openFlag = true;
			} else if (seat.openType == OpenType.DOUBLE) {
				data.openType = BotOpenType.DOUBLE_NORMAL;
				openFlag = true;
			} else if (seat.isSerialOpened()) {
				if (gameData.ciftAcanOlduMu()) {
					data.openType = BotOpenType.DOUBLE_NORMAL;
					openFlag = true;
				}
			} else if (value >= gameData.ciftAcmaAltLimitDegeri()
					&& gameData.tilePool.size() < 14) {
				seat.openType = OpenType.DOUBLE_FIRST;
				seat.openValue = value;
				data.openType = BotOpenType.DOUBLE_FIRST_TIME;
				openFlag = true;
			}

			if (openFlag) {
				for (int i = 0; i < doublePers.size(); i++) {
					List<TileData> pers = doublePers.get(doublePers.keyAt(i));

					RackManager.removePerFromRack(seat.rack, pers);
					gameData.tileTableData.addNewDoubleList(pers);
				}
				data.pers = doublePers;
			}
		}

		return data;
	}

	/**
	 * Lays an opened bot's rack tiles onto existing table sets and returns them; an unopened seat
	 * gets an empty list.
	 */
	private List<TileData> botIslemeAction(int player) {
		SeatData seat = gameData.getSeat(player);

		List<TileData> list = new ArrayList<TileData>();

		if (!seat.isAnyOpen()) {
			return list;
		}

		List<TileData> tiles = TableManager.checkAllProcessAndUpdateRack(
				gameData.tileTableData, seat.rack);

		int processedCount = tiles.size();

		if (processedCount == 0)
			return tiles;

		// If processing would empty the rack, the last processed tile goes back so the bot still
		// has a tile to discard.
		if (processedCount > 0 && seat.rack.tileCount() == 0) {
			TileData tile = tiles.remove(processedCount - 1);
			seat.rack.addTile(tile);
		}

		for (TileData tile : tiles) {
			gameData.tileTableData.processTile(tile);
		}

		return tiles;
	}

	/**
	 * Returns false when the bot finishes: an empty rack ends with NONE, and a single tile is
	 * discarded as the finishing tile, giving OKEY if it is an okey. Otherwise it discards one
	 * tile through moveTile and returns true.
	 */
	public boolean botMoveAction(int player) {

		boolean finishFlag = false;
		FinishType finish = FinishType.NONE;

		SeatData seat = gameData.getSeat(player);
		BotData botData = (BotData) seat.playerData;

		if (seat.rack.tileCount() == 0) {
			finishFlag = true;
		} else if (seat.rack.tileCount() == 1) {

			TileData tile = seat.rack.getLastOneTile();
			if (tile != null) {
				seat.rack.removeTile(tile);
				botData.privateTiles.remove(tile);

				finish = tile.isOkey ? FinishType.OKEY : FinishType.NONE;

				if (listener != null)
					listener.onEngineBotMoveTileOnFinish(player, tile);
			}

			finishFlag = true;
		}

		if (finishFlag) {
			if (listener != null)
				listener.onEngineFinish(player, finish);
			return false;
		}

		TileData remTile = null;

		List<TileData> list = null;

		// Runs against the current table before the isProcessable checks below.
		TableManager.checkTilesForProcess(gameData.tileTableData,
				seat.rack.tiles);

		// Late in the el (opened and 10 or fewer pool tiles), the highest-valued tile that is
		// neither processable nor an okey goes first.
		if (seat.isAnyOpen() && gameData.tilePool.size() <= 10) {
			list = RackManager.sortRackDescendingOrder(seat.rack);
			for (TileData tile : list) {
				if (!tile.isProcessable() && !tile.isOkey) {
					remTile = tile;
					break;
				}
			}
		} else {
			// Earlier, a leftover outside the serial pers is preferred, then the lowest
			// non-processable, non-okey tile.
			RackManager.SortResult sortResult = RackManager.sortSerialAndUpdateRackData(
					seat.rack, gameData.tilePool.getIndicator());

			for (TileData tile : sortResult.remains) {
				if (!tile.isProcessable() && !tile.isOkey) {
					remTile = tile;
					break;
				}
			}

			if (remTile == null) {
				list = RackManager.sortRackAscendingOrder(seat.rack);
				for (TileData tile : list) {
					if (!tile.isProcessable() && !tile.isOkey) {
						remTile = tile;
						break;
					}
				}
			}
		}

		// If no tile qualifies, the lowest tile is discarded even if it is processable or an okey.
		if (remTile == null) {
			list = RackManager.sortRackAscendingOrder(seat.rack);
			remTile = list.get(0);
		}

		seat.rack.removeTile(remTile);
		botData.privateTiles.remove(remTile);
		moveTile(remTile, player);

		return true;
	}

	/**
	 * Drops pending bot tasks and nulls both timers; botPlay rebuilds them on its next call.
	 */
	public void stop() {
		if (botDrawTimer != null) {
			botDrawTimer.clear();
			botDrawTimer.stop();
			botDrawTimer = null;
		}

		if (botMoveTimer != null) {
			botMoveTimer.clear();
			botMoveTimer.stop();
			botMoveTimer = null;
		}
	}

	/**
	 * Unlike stop(), keeps the timer objects and detaches the listener, so later engine events go
	 * unreported.
	 */
	@Override
	public void dispose() {
		if (botDrawTimer != null) {
			botDrawTimer.clear();
			botDrawTimer.stop();
		}

		if (botMoveTimer != null) {
			botMoveTimer.clear();
			botMoveTimer.stop();
		}

		listener = null;
	}

	/**
	 * Calls go out synchronously from the engine methods, and bot calls from libGDX timer tasks.
	 */
	public interface OnEngineListener {
		void onEngineBotMoveTileOnFinish(int seatId, TileData moveTile);

		void onEngineNewGame(GameData gameData);

		void onEngineStartGame(GameData gameData, int starter);

		void onEngineNextEl(GameData gameData, int starter);

		void onEngineDrawTile(TileData tile, TilePlace place, int seatId);

		void onEngineBotOpenProcess(int seatId, BotOpenData openData,
				List<TileData> processData);

		void onEngineMoveTile(TileData tile, int seatId, int nextTurn);

		void onEngineFinish(int seatId, FinishType finishType);
	}

}
