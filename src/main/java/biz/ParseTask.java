package biz;

import java.io.File;
import java.util.concurrent.Callable;

import ui.IndexResult;

/**
 * Parses a single file for indexing
 *
 */

final class ParseTask implements Callable {
    
    /**
     * the file
     */
    private File file;
    
    /**
     * the file path 
     */
    private String path;
    
    /**
     * the parse mode
     */
    private int mode;
    
    /**
     * The file indexer
     */
    private FileIndexer owner;

    /**
     * Constructs a parse task
     * 
     * @param owner
     * @param file
     * @param path
     * @param mode
     */
    ParseTask(FileIndexer owner, File file, String path, int mode) {
        super();
        this.owner = owner;
        this.file = file;
        this.path = path;
        this.mode = mode;
    }

    /**
     * @see java.util.concurrent.Callable#call()
     */
    
    @Override
    public final Object call() {
        // Extraction runs only in extract mode; in any other mode the result carries the file,
        // path and mode with empty text, pdf false and null pageLengths and metadata.
        ParsedFile pf = new ParsedFile((byte) 0);
        pf.file = file;
        pf.path = path;
        pf.mode = mode;
        
        if (this.mode == IndexResult.MODE_EXTRACT) {
            // TextExtractor.extract reports failures through the result text rather than throwing,
            // so this task does not fail on a bad file.
            ExtractResult result = TextExtractor.extract(this.path);
            pf.text = result.text;
            pf.pdf = result.pdf;
            pf.pageLengths = result.pageLengths;
            pf.metadata = result.metadata;
        }
        
        // The result is always a ParsedFile, whatever the mode.
        return pf;
   }
}
