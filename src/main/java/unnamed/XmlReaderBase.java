package unnamed;

import java.io.IOException;

/**
 * Base class for the XML readers. It works on {@link ParseEvent} objects and specifies two
 * abstract methods which must be implemented in order to provide a pull parser.
 */
public abstract class XmlReaderBase {

    public boolean active = true;

    /**
     * Reads and returns the next event.
     *
     * @return the event
     * @throws java.io.IOException on any IO error
     */
    public abstract ParseEvent nextEvent() throws java.io.IOException;


    /**
     * Returns the pending event without consuming it.
     *
     * @return the parse event
     * @throws java.io.IOException on any IO error
     */
    public abstract ParseEvent peekEvent() throws java.io.IOException;


    /**
     * Checks the pending event and returns the next event.
     *
     * @param expectedType  the expected event type
     * @param expectedValue the expected event value, or null for any
     * @param expectedName  the expected event name, or null for any
     * @return the event
     * @throws ParseException if the expected event is not parsed.
     */
    public ParseEvent expect(int expectedType, String expectedValue, String expectedName) throws java.io.IOException {

        // Consumes the pending event only when it matches; otherwise it is left in place and an
        // exception is thrown.
        if (matches(expectedType, expectedValue, expectedName)) {
            return nextEvent();
        }

        throw new ParseException("unexpected: " + peekEvent(), null, peekEvent().getLevel(), -1);
    }

    /**
     * Checks whether the pending event has the given type, value and name.
     *
     * @param expectedType  the expected event type
     * @param expectedValue the expected event value, or null for any
     * @param expectedName  the expected event name, or null for any
     * @return true if the pending event matches
     * @throws java.io.IOException on any IO error
     */
    public boolean matches(int expectedType, String expectedValue, String expectedName) throws java.io.IOException {

        ParseEvent ev = peekEvent();

        // A null value or name matches anything; the type must always match.
        return ev.getType() == expectedType && (expectedValue == null || expectedValue.equals(ev.getValue())) && (expectedName == null || expectedName.equals(ev.getName()));
    }


    /**
     * Skips the pending events of the types 1, 2, 32 and 256.
     */
    public void skipIgnorable() throws java.io.IOException {
        // Peeks before consuming, so the first event of any other type stays pending for the
        // caller.
        for (;;) {
            int type = peekEvent().type;
            if ((type == 1) || (type == 256)
                    || (type == 2) || (type == 32)) {

            } else {
                break;
            }

            nextEvent();
        }
    }
}
