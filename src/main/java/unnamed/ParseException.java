/*
 * An IOException for parse errors whose message ends in "@line:column", using "ParseException"
 * when no message is given; printStackTrace() also prints the stored cause.
 */
package unnamed;

import java.io.IOException;

public class ParseException
extends IOException {

	public Exception cause;
	public int line = -1;
	public int column = -1;

	public ParseException(String message, Exception cause, int line,
			int column) {
		super((message != null ? message : "ParseException") + " @" + line
				+ ":" + column);
		this.cause = cause;
		this.line = line;
		this.column = column;
	}

	public void printStackTrace() {
		super.printStackTrace();

		if (cause != null)
			cause.printStackTrace();
	}

}
