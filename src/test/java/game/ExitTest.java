/*
 * Covers leaving the game and the saved configuration record. The first test backs out of the exit
 * confirmation (view 10) with LEFT_SOFT, then confirms with RIGHT_SOFT and checks what the ending
 * MIDlet wrote. The second writes settings with saveConfiguration, blanks the statics, and reads
 * them back through the private readConfiguration.
 */
package game;

import java.lang.reflect.Method;

import game.car.CarInteraction;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class ExitTest {

    @Test
    public void confirmationLeftSoftBackRightSoftSavesAndEnds() throws Exception {
        IsoRace midlet = start();
        openMainMenuEntry(7);
        assertEquals(10, view());
        assertMenuPainted();
        press(LEFT_SOFT);
        assertEquals(1, view());
        openMainMenuEntry(7);
        // This is set just before exit, so a saved first byte of 2 shows that saving happens on
        // the way out.
        IsoRace.cfg_lang = 2;
        press(RIGHT_SOFT);
        waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet, 3000);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals(2, savedRecord().readByte());
    }

    @Test
    public void configurationIsWrittenAndReadBack() throws Exception {
        // Reuses a running MIDlet when the other test left one, since both tests run in one JVM.
        IsoRace midlet = Player.midlet() instanceof IsoRace ? Player.midlet() : start();
        IsoRace.cfg_lang = 3;
        IsoRace.selectedCar = 2;
        IsoRace.cfg_kontynuacja = true;
        IsoRace.championshipTrack = 4;
        CarInteraction.upgradeLevel[1] = 2;
        CarInteraction.playerCash = 4321;
        midlet.saveConfiguration(false);

        IsoRace.cfg_lang = 0;
        // saveConfiguration(true) keeps the record already written, so its first byte is still 3
        // and not 0.
        midlet.saveConfiguration(true);
        assertEquals("only adding does not overwrite", 3, savedRecord().readByte());

        IsoRace.selectedCar = 0;
        IsoRace.cfg_kontynuacja = false;
        IsoRace.championshipTrack = 0;
        CarInteraction.upgradeLevel[1] = 0;
        CarInteraction.playerCash = 0;
        Method read = IsoRace.class.getDeclaredMethod("readConfiguration");
        read.setAccessible(true);
        read.invoke(midlet);
        assertEquals(3, IsoRace.cfg_lang);
        assertEquals(2, IsoRace.selectedCar);
        assertTrue(IsoRace.cfg_kontynuacja);
        assertEquals(4, IsoRace.championshipTrack);
        assertEquals(2, CarInteraction.upgradeLevel[1]);
        assertEquals(4321, CarInteraction.playerCash);

        // a championship at its first track has nothing to continue
        IsoRace.championshipTrack = 0;
        // Saved with track 0, the continue flag reads back false even though it was last set true.
        midlet.saveConfiguration(false);
        read.invoke(midlet);
        assertEquals(false, IsoRace.cfg_kontynuacja);
    }
}
