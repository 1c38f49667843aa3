/*
 * Declares one no-argument callback; ItemContentForm implements it by rebuilding its commands from
 * the current localized strings.
 */
package unnamed;

public interface CommandRefresher {

    public void updateCommands();
}
