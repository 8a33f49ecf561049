package biz;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import ui.AppUtil;

/**
 * Reads the text of Ichitaro documents (.jtd, .jfw). No library reads the format, so this is the
 * plainest form: the document is an OLE2 compound file, and its "DocumentText" stream is read as
 * UTF-16LE text from which control codes are dropped. The table holds {from, to} replacements
 * applied to that text. A file whose text can't be read gives "".
 */
final class JtdReader {

    /** The conversion table: Ichitaro's paragraph ends (CR) become line breaks. */
    static ArrayList loadTable() {
        ArrayList table = new ArrayList();
        // The CRLF pair must come before the lone CR; the other order would turn each CRLF into
        // two line breaks.
        table.add(new String[] {"\r\n", "\n"});
        table.add(new String[] {"\r", "\n"});
        return table;
    }

    static String readText(String path, ArrayList table) {
        try (POIFSFileSystem fs = new POIFSFileSystem(new File(path), true);
                InputStream in = fs.createDocumentInputStream("DocumentText")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_16LE);
            for (Object o : table) {
                String[] pair = (String[]) o;
                text = text.replace(pair[0], pair[1]);
            }
            // Keeps tab and line feed but drops the other control codes and U+FFFF; CR is already
            // gone through the table.
            return text.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFF]", "");
        } catch (Exception e) {
            AppUtil.writeLog("jtd: " + e.getMessage() + " " + path);
            return "";
        }
    }
}
