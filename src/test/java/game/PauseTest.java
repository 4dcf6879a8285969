/*
 * Covers the pause menu during a single race. A phone-level pause and resume leaves the race on
 * show, the pause stops the step counter krok, and each entry is then tried in turn.
 */
package game;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PauseTest {

    private static boolean paused() {
        return ((Boolean) get(race(), "pause")).booleanValue();
    }

    @Test
    public void everyPauseMenuEntry() {
        start();
        newGame(false, 0, 0);
        startRace();
        // the phone pauses the MIDlet (a call) and resumes it: the race goes on
        ApplicationCanvas race = race();
        midlet().pauseApp();
        midlet().startApp();
        sleep(300);
        assertSame(race, shown());

        press(RIGHT_SOFT);
        assertTrue(paused());
        int steps = ((Integer) get(race(), "krok")).intValue();
        sleep(300);
        assertEquals("the race stands still", steps, ((Integer) get(race(), "krok")).intValue());
        paintShown();
        press(FIRE);
        assertFalse("back to game", paused());

        // Vibration is the third entry. Sound and music exclude each other, so switching one on
        // switches the other off.
        press(RIGHT_SOFT, DOWN, DOWN, FIRE);
        assertFalse("vibration", IsoRace.cfg_vibration);
        // Music is switched on first, so that turning sound on is seen to turn music off.
        IsoRace.cfg_music = true;
        press(DOWN, FIRE);
        assertTrue("sound", IsoRace.cfg_sound);
        assertFalse(IsoRace.cfg_music);
        press(DOWN, FIRE);
        assertTrue("music", IsoRace.cfg_music);
        assertFalse(IsoRace.cfg_sound);
        press(UP, FIRE);
        assertTrue(IsoRace.cfg_sound);
        assertFalse(IsoRace.cfg_music);
        press(FIRE);
        assertFalse(IsoRace.cfg_sound);
        press(DOWN, DOWN, FIRE);
        assertEquals("restart goes to the briefing", 20, screen());
        assertFalse(paused());

        startRace();
        // Four UPs from the first entry reach the exit to the main menu.
        press(RIGHT_SOFT, UP, UP, UP, UP, FIRE);
        waitFor("exit to menu", () -> shown() instanceof MenuCanvas && view() == 1, 5000);
    }
}
