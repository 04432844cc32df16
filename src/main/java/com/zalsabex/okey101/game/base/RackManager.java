package com.zalsabex.okey101.game.base;

import android.util.SparseArray;

import com.badlogic.gdx.math.MathUtils;
import com.zalsabex.okey101.game.model.RackData;
import com.zalsabex.okey101.game.model.TileData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RackManager
{
	/*
	 * Value windows used for sliding checks of sequential sets, in ascending and descending order
	 */
	private final static int[] SEQUENTIAL_SET_NORMAL = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
	private final static int[] SEQUENTIAL_SET_REVERSE = {13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
	
	/*
	 * A class just designed for holding result of sort actions
	 * Sets always store in a sparse array which storing them stably
	 * Remain tiles are stored in a List so that they can be sorted
	 */
	static public class SortResult
	{
		public SparseArray<List<TileData>> sets;
		public List<TileData> remains;
		public int minSetSize = 0;
		
		public SortResult()
		{
			sets = new SparseArray<List<TileData>>();
			remains = new ArrayList<TileData>();
		}
		
		public SortResult(int minSize)
		{
			this();
			this.minSetSize = minSize;
		}
		
		/*
		 * Return a desired min set size in the set also containing at least one okey in side
		 */
		public List<TileData> getFirstSetWithMinSize(int minSetSize)
		{
			/* First we find first set with a desired size */
			List<TileData> result = null;
			for(int i = 0; i < sets.size(); i++)
			{
				List<TileData> oneSet = sets.get(sets.keyAt(i));
				if(oneSet.size() >= minSetSize)
				{
					result = oneSet;
					break;
				}
			}
			
			/* Now we find first set contains at least one okey inside */
			for(int i = 0; i < sets.size(); i++)
			{
				List<TileData> oneSet = sets.get(sets.keyAt(i));
				// Only the first and last tiles are checked for an okey. A set with an okey there
				// replaces the plain size match, and the result is null when no set is big enough.
				if(oneSet.size() >= minSetSize && (oneSet.get(0).isOkey || oneSet.get(oneSet.size()-1).isOkey))
				{
					result = oneSet;
					break;
				}
			}
			
			return result;
		}
		
		/*
		 * Return a desired min set size in the set also containing at least one okey in side
		 */
		public List<TileData> getLastSetWithMinSize(int minSetSize)
		{
			/* First we find last set with a desired size */
			List<TileData> result = null;
			for(int i = sets.size() - 1; i >= 0; i--)
			{
				List<TileData> oneSet = sets.get(sets.keyAt(i));
				if(oneSet.size() >= minSetSize)
				{
					result = oneSet;
					break;
				}
			}
			
			/* Now we find last set contains at least one okey inside */
			for(int i = sets.size() - 1; i >= 0; i--)
			{
				List<TileData> oneSet = sets.get(sets.keyAt(i));
				if(oneSet.size() >= minSetSize && (oneSet.get(0).isOkey || oneSet.get(oneSet.size()-1).isOkey))
				{
					result = oneSet;
					break;
				}
			}
			
			return result;
		}
		
		/*
		 * Return a random tile inside remains. If it is empty, we select randomly from last sets
		 */
		public TileData getATileToMove()
		{
			final int remainsSize = remains.size();
			if(remainsSize > 0)
			{
				// MathUtils.random with two ints includes both bounds, so every remain can be
				// picked.
				final int randomIdx = MathUtils.random(0, remainsSize - 1);
				return remains.get(randomIdx);
			}
			
			List<TileData> oneSet = getLastSetWithMinSize(2);
			if(oneSet == null) return null;
			
			final int idx = MathUtils.random(0, 1);
			TileData tile = null;
			if(idx == 0) tile = oneSet.get(0);
			else tile = oneSet.get(oneSet.size()-1);
			
			// If the chosen end tile is an okey and the set has more than two tiles, the tile next
			// to it is returned instead. In a 2-tile set the okey itself can be returned.
			if(tile.isOkey == true && oneSet.size() > 2) tile = oneSet.get(idx == 0 ? 1 : oneSet.size()-2); // return the okey's neighbour
			return tile;
		}
		
		/*
		 * Return a tile inside remains, preferring the first one equal to a tile in the given list.
		 * If none matches, a random remain is returned. If remains is empty, we select randomly from last sets
		 */
		public TileData getATileToMove(List<TileData> preferredTiles)
		{
			final int remainsSize = remains.size();
			if(remainsSize > 0)
			{
				for(TileData rTile: remains)
				{
					for(TileData pTile: preferredTiles)
					{
						if(rTile.isEqual(pTile)) return rTile;
					}
				}	
				
				final int rIdx = MathUtils.random(0, remainsSize - 1);
				return remains.get(rIdx);
			}
			
			List<TileData> oneSet = getLastSetWithMinSize(2);
			if(oneSet == null) return null;
			
			final int idx = MathUtils.random(0, 1);
			TileData tile = null;
			if(idx == 0) tile = oneSet.get(0);
			else tile = oneSet.get(oneSet.size()-1);
			
			if(tile.isOkey == true && oneSet.size() > 2) tile = oneSet.get(idx == 0 ? 1 : oneSet.size()-2); // return the okey's neighbour
			return tile;
		}
		
		public boolean containsSetWithSize(int size)
		{
			for(int i = 0; i < sets.size(); i++)
			{
				List<TileData> oneSet = sets.get(sets.keyAt(i));
				if(oneSet.size() == size) return true;
			}
			return false;
		}
		
		public int numOfSetWithSize(int size)
		{
			int result = 0;
			for(int i = 0; i < sets.size(); i++)
			{
				List<TileData> oneSet = sets.get(sets.keyAt(i));
				if(oneSet.size() == size) result++;
			}
			
			return result;
		}
		
		public int numOfSetBiggerFrom(int size)
		{
			int result = 0;
			for(int i = 0; i < sets.size(); i++)
			{
				List<TileData> oneSet = sets.get(sets.keyAt(i));
				if(oneSet.size() > size) result++;
			}
			
			return result;
		}
		
		/*
		 * Sums the plain values of all tiles in the sets, so the okeys must already carry the values
		 * they stand for
		 */
		public int valueOfSetsWithKnownOkey()
		{
			int result = 0;
			for(int i = 0; i < sets.size(); i++)
			{
				List<TileData> oneSet = sets.get(sets.keyAt(i));
				for(TileData tile: oneSet) result += tile.value;
			}
			return result;
		}
		
		/*
		 * Set the okeys in the set list to their start position value
		 */
		public void setOkeysToInitialValues(TileData okey)
		{
			String colorToAssign = okey.color;
			int valueToAssign = okey.value;
			if(valueToAssign < TilePool.TILE_MAX_NUM) valueToAssign++;
			else valueToAssign = 1;
			
			for(int i = 0; i < sets.size(); i++)
			{
				List<TileData> oneSet = sets.get(sets.keyAt(i));
				for(TileData tile: oneSet)
				{
					if(tile == null) continue;
					if(tile.isOkey)
					{
						tile.color = colorToAssign;
						tile.value = valueToAssign;
					}
				}
			}
			
			for(TileData tile: remains)
			{
				if(tile == null) continue;
				if(tile.isOkey)
				{
					tile.color = colorToAssign;
					tile.value = valueToAssign;
				}
			}
		}
		
		public void destroy()
		{
			sets = null;
			remains = null;
		}
	}
	
	/*
	 * Base sorting for sequential (algorithmType 0) and repetitive (algorithmType 1) sets.
	 * 
	 * 'useSuggestedOkey' let us to know that Okey color and figures are already allocated, or we
	 * we should consider all the tiles.
	 */
	private static SortResult sortSeqRepBase(List<TileData> tiles, int minSetSize, final int algorithmType, final boolean useSuggestedOkey)
	{
		List<TileData> mutableList = new ArrayList<TileData>();
		List<TileData> unOrderedList = new ArrayList<TileData>();
		List<TileData> okeys = new ArrayList<TileData>();
		
		//Group them as okey and others, and keep all into mutable list
		for(TileData tile: tiles) 
		{
			if(tile == null) continue;
			// When useSuggestedOkey is false, okeys never join a run, so they always stay in
			// remains. When it is true, they are matched by the value and color assigned to them.
			if(tile.isOkey == true && !useSuggestedOkey) okeys.add(tile);
			else unOrderedList.add(tile);
			mutableList.add(tile);
		}
		
		/* make first sort for easy process */
		Collections.sort(unOrderedList, new Comparator<TileData> ()
			{
				public int compare(TileData t1, TileData t2)
				{
					if(t1.value > t2.value) return -1;
					else if(t1.value < t2.value) return 1;

					return 0;
				}
					
			});
		
		
		Collections.sort(unOrderedList, new Comparator<TileData> ()
			{
				// Collections.sort is stable, so sorting by color after the value sort leaves the
				// tiles grouped by color. Within a color they stay in descending value order. This
				// is the order the run detection below relies on.
				public int compare(TileData t1, TileData t2)
				{
					return t1.color.compareTo(t2.color);
				}	
			});
			
		/* detect same type tiles and extract the duplicates. They left for making different sets */
		List<TileData> sameTiles = new ArrayList<TileData>();
		// Identical tiles are adjacent only because of the two sorts above. Three copies in a row
		// give two entries here.
		for(int i = 0; i < unOrderedList.size()-1; i++)
		{
			if(unOrderedList.get(i).isEqual(unOrderedList.get(i+1)))
				sameTiles.add(unOrderedList.get(i));
		}
		// Only one copy of each adjacent identical pair is removed here, and it stays in
		// mutableList. It therefore ends up in remains, where the second pass of sortSeq or
		// sortRep can build a separate set from it.
		for(TileData dupTile: sameTiles) unOrderedList.remove(dupTile);
		
		/* For repetitive sets; we prefer to select it one by one to remove only one of them if it is suitable */
		if(algorithmType == 1)
		{
			// For repetitive sets the order is rebuilt the other way round. The tiles end up
			// grouped by descending value, with colors in ascending order within each value, so
			// equal values sit next to each other.
			Collections.sort(unOrderedList, new Comparator<TileData> ()
			{
				public int compare(TileData t1, TileData t2)
				{
					return t1.color.compareTo(t2.color);
				}	
			});
			
			Collections.sort(unOrderedList, new Comparator<TileData> ()
			{
				public int compare(TileData t1, TileData t2)
				{
					if(t1.value > t2.value) return -1;
					else if(t1.value < t2.value) return 1;

					return 0;
				}
					
			});
		}
		
		/* Seperate the unsequential sets in each set*/
		SparseArray<List<TileData>> uncontSets = new SparseArray<List<TileData>>();
		List<TileData> uncontSet = new ArrayList<TileData>();
		int uncontSetNo = 0;
		
		final int listSize = unOrderedList.size();
		// Builds runs of adjacent tiles. For type 0, a tile joins a run when the next tile has the
		// same color and a value one lower. For type 1, it joins when the next tile has the same
		// value. With fewer than two tiles the loop never runs, so no sets are made and everything
		// stays in remains.
		for(int i = 0; i < listSize - 1; i++)
		{
			TileData tile = unOrderedList.get(i);
			TileData nextTile = unOrderedList.get(i+1);

			/* Construct sequential set at here */
			if(algorithmType == 0 &&
					tile.color.equalsIgnoreCase(nextTile.color)
					&& tile.value == (nextTile.value+1))
				uncontSet.add(tile);
			else if(algorithmType == 1 && // repetitive check
					tile.value == nextTile.value)
				uncontSet.add(tile);
			else
			{
				uncontSet.add(tile);
				uncontSets.put(uncontSetNo, uncontSet); // add tile in to set
				uncontSetNo++;
				uncontSet = new ArrayList<TileData>();
				
			}
			
			/* if the iteration came to pre last tile set; construct set and end the iteration */
			if(i == (listSize-2))
			{
				// The last tile is never tile i in the loop. It is added to whichever run is open
				// when the loop reaches the second-to-last index.
				uncontSet.add(nextTile);
				uncontSets.put(uncontSetNo, uncontSet);
				uncontSetNo++;
			}
		}
		
		/*
		 * Determine a sequential set has desired minimum size or not
		 */
		SortResult result = new SortResult(minSetSize);
		
		/* Fill up the rack with desired tiles */
		int contSetNo = 0;
		for(int i = 0; i < uncontSets.size(); i++)
		{
			List<TileData> anUnSeqSet = uncontSets.get(uncontSets.keyAt(i));
			
			/* Check if the unsequential set has enough number to add the rack or not */
			if(anUnSeqSet.size() >= minSetSize)
			{
				/*for sequential set we must reverse the set first in order to keep normal positioning */
				if(algorithmType == 0) Collections.reverse(anUnSeqSet);
				// Sequential runs are collected in descending order, so they are reversed to
				// ascending before being stored. Runs shorter than minSetSize are dropped, and
				// their tiles stay in remains.
				result.sets.put(contSetNo, anUnSeqSet);
				contSetNo++;
				
				for(TileData oneUncontSetTile: anUnSeqSet)
					mutableList.remove(oneUncontSetTile); //remove one processed tile
			}
		}

		Collections.sort(mutableList, new Comparator<TileData> ()
			{
				public int compare(TileData t1, TileData t2)
				{
					// Remains are returned in ascending value order. The rack layout fills them in
					// from the right end.
					if(t1.value > t2.value) return 1;
					else if(t1.value < t2.value) return -1;

					return 0;
				}	
			});
			
		result.remains = mutableList;
		return result;
	}
	
	
	/*
	 * Call sortSeqRepBase sort with sequential set type.
	 * This function is going to search the whole rack 2 times
	 */
	private static SortResult sortSeq(List<TileData> tiles, int minSetSize, final boolean useSuggestedOkey)
	{
		SortResult result_first = sortSeqRepBase(tiles, minSetSize, 0, useSuggestedOkey);
		// This second pass works only on the first pass's remains, mainly the duplicates held back
		// above. Its sets are appended after the first pass's sets.
		SortResult result_second = sortSeqRepBase(result_first.remains, minSetSize, 0, useSuggestedOkey);
		
		int nextSetSize = result_first.sets.size();
		for(int i = 0; i < result_second.sets.size(); i++)
		{
			List<TileData> aSet = result_second.sets.get(result_second.sets.keyAt(i));
			// Set keys are always 0..n-1 with no gaps, because every put uses a running counter.
			// That is why size() can be used as the next free key.
			result_first.sets.put(nextSetSize+i, aSet); // put second result in to first
		}
		
		result_first.remains = result_second.remains;
		result_second.destroy();
		return result_first;
	}
	
	/*
	 * Call sortSeqRepBase sort with repetitive set type
	 */
	private static SortResult sortRep(List<TileData> tiles, int minSetSize, final boolean useSuggestedOkey)
	{
		SortResult result_fisrt = sortSeqRepBase(tiles, minSetSize, 1, useSuggestedOkey);
		SortResult result_second = sortSeqRepBase(result_fisrt.remains, minSetSize, 1, useSuggestedOkey);
		
		int nextSetSize = result_fisrt.sets.size();
		for(int i = 0; i < result_second.sets.size(); i++)
		{
			List<TileData> aSet = result_second.sets.get(result_second.sets.keyAt(i));
			result_fisrt.sets.put(nextSetSize+i, aSet);// put second result in to first
		}
		
		result_fisrt.remains = result_second.remains;
		result_second.destroy();
		return result_fisrt;
	}

	/*
	 * Sort tiles as sequential first, and using rest tiles on repetitive check. Or processing it vice versa.
	 * Returns one with higher point
	 */
	private static SortResult sortSeralBase(List<TileData> tiles, int minSetSize, final boolean useSuggestedOkey)
	{
		SortResult result1 = sortSeq(tiles, minSetSize, useSuggestedOkey);
		SortResult result2 = sortRep(result1.remains, minSetSize, useSuggestedOkey);
		
		int nextSetNo = result1.sets.size();
		for(int i = 0; i < result2.sets.size(); i++)
		{
			List<TileData> aSet = result2.sets.get(result2.sets.keyAt(i));
			result1.sets.put(nextSetNo+i, aSet); // put second result in to first
		}

		result1.remains = result2.remains;
		result2.destroy();
		
		// The same tiles are also tried repetitive-first. Whichever order gives the larger plain
		// set value wins, and on a tie the sequential-first result is kept.
		SortResult result3 = sortRep(tiles, minSetSize, useSuggestedOkey);
		SortResult result4 = sortSeq(result3.remains, minSetSize, useSuggestedOkey);
		
		nextSetNo = result3.sets.size();
		for(int i = 0; i < result4.sets.size(); i++)
		{
			List<TileData> aSet = result4.sets.get(result4.sets.keyAt(i));
			result3.sets.put(nextSetNo+i, aSet); // put second result in to first
		}

		result3.remains = result4.remains;
		result4.destroy();

		 // we will select one of the result, so we need to release the unused memory
		if(result1.valueOfSetsWithKnownOkey() >= result3.valueOfSetsWithKnownOkey())
		{
			result3.destroy();
			return result1;
		}
		else
		{
			result1.destroy();
			return result3;
		}
	}
	
	/*
	 * Decide at here to use or not for okey in the list, and then return it back as processed
	 */
	private static boolean useOkeyForList(List<TileData> tiles, List<TileData> okeys, final int minSetSize)
	{
		int maxValue = 0;
		TileData sTile = new TileData();
		List<TileData> fTiles = new ArrayList<TileData>();
		
		int selectedOkeyValue = 0;
		String selectedOkeyColor = null;

		for(int v = TilePool.TILE_MAX_NUM; v > 0; v--)
		{
			for(int c = 0; c < TilePool.TILE_COLORS.length; c++)
			{
				sTile.value = v;
				sTile.color = TilePool.TILE_COLORS[c];
				fTiles.addAll(tiles);
				fTiles.add(sTile);
				SortResult newResult = sortSeralBase(fTiles, minSetSize, true);
				int newValue = newResult.valueOfSetsWithKnownOkey();
				// Only a strict improvement is kept. On a tie the earlier try wins, meaning the
				// higher value and then the earlier color. An okey is used only if it lifts the
				// set value above 0.
				if(newValue > maxValue)
				{
					maxValue = newValue;
					selectedOkeyValue = sTile.value;
					selectedOkeyColor = sTile.color;
				}

				fTiles.clear();
				newResult.destroy();
			}
		}

		if(selectedOkeyColor != null)
		{
			// The okey takes the winning value and color and is added to the caller's list. If no
			// try scores above 0, okeys and tiles are left unchanged.
			TileData oTile = okeys.remove(0);
			oTile.value = selectedOkeyValue;
			oTile.color = selectedOkeyColor;
			tiles.add(oTile); // add it into given list
			return true;
		}
		
		return false;
	}
	
	/*
	 * Use okey tiles in serial pers in each set
	 */
	private static boolean useOkeyForSerialSets(SparseArray<List<TileData>> sets, List<TileData> okeys)
	{
		for(int i = 0; i < sets.size(); i++)
		{
			List<TileData> aSet = sets.get(sets.keyAt(i));
			if(!okeys.isEmpty())
			{
				aSet.add(okeys.get(0));
				// The okey is first tried at the end of the set. If that is invalid, it moves to
				// the front. If neither is valid, the set is restored to what it was.
				if(isValidSequentialSet(aSet) || isValidRepetitiveSet(aSet)) okeys.remove(0);
				else
				{
					aSet.remove(aSet.size()-1);
					aSet.add(0, okeys.get(0));
					if(isValidRepetitiveSet(aSet) || isValidSequentialSet(aSet)) okeys.remove(0);
					else aSet.remove(0);
				}
			}
		}

		return okeys.isEmpty() ? true: false;
	}
	
	/*
	 * Sort tiles based on Sequential and Repetitive sets. Use the Okey if it is necessary.
	 * Detach Okey from the tiles and send them as okey list. Any not used okey is mixed with
	 * remains tiles.
	 * Returns a SortResult instance.
	 */
	public static SortResult sortSerial(List<TileData> tiles, int minSetSize)
	{
		// The first pass ignores okeys, and any okeys are collected from its remains. At most two
		// okeys are then given values by useOkeyForList, and the second only if the first one
		// helped.
		SortResult result = sortSeralBase(tiles, minSetSize, false);
		
		/* extract okeys and rest of tiles */
		List<TileData> mutableList = new ArrayList<TileData>();
		List<TileData> okeys = new ArrayList<TileData>();
		for(TileData tile: result.remains)
		{
			if(tile == null) continue;
			if(tile.isOkey == true) okeys.add(tile);
			else mutableList.add(tile);
		}
		
		/* If there is no okey then we should return the result */
		if(okeys.isEmpty()) return result;
		
		/* First we make sot Okeyfy; calculate what is the best Okey usage for the tiles */
		if(useOkeyForList(mutableList, okeys, minSetSize))
		{
			if(!okeys.isEmpty()) useOkeyForList(mutableList, okeys, minSetSize);
		}
		
		// The remains are sorted again, this time with the assigned okeys matched by their
		// assigned value and color.
		SortResult restResult = sortSeralBase(mutableList, minSetSize, true);
		
		int nextSetSize = result.sets.size();
		for(int i = 0; i < restResult.sets.size(); i++)
		{
			List<TileData> aSet = restResult.sets.get(restResult.sets.keyAt(i));
			result.sets.put(nextSetSize+i, aSet); // put second result in to first
		}
		
		result.remains = restResult.remains;
		restResult.destroy();
		
		if(okeys.isEmpty()) return result;
		
		/* some okeys not used; let's check all serial ones to be able to use them properly */
		boolean areOkeysUsed = useOkeyForSerialSets(result.sets, okeys);
		if(areOkeysUsed) return result;
		
		/* Some okeys still unused, we will put them into remains section */
		
		for(TileData unsedUnsedOkey: okeys) result.remains.add(unsedUnsedOkey);

		return result;
	}

	public static SortResult sortDouble(List<TileData> tiles)
	{
		List<TileData> mutableList = new ArrayList<TileData>();
		List<TileData> unOrderedList = new ArrayList<TileData>();
		List<TileData> okeys = new ArrayList<TileData>();
		
		//Group them as okey and others, and keep all into mutable list
		for(TileData tile: tiles) 
		{
			if(tile == null) continue;
			if(tile.isOkey == true) okeys.add(tile);
			else unOrderedList.add(tile);
			mutableList.add(tile);
		}
		
		/* make first sort for easy process */
		Collections.sort(unOrderedList, new Comparator<TileData> ()
		{
			public int compare(TileData t1, TileData t2)
			{
				if(t1.value > t2.value) return -1;
				else if(t1.value < t2.value) return 1;
	
				return 0;
			}
				
		});
	
	
		Collections.sort(unOrderedList, new Comparator<TileData> ()
		{
			public int compare(TileData t1, TileData t2)
			{
				return t1.color.compareTo(t2.color);
			}	
		});
		
		/* Seperate the unsequential sets in each set*/
		SparseArray<List<TileData>> uncontSets = new SparseArray<List<TileData>>();
		List<TileData> uncontSet = new ArrayList<TileData>();
		int uncontSetNo = 0;
		
		final int listSize = unOrderedList.size();
		for(int i = 0; i < (listSize - 1); )
		{
			TileData tile = unOrderedList.get(i);
			TileData nextTile = unOrderedList.get(i+1);

			if(tile.isEqual(nextTile))
			{
				uncontSet.add(tile);
				uncontSet.add(nextTile);
				
				uncontSets.put(uncontSetNo, uncontSet); // add tile in to set
				uncontSetNo++;
				// A matched pair moves past both of its tiles. Only groups of exactly 2 become
				// sets below.
				i = i + 2;
				uncontSet = new ArrayList<TileData>();
			}
			else
			{
				uncontSet.add(tile);
				uncontSets.put(uncontSetNo, uncontSet); // add tile in to set
				uncontSetNo++;
				i = i + 1;
				uncontSet = new ArrayList<TileData>();
			}
			
			/* if the iteration came to the last tile; construct set and end the iteration */
			if(i == (listSize-1))
			{
				uncontSet.add(nextTile);
				uncontSets.put(uncontSetNo, uncontSet);
				uncontSetNo++;
			}
		}
		
		SortResult result = new SortResult(2); // it is only for double so minSetSize is always 2
		
		/* Fill up the rack with desired tiles */
		int contSetNo = 0;
		for(int i = 0; i < uncontSets.size(); i++)
		{
			List<TileData> anUnSeqSet = uncontSets.get(uncontSets.keyAt(i));
			
			/* Check if the unsequential set has enough number to add the rack or not */
			if(anUnSeqSet.size() == 2)
			{
				result.sets.put(contSetNo, anUnSeqSet);
				contSetNo++;
				
				for(TileData oneUncontSetTile: anUnSeqSet)
					mutableList.remove(oneUncontSetTile); //remove one processed tile
			}
		}
		
		Collections.sort(mutableList, new Comparator<TileData> ()
		{
			public int compare(TileData t1, TileData t2)
			{
				if(t1.value > t2.value) return -1;
				else if(t1.value < t2.value) return 1;

				return 0;
			}	
		});
		
		/* pair the remaining non-okey tiles with okeys while okeys are available */
		for(TileData unorderedTile: mutableList)
		{
			// mutableList is in descending value order here, so okeys are paired with the highest
			// unpaired tiles first.
			if(!unorderedTile.isOkey && okeys.size() > 0)
			{
				List<TileData> pair = new ArrayList<TileData>();
				pair.add(unorderedTile);
				pair.add(okeys.remove(0));
				result.sets.put(contSetNo, pair);
				contSetNo++;
			}
		}
		
		/* extract sets from mutable list as they are all in sets */
		for(int i = 0; i < result.sets.size(); i++)
		{
			List<TileData> oneSet = result.sets.get(result.sets.keyAt(i));
			for(TileData tile: oneSet) mutableList.remove(tile); // it is ok not to check empties for !isEmpty
		}
		
		/* the remaining tiles are non-set; reverse them into ascending value order */
		Collections.reverse(mutableList);
		// After the reverse, the remains are in ascending value order for the right-side
		// placement.
		result.remains = mutableList;
		
		return result;
	}
	
	/*
	 * Returns all the tiles except empty slot in an ascending order
	 * 
	 * @return	list of sorted tiles 
	 */
	public static List<TileData> sortRackAscendingOrder(RackData rack)
	{
		List<TileData> tiles = new ArrayList<TileData>();
		
		for(TileData tile: rack.tiles)
		{
			if(tile != null) tiles.add(tile);
		}
		
		Collections.sort(tiles, new Comparator<TileData> ()
		{
			public int compare(TileData t1, TileData t2)
			{
				if(t1.value > t2.value) return 1;
				else if(t1.value < t2.value) return -1;

				return 0;
			}	
		});
		
		return tiles;
	}
	
	/*
	 * Returns all the tiles except empty slots in a descending order
	 * 
	 * @return	list of sorted tiles
	 */
	public static List<TileData> sortRackDescendingOrder(RackData rack)
	{
		List<TileData> tiles = new ArrayList<TileData>();
		
		for(TileData tile: rack.tiles)
		{
			if(tile != null) tiles.add(tile);
		}
		
		Collections.sort(tiles, new Comparator<TileData> ()
		{
			public int compare(TileData t1, TileData t2)
			{
				if(t1.value > t2.value) return -1;
				else if(t1.value < t2.value) return 1;

				return 0;
			}	
		});
		
		return tiles;
	}

	public static SortResult sortSerialAndUpdateRackData(RackData rack, TileData suggestedOkey)
	{
		SortResult sortResult = sortSerial(Arrays.asList(rack.tiles), 3);
		// This reset must come after sorting, because valueOfSetsWithKnownOkey needs the assigned
		// okey values. Okeys are still recognised as wildcards through isOkey afterwards.
		sortResult.setOkeysToInitialValues(suggestedOkey);
		
		/*
		 * Some serials might contain much bigger size set due to okey which may cause a bigger
		 * set into rack. Here we split every set bigger than 9 tiles after its fifth tile
		 * to prevent the troubles within rack.
		 */
		final int biggerSetNumber = sortResult.numOfSetBiggerFrom(9);
		// Each pass splits one set longer than 9 tiles. The first 5 tiles stay in place and the
		// rest become a new set appended at the end. For example, 11 tiles become 5 and 6.
		for(int i = 0; i < biggerSetNumber; i++)
		{
			List<TileData> remainsOfOneSet = new ArrayList<TileData>();
			for(int j = 0; j < sortResult.sets.size(); j++)
			{
				List<TileData> aSet = sortResult.sets.get(sortResult.sets.keyAt(j));
				if(aSet.size() <= 9) continue;
				
				for(int k = 5; k < aSet.size(); k++)
					remainsOfOneSet.add(aSet.get(k)); // retrieve remains from a set
				for(TileData smallerTile: remainsOfOneSet) aSet.remove(smallerTile);
				break;
			}
			
			if(!remainsOfOneSet.isEmpty()) sortResult.sets.put(sortResult.sets.size(), remainsOfOneSet);
		}
		
		rack.clear();
		int posOfRack = 0;
		final int halfOfRackIndex = RackData.TILE_COUNT/2;
		
		/* add sets into rack, moving a set to the second half if it does not fit in the first one */
		for(int i = 0;  i < sortResult.sets.size(); i++)
		{
			List<TileData> sparseSet = sortResult.sets.get(sortResult.sets.keyAt(i));
			// A set that would cross the middle of the rack starts at the middle instead. With the
			// middle at h, a 4-tile set due at h-2 would start at h.
			if(posOfRack < halfOfRackIndex && (sparseSet.size() + posOfRack) > halfOfRackIndex)
				posOfRack = halfOfRackIndex;
			
			for(int j = 0; j < sparseSet.size(); j++)
			{
				rack.addTile(sparseSet.get(j), posOfRack);
				posOfRack++;
			}
			
			// One empty slot is left after each set so that getSerialPersInRack sees a break. No
			// slot is skipped when a set ends exactly at the middle, which is itself a break
			// point.
			if(posOfRack != halfOfRackIndex) posOfRack++;
		}
			
		/* add remaining tiles into opposite site of the rack */
		posOfRack = RackData.TILE_COUNT - 1;
		// Remains are placed from the right end backwards, so the last remain sits in the last
		// slot.
		for(int j = sortResult.remains.size() - 1; j >= 0; j--)
		{
			rack.addTile(sortResult.remains.get(j), posOfRack);
			posOfRack--;
		}
		return sortResult;
	}
	
	public static SortResult sortDoubleAndUpdateRackData(RackData rack, TileData suggestedOkey)
	{
		SortResult sortResult = sortDouble(Arrays.asList(rack.tiles));
		sortResult.setOkeysToInitialValues(suggestedOkey);
		
		rack.clear();
		int posOfRack = 0;
		final int halfOfRackIndex = RackData.TILE_COUNT/2;
		
		for(int i = 0;  i < sortResult.sets.size(); i++)
		{
			List<TileData> sparseSet = sortResult.sets.get(sortResult.sets.keyAt(i));
			// Here pairs are packed with no gap between them. getDoublePersInRack splits every two
			// tiles anyway.
			if(posOfRack < halfOfRackIndex && sparseSet.size() > (halfOfRackIndex - posOfRack))
				posOfRack = halfOfRackIndex;
			
			for(int j = 0; j < sparseSet.size(); j++)
			{
				rack.addTile(sparseSet.get(j), posOfRack);
				posOfRack++;
			}
		}
			
		//add remaining tiles into rack
		posOfRack = RackData.TILE_COUNT - 1;
		for(int j = sortResult.remains.size() - 1; j >= 0; j--)
		{
			rack.addTile(sortResult.remains.get(j), posOfRack);
			posOfRack--;
		}
		
		return sortResult;
	}
	
	/*
	 * First we look at the rack without replacing the color of okey
	 * 
	 * @param rack	The rack instance which we are going to check
	 * @return		A list of valid Sequential or Repetitive sets.
	 * 				All tiles are in order
	 */
	public static SparseArray<List<TileData>> getSerialPersInRack(RackData rack)
	{
		SparseArray<List<TileData>> sets = new SparseArray<List<TileData>>();
		// This is the last index of the first half. A set is closed there, so no set ever spans
		// both halves, matching the layout written by the sort-and-update methods.
		final int halfRackIndex = (RackData.TILE_COUNT/2) - 1;
		final int lastRackIndex = RackData.TILE_COUNT - 1;
		
		List<TileData> currentSet = new ArrayList<TileData>();
		int setNumber = 0;
		for(int i = 0; i < RackData.TILE_COUNT; i++)
		{
			TileData tile = rack.tiles[i];
			if(tile != null) currentSet.add(tile);
			
			// Set breaker conditions
			if(tile == null || i == halfRackIndex ||i  == lastRackIndex)
			{
				if(isValidSequentialSet(currentSet) || isValidRepetitiveSet(currentSet))
				{
					sets.put(setNumber, currentSet);
					setNumber++;
					// A fresh list is needed because the stored set keeps a reference to
					// currentSet. Clearing the stored list would empty the set. The clear below
					// then acts on the new, empty list.
					currentSet = new ArrayList<TileData>();
				}

				currentSet.clear();
			}
		}
		
		return sets;
	}
	
	/*
	 * First we look at the rack without replacing the color of okey
	 * 
	 * @param rack	The rack instance which we are going to check
	 * @return		A list of valid Double sets.
	 * 				All tiles are in order
	 */
	public static SparseArray<List<TileData>> getDoublePersInRack(RackData rack)
	{
		SparseArray<List<TileData>> sets = new SparseArray<List<TileData>>();
		final int halfRackIndex = (RackData.TILE_COUNT/2) - 1;
		final int lastRackIndex = RackData.TILE_COUNT - 1;
		
		List<TileData> currentSet = new ArrayList<TileData>();
		int setNumber = 0;
		for(int i = 0; i < RackData.TILE_COUNT; i++)
		{
			TileData tile = rack.tiles[i];
			// A pair is tested as soon as two tiles are collected. If the pair is invalid, both
			// tiles are dropped and pairing starts again with the following tile.
			if(tile != null) currentSet.add(tile);

			// Set breaker conditions
			if(tile == null || currentSet.size() == 2 || (i  == halfRackIndex) || (i  == lastRackIndex))
			{
				if(isValidDoubleSet(currentSet))
				{
					sets.put(setNumber, currentSet);
					setNumber++;
					currentSet = new ArrayList<TileData>();
				}
				currentSet.clear();
			}
		}

		return sets;
	}

	/*
	 * Remove all the tile in a pers from the rack
	 */
	public static void removePerFromRack(RackData rack, List<TileData> per)
	{
		// Assumes the per is non-empty and its tiles sit in consecutive slots starting at the
		// first tile's rackIndex.
		for(int i = per.get(0).rackIndex; i < per.get(0).rackIndex + per.size(); i++)
			rack.removeTile(i);
	}
	
	/*
	 * Find a one who has least value from the serial pers
	 */
	public static void removeSmallestPerFromSerialPers(SparseArray<List<TileData>> sets)
	{
		// Sets that are neither sequential nor repetitive score Integer.MAX_VALUE, so they are
		// only removed when nothing else is lower. On a tie, the earliest set is removed.
		int indexOfMin = 0, value = Integer.MAX_VALUE;
		for(int i = 0; i < sets.size(); i++)
		{
			List<TileData> aSet = sets.get(sets.keyAt(i));
			int setValue = Integer.MAX_VALUE;
			if(isValidSequentialSet(aSet)) setValue = valueOfValidSeqSet(aSet);
			else if(isValidRepetitiveSet(aSet)) setValue = valueOfValidRepSet(aSet);
			
			if(setValue < value)
			{
				indexOfMin = i;
				value = setValue;
			}
		}
		
		sets.removeAt(indexOfMin);
	}

	/*
	 * Check the given list is sequential set or not.
	 * 
	 * All non-okey tiles must have the same color and the values must follow each other
	 * in ascending or descending order, with okeys filling any position.
	 * Sequential Sets do not wrap from 13 to 1.
	 * 
	 * @param tiles		List of tiles
	 * @return			If all tiles making a valid Sequential Set or no
	 */
	public static boolean isValidSequentialSet(List<TileData> tiles)
	{
		final int listSize = tiles.size();
		if(listSize < 3 || listSize > 13) return false;
		
		/*
		 * Construct a new Tile List skipping okeys in it.
		 * We use this for understanding 'Same Color' test of Sequential Sets. Skipping okeys make solving easy at here.
		 * Okays in rest section has to be in between possible sequential number positions in order to be valid.
		 */
		List<TileData> colorCheckList = new ArrayList<TileData>();
		for(TileData tile: tiles)
		{
			if(tile == null) return false;
			if(tile.isOkey == false) colorCheckList.add(tile);
		}
		
		/* All sequential sets must have same colored tiles inside it */
		TileData colorTile = colorCheckList.get(0);
		for(int j = 1; j < colorCheckList.size(); j++)
		{
			TileData aTile = colorCheckList.get(j);
			if(!colorTile.color.equalsIgnoreCase(aTile.color)) return false;
		}

		/* 
		 * Check by moving testing set through SEQUENTIAL values.
		 * Maximum possible slides are calculable due to list size
		 */
		final int maxPossibleSlides = SEQUENTIAL_SET_NORMAL.length - listSize;
		// Slides a window of listSize values over 1..13. For 4 tiles, the ascending windows are
		// 1-4 up to 10-13, and the descending windows are 13-10 down to 4-1. Every tile must match
		// its window position or be an okey, so values never wrap from 13 to 1.
		for(int i = 0; i <= maxPossibleSlides; i++ )
		{
			// Make sequential set test in positive increment order: 1234 etc.
			int valueCount = i; // offset
			int prowedCount = 0; // how many items prowed
			for(int j = 0; j < tiles.size(); j++)
			{
				TileData tTile = tiles.get(j); // testing tile
				int eValue = SEQUENTIAL_SET_NORMAL[valueCount];// expected value
				if(tTile.isOkey || tTile.value == eValue)
				{
					prowedCount++;
				}
				valueCount++;
			}
			
			if(prowedCount == listSize) return true;
			
			// Make sequential set test in negative increment order: 4321 etc.
			valueCount = i;// offset
			prowedCount = 0; // how many items prowed
			for(int j = 0; j < tiles.size(); j++)
			{
				TileData tTile = tiles.get(j);
				int eValue = SEQUENTIAL_SET_REVERSE[valueCount];// expected value
				if(tTile.isOkey || tTile.value == eValue)
				{
					prowedCount++;
				}
				valueCount++; // this will be moved in one position
			}
			
			if(prowedCount == listSize) return true;
		}
		
		return false;
	}
	
	/*
	 * Check the given list is repetitive set or not
	 * 
	 * Example Repetitive Sets: (Ok-7-7), (C7-D7-Ok)
	 * Invalid Sets: (8-10-11-12), (2-2-5)
	 * Repetitive Checking does not accept any duplication of Tile
	 * 
	 * @param tiles		A list of tiles
	 * @return			If all tiles making a valid Repetitive Set or no
	 */
	public static boolean isValidRepetitiveSet(List<TileData> tiles)
	{
		if(tiles.size() < 3 || tiles.size() > 4) return false;// too small or big to be for Repetitive Sets
		
		/*
		 * Construct a new Tile List skipping okeys in it.
		 * We use this for understanding 'Repetitive' test of Repetitive Sets. Skipping okeys make solving easy at here.
		 */
		List<TileData> sameValueCheckList = new ArrayList<TileData>();
		for(TileData tile: tiles)
		{
			if(tile == null) return false;
			if(tile.isOkey == false) sameValueCheckList.add(tile);
		}
		// Sorting by color puts repeated colors next to each other, so checking neighbours is
		// enough to find them. Okeys are left out, so any size 3 or 4 mix of okeys and one value
		// in distinct colors passes.
		Collections.sort(sameValueCheckList, new Comparator<TileData> ()
			{
				public int compare(TileData t1, TileData t2)
				{
					return t1.color.compareTo(t2.color);
				}	
			});
		
		for(int i = 0; i < (sameValueCheckList.size() - 1); i++)
		{
			TileData item1 = sameValueCheckList.get(i);
			TileData item2 = sameValueCheckList.get(i+1);
			if(item1.color.equalsIgnoreCase(item2.color)) return false; //invalid Repetitive Set if it has any same coloring
			if(item1.value != item2.value) return false; //invalid rep set if two value are different
		}
		return true;
	}
	
	/*
	 * Check the given list is suitable for a Double set or no
	 * 
	 * Example accepted Double sets: (C6-C6), (C6-Okey)
	 * Unacceptable ones: (C6-C7), (Okey)
	 * 
	 * @param tiles		A list of tiles
	 * @return			If the list of tiles making a valid Double Set or no
	 */
	public static boolean isValidDoubleSet(List<TileData> tiles)
	{
		for(TileData tile: tiles)
			if(tile == null) return false;
			
		if(tiles.size() != 2) return false;

		if(tiles.get(0).isOkey == true || tiles.get(1).isOkey == true) return true; // okey is applicable for double
		
		if(tiles.get(0).isEqual(tiles.get(1))) return true;
			
		return false;
	}
	
	/*
	 * Check the serial pers of the rack for finding a specific tile
	 * It we can't find the tile in a pers, that mean either the pers is already empty or all its value
	 * has already been given to another pers
	 */
	public static boolean serialPersContainTileId(RackData rack, int tileId)
	{
		if(tileId < 0) return false;
		TileData searchedTile = null;
		for(TileData tile: rack.getTiles())
		{
			if(tile == null) continue;
			if(tile.tileId == tileId)
			{
				searchedTile = tile;
				break;
			}
		}
		
		if(searchedTile == null) return false;
		
		SparseArray<List<TileData>> pers = RackManager.getSerialPersInRack(rack);
		for(int i = 0; i < pers.size(); i++)
		{
			List<TileData> oneSerPer = pers.get(pers.keyAt(i));
			for(TileData tile: oneSerPer)
			{
				if(tile == null) continue;
				// A tile also counts if an identical copy of it, with a different id, is in a per.
				if(tile.tileId == tileId || tile.isEqual(searchedTile)) return true;
			}
		}
		
		return false;
	}
	
	/*
	 * Check the double pers of the rack for finding a specific tile
	 * It we can't find the tile in a pers, that mean either the pers is already empty or all its value
	 * has already been given to another pers
	 */
	public static boolean doublePersContainTileId(RackData rack, int tileId)
	{
		if(tileId < 0) return false;
		TileData searchedTile = null;
		for(TileData tile: rack.getTiles())
		{
			if(tile == null) continue;
			if(tile.tileId == tileId)
			{
				searchedTile = tile;
				break;
			}
		}
		
		SparseArray<List<TileData>> pers = RackManager.getDoublePersInRack(rack);
		for(int i = 0; i < pers.size(); i++)
		{
			List<TileData> oneDblPer = pers.get(pers.keyAt(i));
			for(TileData tile: oneDblPer)
			{
				if(tile == null) continue;
				if(tile.tileId == tileId || tile.isEqual(searchedTile)) return true;
			}
		}
		
		return false;
	}

	/*
	 * Success if the tile fit in to the Set
	 */
	private static boolean addTileToSet(List<TileData> set, TileData tile)
	{
		// The tile is tried at the front first, then at the end. If neither is valid, the set is
		// left unchanged.
		set.add(0, tile);
		if(!isValidRepetitiveSet(set) && !isValidSequentialSet(set))
		{
			set.remove(0);
			set.add(tile);
			if(!isValidRepetitiveSet(set) && !isValidSequentialSet(set))
			{
				set.remove(set.size()-1);
				return false;
			}
		}
		
		return true;
	}
	
	/*
	 * Convert descending order sequential sets to ascending order sets in place, so that their values
	 * can be calculated in forward order
	 */
	public static List<TileData> checkForReverseSet(List<TileData> tiles)
	{
		if(!isValidSequentialSet(tiles)) return tiles;
		
		final int listSize = tiles.size();
		int prowedCount = 0;
		final int maxPossibleSlides = SEQUENTIAL_SET_NORMAL.length - listSize;
		for(int i = 0; i <= maxPossibleSlides; i++ )
		{
			// Check sequential set in positive increment order: 1234 forward
			prowedCount = i;
			int valueCount = 0;
			for(int j = 0; j < tiles.size(); j++)
			{
				TileData tTile = tiles.get(j); // testing tile
				int eValue = SEQUENTIAL_SET_NORMAL[prowedCount];// expected value
				if(tTile.isOkey || tTile.value == eValue)
				{
					valueCount++;
				}
				prowedCount++; // this will be moved in one position
			}
			
			if(valueCount == listSize) return tiles;
		}
		
		// Only sets that fit no ascending window get here, and they are reversed in place. The
		// caller's list itself changes order.
		Collections.reverse(tiles);
		return tiles;
	}
	
	/*
	 * Check the rack contain the Tile with given properties in it or not
	 * 
	 * @param rack	The rack instance in which search into
	 * @param tile	Testing tile
	 * @return		If the Rack contains the Tile or no
	 */
	public static boolean rackContainsTile(RackData rack, TileData tile)
	{
		for(TileData rTile: rack.getTiles())
		{
			if(rTile == null) continue;
			if(rTile.isEqual(tile)) return true;
		}
		
		return false;
	}
	
	/**
	 * Get number of tiles which are Okey in a Tile list
	 * 
	 * @param tiles	List of tiles
	 * @return		number of Okey tiles in the Tile List
	 */
	public static int okeyTileSizeInList(List<TileData> tiles)
	{
		int result = 0;
		for(int i = 0; i < tiles.size(); i++)
		{
			TileData tile = tiles.get(i);
			if(tile == null) continue;
			if(tile.isOkey) result++;
		}
		
		return result;
	}
	
	/*
	 * Find total number of tiles in all serial pers in the rack
	 */
	public static int tileSizeInAllSerialPers(RackData rack)
	{
		SparseArray<List<TileData>> allSerPers = getSerialPersInRack(rack);
		int result = 0;
		
		for(int i = 0; i < allSerPers.size(); i++)
		{
			int serPersKey = allSerPers.keyAt(i);
			result += allSerPers.get(serPersKey).size();
		}
		
		return result;
	}
	
	/*
	 * Find total number of tiles in all double pers in the rack
	 */
	public static int tileSizeInAllDoublePers(RackData rack)
	{
		SparseArray<List<TileData>> allDblPers = getDoublePersInRack(rack);
		int result = 0;
		
		for(int i = 0; i < allDblPers.size(); i++)
		{
			int serPersKey = allDblPers.keyAt(i);
			result += allDblPers.get(serPersKey).size();
		}
		
		return result;
	}
	
	/*
	 * Find all the tiles which are sitting on the rack but do not belongs to predefined serial sets
	 * 
	 * @param rack	The instance of Rack for searching
	 * @return		A list of tiles which are not belong to predefined serial sets of the Rack
	 */
	public static List<TileData> getRemainingTilesInRack(RackData rack)
	{
		SparseArray<List<TileData>> allSerPers = getSerialPersInRack(rack);
		List<TileData> remTiles = new ArrayList<TileData>();
		
		for(TileData rackTile: rack.tiles)
		{
			if(rackTile == null) continue;
			boolean availible = false;
			for(int i = 0; i < allSerPers.size(); i++)
			{
				int serPersKey = allSerPers.keyAt(i);
				List<TileData> aPers = allSerPers.get(serPersKey);
				for(TileData setTile: aPers)
				{
					// Membership is decided by tileId, not by color and value.
					if(rackTile.tileId == setTile.tileId)
					{
						availible = true;
						break;
					}
				}
				if(availible) break;
			}
			
			if(!availible) remTiles.add(rackTile);
		}
		
		return remTiles;
	}
	
	public static List<TileData> getNotProcessTilesInRack(List<TileData> tiles)
	{
		List<TileData> result = new ArrayList<TileData>();
		for(TileData tile: tiles)
		{
			if(tile != null && !tile.isProcessable()) result.add(tile);
		}
		return result;
	}
	
	/*
	 * Flip calculation must be done immediately according to serual set order form, otherwise, it
	 * will produce wrong answers
	 */
	private static int okeyValueInValidSeqSet(List<TileData> set, int forthPos)
	{
		// Assumes the set is already in ascending order. The okey at forthPos gets the first
		// non-okey value shifted by the distance between the two positions. For example, in [okey,
		// 5, 6] the okey at position 0 is 5 + (0 - 1) = 4.
		int result = 0;
		for(int i = 0; i < set.size(); i++)
		{
			TileData tile = set.get(i);
			if(tile.isOkey == false)
			{
				// because it is forward oke: 123, 456, etc.
				result = tile.value + (forthPos-i);
				break;
			}
		}
		return result;
	}
	
	private static int okeyValueInValidRepSet(List<TileData> set)
	{
		int result = 0;
		for(TileData tile: set)
		{
			if(!tile.isOkey)
			{
				result = tile.value;
				break;
			}
		}
		return result;
	}
	
	private static int valueOfValidSeqSet(List<TileData> set)
	{
		int result = 0;
		if(set.size() < 3) return result;
		
		set = checkForReverseSet(set);
		
		for(int i = 0; i < set.size(); i++)
		{
			TileData tile = set.get(i);
			// This reads the okey's position-based value, not its stored value, which may have
			// been reset by setOkeysToInitialValues.
			int tValue = tile.value; // to prevent hanging on calculate okey's value by checking old okey values
			if(tile.isOkey) tValue = okeyValueInValidSeqSet(set, i);
			result += tValue;
		}
		
		return result;
	}
	
	private static int valueOfValidRepSet(List<TileData> set)
	{
		int result = 0;
		if(set.size() < 3) return result;

		for(int i = 0; i < set.size(); i++)
		{
			TileData tile = set.get(i);
			if(tile.isOkey == false)
			{
				// Okeys count as the shared value, so every tile is worth the same. For example,
				// 7, 7, okey gives 3 × 7 = 21.
				result = set.size() * tile.value;
				break;
			}
		}
		
		return result;
	}
	
	/*
	 * Sum of the value of all serial sets in the rack.
	 * 
	 * @param rack	The instance where we checking values of serial pers
	 * @return		if rack has serial pers, sum of the serial pers' values. Otherwise, 0
	 */
	public static int totalValueOfSerialPersInRack(RackData rack)
	{
		return RackManager.totalValueOfSerialPers(RackManager.getSerialPersInRack(rack));
	}
	
	/*
	 * Sum the values of given serial pers
	 */
	public static int totalValueOfSerialPers(SparseArray<List<TileData>> serPers)
	{
		int result = 0;
		for(int i = 0; i < serPers.size(); i++)
		{
			List<TileData> aPer = serPers.get(serPers.keyAt(i));
			int perVal = 0;
			if(isValidSequentialSet(aPer)) perVal = valueOfValidSeqSet(aPer);
			else if(isValidRepetitiveSet(aPer)) perVal = valueOfValidRepSet(aPer);
			else continue;
			
			result += perVal;
		}

		return result;
	}
	
	/*
	 * Get number of double pers sitting on the Rack
	 * 
	 */
	public static int sizeOfDoublePersInRack(RackData rack)
	{
		return RackManager.getDoublePersInRack(rack).size();
	}
	

	/*
	 * Sum up all the values of tiles in the rack; an okey counts as 101.
	 * 
	 */
	public static int totalValueOfTilesInRack(RackData rack)
	{
		int result = 0;
		
		for(TileData tile: rack.tiles)
		{
			if(tile == null) continue;
			// 101 is the fixed count the rules give an okey here, whatever value it currently
			// carries.
			if(tile.isOkey) result += 101;
			else result += tile.value;
		}
		
		return result;
	}
	
	/*
	 * Sum up all the values of tiles in the given list; an okey counts as 101.
	 * 
	 */
	public static int totalValueOfTilesInList(List<TileData> tiles)
	{
		int result = 0;
		
		for(TileData tile: tiles)
		{
			if(tile == null) continue;
			if(tile.isOkey) result += 101;
			else result += tile.value;
		}
		
		return result;
	}
}
