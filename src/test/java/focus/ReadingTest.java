/*
 * Drives the MIDlet to check how feeds are read. Opening a URL shows a Connecting screen with
 * growing dots and then at most five items, with the channel description as ticker. A saved feed
 * is fetched once and then reused until it is refreshed. Item contents and details can be browsed,
 * and the fetch can be cancelled. Each error names its cause, and a later fetch still works.
 * Server delay and request counts come from Phone's static state.
 */
package focus;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import static focus.Phone.*;
import static org.junit.Assert.*;

public class ReadingTest {

    /**
     * delayMillis is a static shared by every test and the server thread, so it is reset after
     * each test.
     */
    @After
    public void noDelay() {
        delayMillis = 0;
    }

    private static String text(String label) {
        return ((StringItem) item(label)).getText();
    }

    @Test
    public void openUrlShowsTheChannelAndAtMostFiveItems() throws Exception {
        pages.put("/seven.xml", rss("News of the day", "A", "B", "C", "D", "E", "F", "G"));
        // Each server answer is held for 1.2 s, which keeps the Connecting screen up long enough
        // for its dots to be seen.
        delayMillis = 1200;
        start("en");
        select("Open URL");
        screen("Open URL");
        assertEquals("http://", field("URL"));
        ((TextField) item("URL")).setString(url("/seven.xml"));
        command("Open");
        Form connecting = (Form) screen("Connecting");
        assertEquals("Cancel", labels(connecting));
        await("two dots", () -> ((StringItem) connecting.get(0)).getText().equals("Wait, please!\n.."));
        Displayable items = screen("");
        assertEquals("News of the day", items.getTicker().getString());
        // The feed has seven items, but only the first five are shown.
        assertArrayEquals(new String[] {"A", "B", "C", "D", "E"}, entries(items));

        command("Back");
        screen("Open URL");
        command("Back");
        screen("FoCuS");
        select("Open URL");
        screen("Open URL");
        // The URL field keeps the last URL opened, and Add to list carries it into the New feed
        // form.
        assertEquals(url("/seven.xml"), field("URL"));
        command("Add to list");
        screen("New feed");
        assertEquals(url("/seven.xml"), field("URL"));
    }

    @Test
    public void openingNoUrlWarns() throws Exception {
        start("en");
        select("Open URL");
        screen("Open URL");
        command("Open");
        assertEquals("Open URL", alert("No URL inserted!").getTitle());
        ((TextField) item("URL")).setString("");
        command("Open");
        alert("No URL inserted!");
    }

    @Test
    public void viewFetchesOnceThenReadsItemsAndDetailsAndRefreshes() throws Exception {
        // Fields are title|description|author|date. "Two||" gives a title only, because empty
        // fields are left out of the document.
        pages.put("/local.xml", rss("Local news", "One|First text|ann|Mon, 01 Dec 2026", "Two||", "Three|Third text"));
        start("en");
        addFeed("Local", url("/local.xml"));
        select("View feed list");
        screen("Feed list");
        int before = hits.get();
        select("Local");
        Displayable items = screen("Local");
        assertArrayEquals(new String[] {"One", "Two", "Three"}, entries(items));
        assertEquals(before + 1, hits.get());
        command("Back");
        screen("Feed list");
        command("View");
        screen("Local");
        // Showing the same feed again with View makes no second request.
        assertEquals(before + 1, hits.get());

        command("Read content");
        screen("Local (1 to 3)");
        assertEquals("First text", text("One"));
        // Prev from the first item wraps to the last. The two Next steps below then go 3 to 1 to
        // 2.
        command("Prev");
        screen("Local (3 to 3)");
        assertEquals("Third text", text("Three"));
        command("Next");
        command("Next");
        screen("Local (2 to 3)");
        // An item without a description shows "not available".
        assertEquals("not available", text("Two"));
        command("Details");
        // The details screen has the same title as the content page, so it is recognised by its
        // class.
        await("details", () -> current() instanceof unnamed.ItemDetailsForm);
        assertEquals("Two", text("Title"));
        assertEquals("not available", text("Author"));
        assertEquals("not available", text("Date"));
        command("Back");
        screen("Local (2 to 3)");
        command("Back");
        screen("Local");
        ((List) current()).setSelectedIndex(0, true);
        command("Details");
        await("details", () -> current() instanceof unnamed.ItemDetailsForm);
        assertEquals("Local (1 to 3)", current().getTitle());
        assertEquals("ann", text("Author"));
        assertEquals("Mon, 01 Dec 2026", text("Date"));
        command("Back");

        // The page is replaced before the refresh, and the new description and item must then
        // appear.
        pages.put("/local.xml", rss("Later news", "Four"));
        screen("Local");
        command("Refresh list");
        await("the new items", () -> current() instanceof unnamed.ItemListScreen && entries(current()).length == 1 && entries(current())[0].equals("Four"));
        assertEquals("Later news", current().getTicker().getString());
        assertEquals(before + 2, hits.get());
    }

