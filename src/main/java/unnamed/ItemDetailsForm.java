/*
 * Shows the selected item of the current feed: its value, author and date, with the item's
 * position in the title. buildUi() creates the three labelled items and a Back command once.
 * refresh() pulls the feed title, selected index, item count and item fields from the DataManager
 * and writes them into those items. updateCommands() relabels everything in the current language,
 * and each command is passed on to the ApplicationManager.
 */
package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class ItemDetailsForm 
    extends Form implements CommandListener, Refreshable, CommandRefresher {

	private ApplicationManager navigator;
	private LocalizedStrings strings;
	private DataManager controller;

	private String title;
	private int position;
	private int count;
	private String value;
	private String author;
	private String date;

	private StringItem valueItem;
	private StringItem authorItem;
	private StringItem dateItem;

	private Command backCommand;

	public ItemDetailsForm(ApplicationManager navigator, DataManager controller) {
		super("");
		this.navigator = navigator;
		this.strings = navigator.strings;		
		this.controller = controller;
	}

	/**
	 * Must run before updateCommands() or refresh(), which use the items and command
	 * created here.
	 */
	public void buildUi() {
		try {

			this.valueItem = new StringItem(strings.getString(51), "");
			this.authorItem = new StringItem(strings.getString(52), "");
			this.dateItem = new StringItem(strings.getString(53), "");
			
			append(this.valueItem);
			append(this.authorItem);
			append(this.dateItem);

			this.backCommand = new Command(strings.getString(12), Command.BACK, 1);
			addCommand(this.backCommand);
			
			setCommandListener(this);
			
		} catch (Exception e) {
			FocusMidlet.logger.log("Eccezione in ItemDetailsForm.buildUi(): " + e.toString());
		}
	}

	public void updateCommands() {
		this.valueItem.setLabel(strings.getString(51));
		this.authorItem.setLabel(strings.getString(52));
		this.dateItem.setLabel(strings.getString(53));

		// A Command's label cannot be changed, so the old Back command is removed and a new one
		// with the current language's label is added.
		removeCommand(this.backCommand);
		this.backCommand = new Command(strings.getString(12), Command.BACK, 1);
		addCommand(this.backCommand);
	}
	
	/**
	 * Feed field 0 is taken as the title, and item fields 0, 1 and 2 as value, author and date.
	 */
	private void loadItem() {
		this.title = controller.getFeedField(0);
		this.position = controller.getSelectedItem();
		this.count = controller.getItemCount();

		this.value = controller.getItemField(0);
		this.author = controller.getItemField(1);
		this.date = controller.getItemField(2);
	}

	public void refresh() {
		try {
			loadItem();

			// The position is shown one-based: selected index 0 of 12 items gives "Title (1
			// <string 49> 12)".
			setTitle(title + " (" + String.valueOf(this.position + 1) + " " + strings.getString(49) + " "
					+ this.count + ")");

			this.valueItem.setText(this.value);
			// A null author or date shows the localized placeholder (string 50); the value itself
			// is shown unchecked.
			if (this.author != null)
				this.authorItem.setText(this.author);
			else
				this.authorItem.setText(strings.getString(50));
			if (this.date != null)
				this.dateItem.setText(this.date);
			else
				this.dateItem.setText(strings.getString(50));

		} catch (Exception e) {
			 FocusMidlet.logger.log("Eccezione in ItemDetailsForm.refresh(): " + e.toString());
		}
	}

	/**
	 * No command is handled here; each goes to ApplicationManager.processCommand() with this form
	 * as its source.
	 */
	public void commandAction(Command command, Displayable widget) {
		navigator.processCommand(command, widget);
	}
}
