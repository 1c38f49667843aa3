package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Form che domanda una conferma all'utente.
 */
public class ConfirmationScreen extends Form implements CommandListener, Refreshable, CommandRefresher {

    // Riferimento al gestore delle schermate.
    private ApplicationManager navigator;

    // Raccolta delle stringhe.
    private LocalizedStrings strings;

    // Elemento del Form.
    private StringItem messageItem;

    // Comandi per l'utente.
    private Command yesCommand;
    private Command noCommand;


    /**
     * Crea il form.
     *
     * @param navigator Referenza al gestore delle schermate.
     */
    public ConfirmationScreen(ApplicationManager navigator) {
        // build must run before refresh or updateCommands, since they use messageItem and the
        // commands.
        super("");

        // Memorizza il riferimento al gestore.
        this.navigator = navigator;
        strings = this.navigator.strings;
    }

    /**
     * Costruisce lo schermo.
     */
    public void build() {
        try {

            // Titolo.
            setTitle(strings.getString(25));

            // Campo informativo.
            messageItem = new StringItem("", "");
            append(messageItem);


            // Comando per confermare.
            yesCommand = new Command(strings.getString(23), Command.OK, 1);
            addCommand(yesCommand);

            // Comando per annullare.
            noCommand = new Command(strings.getString(24), Command.CANCEL, 1);
            addCommand(noCommand);


            // Ascolta.
            setCommandListener(this);

        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in ConfirmationScreen.build(): " + e.toString());
        }
    }

    /**
     * Assegna la stringa di messaggio.
     */
    public void refresh() {
        // The message is read from the navigator on every refresh, so it has to be set there
        // before this screen is shown.
        try {

            // Ottiene il messaggio.
            String message = navigator.getMessage();

            // Mostra il messaggio.
            messageItem.setText(message);

        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in ConfirmationScreen.refresh(): " + e.toString());
        }
    }

    /**
     * Richiede l'aggiornamento dei comandi.
     */
    public void updateCommands() {
        // Command labels cannot change after construction, so each command is removed and
        // recreated with the current language.
        setTitle(strings.getString(25));

        // Comando per confermare.
        removeCommand(yesCommand);
        yesCommand = new Command(strings.getString(23), Command.OK, 1);
        addCommand(yesCommand);

        // Comando per annullare.
        removeCommand(noCommand);
        noCommand = new Command(strings.getString(24), Command.CANCEL, 1);
        addCommand(noCommand);
    }

    /**
     * Inoltra il comando al gestore delle schermate.
     */
    public void commandAction(Command c, Displayable d) {
        navigator.processCommand(c, d);
    }
}
