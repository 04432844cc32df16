package com.zalsabex.okey101.game.base;

import com.zalsabex.okey101.game.model.ProcessData;
import com.zalsabex.okey101.game.model.RackData;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.okey101.game.model.TileTableData;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that decide whether a hand tile can be laid onto a set already on the table. A
 * successful check writes the target row, column and kind of move into tile.process.
 */
public class TableManager
{
    /**
     * Return tiles that can be processed!
     */
    private static List<TileData> getProcessableTilesFrom(TileData[] tiles)
    {
        // Null rack slots are skipped. The result is a separate list, so callers can remove these
        // tiles from the rack while iterating it.
        List<TileData> tmp = new ArrayList<>();

        for (TileData tile : tiles)
        {
            if (tile == null)
            {
                continue;
            }

            if (tile.isProcessable())
            {
                tmp.add(tile);
            }
        }

        return tmp;
    }

    /**
     * Is tile usable for serial
     */
    public static boolean tileProcessableForSerial(TileTableData tableTmp, int row, int col, TileData tile)
    {
        // Only rows below getNextSerialRow are candidates. The tile argument must be non-null,
        // since it is dereferenced below.
        if (row >= tableTmp.getNextSerialRow())
        {
            return false;
        }

        // Serial rows have columns 0..12.
        if (col >= TileTableData.COLS_SERIAL)
        {
            return false;
        }

        List<TileData> tmpList;

        TileData tmpTile = tableTmp.getSerialRow(row)[col];

        // Eğer işlem yapılacak yer okey ise.
        if (tmpTile != null && tmpTile.isOkey)
        {
            // Eğer okeyli set'in üzerine 2. okeyi atıyorsa return false. 5 5 (okey) okey okeyin üzerine olmasın
            tmpList = tableTmp.getSerialRowAsList(row);

            // A three-tile row already holding two okeys cannot have one of its okeys swapped out.
            if (tmpList.size() == 3 && RackManager.okeyTileSizeInList(tmpList) == 2)
            {
                return false;
            }

            // A three-tile repetitive set with one okey is also refused, e.g. two 5s plus an okey.
            if (tmpList.size() == 3 && RackManager.okeyTileSizeInList(tmpList) == 1 && RackManager.isValidRepetitiveSet(tmpList))
            {
                return false;
            }
        }

        // Eğer işlem yapılacak yer dolu ve okey'de değilse
        if (tmpTile != null && !tmpTile.isOkey)
        {
            // işlem yapılamaz
            return false;
        }

        // Eğer işlem yapılacak yer dolu ve atılacak taş okeyse
        if (tmpTile != null && tile.isOkey)
        {
            // işlem yapılamaz
            return false;
        }

        // The tile may only land between the head and tail columns the row allows. A tail of -1
        // means there is no upper bound.
        int minCol = tableTmp.getAvailableHeadColInTable(row);
        int maxCol = tableTmp.getAvailableTailColInTable(row);

        if (col < minCol || (maxCol > -1 && col > maxCol))
        {
            return false; // don't add
        }

        // Eğer(eğer işlem yapılacak koltuk değiştirilen okeyli koltuksa)
        if (tmpTile != null && tmpTile.isOkey)
        {
            // Swap: the tile replaces the okey at col. The taken okey is handed back later by
            // processTile.
            tmpList = tableTmp.getSerialRowAsListChange(row, col, tile);
        }
        else
        {
            // Eğer okeyli setin üzerine işlem yapılıyorsa
            if (tmpTile != null)
            {
                // işlem yapılamaz
                return false;
            }

            // Plain add: the tile goes into the empty slot at col.
            tmpList = tableTmp.getSerialRowAsListAdd(row, col, tile);
        }

        // The row as it would look after the move must form a valid sequential or a valid
        // repetitive set, or nothing is recorded.
        if ((!RackManager.isValidSequentialSet(tmpList)) && (!RackManager.isValidRepetitiveSet(tmpList)))
        {
            return false;
        }

        // Callers stop scanning once the tile reports processable after this write.
        tile.process.row = row;
        tile.process.col = col;

        // Eğer işlem yapılacak koltuk okeyliyse.
        if (tmpTile != null && tmpTile.isOkey)
        {
            tile.process.processType = ProcessData.ProcessType.OKEY_SERIAL;
        }
        else
        {
            tile.process.processType = ProcessData.ProcessType.SERIAL;
        }
        return true;
    }

