/*
 * Turns commands from the twelve application screens into session calls and screen changes. A
 * stack of shown screens decides where "back" and post-save returns land. init must run before
 * start or processCommand, because both use the screen array and the stack. An action that needs
 * confirmation stores a message and a pending action code, then shows the confirmation screen;
 * handleConfirmation later performs that code. A fetch runs through session.connect with this
 * object as callback, plus a polling watchdog thread, and actionLock lets only the first of
 * success, timeout, cancel or a reported failure end each fetch attempt.
 */
package unnamed;

import focus.FocusMidlet;

import java.util.Date;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Passed to session.connect, so the session can call back into this object while a fetch runs.
 */
public class ApplicationManager implements ParseCallback
{
	private DataManager session;
	private final Display display;
	private Runtime runtime;
	public LocalizedStrings strings;

	/**
	 * Filled by init and indexed by the SCREEN_ constants. processCommand finds the source screen
	 * by reference comparison against these entries.
	 */
	private Displayable[] screens;
	private final int SCREEN_MAIN = 0;
	private final int SCREEN_FEEDS = 1;
	private final int SCREEN_ADDURL = 2;
	private final int SCREEN_NEWFEED = 3;
	private final int SCREEN_SETTINGS = 4;
	private final int SCREEN_INFO = 5;
	private final int SCREEN_ITEMS = 6;
	private final int SCREEN_ITEMCONTENT = 7;
	private final int SCREEN_ITEMDETAIL = 8;
	private final int SCREEN_PROPERTIES = 9;
	private final int SCREEN_CONFIRM = 10;
	private final int SCREEN_CONNECTING = 11;
	/**
	 * The top entry is the screen on display. The connecting and confirmation screens are
	 * replaced, not stacked under, when showScreenWithAlert shows another screen.
	 */
	private Stack screenStack;

	/**
	 * Five labels, in the order of the main list. Entry 4 holds localized string 5, so string 4 is
	 * not used here.
	 */
	private String[] menuItems;

	private TimedAlert errorAlert;
	private TimedAlert warningAlert;
	private TimedAlert confirmAlert;

	/**
	 * The text for the confirmation screen, returned by getMessage. It is set just before that
	 * screen is shown.
	 */
	private String message;
	/**
	 * The ACTION_ code that handleConfirmation carries out when the confirmation screen is
	 * answered. It is set together with message.
	 */
	private int pendingAction;
	private final int ACTION_QUIT = 1;
	private final int ACTION_RESET = 2;
	private final int ACTION_UPDATE = 3;
	private final int ACTION_UPDATE_EXIT = 4;
	private final int ACTION_UPDATE_CONNECT = 5;
	
	/**
	 * startWatchdog sets this to false to open a fetch attempt. The first path that finds it false
	 * sets it to true and ends the attempt; any later path sees true and does nothing. Every read
	 * and write happens inside synchronized(actionLock).
	 */
	private Flag actionLock;
	
	
	/**
	 * Stores the dependencies only. No screen or stack exists until init runs.
	 */
	public ApplicationManager(Display display, DataManager session, LocalizedStrings strings)
	{
		this.session = session;
		this.strings = strings;
		this.display = display;
		runtime = Runtime.getRuntime();
	}
	
