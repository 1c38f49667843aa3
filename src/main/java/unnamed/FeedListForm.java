/*
 * Shows the names of the stored feeds as an implicit LCDUI List and hands every command to the
 * ApplicationManager through processCommand, so this class only draws and does not act. The
 * constructor stores the manager, its strings and the DataManager. init() then sets the title and
 * builds the commands. refresh() reloads the names from DataManager.getFeedNames(), rebuilds the
 * entries and picks which commands to show. updateCommands() relabels the title and commands from
 * LocalizedStrings after a language change.
 */
package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Feed list form.
 */
public class FeedListForm extends List
  implements CommandListener,
  Refreshable,
  CommandRefresher {

  /**
   * Supplies the localizer through its strings field and receives every command this list raises.
   */
  private ApplicationManager manager;
  private LocalizedStrings localizer;
  private DataManager dataManager;

  /**
   * Names from the last refresh(); position i here, in the list and in DataManager's feed order
   * all refer to the same feed.
   */
  private String[] feedNames;

  private Command selectCommand;
  private Command deleteCommand;
  private Command addNewCommand;
  private Command addRecommendedCommand;
  private Command editCommand;
  private Command backCommand;

  public FeedListForm(ApplicationManager manager,
                        DataManager dataManager) {
  // The empty title is replaced in init(); in an IMPLICIT list, selecting an entry fires the
  // List's select command to the listener.
  super("", List.IMPLICIT);
  this.manager = manager;
  this.localizer = manager.strings;
  this.dataManager = dataManager;
  }

  /**
   * Commands are created here but not added; refresh() adds them according to whether the
   * list is empty.
   */
  public void init() {
    try {

      setTitle(localizer.getString(27));

      // Screen commands get priorities 1 to 5 in this order; back is a BACK command with its own
      // priority 1.
      selectCommand = new Command(localizer.getString(7),
                                  Command.SCREEN,
                                  1);

      editCommand = new Command(localizer.getString(8),
                                Command.SCREEN,
                                2);

      deleteCommand = new Command(localizer.getString(9),
                                  Command.SCREEN,
                                  3);
      addNewCommand = new Command(localizer.getString(10),
                                  Command.SCREEN,
                                  4);

      addRecommendedCommand = new Command(localizer.getString(11),
                                    Command.SCREEN,
                                    5);

      backCommand = new Command(localizer.getString(12),
                                Command.BACK,
                                1);

      // Without this, no command would reach processCommand.
      setCommandListener(this);

    }
    catch (Exception ex) {
      // Failures are only logged, so the list keeps whatever was built before the exception.
      FocusMidlet.logger.log("Eccezione in FeedListForm.init(): " + ex.toString());
    }

  }

  /**
   * Replaces the commands with relabelled ones and removes the old ones, but adds none; they show
   * again only after the next refresh().
   */
  public void updateCommands() {
    setTitle(localizer.getString(27));

    removeCommand(selectCommand);
    selectCommand = new Command(localizer.getString(7),
                                Command.SCREEN,
                                1);

    removeCommand(editCommand);
    editCommand = new Command(localizer.getString(8),
                              Command.SCREEN,
                              2);

    removeCommand(deleteCommand);
    deleteCommand = new Command(localizer.getString(9),
                                Command.SCREEN,
                                3);

    removeCommand(addNewCommand);
    addNewCommand = new Command(localizer.getString(10),
                                Command.SCREEN,
                                4);

    removeCommand(addRecommendedCommand);
    addRecommendedCommand = new Command(localizer.getString(11),
                                  Command.SCREEN,
                                  5);

    removeCommand(backCommand);
    backCommand = new Command(localizer.getString(12),
                              Command.BACK,
                             1);

  }


  private void loadNames() {
    feedNames = dataManager.getFeedNames();
  }

  public void refresh() {
    try {
      // fill the list
      loadNames();

      // remove all existing entries
      for (int i = size(), j = 0; j < i; j++) {
        // The count is taken once as i because size() shrinks on each delete; with 3 entries this
        // deletes index 2, then 1, then 0.
        delete(size() - 1);
      }

      // Entries are appended in DataManager order, with no images.
      for (int i = 0; i < feedNames.length; i++) {
        append(feedNames[i], null);
      }

      // redefine commands of the list
      removeCommand(selectCommand);
      // All six are removed first so a list that has become empty drops select, delete and edit,
      // and the additions below start from no commands.
      removeCommand(deleteCommand);
      removeCommand(addNewCommand);
      removeCommand(addRecommendedCommand);
      removeCommand(editCommand);
      removeCommand(backCommand);

      // With entries the first one is selected, and select, delete and edit are offered. Add new,
      // add recommended and back are offered even for an empty list.
      if (size() != 0) {
        // Preselecting the first entry means select, edit and delete act on a feed even before the
        // user moves.
        setSelectedIndex(0, true);
        addCommand(selectCommand);
        addCommand(deleteCommand);
        addCommand(addNewCommand);
        addCommand(addRecommendedCommand);
        addCommand(editCommand);
      }
      else{
         addCommand(addNewCommand);
         addCommand(addRecommendedCommand);
      }
        // Back is offered in both cases.
        addCommand(backCommand);
    }

    catch (Exception ex) {
      FocusMidlet.logger.log("Eccezione in FeedListForm.refresh(): " + ex.toString());
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    // The displayable is passed along so the manager can tell which screen raised the command.
    manager.processCommand(command, displayable);
  }

}
