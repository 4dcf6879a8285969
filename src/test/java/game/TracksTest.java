/*
 * Runs a two-lap race on each track in FinalData.trackNames and checks that every opponent and the
 * player reach lap 3, going back to the main menu before the next track.
 */
package game;

import game.car.OpponentCar;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;

public class TracksTest {

    @Test
    public void onEveryTrackAllFourCarsDriveTwoLaps() {
        start();
        for (int track = 0; track < FinalData.trackNames.length; track++) {
            newGame(false, 0, track);
            startRace();
            driveToTheEnd(180000, true);
            for (OpponentCar car : (OpponentCar[]) get(race(), "opponentCar")) {
                assertEquals("track " + (track + 1), 3, car.lap);
            }
            assertEquals("track " + (track + 1), 3, playerCar().lap);
            // With true passed to driveToTheEnd, the player is expected to finish behind all three
            // opponents.
            assertEquals(4, playerCar().racePosition);
            paintShown();
            press(FIRE);
            waitFor("main menu", () -> shown() instanceof MenuCanvas && view() == 1, 5000);
        }
    }
}