	/**
	 * Builds every screen and calls each one's own setup method (init, buildUi or build). Any
	 * exception is logged and the rest of setup is skipped, so the fields assigned after the
	 * failing step stay null.
	 */
	public void init(){
		try {
			// Filled before MainMenu is built, because that screen receives this array.
			menuItems = new String[5];
			fillMenuItems();
			
			screens = new Displayable[12];
			screens[SCREEN_MAIN] = (new MainMenu(this, menuItems));
			((MainMenu) screens[SCREEN_MAIN]).init();
			screens[SCREEN_FEEDS] = (new FeedListForm(this, session));
			((FeedListForm) screens[SCREEN_FEEDS]).init();
			screens[SCREEN_ADDURL]  = (new OpenUrlForm(this, session));
			((OpenUrlForm) screens[SCREEN_ADDURL]).init();
			screens[SCREEN_NEWFEED]  = (new NewFeedForm(this, session));
			((NewFeedForm) screens[SCREEN_NEWFEED]).buildUi();
			screens[SCREEN_SETTINGS]  = (new SettingsScreen(this, session));
			((SettingsScreen) screens[SCREEN_SETTINGS]).build();
			screens[SCREEN_INFO]  = (new AboutScreen(this));
			((AboutScreen) screens[SCREEN_INFO]).build();
			screens[SCREEN_ITEMS]  = (new ItemListScreen(this, session));
			((ItemListScreen) screens[SCREEN_ITEMS]).build();
			screens[SCREEN_ITEMCONTENT]  = (new ItemContentForm(this, session));
			((ItemContentForm) screens[SCREEN_ITEMCONTENT]).init();
			screens[SCREEN_ITEMDETAIL]  = (new ItemDetailsForm(this, session));
			((ItemDetailsForm) screens[SCREEN_ITEMDETAIL]).buildUi();
			screens[SCREEN_PROPERTIES]  = (new PropertiesForm(this, session));
			((PropertiesForm) screens[SCREEN_PROPERTIES]).init();
			screens[SCREEN_CONFIRM] = (new ConfirmationScreen(this));
			((ConfirmationScreen) screens[SCREEN_CONFIRM]).build();
			screens[SCREEN_CONNECTING]  = (new ConnectingForm(this));
			((ConnectingForm) screens[SCREEN_CONNECTING]).init();
			
			screenStack = new Stack();
			// A plain Object at the bottom means the first peek in showScreenWithAlert never finds
			// an empty stack. It is not a Displayable, so peeks are compared without a cast, and
			// nothing may pop down to it and then cast.
			screenStack.push((new Object()));
			
			// These three alerts are reused; each use sets its title and text first.
			errorAlert = new TimedAlert(AlertType.ERROR);
			warningAlert = new TimedAlert(AlertType.WARNING);
			confirmAlert = new TimedAlert(AlertType.CONFIRMATION);
		
			actionLock = new Flag();
		}
		catch (Exception ex){
			FocusMidlet.logger.log("Eccezione in ApplicationManager.init(): " + ex.toString());
		}
	}
	
