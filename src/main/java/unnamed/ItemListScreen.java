package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

/**
 * Schermo che annuncia le voci del feed.
 */
public class ItemListScreen extends List implements CommandListener, Refreshable, CommandRefresher {

    // Riferimento al gestore delle schermate.
    private ApplicationManager navigator;

    // Raccolta delle stringhe.
    private LocalizedStrings strings;

    // Riferimento al DataManager dei feed.
    private DataManager dataSource;

    // Variabili dei dati forniti dalla sorgente dei dati.
    private String title;
    private String tickerText;
    private String[] items;

    // Elementi del display.
    private Ticker ticker;

    // Opzioni per l'utente.
    private Command selectCommand;
    private Command detailsCommand;
    private Command refreshCommand;
    private Command backCommand;


    /**
     * Crea la lista.
     *
     * @param navigator Riferimento al gestore delle schermate.
     * @param dataSource Riferimento al DataManager.
     */
    public ItemListScreen(ApplicationManager navigator, DataManager dataSource) {
        // IMPLICIT, so selecting an entry goes through commandAction like the other commands.
        super("", List.IMPLICIT);

        // Memorizza il riferimento al gestore.
        this.navigator = navigator;
        strings = this.navigator.strings;
        this.dataSource = dataSource;
    }

    /**
     * Costruisce lo schermo.
     */
    public void build() {
        // Commands are only created here; refresh decides which of them are added.
        try {

            // Aggiunge un ticker svolgente.
            ticker = new Ticker("");
            setTicker(ticker);

            // Comando per leggere il contenuto.
            selectCommand = new Command(strings.getString(17), Command.SCREEN, 1);

            // Comando per i dettagli.
            detailsCommand = new Command(strings.getString(18), Command.SCREEN, 2);

            // Comando per aggiornare il feed.
            refreshCommand = new Command(strings.getString(19), Command.SCREEN, 3);

            // Comando per il ritorno.
            backCommand = new Command(strings.getString(12), Command.BACK, 1);


            // Ascolta.
            setCommandListener(this);

        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in ItemListScreen.build(): " + e.toString());
        }
    }

    /**
     * Richiede l'aggiornamento dei comandi.
     */
    public void updateCommands() {

        // Commands are only removed here, and they come back with the next refresh.
        removeCommand(selectCommand);
        selectCommand = new Command(strings.getString(17), Command.SCREEN, 1);

        removeCommand(detailsCommand);
        detailsCommand = new Command(strings.getString(18), Command.SCREEN, 2);

        removeCommand(refreshCommand);
        refreshCommand = new Command(strings.getString(19), Command.SCREEN, 3);

        removeCommand(backCommand);
        backCommand = new Command(strings.getString(12), Command.BACK, 1);
    }

    /**
     * Carica i dati dalla sorgente.
     */
    private void loadData() {
        title = dataSource.getFeedField(0);
        tickerText = dataSource.getFeedField(1);
        items = dataSource.getItemTitles();
    }

    /**
     * Aggiorna il display.
     */
    public void refresh() {
        try {

            // Carica i nuovi dati dalla sorgente.
            loadData();


            // Aggiorna il titolo e il ticker svolgente.
            setTitle(title);
            // Ticker.setString rejects null, so a missing ticker text is shown as an empty string.
            if (tickerText != null) ticker.setString(tickerText);
            else ticker.setString("");


            // Cancella tutte le voci sotto il titolo.
            int size = size();
            // Always removes the last entry, so size deletions empty the list however many entries
            // it had.
            for (int i = 0; i < size; i++) {
                delete(size() - 1);
            }

            // Aggiunge le voci della lista.
            for (int i = 0; i < items.length; i++) {
                append(items[i], null);
            }


            // Rimuove tutti i comandi.
            removeCommand(selectCommand);
            removeCommand(detailsCommand);
            removeCommand(refreshCommand);
            removeCommand(backCommand);


            // Aggiorna la selezione.
            if (size() != 0) {
                setSelectedIndex(0, true);

                // Aggiunge i comandi.
                addCommand(selectCommand);
                addCommand(detailsCommand);
            }

            // Aggiunge i comandi comuni.
            addCommand(refreshCommand);
            addCommand(backCommand);


        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in ItemListScreen.refresh(): " + e.toString());
        }
    }

    /**
     * Inoltra il comando al gestore delle schermate.
     */
    public void commandAction(Command c, Displayable d) {
        navigator.processCommand(c, d);
    }
}
