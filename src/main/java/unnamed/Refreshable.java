package unnamed;

/**
 * implementata dalle schermate che ricaricano i propri contenuti prima di essere mostrate
 * fornisce un metodo che aggiorna titolo, voci e campi dai dati correnti
 */
public interface Refreshable {
    /**
     * Reloads the screen's contents from the data before it is shown.
     */
    public void refresh();
}
