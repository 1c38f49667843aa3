package unnamed;

import focus.FocusMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Form that shows one item of a feed, with its position in the title and its text in a single body
 * item.
 */
public class ItemContentForm extends Form implements CommandListener, Refreshable, CommandRefresher {

    private ApplicationManager controller;
    private LocalizedStrings strings;
    private DataManager itemSource;

    private String title;
    private int position;
    private int itemCount;
    private String label;
    private String text;

    // Contenuto visuale.
    private StringItem bodyItem;

    // Comandi
    private Command nextCommand;
    private Command previousCommand;
    private Command detailsCommand;
    private Command backCommand;

    /** Crea una nuova istanza di ItemContentForm */
    public ItemContentForm(ApplicationManager controller, DataManager itemSource) {
        // Empty title for now; refresh sets the real one.
        super("");

        this.controller  = controller;
        this.strings     = this.controller.strings;
        this.itemSource  = itemSource;
    }

    /** Inizializza il riquadro ed imposta i comandi */
     public void init() {
         // Must run before refresh, which would otherwise hit a null bodyItem and only log
         // the error.
         try {
             // Inizializza il corpo.
             bodyItem = new StringItem("", "");
             this.append(bodyItem);

             // Inizializza i comandi.
             nextCommand = new Command(strings.getString(20), Command.SCREEN, 1);
             this.addCommand(nextCommand);
             previousCommand = new Command(strings.getString(21), Command.SCREEN, 2);
             this.addCommand(previousCommand);
             detailsCommand = new Command(strings.getString(18), Command.SCREEN, 3);
             this.addCommand(detailsCommand);
             // The BACK type lets the device place this command apart from the screen commands.
             backCommand = new Command(strings.getString(12), Command.BACK, 1);
             this.addCommand(backCommand);

             // Rivolge i comandi generati al command listener.
             this.setCommandListener( this );
         }
         catch (Exception e) { FocusMidlet.logger.log("Eccezione in ItemContentForm.init(): "+e.toString()); }
     }

    /** Ricrea i comandi della schermata */
    public void updateCommands() {
        // A Command's label can't change, so each one is rebuilt from the current strings. The old
        // one is removed first so that two copies never show.
        this.removeCommand(nextCommand);
        nextCommand = new Command(strings.getString(20), Command.SCREEN, 1);
        this.addCommand(nextCommand);

        this.removeCommand(previousCommand);
        previousCommand = new Command(strings.getString(21), Command.SCREEN, 2);
        this.addCommand(previousCommand);

        this.removeCommand(detailsCommand);
        detailsCommand = new Command(strings.getString(18), Command.SCREEN, 3);
        this.addCommand(detailsCommand);

        this.removeCommand(backCommand);
        backCommand = new Command(strings.getString(12), Command.BACK, 1);
        this.addCommand(backCommand);
    }

     /** Carica un elemento */
     private void loadItem() {
         // Carica informazioni generiche.
         title = itemSource.getFeedField(0);
         // Position is zero-based. Position 2 of 5 shows as "(3 ... 5)".
         position = itemSource.getSelectedItem();
         itemCount = itemSource.getItemCount();

         // Carica contenuto.
         label = itemSource.getItemField(0);
         text = itemSource.getItemField(3);
     }

    /** Aggiorna i contenuti dei componenti visuali */
     public void refresh() {
         try {
             // Carica contenuto.
             loadItem();

             // Aggiorna card.
             this.setTitle(title + " (" + String.valueOf(position+1) + " " + strings.getString(49) + " " + itemCount + ")");
             bodyItem.setLabel(label);
             // Null or empty text shows a fixed placeholder instead of a blank body.
             if(text != null && !text.equals(""))
                 bodyItem.setText(text);
             else
                 bodyItem.setText( strings.getString(50) );

         }catch (Exception e) { FocusMidlet.logger.log("Eccezione in ItemContentForm.refresh(): "+ e.toString()); }
     }

    /** Gestisce i comandi della schermata */
    public void commandAction(Command c, Displayable d) {
        // All commands go to the controller; this form does not act on any itself.
        controller.processCommand(c, d);
    }
}
