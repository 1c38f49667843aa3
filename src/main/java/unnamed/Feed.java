package unnamed;

import focus.FocusMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

/**
 * class to rapresent aone feed and acts as feed metadata
 */

public class Feed {

    // blocchi generici feed
    private String name;
    private String description;
    private String url;

    // caratteristiche e metadati
    private boolean autoUpdate;
    private int updateInterval;
    private Calendar lastRefresh;
    private int maxItems;

    // nomi di giorni e mesi per le date
    private String[] dayNames = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public Feed() {
    }

    public Feed(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Codes are 0 name, 1 description, 2 url, 3 update interval, 4 last refresh, 5 max items. Any
     * other code returns "".
     */
    public String getProperty(int propertyName) {
        String res = "";
        switch (propertyName) {
            case 0: {
                res = name;
                break;
            }
            case 1: {
                res = description;
                break;
            }
            case 2: {
                res = url;
                break;
            }
            case 3: {
                res = String.valueOf(updateInterval);
                break;
            }
            case 4: {
                // formatting last refresh
                if (lastRefresh != null) {
                    String data, mese, ore, minuti, secondi;

                    int refreshDay = lastRefresh.get(Calendar.DATE);
                    // Values up to 9 get a leading zero, so 7 becomes "07". The same padding is
                    // applied to the time parts below; the month is written by name.
                    data = refreshDay <= 9 ? "0" + String.valueOf(refreshDay) : String.valueOf(refreshDay);

                    mese = monthNames[lastRefresh.get(Calendar.MONTH)];

                    int refreshHours = lastRefresh.get(Calendar.HOUR_OF_DAY);
                    ore = refreshHours <= 9 ? "0" + String.valueOf(refreshHours) : String.valueOf(refreshHours);

                    int refreshMinutes = lastRefresh.get(Calendar.MINUTE);
                    minuti = refreshMinutes <= 9 ? "0" + String.valueOf(refreshMinutes) : String.valueOf(refreshMinutes);

                    int refreshSeconds = lastRefresh.get(Calendar.SECOND);
                    secondi = refreshSeconds <= 9 ? "0" + String.valueOf(refreshSeconds) :
                            String.valueOf(refreshSeconds);

                    // Gives, for example, "Sat, 05 Dec 2026 09:07:03 GMT".
                    res = dayNames[lastRefresh.get(Calendar.DAY_OF_WEEK)]
                            + ", " + data + " " + mese + " " +
                            lastRefresh.get(Calendar.YEAR) + " " + ore + ":" + minuti + ":" + secondi +
                            " GMT";
                } else {
                    // Null, not "", when the feed has never been refreshed.
                    res = null;
                }
                break;
            }
            case 5: {
                res = String.valueOf(maxItems);
                break;
            }
        }
        return res;
    }

    public String getName() {
        return name;
    }

    public void setName(String nameFeed) {
        this.name = nameFeed;
    }

    public void setDescription(String descriptionFeed) {
        this.description = descriptionFeed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String urlFeed) {
        this.url = urlFeed;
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

    public Calendar getLastRefresh() {
        return lastRefresh;
    }

    public void setLastRefresh(Calendar refreshCalendar) {
        this.lastRefresh = refreshCalendar;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * Writes name, url, autoUpdate, updateInterval and maxItems in that order. Description and last
     * refresh are not written, so they are unset after deserialize(). A null name or url makes
     * writeUTF throw, and the method then returns null. On success it returns the same stream so
     * the caller can keep writing.
     */
    public DataOutputStream serialize(DataOutputStream out) {
        try {
            // scrivo nell'ordine voluto i dati del feed
            out.writeUTF(name);
            out.writeUTF(url);
            out.writeBoolean(autoUpdate);
            out.writeInt(updateInterval);
            out.writeInt(maxItems);
            return out;
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in Feed.serialize(): " + e.toString());
            return null;
        }
    }

    /**
     * The field order must match serialize() exactly. On a read error, fields read so far keep
     * their new values and the rest are left as they were.
     */
    public void deserialize(DataInputStream in) {
        try {
            // ATTENZIONE! lo devo deserializzare nell'ordine dato
            name = in.readUTF();
            url = in.readUTF();
            autoUpdate = in.readBoolean();
            updateInterval = in.readInt();
            maxItems = in.readInt();
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in Feed.deserialize(): " + e.toString());
        }
    }

}
