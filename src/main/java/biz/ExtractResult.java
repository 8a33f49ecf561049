package biz;

import java.util.ArrayList;

import org.apache.tika.metadata.Metadata;

/**
 * The text extracted from one file: the text (never null; AppUtil's markers on failure), whether
 * it came from a PDF, the PDF's line count per page and Tika's metadata.
 */
public final class ExtractResult {
    public String text = "";
    public boolean pdf = false;
    /**
     * A raw list that stays null unless set; the field does not fix the element type.
     */
    public ArrayList pageLengths = null;
    public Metadata metadata = null;
}
