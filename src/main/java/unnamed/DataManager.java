package unnamed;

import focus.FocusMidlet;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * The Data Manager reads and writes data from and to the
 * persistent store and performs actions on data.
 */
public class DataManager implements FeedCallback {

  /**
   * Our access to the persistent store.
   */
  private StoreManager store;

  /**
   * The strings manager. Used for localization.
   */
  private LocalizedStrings config;

  /**
   * Our feed connector.
   */
  private FeedParser connector;

  private FeedList feeds;
  private Settings settings;
  private UrlSettings profile;

  /**
   * Record slots in the order init() creates them with addEmptyRecord(); the numbers rely on that
   * order.
   */
  private final int SLOT_FEEDS = 1;
  private final int SLOT_SETTINGS = 2;
  private final int SLOT_PROFILE = 3;

  private boolean dirty = false;
  private boolean settingsDirty = false;
  private boolean profileDirty = false;

  /**
   * Checked by canAddFeed() and loadDefaultFeeds(); addFeed(String, String) does not test it.
   */
  private final int MAX_FEEDS = 8;

  private Feed draftFeed;
  private Vector feedItems;
  private Vector defaultItems;
  /**
   * -1 means no stored feed is selected. currentFeed() and currentItems() then use draftFeed and
   * defaultItems.
   */
  private int selectedFeedIndex = -1;
  private int selectedItemIndex = -1;

  /**
   * Private No Arguments Constructor
   */
  private DataManager() {
  }

  /**
   * Create a new DataManager.
   *
   * @param  store  The store manager.
   * @param  config The languages configuration.
   */
  public DataManager(StoreManager store,
                     LocalizedStrings config) {
    this.store = store;
    this.config = config;
  }

  /**
   * Initialize the DataManager and
   * restore feeds stored in persistent
   * memory.
   *
   */
  public void init() {
    try {
      connector = new FeedParser();
      connector.setListener(this);

      feeds = new FeedList(MAX_FEEDS);
      settings = new Settings(config.getLanguageIndex());
      profile = new UrlSettings();

      feedItems = new Vector();
      defaultItems = new Vector();

      // On first run the three records are written in slot order; later runs read them back. Items
      // are not stored, so each stored feed gets an empty item vector.
      if (store.isEmpty()) {
        store.addEmptyRecord();
        store.writeRecord(SLOT_FEEDS, feeds);
        store.addEmptyRecord();
        store.writeRecord(SLOT_SETTINGS, settings);
        store.addEmptyRecord();
        store.writeRecord(SLOT_PROFILE, profile);
      }
      else {
        store.readRecord(feeds, SLOT_FEEDS);
        store.readRecord(settings, SLOT_SETTINGS);
        store.readRecord(profile, SLOT_PROFILE);

        // feedItems must stay parallel to feeds: every add or remove on one is done at the same
        // index on the other.
        for (int i = 0; i < feeds.size(); i++) {
          feedItems.addElement(new Vector());
        }

      }
    }
    catch (Exception ex) {
      FocusMidlet.logger.log("Eccezione in DataManager.init(): " + ex.toString());
    }
  }

  /**
   * Get the feed's field string value for the
   * given field item index.
   *
   * @param  index The index of the feed field.
   *
   * @return  The string value for the requested feed field.
   */
  public String getFeedField(int index) {
    return currentFeed().getProperty(index);
  }

  public boolean isAutoUpdate() {
    return currentFeed().isAutoUpdate();
  }

  /**
   * Get the List of all feed names.
   *
   * @return  The List of strings containing all
   *          feed names.
   */
  public String[] getFeedNames() {
    return feeds.getFeedNames();
  }

  /**
   * Get the List of all item titles.
   *
   * @return  The List of strings containing all
   *          item names.
   */
  public String[] getItemTitles() {
    int cnt = currentItems().size();
    String[] titles = new String[cnt];
    for (int i = 0; i < cnt; i++) {
      titles[i] = ((FeedEntry) currentItems().elementAt(i)).getValue(0);
    }
    return titles;
  }

  /**
   * Get the number of feed items loaded.
   *
   * @return  The number of feed items loaded.
   */
  public int getItemCount() {
    return currentItems().size();
  }

