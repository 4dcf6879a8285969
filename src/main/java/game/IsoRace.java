/*
 * MIDlet entry point that switches between the menu screen and the race screen and keeps the
 * game's settings, progress and high-score table in static fields. startApp reads the saved record
 * and builds the shared Sounds, the CarUpgrade and the first MenuCanvas. startRace then drops the
 * menu and builds an ApplicationCanvas, and startMenu does the reverse, so after each switch only
 * one of menu and canvas is non-null. saveConfiguration writes the static configuration as one
 * record-store record, and readConfiguration reads it back in the same field order. Localised text
 * sits in a static map filled by getBoundleFile.
 */
package game;

import game.car.CarInteraction;
import game.car.CarUpgrade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import utils.ImageSet;
import utils.Sounds;

public class IsoRace extends MIDlet {
    /**
     * Created once in loadSounds from the saved sound and music flags, then handed to the first
     * MenuCanvas, each ApplicationCanvas and the CarUpgrade.
     */
    private Sounds sound;

    /**
     * Both start at 0 here; TileMenager.drawMapElements clips its drawing to this size.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    public static int R_FUNCTION = -7; //soft key codes
    public static int L_FUNCTION = -6;

    //CONFIGURATION VALUES
    public static byte cfg_lang = 0;
    /**
     * startRace sets this to FinalData.MODE_CHAMPIONSHIP when a saved championship is resumed, and
     * startMenu checks it to decide whether the championship can be continued; it is not part of
     * the saved record.
     */
    public static byte cfg_game_mode = 0;

    //AKTUALNIE JEST WYBRANA TRASA PRZEZ USERA
    public static byte currentSelectedTrack = 0;

    //JAKA BYLA WYBRANA TRASA NA POCZATKU KONTYYNJACJI
    public static byte championshipTrack = 0;

    //NAJDALEJ ODBLOKOWANA TRASA
    public static byte cfg_unlockedTrack = 9;

    //WYBRANE AUTO
    public static byte selectedCar = 0;

    /**
     * Parallel high-score tables kept in descending score order: index i of each belongs to the
     * same entry, so both must keep the same length, because putHighScore, isNewRecord and the
     * record code all loop over cfg_nicks.length.
     */
    public static String cfg_nicks[] = {"HENRIK", "FREDY", "ALEX", "JOHN", "BELLA", "TONNY", "ANDY", "BOLEK", "LOLEK", "MORYC"};
    public static int cfg_scores[] = {99000, 67890, 13560, 12345, 900, 800, 400, 300, 100, 80};


    /**
     * True when a championship can be resumed at championshipTrack; startRace then forces
     * championship mode, and readConfiguration clears it if the saved track is 0.
     */
    public static boolean cfg_kontynuacja = false;
    public static boolean cfg_vibration = true;
    public static boolean cfg_sound = false;
    public static boolean cfg_music = false;

    /**
     * Shared by all instances: getBoundleFile fills it, and the static getString and getCharArray
     * read it.
     */
    private static Hashtable textMap = new Hashtable();
    private ApplicationCanvas canvas = null;
    private MenuCanvas menu = null;
    private CarUpgrade carUpgrade = null;
    /**
     * Name of the record store that holds the single configuration record, record ID 1.
     */
    private static final String rmsName = "cfgvb36";

