/*
 * Edits the feed that DataManager currently points at, which is the selected feed, or the draft
 * feed when no feed is selected. refresh() copies feed fields 0, 2, 3, 4 and 5 and the auto-update
 * flag into the form items. saveValues() writes non-empty entries back through DataManager
 * setters, which mark the data dirty but do not write to the store. itemStateChanged() keeps the
 * auto-update choice and the interval field in step while the user edits. Commands are forwarded
 * to the ApplicationManager.
 */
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
 * The feed properties form.
 */
public class PropertiesForm extends Form implements CommandListener,
                                                    Refreshable,
                                                    CommandRefresher,
                                                    ItemStateListener {

  private ApplicationManager manager;
  private LocalizedStrings localizer;
  private DataManager dataManager;

  /**
   * Copies of the feed values taken by loadValues(), replaced on every refresh().
   */
  private String feedName;
  private String feedUrl;
  private boolean autoUpdate;
  private String interval;
  private String statusText;
  private String maxItems;

  private TextField nameField;
  private TextField urlField;
  private ChoiceGroup autoUpdateChoice;
  private TextField intervalField;
  private StringItem statusItem;
  private TextField maxItemsField;

  private Command saveCommand;
  private Command backCommand;

  /**
   * Items and commands are built in init(), not here; refresh(), updateCommands() and
   * saveValues() all expect init() to have run first.
   */
  public PropertiesForm(ApplicationManager manager,
                        DataManager dataManager) {
    super("");
    this.manager = manager;
    this.localizer = manager.strings;
    this.dataManager = dataManager;
  }

  public void init() {
    try {

      setTitle(localizer.getString(8));

      // Names are limited to 40 characters and URLs to 250.
      nameField = new TextField(localizer.getString(54),
                                "",
                                40,
                                TextField.ANY);

      append(nameField);

      urlField = new TextField("URL",
                               "",
                               250,
                               TextField.ANY);

      append(urlField);

      // Index 0 means auto-update off and index 1 means on; refresh(), saveValues() and
      // itemStateChanged() all rely on this order.
      autoUpdateChoice = new ChoiceGroup(localizer.getString(55), ChoiceGroup.EXCLUSIVE);
      autoUpdateChoice.append(localizer.getString(56), null);
      autoUpdateChoice.append(localizer.getString(57), null);


      append(autoUpdateChoice);

      // Three digits cap the interval at 999 minutes, the unit needsUpdate() compares against;
      // NUMERIC also allows a minus sign, which saveValues() filters when it stands alone.
      intervalField = new TextField(localizer.getString(58),
                               "",
                               3,
                               TextField.NUMERIC);

      append(intervalField);

      // Shows feed field 4, or localized string 61 when that field is null.
      statusItem = new StringItem(localizer.getString(59), "");
      append(statusItem);

      // A one-character field, so with "0" and "-" rejected in saveValues() the only accepted
      // values are 1 to 9.
      maxItemsField = new TextField(localizer.getString(60),
                               "",
                               1,
                               TextField.NUMERIC);

      append(maxItemsField);


      saveCommand = new Command(localizer.getString(15),
                                Command.OK,
                                1);
      addCommand(saveCommand);

      backCommand = new Command(localizer.getString(12),
                                Command.BACK,
                                1);
      addCommand(backCommand);

      setCommandListener(this);
      // Makes edits to the choice and the interval field reach itemStateChanged().
      setItemStateListener(this);

    }
    catch (Exception ex) {
      FocusMidlet.logger.log("Eccezione in PropertiesForm.init(): " + ex.toString());
    }
  }

  public void updateCommands() {
    setTitle(localizer.getString(8));

    // The URL field keeps its fixed "URL" label, so it is not relabelled.
    nameField.setLabel(localizer.getString(54));

    autoUpdateChoice.setLabel(localizer.getString(55));
    // The two choices are replaced in place, so the selected index keeps its meaning.
    autoUpdateChoice.set(0, localizer.getString(56), null);
    autoUpdateChoice.set(1, localizer.getString(57), null);

    intervalField.setLabel(localizer.getString(58));

    statusItem.setLabel(localizer.getString(59));

    maxItemsField.setLabel(localizer.getString(60));

    // Recreated as init() builds it, an OK command, which processCommand acts on.
    removeCommand(saveCommand);
    saveCommand = new Command(localizer.getString(15),
                              Command.OK,
                              1);

    addCommand(saveCommand);

    removeCommand(backCommand);
    backCommand = new Command(localizer.getString(12),
                              Command.BACK,
                              1);
    addCommand(backCommand);
  }

  private void loadValues() {
    // Field indexes are passed to DataManager.getFeedField(); index 1 is not shown on this form.
    feedName = dataManager.getFeedField(0);
    feedUrl = dataManager.getFeedField(2);
    autoUpdate = dataManager.isAutoUpdate();
    interval = dataManager.getFeedField(3);
    statusText = dataManager.getFeedField(4);
    maxItems = dataManager.getFeedField(5);
  }

  public void refresh() {
    try {
      loadValues();
      nameField.setString(feedName);
      urlField.setString(feedUrl);
      // With auto-update off, the interval is shown empty. Because saveValues() skips an empty
      // interval, the stored interval is kept.
      if (!autoUpdate) { // disable autoupdate
        autoUpdateChoice.setSelectedIndex(0, true);
        intervalField.setString("");
      }
      else if (autoUpdate) { // enable autoupdate
        autoUpdateChoice.setSelectedIndex(1, true);
        intervalField.setString(interval);
      }
      if (statusText != null) {
        statusItem.setText(statusText);
      }
      else {
        statusItem.setText(localizer.getString(61));
      }
      // Shown as stored; with the one-character field, a stored value above 9 may not fit.
      maxItemsField.setString(maxItems);

    }
    catch (Exception ex) {
      FocusMidlet.logger.log("Eccezione in PropertiesForm.refresh(): " + ex.toString());
    }
  }

  /**
   * Empty fields, or a minus sign alone, leave the stored values unchanged. The name is applied
   * first, so a duplicate name throws DataException before the URL, auto-update, interval and
   * maximum items are applied.
   */
  public void saveValues() throws DataException {
    // Every item is read before any setter runs.
    String _name = nameField.getString();
    String _url = urlField.getString();
    int selection = autoUpdateChoice.getSelectedIndex();
    String _interval = intervalField.getString();
    String _maxItems = maxItemsField.getString();
    if (!_name.equals("")) {
      dataManager.setFeedName(_name);
    }
    if (!urlField.getString().equals("")){
      // setFeedUrl() also clears the feed's last refresh, so the next needsUpdate() returns
      // true.
      dataManager.setFeedUrl(_url); //url
    }
    // An exclusive group of two choices gives 0 or 1 here.
    if (selection == 0){
      dataManager.setAutoUpdate(false);
    }
    else if (selection == 1){
      dataManager.setAutoUpdate(true);
    }
    // For example, "15" becomes an interval of 15 minutes.
    if (!_interval.equals("") && !_interval.equals("-")) {
      dataManager.setUpdateInterval(Integer.parseInt(_interval));
    }
    // For example, raising the maximum from 5 to 8 makes setMaxItems() clear the last refresh, so
    // the feed is fetched again.
    if (!_maxItems.equals("") && !_maxItems.equals("0") && !_maxItems.equals("-")) { // zero items is not accepted
      dataManager.setMaxItems(Integer.parseInt(_maxItems));
    }

  }

  public void commandAction(Command command, Displayable displayable) {
    // Saving and leaving are decided by the manager, which calls saveValues() itself.
    manager.processCommand(command, displayable);
  }

  public void itemStateChanged(Item item) {
    try {
      // The stored interval is read on each change, so switching back to on restores the saved
      // value rather than text that was typed earlier.
      String current_interval = dataManager.getFeedField(3);
      if (item == autoUpdateChoice) {
        if (autoUpdateChoice.getSelectedIndex() == 0) {
          intervalField.setString("");
        }
        else if (autoUpdateChoice.getSelectedIndex() == 1) {
          intervalField.setString(current_interval);
        }
      }
      if(item == intervalField) {
        if (!intervalField.getString().equals("")) { //se non e` stato impostato un intervallo, la feed e` aggiornata manualmente
          // Typing an interval switches auto-update on, so the form never shows an interval while
          // auto-update is off.
          autoUpdateChoice.setSelectedIndex(1, true);
        }
      }
    }
    catch (Exception ex) {
      // Failures are only logged and leave the items as they were.
      FocusMidlet.logger.log("Eccezione in PropertiesForm.itemStateChanged(): " + ex.toString());
    }
  }

}