  /**
   * Get the item's field string value for the
   * given field item index.
   *
   * @param  index The index of the item field.
   *
   * @return  The string value for the requested item field.
   */
  public String getItemField(int index) {
    return currentItem().getValue(index);
  }

  public boolean isDefaultAutoUpdate() {
    return settings.isAutoUpdate();
  }

  public int getDefaultUpdateInterval() {
    return settings.getUpdateInterval();
  }

  public int getDefaultMaxItems() {
    return settings.getMaxItems();
  }

  public int getLanguage() {
    return settings.getLanguage();
  }

  public String getLastUrl() {
    return profile.getUrl();
  }

  /**
   * Throws DataException only if another feed already has this name; keeping the selected feed's
   * own name is allowed.
   */
  public void setFeedName(String name) throws DataException {
    int index = findFeedIndex(name);

    if (index >= 0 && index != selectedFeedIndex) {
      throw new DataException();
    }

    currentFeed().setName(name);

    dirty = true;
  }

  public void setFeedUrl(String url) {
    currentFeed().setUrl(url);
    clearLastUpdated();
    dirty = true;
  }

  public void setAutoUpdate(boolean value) {
    currentFeed().setAutoUpdate(value);
    dirty = true;
  }

  public void setUpdateInterval(int value) {
    currentFeed().setUpdateInterval(value);
    dirty = true;
  }

  public void markUpdated() {
    Calendar now = Calendar.getInstance();
    now.setTime(new Date());
    currentFeed().setLastRefresh(now);
  }

  public void clearLastUpdated() {
    currentFeed().setLastRefresh(null);
  }

  /**
   * Raising the limit clears the last refresh so the feed is fetched again to fill the extra
   * items; lowering it does not.
   */
  public void setMaxItems(int value) {
    // if the maxitems are increasing, we should activate the check of number of items
    if (currentFeed().getMaxItems() < value) {
      clearLastUpdated();
    }

    currentFeed().setMaxItems(value);

    dirty = true;
  }

  public void setDefaultAutoUpdate(boolean value) {
    settings.setAutoUpdate(value);
    settingsDirty = true;
  }

  public void setDefaultUpdateInterval(int value) {
    settings.setUpdateInterval(value);
    settingsDirty = true;
  }

  public void setDefaultMaxItems(int value) {
    settings.setMaxItems(value);
    settingsDirty = true;
  }

  public void setLanguage(int value) {
    settings.setLanguage(value);
    settingsDirty = true;
  }

  /**
   * The URL is remembered in the profile, so the profile record is marked for saving. The draft
   * feed takes its auto-update flag, update interval and maximum items from the settings.
   */
  public void startNewFeed(String url) {
    // remember the url in the profile
    profile.setUrl(url);

    // create the draft tmp feed and initialize it with the default settings
    draftFeed = new Feed("", url);
    draftFeed.setAutoUpdate(settings.isAutoUpdate());
    draftFeed.setUpdateInterval(settings.getUpdateInterval());
    draftFeed.setMaxItems(settings.getMaxItems());

    profileDirty = true;
  }

  public void startNewFeedDefault() {
    startNewFeed("http://");
  }

  /**
   * On a duplicate name selectedFeedIndex is left at the existing feed before the throw, so that
   * feed becomes current.
   */
  public void addFeed(String name, String url) throws DataException {
    // create the new feed and initialize it with the default settings
    draftFeed = new Feed(name, url);
    draftFeed.setAutoUpdate(settings.isAutoUpdate());
    draftFeed.setUpdateInterval(settings.getUpdateInterval());
    draftFeed.setMaxItems(settings.getMaxItems());

    // find the existing index of the feed
    selectedFeedIndex = findFeedIndex(name);

    if (selectedFeedIndex >= 0) {
      throw new DataException();
    }

    // append the new feed and select it
    feeds.addFeed(draftFeed);
    // The new feed is appended last, so it sits at size() - 1.
    selectedFeedIndex = feeds.size() - 1;

    // add empty items vector
    feedItems.addElement(new Vector());

    dirty = true;
  }

