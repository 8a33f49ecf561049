package biz;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.tika.detect.Detector;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;

/**
 * The working state of one TextExtractor.extract call. release() drops the parser objects and
 * may be called more than once; the results (text, pdf, pageLengths, metadata) stay readable.
 */
final class ExtractionContext {
    String text;
    ParseContext context;
    Detector detector;
    DetectingParser parser;
    ByteArrayOutputStream output;
    Metadata metadata;
    InputStream input;
    ArrayList pageLengths;
    boolean pdf = false;

    /** The marker byte is ignored, as in ParsedFile. */
    ExtractionContext(byte marker) {
    }

    /**
     * Only the parser objects are cleared; the input and output streams are not closed here.
     */
    void release() {
        parser = null;
        detector = null;
        context = null;
    }
}
