package unnamed;

import focus.FocusMidlet;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Classe utilizzata per l'operazione di parsing.
 */
public class FeedParser {

    /**
     * Receives setDescription for a top-level description and addItem for each item, so it must be
     * set before parse runs.
     */
    public FeedCallback listener;

    /**
     * Stored by fetch; the worker thread reports through its own captured parameter, not through
     * this field.
     */
    private ParseCallback callback;

    // La connessione.
    private HttpConnection connection = null;

    // Lo stream di dati.
    private InputStream inputStream = null;

    // Indica se il parsing è in corso.
    private boolean parsing = true;

    // Indica se l'operazione è stata abortita.
    private boolean aborted = false;

    // Indica se l'operazione è completata.
    private boolean done = false;


    /**
     * Chiude gli stream aperti.
     */
    public void closeConnection() {
        // Closes the stream before the connection it was opened from.
        try {

            // Chiude il flusso di dati.
            if (inputStream != null) inputStream.close();


            // Chiude la connessione.
            if (connection != null) {
                connection.close();
                connection = null;
                inputStream = null;
            }

        }
        catch (Error e) {
            FocusMidlet.logger.log("Errore in FeedParser.closeConnection(): " + e.toString());
        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in FeedParser.closeConnection(): " + e.toString());
        }

        // A new fetch starts from clean flags, even when no connection was held.
        aborted = false;
        setDone(false);
    }

    /**
     * Registra il listener.
     *
     * @param listener Un riferimento al destinatario delle chiamate dal parser.
     */
    public void setListener(FeedCallback listener) {

        // Registra la callback di ascolto.
        this.listener = listener;

    }

    /**
     * Effettua il fetching.
     */
    public void fetch(final String address, final ParseCallback feedCallback) {

        // Memorizza la callback.
        callback = feedCallback;


        // Avvia il thread principale.
        Thread t = new Thread() {

            // Runs on its own thread, so connection and inputStream are shared with
            // closeConnection and the static accessors while the fetch is in progress.
            public void run() {

                try {

                    // Si collega alla risorsa remota.
                    connection = (HttpConnection) Connector.open(address);


                    // Attende una risposta dal server.
                    connection.getResponseMessage();

                    // Apre il flusso di dati.
                    inputStream = connection.openInputStream();


                    // Previene la lettura di un flusso troppo lungo.
                    if (connection.getLength() > 500000) throw new OutOfMemoryError();

                    // Elabora il flusso.
                    parse(inputStream, feedCallback);

                }
                catch (Error e) {
                    // Every failure marks the parser as aborted before the callback hears of it.
                    FocusMidlet.logger.log("Errore in FeedParser.fetch(): " + e.toString());
                    aborted = true;
                    feedCallback.onError(e);
                }
                catch (Exception e) {
                    FocusMidlet.logger.log("Eccezione in FeedParser.fetch(): " + e.toString());
                    aborted = true;
                    feedCallback.onException(e);
                }
                finally {
                    // A failure while closing is reported as well, so one fetch can notify the
                    // callback twice.
                    try {
                        if (inputStream != null) inputStream.close();
                        if (connection != null) connection.close();
                    }
                    catch (Error e) {
                        FocusMidlet.logger.log("Errore in finally FeedParser.fetch(): " + e.toString());
                        aborted = true;
                        feedCallback.onError(e);
                    }
                    catch (Exception e) {
                        FocusMidlet.logger.log("Eccezione in finally FeedParser.fetch(): " + e.toString());
                        aborted = true;
                        feedCallback.onException(e);
                    }
                }

            }

        };
        t.start();

    }

