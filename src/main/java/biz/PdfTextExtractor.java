package biz;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * PDFBox's text stripper that also records, in pageLengths, the line count of each page, counted as
 * the line index counts lines: non-blank lines only. FileIndexer turns the counts into the page
 * start lines of the page index.
 */
public class PdfTextExtractor extends PDFTextStripper {

    public ArrayList pageLengths = new ArrayList();

    public PdfTextExtractor() throws IOException {
        super();
    }

    @Override
    public void processPage(PDPage page) throws IOException {
        Writer out = output;
        StringWriter pageText = new StringWriter();
        // The page goes to its own buffer so its lines can be counted; finally restores the output
        // even when the page fails.
        output = pageText;
        try {
            super.processPage(page);
        } finally {
            output = out;
        }
        out.write(pageText.toString());
        int lines = 0;
        for (String l : pageText.toString().split("\r\n|\n|\r")) {
            if (!l.trim().isEmpty())
                lines++;
        }
        // One count per processed page, in page order.
        pageLengths.add(Integer.valueOf(lines));
    }
}
