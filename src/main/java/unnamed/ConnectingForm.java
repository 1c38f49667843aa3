/*
 * A progress screen shown while a fetch runs: a single text line that refresh resets and
 * appendStatus extends, plus one cancel command. Every command is passed on to
 * ApplicationManager.processCommand, which handles cancel under its action lock.
 */
package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class ConnectingForm extends Form implements CommandListener, Refreshable, CommandRefresher
{
	private ApplicationManager manager;
	private LocalizedStrings strings;
	private StringItem msg;
	private Command cancelCommand;

	public ConnectingForm(ApplicationManager manager){
		// The title starts empty; init sets the localized one.
		super("");
		this.manager = manager;
		strings = this.manager.strings;
	}
	
	public void init(){
		try{
			setTitle(strings.getString(26));
			msg = new StringItem("", "");
			append(msg);
			cancelCommand = new Command(strings.getString(22), Command.CANCEL, 1);
			addCommand(cancelCommand);
			setCommandListener(this);
		}
		catch (Exception ex){
			FocusMidlet.logger.log("Eccezione in ConnectingForm.init(): " + ex.toString());
		}
	}

	public void commandAction(Command c, Displayable d){
		manager.processCommand(c, d);
	}

	/**
	 * A Command's label cannot be changed, so a new cancel command with the current language's
	 * label replaces the old one.
	 */
	public void updateCommands(){
		setTitle(strings.getString(26));
		removeCommand(cancelCommand);
		cancelCommand = new Command(strings.getString(22), Command.CANCEL, 1);
		addCommand(cancelCommand);
	}
	
	public void refresh(){
		msg.setText(strings.getString(48));
	}
	
	/**
	 * Appends to the current text. The watchdog calls it once per pass, so a dot is added about
	 * every second.
	 */
	public void appendStatus(String status){
		msg.setText(msg.getText().concat(status));
	}
	
}