    public void startApp() {
        // resumed after pauseApp: the menu or the race on show goes on
        if (menu != null || canvas != null) return;
        // The saved settings are loaded before the Sounds object is built, because that object
        // takes the sound and music flags.
        readConfiguration();
        // Sound effects and music are not both kept on: when both were saved as true, sound
        // effects are switched off.
        if (cfg_music && cfg_sound) cfg_sound = false;
        loadSounds(cfg_sound, cfg_music);

        // Both image flags stay false while loading; menuImagesLoaded is set true only at the end
        // of startApp.
        ImageSet.menuImagesLoaded = false;
        ImageSet.gameImagesLoaded = false;
        // The menu is built first, and its sprites are prepared only after loadMenuImages; a
        // failed image load is printed and start-up goes on.
        menu = new MenuCanvas(IsoRace.this, false, true, sound);

        try {
            ImageSet.loadMenuImages(true);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        menu.prepareSpritesGraphics();

        menu.serviceRepaints();

        menu.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(menu);
        menu.openView(FinalData.SPLASH_SCREEN_VIEW);
        menu.start();




        // One CarUpgrade, sharing the same Sounds, lives for the whole MIDlet and is passed to
        // every ApplicationCanvas in startRace.
        carUpgrade = new CarUpgrade(sound);

        ImageSet.menuImagesLoaded = true;
        System.gc();
    }

    public void pauseApp() {
    }

    /**
     * Saves with onlyAddRecord false, so the existing record 1 is overwritten, then tells the
     * platform the MIDlet is finished; any failure is printed.
     */
    public void destroyApp(boolean unconditional) {
        try {
            canvas = null;

            saveConfiguration(false);
            notifyDestroyed();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads a bundle resource of modified-UTF strings of the form KEY=value into textMap,
     * replacing its old contents. The key is the text before the first '=' and the value is the
     * text after it, upper-cased: "START=Play" gives key START and value PLAY. Reading stops at
     * the //#[ende] entry or at the first exception, which is printed; entries read before that
     * point are kept.
     */
    public void getBoundleFile(String filePath) {
        textMap.clear();

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(getClass().getResourceAsStream(filePath));
            String c = null;
            while ((c = dis.readUTF()) != null) {
                if ("//#[ende]".equals(c) || c == null) break;
                // An entry without '=' makes indexOf return -1 and substring throw, which ends the
                // load.
                textMap.put(c.substring(0, c.indexOf("=")), c.substring(c.indexOf("=") + 1).toUpperCase());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (dis != null) dis.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            dis = null;
        }
    }

    /**
     * Switches from the menu to a race. The menu is stopped and its images freed before the game
     * images load, so both sets are never held at once. state is passed to canvas.goTo only after
     * the canvas is current and started. A failed image load is printed and the switch continues.
     */
    public void startRace(byte state) {
        ImageSet.gameImagesLoaded = false;

        menu.openView((byte) -25);
        menu.stop();
        menu = null;
        ImageSet.clearMenuImages();
        ImageSet.menuImagesLoaded = false;

        canvas = new ApplicationCanvas(IsoRace.this, sound, carUpgrade);
        try {
            ImageSet.loadGameImages();

            canvas.createGameFonts();
            canvas.prepareSprites();

            ImageSet.gameImagesLoaded = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Resuming a championship starts at championshipTrack in championship mode; otherwise the
        // track chosen on the map is raced and any stored championship position is dropped.
        if (cfg_kontynuacja) {
            cfg_game_mode = FinalData.MODE_CHAMPIONSHIP;
            canvas.currentTrack = championshipTrack;
        }
        else {                   //TRYB WYBORU PO MAPIE
            canvas.currentTrack = currentSelectedTrack;
            championshipTrack = 0;
        }

        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
        canvas.goTo(state);

        System.gc();
    }

    /**
     * Reverse of startRace, usable only while a race canvas exists, since canvas is dereferenced.
     * In championship mode a current track above 0 is kept for continuation: track 3 sets
     * cfg_kontynuacja and championshipTrack to 3, while track 0 clears the flag. The configuration
     * is saved before the canvas is torn down, and a save failure is ignored. A new MenuCanvas
     * then opens view.
     */
    public void startMenu(boolean skipSplash, boolean fontsBool, byte view, Sounds sound) throws IOException {
        ImageSet.menuImagesLoaded = false;

        if (cfg_game_mode == FinalData.MODE_CHAMPIONSHIP) {
            if (canvas.currentTrack > 0) {
                cfg_kontynuacja = true;
                championshipTrack = canvas.currentTrack;
            }
            else cfg_kontynuacja = false;
        }
        else cfg_kontynuacja = false;

        try {
            saveConfiguration(false);
        } catch (Exception e) {
        }

        canvas.goTo((byte) -25);
        canvas.stop();
        canvas.clearImages();
        ImageSet.clearGameImages();
        ImageSet.gameImagesLoaded = false;
        canvas = null;

        // The menu gets the sound passed in as a parameter, not the sound field.
        menu = new MenuCanvas(IsoRace.this, skipSplash, fontsBool, sound);

        try {
            ImageSet.loadMenuImages(false);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        menu.prepareSpritesGraphics();

        menu.serviceRepaints();

        menu.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(menu);
        menu.start();
        menu.openView(view);

        ImageSet.menuImagesLoaded = true;
        if (canvas != null) canvas = null;
        System.gc();
    }

    /**
     * Returns null when the key is not in the loaded bundle.
     */
    public static String getString(String key) {
        return (String) textMap.get(key);
    }

    /**
     * The key must be in the bundle: for a missing key, get returns null and toCharArray throws
     * NullPointerException.
     */
    public static char[] getCharArray(String key) {
        return ((String) textMap.get(key)).toCharArray();
    }

    /**
     * Vibrates for 20 ms; any Throwable from the device call is ignored.
     */
    public final void makeVibra() {
        try {
            Display.getDisplay(this).vibrate(20);
        } catch (Throwable th) {
        }
    }

    /**
     * Same as makeVibra() but with a duration in milliseconds chosen by the caller.
     */
    public final void makeVibra(int time) {
        try {
            Display.getDisplay(this).vibrate(time);
        } catch (Throwable th) {
        }
    }

    /**
     * Serialises all saved state into one record, in a fixed order that readConfiguration must
     * match field for field: language, the sound, music, vibration and continuation flags,
     * selected car, three upgrade levels, cash, score, three track bytes, then each nick and score
     * pair. The fixed part is 20 bytes, and "HENRIK" with its score adds 2+6+4 = 12. Every error
     * is silently dropped.
     */
    public void saveConfiguration(boolean onlyAddRecord) {
       RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(IsoRace.rmsName, true);
            ByteArrayOutputStream bstream = new ByteArrayOutputStream(1);
            DataOutputStream ostream = new DataOutputStream(bstream);

            ostream.writeByte(IsoRace.cfg_lang);
            ostream.writeBoolean(IsoRace.cfg_sound);
            ostream.writeBoolean(IsoRace.cfg_music);
            ostream.writeBoolean(IsoRace.cfg_vibration);
            ostream.writeBoolean(IsoRace.cfg_kontynuacja);
            ostream.writeByte(IsoRace.selectedCar);

            ostream.writeByte(CarInteraction.upgradeLevel[0]);
            ostream.writeByte(CarInteraction.upgradeLevel[1]);
            ostream.writeByte(CarInteraction.upgradeLevel[2]);
            ostream.writeInt(CarInteraction.playerCash);
            ostream.writeInt(CarInteraction.playerScore);


            ostream.writeByte(IsoRace.championshipTrack);
            ostream.writeByte(IsoRace.currentSelectedTrack);
            ostream.writeByte(IsoRace.cfg_unlockedTrack);




            for (int i = 0; i < cfg_nicks.length; i++) {
                ostream.writeUTF(cfg_nicks[i]);
                ostream.writeInt(cfg_scores[i]);
            }

            ostream.flush();
            ostream.close();
            byte[] record = bstream.toByteArray();
            // addRecord in a fresh store gives ID 1. An existing record 1 is overwritten only when
            // onlyAddRecord is false, so with true the method writes only into an empty store.
            if (recordStore.getNumRecords() == 0)
                recordStore.addRecord(record, 0, record.length);
            else if (!onlyAddRecord)
                recordStore.setRecord(1, record, 0, record.length);
        } catch (Exception e) {
        } finally {
            // The store is closed in every case, even after a failed write.
            try {
                if (recordStore != null) recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    private void loadSounds(boolean sounds, boolean music) {
        sound = new Sounds(sounds, music);
    }

    /**
     * Restores the static state written by saveConfiguration, in the same order. When no store
     * exists, openRecordStore with false throws, the exception is printed, and every static field
     * keeps its default.
     */
    private void readConfiguration() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(IsoRace.rmsName, false);
            if (recordStore != null && recordStore.getNumRecords() > 0) {
                byte record[] = recordStore.getRecord(1);
                DataInputStream istream = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));

                IsoRace.cfg_lang = istream.readByte();

                IsoRace.cfg_sound = istream.readBoolean();
                IsoRace.cfg_music = istream.readBoolean();
                IsoRace.cfg_vibration = istream.readBoolean();
                IsoRace.cfg_kontynuacja = istream.readBoolean();
                IsoRace.selectedCar = istream.readByte();

                CarInteraction.upgradeLevel[0] = istream.readByte();
                CarInteraction.upgradeLevel[1] = istream.readByte();
                CarInteraction.upgradeLevel[2] = istream.readByte();
                CarInteraction.playerCash = istream.readInt();
                CarInteraction.playerScore = istream.readInt();

                System.out.println("upgradeLevel[0]=" + CarInteraction.upgradeLevel[0]);
                System.out.println("upgradeLevel[1]=" + CarInteraction.upgradeLevel[1]);
                System.out.println("upgradeLevel[2]=" + CarInteraction.upgradeLevel[2]);
                System.out.println("playerCash=" + CarInteraction.playerCash);
                System.out.println("playerScore=" + CarInteraction.playerScore);

                IsoRace.championshipTrack = istream.readByte();
                IsoRace.currentSelectedTrack = istream.readByte();
                IsoRace.cfg_unlockedTrack = istream.readByte();

                // A continuation flag with no stored championship track is cleared, so startRace
                // never resumes at track 0.
                if (cfg_kontynuacja) {
                    if (championshipTrack == 0) cfg_kontynuacja = false;
                }


                // The high-score table has its own catch: if the record ends early, the remaining
                // entries stay unchanged and the settings read above are kept.
                try {

                    for (int i = 0; i < cfg_nicks.length; i++) {
                        cfg_nicks[i] = istream.readUTF();
                        cfg_scores[i] = istream.readInt();
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (recordStore != null) recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts the score at the first position whose score is strictly lower, moves the later
     * entries down one place and drops the last. With the default table, 20000 lands at index 2,
     * 13560 moves to index 3 and 80 falls off. A score that is not higher than any entry, equal
     * scores included, changes nothing.
     */
    public void putHighScore(String nick, int score) {
        int newRecordIndex=-1;
        for (int i = 0; i < cfg_nicks.length; i++) {
            if (score > cfg_scores[i]) {
                newRecordIndex = i;
                break;
            }
        }

        if (newRecordIndex > -1) {
            for (int i = cfg_nicks.length - 1; i > newRecordIndex; i--) {
                cfg_nicks[i] = cfg_nicks[i - 1];
                cfg_scores[i] = cfg_scores[i - 1];
            }
            cfg_nicks[newRecordIndex] = nick;
            cfg_scores[newRecordIndex] = score;
        }
    }

    /**
     * Uses the same strict comparison as putHighScore, so it returns true exactly when
     * putHighScore would insert the score.
     */
    public boolean isNewRecord(int score) {
        for (int i = 0; i < cfg_nicks.length; i++)
            if (score > cfg_scores[i]) return true;
        return false;
    }
}
