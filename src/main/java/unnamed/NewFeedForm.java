/*
 * Form for adding a feed from a URL and a name. buildUi() creates both fields and the Save,
 * Save-and-open and Back commands. refresh() pre-fills the URL from DataManager.getLastUrl() and
 * clears the name. updateCommands() relabels the title, name field and commands in the current
 * language. save() checks the input and stores the feed, while each command is passed on to the
 * ApplicationManager.
 */
package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NewFeedForm
    extends Form implements CommandListener, Refreshable, CommandRefresher {

	private ApplicationManager navigator;
	private LocalizedStrings strings;
	private DataManager controller;

	private String currentUrl;

	private TextField urlField;
	private TextField nameField;
	
	private Command saveCommand;
	private Command saveAndOpenCommand;
	private Command backCommand;

	public NewFeedForm(ApplicationManager navigator, DataManager controller) {
		super("");
		this.navigator = navigator;
		this.strings = navigator.strings;
		this.controller = controller;
	}

	/**
	 * Must run before updateCommands() or refresh(), which use the fields and commands
	 * created here.
	 */
	public void buildUi() {
		try {
			setTitle(strings.getString(28));

			// At most 250 characters; setString() with a longer text throws, and refresh()
			// catches and logs that.
			this.urlField = new TextField("URL", "", 250, TextField.URL);
			append(urlField);
			
			// The name field holds at most 40 characters of any kind.
			this.nameField = new TextField(strings.getString(54), "", 40, TextField.ANY);
			append(nameField);

			this.saveCommand = new Command(strings.getString(15), Command.SCREEN, 1);
			addCommand(this.saveCommand);
			
			// Priority 2 ranks it below Save, which has priority 1.
			this.saveAndOpenCommand = new Command(strings.getString(16), Command.SCREEN, 2);
			addCommand(this.saveAndOpenCommand);
			
			this.backCommand = new Command(strings.getString(12), Command.BACK, 1);
			addCommand(this.backCommand);
			
			setCommandListener(this);
			
		} catch (Exception e) {
			FocusMidlet.logger.log("Eccezione in NewFeedForm.buildUi(): " + e.toString());
		}
	}

	public void updateCommands() {
		setTitle(strings.getString(28));
		
		nameField.setLabel(strings.getString(54));
		
		// Command labels cannot be changed, so each command is removed and recreated with the
		// current language's label.
		removeCommand(this.saveCommand);
		this.saveCommand = new Command(strings.getString(15), Command.SCREEN, 1);
		addCommand(this.saveCommand);
		
		removeCommand(this.saveAndOpenCommand);
		this.saveAndOpenCommand = new Command(strings.getString(16), Command.SCREEN, 2);
		addCommand(this.saveAndOpenCommand);
		
		removeCommand(this.backCommand);
		this.backCommand = new Command(strings.getString(12), Command.BACK, 1);
		addCommand(this.backCommand);
	}
	
	private void loadCurrentUrl() {
		this.currentUrl = controller.getLastUrl();		
	}

	/**
	 * Pre-fills the URL with the last URL and clears the name each time the form is
	 * shown.
	 */
	public void refresh() {
		try {
			loadCurrentUrl();

			urlField.setString(this.currentUrl);
			nameField.setString("");
			
		} catch (Exception e) {
			FocusMidlet.logger.log("Eccezione in NewFeedForm.refresh(): " + e.toString());
		}
	}

	public void save() throws ParserException, DataException {
		String newUrl = urlField.getString();
		String newName = nameField.getString();
		
		if (!newUrl.equals("") && !newUrl.equals("http://") && !newName.equals("")) {
			controller.addFeed(newName, newUrl);
			
			// Only when the saved URL equals the one pre-filled in refresh().
			if (newUrl.equals(currentUrl)) controller.startNewFeedDefault();
				
		} else {
			throw new ParserException();
		}
	
	}

	/**
	 * Save and the other commands are not handled here; each goes to
	 * ApplicationManager.processCommand() with this form as source.
	 */
	public void commandAction(Command command, Displayable widget) {
		navigator.processCommand(command, widget);
	}
}
