/*
 * Callback that takes item fields as four strings and a description; both methods may throw.
 */
package unnamed;

public interface FeedCallback {

    public void addItem(String title, String description, String author, String date) throws Exception;

    public void setDescription(String description) throws Exception;
}