	/**
	 * Pushes the main menu onto the sentinel without a refresh.
	 */
	public void start(){
		try{

			showScreen(screens[SCREEN_MAIN], false);

		}
		catch (Exception ex){
			FocusMidlet.logger.log("Eccezione in ApplicationManager.start(): " + ex.toString());
		}		
	}

	
	/**
	 * First, an EXIT command from any screen asks for confirmation. Otherwise the code dispatches
	 * on which screen sent the command, then on the command type or on its label compared with
	 * localized strings, so commands must be recreated when the language changes. ParserException
	 * and DataException get handling per screen; any other exception is logged and the current
	 * screen is popped under an error alert.
	 */
	public void processCommand(Command command, Displayable d){
		// "Escape" per tutti i bottoni chiudi e home
		if(command.getCommandType() == Command.EXIT){
			message = strings.getString(29);
			pendingAction = ACTION_QUIT;
			showScreen(screens[SCREEN_CONFIRM], true);
			return;
		}
		
		try{

			if (d == screens[SCREEN_MAIN]) {
				if (command == List.SELECT_COMMAND){
					// The choice is made by comparing the selected text with localized strings,
					// not by position.
					String strSelection = menuItems[((List) d).getSelectedIndex()];		
					if(strSelection.equals(strings.getString(0))){
						showScreen(screens[SCREEN_FEEDS], true);
					}
					else if(strSelection.equals(strings.getString(1))){
						showScreen(screens[SCREEN_ADDURL], true);
					}
					else if(strSelection.equals(strings.getString(2))){
						// When canAddFeed is false, the warning alert shows over the current
						// screen and the stack is unchanged.
						if(!session.canAddFeed()){
							warningAlert.setTitle(screens[SCREEN_MAIN].getTitle());
							warningAlert.setString(strings.getString(30));
							showAlert(warningAlert);
						}
						else
							showScreen(screens[SCREEN_NEWFEED], true);			
					}
					else if(strSelection.equals(strings.getString(3)))
						showScreen(screens[SCREEN_SETTINGS], true);
					else if(strSelection.equals(strings.getString(5)))
						showScreen(screens[SCREEN_INFO], false);				
				}
			} else if(d == screens[SCREEN_FEEDS]){
				if (command.getLabel().equals(strings.getString(7)) || command == List.SELECT_COMMAND){
					session.setSelectedFeed(((List) d).getSelectedIndex());
					// The connecting screen is pushed before connect starts. A failure, timeout or
					// cancel later pops exactly that screen and lands back on the feed list.
					if(session.needsUpdate()){
						showScreen(screens[SCREEN_CONNECTING], true);
						session.connect(this);
						startWatchdog();
					}else{
						showScreen(screens[SCREEN_ITEMS], true);
					}
				}
				else if (command.getCommandType() == Command.SCREEN){
					if(command.getLabel().equals(strings.getString(9))){
						session.setSelectedFeed(((List) d).getSelectedIndex());
						message = strings.getFormatted(31, session.getFeedField(0));
						pendingAction = ACTION_RESET;
						showScreen(screens[SCREEN_CONFIRM], true);
					}
					else if(command.getLabel().equals(strings.getString(10))){
						if(!session.canAddFeed()){
							warningAlert.setTitle(screens[SCREEN_MAIN].getTitle());
							warningAlert.setString(strings.getString(30));
							showAlert(warningAlert);
						}
						else
							showScreen(screens[SCREEN_NEWFEED], true);			

					}
					else if(command.getLabel().equals(strings.getString(11))){
						// Restores the default feeds and redraws the list in place; the stack does
						// not change.
						session.loadDefaultFeeds();
						session.save();
						((Refreshable) d).refresh();
					}
					else if(command.getLabel().equals(strings.getString(8))){
						session.setSelectedFeed(((List) d).getSelectedIndex());
						showScreen(screens[SCREEN_PROPERTIES], true);
					}
				}
				else if (command.getCommandType() == Command.BACK){
					goBack(false);					
				}
			}
			else if(d == screens[SCREEN_ADDURL]){
				if (command.getCommandType() == Command.SCREEN){
					if(command.getLabel().equals(strings.getString(13)))
					{
						((OpenUrlForm) d).submitUrl();
						session.save();
						showScreen(screens[SCREEN_CONNECTING], true);
						session.clearSelectedFeed();
						session.connect(this);
						startWatchdog();
					}
					else if(command.getLabel().equals(strings.getString(14))){
						((OpenUrlForm) d).submitUrl();
						session.save();
						if(!session.canAddFeed()){
							warningAlert.setTitle(screens[SCREEN_MAIN].getTitle());
							warningAlert.setString(strings.getString(30));
							showAlert(warningAlert);
						}
						else
							showScreen(screens[SCREEN_NEWFEED], true);			

					}
				}
				else if (command.getCommandType() == Command.BACK){
					goBack(false);
				}
			}
			else if(d == screens[SCREEN_NEWFEED]){
				if (command.getCommandType() == Command.SCREEN){
					if(command.getLabel().equals(strings.getString(15))){
						session.clearSelectedFeed();
						((NewFeedForm) d).save();
						session.save();
						confirmAlert.setTitle(d.getTitle());
						confirmAlert.setString(strings.getString(32));
						// Where to return depends on the screen under this form. Example: for the
						// stack [sentinel, main, feeds, newfeed], peekSecond gives the feed list,
						// so it is refreshed to show the new feed. For [sentinel, main, newfeed],
						// the main menu is shown without a refresh.
						if(peekSecond(screenStack) == screens[SCREEN_FEEDS])
							popScreenAndShow(true, confirmAlert);
						else
							popScreenAndShow(false, confirmAlert);
					}
					else if(command.getLabel().equals(strings.getString(16))){
						((NewFeedForm) d).save();
						session.save();
						((Refreshable) screens[SCREEN_FEEDS]).refresh();
						confirmAlert.setTitle(d.getTitle());
						confirmAlert.setString(strings.getString(32));
						showScreenWithAlert(screens[SCREEN_CONNECTING], true, confirmAlert);
						session.connect(this);
						startWatchdog();
					}
				}
				else if (command.getCommandType() == Command.BACK){
					goBack(false);					
				}
			}
			else if(d == screens[SCREEN_SETTINGS]){
				if (command.getCommandType() == Command.OK){
					((SettingsScreen) d).saveSettings();
					session.save();
					// A language change reloads the menu texts and recreates the commands of all
					// twelve screens, so label comparisons keep matching.
					if(session.getLanguage() != strings.getLanguageIndex()){
						strings.setLanguageIndex(session.getLanguage());
						fillMenuItems();
						((CommandRefresher)screens[SCREEN_MAIN]).updateCommands();
						((CommandRefresher)screens[SCREEN_INFO]).updateCommands();
						((CommandRefresher)screens[SCREEN_CONFIRM]).updateCommands();
						((CommandRefresher)screens[SCREEN_CONNECTING]).updateCommands();
						((CommandRefresher)screens[SCREEN_FEEDS]).updateCommands();
						((CommandRefresher)screens[SCREEN_ITEMCONTENT]).updateCommands();
						((CommandRefresher)screens[SCREEN_ITEMDETAIL]).updateCommands();
						((CommandRefresher)screens[SCREEN_ITEMS]).updateCommands();
						((CommandRefresher)screens[SCREEN_NEWFEED]).updateCommands();
						((CommandRefresher)screens[SCREEN_ADDURL]).updateCommands();
						((CommandRefresher)screens[SCREEN_PROPERTIES]).updateCommands();
						((CommandRefresher)screens[SCREEN_SETTINGS]).updateCommands();

					}
					confirmAlert.setTitle(d.getTitle());
					confirmAlert.setString(strings.getString(32));
					popScreenAndShow(false, confirmAlert);
				}
				else if (command.getCommandType() == Command.BACK){
					goBack(false);
				}
			}
			else if(d == screens[SCREEN_INFO]){
				if (command.getCommandType() == Command.BACK){
					goBack(false);
				}
			}
			else if(d == screens[SCREEN_ITEMS]){
				if (command.getLabel().equals(strings.getString(17)) || command == List.SELECT_COMMAND) {
					session.setSelectedItem(((List) d).getSelectedIndex());
					showScreen(screens[SCREEN_ITEMCONTENT], true);
				}
				else if (command.getCommandType() == Command.SCREEN){
					if(command.getLabel().equals(strings.getString(18))){
						session.setSelectedItem(((List) d).getSelectedIndex());
						showScreen(screens[SCREEN_ITEMDETAIL], true);
					}
					else if(command.getLabel().equals(strings.getString(19))){
						// Pops the item list first, so a failure, timeout or cancel pops the
						// connecting screen back to the feed list. Example: [.., feeds, items]
						// becomes [.., feeds, connecting]. On success, the watchdog replaces
						// connecting with items again.
						screenStack.pop();
						showScreen(screens[SCREEN_CONNECTING], true);
						session.connect(this);
						startWatchdog();
					}
				}
				else if (command.getCommandType() == Command.BACK){
					goBack(false);
				}
			}
			else if(d == screens[SCREEN_ITEMCONTENT]){
				if (command.getCommandType() == Command.SCREEN){
					if(command.getLabel().equals(strings.getString(20)))
					{
						// Moves within the selected feed and redraws this form in place, without
						// touching the stack.
						session.nextItem();
						((Refreshable) d).refresh();
					}
					else if(command.getLabel().equals(strings.getString(21)))
					{
						session.previousItem();
						((Refreshable) d).refresh();
					}
					else if(command.getLabel().equals(strings.getString(18)))
						showScreen(screens[SCREEN_ITEMDETAIL], true);
				}
				else if (command.getCommandType() == Command.BACK){
					goBack(false);
				}
			}
			else if(d == screens[SCREEN_ITEMDETAIL]){
				if (command.getCommandType() == Command.BACK){
					goBack(false);
				}
			}
			else if(d == screens[SCREEN_PROPERTIES]){
				if (command.getCommandType() == Command.OK){
					((PropertiesForm) d).saveValues();
					session.save();
					confirmAlert.setTitle(d.getTitle());
					confirmAlert.setString(strings.getString(32));
					// Refreshes the screen under the properties form, so changed values show.
					popScreenAndShow(true, confirmAlert);
				}
				else if (command.getCommandType() == Command.BACK){
					goBack(false);
				}
			}
			else if(d == screens[SCREEN_CONFIRM]){
				if (command.getCommandType() == Command.OK){
					handleConfirmation(true);
				}
				else if (command.getCommandType() == Command.CANCEL){
					handleConfirmation(false);
				}
			}
			else if(d == screens[SCREEN_CONNECTING]){
				if (command.getCommandType() == Command.CANCEL){
					
					// Cancel counts only if no other path has ended this attempt. If the watchdog
					// or a callback claimed the lock first, the press is ignored.
					synchronized(actionLock)
					{
						if(actionLock.isFlag() == false)
						{
							actionLock.setFlag(true);
							session.reset();
							goBack(false);
						}
					}
				}
			}

		
		}catch (ParserException ex) {			
			if(d == screens[SCREEN_ADDURL])
			{
				warningAlert.setTitle(d.getTitle());
				warningAlert.setString(strings.getString(33));
			}
			else if(d == screens[SCREEN_NEWFEED])
			{
				warningAlert.setTitle(d.getTitle());
				warningAlert.setString(strings.getString(34));
			}
			showAlert(warningAlert);
		}catch (DataException ex) {
			if(d == screens[SCREEN_NEWFEED]){
				message = strings.getFormatted(35, session.getFeedField(0));
				if(command.getLabel().equals(strings.getString(15)))
					pendingAction = ACTION_UPDATE;
				else if(command.getLabel().equals(strings.getString(16)))
					pendingAction = ACTION_UPDATE_CONNECT;
				showScreen(screens[SCREEN_CONFIRM], true);
			}
			else if(d == screens[SCREEN_PROPERTIES])
			{
				warningAlert.setTitle(d.getTitle());
				warningAlert.setString(strings.getString(36));
				showAlert(warningAlert);
			}
		}catch (Exception ex) {
			FocusMidlet.logger.log("Eccezione in ApplicationManager.processCommand(): " + ex.toString());
			errorAlert.setTitle(d.getTitle());
			errorAlert.setString(strings.getString(37));
			popScreenAndShow(false, errorAlert);
		}
	}
	
