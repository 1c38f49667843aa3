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
	private String link;
	private String notes;

	private StringItem valueItem;
	private StringItem linkItem;
	private StringItem notesItem;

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
			this.linkItem = new StringItem(strings.getString(52), "");
			this.notesItem = new StringItem(strings.getString(53), "");
			
			append(this.valueItem);
			append(this.linkItem);
			append(this.notesItem);

			this.backCommand = new Command(strings.getString(12), Command.BACK, 1);
			addCommand(this.backCommand);
			
			setCommandListener(this);
			
		} catch (Exception e) {
			FocusMidlet.logger.log("Eccezione in D_ItemDetails.init(): " + e.toString());
		}
	}

	/**
	 * Command labels cannot be changed, so the back command is rebuilt for the current language.
	 */
	public void updateCommands() {
		this.valueItem.setLabel(strings.getString(51));
		this.linkItem.setLabel(strings.getString(52));
		this.notesItem.setLabel(strings.getString(53));

		removeCommand(this.backCommand);
		this.backCommand = new Command(strings.getString(12), Command.BACK, 1);
		addCommand(this.backCommand);
	}
	
	private void loadItem() {
		this.title = controller.getFeedField(0);
		this.position = controller.getSelectedItem();
		this.count = controller.getItemCount();

		this.value = controller.getItemField(0);
		this.link = controller.getItemField(1);
		this.notes = controller.getItemField(2);
	}

	public void refresh() {
		try {
			loadItem();

			// position is zero-based, so position 0 with 5 items shows "Title (1 to 5)".
			setTitle(title + " (" + String.valueOf(this.position + 1) + " " + strings.getString(49) + " "
					+ this.count + ")");

			this.valueItem.setText(this.value);
			// A null link or notes shows the localized placeholder (string 50); the value itself
			// is shown unchecked.
			if (this.link != null)
				this.linkItem.setText(this.link);
			else
				this.linkItem.setText(strings.getString(50));
			if (this.notes != null)
				this.notesItem.setText(this.notes);
			else
				this.notesItem.setText(strings.getString(50));

		} catch (Exception e) {
			 FocusMidlet.logger.log("Eccezione in D_ItemDetails.refreshDisplay(): " + e.toString());
		}
	}

	public void commandAction(Command command, Displayable widget) {
		navigator.processCommand(command, widget);
	}
}
