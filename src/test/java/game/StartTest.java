/*
 * Launches the game and checks that the splash stays for more than 2.5 seconds before the main
 * menu (view 1) appears, then checks the menu labels, its first selectable entry, the big font
 * height and that the menu paints.
 */
package game;

import org.junit.Test;

import utils.ImageSet;

import static game.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Test
    public void splashForThreeSecondsThenTheMainMenu() {
        launch();
        long shownAt = System.currentTimeMillis();
        assertEquals("splash", 0, view());
        assertNotNull(ImageSet.getMenuImage(FinalData.img_splash));
        waitFor("main menu", () -> view() == 1, 6000);
        // The 6000 ms wait bounds the splash from above, and this check bounds it from below.
        assertTrue(System.currentTimeMillis() - shownAt > 2500);

        String[] labels = (String[]) get(menu(), "menuOptionLabels");
        assertEquals("CONTINUE", labels[0]);
        assertEquals("NEW GAME", labels[1]);
        assertEquals("EXIT", labels[7]);
        // no championship to continue on a first start: the menu begins with New game
        assertEquals((byte) 1, get(menu(), "begMenuIndex"));
        assertEquals(17, FinalFonts.bigCustomFont.heightFont);
        assertMenuPainted();
    }
}
