package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import game.car.Car;
import game.car.OpponentCar;
import maths.Vector2d;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the real MIDlet headless in MicroEmulator and plays it by key presses.
 * Every test class runs in a JVM of its own (see the pom), so each starts the game afresh.
 */
public class Player {

    /**
     * These are the game-action and soft-key codes the canvases take. Digits, '*' and '#' are
     * passed as their character codes.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * Headless.main may run only once per JVM. Later starts reuse the running emulator.
     */
    private static boolean emulatorStarted;

    /** Starts the game the way the README does and waits for the main menu. */
    public static IsoRace start() {
        launch();
        waitFor("main menu", () -> shown() instanceof MenuCanvas && view() == 1, 8000);
        return midlet();
    }

    /** Starts the MIDlet in the emulator, a second time in the same emulator too. */
    public static void launch() {
        if (!emulatorStarted) {
            emulatorStarted = true;
            // With the system class loader, the MIDlet's classes are the test's own, so the casts
            // to IsoRace, MenuCanvas and ApplicationCanvas work.
            Headless.main(new String[] {"--usesystemclassloader", "game.IsoRace"});
        } else {
            // a second start of the MIDlet in the same emulator: its RMS is kept
            try {
                // Common.instance and startMidlet are private, so they are reached through
                // reflection.
                Field instance = Common.class.getDeclaredField("instance");
                instance.setAccessible(true);
                Method startMidlet = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
                startMidlet.setAccessible(true);
                startMidlet.invoke(instance.get(null), IsoRace.class, MIDletBridge.getMIDletAccess());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // This waits only for a MenuCanvas. start() also waits for view 1.
        waitFor("the MIDlet's canvas", () -> shown() instanceof MenuCanvas, 8000);
    }

    /** Paints the canvas on show into an image, as the display would. */
    public static Image paintShown() {
        // The canvas is 176 x 220. assertMenuPainted reads the bottom-left pixel at (0, 219).
        Image image = Image.createImage(176, 220);
        Displayable canvas = shown();
        if (canvas instanceof MenuCanvas) ((MenuCanvas) canvas).paint(image.getGraphics());
        else ((ApplicationCanvas) canvas).paint(image.getGraphics());
        return image;
    }

    /** A menu view drew its own screen, not the black error screen. */
    public static void assertMenuPainted() {
        int[] pixel = new int[1];
        paintShown().getRGB(pixel, 0, 1, 0, 219, 1, 1);
        // The mask drops the alpha byte, which getRGB includes.
        assertEquals("bottom left pixel of the background", 0x202030, pixel[0] & 0xffffff);
    }

    /** The configuration record the game keeps in RMS. */
    public static DataInputStream savedRecord() {
        try {
            // With false, the store is not created: a game that never saved throws here.
            RecordStore store = RecordStore.openRecordStore("cfgvb36", false);
            // The game keeps its configuration in record 1.
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(record));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static IsoRace midlet() {
        return (IsoRace) MIDletBridge.getCurrentMIDlet();
    }

    public static Displayable shown() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    public static MenuCanvas menu() {
        return (MenuCanvas) shown();
    }

    public static ApplicationCanvas race() {
        return (ApplicationCanvas) shown();
    }

    public static int view() {
        return ((Byte) get(menu(), "currentView")).intValue();
    }

    public static int screen() {
        return ((Integer) get(race(), "currentScreen")).intValue();
    }

    public static Car playerCar() {
        return (Car) get(race(), "playerCar");
    }

    /** Presses and releases a key on the canvas on show, once it takes keys again. */
    public static void press(int code) {
        Canvas canvas = hold(code);
        // The release goes to the canvas that took the press, even if another one is shown by now.
        if (canvas instanceof MenuCanvas) ((MenuCanvas) canvas).keyReleased(code);
        else ((ApplicationCanvas) canvas).keyReleased(code);
    }

    /** Presses a key and keeps it down. */
    public static Canvas hold(int code) {
        Canvas canvas = (Canvas) shown();
        // Presses made while keysBlocked is set would be lost, so this waits for it to clear.
        waitFor("keys unblocked", () -> !((Boolean) get(canvas, "keysBlocked")).booleanValue(), 3000);
        if (canvas instanceof MenuCanvas) ((MenuCanvas) canvas).keyPressed(code);
        else ((ApplicationCanvas) canvas).keyPressed(code);
        return canvas;
    }

    public static void press(int... codes) {
        for (int code : codes) press(code);
    }

    /** Main menu entry by its index in FinalData.mainMenuViews. */
    public static void openMainMenuEntry(int option) {
        // This steps one entry at a time towards the index, rereading the current option after
        // each press.
        int current = ((Byte) get(menu(), "currentMenuOption")).intValue();
        while (current != option) {
            press(current < option ? DOWN : UP);
            current = ((Byte) get(menu(), "currentMenuOption")).intValue();
        }
        press(FIRE);
    }

    /** From the main menu: New game, the mode, the car, and for a single race the track; ends on the briefing. */
    public static void newGame(boolean championship, int car, int track) {
        openMainMenuEntry(1);
        // Championship is the second mode entry.
        if (championship) press(DOWN);
        press(FIRE);
        for (int i = 0; i < car; i++) press(RIGHT);
        press(FIRE);
        if (!championship) {
            for (int i = 0; i < track; i++) press(RIGHT);
            press(FIRE);
        }
        // Screen 20 is the briefing.
        waitFor("briefing", () -> shown() instanceof ApplicationCanvas && screen() == 20, 8000);
    }

    /** From the briefing: starts the race and waits for the end of the countdown. */
    public static void startRace() {
        press(FIRE);
        // Screen 30 is the race. raceState 0 means the countdown is over.
        waitFor("countdown over", () -> screen() == 30 && ((Byte) get(race(), "raceState")).intValue() == 0, 10000);
    }

    /**
     * Drives the player's car from checkpoint to checkpoint, as the computer cars drive, until the race ends.
     * With opponentsFirst it waits on its last lap until the computer cars are all home.
     */
    public static void driveToTheEnd(long timeoutMillis, boolean opponentsFirst) {
        ApplicationCanvas race = race();
        int[][] checkPoints = (int[][]) get(race, "checkPointsCoordinates");
        OpponentCar[] opponents = (OpponentCar[]) get(race, "opponentCar");
        int target = 1, turning = 0, pedal = 0;
        long end = System.currentTimeMillis() + timeoutMillis;
        while (((Byte) get(race, "raceState")).intValue() != 10) {
            if (System.currentTimeMillis() > end) fail("race not over in time");
            Car car = (Car) get(race, "playerCar");
            // Positions are 12-bit fixed point, so >> 12 gives whole units. Checkpoints store y at
            // half the scale of the car's y, hence the factor of 2.
            int dx = checkPoints[target][0] - (car.pos.x >> 12);
            int dy = 2 * checkPoints[target][1] - (car.pos.y >> 12);
            // Within 45 units the checkpoint counts as reached. The index wraps back to the start
            // of the list.
            if (dx * dx + dy * dy < 45 * 45) {
                target = (target + 1) % checkPoints.length;
                continue;
            }
            Vector2d heading = (Vector2d) get(car, "fnormal");
            // fnormal is fixed point, so dividing by the distance and 4096 gives the sine of the
            // angle to the target. Between -0.15 and 0.15 the car goes straight.
            double cross = (heading.x * (double) dy - heading.y * (double) dx) / Math.sqrt(dx * dx + dy * dy) / 4096;
            int steer = cross > 0.15 ? RIGHT : cross < -0.15 ? LEFT : 0;
            // A steering key is held down and sent only when the direction changes.
            if (steer != turning) {
                if (turning != 0) race.keyReleased(turning);
                if (steer != 0) hold(steer);
                turning = steer;
            }
            int want = UP;
            // This applies on the last lap, once past its first checkpoint.
            if (opponentsFirst && car.lap == car.raceLapNumber && car.lapsCounterFlag >= 1 && !allFinished(opponents)) {
                // past the first checkpoint of the last lap: take the drive off and let the others pass
                want = car.scF > 5 << 12 ? DOWN : 0;
            }
            // The old pedal is released before a new one is taken. The current pedal is pressed
            // again on every step.
            if (want != pedal && pedal != 0) race.keyReleased(pedal);
            pedal = want;
            if (pedal != 0) hold(pedal);
            sleep(30);
        }
        // Held keys are released so that the next screen does not receive them as still pressed.
        if (turning != 0) race.keyReleased(turning);
        if (pedal != 0) race.keyReleased(pedal);
    }

    public static boolean allFinished(OpponentCar[] opponents) {
        for (OpponentCar car : opponents) {
            if (!car.finishRace) return false;
        }
        return true;
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * The condition is polled every 20 ms until it holds or the timeout passes.
     */
    public static void waitFor(String what, Condition condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            try {
                if (condition.holds()) return;
            } catch (RuntimeException e) {
                // the screen is changing under us; ask again
            }
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This reads a private field by name, looking through the superclasses too.
     */
    public static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // A missing field fails the test rather than counting as "not yet" in waitFor.
        throw new AssertionError("no field " + name + " in " + type);
    }
}
