/*
 * Keeps an ordered list of Feed objects, addressed by index, and turns it into a byte array and
 * back. getData writes a feed count and then one Feed.serialize record per feed. setData reads the
 * count and rebuilds the list with Feed.deserialize, so both depend on Feed reading and writing
 * its fields in the same order. getFeedNames returns names in list order, so a name's position
 * matches its getFeed index.
 */
package unnamed;

import focus.FocusMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class FeedList
            implements Record {

    /**
     * Holds only Feed objects; getFeed and getFeedNames cast every element to Feed.
     */
    private Vector feeds;
    private int maxFeeds;

    // empty constructor, private as do not must be used
    private FeedList() {
    }

    public FeedList(int maxFeeds) {
        feeds = new Vector();
        this.maxFeeds = maxFeeds;
    }

    public void addFeed(Feed f) {
        feeds.addElement(f);
    }

    /**
     * Indices run from 0 to size()-1; Vector throws ArrayIndexOutOfBoundsException outside that
     * range, here and in setFeedAt and getFeed.
     */
    public void removeFeedAt(int feedIndex) {
        feeds.removeElementAt(feedIndex);
    }
    
    public void setFeedAt(Feed f, int feedIndex) {
        feeds.setElementAt(f, feedIndex);
    }

    public Feed getFeed(int feedPosition) {
        return (Feed) feeds.elementAt(feedPosition);
    }

    public String[] getFeedNames() {
        String[] names = new String[feeds.size()];
        for (int i=0; i<feeds.size(); i++) {
            names[i] = ((Feed) feeds.elementAt(i)).getName();
        }
        return names;
    }

    public int size() {
        return feeds.size();
    }

    /**
     * Returns null if writing throws. For two feeds the bytes are a 4-byte count of 2, then two
     * Feed records one after the other.
     */
    public byte[] getData() {
        byte[] feedlist;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteStream);

            // scrivo i metadati
            out.writeInt(feeds.size());
            for (int i=0; i<feeds.size(); i++) {
                Feed f = (Feed) feeds.elementAt(i);
                // On success serialize returns the stream it was given, so out keeps writing into
                // byteStream.
                out = f.serialize(out);
            }
            feedlist = byteStream.toByteArray();
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in FeedList.getData(): " + e.toString());
            return null;
        }
        return feedlist;
    }

    public void setData(byte[] data) {
        // ATTENZIONE! la struttura viene mantenuta in feeds, ma se l'ordine dei dati
        // cambia trasporta l'errore in tutta la struttura!!
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteStream);
            // The old list is replaced before anything is read. A failure after this point leaves
            // only the feeds added so far. A null data array throws earlier, when the stream is
            // built, and keeps the old list.
            feeds = new Vector();
            int metadati = in.readInt();
            for (int i = 0; i < metadati; i++) {
                Feed f = new Feed();
                // Feed.deserialize logs and swallows its own read errors, so each counted entry is
                // added even when its fields could not all be read.
                f.deserialize(in);
                feeds.addElement(f);
            }
            in.close();
        } catch (Exception e) {
            FocusMidlet.logger.log("Eccezione in FeedList.setData(): " + e.toString());
        }
    }

}