    /**
     * Is okey tile usable for serial
     */
    public static boolean tileProcessableOkeyForSerial(TileTableData tableTmp, int row, int col, TileData tile)
    {
        // Succeeds only when the target slot holds an okey and swapping this tile in keeps the row
        // a valid set.
        if (row >= tableTmp.getNextSerialRow())
        {
            return false;
        }

        if (col >= TileTableData.COLS_SERIAL)
        {
            return false;
        }

        // okey taşı okeyin yerine konamaz
        if (tile.isOkey)
        {
            return false;
        }

        // These row-level refusals run before the slot is inspected, so they apply to every column
        // of the row.
        List<TileData> tmpList = tableTmp.getSerialRowAsList(row);

        // Eğer okeyli set'in üzerine 2. okeyi atıyorsa return false. 5 5 (okey) okey okeyin üzerine olmasın
        if (tmpList.size() == 3 && RackManager.okeyTileSizeInList(tmpList) == 2)
        {
            return false;
        }

        if (tmpList.size() == 3 && RackManager.okeyTileSizeInList(tmpList) == 1 && RackManager.isValidRepetitiveSet(tmpList))
        {
            return false;
        }

        TileData tmpTile = tableTmp.getSerialRow(row)[col];

        // Eğer işlem yapılacak yer okey ise.
        if (tmpTile != null && tmpTile.isOkey)
        {
            tmpList = tableTmp.getSerialRowAsListChange(row, col, tile);

            if ((RackManager.isValidSequentialSet(tmpList)) || (RackManager.isValidRepetitiveSet(tmpList)))
            {
                tile.process.row = row;
                tile.process.col = col;
                tile.process.processType = ProcessData.ProcessType.OKEY_SERIAL;

                return true;
            }
        }

        return false;
    }

    /**
     * Is okey tile usable for double
     */
    public static boolean tileProcessableOkeyForDouble(TileTableData tableTmp, int row, int col, TileData tile)
    {
        // Succeeds only when the double-row slot holds an okey and the swap keeps a valid double.
        if (row >= tableTmp.getNextDoubleRow())
        {
            return false;
        }

        // Double rows have two columns, 0 and 1.
        if (col >= TileTableData.COLS_DOUBLE)
        {
            return false;
        }

        // okey taşı okeyin yerine konamaz
        if (tile.isOkey)
        {
            return false;
        }

        // 5555 okey okey --> 5 5 5. koltuğa başka okey atamaz return
        if (RackManager.okeyTileSizeInList(tableTmp.getDoubleRowAsList(row)) == 2)
        {
            return false;
        }

        TileData tmpTile;

        tmpTile = tableTmp.getDoubleRow(row)[col];

        // Eğer işlem yapılacak yer okey ise.
        if (tmpTile != null && tmpTile.isOkey)
        {
            List<TileData> tmpList = tableTmp.getDoubleRowAsListChange(row, col, tile);
            if (RackManager.isValidDoubleSet(tmpList))
            {
                tile.process.row = row;
                tile.process.col = col;
                tile.process.processType = ProcessData.ProcessType.OKEY_DOUBLE;

                return true;
            }
        }

        return false;
    }

