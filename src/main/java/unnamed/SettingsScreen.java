package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Schermo delle impostazioni.
 */
public class SettingsScreen extends Form implements CommandListener, Refreshable, CommandRefresher, ItemStateListener {

    // Riferimento al gestore delle schermate.
    private ApplicationManager navigator;

    // Raccolta delle stringhe.
    private LocalizedStrings strings;

    // Riferimento al DataManager delle impostazioni.
    private DataManager settings;

    // Elementi del Form.
    private StringItem infoItem;
    private ChoiceGroup limitChoice;
    private TextField customField;
    private TextField delayField;
    private ChoiceGroup modeGroup;

    // Valori generali.
    private boolean customEnabled;
    /**
     * customEnabled, customValue, delay and mode mirror the open-in-browser flag, font size,
     * refresh interval and page size.
     */
    private int customValue, delay, mode;

    // Comandi per l'utente.
    private Command okCommand;
    private Command backCommand;


    /**
     * Crea il form.
     *
     * @param navigator Referenza al gestore delle schermate.
     * @param settings Contenitore delle impostazioni utente.
     */
    public SettingsScreen(ApplicationManager navigator, DataManager settings) {
        // build must run before refresh, updateCommands or saveSettings, since they use the items
        // it creates.
        super("");

        // Memorizza il riferimento al gestore.
        this.navigator = navigator;
        strings = this.navigator.strings;
        this.settings = settings;
    }

    /**
     * Costruisce lo schermo.
     */
    public void build() {
        try {

            // Titolo.
            setTitle(strings.getString(3));

            // Campo informativo.
            infoItem = new StringItem(null, strings.getString(62));
            append(infoItem);

            // Lista di scelta per abilitare il valore personalizzato.
            limitChoice = new ChoiceGroup(strings.getString(55), ChoiceGroup.EXCLUSIVE);
            limitChoice.append(strings.getString(56), null);
            limitChoice.append(strings.getString(57), null);
            append(limitChoice);

            // Campo per il valore personalizzato.
            customField = new TextField(strings.getString(58), "", 3, TextField.NUMERIC);
            // Numeric with at most 3 characters, so the value can be at most 999.
            append(customField);

            // Campo per l'intervallo tra i refresh.
            delayField = new TextField(strings.getString(60), "", 1, TextField.NUMERIC);
            // One character only, so the refresh interval can be set from 1 to 9.
            append(delayField);

            // Campo per la modalità di impaginazione.
            modeGroup = new ChoiceGroup(strings.getString(63), ChoiceGroup.EXCLUSIVE);
            modeGroup.append(strings.getString(64), null);
            modeGroup.append(strings.getString(65), null);
            append(modeGroup);


            // Comando per confermare.
            okCommand = new Command(strings.getString(15), Command.OK, 1);
            addCommand(okCommand);

            // Comando per annullare.
            backCommand = new Command(strings.getString(12), Command.BACK, 1);
            addCommand(backCommand);


            // Ascolta.
            setCommandListener(this);
            setItemStateListener(this);


        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in D_Settings.init(): " + e.toString());
        }
    }

    /**
     * Richiede l'aggiornamento dei comandi.
     */
    public void updateCommands() {
        // Item texts are changed in place, but command labels are fixed at construction, so the
        // commands are removed and recreated.
        setTitle(strings.getString(3));
        infoItem.setText(strings.getString(62));
        limitChoice.setLabel(strings.getString(55));
        limitChoice.set(0, strings.getString(56), null);
        limitChoice.set(1, strings.getString(57), null);
        customField.setLabel(strings.getString(58));
        delayField.setLabel(strings.getString(60));
        modeGroup.setLabel(strings.getString(63));
        modeGroup.set(0, strings.getString(64), null);
        modeGroup.set(1, strings.getString(65), null);

        // Comando per confermare.
        removeCommand(okCommand);
        // Recreated as build creates it, an OK command, which processCommand acts on.
        okCommand = new Command(strings.getString(15), Command.OK, 1);
        addCommand(okCommand);

        // Comando per annullare.
        removeCommand(backCommand);
        backCommand = new Command(strings.getString(12), Command.BACK, 1);
        addCommand(backCommand);
    }

    /**
     * Carica le impostazioni.
     */
    private void loadSettings() {

        // Legge i valori dalle impostazioni.
        customEnabled = settings.isOpenInBrowser();
        customValue = settings.getFontSize();
        delay = settings.getRefreshInterval();
        mode = settings.getPageSize();

    }

    /**
     * Aggiorna il display.
     */
    public void refresh() {
        try {

            // Carica le impostazioni.
            loadSettings();


            // Imposta la lista di scelta.
            if (!customEnabled) {
                limitChoice.setSelectedIndex(0, true);
                customField.setString("");
            }
            else if (customEnabled) {
                limitChoice.setSelectedIndex(1, true);
                customField.setString(String.valueOf(customValue));
            }

            // Imposta l'intervallo tra i refresh.
            delayField.setString(String.valueOf(delay));

            // Imposta la modalità di impaginazione.
            modeGroup.setSelectedIndex(mode, true);

        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in D_Settings.refreshDisplay(): " + e.toString());
        }
    }

    /**
     * Salva le impostazioni.
     */
    public void saveSettings() {

        // Ottiene le scelte dell'utente.
        int limit = limitChoice.getSelectedIndex();
        int mode_ = modeGroup.getSelectedIndex();
        String custom_ = customField.getString();
        String delay_ = delayField.getString();

        // Modifica le impostazioni in base ai valori.
        if (limit == 0) settings.setOpenInBrowser(false);
        else if (limit == 1) settings.setOpenInBrowser(true);

        // NUMERIC fields allow a minus sign, so "-12" is stored as 12; an empty field, or a minus
        // sign alone, leaves the font size unchanged.
        if (!custom_.equals("") && !custom_.equals("-")) settings.setFontSize(Math.abs(Integer.parseInt(custom_)));
        // Empty, "-" or "0" keeps the previous interval, so an interval of zero is never stored.
        if ((!delay_.equals("")) && !delay_.equals("0") && !delay_.equals("-")) settings.setRefreshInterval(Math.abs(Integer.parseInt(delay_)));

        settings.setPageSize(mode_);

    }

    /**
     * Inoltra il comando al gestore delle schermate.
     */
    public void commandAction(Command c, Displayable d) {
        navigator.processCommand(c, d);
    }

    /**
     * Aggiorna il form.
     */
    public void itemStateChanged(Item item) {
        // LCDUI calls this only for user edits, so the setString calls below do not trigger it
        // again.
        try {

            // Ottiene la dimensione del font.
            int size = settings.getFontSize();

            // Modifica il campo della dimensione del font.
            if (item == limitChoice) {
                // Choosing the second option fills the field with the stored font size, and
                // choosing the first clears it.
                if (limitChoice.getSelectedIndex() == 0) customField.setString("");
                else if (limitChoice.getSelectedIndex() == 1) customField.setString(String.valueOf(size));
            }

            // Aggiorna la scelta della lista.
            if (item == customField && !customField.getString().equals("")) limitChoice.setSelectedIndex(1, true);

        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in Settings.itemStateChanged(): " + e.toString());
        }
    }
}