	/**
	 * Runs on whatever thread the session reports from. It acts only if it claims actionLock. The
	 * message is chosen by the prefix of ex.toString(), which begins with the runtime class name.
	 * Example: a ConnectionNotFoundException matches the first test, although it is also an
	 * IOException. An EOFException matches no prefix and gets string 37.
	 */
	public void onException(Exception ex){
		try{
		
			synchronized (actionLock) {
				if(actionLock.isFlag() == false)
				{
					actionLock.setFlag(true);

					session.cancel();		
					
					// Takes the title from the top screen, normally the connecting screen, before
					// popping it.
					errorAlert.setTitle(((Displayable) screenStack.peek()).getTitle());
					String message;
					
					if(ex.toString().startsWith("javax.microedition.io.ConnectionNotFoundException")) {
						message = strings.getString(38);
					}
					else if(ex.toString().startsWith("unnamed.ParseException")) {
						message = strings.getString(39);
					}
					else if(ex.toString().indexOf("unexpected: StartTag") >= 0) {
						message = strings.getString(39);
					}
					else if(ex.toString().startsWith("java.io.IOException: malformed response message")) {
						message = strings.getString(40);
					}
					else if(ex.toString().startsWith("java.io.IOException")) {
						message = strings.getString(40);
					}
					else if(ex.toString().startsWith("java.lang.OutOfMemoryError")) {
						message = strings.getString(41);
					}
					else message = strings.getString(37);
					errorAlert.setString(message);
		
					popScreenAndShow(false, errorAlert);
				}
			}
		}
		catch(Exception ex2)
		{
			FocusMidlet.logger.log("Eccezione in ApplicationManager.onException(): " + ex2.toString());
			synchronized (actionLock) {

				if(actionLock.isFlag() == false)
				{
					actionLock.setFlag(true);
					goBack(false);
				}
			}
		}
		catch(Error ex3)
		{
			FocusMidlet.logger.log("Errore in ApplicationManager.onException(): " + ex3.toString());
			synchronized (actionLock) {

				if(actionLock.isFlag() == false)
				{
					actionLock.setFlag(true);
					goBack(false);
				}
			}
		}
	}
	
