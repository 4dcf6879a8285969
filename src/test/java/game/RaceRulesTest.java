/*
 * Checks race rules of the car model: lap counting through switchLapNo, ranking through
 * InsertSort.sortCars, and the effects of tiles, cones, opponents and the map border in a running
 * race. The first two tests build bare BaseCar objects with car(). The third starts the game
 * through the Player helpers and opens a race. It then steers the player car by setting its
 * position and velocity directly, and polls with waitFor until the game reacts.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.car.BaseCar;
import game.car.Car;
import game.car.CarInteraction;
import game.car.Cone;
import game.car.InsertSort;
import game.car.OpponentCar;

import net.jscience.math.kvm.MathFP;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RaceRulesTest {

    /**
     * Passes null and an array of 17 empty image slots, then sets only the three fields that the
     * lap and ranking logic read.
     */
    private static BaseCar car(int lap, int checkPoint, int distance) {
        BaseCar car = new BaseCar(null, new Image[17]);
        car.lap = lap;
        car.racePosCP = checkPoint;
        car.racePosCPdistance = distance;
        return car;
    }

    @Test
    public void aLapIsTheFirstCheckpointTheSecondThenTheFinishLine() {
        BaseCar car = car(1, 0, 0);
        // By the assertion messages, 8 is the finish line and 9 and 10 are the checkpoints before
        // it; crossing 8 before any checkpoint leaves the lap at 1.
        car.switchLapNo(8);
        assertEquals("the finish line at the start", 1, car.lap);
        car.switchLapNo(10);
        assertEquals("the second checkpoint first does not count", 0, car.lapsCounterFlag);
        car.switchLapNo(9);
        car.switchLapNo(8);
        assertEquals("back over the finish line: the lap begins again", 0, car.lapsCounterFlag);
        // Repeated crossings of the same checkpoint are tolerated; only the 9, 10, 8 order
        // completes a lap, taking it from 1 to 2.
        car.switchLapNo(9);
        car.switchLapNo(9);
        car.switchLapNo(10);
        car.switchLapNo(10);
        car.switchLapNo(8);
        assertEquals(2, car.lap);
        car.switchLapNo(8);
        assertEquals("one lap per crossing", 2, car.lap);
    }

    @Test
    public void positionsGoByLapThenCheckpointThenDistanceToIt() {
        // Lap counts first, so behind is last despite checkpoint 9; then checkpoint; then the
        // smaller distance wins, so leader (100) beats second (900) on the same lap and
        // checkpoint.
        BaseCar behind = car(1, 9, 0), third = car(2, 3, 500), second = car(2, 5, 900), leader = car(2, 5, 100);
        Vector cars = new Vector();
        cars.addElement(behind);
        cars.addElement(third);
        cars.addElement(second);
        cars.addElement(leader);
        InsertSort.sortCars(cars, 0);
        assertEquals(1, leader.racePosition);
        assertEquals(2, second.racePosition);
        assertEquals(3, third.racePosition);
        assertEquals(4, behind.racePosition);

        cars.removeElement(leader);
        // The second argument shifts positions by the cars already finished: with leader removed,
        // second ranks first among the rest, and 1 + 1 gives 2.
        InsertSort.sortCars(cars, 1);
        assertEquals("after one car has finished", 2, second.racePosition);
    }

    /**
     * Scans row by row and returns the first tile with the given mask as {x, y}; fails the test
     * when the map has none.
     */
    private static int[] find(MapEngine map, int mask) {
        for (int y = 0; y < MapEngine.mapHeight; y++) {
            for (int x = 0; x < MapEngine.mapWidth; x++) {
                if (map.getTileMaskValue(y, x) == mask) return new int[] {x, y};
            }
        }
        throw new AssertionError("no tile with mask " + mask);
    }

    /** Keeps putting the car back on the tile until the condition holds. */
    private static void driveOver(Car car, int[] tile, String what, Condition condition) {
        waitFor(what, () -> {
            // Re-centres the car on the tile on each pass so the race loop cannot carry it away;
            // odd rows sit 12 further right, e.g. tile {3, 5} gives x = 72 + 12 + 12 = 96 and y =
            // 72.
            car.pos.setToFP(24 * tile[0] + 12 + 12 * (tile[1] % 2), 12 * tile[1] + 12);
            car.vel.setToFP(0, 0);
            sleep(60);
            return condition.holds();
        }, 3000);
    }

    @Test
    public void itemsOilConesEdgesAndOtherCarsAct() {
        start();
        newGame(false, 0, 0);
        startRace();
        MapEngine map = (MapEngine) get(race(), "mapEngine");
        Car car = playerCar();

        int[] fuel = find(map, 3);
        // Fuel is lowered first so that the pickup shows as a rise above 6000.
        car.fuel = 5000;
        driveOver(car, fuel, "fuel", () -> car.fuel > 6000);
        // Collecting a tile clears its mask to 0.
        assertEquals("picked up", 0, map.getTileMaskValue(fuel[1], fuel[0]));
        driveOver(car, find(map, 2), "nitro", () -> car.nitro);
        // Cash is a static field, so it is reset before the 100 from the cash tile is checked.
        CarInteraction.cash = 0;
        driveOver(car, find(map, 4), "cash", () -> CarInteraction.cash == 100);
        driveOver(car, find(map, 5), "oil", () -> car.oilSplash);

        Cone cone = ((Cone[]) get(race(), "cone"))[0];
        Graphics g = Image.createImage(176, 220).getGraphics();
        // Drawing a cone must leave the clip width at the full 176 again.
        cone.draw(g);
        assertEquals("the clip is given back", 176, g.getClipWidth());
        int coneX = cone.pos.x, coneY = cone.pos.y;
        waitFor("cone pushed", () -> {
            // The car starts 30 units below the cone and moves up on each pass until the cone
            // leaves its starting point.
            car.pos.setFP(coneX, coneY + MathFP.toFP(30));
            car.vel.setToFP(0, -60);
            sleep(60);
            return cone.pos.x != coneX || cone.pos.y != coneY;
        }, 3000);

        OpponentCar other = ((OpponentCar[]) get(race(), "opponentCar"))[0];
        waitFor("cars collide", () -> {
            car.pos.setFP(other.pos.x, other.pos.y + MathFP.toFP(40));
            car.vel.setToFP(0, -60);
            sleep(60);
            return (Boolean) get(car, "collision");
        }, 3000);

        // Driving left from x 40 for 600 ms must stop the car at the first tile column, never left
        // of TILE_WIDTH.
        car.pos.setToFP(40, 400);
        car.vel.setToFP(-80, 0);
        sleep(600);
        assertTrue("kept inside the map", car.pos.x >= MathFP.toFP(FinalData.TILE_WIDTH));
    }
}
