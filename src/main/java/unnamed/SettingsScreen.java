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
    private ChoiceGroup autoUpdateChoice;
    private TextField intervalField;
    private TextField maxItemsField;
    private ChoiceGroup languageGroup;

    // Valori generali.
    private boolean autoUpdate;
    private int interval, maxItems, language;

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

            // Lista di scelta per l'aggiornamento automatico.
            autoUpdateChoice = new ChoiceGroup(strings.getString(55), ChoiceGroup.EXCLUSIVE);
            autoUpdateChoice.append(strings.getString(56), null);
            autoUpdateChoice.append(strings.getString(57), null);
            append(autoUpdateChoice);

            // Campo per l'intervallo tra i refresh.
            intervalField = new TextField(strings.getString(58), "", 3, TextField.NUMERIC);
            // Numeric with at most 3 characters, so the value can be at most 999.
            append(intervalField);

            // Campo per il numero massimo di notizie.
            maxItemsField = new TextField(strings.getString(60), "", 1, TextField.NUMERIC);
            // One character only, so the maximum items can be set from 1 to 9.
            append(maxItemsField);

            // Campo per la lingua.
            languageGroup = new ChoiceGroup(strings.getString(63), ChoiceGroup.EXCLUSIVE);
            languageGroup.append(strings.getString(64), null);
            languageGroup.append(strings.getString(65), null);
            append(languageGroup);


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
            FocusMidlet.logger.log("Eccezione in SettingsScreen.build(): " + e.toString());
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
        autoUpdateChoice.setLabel(strings.getString(55));
        autoUpdateChoice.set(0, strings.getString(56), null);
        autoUpdateChoice.set(1, strings.getString(57), null);
        intervalField.setLabel(strings.getString(58));
        maxItemsField.setLabel(strings.getString(60));
        languageGroup.setLabel(strings.getString(63));
        languageGroup.set(0, strings.getString(64), null);
        languageGroup.set(1, strings.getString(65), null);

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
        autoUpdate = settings.isDefaultAutoUpdate();
        interval = settings.getDefaultUpdateInterval();
        maxItems = settings.getDefaultMaxItems();
        language = settings.getLanguage();

    }

    /**
     * Aggiorna il display.
     */
    public void refresh() {
        try {

            // Carica le impostazioni.
            loadSettings();


            // Imposta la lista di scelta.
            if (!autoUpdate) {
                autoUpdateChoice.setSelectedIndex(0, true);
                intervalField.setString("");
            }
            else if (autoUpdate) {
                autoUpdateChoice.setSelectedIndex(1, true);
                intervalField.setString(String.valueOf(interval));
            }

            // Imposta il numero massimo di notizie.
            maxItemsField.setString(String.valueOf(maxItems));

            // Imposta la lingua.
            languageGroup.setSelectedIndex(language, true);

        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in SettingsScreen.refresh(): " + e.toString());
        }
    }

    /**
     * Salva le impostazioni.
     */
    public void saveSettings() {

        // Ottiene le scelte dell'utente.
        int selection = autoUpdateChoice.getSelectedIndex();
        int language_ = languageGroup.getSelectedIndex();
        String interval_ = intervalField.getString();
        String maxItems_ = maxItemsField.getString();

        // Modifica le impostazioni in base ai valori.
        if (selection == 0) settings.setDefaultAutoUpdate(false);
        else if (selection == 1) settings.setDefaultAutoUpdate(true);

        // NUMERIC fields allow a minus sign, so "-12" is stored as 12; an empty field, or a minus
        // sign alone, leaves the interval unchanged.
        if (!interval_.equals("") && !interval_.equals("-")) settings.setDefaultUpdateInterval(Math.abs(Integer.parseInt(interval_)));
        // Empty, "-" or "0" keeps the previous maximum, so zero items are never stored.
        if ((!maxItems_.equals("")) && !maxItems_.equals("0") && !maxItems_.equals("-")) settings.setDefaultMaxItems(Math.abs(Integer.parseInt(maxItems_)));

        settings.setLanguage(language_);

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

            // Ottiene l'intervallo memorizzato.
            int storedInterval = settings.getDefaultUpdateInterval();

            // Modifica il campo dell'intervallo.
            if (item == autoUpdateChoice) {
                // Choosing the second option fills the field with the stored interval, and
                // choosing the first clears it.
                if (autoUpdateChoice.getSelectedIndex() == 0) intervalField.setString("");
                else if (autoUpdateChoice.getSelectedIndex() == 1) intervalField.setString(String.valueOf(storedInterval));
            }

            // Aggiorna la scelta della lista.
            if (item == intervalField && !intervalField.getString().equals("")) autoUpdateChoice.setSelectedIndex(1, true);

        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in SettingsScreen.itemStateChanged(): " + e.toString());
        }
    }
}
