/*
 * Checks RoomSelector's static helpers without a device on a room built with RoomData(5, 500,
 * 2500, 500): stepping moves by 500 and stays between 500 and 2500, and newTableData gives a
 * training table with bet 0 when its third argument falls one short of the bet.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.zalsabex.okey101.game.model.RoomData;
import com.zalsabex.okey101.game.model.TableData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RoomSelectorTest {

    @Test
    public void betStepsWithinTheRoomAndAnUncoveredBetPlaysTraining() {
        RoomData room = new RoomData(5, 500, 2500, 500);

        assertEquals(1000, RoomSelector.stepBet(room, 500, 1));
        assertEquals(2500, RoomSelector.stepBet(room, 2500, 1));
        assertEquals(500, RoomSelector.stepBet(room, 500, -1));

        TableData covered = RoomSelector.newTableData(room, 1500, 1500);
        assertFalse(covered.isTraining);
        assertEquals(1500, covered.betCount);

        TableData uncovered = RoomSelector.newTableData(room, 1500, 1499);
        assertTrue(uncovered.isTraining);
        assertEquals(0, uncovered.betCount);
    }
}
