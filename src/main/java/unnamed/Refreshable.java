package unnamed;

/**
 * implementata dai form le cui etichette possono essere cambiate al cambiamento di lingua
 * fornisce un metodo che aggiorna le etichette (title e commands)
 */
public interface Refreshable {
    /**
     * Implementations rebuild their Command objects, because a Command's label cannot change.
     */
    public void updateCommands();
}
