/*
 * Opens Help and About from the main menu and checks their layout and scrolling. Help is wrapped
 * by width; About is split on '^', one piece per line.
 */
package game;

import java.util.Vector;

import org.junit.Test;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelpAboutTest {

    private static int firstLine() {
        return ((Byte) get(menu(), "startLineDraw")).intValue();
    }

    @Test
    public void helpIsWrappedAboutIsSplitBothScroll() {
        start();
        openMainMenuEntry(3);
        Vector lines = (Vector) get(menu(), "wrappedText");
        assertTrue(lines.size() > 10);
        // 156 is 8/9 of the 176-pixel width that paintShown uses, rounded down from 156.4.
        for (Object line : lines) {
            // the wrap counts the letters, not the spaces, against 8/9 of the screen
            assertTrue(line.toString(), FinalFonts.smallCustomFont.stringWidth(line.toString().replace(" ", "").toCharArray()) <= 156);
        }
        assertMenuPainted();
        press(UP);
        assertEquals(0, firstLine());
        press(DOWN, '8');
        assertEquals(2, firstLine());
        press('2');
        assertEquals(1, firstLine());
        press(LEFT_SOFT);

        openMainMenuEntry(6);
        lines = (Vector) get(menu(), "wrappedText");
        String about = IsoRace.getString("about_text");
        // The -1 limit keeps empty pieces, so blank lines count too.
        assertEquals(about.split("\\^", -1).length, lines.size());
        assertEquals("ISORACE", lines.elementAt(0));
        assertMenuPainted();
        press('*');
        assertEquals(1, view());
    }
}
