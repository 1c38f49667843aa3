package focus;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ApplicationManager;
import unnamed.DataManager;
import unnamed.LocalizedStrings;
import unnamed.Logger;
import unnamed.StoreManager;

/**
 * This class is the main class of the application.
 * 
 * It starts all the most important classes of the application and it hosts a few 
 * methods that give global access to some main properties of the application.
 */
public class FocusMidlet extends MIDlet {
	/**
	 * A reference to the global instance of this class. 
	 * It is referenced by other class that at some point need the instance of this one.
	 */
	public static FocusMidlet instance;
	
	/**
	 * A reference to the global logger so that classes can reference it statically
	 */
	public static Logger logger;
	
    /**
     * Publishes this object statically so quit() and other classes can reach the running MIDlet.
     */
    public FocusMidlet() {
        instance = this;
    }

    public void startApp() {
        try {
        	// Created before anything else because the catch block below logs through it.
        	logger = new Logger();
        	// prepara e carica tutti i dati e la GUI 

            StoreManager storeManager = new StoreManager();
            if (storeManager != null) {
                storeManager.open();

                LocalizedStrings strings = new LocalizedStrings(System.getProperty("microedition.locale"));
                if (strings != null) {

                    DataManager dataManager = new DataManager(storeManager, strings);
                    if (dataManager != null) {
                        dataManager.init();                     
                        
                        // Runs only after dataManager.init(), so it reads the value the data
                        // manager holds once initialised.
                        strings.setLanguageIndex(dataManager.getLanguage());
	
                        ApplicationManager navigator = new ApplicationManager(Display.getDisplay(this), dataManager, strings);
                        if (navigator != null) {
                            navigator.init();
                            navigator.start();
                        } else {
                            quit();
                        }                       
                    } else {
                        quit();
                    }
                } else {
                    quit();
                }                   
            } else {
                quit();
            }   
        } catch (Exception e) {
        	logger.log("Eccezione in FocusMidlet.startApp(): " + e.toString());
        	quit();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * The platform does not call destroyApp() after notifyDestroyed(), so it is called here first.
     * Once this returns, instance is null for every static reader.
     */
    public void quit() {
    	instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
