/*
 * Checks the upgrade shop reached after a race: buying engine level 1 for 1000 of the 1200 cash,
 * refusing the 2000 level, moving to nitro, and the higher maximum force of the player car in the
 * next race.
 */
package game;

import game.car.CarInteraction;
import game.car.CarUpgrade;

import net.jscience.math.kvm.MathFP;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UpgradeTest {

    @Test
    public void buyingAnUpgradeChangesTheCarInTheNextRace() {
        start();
        newGame(true, 0, 0);
        startRace();
        int baseForce = (Integer) get(playerCar(), "FP_MAX_SC_F");
        // '0' then FIRE leaves the race for screen 31, where carUpgrade handles the keys.
        press('0', FIRE);
        assertEquals(31, screen());
        CarUpgrade upgrade = (CarUpgrade) get(race(), "carUpgrade");
        assertEquals(1200, CarInteraction.playerCash);
        paintShown();

        press(FIRE);
        assertEquals("level menu", 1, get(upgrade, "selectedMenu"));
        press(FIRE);
        assertEquals("engine bought", 1, CarInteraction.upgradeLevel[0]);
        // 1200 minus the 200 left gives an engine price of 1000.
        assertEquals(200, CarInteraction.playerCash);
        press(RIGHT, RIGHT_SOFT);
        // Moving to the next level and confirming with only 200 left sets notEnoughMoney and
        // leaves the level at 1.
        assertTrue("2000 is not enough", (Boolean) get(upgrade, "notEnoughMoney"));
        assertEquals(1, CarInteraction.upgradeLevel[0]);
        paintShown();
        press(LEFT);
        assertFalse((Boolean) get(upgrade, "notEnoughMoney"));
        press(UP, RIGHT);
        assertEquals("nitro", 1, get(upgrade, "selectedUpgrade"));

        press(LEFT_SOFT);
        assertEquals(20, screen());
        startRace();
        // Engine level 1 adds exactly 5, in fixed point, to FP_MAX_SC_F.
        assertEquals(baseForce + MathFP.toFP(5), get(playerCar(), "FP_MAX_SC_F"));
    }
}
