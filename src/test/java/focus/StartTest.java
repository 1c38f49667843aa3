/*
 * Tests the midlet's start-up, exit and About flows through static helpers from Phone, which start
 * it with a locale and then act on and inspect the current screen. Each test calls start before
 * anything else.
 */
package focus;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import static focus.Phone.*;
import static org.junit.Assert.*;

public class StartTest {

    @Test
    public void startShowsTheMainMenuInTheLocaleLanguage() throws Exception {
        start("en");
        assertArrayEquals(new String[] {"View feed list", "Open URL", "Add new feed", "Settings", "About"}, entries(current()));
        assertEquals("Exit", labels(current()));

        // A second start with the region-qualified "it-IT" shows that the menu entries and the
        // Exit label follow the locale's language.
        start("it-IT");
        assertArrayEquals(new String[] {"Lista feed", "Apri URL", "Aggiungi feed", "Impostazioni", "Informazioni"}, entries(current()));
        assertEquals("Esci", labels(current()));
    }

    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        start("en");
        command("Exit");
        Form confirm = (Form) screen("Confirmation");
        assertEquals("Do you really want to exit?", ((StringItem) confirm.get(0)).getText());
        command("No");
        screen("FoCuS");
        // Answering No returns to the main screen and leaves the midlet instance set; only the
        // later Yes clears it.
        assertNotNull(FocusMidlet.instance);

        command("Exit");
        screen("Confirmation");
        command("Yes");
        assertNull(FocusMidlet.instance);
    }

    @Test
    public void aboutShowsLogoTextsAndGoesBack() throws Exception {
        start("en");
        select("About");
        Form about = (Form) screen("About");
        assertEquals(4, about.size());
        assertNotNull(((ImageItem) about.get(0)).getImage());
        assertTrue(((StringItem) about.get(1)).getText().startsWith("(C) 2005"));
        assertTrue(((StringItem) about.get(2)).getText().contains("download and display RSS"));
        assertEquals("Disclaimer", about.get(3).getLabel());
        command("Back");
        screen("FoCuS");
    }
}
