/*
 * Holds the state of one game: table settings, bet and pot amounts, the seats with their racks,
 * the tile pool, and one list of moved tiles for each of four slots. The query methods scan the
 * seats list and read each seat's open type and open value. This gives whether a kind of opening
 * has happened yet and the lowest value the next serial or double opening must reach. When
 * doubling (katlamali) is on, that lowest value rises with every earlier opening. kazananSeat
 * compares seat totals to pick the single lowest, or reports a tie.
 */
package com.zalsabex.okey101.game.model;

import com.zalsabex.okey101.game.base.TilePool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameData {
    
    public static final int PENALTY_ISLER_TAS_ATMA = 101;
    public static final int EL_ACMAMA = 202;
    
    public static final int FACTOR_CIFT_ACMA_PENALTY = 2;
    public static final int FACTOR_ELDEN_BITME_PENALTY = 2;
    public static final int FACTOR_OKEY_FINISH = 2;
    
    /**
     * Static defaults; the constructor sets its own instance fields and does not read these.
     */
    public static int TOPLAM_EL_SAYISI = 3;
    
    public static boolean KATLAMALI = false;

	public TableData table;
	public TileTableData tileTableData;
	public boolean katlamali;
	public int toplamElSayisi;
	public long betCount;
	public long potCount;
	public boolean isPotBroken;
	public List<SeatData> seats;
	public TilePool tilePool;
	
	/**
	 * Keyed by 0 to 3, and each key gets an empty list in the constructor, so get(0..3) never
	 * returns null on a new instance.
	 */
	public Map<Integer, List<TileData>> movedTileDataMap;

	public GameData() {
		tileTableData = new TileTableData();
		katlamali = false;
		toplamElSayisi = 3;
		betCount = 0;
		potCount = 0;
		isPotBroken = false;
		seats = new ArrayList<SeatData>();
		movedTileDataMap = new HashMap<Integer, List<TileData>>();
		for (int i = 0; i < 4; i++) {
			movedTileDataMap.put(i, new ArrayList<TileData>());
		}
	}
	
	public void setKatlamali(boolean val) {
		katlamali = val;
	}
	
	public void setToplamElSayisi(int val) {
		toplamElSayisi = val;
	}
	
	public void setBetCount(long val) {
		betCount = val;
	}
	
	public void setPotCount(long val) {
		potCount = val;
	}
	
	public void setTilePool(TilePool tilePool) {
		this.tilePool = tilePool;
	}
	
	public void setSeats(List<SeatData> seats) {
		this.seats = seats;
	}
	
	public void incrementPotCount(long count) {
		potCount += count;
	}
	
	public SeatData getSeat(int index) {
		return seats.get(index);
	}
	
	public boolean diziTuruAcildiMi(SeatData.OpenType openType) {
		for (SeatData s : seats) {
			if (s.openType == openType) {
				return true;
			}
		}
		return false;
	}
	
	public boolean seriAcanOlduMu() {
		for (SeatData s : seats) {
			if (s.isSerialOpened()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * When ignoreIsler is true, the seat whose seatId is 0 is left out of the check; when false
	 * this acts like the no-argument version.
	 */
	public boolean seriAcanOlduMu(boolean ignoreIsler) {
		for (SeatData s : seats) {
			if (!(ignoreIsler && s.getSeatId() == 0)) {
				if (s.isSerialOpened()) {
					return true;
				}				
			}
		}
		return false;
	}
	
	public boolean ciftAcanOlduMu() {
		for (SeatData s : seats) {
			if (s.isDoubleOpened()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean ciftAcanOlduMu(boolean ignoreIsler) {
		for (SeatData s : seats) {
			if (!(ignoreIsler && s.getSeatId() == 0)) {
				if (s.isDoubleOpened()) {
					return true;
				}				
			}
		}
		return false;
	}
	
	/**
	 * Without doubling the threshold is always 101. With doubling it is one more than the highest
	 * serial open value so far, and never below 101. For example, seats that opened serial at 110
	 * and 125 give 126.
	 */
	public int seriAcmaAltLimitDegeri() {
		if (!katlamali) {
			return 101;
		}
		int limit = 100;
		for (SeatData s : seats) {
			if (s.isSerialOpened() && s.openValue > limit) {
				limit = s.openValue;
			}
		}
		return limit+1;
	}
	
	/**
	 * Same scheme as the serial limit, with a floor of 5: without doubling 5, and with doubling,
	 * double openings of 6 and 7 give 8.
	 */
	public int ciftAcmaAltLimitDegeri() {
		if (!katlamali) {
			return 5;
		}
		int limit = 4;
		for (SeatData s : seats) {
			if (s.isDoubleOpened() && s.openValue > limit) {
				limit = s.openValue;
			}
		}
		return limit+1;
	}
	
	/**
	 * Returns the list index, not seatId, of the seat with the lowest total. A tie for lowest
	 * returns -1. For example, totals 40, 12, 12 give -1. An empty seats list also returns -1.
	 */
	public int kazananSeat() {
		int min = Integer.MAX_VALUE;
		int seatId = -1;
		for (int i = 0; i < seats.size(); i++) {
			SeatData s = seats.get(i);
			if (s.total < min) {
				min = s.total;
				seatId = i;
			}
		}
		for (int i = 0; i < seats.size(); i++) {
			SeatData s = seats.get(i);
			if (i != seatId && s.total == min) {
				return -1;
			}
		}
		return seatId;
	}
}
