package biz;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tika.detect.Detector;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.EmptyParser;
import org.apache.tika.parser.ParseContext;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Tika's auto-detecting parser, which also tells whether the detected type had a parser at all.
 */
final class DetectingParser extends AutoDetectParser {

    private static final long serialVersionUID = 1L;

    DetectingParser(Detector detector) {
        super(detector);
    }

    /** Parses the stream into the handler; returns -1 when no parser knows its type (no text), else 0. */
    int parseStream(InputStream stream, ContentHandler handler, Metadata metadata, ParseContext context)
            throws IOException, SAXException, TikaException {
        parse(stream, handler, metadata, context);
        // getParser looks up the type that parse wrote into the metadata, so it must run after
        // parse. EmptyParser means no parser was registered for that type.
        return getParser(metadata, context) instanceof EmptyParser ? -1 : 0;
    }
}
