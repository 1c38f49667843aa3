/*
 * Drives the running MIDlet through the Phone helpers to check how feeds are managed: the New feed
 * form with its warnings and overwrite confirmation, the limit of eight feeds, the recommended
 * sets of each language, the properties form and its refresh modes, deletion, the settings with
 * the language switch, and what is read back from the record store. Each test calls Phone.start,
 * and the expected lists show that every start begins with no feeds. Screens, entries and commands
 * are found by their visible text, so these assertions also pin down the English and Italian
 * wording. hits counts requests to the local server, so a difference in it tells whether a view
 * fetched the feed.
 */
package focus;

import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.DataManager;
import unnamed.LocalizedStrings;
import unnamed.StoreManager;

import static focus.Phone.*;
import static org.junit.Assert.*;

public class ManagingTest {

    /**
     * Waits for the main menu first, so the select below acts on that list and not on a screen
     * still being replaced.
     */
    private static void openFeedList() throws Exception {
        screen("FoCuS");
        select("View feed list");
        screen("Feed list");
    }

    /** Opens the properties of the named feed from the feed list. */
    private static void properties(String feed) throws Exception {
        // The feed must be in the list: for a missing name indexOf gives -1, and the selection
        // call receives that index.
        screen("Feed list");
        List list = (List) current();
        list.setSelectedIndex(Arrays.asList(entries(list)).indexOf(feed), true);
        command("Properties");
        screen("Properties");
    }

    @Test
    public void addNewFeedSavesOverwritesAndWarns() throws Exception {
        pages.put("/new.xml", rss("New", "N1", "N2"));
        start("en");
        select("Add new feed");
        screen("New feed");
        assertEquals("http://", field("URL"));
        command("Save");
        assertEquals("New feed", alert("Please, insert URL and name").getTitle());
        // A URL alone is still refused while the name is empty.
        fill("http://example.org/a.xml", "");
        command("Save");
        alert("Please, insert URL and name");
        fill("http://example.org/a.xml", "A");
        command("Save");
        alert("Saved");

        openFeedList();
        assertArrayEquals(new String[] {"A"}, entries(current()));
        command("Add new");
        screen("New feed");
        // Same name as the saved feed with a different URL, so Save asks before it replaces
        // anything.
        fill("http://example.org/other.xml", "A");
        command("Save");
        assertEquals("A already exists. Do you want to overwrite it?", ((StringItem) ((Form) screen("Confirmation")).get(0)).getText());
        command("No");
        // No returns to the form with what was typed still in it.
        screen("New feed");
        assertEquals("A", field("Name"));
        fill(url("/new.xml"), "A");
        // Save and open, once confirmed with Yes, replaces feed A and then fetches /new.xml, whose
        // two items are listed.
        command("Save and open");
        screen("Confirmation");
        command("Yes");
        assertArrayEquals(new String[] {"N1", "N2"}, entries(screen("A")));
        command("Back");
        // Back from the opened feed leads to the New feed form, not to the feed list.
        screen("New feed");
        command("Back");
        properties("A");
        // The overwrite kept the name A and stored the new URL.
        assertEquals(url("/new.xml"), field("URL"));
    }

    @Test
    public void theNinthFeedIsRefused() throws Exception {
        start("en");
        for (int i = 1; i <= 8; i++) addFeed("F" + i, "http://example.org/" + i);
        select("Add new feed");
        // The alert carries the main menu's title: the ninth feed is refused before the New feed
        // form is shown.
        assertEquals("FoCuS", alert("Sorry, maximum number of feeds has been reached!").getTitle());
        openFeedList();
        assertEquals(8, entries(current()).length);
        command("Add new");
        alert("Sorry, maximum number of feeds has been reached!");
        // With the list full, Add recommended leaves the count at eight.
        command("Add recommended");
        assertEquals(8, entries(screen("Feed list")).length);
    }

    @Test
    public void addRecommendedAddsTheLanguageSetUpToEight() throws Exception {
        start("en");
        addFeed("Ansa", "http://example.org/mine");
        openFeedList();
        command("Add recommended");
        // Polled, because the recommended feeds appear in the list only after the command has
        // returned.
        await("the English set", () -> entries(current()).length == 4);
        assertArrayEquals(new String[] {"Ansa", "CNN World", "Internet News", "Studium Canticum"}, entries(current()));
        properties("Ansa");
        assertTrue(field("URL").startsWith("http://www.ansa.it/"));

        // Seven feeds leave one free slot. The existing HWupgrade stays where it is, and Ansa is
        // appended as the eighth entry.
        start("it");
        for (int i = 1; i <= 6; i++) addFeed("F" + i, "http://example.org/" + i);
        addFeed("HWupgrade", "http://example.org/hw");
        select("Lista feed");
        screen("Lista feed");
        command("Aggiungi consigliati");
        await("the Italian set", () -> entries(current()).length == 8);
        assertArrayEquals(new String[] {"F1", "F2", "F3", "F4", "F5", "F6", "HWupgrade", "Ansa"}, entries(current()));
    }

