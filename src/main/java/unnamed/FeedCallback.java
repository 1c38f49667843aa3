package unnamed;

public interface FeedCallback {

    /**
     * Both methods may throw any Exception, so callers must handle it.
     */
    public void addFeed(String title, String url, String name, String details) throws Exception;

    public void deleteFeed(String name) throws Exception;
}
