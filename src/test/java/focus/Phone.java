package focus;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import unnamed.LocalizedStrings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the real MIDlet in MicroEmulator without a window and drives it as a user does: through
 * the current screen and its own CommandListener. Feeds are served on 127.0.0.1.
 */
public class Phone {

    /** Path to body served; a path missing from it answers 404. */
    public static final Map<String, String> pages = new ConcurrentHashMap<>();
    public static final AtomicInteger hits = new AtomicInteger();
    public static volatile long delayMillis = 0;
    private static HttpServer server;

    private static int language;

    public static void start(String locale) throws Exception {
        System.setProperty("microedition.locale", locale);
        language = locale.startsWith("it") ? 1 : 0;
        FocusMidlet.instance = null;
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "focus.FocusMidlet"});
        await("the main menu", () -> FocusMidlet.instance != null && current() instanceof List && "FoCuS".equals(current().getTitle()));
    }

    /** The text of the start's language for an English text of the program. */
    public static String t(String english) {
        for (String[] row : LocalizedStrings.translations) {
            if (row[0].equals(english)) return row[language];
        }
        throw new AssertionError(english);
    }

    /** Fills the URL and name of the New feed form. */
    public static void fill(String url, String name) {
        ((TextField) item("URL")).setString(url);
        ((TextField) item(t("Name"))).setString(name);
    }

    /** Adds a feed through the New feed form of the main menu. */
    public static void addFeed(String name, String url) throws Exception {
        select(t("Add new feed"));
        screen(t("New feed"));
        fill(url, name);
        command(t("Save"));
        alert(t("Saved"));
        screen("FoCuS");
    }

    public static String url(String path) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                hits.incrementAndGet();
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    return;
                }
                String body = pages.get(exchange.getRequestURI().getPath());
                byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The URL of a server that reads a request up to its blank line, then writes response as it stands and closes. */
    public static String raw(String response) throws Exception {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket s = socket.accept()) {
                    InputStream in = s.getInputStream();
                    for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0; ) last = last << 8 | c;
                    s.getOutputStream().write(response.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/raw.xml";
    }

    /** An RSS document whose channel description is desc and whose items are title|description|author|date. */
    public static String rss(String desc, String... items) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?>\n<rss version=\"2.0\"><channel><title>T</title>"
                + "<link>http://example.org/</link><description>" + desc + "</description>");
        for (String item : items) {
            String[] f = item.split("\\|", -1);
            s.append("\n <item><title>").append(f[0]).append("</title>");
            if (f.length > 1 && !f[1].isEmpty()) s.append("<description>").append(f[1]).append("</description>");
            if (f.length > 2 && !f[2].isEmpty()) s.append("<author>").append(f[2]).append("</author>");
            if (f.length > 3 && !f[3].isEmpty()) s.append("<pubDate>").append(f[3]).append("</pubDate>");
            s.append("<enclosure url=\"http://example.org/a.mp3\" type=\"audio/mpeg\"/></item>");
        }
        return s.append("\n</channel></rss>\n").toString();
    }

    public static Displayable current() {
        return Display.getDisplay(FocusMidlet.instance).getCurrent();
    }

    public static void await(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what + "; showing " + describe(current()));
    }

    /** Waits for the screen with this title and returns it. */
    public static Displayable screen(String title) throws Exception {
        await("screen " + title, () -> current() != null && !(current() instanceof Alert) && title.equals(current().getTitle()));
        return current();
    }

    /** Waits for an alert with this text, closes it and returns the screen that follows. */
    public static Displayable alert(String text) throws Exception {
        await("alert " + text, () -> current() instanceof Alert);
        Alert alert = (Alert) current();
        assertEquals(text, alert.getString());
        listener(alert).commandAction(Alert.DISMISS_COMMAND, alert);
        await("the screen after the alert", () -> current() != alert);
        return current();
    }

    /** Gives the command with this label on the current screen. */
    public static void command(String label) throws Exception {
        Displayable d = current();
        for (Command c : commands(d)) {
            if (c.getLabel().equals(label)) {
                listener(d).commandAction(c, d);
                return;
            }
        }
        fail("no command " + label + " on " + describe(d));
    }

    /** Selects an entry of the list shown. */
    public static void select(String entry) throws Exception {
        await("a list with " + entry, () -> current() instanceof List && Arrays.asList(entries(current())).contains(entry));
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                listener(list).commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no entry " + entry + " in " + describe(list));
    }

    public static String[] entries(Displayable d) {
        List list = (List) d;
        String[] s = new String[list.size()];
        for (int i = 0; i < s.length; i++) s[i] = list.getString(i);
        return s;
    }

    @SuppressWarnings("unchecked")
    public static Vector<Command> commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector<Command>) m.invoke(d);
    }

    /** The labels of the screen's commands, sorted. */
    public static String labels(Displayable d) throws Exception {
        TreeSet<String> s = new TreeSet<>();
        for (Command c : commands(d)) s.add(c.getLabel());
        return String.join(",", s);
    }

    /** The item of the current form whose label is given. */
    public static Item item(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) return form.get(i);
        }
        throw new AssertionError("no item " + label + " on " + describe(form));
    }

    /** Types into a text field, and tells the form as the host does. */
    public static void type(String label, String text) {
        TextField field = (TextField) item(label);
        field.setString(text);
        ((ItemStateListener) current()).itemStateChanged(field);
    }

    /** Chooses an option of a choice group, and tells the form as the host does. */
    public static void choose(String label, int index) {
        ChoiceGroup group = (ChoiceGroup) item(label);
        group.setSelectedIndex(index, true);
        ((ItemStateListener) current()).itemStateChanged(group);
    }

    public static int chosen(String label) {
        return ((ChoiceGroup) item(label)).getSelectedIndex();
    }

    public static String field(String label) {
        return ((TextField) item(label)).getString();
    }

    private static CommandListener listener(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        CommandListener l = (CommandListener) m.invoke(d);
        assertTrue("no listener on " + describe(d), l != null);
        return l;
    }

    private static String describe(Displayable d) {
        if (d == null) return "nothing";
        String s = d.getClass().getSimpleName() + " '" + d.getTitle() + "'";
        return d instanceof Alert ? s + " '" + ((Alert) d).getString() + "'" : s;
    }
}
