/*
 * Drives the main menu by keys. UP and DOWN wrap, '8' and '2' step down and up, and FIRE and '5'
 * open the highlighted view. Continue at option 0 takes part only when cfg_kontynuacja is set.
 */
package game;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;

public class MainMenuTest {

    private static int option() {
        return ((Byte) get(menu(), "currentMenuOption")).intValue();
    }

    @Test
    public void arrowsAndDigitsMoveFireOpens() {
        start();
        assertEquals(1, option());
        press(UP);
        assertEquals("wraps to Exit, past the hidden Continue", 7, option());
        press(DOWN);
        assertEquals(1, option());
        press('8');
        assertEquals(2, option());
        press('2', DOWN, DOWN);
        assertEquals(3, option());
        press(FIRE);
        assertEquals("help", 3, view());
        press(LEFT_SOFT);
        press(UP, '5');
        assertEquals("settings", 2, view());
        press('*');

        // with a championship to go on, Continue comes first
        IsoRace.cfg_kontynuacja = true;
        // After the flag is set, the test goes into Settings and back before UP reaches option 0.
        press(FIRE, LEFT_SOFT);
        press(UP, UP);
        assertEquals(0, option());
        assertMenuPainted();
        press(UP);
        assertEquals(7, option());
    }
}
