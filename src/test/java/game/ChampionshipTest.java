/*
 * Plays a championship through the real MIDlet. A win on the first track saves progress, shows the
 * upgrade screen (31) and moves on to track 1's briefing (20). A fourth place there leads back to
 * that same track's briefing.
 */
package game;

import java.io.DataInputStream;

import game.car.CarInteraction;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChampionshipTest {

    @Test
    public void aWinLeadsToTheUpgradesAndTheNextTrackALossBackToTheSameTrack() throws Exception {
        start();
        newGame(true, 0, 0);
        assertEquals(1, IsoRace.cfg_game_mode);
        assertEquals(0, race().currentTrack);
        startRace();
        // '0' ends the race with the player first. A second '0' changes neither the track nor the
        // 2200 in score plus cash.
        press('0');
        assertEquals(1, playerCar().racePosition);
        assertTrue((Boolean) get(race(), "qualifiedToNextRace"));
        assertEquals(2200, CarInteraction.playerScore + CarInteraction.playerCash);
        press('0');
        assertEquals("the race is over: no second win", 1, race().currentTrack);
        assertEquals(2200, CarInteraction.playerScore + CarInteraction.playerCash);
        paintShown();
        DataInputStream record = savedRecord();
        // As read here, the record skips 4 bytes, holds the progress flag, skips 12 more bytes,
        // and then holds the track byte, which is now 1.
        record.skipBytes(4);
        assertTrue("progress saved", record.readBoolean());
        record.skipBytes(1 + 3 + 8);
        assertEquals(1, record.readByte());

        press(FIRE);
        assertEquals("upgrade screen", 31, screen());
        press('*');
        assertEquals(20, screen());
        assertEquals(1, race().currentTrack);

        startRace();
        driveToTheEnd(150000, true);
        assertEquals(4, playerCar().racePosition);
        assertEquals(false, get(race(), "qualifiedToNextRace"));
        paintShown();
        press(FIRE);
        assertEquals("the same track's briefing", 20, screen());
        assertEquals(1, race().currentTrack);
    }
}
