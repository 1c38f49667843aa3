package unnamed;

/**
 * Holds one feed item; any field may be null, as passed to the constructor.
 */
public class FeedEntry {

	private String title;
	private String link;
	private String description;
	private String date;
	
	public FeedEntry(String title, String link, String description, String date) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.date = date;
	}
	
	/**
	 * @param field 0 title, 1 link, 2 description, 3 date
	 * @return field value; an empty string for any other field
	 */
	public String getValue(int field) {
		switch (field) {
		case 0:
			return this.title;
		case 1:
			return link;
		case 2:
			return description;
		case 3:
			return date;
		default:
			return "";
		}
	}	
	
}
