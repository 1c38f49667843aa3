/*
 * Looks up user-interface text in a table of rows, one row per message id. Column 0 holds the
 * English text and column 1 the Italian text. languageIndex chooses the column: the constructor
 * sets it from a language code, and setLanguageIndex can change it later. getString returns a row
 * unchanged. getFormatted wraps a caller's text around one of two confirmation messages.
 */
package unnamed;

/**
 * classe di utilita' che in base alla lingua fornisce le stringhe di testo
 * di cui ha bisogno
 */
public class LocalizedStrings {

    /**
     * Expected to be 0 (English) or 1 (Italian), since every row has exactly those two columns.
     */
    private int languageIndex;

    /**
     * Ids are row positions, counted from 0 at "View feed list", and run from 0 to 65. The
     * trailing numbers mark some of these positions. Inserting or removing a row shifts every
     * later id, so each caller's numbers would then point at the wrong text.
     */
    public final static String[][] translations = {
            // COMMANDS  (0)
            {"View feed list", "Lista feed"},
            {"Open URL", "Apri URL"},
            {"Add new feed", "Aggiungi feed"},
            {"Settings", "Impostazioni"},
            {"Help", "Aiuto"},
            {"About", "Informazioni"},
            {"Exit", "Esci"},
            {"View", "Vedi"},
            {"Properties", "Proprietà"},
            {"Delete", "Elimina"},
            {"Add new", "Aggiungi nuovo"},
            {"Add recommended", "Aggiungi consigliati"},
            {"Back", "Indietro"},
            {"Open", "Apri"},
            {"Add to list", "Salva"},
            {"Save", "Salva"},
            {"Save and open", "Salva e apri"},
            {"Read content", "Leggi"},
            {"Details", "Dettagli"},
            {"Refresh list", "Aggiorna"},
            {"Next", "Successivo"},
            {"Prev", "Precedente"},
            {"Cancel", "Annulla"},
            {"Yes", "Sì"},
            {"No", "No"},
            {"Confirmation", "Conferma"},
            // MISC
            {"Connecting", "Connessione"}, // 26
            {"Feed list", "Lista feed"},  // 27
            {"New feed", "Nuovo feed"},  // 28
            {"Do you really want to exit?", "Confermare l'uscita?"}, // 29
            {"Sorry, maximum number of feeds has been reached!",
             "Spiacente, è stato raggiunto il massimo numero di feed!"},  // 30
            {"Do you want to delete", "Cancellare"},  // 31
            {"Saved", "Salvato"},  // 32
            // ERRORS
            {"No URL inserted!", "Inserire URL"},  // 33
            {"Please, insert URL and name", "Inserire URL e nome"},  // 34
            {"already exists. Do you want to overwrite it?", "già presente. Sovrascriverlo?"},  // 35
            {"Name already exists. Please enter a different name", "Nome già presente. Inserire un nome diverso"},  // 36
            {"Unexpected error", "Errore imprevisto"},  // 37
            {"URL could not be found, please check the URL and try again", "URL non trovato!"},  // 38
            {"Format not recognized while parsing RSS", "Formato RSS non riconosciuto"},  // 39
            {"Connection error", "Errore di connessione"},  // 40
            {"Out of memory!", "Errore di memoria"},  // 41
            {"Time expired, please try again", "Tempo scaduto. Riprovare"},  // 42
            // INFORMAZIONI
            {"FoCuS\nFeed on Cell under Syndication\n(beta version 0.9)", "FoCuS\nFeed on Cell under Syndication\n(versione 0.9 beta)"},  // 43
            {"(C) 2005\nMarta Rossi\n& Nordlicht Works", "(C) 2005\nMarta Rossi\n& Nordlicht Works"},  // 44
            {"\nFoCuS is an application to download and display RSS contents from the Web.\n" +
             "For further information visit: http://www.feedapp.example/focus\n" +
             "comments and suggestions are always welcome! ;-)",
             "\nFocus è un'applicazione per scaricare e visualizzare contenuti RSS dal Web.\n" +
             "Per ulteriori informazioni, visita http://www.feedapp.example/focus\n" +
             "eventuali commenti e/o suggerimenti sono graditi! ;-)"},  // 45
            {"Disclaimer", "Limitazione di responsabilità"},  // 46
            {"This software is a beta version, provided \u201Cas is\u201D. Use it at your own risk." +
             " In no event the author can be considered responsible for special, consequential," +
             " incidental or indirect damages arising out of the use of it.",
             "Questo software è in versione beta, distribuito così com'è. Usalo a tuo rischio." +
             " In nessun caso l'autore può essere considerato responsabile per eventuali danni, diretti o indiretti," +
             " derivanti dal suo uso."
            }, // 47
            // WAIT FORM
            {"Wait, please!\n", "Attendere, prego\n"}, // 48
            {"to", "di"},
            {"not available", "non disponibile"},
            // FEED PROPERTIES
            {"Title", "Titolo"},  // 51
            {"Author", "Autore"},
            {"Date", "Data"},
            {"Name", "Nome"},
            {"Refresh", "Aggiornamento"},
            {"manual", "manuale"},
            {"auto", "automatico"},
            {"after minutes", "dopo minuti"}, // 58
            {"Last refresh", "Ultimo aggiornamento"}, // 59
            {"Max items", "Num max notizie"}, // 60
            {"not yet", "non effettuato"},
            {"New feed default properties", "Proprietà di default dei nuovi feed"},
            {"Language", "Lingua"},
            {"English", "Inglese"},
            {"Italian", "Italiano"}
    };

    /**
     * Only a code starting with lowercase "it" selects Italian. For example, "it-IT" gives 1,
     * while "en-US" or "IT" gives 0. A null code throws NullPointerException.
     */
    public LocalizedStrings(String language) {
        if (language.startsWith("it")) {
            languageIndex = 1;
        } else {
            languageIndex = 0;   // default english
        }
    }

    /**
     * An id outside 0 to 65, or a languageIndex other than 0 or 1, makes the array access throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getString(int id) {
        return translations[id][languageIndex];
    }

    public String getFormatted(int id, String suffix) {
        // 31: delete confirmation, 35: overwrite confirmation
        if (id == 31) {
            // With suffix "News", English gives "Do you want to delete News?" and Italian gives
            // "Cancellare News?".
            return translations[id][languageIndex] + " " + suffix + "?";
        }
        if (id == 35) {
            // Here the suffix comes first, for example "News already exists. Do you want to
            // overwrite it?".
            return suffix + " " + translations[id][languageIndex];
        }
        // Ids other than 31 and 35 have no format, so they give an empty string.
        return "";
    }

    public int getLanguageIndex() {
        return languageIndex;
    }

    /**
     * No range check is made; a value other than 0 or 1 makes later getString and getFormatted
     * calls throw.
     */
    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
    }

}
