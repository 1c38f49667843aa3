/*
 * Shows one URL text field, filled with the last URL from the DataManager, and passes the typed
 * URL back to it to start a new feed. Every command on the form goes to
 * ApplicationManager.processCommand, which decides what open, save and back do. Labels come from
 * the LocalizedStrings object taken from the handler when the form is built.
 */
package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for typing a feed URL. init() must run before refresh() or updateCommands(), because
 * they use the field and commands that init() creates.
 */
public class OpenUrlForm
        extends Form
        implements CommandListener, Refreshable, CommandRefresher {

    private ApplicationManager handler;
    private LocalizedStrings strings;
    private DataManager urlSource;

    public OpenUrlForm(ApplicationManager handler,
                       DataManager urlSource) {
        // Starts with an empty title; init sets the localized one.
        super("");
        this.handler = handler;
        this.strings = this.handler.strings;
        this.urlSource = urlSource;
    }

    // form components
    private String currentUrl;
    private TextField urlField;

    // commands
    private Command openCommand;
    private Command saveCommand;
    private Command backCommand;

    public void init() {
        try {
            setTitle(strings.getString(1));

            // data input elements
            urlField = new TextField("URL", "", 250, TextField.URL);
            // The field holds up to 250 characters. In refresh, setString throws
            // IllegalArgumentException for a longer or invalid URL, and that exception is caught
            // and logged there.
            append(urlField);

            // right side menu
            openCommand = new Command(strings.getString(13), Command.SCREEN, 1);
            addCommand(openCommand);
            saveCommand = new Command(strings.getString(14), Command.SCREEN, 2);
            addCommand(saveCommand);
            backCommand = new Command(strings.getString(12), Command.BACK, 1);
            addCommand(backCommand);

            setCommandListener(this);
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in OpenUrlForm.init(): " + e.toString());
        }
    }

    /**
     * A Command's label is fixed when the Command is created, so after a language change each
     * command is removed and rebuilt with the new text.
     */
    public void updateCommands() {
        setTitle(strings.getString(1));

        // recreate all commands
        removeCommand(openCommand);
        // In MIDP a lower priority value ranks higher, so open comes before save in the screen
        // menu.
        openCommand = new Command(strings.getString(13), Command.SCREEN, 1);
        addCommand(openCommand);

        removeCommand(saveCommand);
        saveCommand = new Command(strings.getString(14), Command.SCREEN, 2);
        addCommand(saveCommand);

        removeCommand(backCommand);
        backCommand = new Command(strings.getString(12), Command.BACK, 1);
        addCommand(backCommand);
    }

    private void loadUrl() {
        currentUrl = urlSource.getLastUrl();
    }

    public void refresh() {
        try {
            loadUrl();
            // A null last URL leaves the field empty, because TextField.setString treats null as
            // empty.
            urlField.setString(currentUrl);
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in OpenUrlForm.refresh(): " + e.toString());
        }
    }

    public void submitUrl() throws ParserException {
        String url = urlField.getString();
        if (url.equals("") || url.equals("http://")) {
            throw new ParserException();
        }
        urlSource.startNewFeed(url);
    }

    public void commandAction(Command c, Displayable d) {
        handler.processCommand(c, d);
    }
}
