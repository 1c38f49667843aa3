/*
 * Top-level implicit list titled "FoCuS" whose entries come from the caller, with an Exit command;
 * selections and commands go to the ApplicationManager. init() adds Exit and the listener.
 * updateCommands() rewrites each entry from navigator.getMenuItems() and recreates Exit with the
 * current language's label.
 */
package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener, CommandRefresher {

	private ApplicationManager navigator;
	private LocalizedStrings strings;
	private Command exitCommand;

	public MainMenu(ApplicationManager navigator, String[] items) {
		super("FoCuS", List.IMPLICIT, items, null);

		this.navigator = navigator;
		this.strings = navigator.strings;

	}

	public void init() {
		try {
			this.exitCommand = new Command(strings.getString(6), Command.EXIT, 1);
			addCommand(exitCommand);
			setCommandListener(this);

		} catch (Exception e) {
			FocusMidlet.logger.log("Eccezione in MainMenu.init(): " + e.toString());
		}
	}

	public void updateCommands() {
		String[] items = this.navigator.getMenuItems();
		int i = 0;
		// Only existing entries are relabelled, so the array must hold at least size() elements or
		// indexing it throws.
		while (i < this.size()) {
			this.set(i, items[i], null);
			i++;
		}

		removeCommand(exitCommand);
		this.exitCommand = new Command(strings.getString(6), Command.EXIT, 1);
		addCommand(exitCommand);		
	}

	public void commandAction(Command command, Displayable widget) {
		this.navigator.processCommand(command, widget);
	}
}
