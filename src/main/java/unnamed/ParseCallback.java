package unnamed;

/**
 * Callback in ascolto per il processo di parsing.
 */
public interface ParseCallback {

    /**
     * Chiamato in caso di errore per il parsing.
     */
    public void onError(Error e);

    /**
     * Chiamato in caso di eccezione per il parsing.
     */
    public void onException(Exception e);

}
