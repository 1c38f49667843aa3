package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * Schermo «about» che descrive l'applicazione.
 */
public class AboutScreen extends Form implements CommandListener, CommandRefresher {

    // Riferimento al gestore delle schermate.
    private ApplicationManager navigator;

    // Raccolta delle stringhe.
    private LocalizedStrings strings;

    // Elementi del Form.
    private ImageItem logoItem;
    private StringItem creditsItem;
    private StringItem descriptionItem;
    private StringItem disclaimerItem;

    // Comandi per l'utente.
    private Command backCommand;


    /**
     * Crea il form.
     *
     * @param navigator Referenza al gestore delle schermate.
     */
    public AboutScreen(ApplicationManager navigator) {
        super("");

        // Memorizza il riferimento al gestore.
        this.navigator = navigator;
        strings = this.navigator.strings;
    }

    /**
     * Costruisce lo schermo.
     */
    public void build() {
        // If any step throws, the later items and the back command are never created, and
        // updateCommands then fails on them.
        try {

            // Titolo.
            setTitle(strings.getString(5));

            // Logo.
            Image logoImage = Image.createImage("/icons/focus.png");
            logoItem = new ImageItem(strings.getString(43), logoImage, ImageItem.LAYOUT_CENTER, "Logo FoCuS");
            append(logoItem);

            // Autori.
            creditsItem = new StringItem(null, strings.getString(44));
            append(creditsItem);

            // Descrizione.
            descriptionItem = new StringItem(null, strings.getString(45));
            append(descriptionItem);

            // Limitazione di responsabilità.
            disclaimerItem = new StringItem(strings.getString(46), strings.getString(47));
            append(disclaimerItem);


            // Comandi per tornare indietro.
            backCommand = new Command(strings.getString(12), Command.BACK, 1);
            addCommand(backCommand);


            // Ascolta.
            setCommandListener(this);

        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in AboutScreen.build(): " + e.toString());
        }
    }

    /**
     * Richiede l'aggiornamento dei comandi.
     */
    public void updateCommands() {

        // Imposta le stringhe.
        setTitle(strings.getString(5));
        // Texts are updated in place; only the back command has to be replaced, because its label
        // cannot change.
        logoItem.setLabel(strings.getString(43));
        creditsItem.setText(strings.getString(44));
        descriptionItem.setText(strings.getString(45));
        disclaimerItem.setLabel(strings.getString(46));
        disclaimerItem.setText(strings.getString(47));

        // Comandi per tornare indietro.
        removeCommand(backCommand);
        backCommand = new Command(strings.getString(12), Command.BACK, 1);
        addCommand(backCommand);

    }

    /**
     * Gestisce i comandi.
     */
    public void commandAction(Command c, Displayable d) {
        navigator.processCommand(c, d);
    }
}
