/*
 * Checks the high-score table: the qualifying threshold, insertion in score order that drops the
 * last entry, and the copy written to RMS.
 */
package game;

import java.io.DataInputStream;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HighScoresTest {

    @Test
    public void tableShownInsertedInOrderAndKept() throws Exception {
        IsoRace midlet = start();
        openMainMenuEntry(5);
        assertEquals(5, view());
        assertMenuPainted();
        press('*');

        // 81 is the lowest score that qualifies; 80 does not.
        assertFalse(midlet.isNewRecord(80));
        assertTrue(midlet.isNewRecord(81));
        // 13000 lands at index 3 and pushes 12345 to index 4. The later 100000 goes first and
        // shifts every entry down one.
        midlet.putHighScore("ZED", 13000);
        assertEquals("ZED", IsoRace.cfg_nicks[3]);
        assertEquals(12345, IsoRace.cfg_scores[4]);
        assertEquals("LOLEK", IsoRace.cfg_nicks[9]);
        midlet.putHighScore("TOP", 100000);
        assertEquals("TOP", IsoRace.cfg_nicks[0]);
        assertEquals("HENRIK", IsoRace.cfg_nicks[1]);
        assertEquals("ZED", IsoRace.cfg_nicks[4]);
        assertEquals("BOLEK", IsoRace.cfg_nicks[9]);
        midlet.putHighScore("LOW", 10);
        assertEquals("no place for it", 300, IsoRace.cfg_scores[9]);

        midlet.saveConfiguration(false);
        DataInputStream record = savedRecord();
        // Skips 6 + 3 + 8 + 3 bytes to reach the first nick and its score.
        record.skipBytes(6 + 3 + 8 + 3);
        assertEquals("TOP", record.readUTF());
        assertEquals(100000, record.readInt());
    }
}