	/**
	 * Same claim rule as onException. An OutOfMemoryError also clears the session's items before
	 * the alert.
	 */
	public void onError(Error ex){
		try{
			synchronized (actionLock) {
				if(actionLock.isFlag() == false)
				{
					actionLock.setFlag(true);

					if(ex.toString().startsWith("java.lang.OutOfMemoryError")){
						session.cancel();		
						session.clearItems();		
						
						errorAlert.setTitle(((Displayable) screenStack.peek()).getTitle());
						errorAlert.setString(strings.getString(41));
						popScreenAndShow(false, errorAlert);
					}
					else
					{
						session.cancel();		
					
						errorAlert.setTitle(((Displayable) screenStack.peek()).getTitle());
						errorAlert.setString(strings.getString(37));
					
						popScreenAndShow(false, errorAlert);
					}
				}
			}
		}
		catch(Exception ex2)
		{
			FocusMidlet.logger.log("Eccezione in ApplicationManager.onError(): " + ex2.toString());
			synchronized (actionLock) {

				if(actionLock.isFlag() == false)
				{
					actionLock.setFlag(true);
					goBack(false);
				}
			}
		}
		catch(Error ex3)
		{
			FocusMidlet.logger.log("Errore in ApplicationManager.onError(): " + ex3.toString());
			synchronized (actionLock) {

				if(actionLock.isFlag() == false)
				{
					actionLock.setFlag(true);
					goBack(false);
				}
			}
		}

	}
	
