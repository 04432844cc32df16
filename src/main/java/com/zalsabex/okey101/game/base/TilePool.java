/*
 * Builds and holds the draw pool for one okey round: newPool creates two copies of every color and
 * value, shuffles them, turns one tile up as the indicator, adds two jokers derived from it and
 * flags the matching tiles as okey. Tiles leave the pool from index 0 through drawTile.
 * changeIndicator swaps in a new indicator taken from the pool. It then recomputes the joker and
 * okey flags both in the pool and in every seat's rack, so rack state stays consistent with the
 * pool.
 */
package com.zalsabex.okey101.game.base;

import com.badlogic.gdx.math.MathUtils;
import com.zalsabex.okey101.game.model.GameData;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.okey101.game.model.TileData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class TilePool
{
    public static final int TILE_MAX_NUM = 13;

    /**
     * Each color gets two full runs of values, so with 13 values the pool starts at 4 × 13 × 2 =
     * 104 numbered tiles.
     */
    public static final String[] TILE_COLORS = new String[]{"black", "blue", "red", "yellow"};

    /**
     * Ordered draw list: index 0 is the next tile drawTile hands out and drawableTile shows.
     */
    private List<TileData> tiles;
    /**
     * Face-up tile that decides the okey; newPool removes it from the pool list.
     */
    private TileData indicator;

    /**
     * Fabrika metodu.
     * */
    public static TilePool newPool()
    {
        Random random = new Random();
        List<TileData> NumericalTiles = new ArrayList<>();
        List<String> colorList = new ArrayList<>();
        List<Integer> values = new ArrayList<>();

        Collections.addAll(colorList, TILE_COLORS);

        for (int i = 1; i <= TILE_MAX_NUM; i++)
        {
            values.add(i);
        }

        // One shuffled value order is used for all four colors, and the shuffle at the second pass
        // changes it for the second copy.
        Collections.shuffle(values, random);

        for (int i = 0; i < colorList.size(); i++)
        {
            for (int j = 0; j < values.size(); j++)
            {
                NumericalTiles.add(new TileData(colorList.get(i), values.get(j)));
            }
        }

        Collections.shuffle(values, random);

        for (int i = 0; i < colorList.size(); i++)
        {
            for (int j = 0; j < values.size(); j++)
            {
                NumericalTiles.add(new TileData(colorList.get(i), values.get(j)));
            }
        }

        Collections.reverse(NumericalTiles);
        Collections.shuffle(NumericalTiles, random);

        // Taking the indicator leaves 103 tiles, and the two jokers bring the pool to 105.
        TileData indicator = NumericalTiles.remove(0);
        NumericalTiles.add(TileData.newJokerForIndicator(indicator));
        NumericalTiles.add(TileData.newJokerForIndicator(indicator));

        Collections.shuffle(NumericalTiles, random);

        // Only a template for color and value; every non-joker tile matching it, with color
        // compared case-insensitively, is flagged okey.
        TileData okeyTile = TileData.newJokerForIndicator(indicator);
        // Oyunun Okeyini belirle
        for (TileData nTile : NumericalTiles)
        {
            if (!nTile.isJoker && nTile.color.equalsIgnoreCase(okeyTile.color) && nTile.value == okeyTile.value)
            {
                nTile.setIsOkey(true);
            }
        }

        // setup pool ids
        for (int i = 0; i < NumericalTiles.size(); i++)
        {
            // Ids follow the final shuffled order, 0 to 104.
            NumericalTiles.get(i).setTileId(i);
        }

        // libGDX MathUtils.random(0, 10) includes both ends, so 7 to 10 (4 of 11 results) reverse
        // the list after ids are set, leaving ids running downward from the draw end.
        if (MathUtils.random(0, 10) > 6)
        {
            Collections.reverse(NumericalTiles);
        }

        TilePool pool = new TilePool();
        pool.setTiles(NumericalTiles);
        pool.setIndicator(indicator);

        return pool;
    }

    public TilePool()
    {

    }

    /**
     * Builds a new TileData from each source tile and from the indicator, so the two pools hold
     * separate tile objects.
     */
    public TilePool(TilePool tilePool)
    {
        if (tiles == null || tiles.isEmpty())
        {
            tiles = new ArrayList<>();
        }

        for (int i = 0; i < tilePool.getTiles().size(); i++)
        {
            tiles.add(new TileData(tilePool.getTiles().get(i)));
        }

        indicator = new TileData(tilePool.getIndicator());
    }

    public List<TileData> getTiles()
    {
        return tiles;
    }

    public void setTiles(List<TileData> tiles)
    {
        this.tiles = tiles;
    }

    public TileData getIndicator()
    {
        return indicator;
    }

    public void setIndicator(TileData indicator)
    {
        this.indicator = indicator;
    }

    /**
     * Returns a tile without taking it out of the pool.
     */
    public TileData getRandomTile()
    {
        return tiles.get(MathUtils.random(0, tiles.size() - 1));
    }

    /**
     * Yeni okey belirle
     * */
    public void changeIndicator(GameData g)
    {
        TileData newIndicator = null;

        ListIterator<TileData> it = tiles.listIterator();
        // Takes the first tile from the draw end that is neither joker nor okey, so the new
        // indicator never is one.
        while (it.hasNext())
        {
            TileData next = it.next();

            if (!next.isJoker && !next.isOkey)
            {
                newIndicator = next;
                it.remove();
                break;
            }
        }

        // Uygun taş yoksa ilk taşı gösterge yap
        if (newIndicator == null)
        {
            newIndicator = tiles.remove(0);
        }

        // Eski göstergeyi havuzda rastgele bir yere geri koy
        int index = MathUtils.random(0, tiles.size() - 1);
        tiles.add(index, new TileData(indicator));

        this.indicator = newIndicator;

        // Oyunun Okeyini belirle
        TileData okeyTile = TileData.newJokerForIndicator(newIndicator);
        // Clearing every okey flag before re-marking drops flags tied to the old indicator.
        for (TileData nTile : tiles)
        {
            if (nTile.isOkey)
            {
                nTile.setIsOkey(false);
            }

            // Jokers take the okey's color and value; the !isJoker check below keeps them from
            // also being flagged okey.
            if (nTile.isJoker)
            {
                nTile.color = okeyTile.color;
                nTile.value = okeyTile.value;
            }

            if (!nTile.isJoker && nTile.color.equalsIgnoreCase(okeyTile.color) && nTile.value == okeyTile.value)
            {
                nTile.setIsOkey(true);
            }
        }

        // okey degisiminde tum taslari isler
        for (SeatData s : g.seats)
        {
            // reset and setup okey
            for (TileData nTile : s.rack.tiles)
            {
                // Rack slots can be empty, so null entries are skipped.
                if (nTile != null)
                {
                    if (nTile.isOkey)
                    {
                        nTile.setIsOkey(false);
                    }
                    if (nTile.isJoker)
                    {
                        nTile.color = okeyTile.color;
                        nTile.value = okeyTile.value;
                    }

                    if (!nTile.isJoker && nTile.color.equalsIgnoreCase(okeyTile.color) && nTile.value == okeyTile.value)
                    {
                        nTile.setIsOkey(true);
                    }
                }
            }

            // Eli yeniden sırala
            RackManager.sortSerialAndUpdateRackData(s.rack, indicator);
        }
    }

    public TileData drawTile()
    {
        if (tiles != null && !tiles.isEmpty())
        {
            // Returns null when the pool is null or empty instead of throwing.
            return tiles.remove(0);
        }

        return null;
    }

    public TileData drawableTile()
    {
        // Peeks without removing; on an empty list get(0) throws IndexOutOfBoundsException.
        return tiles.get(0);
    }

    public int size()
    {
        return tiles.size();
    }

    public boolean isEmpty()
    {
        return tiles.isEmpty();
    }

    /**
     * Returns the first okey-flagged tile still in the pool, or null once both have been drawn or
     * none are left.
     */
    public TileData isContainsOkeyTile()
    {
        for (TileData tileData : tiles)
        {
            if (tileData.isOkey)
            {
                return tileData;
            }
        }

        return null;
    }
}
