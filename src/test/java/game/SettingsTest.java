/*
 * Checks the sound settings menu and the MP3 resources. Music and sound effects switch each other
 * off, vibration toggles, and the choices are written to the record store on exit. Both bundled
 * MP3 files must decode as MPEG layer III.
 */
package game;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

import utils.Sounds;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest {

    @Test
    public void musicAndSoundExcludeEachOtherAndAreKept() throws Exception {
        start();
        // Main menu entry 2 opens view 2, where by the asserts the first row toggles music, the
        // second sound and the third vibration.
        openMainMenuEntry(2);
        assertEquals(2, view());
        Sounds sounds = (Sounds) get(menu(), "sound");

        press(FIRE);
        assertTrue(IsoRace.cfg_music);
        // The players are checked only where a clip can be opened, so the test also passes without
        // audio hardware.
        if (audioLine()) assertNotNull("menu music loaded", get(sounds, "menuMusicPlayer"));
        press(DOWN, FIRE);
        assertTrue(IsoRace.cfg_sound);
        assertFalse("sound on turns the music off", IsoRace.cfg_music);
        if (audioLine()) assertNotNull("pickup sound loaded", get(sounds, "itemPlayer"));
        press(UP, FIRE);
        assertTrue(IsoRace.cfg_music);
        assertFalse(IsoRace.cfg_sound);
        press(DOWN, DOWN, FIRE);
        assertFalse(IsoRace.cfg_vibration);
        assertMenuPainted();
        press('*');
        assertEquals(1, view());

        // kept in RMS when the game is left
        openMainMenuEntry(7);
        // Entry 7 is EXIT, and '#' confirms it, which writes the settings record.
        press('#');
        DataInputStream record = savedRecord();
        // The leading byte is not a setting and is skipped; the three booleans follow in sound,
        // music, vibration order.
        record.readByte();
        assertFalse("sound", record.readBoolean());
        assertTrue("music", record.readBoolean());
        assertFalse("vibration", record.readBoolean());
    }

    /** Whether this machine can play sampled sound at all (a headless CI machine cannot). */
    private static boolean audioLine() {
        try {
            AudioSystem.getClip().close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void theSoundsAreMp3sTheEmulatorCanDecode() throws Exception {
        for (String path : new String[] {"/mp3/menu2.mp3", "/mp3/pickup-sound2.mp3"}) {
            AudioInputStream in = AudioSystem.getAudioInputStream(
                    new BufferedInputStream(getClass().getResourceAsStream(path)));
            // MPEG encoding names end with the layer, so an L3 suffix means layer III.
            assertTrue(in.getFormat().getEncoding().toString().endsWith("L3"));
        }
    }
}
