/*
 * Holds application-wide preferences. The defaults are manual update, a 15-minute interval and 5
 * items, and the language number is given at construction. getData and setData turn these values
 * into a byte array and back.
 */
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

    private boolean autoUpdate = false;
    /**
     * The unit is minutes.
     */
    private int updateInterval = 15;
    private int spare = 15;
    private int maxItems = 5;
    private int language;

    public Settings(int language) {
        this.language = language;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * Layout is boolean autoUpdate, then int updateInterval, maxItems and language: 1 + 3*4 = 13
     * bytes. Returns null if writing fails.
     */
    public byte[] getData() {
        byte[] data;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteStream);
            out.writeBoolean(autoUpdate);
            out.writeInt(updateInterval);
            out.writeInt(maxItems);
            out.writeInt(language);
            out.close();
            data = byteStream.toByteArray();
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in Settings.getData(): " + e.toString());
            data = null;
        }
        return data;
    }

    /**
     * Fields are read in the order they were written. If the array ends early, the fields already
     * read keep their new values and the rest keep their old ones. A null array throws before any
     * read, so every field stays unchanged.
     */
    public void setData(byte[] data) {
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteStream);
            autoUpdate = in.readBoolean();
            updateInterval = in.readInt();
            maxItems = in.readInt();
            language = in.readInt();
            in.close();
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in Settings.setData(): " + e.toString());
        }
    }
}
