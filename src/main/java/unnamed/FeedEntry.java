package unnamed;

/**
 * Holds one feed item; any field may be null, as passed to the constructor.
 */
public class FeedEntry {

	private String title;
	private String author;
	private String date;
	private String description;
	
	public FeedEntry(String title, String author, String date, String description) {
		this.title = title;
		this.author = author;
		this.date = date;
		this.description = description;
	}
	
	/**
	 * @param field 0 title, 1 author, 2 date, 3 description
	 * @return field value; an empty string for any other field
	 */
	public String getValue(int field) {
		switch (field) {
		case 0:
			return this.title;
		case 1:
			return author;
		case 2:
			return date;
		case 3:
			return description;
		default:
			return "";
		}
	}	
	
}
