/*
 * Extracts plain text from one file along a route chosen by the configured parser mode for its
 * extension. Mode "1" runs an external filter process and reads the text file named by the last
 * line it prints, with a script retry for Ichitaro files. Any other mode sends pdf to PDFBox, jtd
 * and jfw to JtdReader with a shared table loaded once, oas to OasReader, and everything else to
 * Tika. The outcome is copied into an ExtractResult, and the streams held in the ExtractionContext
 * are closed in the finally block.
 */
package biz;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.tika.detect.DefaultDetector;
import org.apache.tika.exception.TikaException;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;

import ui.AppUtil;

/**
 * Text extractor.
 * 
 *
 */
public final class TextExtractor {

    /**
     * Table used when reading JTD files
     */
    private static ArrayList cache = new ArrayList();

    /**
     * Loads the JTD table on first use.
     */
    private static synchronized ArrayList getCache()
    {
        // An empty table counts as not loaded, so a load that yields no entries is tried again on
        // the next call; the method is synchronized so only one caller loads at a time.
        if (cache.size() == 0) {
            cache = JtdReader.loadTable();
        }
        return cache;
    }

    /**
     * Extract text from a file using JTD or Apache Tika.
     * @param s_filePath The path of the file
     * @return the extraction result
     */
    public static ExtractResult extract(String s_filePath)
    {
        ExtractResult er = new ExtractResult();
        ExtractionContext ec = new ExtractionContext((byte) 0);

        try {
            Config objConfig = Config.getInstance("config.xml");
            String parserMode;
            // Reading under the Config instance's lock keeps this read from running alongside
            // other code that locks the same instance, such as parallel ParseTask calls.
            synchronized (objConfig) {
                parserMode = Config.getParserMode(AppUtil.getFileExtension(s_filePath));
            }
            // Parser mode "1" sends the file to the external filter; any other mode, including
            // null, goes through PDFBox, JtdReader, OasReader or Tika below.
            if ("1".equals(parserMode)) {
                // External filter program
                try {
                    ec.text = "";
                    // The path is passed as its own array element, so spaces in it are not split
                    // into separate arguments.
                    Process process = Runtime.getRuntime().exec(new String[] {"data.exe", "d", s_filePath, "z"});
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "Shift_JIS"));
                    boolean filterOk = true;
                    String line = "";

                    String tmpStr;
                    // A line holding the error or failure marker stops reading and marks the run
                    // as failed. Otherwise line ends up as the last line printed, which is taken
                    // as the path of the output file.
                    while ((tmpStr = bufferedReader.readLine()) != null) {
                        line = tmpStr;
                        if (line.contains(AppUtil.ERROR_MARKER) || line.contains(AppUtil.FAILURE_MARKER)) {
                            if (line.contains(AppUtil.IFILTER_MISSING)) {
                                AppUtil.writeLog("IFilter not installed: " + s_filePath);
                            }
                            filterOk = false;
                            break;
                        }

                    }

                    bufferedReader.close();
                    if (filterOk) {
                        // The filter's output file is read as UTF-8; if it does not exist the text
                        // stays empty.
                        File file = new File(line);
                        if (file.exists()) {
                            ec.text = FileUtils.readFileToString(file, "UTF-8");
                        }
                    } else {
                        // The filter failed; Ichitaro files get a second try
                        {
                            // Lowercasing lets names such as "A.JTD" match; the checks compare
                            // only the ending letters, with no dot.
                            String str = s_filePath.toLowerCase();
                            if ((str.endsWith("jtd")) || (str.endsWith("jfw"))
                                    || (str.endsWith("jtdc"))) {
                                // Ichitaro filter script
                                Process scriptProcess = Runtime.getRuntime().exec(new String[] {"cscript", "-nologo", "jtFilter.vbe", s_filePath});
                                bufferedReader = new BufferedReader(new InputStreamReader(scriptProcess.getInputStream(), "Shift_JIS"));
                                boolean scriptOk = true;
                                line = "";

                                while ((tmpStr = bufferedReader.readLine()) != null) {
                                    line = tmpStr;
                                    if (line.contains(AppUtil.ERROR_MARKER) || line.contains(AppUtil.FAILURE_MARKER)) {
                                        if (line.contains(AppUtil.ICHITARO_MISSING)) {
                                            AppUtil.writeLog("Ichitaro Software not installed: " + s_filePath);
                                        }

                                        scriptOk = false;
                                        break;
                                    }
                                }
                                bufferedReader.close();
                                if (scriptOk) {
                                    File file = new File(line);
                                    if (file.exists()) {
                                        // The script's output file is read as Shift_JIS, not as
                                        // UTF-8 like the filter's output.
                                        ec.text = FileUtils.readFileToString(file, "Shift_JIS");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors here stay inside this block, so the file is not added to the failed
                    // list and the result text is empty.
                    AppUtil.writeLog(e.getMessage());
                }
            } else {
                ec.context = new ParseContext();
                ec.detector = new DefaultDetector();        // Create a new default detector instance
                // Registering the parser in the context lets Tika parse embedded documents with
                // the same detecting parser.
                ec.parser = new DetectingParser(ec.detector);
                ec.context.set(Parser.class, ec.parser);
                ec.output = new ByteArrayOutputStream();
                ec.metadata = new Metadata();
                ec.text = "";

                File file = new File(s_filePath);
                // A regular file becomes a file URL; any other path is parsed as a URL, and one
                // that is not a valid URL throws, ending in the general error text.
                URL fileUrl = file.isFile() ? file.toURI().toURL() : new URL(s_filePath);
                String fileExtension;
                if (!(fileExtension = AppUtil.getFileExtension(s_filePath)).isEmpty()) {
                    if ("pdf".equalsIgnoreCase(fileExtension)) {
                        // PDFBox handles pdf files
                        try (PDDocument document = PDDocument.load(new File(s_filePath))) {
                            PdfTextExtractor textStripper = new PdfTextExtractor();

                            ec.text = textStripper.getText(document);
                            // Page lengths come only from the PDF route; every other route leaves
                            // them null.
                            ec.pageLengths = textStripper.pageLengths;
                        }
                        ec.pdf = true;
                    } else {//------jtd files
                       
                        if ("jtd".equalsIgnoreCase(fileExtension) || "jfw".equalsIgnoreCase(fileExtension)) {
                            //Ichitaro JTD files
                            ec.text = JtdReader.readText(s_filePath, getCache());
                            ec.pdf = false;
                        } else if ("oas".equalsIgnoreCase(fileExtension)) {
                                ec.text = OasReader.extractText(s_filePath);
                                ec.pdf = false;
                            }
                    }
                }

                // The same extensions are checked again so that any file not handled above goes to
                // Tika, including one with an empty extension.
                if ((!"pdf".equalsIgnoreCase(fileExtension))
                        && (!"jtd".equalsIgnoreCase(fileExtension))
                        && (!"jfw".equalsIgnoreCase(fileExtension))
                        && (!"oas".equalsIgnoreCase(fileExtension))) {

                    // Other file types go through Tika
                    ec.input = TikaInputStream.get(fileUrl, ec.metadata);
                    BodyContentHandler handler = new BodyContentHandler(ec.output);
                    // A return of -1 means the parse failed and gives empty text. Otherwise the
                    // buffered body is turned into a string with the platform default charset.
                    if (-1 == ec.parser.parseStream(ec.input, handler, ec.metadata, ec.context)) {
                        ec.text = "";
                    } else {
                        ec.text = ec.output.toString();
                        ec.output.close();
                    }
                    ec.input.close();
                    // Clearing the field stops the finally block from closing the stream a second
                    // time.
                    ec.input = null;
                }
                // release is called again in the finally block, so on this path it runs twice.
                ec.release();
            }

            // A null text becomes "", so callers such as ParseTask always receive a string.
            er.text = ec.text == null ? "" : ec.text;
            er.pdf = ec.pdf;
            er.pageLengths = ec.pageLengths;
            er.metadata = ec.metadata;
        }
        catch (OutOfMemoryError mexception) {
            // The file is recorded as failed and gets the memory error text; pdf, page lengths and
            // metadata keep the ExtractResult defaults.
            AppUtil.addFailedFile(s_filePath);
            AppUtil.writeLog("memory exception" + mexception.getMessage());
            er.text = AppUtil.MEMORY_ERROR_TEXT;
        }
        catch (TikaException tee) {
            // Tika errors and missing files give empty text and are not recorded as failed, unlike
            // the general case below.
            er.text = "";
            tee.printStackTrace();
            AppUtil.writeLog(tee.getMessage());
        }
        catch (FileNotFoundException noEx) {
            noEx.printStackTrace();
            er.text = "";
            AppUtil.writeLog(noEx.getMessage());
        }
        catch (Exception exception) {
            exception.printStackTrace();
            AppUtil.addFailedFile(s_filePath);
            AppUtil.writeLog("RetreiveTextFile: general exception:" + exception.getMessage() + s_filePath);
            er.text = AppUtil.GENERAL_ERROR_TEXT;
        }
        finally {
            try {
                // Closes whatever stream an exception left open partway through the Tika route.
                if (null != ec.input) {
                    ec.input.close();
                    ec.input = null;
                }
                if (null != ec.output) {
                    ec.output.close();
                    ec.output = null;
                }
                ec.release();
            } catch (Exception exception1) {
                AppUtil.writeLog("finally catch" + exception1.getMessage());
            }
        }
        // A result is returned for any Exception or OutOfMemoryError; other Errors propagate to
        // the caller.
        return er;
    }
}