    @Test
    public void cancelWhileConnectingGoesBack() throws Exception {
        pages.put("/slow.xml", rss("Slow", "S"));
        start("en");
        addFeed("Slow", url("/slow.xml"));
        select("View feed list");
        screen("Feed list");
        // The delay is set only after the feed is added, so only the fetch started by the view is
        // slow.
        delayMillis = 1500;
        select("Slow");
        screen("Connecting");
        command("Cancel");
        screen("Feed list");
        // Waits past the 1.5 s delay, so a fetch finishing late would have had time to change the
        // screen.
        Thread.sleep(2500);
        assertEquals("Feed list", current().getTitle());
    }

    @Test
    public void errorsNameTheirCauseAndTheNextFetchWorks() throws Exception {
        pages.put("/page.html", "<!DOCTYPE html>\n<html><body><p>Hello</p></body></html>");
        pages.put("/cut.xml", rss("Cut", "A", "B").substring(0, 150));
        pages.put("/good.xml", rss("Good", "G"));
        start("en");
        select("Open URL");
        delayMillis = 300;
        // Cases in order: an unknown scheme; a chunked reply announcing a chunk longer than the
        // 150 characters sent before the socket closes; a cut RSS document; the unknown scheme
        // again, after a parse failure; and an HTML page.
        for (String[] c : new String[][] {
                {"htp://127.0.0.1/x.xml", "URL could not be found, please check the URL and try again"},
                {raw("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n" + rss("Broken", "A").substring(0, 150)), "Connection error"},
                {url("/cut.xml"), "Format not recognized while parsing RSS"},
                {"htp://127.0.0.1/x.xml", "URL could not be found, please check the URL and try again"},
                {url("/page.html"), "Format not recognized while parsing RSS"}}) {
            screen("Open URL");
            ((TextField) item("URL")).setString(c[0]);
            command("Open");
            assertEquals("Open URL", alert(c[1]).getTitle());
        }
        ((TextField) item("URL")).setString(url("/good.xml"));
        command("Open");
        // The status item is kept so it can still be read after the Connecting screen has gone.
        StringItem status = (StringItem) ((Form) screen("Connecting")).get(0);
        assertArrayEquals(new String[] {"G"}, entries(screen("")));
        Thread.sleep(1200);
        String dots = status.getText();
        Thread.sleep(2200);
        // The dots read 1.2 s after the items appear must not change in the next 2.2 s.
        assertEquals("no watchdog is left polling", dots, status.getText());

        // a status line with an empty reason phrase
        String body = rss("Plain", "P");
        command("Back");
        screen("Open URL");
        ((TextField) item("URL")).setString(raw("HTTP/1.1 200 \r\nContent-Length: " + body.length() + "\r\n\r\n" + body));
        command("Open");
        assertArrayEquals(new String[] {"P"}, entries(screen("")));
    }
}