    @Test
    public void propertiesShowEditAndRefuseATakenName() throws Exception {
        pages.put("/p.xml", rss("P", "P1"));
        start("en");
        addFeed("Other", "http://example.org/o");
        addFeed("Mine", url("/p.xml"));
        openFeedList();
        properties("Mine");
        assertEquals("Mine", field("Name"));
        assertEquals(url("/p.xml"), field("URL"));
        // Defaults of a new feed: refresh option 0 with no minutes, and 5 max items.
        assertEquals(0, chosen("Refresh"));
        assertEquals("", field("after minutes"));
        assertEquals("not yet", ((StringItem) item("Last refresh")).getText());
        assertEquals("5", field("Max items"));
        // Option 1 fills in 15 minutes, and going back to option 0 clears the field again.
        choose("Refresh", 1);
        assertEquals("15", field("after minutes"));
        choose("Refresh", 0);
        assertEquals("", field("after minutes"));
        // Typing a number of minutes moves the choice to option 1.
        type("after minutes", "0");
        assertEquals(1, chosen("Refresh"));

        type("Name", "Other");
        command("Save");
        // The alert carries the Properties title, so the taken name is refused while the form
        // stays open.
        assertEquals("Properties", alert("Name already exists. Please enter a different name").getTitle());
        type("Name", "Renamed");
        // An entry that is not a number; later reads show Max items is still 5.
        type("Max items", "-");
        command("Save");
        alert("Saved");
        assertArrayEquals(new String[] {"Other", "Renamed"}, entries(screen("Feed list")));

        // auto after 0 minutes: every View fetches
        int before = hits.get();
        // Two views in a row each reach the server, so hits rises by 2.
        select("Renamed");
        screen("Renamed");
        command("Back");
        select("Renamed");
        screen("Renamed");
        assertEquals(before + 2, hits.get());
        command("Back");
        properties("Renamed");
        // The month is taken from the local calendar; the expected form is, for example, "Tue, 03
        // Mar 2026 14:05:09 GMT".
        String month = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}[Calendar.getInstance().get(Calendar.MONTH)];
        String last = ((StringItem) item("Last refresh")).getText();
        assertTrue(last, last.matches("(Sun|Mon|Tue|Wed|Thu|Fri|Sat), \\d\\d " + month + " \\d{4} \\d\\d:\\d\\d:\\d\\d GMT"));
        assertEquals("5", field("Max items"));