    /**
     * Inizia la procedura di parsing.
     */
    public void parse(InputStream stream, ParseCallback callback) throws Exception, Error {
        // Walks a feed shaped as rss, then channel, then elements, notifying the listener as each
        // one completes.
        try {


            // Prepara lo stream.
            InputStreamReader reader = new InputStreamReader(stream);
            XmlPullReader parser = new XmlPullReader(reader);
            String name = null;
            parsing = true;
            ParseEvent event = null;

            // Tipi di evento: 64 = apertura di un elemento, 16 = chiusura di un elemento.

            // Controlla che il parsing possa continuare.
            if (!aborted) {

                // Salta gli eventi ignorabili.
                parser.skipIgnorable();

                // Controlla che il flusso sia un feed.
                parser.expect(64, null, "rss");
                parser.skipIgnorable();


                // Entra nel canale.
                parser.expect(64, null, "channel");
            }

            // Ciclo degli elementi.
            int num = 0;
            // Checked once per event, so stop or abort takes effect only after the current
            // nextEvent call returns.
            while (parsing && !aborted) {

                // Ottiene l'evento corrente.
                event = parser.nextEvent();


                // Controlla la sezione in cui ci si trova.
                if (event.getType() == 64 && !aborted) {
                    name = event.getName();
                    // An item's own description is consumed by the inner loop below, so only
                    // descriptions outside items get here.
                    if (name.equals("description") && !aborted) {
                        event = parser.nextEvent();
                        listener.setDescription(event.getText());
                    }
                    else if (name.equals("item")) {

                        // Si tratta di un resoconto di feed.
                        String title = null, description = null, author = null, pubDate = null;
                        // Fields missing from the item stay null, and a repeated field keeps its
                        // last value.
                        num++;

                        // Avanza fino alla chiusura del resoconto.
                        while ((event.getType() != 16 || !event.getName().equals(name)) && !aborted) {
                            event = parser.nextEvent();

                            // Analizza gli elementi interni, raccogliendone i valori.
                            if (event.getType() == 64 && event.getName().equals("title") && !aborted) {
                                event = parser.nextEvent();
                                title = event.getText();
                            }
                            else if (event.getType() == 64 && event.getName().equals("description") && !aborted) {
                                event = parser.nextEvent();
                                description = event.getText();
                            }
                            else if (event.getType() == 64 && event.getName().equals("author") && !aborted) {
                                event = parser.nextEvent();
                                author = event.getText();
                            }
                            else if (event.getType() == 64 && event.getName().equals("pubDate") && !aborted) {
                                event = parser.nextEvent();
                                pubDate = event.getText();
                            }
                            else if (event.getType() == 64 && !aborted) {}

                        }

                        // Notifica la callback.
                        listener.addItem(title, description, author, pubDate);

                    }
                    else {

                        // Salta una sezione intera.
                        while (!(event.getType() == 16 && event.getName().equals(name)) && !aborted) {
                            event = parser.nextEvent();
                        }

                    }
                }
                // Also checked after an item or a skipped section, and the closing tag of rss is
                // the only normal way to mark the parse done.
                if (event.getType() == 16 && event.getName().equals("rss")) {

                    // Conclude il parsing.
                    parsing = false;
                    setDone(true);
                }

            }

        }
        catch (Error e) {
            // Rethrown so that the thread started by fetch reports it to its callback.
            FocusMidlet.logger.log("Errore in FeedParser.parse(): " + e.toString());
            aborted = true;
            throw e;
        }
        catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in FeedParser.parse(): " + e.toString());
            aborted = true;
            throw e;
        }

    }

    /**
     * Ferma il processo di parsing.
     */
    public void stop() {
        // Marks done even if the feed was not read to the end.
        parsing = false;
        setDone(true);
    }

    /**
     * Nota che il parsing ha incontrato un problema.
     */
    public void abort() {
        // Clears done first, so a parse that was aborted never also reads as done.
        setDone(false);
        aborted = true;
    }

    /**
     * Nota se il parsing è completato.
     */
    public boolean isDone() {
        return done;
    }
    
    
    /**
     * Nota se il parsing non è andato a buon fine.
     */
    public boolean isAborted() {
        return aborted;
    }
    
    
    /**
     * Modifica l'informazione che annuncia la conclusione del parsing.
     */
    private synchronized void setDone(boolean done) {
        this.done = done;
    }

    /**
     * Static helpers on a given parser instance; the setters return the value passed so they can
     * be used inside an expression.
     */
    public static HttpConnection setConnection(FeedParser feedParser, HttpConnection httpConnection) {
        feedParser.connection = httpConnection;
        return httpConnection;
    }

    public static HttpConnection getConnection(FeedParser feedParser) {
        return feedParser.connection;
    }

    public static InputStream setInputStream(FeedParser feedParser, InputStream inputStream) {
        feedParser.inputStream = inputStream;
        return inputStream;
    }

    public static InputStream getInputStream(FeedParser feedParser) {
        return feedParser.inputStream;
    }

    public static boolean setAborted(FeedParser feedParser, boolean aborted) {
        feedParser.aborted = aborted;
        return aborted;
    }

}
