/*
 * Plays one race end to end from the menu, and checks that an empty tank ends a race early. Both
 * tests share one started game, and each leaves it on the main menu (view 1) so that the next can
 * call newGame.
 */
package game;

import game.car.OpponentCar;

import org.junit.BeforeClass;
import org.junit.Test;

import utils.ImageSet;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SingleRaceTest {

    /**
     * raceState is a byte; by the waits below, 21 is the countdown, 0 the race running and 10 the
     * race over.
     */
    private static int raceState() {
        return ((Byte) get(race(), "raceState")).intValue();
    }

    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void fromTheMenuThroughTheRaceToItsSummaryAndBack() {
        newGame(false, 1, 2);
        assertEquals(2, race().currentTrack);
        assertEquals(1, IsoRace.selectedCar);
        paintShown();
        press(FIRE);
        assertEquals("countdown", 21, raceState());
        assertSame(ImageSet.getGameImage("/startLight_red.png"), get(race(), "startLights"));
        waitFor("countdown over", () -> raceState() == 0, 6000);
        assertEquals(3, ((OpponentCar[]) get(race(), "opponentCar")).length);
        paintShown();
        driveToTheEnd(120000, false);
        // Laps are counted from 1, so two finished laps show as 3.
        assertEquals(3, playerCar().lap);
        int position = playerCar().racePosition;
        assertTrue(position >= 1 && position <= 4);
        paintShown();
        press(FIRE);
        waitFor("main menu", () -> shown() instanceof MenuCanvas && view() == 1, 5000);
    }

    @Test
    public void runningOutOfFuelEndsTheRace() {
        newGame(false, 0, 0);
        startRace();
        // With fuel 0 the race must end within three seconds, while the player is still on lap 1.
        playerCar().fuel = 0;
        waitFor("race over", () -> raceState() == 10, 3000);
        assertEquals(1, playerCar().lap);
        paintShown();
        press(FIRE);
        waitFor("main menu", () -> shown() instanceof MenuCanvas && view() == 1, 5000);
    }
}
