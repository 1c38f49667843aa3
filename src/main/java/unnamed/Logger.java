/*
 * Prints each message to standard output and also appends it to a static buffer that toString()
 * returns whole; each new Logger resets both.
 */
package unnamed;

import java.io.PrintStream;

public class Logger {

	public static PrintStream out;
	public static StringBuffer buffer; 
	
	
	public Logger() {
		out = System.out;
		buffer = new StringBuffer();
	}
	
	public void log(String message) {
		out.println(message);
		buffer.append(message + "\n");
	}
	
	public String toString() {
		return buffer.toString();
	}
}
