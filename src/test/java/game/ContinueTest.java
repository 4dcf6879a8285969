/*
 * Checks that a championship survives a restart. After a win and one bought upgrade, the game is
 * left and the statics are reset, and Continue must restore the track, car, cash and upgrade from
 * RMS alone.
 */
package game;

import game.car.CarInteraction;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;

public class ContinueTest {

    @Test
    public void theChampionshipGoesOnAfterARestart() {
        start();
        newGame(true, 2, 0);
        startRace();
        // '0' wins, the FIREs go on through to the upgrade screen, and '*' leaves it;
        // upgradeLevel[0] shows one purchase.
        press('0', FIRE, FIRE, FIRE, '*');
        assertEquals(1, CarInteraction.upgradeLevel[0]);
        startRace();
        // RIGHT_SOFT opens the pause menu, and DOWN then FIRE leaves for the main menu.
        press(RIGHT_SOFT, DOWN, FIRE);
        waitFor("main menu", () -> shown() instanceof MenuCanvas && view() == 1, 5000);
        assertEquals("Continue offered", 0, ((Byte) get(menu(), "currentMenuOption")).intValue());
        openMainMenuEntry(7);
        press('#');

        // as in a new process: nothing but the RMS remembers
        IsoRace.cfg_kontynuacja = false;
        IsoRace.championshipTrack = 0;
        IsoRace.selectedCar = 0;
        CarInteraction.playerCash = 0;
        CarInteraction.upgradeLevel[0] = 0;
        start();
        assertEquals(0, ((Byte) get(menu(), "currentMenuOption")).intValue());
        assertEquals("CONTINUE", ((String[]) get(menu(), "menuOptionLabels"))[0]);
        press(FIRE);
        waitFor("briefing", () -> shown() instanceof ApplicationCanvas && screen() == 20, 5000);
        assertEquals(1, race().currentTrack);
        assertEquals(2, IsoRace.selectedCar);
        assertEquals(200, CarInteraction.playerCash);
        assertEquals(1, CarInteraction.upgradeLevel[0]);
        startRace();
        assertEquals(1, IsoRace.cfg_game_mode);
    }
}
