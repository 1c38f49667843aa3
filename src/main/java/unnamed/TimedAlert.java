package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Avviso con una durata che dipende dal tipo.
 */
public class TimedAlert extends Alert {

    /**
     * Errors stay until dismissed, warnings last 3 seconds and any other type lasts 2.
     */
    public TimedAlert(AlertType alertType) {
        super(null, null, null, alertType);

        // Crea un timeout adatto.
        if (alertType == AlertType.ERROR)
            setTimeout(Alert.FOREVER);
        else if (alertType == AlertType.WARNING)
            setTimeout(3000);
        else setTimeout(2000);
    }

}
