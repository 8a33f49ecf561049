package biz;

import java.io.File;
import java.util.ArrayList;

import org.apache.tika.metadata.Metadata;

/**
 * Parsed file 
 *
 */

final class ParsedFile {

    /**
     * The file to be parsed
     */
    File file;
    
    /**
     * The path of file 
     */
    String path;
    
    /**
     * The parse mode
     */
    int mode;
    
    /**
     * The text of file
     */
    String text = "";
    
    /**
     * Was the file parsed as a PDF?
     */
    boolean pdf = false;
    
    /**
     * Data collected by the PDF text extractor
     */
    ArrayList pageLengths = null;
    
    /**
     * The metadata of file
     */
    Metadata metadata = null;
    
    private ParsedFile() {
    }

    /**
     * The only non-private constructor; the marker byte is ignored, and every field keeps its
     * default until the caller sets it.
     */
    ParsedFile(byte marker) {
        this();
    }
}