  /**
   * Replaces the selected slot with draftFeed, then clears its items and last refresh;
   * selectedFeedIndex must be >= 0.
   */
  public void updateFeed() {
    feeds.setFeedAt(draftFeed, selectedFeedIndex);
    clearLastUpdated();
    clearItems();
    dirty = true;
  }

  /**
   * Language index 1 picks one set of four feeds, any other index the second. A feed with the same
   * name is replaced in place. New ones are appended only while fewer than MAX_FEEDS are stored;
   * the rest are skipped. dirty is set even if nothing changed.
   */
  public void loadDefaultFeeds() throws DataException {
    String[][] dfeed = new String[4][2];
    // first item is the name, second the URL field
    if (config.getLanguageIndex() == 1) {
      dfeed[0][0] = "Ansa";
      dfeed[0][1] = "http://www.ansa.it/main/notizie/awnplus/topnews/synd/ansait_awnplus_topnews_medsynd_Today_Idx.xml";
      dfeed[1][0] = "HWupgrade";
      dfeed[1][1] = "http://www.hwupgrade.it/rss_news.xml";
      dfeed[2][0] = "F1 GrandPrix";
      dfeed[2][1] = "http://www.f1grandprix.it/public/rss.xml";
      dfeed[3][0] = "Studium Canticum";
      dfeed[3][1] = "http://www.studiumcanticum.it/rss_concerti.xml";
    }
    else {
      dfeed[0][0] = "CNN World";
      dfeed[0][1] = "http://rss.cnn.com/rss/cnn_world.rss";
      dfeed[1][0] = "Internet News";
      dfeed[1][1] = "http://www.internetnews.com/icom_includes/feeds/inews/xml_front-10.xml";
      dfeed[2][0] = "Ansa";
      dfeed[2][1] = "http://www.ansa.it/main/notizie/awnplus/topnews/synd/ansait_awnplus_topnews_medsynd_Today_Idx.xml";
      dfeed[3][0] = "Studium Canticum";
      dfeed[3][1] = "http://www.studiumcanticum.it/rss_concerti.xml";
    }

  for (int i = 0; i < dfeed.length; i++) {
      draftFeed = new Feed(dfeed[i][0], dfeed[i][1]);
      draftFeed.setAutoUpdate(settings.isAutoUpdate());
      draftFeed.setUpdateInterval(settings.getUpdateInterval());
      draftFeed.setMaxItems(settings.getMaxItems());

      // find the existing index of the feed
      int index = findFeedIndex(dfeed[i][0]);

      // append the new feed
      if (index < 0 && feeds.size() < MAX_FEEDS) {
        feeds.addFeed(draftFeed);

        // add empty items vector
        feedItems.addElement(new Vector());
      }
      else if (index >= 0) { //already present
        feeds.setFeedAt(draftFeed, index);
      }
    }

  dirty = true;
  }

  /**
   * Removes the same index from both lists. selectedFeedIndex is not reset, so afterwards it
   * points at the next feed or past the end.
   */
  public void removeSelectedFeed() {
    feeds.removeFeedAt(selectedFeedIndex);
    feedItems.removeElementAt(selectedFeedIndex);
    dirty = true;
  }

  public int getSelectedItem() {
    return selectedItemIndex;
  }

  public void setSelectedFeed(int index) {
    selectedFeedIndex = index;
  }

  public void clearSelectedFeed() {
    selectedFeedIndex = -1;
  }

  public void setSelectedItem(int index) {
    selectedItemIndex = index;
  }

  /**
   * Wraps around: with 5 items, next from 4 goes to 0, and previous from 0 goes to 4.
   */
  public void nextItem() {
    if (++selectedItemIndex == currentItems().size()) {
      selectedItemIndex = 0;
    }
  }

  public void previousItem() {
    if (--selectedItemIndex == -1) {
      selectedItemIndex = currentItems().size() - 1;
    }
  }