	/**
	 * The answer is applied to the code in pendingAction. In each branch the confirmation screen
	 * is the stack top, so goBack(false) simply returns to the screen that asked.
	 */
	public void handleConfirmation(boolean confirmed){
		if(pendingAction == ACTION_QUIT){
			if(confirmed){
				FocusMidlet.instance.quit();
			}else{
				goBack(false);
			}
		}
		else if(pendingAction == ACTION_RESET){
			if(confirmed){
				session.removeSelectedFeed();
				session.save();
				// Pops the confirmation screen and refreshes the feed list under it, so the
				// removed feed disappears.
				goBack(true);
			}else{
				goBack(false);
			}
		}

		else if(pendingAction == ACTION_UPDATE){
			if(confirmed){
				session.updateFeed();
				session.save();
				confirmAlert.setTitle(screens[SCREEN_CONFIRM].getTitle());
				confirmAlert.setString(strings.getString(32));
				// Pops both the confirmation screen and the new-feed form. Example: [.., feeds,
				// newfeed, confirm] leaves feeds shown with the alert, not refreshed.
				popScreenAndShow(false, confirmAlert, 2);
			}else{
				goBack(false);
			}
		}
		else if(pendingAction == ACTION_UPDATE_EXIT){
			if(confirmed){
				session.updateFeed();
				session.save();
				confirmAlert.setTitle(screens[SCREEN_CONFIRM].getTitle());
				confirmAlert.setString(strings.getString(32));
				showAlert(confirmAlert);
				goBack(true);
			}else{
				goBack(false);
			}
		}
		else if(pendingAction == ACTION_UPDATE_CONNECT){
			if(confirmed){
				session.updateFeed();
				session.save();
				// showScreenWithAlert drops the confirmation screen from the top, so the stack
				// ends as [.., newfeed, connecting].
				showScreen(screens[SCREEN_CONNECTING], true);
				session.connect(this);
				startWatchdog();
			}else{
				goBack(false);
			}
		}

	}
	
