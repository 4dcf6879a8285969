/*
 * Wins every championship track in turn. The win on the last track opens the record entry (view
 * 12) with 10000 points and clears the continue flag. The nick is typed with the digit keys, and
 * the entry lands at index 4 of the table.
 */
package game;

import game.car.CarInteraction;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;

public class NewRecordTest {

    @Test
    public void winningTheLastTrackOpensTheRecordEntry() {
        start();
        newGame(true, 0, 0);
        for (int track = 0; track < FinalData.trackNames.length - 1; track++) {
            assertEquals(track, race().currentTrack);
            startRace();
            press('0', FIRE, '*');
        }
        startRace();
        press('0');
        waitFor("record entry", () -> shown() instanceof MenuCanvas && view() == 12, 5000);
        assertEquals(10000, CarInteraction.playerScore);
        assertEquals(false, IsoRace.cfg_kontynuacja);

        press(RIGHT_SOFT);
        assertEquals("an empty nick is refused", 12, view());
        // LEFT_SOFT takes back the letter typed on '7', so B and D remain.
        press('2', '2', '7', '7', '7', LEFT_SOFT, '3');
        assertEquals("BD", String.valueOf((char[]) get(menu(), "playerNick")).trim());
        assertMenuPainted();
        press(RIGHT_SOFT);
        assertEquals(1, view());
        assertEquals("BD", IsoRace.cfg_nicks[4]);
        assertEquals(10000, IsoRace.cfg_scores[4]);
        assertEquals("BELLA", IsoRace.cfg_nicks[5]);
    }
}
