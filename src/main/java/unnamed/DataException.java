package unnamed;

/**
 * Thrown when a feed name is already in the list.
 */
public class DataException extends Exception {}