        // manual: the loaded items are shown again, unless the URL changed
        choose("Refresh", 0);
        command("Save");
        alert("Saved");
        select("Renamed");
        screen("Renamed");
        command("Back");
        select("Renamed");
        screen("Renamed");
        // The two views together make a single request, so the second one shows the items already
        // loaded.
        assertEquals(before + 3, hits.get());
        command("Back");
        pages.put("/q.xml", rss("Q", "Q1"));
        properties("Renamed");
        // A changed URL makes the next view fetch /q.xml, giving one item and one more request.
        type("URL", url("/q.xml"));
        command("Save");
        alert("Saved");
        select("Renamed");
        assertArrayEquals(new String[] {"Q1"}, entries(screen("Renamed")));
        assertEquals(before + 4, hits.get());
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        start("en");
        addFeed("Keep", "http://example.org/k");
        addFeed("Drop", "http://example.org/d");
        openFeedList();
        ((List) current()).setSelectedIndex(1, true);
        // Entry 1, Drop, was selected directly above; Delete asks first and names the feed.
        command("Delete");
        assertEquals("Do you want to delete Drop?", ((StringItem) ((Form) screen("Confirmation")).get(0)).getText());
        command("No");
        assertArrayEquals(new String[] {"Keep", "Drop"}, entries(screen("Feed list")));
        command("Delete");
        screen("Confirmation");
        command("Yes");
        // Polled until the feed list form itself shows one entry, because the list is rebuilt
        // after Yes.
        await("the shorter list", () -> current() instanceof unnamed.FeedListForm && entries(current()).length == 1);
        assertArrayEquals(new String[] {"Keep"}, entries(current()));
        // Reading the store again shows the deletion was saved, not only shown.
        assertArrayEquals(new String[] {"Keep"}, reopen().getFeedNames());
    }

    @Test
    public void settingsGiveDefaultsAndSwitchTheLanguage() throws Exception {
        start("en");
        select("Settings");
        screen("Settings");
        // Defaults: option 0 with no minutes, 5 max items, and the first language.
        assertEquals(0, chosen("Refresh"));
        assertEquals("", field("after minutes"));
        assertEquals("5", field("Max items"));
        assertEquals(0, chosen("Language"));
        type("after minutes", "-");
        type("Max items", "-");
        command("Save");
        alert("Saved");
        select("Settings");
        screen("Settings");
        // After saving "-" in both fields, the minutes come back as 15 and Max items stays 5.
        assertEquals("15", field("after minutes"));
        assertEquals("5", field("Max items"));
        choose("Refresh", 1);
        assertEquals("15", field("after minutes"));
        type("after minutes", "30");
        type("Max items", "3");
        command("Save");
        // Settings are saved from the main menu, so the alert carries its title.
        assertEquals("FoCuS", alert("Saved").getTitle());
        addFeed("After", "http://example.org/after");
        openFeedList();
        properties("After");
        // A feed added after the save takes the new defaults: option 1, 30 minutes, 3 items.
        assertEquals(1, chosen("Refresh"));
        assertEquals("30", field("after minutes"));
        assertEquals("3", field("Max items"));
        command("Back");
        screen("Feed list");
        command("Back");

        screen("FoCuS");
        select("Settings");
        screen("Settings");
        choose("Language", 1);
        command("Save");
        // The switch takes effect at once: the Saved alert already shows the Italian text.
        alert("Salvato");
        assertArrayEquals(new String[] {"Lista feed", "Apri URL", "Aggiungi feed", "Impostazioni", "Informazioni"}, entries(screen("FoCuS")));
        assertEquals("Esci", labels(current()));
        select("Lista feed");
        screen("Lista feed");
        // labels sorts the command labels before joining them, so this order is alphabetical.
        assertEquals("Aggiungi consigliati,Aggiungi nuovo,Elimina,Indietro,Proprietà,Vedi", labels(current()));
        ((List) current()).setSelectedIndex(0, true);
        command("Proprietà");
        screen("Proprietà");
        assertEquals("Indietro,Salva", labels(current()));
        ((TextField) item("Nome")).setString("Dopo");
        command("Salva");
        alert("Salvato");
        assertArrayEquals(new String[] {"Dopo"}, entries(screen("Lista feed")));
        command("Indietro");
        screen("FoCuS");
        select("Impostazioni");
        screen("Impostazioni");
        choose("Lingua", 0);
        command("Salva");
        // Switching back to the first language brings back the English texts.
        alert("Saved");
        assertArrayEquals(new String[] {"View feed list", "Open URL", "Add new feed", "Settings", "About"}, entries(screen("FoCuS")));
    }

    /**
     * Opens the record store again in the test's own process and loads it through a new
     * DataManager, so assertions see what was saved rather than what is shown. The language object
     * is English whatever language was saved.
     */
    private static DataManager reopen() {
        StoreManager store = new StoreManager();
        store.open();
        DataManager data = new DataManager(store, new LocalizedStrings("en"));
        data.init();
        return data;
    }

    @Test
    public void feedsSettingsAndLastUrlAreKeptButNotItems() throws Exception {
        pages.put("/k.xml", rss("K", "K1"));
        pages.put("/last.xml", rss("L", "L1"));
        start("en");
        addFeed("Kept", url("/k.xml"));
        openFeedList();
        select("Kept");
        screen("Kept");
        command("Back");
        screen("Feed list");
        command("Back");
        select("Open URL");
        screen("Open URL");
        ((TextField) item("URL")).setString(url("/last.xml"));
        command("Open");
        // The screen that lists the items of an opened URL has an empty title.
        screen("");
        command("Back");
        screen("Open URL");
        command("Back");
        select("Settings");
        screen("Settings");
        type("Max items", "7");
        choose("Language", 1);
        command("Save");
        alert("Salvato");

        // Feed names, language, default max items and the last opened URL come back from the
        // store.
        DataManager data = reopen();
        assertArrayEquals(new String[] {"Kept"}, data.getFeedNames());
        assertEquals(1, data.getLanguage());
        assertEquals(7, data.getDefaultMaxItems());
        assertEquals(url("/last.xml"), data.getLastUrl());
        // A feed must be selected before its fields are read; field 2 holds the saved URL.
        data.setSelectedFeed(0);
        assertEquals(url("/k.xml"), data.getFeedField(2));
        // Items fetched before the restart are not restored: the count is 0 and field 4 is null.
        assertEquals(0, data.getItemCount());
        assertNull(data.getFeedField(4));
    }
}