    /**
     * Drawn from pile and discard direct control hand tiles
     */
    public static void checkTilesForProcess(TileTableData tableTmp, TileData[] tiles)
    {
        // Clear every flag first, so a result from an earlier pass never survives into this one.
        for (TileData tile : tiles)
        {
            if (tile != null)
            {
                tile.notProcessable();
            }
        }

        // Eğer tiles in eli taş içeriyorsa.
        for (TileData tileTmp : tiles)
        {
            // Checks run in a fixed order: okey swap in a double, then okey swap in a serial, then
            // a plain add to a serial. The first match wins, and later checks are skipped once the
            // tile is processable.
            if (tileTmp != null)
            {
                // OKEYLİ ÇİFTE EKLEME YAPABILIR MI ?
                // for each process katlarda işleme yapan okey taşı ve katların sayısi
                for (int row = 0; row < tableTmp.getNextDoubleRow(); row++)
                {
                    for (int col = 0; col < TileTableData.COLS_DOUBLE; col++)
                    {
                        if (tileProcessableOkeyForDouble(tableTmp, row, col, tileTmp))
                        {
                            // Leaves only the column loop. The row loop is left by the check
                            // below.
                            break;
                        }
                    }

                    if (tileTmp.isProcessable())
                    {
                        break;
                    }
                }

                // eğer bir sonraki hamlede işlenebilir taşsa bir sonraki hamleyi kontrol etmeye gerek yok (hızlandırmak için)
                if (tileTmp.isProcessable())
                {
                    continue;
                }

                // OKEYLİ SERİ EKLEME YAPABILIR MI
                // for each process seriler işleme yapan okey ile bitişen tilelar
                for (int row = 0; row < tableTmp.getNextSerialRow(); row++)
                {
                    for (int col = 0; col < TileTableData.COLS_SERIAL; col++)
                    {
                        if (tileProcessableOkeyForSerial(tableTmp, row, col, tileTmp))
                        {
                            break;
                        }
                    }

                    if (tileTmp.isProcessable())
                    {
                        break;
                    }
                }

                // eğer bir sonraki hamlede işlenebilir taşsa bir sonraki hamleyi kontrol etmeye gerek yok (hızlandırmak için)
                if (tileTmp.isProcessable())
                {
                    continue;
                }

                // SERİYE TİLE EKLEME YAPABİLİR Mİ
                // serilere işleme yapan taşlar
                for (int row = 0; row < tableTmp.getNextSerialRow(); row++)
                {
                    for (int col = 0; col < TileTableData.COLS_SERIAL; col++)
                    {
                        if (tileProcessableForSerial(tableTmp, row, col, tileTmp))
                        {
                            break;
                        }
                    }

                    if (tileTmp.isProcessable())
                    {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Drawn from pile direct control hand tile
     */
    public static void checkTileForProcess(TileTableData tableTmp, TileData myTile)
    {
        // Same order as checkTilesForProcess, for a single non-null tile.
        myTile.notProcessable();


        // OKEYLİ ÇİFTLER: çiftteki okeyin yerine taş konabilir mi
        // for each process katlarda işleme yapan okey taşı ve katların sayısi
        for (int index = 0; index < tableTmp.getNextDoubleRow(); index++)
        {
            for (int i = 0; i < TileTableData.COLS_DOUBLE; i++)
            {
                if (tileProcessableOkeyForDouble(tableTmp, index, i, myTile))
                {
                    break;
                }
            }

            if (myTile.isProcessable())
            {
                break;
            }
        }

        // eğer bir sonraki hamlede işlenebilir taşsa bir sonraki hamleyi kontrol etmeye gerek yok (hızlandırmak için)
        if (myTile.isProcessable())
        {
            return;
        }


        // OKEYLİ SERİ EKLEME YAPABILIR MI
        // for each process seriler işleme yapan okey ile bitişen tilelar
        for (int row = 0; row < tableTmp.getNextSerialRow(); row++)
        {
            for (int col = 0; col < TileTableData.COLS_SERIAL; col++)
            {
                if (tileProcessableOkeyForSerial(tableTmp, row, col, myTile))
                {
                    break;
                }
            }

            if (myTile.isProcessable())
            {
                break;
            }
        }

        // eğer bir sonraki hamlede işlenebilir taşsa bir sonraki hamleyi kontrol etmeye gerek yok (hızlandırmak için)
        if (myTile.isProcessable())
        {
            return;
        }

        // SERİYE TİLE EKLEME YAPABİLİR Mİ
        // serilere işleme yapan taşlar
        for (int row = 0; row < tableTmp.getNextSerialRow(); row++)
        {
            for (int col = 0; col < TileTableData.COLS_SERIAL; col++)
            {
                if (tileProcessableForSerial(tableTmp, row, col, myTile))
                {
                    break;
                }
            }

            if (myTile.isProcessable())
            {
                break;
            }
        }
    }

    /**
     * Eline tas cekerken ve eline gelen tasla islem yapip kacirirken butun tasleri kontrol et
     * @param table : masada olan seriler
     * @param rackTmp : o hamlede eline tas cekecegi veya cekmis ve cekilen taslarla islem yaptirmak istedigi koltuk
     * @return elden cikarilip masada islenen taslar
     */
    public static List<TileData> checkAllProcessAndUpdateRack(TileTableData table, RackData rackTmp)
    {
        // All moves are applied to tableTmp, which is destroyed before returning.
        TileTableData tableTmp = new TileTableData(table);
        List<TileData> processedTiles = new ArrayList<>();

        // An empty rack yields an empty list.
        if (rackTmp.tileCount() == 0)
        {
            return processedTiles;
        }

        // Elde işlenebilir taşları bul ya da geri sil.
        checkTilesForProcess(tableTmp, rackTmp.tiles);

        int pass;

        // The candidate list is recomputed after every pass. Within one pass, each candidate is
        // checked again before it is placed, since a tile placed before it may have taken its target.
        List<TileData> tmpList = getProcessableTilesFrom(rackTmp.tiles);

        // Eğer işlenebilir taş varsa.
        for (pass = 0; tmpList.size() > 0 && pass < 13; pass++)
        {
            for (TileData tmpTile : tmpList)
            {
                checkTileForProcess(tableTmp, tmpTile);
                if (!tmpTile.isProcessable())
                {
                    continue;
                }

                // Elden çıkar
                rackTmp.removeTile(tmpTile);

                // cekilen tilelar dondurmek icin
                processedTiles.add(tmpTile);
                // Eski taşla değişecek yeni okeyi al.
                TileData givenBack = tableTmp.processTile(tmpTile);
                // ve ele ekle
                if (givenBack != null)
                {
                    // An okey laid earlier in this call never reaches the real table, so there the
                    // tile that replaced it just fills that empty slot.
                    if (processedTiles.remove(givenBack))
                    {
                        tmpTile.process.processType = ProcessData.ProcessType.SERIAL;
                    }
                    rackTmp.addTile(givenBack);
                }
            }

            // İşlemden sonra elde işlenebilir taşları bul ya da geri sil.
            checkTilesForProcess(tableTmp, rackTmp.tiles);

            tmpList = getProcessableTilesFrom(rackTmp.tiles);
        }

        tableTmp.destroyTable();

        // Tiles are listed in the order they were played. An okey that was given back appears only
        // if a later pass played it.
        return processedTiles;
    }
}
