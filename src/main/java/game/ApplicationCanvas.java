/*
 * Runs the in-race part of the game on a full-screen MIDP canvas: a briefing screen with a small
 * map of the track, the race itself, and the hand-off to the car upgrade screen. A thread started
 * by start() loops every 30 ms. While the game screen is shown and the game is not paused, each
 * pass runs step() or countDown(), and every pass then requests a repaint. paint() draws whichever
 * screen currentScreen selects. goTo() switches screens, and entering the game screen calls
 * prepareTrack(), which builds the player car, three opponent cars, the cones and the checkpoint
 * coordinates that step() updates on each tick. Key presses go through keyPressed() into
 * checkUserInput(), and race results feed the static score and cash fields of CarInteraction and
 * the championship progress kept in IsoRace.
 */
package game;

import game.car.BaseCar;
import game.car.Car;
import game.car.CarInteraction;
import game.car.CarUpgrade;
import game.car.Cone;
import game.car.InsertSort;
import game.car.OpponentCar;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import net.jscience.math.kvm.MathFP;

import utils.CustomFont;
import utils.ImageSet;
import utils.Sounds;

public class ApplicationCanvas extends Canvas implements Runnable {

    /**
     * Shared sound handler, passed to the cars and to CarInteraction and used by the pause menu to
     * switch effects and music.
     */
    private Sounds sound;
    private IsoRace midlet = null;
    /**
     * Map renderer sized to the screen. It loads each track and is told about the cones and cars
     * so it can draw them with the map.
     */
    private MapEngine mapEngine;
    private Car playerCar;
    /**
     * Three opponent cars, rebuilt by prepareTrack for every race. Array index i maps to
     * progress-strip slot i+1, except the index selectedCar-1, which maps to slot 0 (see
     * setGFXforPainting).
     */
    private OpponentCar[] opponentCar;
    private Cone[] cone;
    /**
     * Cars still racing. It is passed to InsertSort for ranking, and cars are removed from it when
     * they finish.
     */
    private Vector carVec;
    private TrackFinalData tfdata;
    private CarInteraction carInter;
    private CarUpgrade carUpgrade;
    /**
     * Zero-based track index. prepareTrack loads the map file numbered one higher, and a
     * championship win increments it.
     */
    public byte currentTrack = 0;
    /**
     * Tick counter, advanced only while the race is running and reset by prepareTrack. The fuel
     * warning blinks on krok % 20 > 10, so it is visible on ticks 11 to 19 of every 20.
     */
    private int krok = 0;
    /**
     * Screen id that paint(), run() and checkUserInput() switch on. It is set by goTo(), and
     * directly for the upgrade and final screens.
     */
    private int currentScreen = 0;
    /**
     * Last game action or raw key code. The value -999 means no key is held, and keyReleased and
     * navigationPauseMenu put it back to that.
     */
    private int keyPressed = -999;
    private int gameAction = -999;
    /**
     * Set after each handled press and cleared at the end of paint(), so at most one key press is
     * handled per repaint.
     */
    private boolean keysBlocked = false;
    private int[][] checkPointsCoordinates;//wiersz-checkpoint, kolumna:współrzędne x i y
    private char[] laps;
    /**
     * Text drawn under the race position, beside the player's place number.
     */
    private char[] cars;
    /**
     * Tile values for the briefing map. goTo fills it for the briefing screen and drops it when
     * the game screen starts.
     */
    private int[][] trackLayout;
    /**
     * Race phase: 0 while the race runs, COUNT_DOWN_RACE_STATE before the start, FINISH_RACE_STATE
     * once the race ends or fuel runs out. run() dispatches on it.
     */
    private byte raceState = 0;
    /**
     * The lap limit shown after the lap counter, built in prepareTrack as "/" followed by the lap
     * count.
     */
    private char[] drawLapLimitOPT;
    /**
     * Recomputed on every step: true only while fuel is above 0 and below 2000 and the car moves
     * forward.
     */
    private boolean pickUpFuel;
    /**
     * Set when the player wins a championship race that is not the last. It picks the upgrade path
     * and the qualified summary text.
     */
    private boolean qualifiedToNextRace = false;
    /**
     * Seconds left before the start. prepareTrack sets it to 3, and countDown lowers it once per
     * second.
     */
    private byte coutDownTime = 0;
    /**
     * Start-light image drawn three times next to the start pole. Setting it to null when the
     * countdown ends hides the lights.
     */
    private Image startLights = null;
    private boolean pause = false;
    /**
     * Highlighted pause menu entry, from 0 to 5, in the order drawPauseMenu lists the entries.
     */
    private byte pauseSelectedOption = 0;
    private CustomFont inGameBigNumbers = null;
    private CustomFont speedNumbers = null;
    private CustomFont inGameSmallNumbers = null;
    private Sprite menuArrowsSprite = null;
    /**
     * One random generator shared by every getRandom call.
     */
    private static Random random = new Random();
    /**
     * The run loop keeps going only while this field refers to the thread running it. stop()
     * clears it, so the loop ends after its current pass.
     */
    private Thread animationThread;
    //zmienne do portowania
    private int cpOppCarSqRadius;
    /**
     * Number of cars that have finished, passed to InsertSort. Cars are removed from carVec as
     * they finish.
     */
    private int playersFinished = 0;
    /**
     * X offset in pixels of each car icon along the progress strip. The index is the car-image
     * slot, so icon gfx[i] moves by gfxPos[i].
     */
    private int[] gfxPos = new int[4];
    /**
     * Checkpoint count for the track, taken from TrackFinalData. Checkpoint indices wrap at this
     * value.
     */
    private int numOfCheckPts;

    /**
     * Full-screen mode is switched on before the size is read, so the screen size stored in
     * IsoRace, and the map engine built from it, cover the whole display. The upgrade screen
     * object is supplied from outside and used after championship wins.
     */
    public ApplicationCanvas(IsoRace midlet, Sounds sound, CarUpgrade upgrade) {
        this.midlet = midlet;
        this.sound = sound;
        setFullScreenMode(true);
        //ustawienia screen i tilesa
        laps = "/2".toCharArray();
        cars = "/4".toCharArray();
        IsoRace.SCREEN_WIDTH = getWidth();
        IsoRace.SCREEN_HEIGHT = getHeight();

        mapEngine = new MapEngine(FinalData.TILE_WIDTH, FinalData.TILE_HEIGHT, IsoRace.SCREEN_WIDTH, IsoRace.SCREEN_HEIGHT);
        carInter = new CarInteraction(sound);
        this.carUpgrade = upgrade;
        setPortingParameters();
    }

    private void setPortingParameters() {
        // 45 px radius, stored squared for calculateDCP.
        cpOppCarSqRadius = 45 * 45;
    }

    /**
     * Returns a value from min to max, both included: min + |r| % (max - min + 1). For example,
     * getRandom(2, 5) gives 2 + |r| % 4, which is 2, 3, 4 or 5.
     */
    public static int getRandom(int min, int max) {
        return min + Math.abs(random.nextInt()) % (1 + max - min);
    }

