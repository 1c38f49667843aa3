/*
 * Checks the event stream of XmlPullReader. The events helper pulls events until type 8, the end
 * of input, and writes each one as its type number. Start tags (64) and end tags (16) are followed
 * by their tag name, and every other event by its text in brackets, so one string covers order,
 * kind and content. Other tests use skipIgnorable and expect to step past a document header, use
 * peekEvent for lookahead, and check ParseException messages for cut-off input and for reads past
 * the end.
 */
package unnamed;

import java.io.StringReader;

import org.junit.Test;

import static org.junit.Assert.*;

public class XmlPullReaderTest {

    private static String events(String xml) throws Exception {
        XmlPullReader reader = new XmlPullReader(new StringReader(xml));
        StringBuilder s = new StringBuilder();
        // The loop stops at type 8, so the end event itself never appears in the output.
        for (ParseEvent e = reader.nextEvent(); e.getType() != 8; e = reader.nextEvent()) {
            s.append(e.getType()).append(e.getType() == 64 || e.getType() == 16 ? e.getName() : "[" + e.getText() + "]").append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void emptyTagsGiveAStartAndAnEndTag() throws Exception {
        // A self-closing tag yields a start event and then an end event. Quoted attribute values
        // may hold > and / without ending the tag.
        assertEquals("64rss 64atom:link 16atom:link 64enclosure 16enclosure 16rss",
                events("<rss><atom:link href=\"a>b/\" rel='self'/><enclosure url=\"x\" /></rss>"));
    }

    @Test
    public void textDecodesEntitiesAndJoinsCdata() throws Exception {
        // Named entities, decimal and hex character references and a CDATA section join into one
        // text event. The CDATA content stays raw, and the bare & in AT&T and the unknown &nbsp;
        // pass through unchanged.
        assertEquals("64d 128[<b> & \"q\" 'a' AB \u00e9 <i>raw &amp;</i>; AT&T &nbsp;] 16d",
                events("<d>&lt;b&gt; &amp; &quot;q&quot; &apos;a&apos; &#65;&#x42; &#xe9; <![CDATA[<i>raw &amp;</i>]]>; AT&T &nbsp;</d>"));
        // A comment splits the text into two text events (128) around a comment event (1) that
        // keeps its spaces.
        assertEquals("64d 128[a] 1[ c ] 128[b] 16d", events("<d>a<!-- c -->b</d>"));
    }

    @Test
    public void whiteSpaceAndPrologAreIgnorable() throws Exception {
        // The XML declaration comes out as type 32 and the DOCTYPE with its internal subset as
        // type 2. Whitespace between tags comes out as 256 rather than as 128 text.
        assertEquals("32[xml version=\"1.0\"] 256[\n] 2[DOCTYPE rss [<!ENTITY x \"y\">]] 256[ ] 64rss 256[\n\t ] 16rss",
                events("<?xml version=\"1.0\"?>\n<!DOCTYPE rss [<!ENTITY x \"y\">]> <rss>\n\t </rss>"));
        XmlPullReader reader = new XmlPullReader(new StringReader("<?xml version=\"1.0\"?>\n<!-- c --> <rss/>"));
        // skipIgnorable passes the declaration, the comment and the whitespace, so expect finds
        // the root start tag next.
        reader.skipIgnorable();
        assertEquals("rss", reader.expect(64, null, "rss").getName());
        assertEquals(16, reader.nextEvent().getType());
    }

    @Test
    public void anUnexpectedTagNamesItself() throws Exception {
        XmlPullReader reader = new XmlPullReader(new StringReader("<!DOCTYPE html><html><body/></html>"));
        reader.skipIgnorable();
        try {
            reader.expect(64, null, "rss");
            fail();
        } catch (ParseException e) {
            // The message names the kind of event and the tag that were found, here the html start
            // tag that follows the skipped DOCTYPE.
            assertTrue(e.toString(), e.toString().startsWith("unnamed.ParseException: unexpected: StartTag <html>"));
        }
    }

    @Test
    public void endOfInputInsideAnElementOrTagOrPastTheEndFails() throws Exception {
        // Each input breaks off inside text, a tag name, a quoted attribute, a CDATA section or a
        // comment. Ten reads are more than any of them can yield, so each input must fail with the
        // end-of-input message.
        for (String cut : new String[] {"<rss><channel><item><title>Half", "<rss><item><title", "<rss a=\"x>", "<rss><![CDATA[x", "<rss><!-- x"}) {
            XmlPullReader reader = new XmlPullReader(new StringReader(cut));
            try {
                for (int i = 0; i < 10; i++) reader.nextEvent();
                fail(cut);
            } catch (ParseException e) {
                assertTrue(e.getMessage().startsWith("unexpected end of input"));
            }
        }
        XmlPullReader reader = new XmlPullReader(new StringReader("<rss/>"));
        reader.nextEvent();
        reader.nextEvent();
        // After the start and end events of <rss/>, peekEvent shows the end of input without
        // consuming it. nextEvent then returns it once, and any further read fails.
        assertEquals(8, reader.peekEvent().getType());
        assertEquals(8, reader.nextEvent().getType());
        try {
            reader.nextEvent();
            fail();
        } catch (ParseException e) {
            assertTrue(e.getMessage().startsWith("read past the end"));
        }
    }
}
