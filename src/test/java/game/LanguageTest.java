/*
 * Runs through every language: it picks each one in the language view, checks the New Game label,
 * and paints Help and About in it. After a restart it checks that the last choice was kept. The
 * second test reads each text bundle as a sequence of UTF strings of the form key=value, ended by
 * //#[ende], and checks every key in KEYS against the characters the fonts can draw.
 */
package game;

import java.io.DataInputStream;
import java.util.Hashtable;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LanguageTest {

    private static final String[] NEW_GAME = {"NEW GAME", "NOWA GRA", "NUOVA PARTITA", "NUEVO JUEGO", "NOUVEAU JEU"};

    @Test
    public void everyLanguageSwitchesTheLabelsAndIsKept() {
        start();
        for (int lang = 0; lang < NEW_GAME.length; lang++) {
            openMainMenuEntry(4);
            while (((Byte) get(menu(), "selectedOption")).intValue() != lang) press(DOWN);
            press(FIRE);
            assertEquals(lang, IsoRace.cfg_lang);
            assertMenuPainted();
            press(LEFT_SOFT);
            assertEquals(NEW_GAME[lang], ((String[]) get(menu(), "menuOptionLabels"))[1]);
            for (int entry : new int[] {3, 6}) {
                openMainMenuEntry(entry);
                assertMenuPainted();
                press(LEFT_SOFT);
            }
        }
        // Exits, confirms with '#', and relaunches with cfg_lang cleared, so only the saved record
        // can bring back language 4.
        openMainMenuEntry(7);
        press('#');
        IsoRace.cfg_lang = 0;
        start();
        assertEquals("chosen again after a restart", 4, IsoRace.cfg_lang);
        assertEquals("NOUVEAU JEU", ((String[]) get(menu(), "menuOptionLabels"))[1]);
    }

    private static final String KEYS = "about_text backgame bought clickto clicktocont congratulations continue endrace engine"
            + " enter_name exittomenu help_text lang_en lang_fr lang_it lang_pl lang_sp m_about m_back m_ch_car m_ch_lap"
            + " m_ch_lap0 m_ch_lap1 m_continuation m_exit m_exitgame m_help m_lang m_newgame m_next m_quit_confirm_1"
            + " m_quit_confirm_2 m_scores m_settings mode_chap mode_single music_off music_on n_record nem_0 nem_1 nem_2"
            + " nitro nofuel noqualify noqualify1a noqualify2a noqualify3a op_music op_off op_on op_sound op_vibration"
            + " pause points restart sf_no sf_yes sorry sound_off sound_on start_race suspension t_boots t_delete t_drive"
            + " t_in t_ok t_pickup_fuel t_position t_price t_rc_finished t_score t_speed tonextrace track upgrade"
            + " upgrade_car vibra_off vibra_on youfinished youqualified youqualified1 youqualified2 your_cash"
            + " num_suf_1 num_suf_2 num_suf_3 num_suf_4 tocont torestart";

    @Test
    public void everyBundleHoldsEveryKeyInCharactersTheFontsHave() throws Exception {
        for (String code : FinalData.LANG_CODES) {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/text/app_" + code + ".txt.JUTF"));
            Hashtable<String, String> texts = new Hashtable<>();
            // The key ends at the first '=' and the rest is upper-cased. A line without '='
            // throws, and a stream that ends before the marker fails with EOFException.
            for (String line = in.readUTF(); !"//#[ende]".equals(line); line = in.readUTF()) {
                texts.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1).toUpperCase());
            }
            for (String key : KEYS.split(" ")) {
                String text = texts.get(key);
                assertNotNull(code + " " + key, text);
                for (char c : text.toCharArray()) {
                    // Space and '^' are allowed on top of the template; '^' marks the line breaks
                    // that the About split relies on.
                    assertTrue(code + " " + key + " '" + c + "'", c == ' ' || c == '^' || FinalFonts.TEMPLATE.indexOf(c) >= 0);
                }
            }
        }
    }
}