    /**
     * Draws one screen chosen by currentScreen. Ids with no case here, such as the -25 used while
     * loading the upgrade screen, draw nothing. The pause menu is drawn on top of any screen.
     */
    protected void paint(Graphics g) {
        switch (currentScreen) {
            case FinalData.BREFING_SCREEN:
                drawBriefingScreen(g);
                break;
            case FinalData.SC_GAME:
                drawGameScreen(g);
                break;
            case FinalData.SC_UPGRADE_CAR:
                try {
                    carUpgrade.drawCarUpgradeScreen(g, carInter);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
        }
        if (pause) {
            drawPauseMenu(g);
        }
        // Unblocks key handling only after a frame has been drawn, so fast repeated presses cannot
        // skip frames of menu movement.
        keysBlocked = false;
    }

    /**
     * Draws the progress strip at the top of the screen: a line image centred horizontally, with
     * one car icon placed along it at gfxPos of its slot.
     */
    private void drawGFX(Graphics g) {
        int carIconWidth = ImageSet.getGameImage(FinalData.gfx[0]).getWidth();
        int carIconHeight = ImageSet.getGameImage(FinalData.gfx[0]).getHeight();
        int deltaX = 0;
        int deltaY = 1;
        // dx is half an icon width plus the line's left margin. For example, with a 176 px screen,
        // a 120 px line and 10 px icons, dx = 5 + 28 = 33.
        int dx = (carIconWidth / 2) + deltaX + ((IsoRace.SCREEN_WIDTH - ImageSet.getGameImage(FinalData.gfxLine).getWidth()) / 2);
        g.drawImage(ImageSet.getGameImage(FinalData.gfxLine), (IsoRace.SCREEN_WIDTH / 2) + deltaX, (ImageSet.getGameImage(FinalData.gfxLine).getHeight() / 2) + deltaY, Graphics.TOP | Graphics.HCENTER);
        // Opponent icons are drawn first and the player's icon last, so the player stays on top
        // where icons overlap.
        for (int i = FinalData.gfx.length - 1; i >= 0; i--) {
            if (i != IsoRace.selectedCar) { //nie rysuj wybranego - to narysuj na samym końcu, żeby było widać
                g.drawRegion(ImageSet.getGameImage(FinalData.gfx[i]), 0, 0, carIconWidth, carIconHeight, Sprite.TRANS_NONE, gfxPos[i] + dx, ImageSet.getGameImage(FinalData.gfxLine).getHeight() / 2 - 1, Graphics.TOP | Graphics.HCENTER);
            }
        }
        int spriteTrans;
        // The player's icon is mirrored while calculateGFXpos marks the car as driving back toward
        // earlier checkpoints.
        if (playerCar.bkwbool) {
            spriteTrans = Sprite.TRANS_MIRROR;
        } else {
            spriteTrans = Sprite.TRANS_NONE;
        }
        g.drawRegion(ImageSet.getGameImage(FinalData.gfx[IsoRace.selectedCar]), 0, 0, carIconWidth, carIconHeight, spriteTrans, gfxPos[IsoRace.selectedCar] + dx, ImageSet.getGameImage(FinalData.gfxLine).getHeight() / 2 - 1, Graphics.TOP | Graphics.HCENTER);
    }
    /**
     * Draws the map, the progress strip and the HUD. After the race it also draws the summary, or,
     * before the start, the start lights. The map is drawn first because everything else is drawn
     * over it.
     */
    private void drawGameScreen(Graphics g) {
        g.setClip(0, 0, IsoRace.SCREEN_WIDTH, IsoRace.SCREEN_HEIGHT);
        mapEngine.drawMapStragged(g, playerCar);
        drawGFX(g);
        g.setColor(0x0);
        // Black 5 px band across the top edge, behind the HUD text.
        g.fillRect(0, 0, IsoRace.SCREEN_WIDTH, 5);
        if (pickUpFuel && krok % 20 > 10) {
            FinalFonts.smallCustomFont.drawString(g, IsoRace.getString("t_pickup_fuel").toCharArray(), IsoRace.SCREEN_WIDTH >> 1, 80, Graphics.TOP | Graphics.HCENTER);
        }
        int lapInfoPosX = IsoRace.SCREEN_WIDTH - 31;
        int raceInfoPosX = 1;
        int dxPos = 12;
        int dxLap = 12;
        int shiftXfuelBar = 3;
        int shiftXspeedNum = 10;
        int yFuelSpeed = IsoRace.SCREEN_HEIGHT - 2;
        int dyCars = 1;
        int dyLap = 1;

        //liczba pozycji w wyścigu
        inGameBigNumbers.drawString(g, String.valueOf(playerCar.racePosition).toCharArray(), raceInfoPosX, IsoRace.SCREEN_HEIGHT / 32, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(ImageSet.getGameImage(FinalData.img_txt_pos), raceInfoPosX + dxPos, (IsoRace.SCREEN_HEIGHT / 32), Graphics.TOP | Graphics.LEFT);
        inGameSmallNumbers.drawString(g, cars, raceInfoPosX + dxPos, IsoRace.SCREEN_HEIGHT / 16 + dyCars, Graphics.TOP | Graphics.LEFT);
        //liczba okrążeń
        if (carInter.lapOnTrack < playerCar.lap) {
            // Once the player's lap number passes the lap limit, the text held in
            // carInter.lapsOnTrack is shown instead of the raw lap number.
            inGameBigNumbers.drawString(g, carInter.lapsOnTrack, lapInfoPosX, IsoRace.SCREEN_HEIGHT / 32, Graphics.TOP | Graphics.RIGHT);
        } else {
            inGameBigNumbers.drawString(g, String.valueOf(playerCar.lap).toCharArray(), lapInfoPosX, IsoRace.SCREEN_HEIGHT / 32, Graphics.TOP | Graphics.RIGHT);
        }
        g.drawImage(ImageSet.getGameImage(FinalData.img_txt_lap), lapInfoPosX + dxLap, (IsoRace.SCREEN_HEIGHT / 32), Graphics.TOP | Graphics.LEFT);

        inGameSmallNumbers.drawString(g, drawLapLimitOPT, lapInfoPosX + dxLap, IsoRace.SCREEN_HEIGHT / 16 + dyLap, Graphics.TOP | Graphics.LEFT);
        if (carInter.roadSignTime > 0) {
            // The sign image is drawn with the Sprite transform stored for the current sign index.
            // roadSignTime counts down once per painted frame, so it sets how many frames the sign
            // stays visible.
            g.drawRegion(ImageSet.getGameImage(FinalData.img_road_signs), 0, 0, ImageSet.getGameImage(FinalData.img_road_signs).getWidth(), ImageSet.getGameImage(FinalData.img_road_signs).getHeight(), carInter.roadSignsType[carInter.roadSignsIndex], IsoRace.SCREEN_WIDTH / 2, IsoRace.SCREEN_HEIGHT / 8, Graphics.TOP | Graphics.HCENTER);
            carInter.roadSignTime--;
        }
        g.drawRegion(ImageSet.getGameImage(FinalData.img_fuel_speed_bar_BG), 0, 0, ImageSet.getGameImage(FinalData.img_fuel_speed_bar_BG).getWidth(), ImageSet.getGameImage(FinalData.img_fuel_speed_bar_BG).getHeight(), Sprite.TRANS_MIRROR, 5, yFuelSpeed, Graphics.BOTTOM | Graphics.LEFT);
        if (playerCar.fuel > 0) {
            // The bar image holds 11 frames side by side, and the frame is chosen from fuel /
            // 1000, divided before scaling. For example, fuel 5500 gives frame 5, so the source x
            // is 5 * width / 11.
            g.drawRegion(ImageSet.getGameImage(FinalData.img_fuel_speed_bar), ((playerCar.fuel / 1000 * ImageSet.getGameImage(FinalData.img_fuel_speed_bar).getWidth()) / 11), 0, ImageSet.getGameImage(FinalData.img_fuel_speed_bar).getWidth() / 11, ImageSet.getGameImage(FinalData.img_fuel_speed_bar).getHeight(), Sprite.TRANS_MIRROR, 5 + shiftXfuelBar, yFuelSpeed - 4, Graphics.BOTTOM | Graphics.LEFT);
        }
        g.drawImage(ImageSet.getGameImage(FinalData.img_txt_fuel), 5, yFuelSpeed, Graphics.BOTTOM | Graphics.LEFT);
        //----------------------
        g.drawRegion(ImageSet.getGameImage(FinalData.img_fuel_speed_bar_BG), 0, 0, ImageSet.getGameImage(FinalData.img_fuel_speed_bar_BG).getWidth(), ImageSet.getGameImage(FinalData.img_fuel_speed_bar_BG).getHeight(), Sprite.TRANS_NONE, IsoRace.SCREEN_WIDTH - 5, yFuelSpeed, Graphics.BOTTOM | Graphics.RIGHT);
        if (MathFP.toInt(playerCar.v) > 0) {
            // Speed frame is the integer part of vwzgl, capped at 10, so it stays within the 11
            // frames.
            g.drawRegion(ImageSet.getGameImage(FinalData.img_fuel_speed_bar), ((Math.min(MathFP.toInt(playerCar.vwzgl), 10) * ImageSet.getGameImage(FinalData.img_fuel_speed_bar).getWidth()) / 11), 0, ImageSet.getGameImage(FinalData.img_fuel_speed_bar).getWidth() / 11, ImageSet.getGameImage(FinalData.img_fuel_speed_bar).getHeight(), Sprite.TRANS_NONE, IsoRace.SCREEN_WIDTH - 5 - 3, yFuelSpeed - 4, Graphics.BOTTOM | Graphics.RIGHT);
            speedNumbers.drawString(g, String.valueOf(MathFP.toInt(playerCar.v)).toCharArray(), IsoRace.SCREEN_WIDTH - shiftXspeedNum, yFuelSpeed, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            speedNumbers.drawString(g, "0".toCharArray(), IsoRace.SCREEN_WIDTH - shiftXspeedNum, yFuelSpeed, Graphics.BOTTOM | Graphics.RIGHT);
        }
        //------------------------------------------------------------
        if (raceState == FinalData.FINISH_RACE_STATE) {
            // The summary covers the HUD once the race has ended, for any reason.
            drawSummaryRace(g);
        } else if (!pause && startLights != null && currentTrack != 5) {
            // The three lights sit at fixed offsets from the start pole position given by the map
            // engine. They are skipped while paused and on track index 5.
            g.drawImage(startLights, mapEngine.startPoleX + 11, mapEngine.startPoleY + 37, Graphics.TOP | Graphics.LEFT);
            g.drawImage(startLights, mapEngine.startPoleX + 19, mapEngine.startPoleY + 33, Graphics.TOP | Graphics.LEFT);
            g.drawImage(startLights, mapEngine.startPoleX + 27, mapEngine.startPoleY + 29, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the briefing screen: background, a small map of the track built from trackLayout, the
     * track number and the start prompt.
     */
    private void drawBriefingScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, IsoRace.SCREEN_WIDTH, IsoRace.SCREEN_HEIGHT);
        //mapa
        int xPt = 0, tileWidth = 0, tileHeight = 0, tileHalfWidth = 0, tileHalfHeight = 0;
        // The current clip is saved because each map cell below narrows it, and it has to be
        // restored before the text is drawn.
        int xC = g.getClipX();
        int yC = g.getClipY();
        int wC = g.getClipWidth();
        int hC = g.getClipHeight();
        CustomFont fontToOpt = FinalFonts.smallestCustomFont;
        tileWidth = 10;
        tileHeight = 10;
        tileHalfWidth = 5;
        tileHalfHeight = 5;
        int yPt = 30;
        int s = IsoRace.SCREEN_HEIGHT / 2 + 15;

        // If the images or the layout are missing, goTo(BREFING_SCREEN) rebuilds trackLayout.
        // Drawing then continues, and any exception inside the try block is caught and ignored.
        if (ImageSet.getGameImage(FinalData.img_backgroud) == null
                || ImageSet.getGameImage(FinalData.img_track_yellow) == null
                || trackLayout == null) {
            goTo(FinalData.BREFING_SCREEN);
        }

        try {
            g.drawImage(ImageSet.getGameImage(FinalData.img_backgroud), 0, 0, Graphics.TOP | Graphics.LEFT);
            Image trackLayoutImg =  ImageSet.getGameImage(FinalData.img_track_yellow);
            for (int ptMapY = 0; ptMapY < trackLayout.length; ptMapY++) {
                // Each row is centred using 9 px per column, one less than the cell width. For
                // example, 16 columns on a 176 px screen start at 88 - 72 = 16. Even rows then
                // move half a cell left to form the staggered grid.
                xPt = (IsoRace.SCREEN_WIDTH >> 1) - ( ( trackLayout[0].length ) * (tileWidth -1) / 2);
                if ((ptMapY % 2 == 0) && (ptMapY != 1)) {
                    xPt = xPt - tileHalfWidth;
                }
                for (int ptMapX = 0; ptMapX < trackLayout[0].length; ptMapX++) {
                    int tileValue = trackLayout[ptMapY][ptMapX];
                    // The clip is set to one 10x10 cell and the yellow strip image is shifted left
                    // by tileValue * 10, so only the frame for that tile value shows. The anchor
                    // 20 is TOP|LEFT.
                    g.setClip(xPt, yPt, tileWidth, tileHeight);
                    g.drawImage(trackLayoutImg,xPt-tileValue*tileWidth,yPt,20);
                    xPt += tileWidth;
                }
                // Rows advance by half a cell height, so the staggered rows overlap as in the
                // isometric map.
                yPt += tileHalfHeight;
            }
            g.setClip(xC, yC, wC, hC);
            FinalFonts.mediumCustomFont.drawString(g, (IsoRace.getString("track") + " " + (currentTrack + 1)).toCharArray(), IsoRace.SCREEN_WIDTH >> 1, s + 30, Graphics.TOP | Graphics.HCENTER);
        } catch (Exception ex) {
        }
        fontToOpt.drawString(g, (IsoRace.getCharArray("start_race")), IsoRace.SCREEN_WIDTH - 8,
                IsoRace.SCREEN_HEIGHT - 5, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draws, in map view coordinates, a red line from each opponent to its target checkpoint, a
     * red square at every checkpoint and the checkpoint index in black. The stored checkpoint y is
     * used without the doubling applied in calculateDCP.
     */
    private void drawCheckPoints(Graphics g) {
        g.setColor(255, 0, 0);
        for (int i = 0; i < opponentCar.length; i++) {
            g.drawLine(opponentCar[i].sprite.x - MapEngine.ptAnchorViewX, opponentCar[i].sprite.y - MapEngine.ptAnchorViewY, checkPointsCoordinates[opponentCar[i].destCheckPoint][0] - MapEngine.ptAnchorViewX, checkPointsCoordinates[opponentCar[i].destCheckPoint][1] - MapEngine.ptAnchorViewY);
        }
        for (int i = 0; i < checkPointsCoordinates.length; i++) {
            g.fillRect(checkPointsCoordinates[i][0] - MapEngine.ptAnchorViewX, checkPointsCoordinates[i][1] - MapEngine.ptAnchorViewY, 12, 12);
        }
        g.setColor(0, 0, 0);
        for (int i = 0; i < checkPointsCoordinates.length; i++) {
            g.drawString(" " + i, checkPointsCoordinates[i][0] - MapEngine.ptAnchorViewX - 2, checkPointsCoordinates[i][1] - MapEngine.ptAnchorViewY - 2, 0);
        }
    }
    /**
     * Set by the 0 key during a race. preapareFinishRace then treats the player as first and
     * clears the flag.
     */
    private boolean cheat = false;

    /**
     * Converts the key to a game action, sends it to the player car, then lets the current screen
     * react. Pressing 0 during a race ends the race at once as a win through the cheat flag.
     */
    protected void keyPressed(int keyCode) {
        if (raceState == FinalData.FINISH_RACE_STATE || pause) {
            System.out.println("keyCode=" + keyCode);
        }
        if (keysBlocked) {
            return;
        }
        try {
            // getGameAction returns 0 for keys that have no game action, and MIDP throws for
            // invalid codes. In both cases the raw key code is kept, so number keys such as
            // KEY_NUM5 still reach checkUserInput.
            keyPressed = getGameAction(keyCode);
            if (playerCar != null) playerCar.pressedKey(keyPressed);
            if(keyCode == Canvas.KEY_NUM0 && currentScreen == FinalData.SC_GAME && raceState != FinalData.FINISH_RACE_STATE){
                cheat=true;
                preapareFinishRace();
            }
        } catch (Exception ex) {
            keyPressed = keyCode;
        }
        if (keyPressed == 0) {
            keyPressed = keyCode;
        }
        if(currentScreen == FinalData.SC_UPGRADE_CAR){
            // The upgrade screen receives the key together with the qualification flag and the
            // current score, and may call back into this canvas and the midlet.
            carUpgrade.pressedKey(keyPressed, qualifiedToNextRace, CarInteraction.playerScore, this, midlet);
        }
        checkUserInput(keyPressed);
        // Later presses are ignored until paint() runs again.
        keysBlocked = true;
    }

    /**
     * Clears the held key and, on the game screen only, tells the player car the action was
     * released. Exceptions, for example when no car has been built yet, are ignored.
     */
    protected void keyReleased(int keyCode) {
        keyPressed = -999;
        if (currentScreen == FinalData.SC_GAME) {
            try {
                gameAction = getGameAction(keyCode);
                playerCar.releasedKey(gameAction);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Starts a new animation thread. Because run() checks that it is still the current thread,
     * calling start again replaces the older loop.
     */
    public synchronized void start() {
        animationThread = new Thread(this);
        animationThread.start();
    }

    /**
     * Ends the loop by clearing the reference. The thread finishes after its current pass and
     * sleep.
     */
    public synchronized void stop() {
        animationThread = null;
    }

    /**
     * Main loop. Game logic runs only on the unpaused game screen, while repaint and the 30 ms
     * sleep run on every pass, so other screens and the pause menu still refresh at up to about 33
     * frames per second.
     */
    public void run() {
        Thread myThread = Thread.currentThread();
        while (myThread == animationThread) {

            if (!pause && currentScreen == FinalData.SC_GAME) {
                // Running out of fuel ends the race before this tick's state is dispatched, and
                // drawSummaryRace then shows the out-of-fuel text.
                if (playerCar.fuel <= 0) {
                    raceState = FinalData.FINISH_RACE_STATE;
                }
                switch (raceState) {
                    case FinalData.FINISH_RACE_STATE:
                        break;
                    case FinalData.SC_UPGRADE_CAR:
                        break;
                    case FinalData.COUNT_DOWN_RACE_STATE:
                        countDown();
                        break;
                    default://running
                        krok++;
                        step();
                        break;
                }

            }

            repaint();
            try {
                Thread.sleep(30L);
            } catch (InterruptedException ex) {
            }
        }
    }
    //-----------------------------------------

    private void countDown() {
        // Each call blocks the animation thread for one second, so during the countdown a frame is
        // drawn about once per second. Vibration lasts (3 - t) * 80 ms: 80, 160 and 240 ms as t
        // goes 2, 1, 0, and the yellow light appears at t = 1.
        if (coutDownTime > 0) {
            try {
                Thread.sleep(1000L);
                coutDownTime--;
                if (IsoRace.cfg_vibration && coutDownTime >= 0) {
                    midlet.makeVibra((3 - coutDownTime) * 80);
                }
                if (coutDownTime == 1) {
                    startLights = ImageSet.getGameImage(FinalData.img_startLight_yellow);
                }
            } catch (InterruptedException ex1) {
                ex1.printStackTrace();
            }
        } else {
            // Once the count is 0, all cars get the same start timestamp, the race switches to the
            // running state 0 and the lights are removed.
            long time = System.currentTimeMillis();
            playerCar.startRace = time;
            for (int i = 0; i < opponentCar.length; i++) {
                opponentCar[i].startRace = time;
            }
            raceState = 0;
            startLights = null;
        }
    }
    //-----------step-------

    private void step() {
        // One race tick. First the checkpoint progress and the opponents' targets are updated and
        // the cars are ranked. Then velocities are computed, collisions correct them before
        // positions are applied, map collisions are checked after the move, and the view scrolls
        // to the final player position.
        calculateGFXpos(playerCar);
        for (int i = 0; i < opponentCar.length; i++) {
            calculateGFXpos(opponentCar[i]);
            calculateDCP(opponentCar[i]);
        }
        setGFXforPainting();
        sortCars();
        for (int i = 0; i < cone.length; i++) {
            cone[i].evaluateVelocity();
        }


        // Each opponent's auto-driver steers toward the dest_x and dest_y set by calculateDCP
        // before its velocity is computed.
        for (int i = 0; i < opponentCar.length; i++) {
            opponentCar[i].autoDriver();
            opponentCar[i].evaluateVelocity();
        }
        playerCar.stepControl();

        playerCar.evaluateVelocity();
        // Player collisions with cones and opponents are checked after all velocities are known
        // and before any position changes.
        carInter.checkCarsCollisionWithCones(playerCar, cone);
        carInter.checkCarsCollision(playerCar, opponentCar);
        for (int i = 0; i < cone.length; i++) {
            cone[i].evaluatePosition();

        }
        for (int i = 0; i < opponentCar.length; i++) {

            opponentCar[i].evaluatePositionRotation();

        }
        playerCar.evaluatePositionRotation();
        for (int i = 0; i < opponentCar.length; i++) {
            carInter.checkOpponentCarCollisionWithMap(mapEngine, opponentCar[i]);
        }
        carInter.checkCarCollisionWithMap(mapEngine, playerCar);
        //jeszcze chwila jesli wystapila kolizja z itemem

        if (IsoRace.cfg_vibration && playerCar.itemCollected) {
            // Vibration feedback for a collected item. The flag is cleared here, so each pickup
            // vibrates once.
            midlet.makeVibra(200);
            playerCar.itemCollected = false;
        }

        MapEngine.scrollMap(playerCar);
        // A car has finished once its lap number exceeds the lap limit. The finishRace flag makes
        // sure each finisher is removed from carVec and counted in playersFinished only once.
        for (int i = 0; i < opponentCar.length; i++) {
            if (opponentCar[i].lap > carInter.lapOnTrack) {
                opponentCar[i].finishRaceTime = System.currentTimeMillis();
                opponentCar[i].scF = 0;
                if (!opponentCar[i].finishRace) {
                    opponentCar[i].setAutoDriver(false);
                    opponentCar[i].finishRace = true;
                    carVec.removeElement(opponentCar[i]);
                    playersFinished++;
                }
            }
        }
        // When the player finishes, nitro is switched off and preapareFinishRace ends the race.
        // That sets FINISH_RACE_STATE, so run() stops calling step().
        if (playerCar.lap > carInter.lapOnTrack) {
            playerCar.finishRaceTime = System.currentTimeMillis();
            playerCar.scF = 0;
            if (playerCar.nitro) {
                playerCar.setNitroOff();
            }
            if (!playerCar.finishRace) {
                playerCar.finishRace = true;
                carVec.removeElement(playerCar);
                playersFinished++;
            }
            preapareFinishRace();
        }
        if (playerCar.fuel < 2000 && playerCar.fuel > 0 && playerCar.v > 0) {
            pickUpFuel = true;
        } else {
            pickUpFuel = false;
        }
    }

    /**
     * Ends the race and, in championship mode, settles the result. On any track but the last, a
     * first place marks the player as qualified, advances and saves the championship track and
     * adds 1000 plus the race cash to the score; for example, cash 250 adds 1250. Any other place
     * only clears cash. On the last track a win goes to the final screen, resets the championship
     * progress and opens the menu for entering a record. Single races only change the race state
     * here.
     */
    private void preapareFinishRace() {
        raceState = FinalData.FINISH_RACE_STATE;
        if (FinalData.MODE_CHAMPIONSHIP == IsoRace.cfg_game_mode && currentTrack < FinalData.trackNames.length - 1) {
            if (!cheat) {
                // The cars are ranked here so that racePosition is current before it is checked.
                // The last-track branch below uses racePosition as it stands, without this extra
                // sort.
                countPlayerRacePosition();
            } else {
                playerCar.racePosition = 1;
                cheat=false;
            }
            if (playerCar.racePosition == 1) {//gracz wygral wyscig
                qualifiedToNextRace = true;
                currentTrack++;
                IsoRace.championshipTrack = currentTrack;
                IsoRace.cfg_kontynuacja = true;
                midlet.saveConfiguration(false);
                CarInteraction.playerScore += 1000;
                CarInteraction.playerScore += CarInteraction.cash;
                // Cash is zeroed after increaseCash has used the player's position, so the upgrade
                // screen receives its award before the race cash is cleared.
                carUpgrade.increaseCash(carInter, playerCar.racePosition);
                CarInteraction.cash = 0;
            } else {
                //wygranie z racePosition = 2, 3 oraz 4.
                CarInteraction.cash = 0;
            }
        } else if (FinalData.MODE_CHAMPIONSHIP == IsoRace.cfg_game_mode && currentTrack == FinalData.trackNames.length - 1) {
            if(cheat){
                playerCar.racePosition=1;
                cheat=false;
            }
            if (playerCar.racePosition == 1) {//gracz wygral wyscig mistrzostw
                goTo(FinalData.FINISH_GAME_SCREEN);
                currentScreen = FinalData.FINISH_GAME_SCREEN;
                CarInteraction.playerScore += 1000;
                CarInteraction.playerScore += CarInteraction.cash;
                IsoRace.cfg_kontynuacja = false;
                IsoRace.championshipTrack = 0;
                IsoRace.currentSelectedTrack = 0;
                currentTrack = 0;
                try {
                    midlet.startMenu(true, false, FinalData.ENTER_NEW_RECORD, sound);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                //wygranie z racePosition = 2, 3 oraz 4.
                CarInteraction.cash = 0;
            }
        }
    }

    /**
     * Ranks the cars still in carVec, passing how many have already finished.
     */
    private void sortCars() {
        InsertSort.sortCars(carVec, playersFinished);
    }

    /**
     * Same as sortCars, named for its use when the race ends.
     */
    private void countPlayerRacePosition() {
        sortCars();
    }

    /**
     * Handles a key for the current screen. The briefing screen and a finished race take
     * R_FUNCTION, FIRE or 5 as confirm, and a running race takes R_FUNCTION as pause.
     */
    private void checkUserInput(int keyPressed) {
        switch (currentScreen) {
            //-----------------------------------------------------------------------
            case FinalData.BREFING_SCREEN:
                if (keyPressed == IsoRace.R_FUNCTION || 
                        keyPressed == Canvas.FIRE || 
                        keyPressed == Canvas.KEY_NUM5) {
                    // The race starts only after the game images have loaded, so prepareTrack can
                    // build the car sprites.
                    if (ImageSet.gameImagesLoaded) {
                        goTo(FinalData.SC_GAME);
                    }
                }
                break;
            //-----------------------------------------------------------------------
            case FinalData.SC_GAME:
                if (raceState == FinalData.FINISH_RACE_STATE) {
                    if (keyPressed == IsoRace.R_FUNCTION || 
                            keyPressed == Canvas.FIRE || 
                            keyPressed == Canvas.KEY_NUM5) {
                        if (FinalData.MODE_SINGLE_GAME == IsoRace.cfg_game_mode) {
                            try {
                                midlet.startMenu(true, false, FinalData.MAIN_MENU_VIEW, sound);
                            } catch (IOException ex1) {
                                ex1.printStackTrace();
                            }
                        } else if (FinalData.MODE_CHAMPIONSHIP == IsoRace.cfg_game_mode) {
                            // For a qualified player, the screen id -25 matches no paint case, so
                            // nothing is drawn while game images and car sprites are freed and the
                            // upgrade images load. The upgrade screen becomes current only after
                            // loading succeeds.
                            if (qualifiedToNextRace) {
                                if(currentTrack==FinalData.trackNames.length){
                                    goTo(FinalData.FINISH_GAME_SCREEN);//gracz ukonczyl mistrzostwa
                                }else{
                                    goTo((byte) -25);
                                    ImageSet.clearGameImages();
                                    ImageSet.gameImagesLoaded=false;
                                    clearImages();
                                    try {
                                        ImageSet.loadUpgradeScreenImages();
                                        ImageSet.menuImagesLoaded=true;
                                        carUpgrade.initUpgradeScreen();
                                        currentScreen = FinalData.SC_UPGRADE_CAR;
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                //przegrales chmpionate idz do bryfing'u
                                goTo(FinalData.BREFING_SCREEN);
                            }
                        }
                    }
                } else if(keyPressed == IsoRace.R_FUNCTION) {
                    // The break skips the pause navigation below, so the press that opens the
                    // pause menu does not also move its highlight.
                    pause = true;
                    break;
                }
                // While paused, every key goes to the pause menu.
                if (pause) {
                    navigationPauseMenu(keyPressed);
                }
                
                break;
            //-----------------------------------------------------------------------
        }
    }

    /**
     * Switches screens. The briefing screen recomputes the small track map. The game screen builds
     * the whole race before currentScreen changes, so run() never steps a half-built race. Other
     * ids only change currentScreen.
     */
    public void goTo(byte screenID) {
        switch (screenID) {
            case FinalData.BREFING_SCREEN:
                //tu trackLayout jest wyliczane dla bryfingu
                trackLayout = FinalData.trackShapes(currentTrack);
                break;
            case FinalData.SC_GAME:
                System.gc();
                prepareTrack(currentTrack);
                break;
            default:
                break;
        }
        currentScreen = screenID;
        if (currentScreen == FinalData.SC_GAME) {
            trackLayout = null;
        }
    }

    /**
     * Builds three bitmap digit fonts from game images: big place numbers, small lap and car
     * counts, and speed. Every character in a font gets the same width entry: 0 for big, 6 for
     * small and 5 for speed. The line heights are 13, 9 and 9.
     */
    public void createGameFonts() {
        inGameBigNumbers = CustomFont.getFont(ImageSet.getGameImage("/gameFonts/bigNum.png"), "12345", 5, IsoRace.cfg_lang);
        inGameBigNumbers.isMonospace = false;
        inGameSmallNumbers = CustomFont.getFont(ImageSet.getGameImage("/gameFonts/smallNum.png"), "123456789/", 10, IsoRace.cfg_lang);
        inGameSmallNumbers.isMonospace = false;
        speedNumbers = CustomFont.getFont(ImageSet.getGameImage("/gameFonts/speedNum.png"), "0123456789", 10, IsoRace.cfg_lang);
        speedNumbers.isMonospace = false;
        byte[] characterSizesBig = new byte[5];
        byte[] characterSizesSmall = new byte[10];
        byte[] characterSizesSpeed = new byte[10];
        byte sizeBig = 0, sizeSmall = 6, sizeSpeed = 5;
        inGameBigNumbers.heightFont = 13;
        inGameSmallNumbers.heightFont = 9;
        speedNumbers.heightFont = 9;
        for (int i = 0; i < characterSizesBig.length; i++) {
            characterSizesBig[i] = sizeBig;
        }
        for (int i = 0; i < characterSizesSmall.length; i++) {
            characterSizesSmall[i] = sizeSmall;
        }
        for (int i = 0; i < characterSizesSpeed.length; i++) {
            characterSizesSpeed[i] = sizeSpeed;
        }
        //go ahead set characters sizes
        inGameBigNumbers.setCharacterSizes(characterSizesBig);
        // The width arrays are filled first, so each font gets complete tables.
        inGameSmallNumbers.setCharacterSizes(characterSizesSmall);
        speedNumbers.setCharacterSizes(characterSizesSpeed);
    }

    /**
     * Creates the player car with the image set matching selectedCar, 0 to 3. Any other value
     * leaves playerCar as it was.
     */
    private void createPlayerCar() {
        if (IsoRace.selectedCar == 0) {
            playerCar = new Car(sound, mapEngine, ImageSet.getCarImages(0) );
        }
        if (IsoRace.selectedCar == 1) {
            playerCar = new Car(sound, mapEngine, ImageSet.getCarImages(1) );
        }
        if (IsoRace.selectedCar == 2) {
            playerCar = new Car(sound, mapEngine, ImageSet.getCarImages(2) );
        }
        if (IsoRace.selectedCar == 3) {
            playerCar = new Car(sound, mapEngine, ImageSet.getCarImages(3) );
        }
    }

    /**
     * Draws the pause panel: a rounded frame, the title, an arrow at the highlighted entry and six
     * entries in option order. The vibration, sound and music entries show their current on or off
     * text.
     */
    private void drawPauseMenu(Graphics g) {
        int xtext = 0;
        int dy = 0;
        int dyPointer = 3;
        int yGap = 9;
        // Languages 3 and 4 start the entries 40 px left of centre instead of 35, making room for
        // longer text.
        switch (IsoRace.cfg_lang) {
            case 3:
                xtext = (IsoRace.SCREEN_WIDTH >> 1) - 40;
                break;
            case 4:
                xtext = (IsoRace.SCREEN_WIDTH >> 1) - 40;
                break;
            default:
                xtext = (IsoRace.SCREEN_WIDTH >> 1) - 35;
                break;
        }
        int frameWidth = IsoRace.SCREEN_WIDTH - 10;
        int frameHeight = 120;
        int yStart = 25;
        int xFrame = 5;
        CustomFont font = FinalFonts.smallestCustomFont;
        int shiftYtext = 6;
        int yFrame = yStart;
        g.setColor(723723);
        g.fillRoundRect(xFrame, yFrame, frameWidth, frameHeight, 15, 15);
        g.setColor(16765440);
        g.drawRoundRect(xFrame + 1, yFrame + 1, frameWidth - 2, frameHeight - 1, 15, 15);
        g.setColor(12461570);
        g.drawRoundRect(xFrame, yFrame, frameWidth, frameHeight + 1, 15, 15);
        yStart += shiftYtext;
        FinalFonts.mediumCustomFont.drawString(g, IsoRace.getString("pause").toCharArray(), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);


        //-----------------------------
        yStart += font.heightFont + yGap;
        // The arrow's y steps by one font line per option, since dy is 0. For example, option 2
        // puts it two lines below the first entry.
        menuArrowsSprite.setTransform(Sprite.TRANS_MIRROR);
        menuArrowsSprite.setPosition(xtext - 11, yStart + dyPointer + (pauseSelectedOption * (font.heightFont + dy)));
        menuArrowsSprite.paint(g);
        //---------
        font.drawString(g, IsoRace.getString("backgame").toCharArray(), xtext, yStart, Graphics.TOP | Graphics.LEFT);
        yStart += font.heightFont + dy;
        font.drawString(g, IsoRace.getString("exittomenu").toCharArray(), xtext, yStart, Graphics.TOP | Graphics.LEFT);
        yStart += font.heightFont + dy;
        
        String vibraTxt = IsoRace.cfg_vibration ? IsoRace.getString("vibra_on") : IsoRace.getString("vibra_off");
        font.drawString(g, vibraTxt.toCharArray(), xtext, yStart, Graphics.TOP | Graphics.LEFT);
        yStart += font.heightFont + dy;
        
        String soundTxt = IsoRace.cfg_sound ? IsoRace.getString("sound_on") : IsoRace.getString("sound_off");
        font.drawString(g, soundTxt.toCharArray(), xtext, yStart, Graphics.TOP | Graphics.LEFT);
        yStart += font.heightFont + dy;
        
        String musicTxt = IsoRace.cfg_music ? IsoRace.getString("music_on") : IsoRace.getString("music_off");
        font.drawString(g, musicTxt.toCharArray(), xtext, yStart, Graphics.TOP | Graphics.LEFT);
        yStart += font.heightFont + dy;
        font.drawString(g, IsoRace.getString("restart").toCharArray(), xtext, yStart, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the prompt to press a key. Language 0 uses the single "clicktocont" text and ignores
     * s. The other languages draw "clickto" and then the text for s on a second line, 5 px closer
     * for language 4 and 3 px closer for the rest.
     */
    private void drawClikTo(String s, int y, Graphics g, CustomFont fontClick) {
        int yStart = y;
        switch (IsoRace.cfg_lang) {
            case 0:
                fontClick.drawString(g, IsoRace.getCharArray("clicktocont"), IsoRace.SCREEN_WIDTH >> 1, y, Graphics.TOP | Graphics.HCENTER);
                break;
            case 4:
                fontClick.drawString(g, IsoRace.getCharArray("clickto"), IsoRace.SCREEN_WIDTH >> 1, y, Graphics.TOP | Graphics.HCENTER);
                yStart += fontClick.heightFont - 5;
                fontClick.drawString(g, IsoRace.getCharArray(s), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                break;

            default:
                fontClick.drawString(g, IsoRace.getCharArray("clickto"), IsoRace.SCREEN_WIDTH >> 1, y, Graphics.TOP | Graphics.HCENTER);
                yStart += fontClick.heightFont - 3;
                fontClick.drawString(g, IsoRace.getCharArray(s), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                break;
        }
    }

    /**
     * Draws the end-of-race summary. When fuel has run out it shows only the out-of-fuel message
     * and a prompt, with no frame. Otherwise it draws a framed panel with the place, and in
     * championship mode the score or the non-qualifying text. Fonts and spacing vary by language.
     */
    private void drawSummaryRace(Graphics g) {
        int dy = 0;
        int dyInfo = 0;
        CustomFont fontTitle = null;
        int yStart = 20;
        switch (IsoRace.cfg_lang) {
            case 1:
                fontTitle = FinalFonts.mediumCustomFont;
                dy = 3;
                dyInfo = -3;
                break;
            case 3:
                fontTitle = FinalFonts.smallCustomFont;
                dy = 3;
                dyInfo = -3;
                break;
            case 4:
                fontTitle = FinalFonts.smallCustomFont;
                dy = 2;
                dyInfo = -3;
                break;
            default:
                fontTitle = FinalFonts.mediumCustomFont;
                dy = 3;
                dyInfo = -3;
                break;
        }
        CustomFont fontClick = FinalFonts.smallCustomFont;
        CustomFont fontQualify = FinalFonts.smallestCustomFont;
        CustomFont fontNoQualify = FinalFonts.smallestCustomFont;
        int frameWidth = IsoRace.SCREEN_WIDTH - 3;
        int frameHeight = 125;
        int deltay = 2;
        if (playerCar.fuel <= 0) {//gracz wypadl z trasy z powodu braku paliwa
            yStart = 40;
            FinalFonts.smallCustomFont.drawString(g, IsoRace.getCharArray("nofuel"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
            yStart += FinalFonts.smallCustomFont.heightFont + 10;
            FinalFonts.smallCustomFont.drawString(g, IsoRace.getCharArray("endrace"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
            yStart += FinalFonts.smallCustomFont.heightFont + 10;
            // The prompt text depends on the mode: single races go on to the menu, championship
            // races restart.
            if (IsoRace.cfg_game_mode == FinalData.MODE_SINGLE_GAME) {
                drawClikTo("tocont", yStart, g, fontClick);
            } else {
                drawClikTo("torestart", yStart, g, fontClick);
            }
            return;
        }
        g.setColor(723723);
        g.fillRoundRect((IsoRace.SCREEN_WIDTH - frameWidth) / 2, yStart + deltay, frameWidth, frameHeight, 15, 15);
        g.setColor(16765440);
        g.drawRoundRect((IsoRace.SCREEN_WIDTH - frameWidth) / 2 + 1, yStart + deltay + 1, frameWidth - 2, frameHeight - 1, 15, 15);
        g.setColor(12461570);
        g.drawRoundRect((IsoRace.SCREEN_WIDTH - frameWidth) / 2, yStart + deltay, frameWidth, frameHeight + 1, 15, 15);

        yStart += (2 * dy);
        fontTitle.drawString(g, IsoRace.getCharArray("t_rc_finished"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
        yStart += FinalFonts.smallCustomFont.heightFont + (4 * dy);
        if (IsoRace.cfg_game_mode == FinalData.MODE_SINGLE_GAME) {
            FinalFonts.smallCustomFont.drawString(g, IsoRace.getCharArray("youfinished"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
            yStart += FinalFonts.smallCustomFont.heightFont + dyInfo;
            // The place suffix comes from a key built from the position, so position 2 looks up
            // "num_suf_2".
            FinalFonts.smallCustomFont.drawString(g, (IsoRace.getString("t_in") + " " + playerCar.racePosition + IsoRace.getString("num_suf_" + playerCar.racePosition) + " " + IsoRace.getString("t_position")).toCharArray(), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
            yStart += FinalFonts.smallCustomFont.heightFont + dyInfo;
            FinalFonts.smallCustomFont.drawString(g, IsoRace.getCharArray("congratulations"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
            yStart += FinalFonts.smallCustomFont.heightFont + (2 * dy);
            drawClikTo("tocont", yStart, g, fontClick);
        } //chmpionate mode
        else if (IsoRace.cfg_game_mode == FinalData.MODE_CHAMPIONSHIP) {
            if (qualifiedToNextRace) {
                switch (IsoRace.cfg_lang) {
                    case 4:
                        fontQualify.drawString(g, IsoRace.getCharArray("youqualified1"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        yStart += fontQualify.heightFont + dyInfo;
                        fontQualify.drawString(g, IsoRace.getCharArray("youqualified2"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        break;
                    default:
                        fontQualify.drawString(g, IsoRace.getCharArray("youqualified"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        break;
                }
                yStart += fontQualify.heightFont + dyInfo;
                fontQualify.drawString(g, IsoRace.getCharArray("youfinished"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                yStart += fontQualify.heightFont + dyInfo;
                fontQualify.drawString(g, (IsoRace.getString("t_in") + " " + playerCar.racePosition + IsoRace.getString("num_suf_" + playerCar.racePosition) + " " + IsoRace.getString("t_position")).toCharArray(), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                yStart += fontQualify.heightFont + dyInfo;
                fontQualify.drawString(g, (IsoRace.getString("points") + " " + CarInteraction.playerScore).toCharArray(), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                yStart += FinalFonts.smallCustomFont.heightFont + (2 * dy);
                drawClikTo("tocont", yStart, g, fontClick);
            } else {//niekwalifikuje się do następnej rundy
                // Only languages 0, 2 and 3 show a separate "sorry" line, each with its own font.
                switch (IsoRace.cfg_lang) {
                    case 0:
                        FinalFonts.smallCustomFont.drawString(g, IsoRace.getCharArray("sorry"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        yStart += FinalFonts.smallCustomFont.heightFont + dyInfo;
                        break;
                    case 2:
                        fontNoQualify.drawString(g, IsoRace.getCharArray("sorry"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        yStart += FinalFonts.smallCustomFont.heightFont + dyInfo;
                        break;
                    case 3:
                        fontNoQualify.drawString(g, IsoRace.getCharArray("sorry"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        yStart += FinalFonts.smallCustomFont.heightFont + dyInfo;
                        break;
                    default:
                        break;
                }
                switch (IsoRace.cfg_lang) {
                    case 4:
                        fontNoQualify.drawString(g, IsoRace.getCharArray("noqualify1a"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        yStart += fontNoQualify.heightFont + dyInfo;
                        fontNoQualify.drawString(g, IsoRace.getCharArray("noqualify2a"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        yStart += fontNoQualify.heightFont + dyInfo;
                        fontNoQualify.drawString(g, IsoRace.getCharArray("noqualify3a"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        break;
                    default:
                        fontNoQualify.drawString(g, IsoRace.getCharArray("noqualify"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                        break;
                }
                yStart += fontNoQualify.heightFont + dyInfo;
                fontNoQualify.drawString(g, IsoRace.getCharArray("tonextrace"), IsoRace.SCREEN_WIDTH >> 1, yStart, Graphics.TOP | Graphics.HCENTER);
                yStart += fontNoQualify.heightFont + dyInfo;
                // An extra blank line before the prompt, as the no-qualify text takes more lines.
                yStart += fontNoQualify.heightFont + (2 * dy);
                drawClikTo("torestart", yStart, g, fontClick);
            }
        }
    }
    //menu do nawigacji w pause menu

    private void navigationPauseMenu(int keyCode) {
        // Up and down wrap over the six entries, so up from 0 goes to 5 and down from 5 goes to 0.
        // FIRE or 5 runs the highlighted entry. Sound and music exclude each other: turning one on
        // stops and closes the other first. Turning vibration on gives 300 ms of feedback.
        if (keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            pauseSelectedOption--;
            if (pauseSelectedOption < 0) {
                pauseSelectedOption = 5;
            }
        } else if (keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            pauseSelectedOption++;
            if (pauseSelectedOption > 5) {
                pauseSelectedOption = 0;
            }
        } else if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            if (pauseSelectedOption == 0) {//backgame
                pause = false;
            } else if (pauseSelectedOption == 1) {//exit to menu
                try {
                    midlet.startMenu(true, false, FinalData.MAIN_MENU_VIEW, sound);
                } catch (IOException ex1) {
                    ex1.printStackTrace();
                }
            } else if (pauseSelectedOption == 2) {//VIBRATION
                if(IsoRace.cfg_vibration) IsoRace.cfg_vibration = false;
                else{
                    IsoRace.cfg_vibration = true;
                    midlet.makeVibra(300);
                }

            } else if (pauseSelectedOption == 3) {//SOUND
                if (IsoRace.cfg_sound) {
                    IsoRace.cfg_sound = false;
                    sound.stopItemSound();
                    sound.closeItemSound();
                } else {
                    if (IsoRace.cfg_music) {
                        IsoRace.cfg_music = false;
                        sound.stopMenuMusic();
                        sound.closeMenuMusic();
                    }
                    sound.loadItemSound();
                    IsoRace.cfg_sound = true;
                }
            } else if (pauseSelectedOption == 4) {//MUSIC
                if(IsoRace.cfg_music){
                    IsoRace.cfg_music = false;
                    sound.stopMenuMusic();
                    sound.closeMenuMusic();
                }else{
                    if(IsoRace.cfg_sound){
                        IsoRace.cfg_sound = false;
                        sound.stopItemSound();
                        sound.closeItemSound();
                    }
                    sound.loadMenuMusic();
                    IsoRace.cfg_music = true;
                    sound.playMenuMusic();
                }               
            } else if (pauseSelectedOption == 5) {//Restart
                // Restart drops the race cash, unpauses and goes back to the briefing for the same
                // track. Confirming there rebuilds the race through prepareTrack.
                CarInteraction.cash = 0;
                pause = false;
                goTo(FinalData.BREFING_SCREEN);
            }
        }
        // Cleared so the handled key is not treated as still held.
        keyPressed = -999;
    }
    
    /**
     * Builds a race on the given track: player car stats, map, checkpoints, starting grid,
     * opponents, cones and the progress strip. It ends in the countdown state. Single races and
     * the first championship track start with fresh car stats and zero score and cash. Later
     * championship tracks, with continuation set, call initCar with true.
     */
    private void prepareTrack(int TrackNo) {
        System.out.println("  selected Car = " + IsoRace.selectedCar);
        createPlayerCar();
        if (IsoRace.cfg_game_mode == FinalData.MODE_SINGLE_GAME) {
            playerCar.initCar(IsoRace.selectedCar, false);
            CarInteraction.playerCash = 0;
            CarInteraction.playerScore = 0;

        } else if (IsoRace.cfg_game_mode == FinalData.MODE_CHAMPIONSHIP) {
            if (TrackNo == 0) {
                playerCar.initCar(IsoRace.selectedCar, false);
                CarInteraction.playerCash = 0;
                CarInteraction.playerScore = 0;
            }
            if (TrackNo > 0 && IsoRace.cfg_kontynuacja) {
                playerCar.initCar(IsoRace.selectedCar, true);
            }
        }
        krok = 0;
        playersFinished = 0;

        carVec = new Vector();

        // Always three opponents. initFrame = 28 is the start rotation frame given to every car.
        opponentCar = new OpponentCar[3];
        int initFrame = 7 * 4;
        mapEngine.load("/track" + (TrackNo + 1) + ".map", FinalData.tiles_base);

        // The lap limit is 2 on every track, and the "/2" lap text is built from it below.
        carInter.lapOnTrack = 2;
        CarInteraction.cash = 0;
        currentTrack = (byte) TrackNo;

        tfdata = new TrackFinalData(opponentCar.length);
        tfdata.setCarsInitData(TrackNo);
        tfdata.setTrackInitData(TrackNo);
        int[][] checkPointOnLevel = tfdata.checkPointOnLevel;
        carInter.roadSignsType = tfdata.roadSignsType;
        // Checkpoint tiles become pixel coordinates once per race. calculateDCP and
        // calculateGFXpos read them on every tick.
        checkPointsCoordinates = prepareCheckPointsCoordinates(checkPointOnLevel);
        numOfCheckPts = tfdata.numOfCheckPts;
        switch (TrackNo) {
            case 0:
                playerCar.setRaceLapNumber(carInter.lapOnTrack);
                CarInteraction.playerScore = 0;
                break;
        }
        // The player is placed from tile coordinates, then fitCarTilePos adjusts the start data,
        // and the fitted position is set again.
        playerCar.setBodyPosFP(tfdata.getInitCarPos().x, tfdata.getInitCarPos().y);

        playerCar.setStartPositionByTile(MathFP.toInt(tfdata.getInitCarPos().x), MathFP.toInt(tfdata.getInitCarPos().y));
        playerCar.setRaceLapNumber(carInter.lapOnTrack);
        playerCar.racePosition = 2;
        playerCar.initCarRotation(initFrame);
        tfdata.fitCarTilePos();
        playerCar.setBodyPosFP(tfdata.getInitCarPos());
        playerCar.fuel = FinalData.MAX_FUEL;
        playerCar.reset();

        carVec.addElement(playerCar);
        //--- init OppCars
        for (int i = 0; i < opponentCar.length; i++) {
            // Opponents use the three image sets the player did not pick: index i uses set i+1,
            // and index selectedCar-1 takes set 0 instead. For example, with selectedCar 2: index
            // 0 uses set 1, index 1 uses set 0 and index 2 uses set 3.
            if (i == IsoRace.selectedCar - 1) {
                 opponentCar[i ] = new OpponentCar(mapEngine, ImageSet.getCarImages(0)  );

            } else {
                opponentCar[i] = new OpponentCar(mapEngine, ImageSet.getCarImages(i + 1) );
            }
            opponentCar[i].setStartPositionByTile(MathFP.toInt(tfdata.getInitOppCarPos(i).x), MathFP.toInt(tfdata.getInitOppCarPos(i).y));
            opponentCar[i].setBodyPosFP(tfdata.getInitOppCarPos(i));
            tfdata.fitOppCarTilePos(i);
            opponentCar[i].setBodyPosFP(tfdata.getInitOppCarPos(i));
            opponentCar[i].initCar(initFrame, 7, "0.5");
            opponentCar[i].dest_x = checkPointsCoordinates[opponentCar[i].destCheckPoint][0];
            // The target y is doubled, matching the doubled y used in calculateDCP.
            opponentCar[i].dest_y = 2 * checkPointsCoordinates[opponentCar[i].destCheckPoint][1];
            opponentCar[i].setAutoDriver(true);
            carVec.addElement(opponentCar[i]);
        }
        startLights = ImageSet.getGameImage(FinalData.img_startLight_red);
        //---- init other
        drawLapLimitOPT = ("/" + carInter.lapOnTrack).toCharArray();
        // The race starts with a 3-second countdown under red lights.
        raceState = FinalData.COUNT_DOWN_RACE_STATE;
        coutDownTime = 3;
        qualifiedToNextRace = false;
        carInter.lapsOnTrack = (playerCar.lap + "").toCharArray();
        // Cone count comes from the loaded map. The cone positions are fitted to tiles before the
        // cones are built.
        cone = new Cone[MapEngine.numberOfCones];
        tfdata.fitConesTilesPos();

        for (int i = 0; i < cone.length; i++) {
            cone[i] = new Cone(ImageSet.getGameImage(FinalData.coneImage), MathFP.toFP(10));
            cone[i].setBodyPosFP(tfdata.getConePos(i));
        }
        // The map engine gets references to the cones and cars it draws.
        mapEngine.referCones(cone);
        mapEngine.referCars(opponentCar, playerCar);
        MapEngine.scrollMap(playerCar);
        //---- set paski (gfx)
        calculateGFXpos(playerCar);
        // The checkpoint progress and ranking are set once before the first frame. The strip
        // offsets are then zeroed so every icon starts at the left end.
        for (int i = 0; i < opponentCar.length; i++) {
            calculateGFXpos(opponentCar[i]);
            calculateDCP(opponentCar[i]);
        }
        sortCars(); //posortuj
        for (int i = 0; i < gfxPos.length; i++) {
            gfxPos[i] = 0;
        }
    }

    /**
     * Turns checkpoint tile indices into map pixels on the staggered grid: x = tileX * tileWidth,
     * plus half a tile width on odd rows, and y = tileY * tileHalfHeight. For example, with 32x16
     * tiles, tile (3, 5) gives x = 96 + 16 = 112 and y = 40.
     */
    private int[][] prepareCheckPointsCoordinates(int[][] checkPointTileCoordinates) {
        int[][] tempCoordinates = new int[checkPointTileCoordinates.length][2];
        for (int i = 0; i < tempCoordinates.length; i++) {
            int tileX = checkPointTileCoordinates[i][0];
            int tileY = checkPointTileCoordinates[i][1];
            tempCoordinates[i][0] = tileX * MapEngine.tileWidth;
            tempCoordinates[i][1] = tileY * MapEngine.tileHalfHeight;
            if ((tileY % 2) != 0) {
                tempCoordinates[i][0] += MapEngine.tileHalfWidth;
            }
        }
        return tempCoordinates;
    }

    /**
     * Moves an opponent to its next checkpoint once it is within the radius. Both y values are
     * doubled so the half-height rows of the map count at full scale. For example, dx 30 and dy 30
     * give 1800 ≤ 2025, so the checkpoint is reached; dx 40 and dy 30 give 2500, so it is not.
     */
    private void calculateDCP(OpponentCar car) {
        int xCP = checkPointsCoordinates[car.destCheckPoint][0];
        int yCP = 2 * checkPointsCoordinates[car.destCheckPoint][1];
        int x = car.sprite.x;
        int y = 2 * car.sprite.y;
        int dx = Math.abs(x - xCP);
        int dy = Math.abs(y - yCP);
        int r = (dx * dx) + (dy * dy);
        if (r <= cpOppCarSqRadius) {
            //przyjelem punkt, wiec ustaw nastepny. jeśli bedzie to ostatni punkt to ustaw 0
            car.destCheckPoint++;
            // The target wraps back to checkpoint 0 after the last one, so opponents keep circling
            // the track.
            if (car.destCheckPoint == numOfCheckPts) {
                car.destCheckPoint = 0;
            }
            car.dest_x = checkPointsCoordinates[car.destCheckPoint][0];
            car.dest_y = 2 * checkPointsCoordinates[car.destCheckPoint][1];
        }
    }

    /**
     * Tracks each car's previous, current and next checkpoint and moves this window by at most one
     * checkpoint per call. If the car is nearer the next checkpoint than the current one, the
     * window moves forward; if it is nearer the previous one, the window moves back and the car is
     * marked as driving backward. Distances use doubled y, as in calculateDCP, and the wrap cases
     * need at least three checkpoints.
     */
    private void calculateGFXpos(BaseCar car) {
        int x = car.sprite.x;
        int y = car.sprite.y * 2;
        // Fixes the window at both ends of the loop before measuring, so index -1 or numOfCheckPts
        // is never read.
        if (car.gfxCurrCP == 0) {
            car.gfxNextCP = 1;
            car.gfxPrevCP = numOfCheckPts - 1;
        } else if (car.gfxCurrCP == numOfCheckPts - 1) {
            car.gfxPrevCP = numOfCheckPts - 2;
            car.gfxNextCP = 0;
        }
        //liczenie dist do poprzedniego punktu
        int xCP = checkPointsCoordinates[car.gfxPrevCP][0];
        int yCP = checkPointsCoordinates[car.gfxPrevCP][1] * 2;
        int dx = Math.abs(x - xCP);
        int dy = Math.abs(y - yCP);
        int dist2toPrev = (dx * dx) + (dy * dy);

        xCP = checkPointsCoordinates[car.gfxCurrCP][0];
        yCP = checkPointsCoordinates[car.gfxCurrCP][1] * 2;
        dx = Math.abs(x - xCP);
        dy = Math.abs(y - yCP);
        int dist2toCurr = (dx * dx) + (dy * dy);

        xCP = checkPointsCoordinates[car.gfxNextCP][0];
        yCP = checkPointsCoordinates[car.gfxNextCP][1] * 2;
        dx = Math.abs(x - xCP);
        dy = Math.abs(y - yCP);
        int dist2toNext = (dx * dx) + (dy * dy);
        // The squared distance to the next checkpoint and the racePosCP index are the progress
        // values kept on the car for ranking.
        car.racePosCPdistance = dist2toNext;

        if (car.przejsciowka) {
            // After the flag is set, numOfCheckPts is added to the index. For example, with 8
            // checkpoints, next checkpoint 1 counts as 9, ahead of a car still heading for
            // checkpoint 7.
            car.racePosCP = numOfCheckPts + car.gfxNextCP;
        } else {
            car.racePosCP = car.gfxNextCP;
        }


        if (dist2toNext < dist2toCurr) /*jade do przodu*/ {
            car.bkwbool = false;   //false - jade normalnym trybem, true - jade na wspak
            // Moving from the second-to-last to the last checkpoint sets przejsciowka. For
            // example, with 8 checkpoints, current 6 becomes current 7, with next 0 and previous
            // 6.
            if (car.gfxCurrCP == numOfCheckPts - 2) //przejdz do ostatniego
            {
                car.gfxPrevCP = numOfCheckPts - 2;
                car.gfxCurrCP = numOfCheckPts - 1;
                car.gfxNextCP = 0;
                car.przejsciowka = true;
            } else if (car.gfxCurrCP == numOfCheckPts - 1)  //ostatni do 0
            {
                car.gfxPrevCP = numOfCheckPts - 1;
                car.gfxCurrCP = 0;
                car.gfxNextCP = 1;
            } else if (car.gfxCurrCP == 0)  //1
            {
                car.gfxPrevCP = 0;
                car.gfxCurrCP = 1;
                car.gfxNextCP = 2;
            } else {
                car.gfxCurrCP++;
                car.gfxNextCP++;
                car.gfxPrevCP++;
            }
        } else if (dist2toPrev < dist2toCurr) /*cofam*/ {
            car.bkwbool = true;   //false - jade normalnym trybem, true - jade na wspak
            if (car.gfxCurrCP == 1) //przejdz do 0
            {
                car.gfxPrevCP = numOfCheckPts - 1;
                car.gfxCurrCP = 0;
                car.gfxNextCP = 1;
            } else if (car.gfxCurrCP == 0)  //0 do ostatniego
            {
                car.gfxPrevCP = numOfCheckPts - 2;
                car.gfxCurrCP = numOfCheckPts - 1;
                car.gfxNextCP = 0;
            } else if (car.gfxCurrCP == numOfCheckPts - 1)  //ostatni do przedostatniego
            {
                // Stepping back from the last checkpoint reads index numOfCheckPts - 3.
                car.gfxPrevCP = numOfCheckPts - 3;
                car.gfxCurrCP = numOfCheckPts - 2;
                car.gfxNextCP = numOfCheckPts - 1;
            } else {
                car.gfxCurrCP--;
                car.gfxNextCP--;
                car.gfxPrevCP--;
            }
        }
    }

    /**
     * Converts each car's current checkpoint into an x offset along the strip: current * lineWidth
     * / numOfCheckPts. For example, checkpoint 3 of 8 on a 120 px line gives 45. The player goes
     * to slot selectedCar. Opponent selectedCar-1, which uses image set 0, goes to slot 0, and
     * every other opponent i goes to slot i+1, so each icon matches that car's image set.
     */
    private void setGFXforPainting() {
        gfxPos[IsoRace.selectedCar] = playerCar.gfxCurrCP;
        gfxPos[IsoRace.selectedCar] = (gfxPos[IsoRace.selectedCar] * ImageSet.getGameImage(FinalData.gfxLine).getWidth()) / numOfCheckPts;
        if (IsoRace.selectedCar == 0) {
            for (int i = 1; i < gfxPos.length; i++) {
                gfxPos[i] = opponentCar[i - 1].gfxCurrCP;
                gfxPos[i] = (gfxPos[i] * ImageSet.getGameImage(FinalData.gfxLine).getWidth()) / numOfCheckPts;
            }
        } else {
            gfxPos[0] = opponentCar[IsoRace.selectedCar - 1].gfxCurrCP;
            gfxPos[0] = (gfxPos[0] * ImageSet.getGameImage(FinalData.gfxLine).getWidth()) / numOfCheckPts;
            for (int i = 1; i < gfxPos.length; i++) {
                if (i != IsoRace.selectedCar) {
                    gfxPos[i] = opponentCar[i - 1].gfxCurrCP;
                    gfxPos[i] = (gfxPos[i] * ImageSet.getGameImage(FinalData.gfxLine).getWidth()) / numOfCheckPts;
                }
            }
        }
    }
    //--------------------- funkcje wyłączenia z pamięci
    public void clearImages(){
        // Frees the race images before the upgrade screen loads. Car sprites become null, so cars
        // must be rebuilt by prepareTrack before calculateGFXpos reads car.sprite again.
        startLights = null;
        clearTilesImg();
        clearCarImages();
    }
    /**
     * Tile images are owned and freed by the map engine.
     */
    private void clearTilesImg() {
        mapEngine.clearImages();
    }
    /**
     * Each car frees its own sprite images. The null checks cover clearing before any race has
     * been built.
     */
    private void clearCarImages() {
          if (playerCar != null) {
            playerCar.clearSpriteImages();
            playerCar.sprite=null;
        }
        if (opponentCar != null) {
            for (int i = 0; i < opponentCar.length; i++) {
                if (opponentCar[i] != null) {
                    opponentCar[i].clearSpriteImages();
                    opponentCar[i].sprite=null;
                }
            }
        }
    }

    /**
     * Builds the pause menu arrow from 7x9 frames, with its reference pixel at the middle of the
     * image's right edge. It has to run before drawPauseMenu paints the sprite.
     */
    public void prepareSprites() {
        menuArrowsSprite = new Sprite(ImageSet.getGameImage(FinalData.img_smallarrows), 7, 9);
        menuArrowsSprite.setFrameSequence(new int[]{0, 1, 2});
        menuArrowsSprite.defineReferencePixel(ImageSet.getGameImage(FinalData.img_smallarrows).getWidth(), ImageSet.getGameImage(FinalData.img_smallarrows).getHeight() / 2);
    }
}