  /**
   * A feed that was never refreshed always needs an update, even with auto-update off. Otherwise
   * it needs one only with auto-update on and once the interval in getUpdateInterval() minutes has
   * passed.
   */
  public boolean needsUpdate() {
    if (currentFeed().getLastRefresh() == null) {
      return true;
    }

    if (!currentFeed().isAutoUpdate() ) {
      return false;
    }

    // minutes since the last refresh
    long timePassed = ((new Date()).getTime() -
                       currentFeed().getLastRefresh().
                                     getTime().
                                     getTime()) / 60000;

    if (timePassed >= currentFeed().getUpdateInterval()) {
      return true;
    }

    return false;
  }

  public boolean canAddFeed() {
    return feeds.size() < MAX_FEEDS;
  }

  private Feed currentFeed() {
    if (selectedFeedIndex >= 0) { //se la feed e` gia` presente
      return feeds.getFeed(selectedFeedIndex);
    }
    else {
      return draftFeed;
    }
  }

  private Vector currentItems() {
    if (selectedFeedIndex >= 0) {
      return (Vector) feedItems.elementAt(selectedFeedIndex);
    }
    else {
      return defaultItems;
    }
  }

  /**
   * Get the currently selected item of the current feed.
   *
   * @return  The <code>FeedEntry</code> object representing
   *          the currently selected item.
   */
  private FeedEntry currentItem() {
    return (FeedEntry) currentItems().elementAt(selectedItemIndex);
  }

  private void addItem(FeedEntry item) {
    currentItems().addElement(item);
  }

  public void clearItems() {
    currentItems().removeAllElements();
  }

  private int findFeedIndex(String name) {
    for (int i = 0; i < feeds.size(); i++) {
      if (feeds.getFeedNames()[i].equals(name)) {
        return i;
      }
    }
    return -1;
  }

  private String currentFeedUrl() {
    return currentFeed().getUrl();
  }

  /**
   * Writes only the records that changed, and clears each flag after its write.
   */
  public void save() {
    if (dirty) {
      store.writeRecord(SLOT_FEEDS, feeds);
      dirty = false;
    }
    if (settingsDirty) {
      store.writeRecord(SLOT_SETTINGS, settings);
      settingsDirty = false;
    }
    if (profileDirty) {
      store.writeRecord(SLOT_PROFILE, profile);
      profileDirty = false;
    }
  }

  /**
   * Fetch the current feed in a background thread.
   */
  public void connect(final ParseCallback feedCallback) {

    // reset any unfinished connection
    connector.closeConnection();

    new Thread() {
      public void run() {
        try {
          connector.fetch(urlOf(DataManager.this), feedCallback);
        }
        catch (Exception ex) {
          FocusMidlet.logger.log("Eccezione in DataManager.connect(): "
                                          + ex.toString());
          feedCallback.onException(ex);
        }
      }
    }.start();
  }

  /**
   * Store the channel description on the current feed and
   * clear its items.
   *
   * @param  description  The channel description.
   */
  public void setDescription(String description) {
    currentFeed().setDescription(description);
    clearItems();
  }

  /**
   * Add an item to the current feed, or stop the connector
   * once the feed's maximum number of items is reached.
   *
   * @param  title        The item title.
   * @param  description  The item description.
   * @param  author       The item author.
   * @param  date         The item date.
   *
   * @throws  Exception  Processing error.
   */
  public void addItem(String title,
            String description,
            String author,
            String date)
           throws Exception {
    // Once the feed's maximum is reached, the connector is stopped and the item that arrived is
    // dropped.
    if (currentItems().size() < currentFeed().getMaxItems()) {
      addItem(new FeedEntry(title, author, date, description));
    }
    else {
      connector.stop();
    }
  }

  public boolean isDone() {
    return connector.isDone();
  }

  public boolean isAborted() {
    return connector.isAborted();
  }

  /**
   * Keeps the loaded items; reset() also clears them.
   */
  public void cancel() {
    connector.abort();

    // reset the refresh timer
    clearLastUpdated();
  }

  public void reset() {
    connector.abort();

    // remove any loaded items
    clearItems();

    // reset the refresh timer
    clearLastUpdated();
  }

  public static String urlOf(DataManager obj) {
    return obj.currentFeedUrl();
  }

  public static FeedParser connectorOf(DataManager obj) {
    return obj.connector;
  }

}
