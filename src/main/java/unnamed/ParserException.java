/*
 * Declares a checked exception with no message, cause or fields of its own.
 */
package unnamed;

public class ParserException extends Exception {}
