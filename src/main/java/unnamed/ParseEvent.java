package unnamed;

import java.util.Vector;

/**
 * A parse event defines a parsed markup element
 * in a XML input file or string.
 */
public class ParseEvent {

  /**
   * Define the event level; by default -1.
   */
  public int level = -1;

  /**
   * Define the event type.
   */
  public int type;

  /**
   * Define the event text.
   */
  public String text;

  /**
   * Create a new ParseEvent.
   *
   * @param  type  The event type.
   * @param  text  The event text.
   */
  public ParseEvent(int type, String text) {
    this.type = type;
    this.text = text;
  }

  /**
   * Get the event level.
   *
   * @return  The event level value.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Get the event type.
   *
   * @return  The event type value.
   */
  public int getType() {
    return type;
  }

  /**
   * Get the count of event items.
   *
   * @return  The event items count
   *          value.
   */
  public int getItemCount() {
    // The base getItems() throws, so this throws too unless getItems() is overridden; a null
    // result counts as 0.
    Vector items = getItems();
    return items == null ? 0 : items.size();
  }

  /**
   * Get the event items.
   *
   * @return  The event items object.
   */
  public Vector getItems() {
    throw new RuntimeException("Method not supported for the given event type!");
  }

  /**
   * Get the event name.
   *
   * @return  The event name value.
   */
  public String getName() {
    // Returns null here, as does getValue(); the base event carries only level, type and text.
    return null;
  }

  /**
   * Get the event value.
   *
   * @return  The event value.
   */
  public String getValue() {
    return null;
  }

  /**
   * Get the event text.
   *
   * @return  The event text value.
   */
  public String getText() {
    return text;
  }

  /**
   * Generate the ParseEvent string.
   *
   * @return  The ParseEvent object to string
   *          representation.
   */
  public String toString() {
    return "ParseEvent type=" + type + " text='" + text + "'";
  }

}
