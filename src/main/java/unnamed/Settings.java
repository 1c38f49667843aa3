package unnamed;

import focus.FocusMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * qui mantengo le preferenze generali dell'applicazione
 * e fornira' getter e setter ad altre classi del package
 */
public class Settings implements Record {

    private boolean enabled = false;
    private int maxItems = 15;
    /**
     * Not written by getData() or read by setData().
     */
    private int spare = 15;
    private int refreshMinutes = 5;
    private int timeout;

    public Settings(int timeout) {
        this.timeout = timeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean refresh) {
        this.enabled = refresh;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public int getRefreshMinutes() {
        return refreshMinutes;
    }

    public void setRefreshMinutes(int rMinutes) {
        this.refreshMinutes = rMinutes;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeOut) {
        this.timeout = timeOut;
    }

    /**
     * Layout is boolean enabled, then int maxItems, refreshMinutes and timeout: 1 + 3*4 = 13
     * bytes. Returns null if writing fails.
     */
    public byte[] getData() {
        byte[] data;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteStream);
            out.writeBoolean(enabled);
            out.writeInt(maxItems);
            out.writeInt(refreshMinutes);
            out.writeInt(timeout);
            out.close();
            data = byteStream.toByteArray();
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in Settings.serialize(): " + e.toString());
            data = null;
        }
        return data;
    }

    public void setData(byte[] data) {
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteStream);
            // Must read in the same order getData() writes. If the input is too short, fields read
            // before the failure keep their new values and the rest keep their old ones.
            enabled = in.readBoolean();
            maxItems = in.readInt();
            refreshMinutes = in.readInt();
            timeout = in.readInt();
            in.close();
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in Settings.deserealize(): " + e.toString());
        }
    }
}