	/**
	 * Called again after a language change. Screens that hold this array see the new labels, since
	 * the same array is kept.
	 */
	private void fillMenuItems(){
		menuItems[0] = strings.getString(0);
		menuItems[1] = strings.getString(1);
		menuItems[2] = strings.getString(2);
		menuItems[3] = strings.getString(3);
		menuItems[4] = strings.getString(5);
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public String[] getMenuItems(){
		return menuItems;
	}
	
	private void showScreen(Displayable d, boolean refresh){
		showScreenWithAlert(d, refresh, null);
	}
	
	/**
	 * If the top is the connecting or confirmation screen, it is removed first. The target is
	 * pushed only if it is not already on top. Example: [s, main, feeds, connecting] showing items
	 * gives [s, main, feeds, items]. refresh casts the new top to Refreshable, so refresh=true
	 * needs a target that implements it.
	 */
	private void showScreenWithAlert(Displayable d, boolean refresh, Alert alert){
		if(screenStack.peek() == screens[SCREEN_CONNECTING] || screenStack.peek() == screens[SCREEN_CONFIRM])
			screenStack.pop();
		if(d != screenStack.peek())
			screenStack.push(d);
		if(refresh)
			((Refreshable)screenStack.peek()).refresh();
		if(alert != null)
			display.setCurrent(alert, (Displayable) screenStack.peek());
		else
			display.setCurrent((Displayable) screenStack.peek());
	}
	
	private void goBack(boolean refresh)
	{
		popScreenAndShow(refresh, null);
	}
	
	/**
	 * Pops the top, then any further copies of that same screen right under it. Example: [s, main,
	 * items, items] shows main.
	 */
	private void popScreenAndShow(boolean refresh, Alert alert){
		Object temp = screenStack.pop();
		while(screenStack.peek() == temp)
			screenStack.pop();
		if(refresh)
			((Refreshable)screenStack.peek()).refresh();
		if(alert != null)
			display.setCurrent(alert, (Displayable) screenStack.peek());
		else
			display.setCurrent((Displayable) screenStack.peek());
	}	
	
	/**
	 * The parameter hides the screens field in this method. It pops screens-1 entries, then one
	 * more through the two-argument version; any value of 1 or less pops just one.
	 */
	private void popScreenAndShow(boolean refresh, Alert alert, int screens){
		for(int i=0; i<screens-1; i++)
			screenStack.pop();
		popScreenAndShow(refresh, alert);
	}
	
	/**
	 * Shows the alert over the current displayable, which comes back when the alert is dismissed.
	 * The stack is not touched.
	 */
	private void showAlert(Alert alert){
		display.setCurrent(alert);
	}
	
	/**
	 * Reads the entry under the top by popping the top and pushing it back. Returns null when
	 * there are fewer than two entries, and may return the bottom sentinel.
	 */
	private Object peekSecond(Stack stack){
		try{
			if (stack.size() < 2)
				return null;
			Object temp = stack.pop();
			Object temp2 = stack.peek();
			stack.push(temp);
			return temp2;
		}
		catch (Exception ex){
			FocusMidlet.logger.log("Eccezione in ApplicationManager.peekSecond(): " + ex.toString());
			return null;
		}
		
	}
	
	/**
	 * Reopens the lock before the polling thread starts. About once a second, the thread adds a
	 * dot to the connecting screen and checks whether the session was aborted, finished, or ran
	 * past the timeout.
	 */
	private void startWatchdog(){
		synchronized (actionLock) {
			actionLock.setFlag(false);
		}
		
		Thread thread = new Thread() 
		{
			// Milliseconds measured from the thread's start by wall clock. With sleeps of about
			// 1000 ms, the timeout branch fires on roughly the 61st pass.
			private int timeout = 60000; 

            public void run()
            {
				long lastTime = (new Date()).getTime();

				while(true)
				{
					((ConnectingForm)screens[SCREEN_CONNECTING]).appendStatus(".");
					
					// An aborted session ends the thread without touching the lock or the screens.
					if(session.isAborted() == true)
						break;
					
					// Claims the lock and shows the item list when isDone is true while
					// isAborted is still false.
					if(session.isDone() == true && session.isAborted() == false)
					{
						if(session.isAborted() == false)
						{
				    		synchronized (actionLock) {
            						
				    			if(actionLock.isFlag() == false)
				    			{        			
				    				actionLock.setFlag(true);

				       				// Marks the session updated, then replaces the connecting
				       				// screen with the refreshed item list.
				       				session.markUpdated();			
				    	
				    				showScreen(screens[SCREEN_ITEMS], true);	
				    				break;
				    			}
				    			// Claimed already: this attempt has ended elsewhere.
				    			else break;
				    		}
				    	}
					}
					else if((new Date()).getTime() - lastTime > timeout)
					{
							if(session.isAborted() == false)
							{
					    		synchronized (actionLock) {
	            						
					    			if(actionLock.isFlag() == false)
					    			{        			
					    				actionLock.setFlag(true);
					    				
										session.cancel();		
										
										errorAlert.setTitle(((Displayable) screenStack.peek()).getTitle());
										errorAlert.setString(strings.getString(42));
										popScreenAndShow(false, errorAlert);

					    				break;
					    			}
					    			else break;
					    		}
					    	}
					}
					
					// An interrupted sleep is ignored and polling goes on.
					try{
						Thread.sleep(1000);
					}
					catch(Exception e){}
				}
            }
      };  
		
      thread.start();
		
	}
	
	/**
	 * Returns the text that processCommand last stored for the confirmation screen.
	 */
	public String getMessage(){
		return message;
	}
	
}
