/*
 * Crawls folders and PST mail stores into three Lucene indexes and searches them. reopenWriters
 * opens the main index at indexPath (one document per folder, file or message, keyed by path in
 * fileno), a line index in its subIndex folder and a page-start index in subIndex2. searchAndIndex
 * counts items with scanFolders, then walks each tree through indexFolder and indexEntry. Messages
 * are written at once by writeDocument, while files pass through queueTask to a thread pool whose
 * results collectResult writes oldest first. closeWriters drains what is left, and saveStatus
 * records where a stopped or failed pass ended. Writers, analyzers and listener are static and
 * shared, so setListener must come first.
 */
package biz;

import com.pff.PSTAttachment;
import com.pff.PSTFile;
import com.pff.PSTFolder;
import com.pff.PSTMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.MultiFields;
import org.apache.lucene.index.Term;
import org.apache.lucene.queries.TermFilter;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Bits;
import org.apache.lucene.util.BytesRef;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;

import ui.AppUtil;
import ui.IndexResult;
import ui.IndexScheduleMode;
import ui.LineHit;
import ui.SearchListener;
import ui.TextTriple;

/**
 * Per-pass state (options, counters, resume markers, extraction queue) lives in instance fields,
 * but the three writers and their analyzers are static, so reopenWriters or closeWriters on any
 * instance opens or closes them for every instance.
 */
public final class FileIndexer  {
  
  
  /**
   * Receives progress, result and error events and is polled through isStopRequested at every stop
   * check; the methods call it directly, so it must be set before indexing or searching.
   */
  static private SearchListener listener;
  /**
   * Each writer has its own analyzer: indexWriter writes indexPath, lineWriter its subIndex folder
   * and pageWriter its subIndex2 folder. All six are null before reopenWriters and after
   * closeWriters, so indexing calls need reopenWriters first.
   */
  private static TextAnalyzer indexAnalyzer = null;
  private static IndexWriter indexWriter = null;
  private static TextAnalyzer lineAnalyzer = null;
  private static IndexWriter lineWriter = null;
  private static TextAnalyzer pageAnalyzer = null;
  private static IndexWriter pageWriter = null;

  /**
   * Fixed pool of threadCount threads that runs ParseTask text extractions; while it is null,
   * queueTask extracts on the calling thread instead.
   */
  private ExecutorService executor = null;
  /**
   * Futures of submitted ParseTasks in submission order; collectResult takes the oldest each time,
   * so queued files reach the index in the order they were walked.
   */
  private Deque pendingFutures = new ArrayDeque<>();
  /**
   * Set when an extraction returns AppUtil.STOP_MARKER; queueTask then refuses new files with -1
   * and closeWriters stops draining. reopenWriters and closeWriters reset it.
   */
  private boolean aborted = false;
  /**
   * Becomes -1 together with aborted; searchAndIndex puts it in place of a non-negative walk
   * status once the queue is drained.
   */
  private int errorCode = 0;
  /**
   * Counters of the latest indexEntry call, handed to collectResult when closeWriters drains the
   * queue outside any walk.
   */
  private int resumeIndex = 0;
  private int resumeSub = 0;

  /**
   * One thread fewer than the processors, but at least two: 8 processors give 7, and 1 or 2
   * processors give 2.
   */
  private static final int threadCount = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
  /**
   * Twice the thread count clamped to 4..8, which bounds how many extracted texts wait in memory:
   * 2 threads give 4, 3 give 6, and 7 give 14 and so 8.
   */
  private static final int maxQueued = Math.min(8, Math.max(4, threadCount << 1));
  private String xlsExtension ="XLS";
  private String xlsxExtension = "XLSX";
  private String extensionSeparator = ".";
  /**
   * Set only by requestStop; each stop check ORs it with listener.isStopRequested(), and nothing
   * in this class resets it.
   */
  private boolean stopRequested = false;
  
  // Some Configure settings.
  private String resumeFile = "";
  /**
   * Built by startIndex or startIndexing as basePath, then the index data version, then indexSub,
   * each a nested folder; the line and page indexes sit below it.
   */
  private String indexPath;
  private String basePath;
  /**
   * Index data version read from the configuration; a negative value is only reported in debug
   * output and still becomes part of indexPath.
   */
  private long   lastCreatedTime;
  /**
   * Cap on hits for search and lastIndexedDate; the configured value replaces this default when a
   * pass starts.
   */
  private int   maxHits = 5000;
  /**
   * Cap on hits for the line and page index queries in findPage, getLineContents and
   * searchFileLines.
   */
  private int maxDocs = 567860;
  /**
   * Exclude-files setting handed to AppUtil.checkFileStatus, both when filtering files and when
   * screening full-text hits.
   */
  private String skipKey ="";
  // Resume Parameters
  private int fileCount;
  /**
   * Items visited in the current walk; indexFolder adds one per file (a PST store included) and
   * one per dated message, and indexEntry passes it on to the listener.
   */
  private int itemCount;
  /**
   * TextTriple records of the latest search, cleared when it starts and handed to
   * onSearchCompleted.
   */
  private List results = new ArrayList();
  /**
   * 0 for a search pass, otherwise the indexing option; folder and resume options switch on resume
   * matching in filterFile, resumePointReached and indexEntry.
   */
  private int searchOption;
  /**
   * Key where the previous pass stopped (a path, or a message delivery time in milliseconds), read
   * by startIndex for folder and resume passes and compared by matchesStopFile.
   */
  private String stopFile;
  private String stopPst;
  /**
   * Read together with stopFile: with 1 the entry matching the stop key is skipped and indexing
   * resumes after it; any other value indexes that entry again.
   */
  private int stopMode;
  private int stopEnabled = 0;

  /**
   * True once the stop key has been met; from the next resumePointReached call on, resuming has
   * started.
   */
  private boolean stopped = false;
  /**
   * Once true, filterFile no longer skips entries; resumePointReached only ever sets it, so only
   * setResumeStarted can clear it.
   */
  private boolean resumeStarted = false;
  private IndexConfig indexConfig;
  // number of messages counted in the current PST file
  private int pstItemCount;
  // running number of the non-blank lines of the current document
  private int lineCount;

  public boolean isStopped() {
    return stopped;
  }

  public void setStopped(boolean stopped)  {
    this.stopped = stopped;
  }

  /**
   * @return the resumeStarted
   */
  public boolean isResumeStarted() {
    return resumeStarted;
  }

  /**
   * @param resumeStarted the resumeStarted to set
   */
  public void setResumeStarted(boolean resumeStarted) {
    this.resumeStarted = resumeStarted;
  }

  /**
   * Only sets a flag; walks, scans, searches and listings notice it at their next check, and
   * extractions already queued are still written when closeWriters drains them.
   */
  public void requestStop()
  {
    stopRequested=true;
  }

  // Validate configuration: relocates the index path when the configured drive now has another letter.
  public static boolean validateConfig() {
    Config.load("config.xml");
    String p = Config.getIndexFolder();
    
    Config.load("config.xml");
    String d= Config.getDrive();
    String n = "";
    boolean found = false;
    
    // No recorded drive means there is nothing to relocate: the check passes, and
    // DriveHelper.reset runs only when the index folder exists.
    if (d.isEmpty())
    {
      if (new File(p).exists())
      {
        DriveHelper.reset();
      }
      return true;
    }

    // Each letter's volume identifier from DriveHelper.volumeSerial is compared case-insensitively
    // with the recorded drive; the first match ends the loop and leaves its letter in n.
    for (char c = 'A'; c <= 'Z'; c++) {
      n = String.valueOf(c);
      String testD = DriveHelper.volumeSerial(n);

      if (d.equalsIgnoreCase(testD))
      {
        found = true;
        break;
      }
    }

    if (found)
    {
      // Relocation keeps everything after the first character: index folder E:\idx with the volume
      // found on F gives F:\idx. The configuration is saved only if that folder exists, but the
      // listener hears of the change either way.
      if (!n.equalsIgnoreCase(p.substring(0,1)))
      {
        String newPath = n + p.substring(1);
        if (new File(newPath).exists())
        {
          Config.load("config.xml");
          Config.setIndexFolder(newPath);
          Config.load("config.xml").save();
        }
        listener.onPathChanged(p, newPath);
      }

      return true;
    }
    else
    {
      // No letter carries the recorded volume, so the index cannot be located; startIndex then
      // returns false without opening writers.
      listener.onInvalidConfig();
      return false;
    }
  }

  /**
   * For a search (searchOpt 0) reads the index location and the search limits from the
   * configuration without opening any index writer; for any other option starts indexing as
   * {@link #startIndex} does.
   *
   * @param searchOpt 0 to search, else the indexing option
   * @param indexConfig the index sources kept for the indexing pass
   * @param indexSub sub-directory (under the base path and creation time) that holds the index
   * @return always true for a search; startIndex's result otherwise
   */
  public final boolean startIndexing(int searchOpt, IndexConfig indexConfig, String indexSub) {
    if (searchOpt != 0)
      return startIndex(searchOpt, indexConfig, indexSub);
    // A search opens no writers; only the fields that search and the line queries read are filled
    // in here.
    this.indexConfig = indexConfig;
    resumeFile = "";
    try {
      // Read configuration.
      lastCreatedTime = Config.load("config.xml").getIndexDataVersion();
      if (lastCreatedTime < 0) {
        if (AppUtil.debug)
          System.out.println("invalid parameter: lcreated < 0");
      }

      Config.load("config.xml");
      this.maxHits = Config.getMaxHits();

      Config.load("config.xml");
      this.skipKey = Config.getExcludeFiles();

      Config.load("config.xml");
      this.basePath = Config.getIndexFolder();
      indexPath = AppUtil.joinPath(this.basePath, String.valueOf(this.lastCreatedTime));
      indexPath = AppUtil.joinPath(indexPath, indexSub);

      this.searchOption = 0;
    } catch (Exception e) {
      AppUtil.log(e.getMessage());
      if (AppUtil.debug)
        System.out.println(e.getMessage());
    }

    return true;
  }

  /**
   * Validates the configuration, reads the index settings and, for a non-zero
   * {@code searchOpt}, opens the index writers. For {@code OPTION_FOLDER} and
   * {@code OPTION_RESUME} the stop markers of the previous pass are read from
   * the configuration first.
   *
   * @return false when the configuration is invalid or the index writers cannot be opened, true
   *         otherwise
   */
  public final boolean startIndex(int searchOpt, IndexConfig indexConfig, String indexSub) {
    this.indexConfig = indexConfig;
    resumeFile = "";
    try {
      // validateConfig may rewrite the index folder's drive letter, so it runs before the folder
      // is read below.
      if (!validateConfig())
        return false;

      lastCreatedTime = Config.load("config.xml").getIndexDataVersion();
      if (lastCreatedTime < 0) {
        if (AppUtil.debug)
          System.out.println("invalid parameter: lcreated < 0");
      }

      Config.load("config.xml");
      this.maxHits = Config.getMaxHits();

      Config.load("config.xml");
      this.skipKey = Config.getExcludeFiles();

      Config.load("config.xml");
      this.basePath = Config.getIndexFolder();
      indexPath = AppUtil.joinPath(this.basePath, String.valueOf(this.lastCreatedTime));
      indexPath = AppUtil.joinPath(indexPath, indexSub);

      this.searchOption = searchOpt;
      // Options other than folder and resume just reopen the writers, and option 0 opens nothing.
      if (searchOption != AppUtil.OPTION_FOLDER && searchOption != AppUtil.OPTION_RESUME) {
        if (searchOption != 0) {
          AppUtil.log("service test searchOption" + searchOption);
          reopenWriters();
        }
      } else {
        // The stop markers are read before reopenWriters, which clears the stop file in the
        // configuration; the stopFile field keeps the old key for matchesStopFile.
        Config.load("config.xml");
        stopMode = Config.getStopMode();
        Config.load("config.xml");
        stopFile = Config.getStopFile();
        if (AppUtil.debug)
          System.out.println("stopfile=" + stopFile + " stopPST=" + stopPst);
        Config.load("config.xml");
        stopEnabled = Config.getStopEnabled();
        reopenWriters();
      }
    } catch (Exception e) {
      // Any failure here, a writer that cannot be opened included, makes the start fail with
      // false.
      AppUtil.log(e.getMessage());
      if (AppUtil.debug)
        System.out.println(e.getMessage());
      return false;
    }

    return true;
  }

  /** (Re)opens {@link #indexWriter}/{@link #lineWriter}/{@link #pageWriter}
   * over the current {@link #indexPath}, recreating all analyzers, and starts a
   * new extraction executor. Each invocation closes any previously open writer first. */
  private void reopenWriters() throws IOException {
    // The extractions still queued for the previous source are written to its index first.
    closeWriters();
    if (indexAnalyzer != null) {
      indexAnalyzer.close();
      indexAnalyzer = null;
    }
    indexAnalyzer = new TextAnalyzer();
    Config.load("config.xml");
    TextAnalyzer.configure(Config.getAnalyzerSettings());
    IndexWriterConfig iwc = new IndexWriterConfig(indexAnalyzer);
    // Each writer gets one third of the configured RAM buffer clamped to 64..512 MB, or 256 MB
    // when none is set: 900 gives 300, 120 gives 64, 3000 gives 512. With three writers, up to
    // three times this amount may be buffered.
    int indexBufferMb = 256;
    Config.load("config.xml");
    int cfgRam = Config.getRamBufferMb();
    if (cfgRam > 0) {
      indexBufferMb = Math.min(512, Math.max(64, cfgRam / 3));
    }
    iwc.setRAMBufferSizeMB(indexBufferMb);
    boolean turnOffCompound = searchOption != AppUtil.OPTION_NO_COMPOUND;
    if (turnOffCompound)
      iwc.setUseCompoundFile(false);
    if (indexWriter != null) {
      AppUtil.log("close indexWriter");
      indexWriter.close();
      indexWriter = null;
    }
    if (AppUtil.debug)
      System.out.println("Create IndexWriter:" + indexPath);
    try {
      // A failure is logged with the path and rethrown, so startIndex returns false and neither
      // sub-index writer is opened.
      Path pathIdx = Paths.get(indexPath);
      FSDirectory dir = FSDirectory.open(pathIdx);
      indexWriter = new IndexWriter(dir, iwc);
      AppUtil.log("creating indexWriter " + indexWriter);
    } catch (Exception e) {
      AppUtil.log("failed in open folder: " + indexPath + " err:" + e.getMessage());
      throw e;
    }
    if (lineAnalyzer != null)
      lineAnalyzer.close();
    lineAnalyzer = new TextAnalyzer();
    Config.load("config.xml");
    TextAnalyzer.configure(Config.getAnalyzerSettings());
    if (pageAnalyzer != null)
      pageAnalyzer.close();
    pageAnalyzer = new TextAnalyzer();
    Config.load("config.xml");
    TextAnalyzer.configure(Config.getAnalyzerSettings());
    IndexWriterConfig iwcLines = new IndexWriterConfig(lineAnalyzer);
    iwcLines.setRAMBufferSizeMB(indexBufferMb);
    if (turnOffCompound)
      iwcLines.setUseCompoundFile(false);
    if (lineWriter != null)
      lineWriter.close();
    IndexWriterConfig iwcPages = new IndexWriterConfig(pageAnalyzer);
    iwcPages.setRAMBufferSizeMB(indexBufferMb);
    if (turnOffCompound)
      iwcPages.setUseCompoundFile(false);
    if (pageWriter != null)
      pageWriter.close();
    if (AppUtil.debug)
      System.out.println("Create IndexWriter:" + AppUtil.joinPath(indexPath, "subIndex"));
    // The line and page indexes are separate Lucene indexes in folders below indexPath, so their
    // documents never mix with those of the main index.
    Path pathSubIndex = Paths.get(AppUtil.joinPath(indexPath, "subIndex"));
    FSDirectory dir = FSDirectory.open(pathSubIndex);
    lineWriter = new IndexWriter(dir, iwcLines);
    Path pathSubIndex2 = Paths.get(AppUtil.joinPath(indexPath, "subIndex2"));
    FSDirectory dir2 = FSDirectory.open(pathSubIndex2);
    pageWriter = new IndexWriter(dir2, iwcPages);
    if (executor != null) {
      executor.shutdownNow();
      executor = null;
    }
    // Each source starts with a fresh pool and an empty queue; aborted and errorCode are reset so
    // an earlier abort does not stop this pass.
    executor = Executors.newFixedThreadPool(threadCount);
    pendingFutures.clear();
    aborted = false;
    errorCode = 0;
    Config.load("config.xml");
    // Clears the stop file in the loaded configuration once the writers are open; startIndex has
    // already copied the old key into stopFile.
    Config.setStopFile("");
  }

  /** Drains pending extraction futures (unless aborted), stops the executor,
   * then closes all three index writers and analyzers. Safe when nothing was opened. */
  public final void closeWriters() {
    try {
      if (executor != null) {
        // Each collectResult call writes the oldest extraction; a non-zero result (abort or
        // interruption) ends the drain, and shutdownNow then interrupts whatever is still running.
        while (!pendingFutures.isEmpty() && !aborted) {
          int r = collectResult(resumeIndex, resumeSub);
          if (r != 0)
            break;
        }
      }

      if (executor != null) {
        executor.shutdownNow();
        executor = null;
      }
      pendingFutures.clear();
      aborted = false;
      // Writers are closed only after the drain so the drained documents land in them; closing an
      // IndexWriter commits its pending documents and deletions.
      if (indexWriter != null) {
        indexWriter.close();
        indexWriter = null;
      }
      if (indexAnalyzer != null) {
        indexAnalyzer.close();
        indexAnalyzer = null;
      }
      if (lineWriter != null) {
        lineWriter.close();
        lineWriter = null;
      }
      if (lineAnalyzer != null) {
        lineAnalyzer.close();
        lineAnalyzer = null;
      }
      if (pageWriter != null) {
        pageWriter.close();
        pageWriter = null;
      }
      if (pageAnalyzer != null) {
        pageAnalyzer.close();
        pageAnalyzer = null;
      }
    } catch (Exception e) {
        AppUtil.log(e.getMessage());
    }
  }

  /**
   * Decides whether a resume pass has reached the entry where the previous pass stopped; other
   * options, or a stop setting of 0 in the configuration, return resumeStarted unchanged. With
   * stopMode 1 the stop key's own call sets stopped and returns false, so that entry is skipped,
   * and the next call returns true; with any other mode the stop key's call returns true.
   */
  private boolean resumePointReached(String path) {
    if (searchOption == AppUtil.OPTION_FOLDER || searchOption == AppUtil.OPTION_RESUME) {
      Config.load("config.xml");
      if (Config.getStopEnabled() != 0) {
        if (stopped) {
          resumeStarted = true;
        } else {
          stopped = matchesStopFile(path);
          if (stopped && stopMode != 1) {
            resumeStarted = true;
          }
        }
      }
    }
    return resumeStarted;
  }

  /**
   * Exact, case-sensitive comparison with the stop key; a null stopFile throws inside the try and
   * counts as no match.
   */
  private boolean matchesStopFile(String filePath) {
    boolean matched = false;
    try {
      if (stopFile.equals(filePath)) {
        if (AppUtil.debug)
          System.out.println("found the stopped file:" + filePath);
        matched = true;
      }
      return matched;
    } catch (Exception e) {
      AppUtil.log(e.getMessage());
      return false;
    }
  }

  /**
   * Walks one directory, or with indexingPST one PST folder, depth first and returns 0 to go on or
   * the first non-zero status (1 stop, -1 failure), which unwinds every level. In PST mode
   * parentFolder is the .pst file's path, so directory is that file and indexEntry receives it as
   * f for each message. Exceptions are logged and yield 0, so one unreadable folder does not end
   * the walk.
   */
  private int indexFolder(String parentFolder, PSTFolder pstFolder, String[] skipList, boolean indexingPST) {
    try {
      AppUtil.log("createIndex4Folder:" + parentFolder);
      // Gets the parent directory file object
      File directory = new File(parentFolder);

      // For parsing sub directories in the directory
      File[] listOfFiles;
      // A directory path that does not exist yields 0 so the next root is still walked; PST
      // folders skip this check because their path names a file.
      if (!indexingPST && (!directory.exists() || !directory.isDirectory())) {
        AppUtil.log("Parameter is not a directory");
        return 0;
      }

      // Checked once per folder; indexEntry checks again for each entry.
      if (stopRequested || listener.isStopRequested()) {
        return 1;
      }

      Vector children;
      if(indexingPST){
        // Subfolders are walked before this folder's own messages, and a non-zero status from any
        // of them stops the rest.
        if(pstFolder.hasSubfolders()){
          children = pstFolder.getSubFolders();

          int r = 0;
          for(Object f: children){
            PSTFolder childFolder = (PSTFolder) f;
            r = indexFolder(parentFolder, childFolder, null, true);
            if (r != 0)
              break;
          }

          if (r != 0)
            return r;
        }

        PSTMessage mail = null;
        // getNextChild advances a cursor over the folder's items and returns null at the end;
        // messages without a delivery time are skipped and not counted, since that time is their
        // key everywhere else.
        if (pstFolder.getContentCount() > 0)
        {
          mail = (PSTMessage) pstFolder.getNextChild();
          while (mail != null) {
            // do not index empty msg
            if (mail.getMessageDeliveryTime()!= null){
              int r =  indexEntry(directory, mail, fileCount, itemCount);
              if (r != 0)
                return r;

              itemCount++;
            }
            mail = (PSTMessage) pstFolder.getNextChild();
          }
        }
      }
      else{
        // 一旦找到上次索引时中止的文件，即可恢复索引
        resumeStarted = resumePointReached(parentFolder);
        listOfFiles = directory.listFiles();
        if (listOfFiles != null) {
          for (int i = 0; i < listOfFiles.length; i++) {
            // Each subfolder not under a skip folder gets its own entry document before its
            // contents are walked; the status of that entry is ignored.
            if (listOfFiles[i].isDirectory()) {
              if (!AppUtil.isInFolders(listOfFiles[i].getAbsolutePath(), skipList)) {
                indexEntry(listOfFiles[i], null, fileCount, itemCount);
                int r = indexFolder(listOfFiles[i].getAbsolutePath(), null, skipList,false);
                if (r != 0)
                  return  r;
              }
            } else {
              int status = 0;
              String extension = AppUtil.getFileExtension(listOfFiles[i].getCanonicalPath());
              // A .pst file is opened and its folder tree walked in PST mode, and its handle is
              // closed after the walk.
              if ("pst".equalsIgnoreCase(extension))
              {
                PSTFile pstFile = new PSTFile(listOfFiles[i]);
                status = indexFolder(listOfFiles[i].getAbsolutePath(), pstFile.getRootFolder(),null,true);
                pstFile.getFileHandle().close();
              }
              else
              {
                status = indexEntry(listOfFiles[i], null,fileCount,itemCount);
              }

              if (status != 0)
                return status;

              itemCount++;
            }

          }
        }
      }
    } catch (Exception e) {
      AppUtil.log(e.getMessage());
    }

    return 0;
  }

  /**
   * Returns the text of the accepted attachments of a message, each headed by Attachment[n]:name
   * with n counting from 1, or an empty string for a null message. Each attachment is copied into
   * the temp folder, run through filterFile and TextExtractor, then deleted. An exception ends the
   * loop but keeps the text gathered so far, so two readable attachments before a broken one are
   * still returned.
   */
  private String extractAttachments(PSTMessage msg){
    String attachmentText="";
    if (msg == null)
      return attachmentText;

    try {
      int numberOfAttachments = msg.getNumberOfAttachments();
      for (int x = 0; x < numberOfAttachments; x++)
      {
          // Save the attachment
          PSTAttachment attachment = msg.getAttachment(x);
          InputStream inputStream = attachment.getFileInputStream();
          String fileName = attachment.getLongFilename();
          // An empty long file name falls back to the short one; FilenameUtils.getName drops any
          // directory part so the copy lands directly in the temp folder.
          if (fileName.isEmpty())
            fileName = attachment.getFilename();
          String localName = AppUtil.joinPath(System.getProperty("java.io.tmpdir"), FilenameUtils.getName(fileName));
          // Attachments are filtered as PST items, so the include filter and the status check are
          // skipped and resume matching uses the message's delivery time. The copy is made first,
          // so that the maximum file size applies to it.
          FileUtils.copyInputStreamToFile(inputStream, new File(localName));
          int status = filterFile(new File(localName), true, String.valueOf(msg.getMessageDeliveryTime().getTime()));
          if (IndexResult.OK == status)
          {
            // The texts of all accepted attachments are kept.
            ExtractResult extractResult = TextExtractor.extract(localName);
            attachmentText += "Attachment[" + String.valueOf(x + 1) + "]:" + fileName + System.getProperty("line.separator")
                + extractResult.text + System.getProperty("line.separator");
          }
          // The temporary copy in the temp folder is deleted after extraction.
          FileUtils.deleteQuietly(new File(localName));
      }
    } catch (Exception err) {
      System.out.println(err.getMessage());
    }
    return attachmentText;
  }

  /**
   * Returns IndexResult.OK, REJECTED, TOO_LARGE or whatever AppUtil.checkFileStatus reported; only
   * REJECTED keeps an entry out, since indexEntry still writes a TOO_LARGE entry, without text for
   * a message or when queueTask extracts on the caller's thread. Checks run in order: include
   * filter and status (plain files only), log-file names, size, resume point.
   */
  private int filterFile(File f, boolean isPST, String time) {
    int status = IndexResult.OK;
    try {
      if (isPST == false)
      {
        Config.load("config.xml");
        String s = Config.getFileTypes();
        // An empty include filter accepts every file type.
        if (!s.isEmpty() && !AppUtil.matchesFileFilter(f.getCanonicalPath(), s))
        {
          return IndexResult.REJECTED;
        }

        String canonicalPath = f.getCanonicalPath();
        Config.load("config.xml");
        status = AppUtil.checkFileStatus(canonicalPath, skipKey, Config.getIndexFolder(), false);
        if (IndexResult.REJECTED == status)
          return status;
      }

      String fileName = f.getName();
      if (AppUtil.SKIP_FILE_NAME.equals(fileName) || "hook.log".equals(fileName) || "unhandledFile.log".equals(fileName))
      {
        return IndexResult.REJECTED;
      }

      // For PST entries f is the .pst store itself, or a copied attachment whose name ends in pst,
      // and neither is checked for size.
      if (isPST && fileName.toLowerCase().endsWith("pst"))
      {
        // 如果是PST文件，则不必检查文件大小。
      }
      else
      {
        Config.load("config.xml");
        // A limit of 0 or an empty file disables the check; a limit of 1000 against a 1001-byte
        // file gives TOO_LARGE.
        if (Config.getMaxFileSize() > 0 && f.length() > 0)
        {
          long length = f.length();
          Config.load("config.xml");
          if (length > Config.getMaxFileSize())
          {
            return IndexResult.TOO_LARGE;
          }
        }
      }

      // Until resuming starts, resume passes reject each entry; messages and attachments are
      // matched by delivery time, files by canonical path.
      if (searchOption == AppUtil.OPTION_FOLDER || searchOption == AppUtil.OPTION_RESUME)
      {
        if (!resumeStarted)
        {
          resumeStarted = resumePointReached(isPST ? time : f.getCanonicalPath());
          if (!resumeStarted)
          {
            status = IndexResult.REJECTED;
            AppUtil.log("skip:" + f.getCanonicalPath());
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return status;
  }

  /**
   * Returns the newest filedate stored under this file's canonical path, which for a PST store is
   * the delivery time of its latest indexed message, or 0 when nothing matches or the index cannot
   * be read. It opens its own reader, so only committed documents count, not those still held by
   * an open writer.
   */
  private long lastIndexedDate(File f) {
     long result = 0;
     try (Directory indexDirectory = FSDirectory.open(Paths.get(indexPath));
         IndexReader indexReader = DirectoryReader.open(indexDirectory)) {

       IndexSearcher indexSearcher = new IndexSearcher(indexReader);
       Term term = new Term("fileno", f.getCanonicalPath());
       TermQuery query = new TermQuery(term);
       SortField sortField = new SortField("filedate", SortField.Type.LONG,true);
       Sort sort = new Sort(sortField);
       TopFieldDocs tp = indexSearcher.search(query, maxHits, sort);
       ScoreDoc[] indexHits = tp.scoreDocs;
       if (indexHits.length == 0) {
           return 0;
       }

       Document document = indexSearcher.doc(indexHits[0].doc);
       result = Long.valueOf(document.get("filedate"));
     } catch (Exception ex) {
       ex.printStackTrace();
     }

     return result;
  }

  /**
   * Adds only the messages delivered after the newest one already indexed for this store; with
   * none indexed the cut-off is 0, so every dated message is taken.
   */
  public final int indexPst(File f, int fileCount, int itemCount) {
    try {
      long lastIndexTime = lastIndexedDate(f);
      PSTFile pstFile = new PSTFile(f.getCanonicalPath());
      indexFolderMessages(f, pstFile.getRootFolder(), lastIndexTime, fileCount, itemCount);
      pstFile.getFileHandle().close();
    } catch (Exception e) {
        e.printStackTrace();
    }

    return 0;
  }

  /**
   * Same depth-first order as the PST mode of indexFolder, but with a delivery-time cut-off and no
   * progress counting; indexEntry's result is not checked, so after a stop each remaining message
   * is still visited and reported as skipped.
   */
  private void indexFolderMessages(File f, PSTFolder pstFolder, long lastIndexTime, int fileCount, int itemCount) {
    try {
      Vector children;
      if(pstFolder.hasSubfolders()) {
        children = pstFolder.getSubFolders();

        for(Object pstF:children){
          PSTFolder childFolder = (PSTFolder) pstF;
          indexFolderMessages(f, childFolder, lastIndexTime, fileCount, itemCount);
        }
      }

      PSTMessage PSTmail = null;
      if (pstFolder.getContentCount() > 0){
        PSTmail = (PSTMessage) pstFolder.getNextChild();
        while (PSTmail != null){
          Date dt = PSTmail.getMessageDeliveryTime();
          // Strictly later than the cut-off: a message delivered at exactly the stored time is not
          // indexed again.
          if (dt != null && lastIndexTime < dt.getTime())
          {
            indexEntry(f, PSTmail, fileCount, itemCount);
          }
          PSTmail = (PSTMessage)pstFolder.getNextChild();
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  // Creates an index for a file
  /** Indexes one file, one directory entry or one PST message. Files and
   * messages pass {@code filterFile} first and progress is reported to
   * {@link SearchListener}; a message is written directly, a plain file is
   * handed to {@link #queueTask}.
   *
   * @param f file to index
   * @param msg current PST message (null for a plain file)
   * @param fileCount progress counter (files)
   * @param itemCount progress counter (items)
   * @return 0 to continue, -1 when extraction failed hard, 1 to stop
   */
  public final int indexEntry( File f, PSTMessage msg, int fileCount, int itemCount) {
    try {
      resumeIndex = fileCount;
      resumeSub = itemCount;
      boolean isPST = msg != null;
      // A stop is reported with the entry's key (message time or path) and returns 1 before
      // anything is written.
      if (stopRequested || listener.isStopRequested()) {
        listener.onEntrySkipped(isPST ? String.valueOf(msg.getMessageDeliveryTime().getTime()) : f.getCanonicalPath());
        System.out.println("notifyStopped, bPSTfile = " + isPST);
        return 1;
      }

      int status = IndexResult.OK;
      if (!isPST && f.isDirectory()) {
        // A resumed pass adds no directory entry before its stop point; the stopped pass did.
        if ((searchOption == AppUtil.OPTION_FOLDER || searchOption == AppUtil.OPTION_RESUME) && !resumePointReached(f.getCanonicalPath()))
          return 0;
        if (AppUtil.debug)
          System.out.println("indexing directory => " + f.getCanonicalPath());

        // Folder entries carry the date, path, size and name fields of file documents but no
        // contents, summary or lines, so a name search can find folders.
        Document doc = new Document();
        // Add the file filedate
        long filetime = AppUtil.fileTime(f);
        // The LongField serves range filters and the doc value serves sorting on filedate.
        doc.add(new LongField("filedate", filetime, Field.Store.YES));
        doc.add(new NumericDocValuesField("filedate", filetime));

        // Add the full path file
        doc.add(new StringField("fileno", f.getCanonicalPath(), Field.Store.YES));

        // Add the file size
        long fileSize = f.length();
        doc.add(new LongField("filesize", fileSize, Field.Store.YES));

        // Add the lower-case file name
        String smalFilename = f.getName().toLowerCase();
        doc.add(new StringField("shortname", smalFilename, Field.Store.NO));
        doc.add(new SortedDocValuesField("shortname", new BytesRef(smalFilename)));

        // Add BaseNameTokenized
        String BaseNameTok = FilenameUtils.getBaseName(smalFilename).toLowerCase();
        doc.add(new StringField("BaseNameTokenized", BaseNameTok, Field.Store.NO));

        // Add the extension of file
        String extension = AppUtil.getFileExtension(smalFilename).toLowerCase();
        doc.add(new StringField("extension", extension, Field.Store.NO));
        doc.add(new SortedDocValuesField("extension", new BytesRef(extension)));

        indexWriter.addDocument(doc);

        // Report status for client (After indexing the file successful)
        listener.onIndexed(f.getCanonicalPath(), fileCount, itemCount, stopRequested || listener.isStopRequested());
        return 0;
      }

      // Messages are filtered with their delivery time in milliseconds as resume key, plain files
      // with their path.
      status = filterFile(f, isPST, isPST ? String.valueOf(msg.getMessageDeliveryTime().getTime()) : "");
      if (status == IndexResult.REJECTED)
        return 0;
      // The last entry handed on is where a stopped pass is resumed (after it, with stop mode 1).
      resumeFile = isPST ? String.valueOf(msg.getMessageDeliveryTime().getTime()) : f.getCanonicalPath();
      String canonicalPath = f.getCanonicalPath();
      String p = canonicalPath;
      // For a message the display text adds subject, recipients and date to the store's path.
      if (msg != null)
        p += " - " + "Subject: " + msg.getSubject() + " To: " + msg.getDisplayTo() + " Date: "
            + msg.getMessageDeliveryTime().toString();

      AppUtil.log("creating index:" + p + ", SearchOption=" + searchOption);
      listener.onIndexing(p, fileCount, itemCount, stopRequested || listener.isStopRequested());

      if (isPST) {
        String msgFulltext = "";
        // The message text, and with it the attachments, is built only for status OK; any other
        // status writes the message with empty content.
        if (status == IndexResult.OK) {
          StringBuffer content = new StringBuffer();
          content.append("[Subject]: " + msg.getSubject());
          content.append(System.getProperty("line.separator"));
          content.append("[To]: " + msg.getDisplayTo());
          content.append(System.getProperty("line.separator"));
          content.append("[Date]: " + msg.getMessageDeliveryTime().toString());
          content.append(System.getProperty("line.separator"));
          content.append("[Body]: " + msg.getBody());
          content.append(System.getProperty("line.separator"));
          content.append(extractAttachments(msg));
          msgFulltext = content.toString();
        }
        // Messages bypass the extraction pool and are written on the caller's thread at once.
        return writeDocument(f, msg, canonicalPath, true, msgFulltext, false, null, null);
      }

      return queueTask(f, canonicalPath, p, status, fileCount, itemCount);
  } catch (Exception ex) {
      AppUtil.log(ex.getMessage());
      ex.printStackTrace();
    } catch (OutOfMemoryError ex) {
      ex.printStackTrace();
    }

    return 0;
  }

  /**
   * Hands one file to the pool, first draining the oldest results until fewer than maxQueued
   * remain: with maxQueued 4 and four pending, the fifth file waits until the first is written.
   * Returns 0 when queued or written, the drain's non-zero result, -1 after an abort, or 1 when
   * the shut-down pool refuses the task.
   */
  private int queueTask(File f, String canonicalPath, String displayPath, int status, int fileCount, int itemCount) {
    try {
      while (pendingFutures.size() >= maxQueued) {
        int r = collectResult(fileCount, itemCount);
        if (r != 0)
          return r;
      }

      if (aborted)
        return -1;

      // Without a pool the file is extracted and written here; a non-OK status writes it with
      // empty text and skips extraction.
      if (executor == null) {
       if (status != IndexResult.OK)
        return writeDocument(f, null, canonicalPath, false, "", false, null, null);

        ExtractResult info = TextExtractor.extract(canonicalPath);
        return writeDocument(f, null, canonicalPath, false, info.text, info.pdf, info.pageLengths, info.metadata);
      }

      Future fut = executor.submit(new ParseTask(this,f, canonicalPath, status));
      pendingFutures.addLast(fut);
      return 0;
    } catch (RejectedExecutionException ex) {
      return 1;
    }
  }

  /**
   * Blocks on the oldest future and writes its result; an empty queue returns 0 at once.
   */
  private int collectResult(int fileCount, int itemCount) {
    Future fut = (Future) pendingFutures.pollFirst();
    if (fut == null)
      return 0;

    ParsedFile r = null;
    try {
      r = (ParsedFile) fut.get();
      // STOP_MARKER from an extraction makes that file the resume point, cancels every other
      // pending extraction and returns -1, which unwinds the whole walk.
      if (AppUtil.STOP_MARKER.equals(r.text)) {
        resumeFile = r.path;
        aborted = true;
        errorCode = -1;
        for (Future p : (Deque<Future>) pendingFutures) {
          p.cancel(true);
        }
        pendingFutures.clear();
        return -1;
      }
      return writeDocument(r.file, null, r.path, false, r.text, r.pdf, r.pageLengths, r.metadata);
    } catch (InterruptedException e) {
      // Interruption is passed on by restoring the flag, and 1 treats it as a stop.
      Thread.currentThread().interrupt();
      return 1;
    } catch (CancellationException e) {
      return 0;
    } catch (ExecutionException e) {
      AppUtil.log("extraction failed: " + (r != null ? r.path : "") + " err:" + e.getCause());
      return 0;
    }
  }

  /**
   * Writes one main-index document plus its line documents, and for page-aware extractions its
   * page documents. Returns -1 for STOP_MARKER content after recording the resume key, and 0
   * otherwise, also when writing fails, which is only logged.
   */
  private int writeDocument(File f, PSTMessage msg, String path, boolean isPST, String content, boolean pageInfo, ArrayList pageLengths, Metadata metadata) {
    try {
      if (AppUtil.STOP_MARKER.equals(content)) {
        resumeFile = (msg == null) ? f.getCanonicalPath() : String.valueOf(msg.getMessageDeliveryTime().getTime());
        return -1;
      }

      // ABORT_MARKER content reports the entry as both skipped and done and writes nothing.
      if (AppUtil.ABORT_MARKER.equals(content)) {
        String key = (msg == null) ? f.getCanonicalPath() : String.valueOf(msg.getMessageDeliveryTime().getTime());
        listener.onEntrySkipped(key);
        listener.onEntryDone(key);
        return 0;
      }

      Document doc = new Document();
      // Contents is tokenized for search but not stored; readable text is kept in the summary and
      // in the line index.
      if (!content.isEmpty()) {
          doc.add(new TextField("contents", content, Field.Store.NO));
      }

      // For files the Tika metadata replaces the file time: the modified date if present, else the
      // creation date. Messages use their delivery time, which is also part of their line key
      // below.
      long filetime = isPST ? (msg.getMessageDeliveryTime().getTime()) : AppUtil.fileTime(f);
      if (!isPST && metadata != null) {
       Date creationDate = metadata.getDate(TikaCoreProperties.CREATED);
       Date modified = metadata.getDate(TikaCoreProperties.MODIFIED);
       if (modified != null) {
         System.out.println("return modifydate : " + modified.getTime());
         filetime = modified.getTime();
       }
       else if (creationDate != null) {
         System.out.println("return created date : " + creationDate.getTime());
         filetime = creationDate.getTime();
       }
      }

      doc.add(new LongField("filedate", filetime, Field.Store.YES));
      doc.add(new NumericDocValuesField("filedate", filetime));
      doc.add(new StringField("fileno", path, Field.Store.YES));
      long fileSize = isPST ? msg.getMessageSize() : f.length();
      doc.add(new LongField("filesize", fileSize, Field.Store.YES));
      // Page-aware extractions prefix the summary with PageInfoExtracted, e.g.
      // PageInfoExtractedHello world..., which readers of filesubstract can test for.
      String pageInfoExtracted = "";
      if(pageInfo){
        pageInfoExtracted = "PageInfoExtracted";
      }
      // summarise text
      String summary = "";
      // A message summary covers subject, recipients, date and body but not the attachments, which
      // only its contents and lines hold.
      if (isPST)
      {
        StringBuffer messageText=new StringBuffer();
        if (msg != null)
        {
          messageText.append("[Subject]: " +msg.getSubject());
          messageText.append(System.getProperty("line.separator"));
          messageText.append("[To]: " +msg.getDisplayTo());
          messageText.append(System.getProperty("line.separator"));
          messageText.append("[Date]: " +msg.getMessageDeliveryTime().toString());
          messageText.append(System.getProperty("line.separator"));
          messageText.append("[Body]: " +msg.getBody());
          messageText.append(System.getProperty("line.separator"));

          summary = truncateSummary(messageText).toString();
        }
      }
      else
      {
        summary = truncateSummary(new StringBuffer(content)).toString();
        summary = pageInfoExtracted + summary;
      }

      // Stored whole as one untokenized term; it is returned with search hits rather than
      // searched.
      doc.add(new StringField("filesubstract", summary, Field.Store.YES));

      // Add the lower-case file name
      String smalFilename = f.getName().toLowerCase();
      doc.add(new StringField("shortname", smalFilename, Field.Store.NO));
      doc.add(new SortedDocValuesField("shortname", new BytesRef(smalFilename)));

      // Add BaseNameTokenized
      String BaseNameTok = FilenameUtils.getBaseName(path).toLowerCase();

      doc.add(new StringField("BaseNameTokenized", BaseNameTok, Field.Store.NO));

      // Add the extension of file
      String extension = isPST ? "pst" : AppUtil.getFileExtension(path).toLowerCase();
      doc.add(new StringField("extension", extension, Field.Store.NO));
      doc.add(new SortedDocValuesField("extension", new BytesRef(extension)));

      indexWriter.addDocument(doc);

      // index the lines of file
      if (path.toLowerCase().endsWith(".pst"))
      {
        String fileno = path + "\\" + String.valueOf(filetime);
        indexLines(new StringBuffer(content), fileno);
      }
      else
      {
        indexLines(new StringBuffer(content), path);
        // Page documents hold each page's first line: page 1 starts at 1 and page i+1 at 1 plus
        // the first i lengths. Lengths [10, 7] give starts 1, 11 and 18 for pages 1, 2 and 3, one
        // document more than there are lengths.
        if (pageInfo && pageLengths != null)
        {
          String page = pageLengths.toString();
          if (!page.isEmpty())
          {
            Document doc1 = new Document();
            int startlineno = 1;
            doc1.add(new StringField("fileno", path, Field.Store.NO));
            doc1.add(new IntField("pageno", 1, Field.Store.YES));
            doc1.add(new NumericDocValuesField("pageno", 1));
            doc1.add(new IntField("startlineno", startlineno, Field.Store.YES));
            pageWriter.addDocument(doc1);
            for (int i = 1; i <= pageLengths.size(); i++)
            {
              Document doc2 = new Document();
              doc2.add(new StringField("fileno", path, Field.Store.NO));
              // Add the page number as a field so that we can locate the page number
              doc2.add(new IntField("pageno", i + 1, Field.Store.YES));
              doc2.add(new NumericDocValuesField("pageno", i + 1));
              // Add the start lineno as a field so that we can locate the page number easily
              startlineno += ((Integer) pageLengths.get(i - 1));
              doc2.add(new IntField("startlineno", startlineno, Field.Store.YES));
              pageWriter.addDocument(doc2);
            }
            // The caller's list is emptied after its lengths are written.
            pageLengths.clear();
          }
        }
      }
    } catch (Exception ex) {
      AppUtil.log(ex.getMessage());
      ex.printStackTrace();
    } catch (OutOfMemoryError ex) {
      ex.printStackTrace();
    }

    return 0;
  }

  /**
  * Deletes the indexed documents, lines and pages of the specified file
  * (or, for a PST file, of all its messages) before it is indexed again.
  */
  public final void deleteFileIndex(File file,int fileCount,int itemCount,boolean isPST) {
    if (stopRequested || listener.isStopRequested()) {
        return;
    }

    try {
      String fn = AppUtil.fileKey(file);

      // Message documents share the store's path as fileno, so the exact term removes them; the
      // prefix with a trailing backslash also removes anything keyed below the store. Deletions
      // reach readers once the writer commits or closes.
      if (isPST) {
        PrefixQuery q = new PrefixQuery(new Term("fileno", fn + "\\"));
        indexWriter.deleteDocuments(q);
        indexWriter.deleteDocuments(new Term("fileno", fn));
      } else {
        indexWriter.deleteDocuments(new Term("fileno", fn));
      }

      // delete lines of file.
      deleteLineIndex(fn, isPST);
      listener.onDeleted(fn, stopRequested || listener.isStopRequested());
    } catch (Exception ex) {
      AppUtil.log(ex.getMessage());
      if (AppUtil.debug)
        System.out.println("exception: deleteIndex4File: " + ex.getMessage());
    }
  }

  // start from target path, searching for files and folders, then indexing the files and folders.
  /** Top-level crawler: splits {@code targetPath}/{@code skipFolders} on ';',
   * counts the files of all trees with {@link #scanFolders} (progress listeners
   * fire via {@link SearchListener}), then indexes every file via
   * {@link #indexFolder}. Writers must already be opened (see {@code startIndex}).
   *
   * @param targetPath semicolon-separated folders to index
   * @param skipFolders semicolon-separated folders to skip
   * @param indexSub value passed on to {@link #saveStatus} when indexing fails or stops
   * @return 0 on success, 1 if stopped, a negative value when indexing failed
   */
  public final int searchAndIndex(String targetPath, String skipFolders, int indexSub) throws InterruptedException {
    listener.onSearchStart(targetPath, this.stopRequested || listener.isStopRequested());
    String[] targetFolders = targetPath.split(";");
    String[] skipList = null;
    if (skipFolders != null && skipFolders.length() != 0)
    {
      skipList = skipFolders.split(";");
    }

    int status = 0;
    listener.onScanStart(this.stopRequested || listener.isStopRequested());
    // The scan fixes the total that progress events are reported against; itemCount then restarts
    // at 0 for the walk.
    fileCount = 0;
    scanFolders(targetFolders, skipList);
    listener.onScanEnd(this.stopRequested || listener.isStopRequested());

    itemCount = 0;
    if (AppUtil.debug)
      System.out.println("searchoption = " + searchOption + "bResumeStart = " + this.resumeStarted);
    if (listener != null) {
      listener.onStart();
    }

    // Each root gets its own folder entry before its contents, and the first non-zero walk status
    // stops the remaining roots.
    for (String filePath : targetFolders) {
      // Beginning to search all files and folders under the path, and index each item.
      indexEntry(new File(filePath), null, fileCount, itemCount);
      status = indexFolder(filePath, null, skipList, false);

      if (status != 0)
        break;
    }

    AppUtil.log("IndexWriter closing...");
    // Closing drains the queued extractions, which can still abort and set errorCode.
    closeWriters();
    // A failure found while draining overrides success and stop: a walk status of 0 or 1 becomes
    // -1 when errorCode is -1.
    if (status >= 0 && errorCode < 0) {
      status = errorCode;
    }

    // Failures and stops are saved, so that an OPTION_RESUME pass starts where this one ended.
    if (status != 0) {
      saveStatus(status, indexSub);
    }

    return status;
  }


  /**
   * Records a failed or stopped pass in the configuration for a later resume pass. With status -1
   * under the service schedule and the out-of-memory flag set, it saves progress 100, shows an
   * error and exits before saving anything else; any other -1 saves the resume settings and then
   * exits, and other non-zero statuses only save them. The stop file is written only for a
   * non-empty resumeFile, so an empty key leaves the setting as loaded.
   */
  public final void saveStatus(int status, int indexSub) throws InterruptedException {
    Config.load("config.xml");
    Config.setProgress("0");
    // Report status.
    if (status == -1) {
      Config.load("config.xml");
      if (Config.getScheduleMode() == IndexScheduleMode.SERVICE.ordinal() && AppUtil.outOfMemoryFlag) {
        Config.load("config.xml");
        Config.setProgress("100");
        Config.load("config.xml").save();
        AppUtil.showError("Out of memory err: failed in creating index, please increase the mem max Value", true);
        Thread.sleep(200);
        System.exit(1);
      }
    }
    // A failed or stopped pass is resumed from the stop file recorded below.
    Config.load("config.xml");
    Config.setStopEnabled(1);

    Config.load("config.xml");
    Config.setSearchOption(searchOption);

    Config.load("config.xml");
    Config.setIndexStart(indexSub);

    if (!resumeFile.isEmpty())
    {
      Config.load("config.xml");
      Config.setStopFile(resumeFile);
    }

    Config.load("config.xml");
    Config.setResumeIndex(status);

    Config.load("config.xml").save();

    // A failure (out of memory) ends the process; a stop (1) keeps it running.
    if (status == -1) {
      AppUtil.releaseResources();
      Thread.sleep(100);
      System.exit(1);
    }

  }

  /**
   * Counts the items of every folder in a store by getContentCount, including undated items that
   * indexFolder skips, so the total can exceed what the walk visits; a failure returns what was
   * counted before it.
   */
  private int countPstItems(File file) {
    pstItemCount = 0;
    try {
      PSTFile pstFile = new PSTFile(file.getAbsolutePath());
      countFolderItems(pstFile.getRootFolder());
      pstFile.getFileHandle().close();
    } catch (Exception e) {
        e.printStackTrace();
    }
    return pstItemCount;
  }

  private void countFolderItems(PSTFolder pstFolder) {
    try {
      Vector children;
      if(pstFolder.hasSubfolders()){
        children = pstFolder.getSubFolders();

        for(Object f:children){
          PSTFolder childFolder = (PSTFolder) f;
          countFolderItems(childFolder);
        }
      }

     pstItemCount += pstFolder.getContentCount();
    } catch (Exception e) {
    }
  }

  /**
   * Stops at the first root whose scan returns false, which only a stop request causes.
   */
  private void scanFolders(String[] paths, String[] skipList) {
    for (String p : paths) {
      if (!scanFolder(p, skipList))
        break;
    }
  }

  /**
   * Adds this folder's files, and each PST store's item count, to fileCount after its subfolders
   * have added theirs. Returns false only on a stop request, which drops the partial count of the
   * folder in progress and ends the whole scan; missing folders and errors return true.
   */
  private boolean scanFolder(String parentFolder, String[] skipList) {
    try {
      File directory = new File(parentFolder);
      if (!directory.exists() || !directory.isDirectory()) {
        return true;
      }

      if (stopRequested || listener.isStopRequested())
      {
        return false;
      }

      File[] listOfFiles = directory.listFiles();
      int fileCount = 0;

      if (listOfFiles != null)
      {
        for (int i = 0; i < listOfFiles.length; i++)
        {
          if (listOfFiles[i].isDirectory())
          {
            if (!AppUtil.isInFolders(listOfFiles[i].getAbsolutePath(), skipList))
            {
              if (!scanFolder(listOfFiles[i].getAbsolutePath(), skipList))
              return false;
            }
          }
          else
          {
            if (listOfFiles[i].getCanonicalPath().toLowerCase().endsWith(".pst"))
            {
              fileCount += countPstItems(listOfFiles[i]);
            }
            else
            {
              fileCount++;
            }
          }
        }
      }

      this.fileCount += fileCount;
    } catch (Exception ex) {
      AppUtil.log(ex.getMessage());
    }
    
    return true;
  }

  /**
   * Turns text into a one-line summary of at most 180 characters plus "...": line breaks and tabs
   * become spaces, runs of spaces collapse to one, and longer text is cut to its first 180
   * characters before cleaning. Example: a\r\nb gives "a b..." because \r\n counts as one break,
   * and empty text gives "...".
   */
  private static StringBuffer truncateSummary(StringBuffer fullText){
    String plainText;
    StringBuffer plainFulltext = new StringBuffer();
    StringBuffer summary = new StringBuffer();

    //summary: the first chars in content
    int summaryLength = 180;

    plainText = fullText.toString();
    String splitStr = "\\r\\n|\\r|\\n|\\t";

    //Remove "\\r\\n|\\r|\\n|\\t" from the file summary
    if(plainText.length() <= summaryLength){
        plainFulltext = new StringBuffer(plainText.replaceAll(splitStr, " "));

        //Remove blank from the file summary
        summary = new StringBuffer(plainFulltext.toString().replaceAll(" +"," "));
        if(summary.length() <= summaryLength){
            return summary.append("...");
        }else{
            return new StringBuffer(summary.substring(0, summaryLength)).append("...");
        }
    }else{
        plainFulltext = new StringBuffer(plainText.substring(0, summaryLength).replaceAll(splitStr, " "));

        //Remove blank from the file summary
        summary = new StringBuffer(plainFulltext.toString().replaceAll(" +"," "));
        if(summary.length() <= summaryLength){
            return summary.append("...");
        }else{
            return new StringBuffer(summary.substring(0, summaryLength)).append("...");
        }
    }
  }

  // Indexes the text in chunks of about AppUtil.lineChunkSize characters, each ending at a line break.
  private void indexLines(StringBuffer buff, String fileno) throws IOException {
    int lineStartPos = 0;
    int nMarkPos;
    final String LINE_SEP = "\n";
    Config.load("config.xml");
    int bufferMb = Config.getRamBufferMb();
    // The chunk size shrinks to 500 characters per configured megabyte when the buffer is under
    // twice the chunk, and the new size stays in AppUtil.lineChunkSize for later documents: 10 MB
    // with a chunk of 20000 gives 5000.
    if (bufferMb != 0 && bufferMb * 1000 < 2* AppUtil.lineChunkSize) {
      AppUtil.lineChunkSize = bufferMb * 500;
    }

    lineStartPos = 0;
    nMarkPos = AppUtil.lineChunkSize;
    // Reset once per document, so line numbers run on across chunks.
    lineCount = 0;

    // Each search for a break starts one chunk past the current start, and the range ends just
    // after that break. With chunk 5 and ab\ncdefgh\nij, the break at 9 gives range 0..10, the
    // next search starts past the end and finds none, and the tail ij is indexed after the loop.
    while (nMarkPos >= 0) {
     nMarkPos = buff.indexOf(LINE_SEP, nMarkPos);

     if (nMarkPos < 0) break;

     indexLineRange(fileno, buff, lineStartPos, nMarkPos + 1);
     lineStartPos = nMarkPos + 1;
     nMarkPos = lineStartPos + AppUtil.lineChunkSize;
    }

    indexLineRange(fileno, buff, lineStartPos, buff.length());
  }

  private void indexLineRange(String fileno, StringBuffer buff, int startPos, int endPos) throws IOException {
    String dataLines = buff.substring(startPos, endPos);
    String[] lineText = dataLines.split("\r\n|\n|\r");

    for (int rw = 0; rw < lineText.length; rw++) {
      String l = lineText[rw];
      if (l.trim().isEmpty()) continue;

      lineCount++;
      Document doc = new Document();
      doc.add(new IntField("lineno", lineCount, Field.Store.YES));
      // doc values are needed to sort by the line number
      doc.add(new NumericDocValuesField("lineno", lineCount));
      // index the text of each line, and store the text, so that we can retrieve it
      doc.add(new TextField("linecontent", l, Field.Store.YES));
      // index the fileno
      doc.add(new StringField("fileno", fileno, Field.Store.NO));
      // write document to the index folder
      lineWriter.addDocument(doc);
    }
  }

  // search document names (fullText false) or full text (fullText true) in Index entries.
  public final boolean search(
      String searchString,
      String searchField,
      boolean ascending,
      FilterSettings options,
      boolean fullText,
      String searchOpt,
      String folderCond
  ) throws IOException {
    // Runs a file-name search (fullText false) or a content search on a fresh reader of the main
    // index, so only committed documents are seen; filters from options are added as further
    // required clauses. Hits are sorted by searchField, capped at maxHits, collected into results
    // and reported one by one, and onSearchCompleted receives the highlight text in phrase and
    // decides the return value. Any exception, a query syntax error included, is swallowed and
    // completion is still reported.
    DirectoryReader indexReader = null;
    Directory   indexDirectory  = null;

    TextAnalyzer mainAnalyzer = null;
    
    long startTime = System.currentTimeMillis();
    int count = 0;
    String phrase = "";
    results.clear();
    try {
      AppUtil.log("Search key:" + searchString);
      listener.onSearchBegin( this.stopRequested ||  listener.isStopRequested());
      AppUtil.log("inside thread - searchBiz::OnBeforeSearchDirIndex() : current time:" + System.currentTimeMillis());
      Path path = Paths.get(indexPath);
      indexDirectory = FSDirectory.open(path);
      indexReader = DirectoryReader.open(indexDirectory);
      IndexSearcher indexSearcher = new IndexSearcher(indexReader);
      AppUtil.log("inside thread - searchBiz::open() : current time:" + System.currentTimeMillis());
      BooleanQuery mainQuery;
      if (!fullText) {
        // document name search
        mainAnalyzer = new TextAnalyzer();
        phrase = searchString;
        // The typed text is wrapped in wildcards and lower-cased, so rep matches the name
        // annual_report; phrase keeps the text as typed.
        if (!searchString.startsWith("*"))
        {
          searchString = "*" + searchString;
        }
        
        if (!searchString.endsWith("*"))
        {
          searchString = searchString + "*";
        }
        
        if (AppUtil.debug)
          System.out.println("searchString = " + searchString);

        Term t1 = new Term("BaseNameTokenized", searchString.toLowerCase());
        WildcardQuery wq = new WildcardQuery(t1);
        mainQuery = new BooleanQuery();
        mainQuery.add(wq, BooleanClause.Occur.MUST);
        if (options != null)
        {
          if (options.timeFilter)
          {
            // Both date bounds are inclusive and compared with the stored filedate.
            NumericRangeQuery<Long> rangeQuery  = NumericRangeQuery.newLongRange("filedate",  options.getDateFrom(),  options.getDateTo(), true, true);
            mainQuery.add(rangeQuery, BooleanClause.Occur.MUST);
          }

          if (options.typeFilter)
          {
            TermQuery ttmp;
             BooleanQuery qtmp =new BooleanQuery();
             // At least one listed extension must match; stored extensions are lower-case, so the
             // list must be too.
             qtmp.setMinimumNumberShouldMatch(1);
             ArrayList< String> list = options.getExtensions();

             for (String str: list)
             {
               ttmp =new TermQuery(new Term("extension", str));
               qtmp.add(ttmp,BooleanClause.Occur.SHOULD);
             }
             mainQuery.add(qtmp, BooleanClause.Occur.MUST);
           }
           
           if (options.folderFilter)
           {
             String folder = options.folder;
             BooleanQuery qFolder = new BooleanQuery();

             if (!folder.isEmpty())
             {
               String escaped = null;
               // Backslashes are doubled so WildcardQuery reads them literally, and the separator and
               // "*" are added after the folder so that only paths below it match. Example: C:\a
               // becomes C:\\a\\* on Windows, /a becomes /a/* elsewhere.
               if (folder.endsWith(File.separator))
               {
                 escaped = folder.replace("\\", "\\\\") + "*";
               }
               else
               {
                 escaped = folder.replace("\\", "\\\\") + File.separator.replace("\\", "\\\\") + "*";
               }
               Term term = new Term("fileno", escaped);
               WildcardQuery wq2 = new WildcardQuery(term);
               qFolder.add(wq2, BooleanClause.Occur.SHOULD);
             }
             mainQuery.add(qFolder, BooleanClause.Occur.MUST);
           }

           // Selected paths are sorted at query time: existing folders match everything below them
           // by wildcard, anything else, a path that no longer exists included, must equal fileno
           // exactly, and any one of them suffices.
           if (options.paths != null && options.paths.length > 0)
           {
             BooleanQuery qPath = new BooleanQuery();
             ArrayList<String> _folders = new ArrayList<>();
             ArrayList<String> _files = new ArrayList<>();
             if (options.paths != null)
             {
               for (String p: options.paths)
               {
                   File f = new File(p);
                   if (f.isDirectory())
                   {
                     _folders.add(p);
                   }
                   else
                   {
                     _files.add(p);
                   }
               }
             }

             for(String f: _files)
             {
               qPath.add(new TermQuery(new Term("fileno", f)), BooleanClause.Occur.SHOULD);
             }

             for (String folder: _folders)
            {
               if (!folder.isEmpty())
               {
                  String escaped = null;
                  if (folder.endsWith(File.separator))
                  {
                    escaped = folder.replace("\\", "\\\\") + "*";
                  }
                  else
                  {
                    escaped = folder.replace("\\", "\\\\") + File.separator.replace("\\", "\\\\") + "*";
                  }

                  qPath.add(new WildcardQuery(new Term("fileno", escaped)), BooleanClause.Occur.SHOULD);
                }
            }

            mainQuery.add(qPath, BooleanClause.Occur.MUST);
          }
        }

      } else {
        // A proximity query (phraseDistance not -1) becomes an ordered span query over
        // AppUtil.TERM_A and AppUtil.TERM_B within that distance.
        int distance = AppUtil.phraseDistance(searchString);
        Query phraseQuery = null;
        // phrase search
        if (-1 != distance) {
          SpanQuery firstClause = SpanQueryFactory.create("contents", AppUtil.TERM_A);
          SpanQuery secondClause = SpanQueryFactory.create("contents", AppUtil.TERM_B);
          phraseQuery = new SpanNearQuery(new SpanQuery[]{firstClause, secondClause}, distance, true);
          String[] temp = searchString.split(" ");

          // For highlighting, a three-token query gives PHRASE_TAG|first|third with one quote
          // stripped from each end of both words; any other token count gives no highlight text.
          if (temp.length != 3)
          {
            phrase = "";
          }
          else
          {
            if (temp[0].startsWith("\""))
              temp[0] = temp[0].substring(1);
            if (temp[0].endsWith("\""))
              temp[0] = temp[0].substring(0, temp[0].length() -1);

            if (temp[2].startsWith("\""))
              temp[2] = temp[2].substring(1);
            if (temp[2].endsWith("\""))
              temp[2] = temp[2].substring(0, temp[2].length() -1);
            phrase = AppUtil.PHRASE_TAG + "|" + temp[0] + "|" + temp[2];

          }
        }
        else
        {
          mainAnalyzer = new TextAnalyzer();
          Config.load("config.xml");
          TextAnalyzer.configure(Config.getAnalyzerSettings());
          // Other queries use the classic parser on contents with leading wildcards allowed and
          // the AND or OR default taken from the configuration.
          QueryParser parser = new QueryParser("contents",  mainAnalyzer);
          parser.setAllowLeadingWildcard(true);
          Config.load("config.xml");
          if (Config.isOrOperator())
            parser.setDefaultOperator(QueryParser.OR_OPERATOR);
          else
            parser.setDefaultOperator(QueryParser.AND_OPERATOR);

          phraseQuery = parser.parse(searchString);
          // The highlight text drops parentheses and AND, OR or NOT followed by a space, strips
          // quotes from each word and joins the words with |. Without a * anywhere each word first
          // passes through the analyzer so it matches indexed terms; with one, words stay as
          // typed: rep* OR memo gives rep*|memo.
          String stripped = searchString.replace("(", "");
          stripped = stripped.replace(")", "");
          stripped = stripped.replaceAll("AND |NOT |OR ", "");
          String phrases[] = stripped.split(" +");

          TextAnalyzer wildcardAnalyzer = null;

          if (stripped.indexOf("*") ==-1)
          {
            wildcardAnalyzer = new TextAnalyzer();
            Config.load("config.xml");
            TextAnalyzer.configure(Config.getAnalyzerSettings());
          }

          String t = "";
          for (String w : phrases)
          {
            if (w.startsWith("\""))
              w = w.substring(1);
            if (w.endsWith("\""))
              w = w.substring(0, w.length() -1);

            String a = w;
            if (null != wildcardAnalyzer)
            {
              a = wildcardAnalyzer.analyze(w);
            }

            if (t.isEmpty())
              t = a;
            else
              t = t + "|" + a;
          }

          Config.load("config.xml");
          // With phrase separator 0, any spaces left inside the joined words become separators
          // too.
          if ("0".equals(Config.getPhraseSeparator()))
          {
            t = t.replace(" ","|");
          }

          if (null != wildcardAnalyzer)
          {
            wildcardAnalyzer.close();
          }

          phrase = t;
        }

        AppUtil.log("parsed query:" + phrase);
        mainQuery = new BooleanQuery();
        mainQuery.add(phraseQuery, BooleanClause.Occur.MUST);

        if (options != null)
        {
          if (options.timeFilter)
          {

            NumericRangeQuery<Long> rangeQuery  = NumericRangeQuery.newLongRange("filedate",  options.getDateFrom(),  options.getDateTo(), true, true);
            mainQuery.add(rangeQuery, BooleanClause.Occur.MUST);
          }

          if (options.typeFilter)
          {
            TermQuery ttmp;
            BooleanQuery qtmp =new BooleanQuery();
            qtmp.setMinimumNumberShouldMatch(1);
            ArrayList< String> list = options.getExtensions();

            for (String str: list)
            {
               ttmp =new TermQuery(new Term("extension", str));
               qtmp.add(ttmp,BooleanClause.Occur.SHOULD);
            }
            mainQuery.add(qtmp, BooleanClause.Occur.MUST);
          }

          if (options.folderFilter)
          {
            String folder = options.folder;
            BooleanQuery qFolder = new BooleanQuery();

            if (!folder.isEmpty())
            {
              String escaped = null;
              if (folder.endsWith(File.separator))
              {
                escaped = folder.replace("\\", "\\\\") + "*";
              }
              else
              {
                escaped = folder.replace("\\", "\\\\") + File.separator.replace("\\", "\\\\") + "*";
              }
              Term term = new Term("fileno", escaped);
              WildcardQuery wq2 = new WildcardQuery(term);
              qFolder.add(wq2, BooleanClause.Occur.SHOULD);
            }
            mainQuery.add(qFolder, BooleanClause.Occur.MUST);
          }

          if (options.paths != null && options.paths.length > 0)
          {
            BooleanQuery qPath = new BooleanQuery();
            ArrayList<String> _folders = new ArrayList<>();
            ArrayList<String> _files = new ArrayList<>();
            if (options.paths != null)
            {
              for (String p: options.paths)
              {
                  File f = new File(p);
                  if (f.isDirectory())
                  {
                    _folders.add(p);
                  }
                  else
                  {
                    _files.add(p);
                  }
              }
            }

            for(String f: _files)
            {
              qPath.add(new TermQuery(new Term("fileno", f)), BooleanClause.Occur.SHOULD);
            }

            for (String folder: _folders)
            {
              if (!folder.isEmpty())
              {
                String escaped = null;
                if (folder.endsWith(File.separator))
                {
                  escaped = folder.replace("\\", "\\\\") + "*";
                }
                else
                {
                  escaped = folder.replace("\\", "\\\\") + File.separator.replace("\\", "\\\\") + "*";
                }
                Term term = new Term("fileno", escaped);
                WildcardQuery wq2 = new WildcardQuery(term);
                qPath.add(wq2, BooleanClause.Occur.SHOULD);
              }
            }

            mainQuery.add(qPath, BooleanClause.Occur.MUST);
          }
        }
        if (AppUtil.debug)
          System.out.println("mainQuery =" + mainQuery.toString());
      }

      SortField sortField;
      // Sort Type.
      if (searchField.equals("filedate")) {
        sortField = new SortField(searchField, SortField.Type.LONG, !ascending);
      } else {
        sortField = new SortField(searchField, SortField.Type.STRING, !ascending);
      }

      Sort sort = new Sort(sortField);
      AppUtil.log("inside thread - before search() : current time:" + System.currentTimeMillis());
      TopFieldDocs tp = indexSearcher.search(mainQuery, maxHits, sort);
      AppUtil.log("inside thread - after search() : current time:" + System.currentTimeMillis());
      ScoreDoc[] indexHits = tp.scoreDocs;

      // search for index entries which are the path of the result
      for (int i = 0; i < indexHits.length; i++) {
        Document document = indexSearcher.doc(indexHits[i].doc);
        // Content hits are checked again with AppUtil.checkFileStatus and rejected ones dropped;
        // name hits are not checked.
        if (fullText)
        {
          String fileno = document.get("fileno");
          Config.load("config.xml");
          int scanresult = AppUtil.checkFileStatus(fileno, skipKey, Config.getIndexFolder(), true);
          if (IndexResult.REJECTED == scanresult)
          {
            if (AppUtil.debug)
              System.out.println("skip " + document.get("fileno"));
            continue;
          }
        }

        // first holds the summary, second the path and third the stored date.
        TextTriple record = new TextTriple();
        record.second = document.get("fileno");
        record.third = document.get("filedate");
        record.first = document.get("filesubstract");
        // The record is added before the stop check, so it is kept even when the loop stops on it;
        // count only counts records the listener accepted.
        results.add(record);
        if (stopRequested || listener.isStopRequested())
          break;

        if (listener.onResult(record))  {
          count++;
        }      
      }
      AppUtil.log("Number of hits:" + (count));
    } catch (Exception ex) {
      if (AppUtil.debug)
        System.out.println(ex.getMessage());
    } finally {
      if (mainAnalyzer != null) mainAnalyzer.close();
      if (indexReader != null)  indexReader.close();
      if (indexDirectory != null) indexDirectory.close();
    }

    long timeElapsed = System.currentTimeMillis() - startTime;
    AppUtil.log("inside thread - search finished : current time:" + System.currentTimeMillis());
    
    return listener.onSearchCompleted(phrase, results, timeElapsed,
       this.stopRequested || listener.isStopRequested(), searchOpt, folderCond);
    
  }

  /**
  * List all the files, indexed in the directory
  *
  * @return the entries as "fileno;filedate;filesize", sorted unless stopped
  */
  public final List listIndexEntries() {
    // Lists every live main-index document, folders included, as fileno;filedate;filesize in
    // document order, skipping deleted ones through the live-docs bits, which are null when the
    // index has no deletions. A stop ends the loop and returns the partial list unsorted, and an
    // unreadable index gives an empty list.
    boolean bStop;
    listener.onListStart();

    List entries = new ArrayList();
    // Open the index folder and its reader as read-only
    try (Directory indexDirectory = FSDirectory.open(Paths.get(indexPath));
        IndexReader indexReader = DirectoryReader.open(indexDirectory)) {
      Bits liveDocs = MultiFields.getLiveDocs(indexReader);
      // Iterate through all Index entries; deleted ones are left out.
      for (int i = 0; i < indexReader.maxDoc(); i++) {
        if (AppUtil.debug)
          System.out.println("indexSavingFolder, indexReader.maxDoc()=" + indexPath + indexReader.maxDoc());

        if (stopRequested || listener.isStopRequested()){
          if (AppUtil.debug)
            System.out.println("myinterface.stop is true");
          break;
        }

        if (liveDocs != null && !liveDocs.get(i))
          continue;
        Document document = indexReader.document(i);
        // add the file to list.
        entries.add(document.get("fileno") + ";" + document.get("filedate") + ";" + document.get("filesize"));
        listener.onEntryListed(document.get("fileno"));
      }
    } catch (Exception ex) {
      if (AppUtil.debug)
        System.out.println(ex.getMessage());
      AppUtil.log(ex.getMessage());
    }

    bStop = stopRequested || listener.isStopRequested();

    if (!bStop) {
      if (entries.size() != 0) {
        if (AppUtil.debug)
          System.out.println("before sorting the indexing data: filename");
        // by path, the part before the first ";", as FileListComparer walks them
        Collections.sort(entries, Comparator.comparing(entry -> ((String) entry).split(";")[0]));
        if (AppUtil.debug)
          System.out.println("after sorting the indexing data: filename");
      }
    }

    return entries;
  }

  // Returns the page that contains the given line of the file, 1 when not found.
  public final int findPage(int lineno, String fileno) {
    int result = 1;
    try (Directory indexDirectory = FSDirectory.open(Paths.get(AppUtil.joinPath(indexPath, "subIndex2")));
        IndexReader indexReader = DirectoryReader.open(indexDirectory)) {
      // call find page number.

      IndexSearcher indexSearcher = new IndexSearcher(indexReader);

      Filter filnoFilter = new TermFilter(new Term("fileno", fileno));
      Query startlinenoQuery =  NumericRangeQuery.newIntRange("startlineno", 1, lineno, false,true);
      SortField sortField = new SortField("pageno", SortField.Type.INT,true);
      Sort sort = new Sort(sortField);
      TopFieldDocs tp = indexSearcher.search(startlinenoQuery, filnoFilter, maxDocs, sort);
      ScoreDoc[] indexHits = tp.scoreDocs;
      if (indexHits.length > 0) {
        Document doc = indexSearcher.doc(indexHits[0].doc);
        result = Integer.valueOf(doc.get("pageno"));
        System.out.println("find the correct page: " + result);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  // get lines content of the text file, used for the full-text and abstract views.
  public final String[] getLineContents( String fn, String messageTime) throws IOException {
    // Returns the stored text of every line document of a file, or of one message keyed by store
    // path, backslash and messageTime, up to maxDocs and in hit order rather than sorted by
    // lineno. It returns null as soon as the current thread's name ends with
    // AppUtil.THREAD_SUFFIX.
    String[] contents = null;
    // search the line based on the line number.
    Path path = Paths.get(AppUtil.joinPath(indexPath, "subIndex"));
    Directory indexDirectory = FSDirectory.open(path);
    IndexReader indexReader = DirectoryReader.open(indexDirectory);
    IndexSearcher indexSearcher = new IndexSearcher(indexReader);
    TextAnalyzer analyzer = new TextAnalyzer();
    Config.load("config.xml");
    TextAnalyzer.configure(Config.getAnalyzerSettings());
    Query fileNoQuery;
    if (fn.toLowerCase().endsWith(".pst"))
    {
      fileNoQuery = new TermQuery(new Term("fileno", fn + "\\" + messageTime));
    }
    else
    {
      fileNoQuery = new TermQuery(new Term("fileno", fn));
    }

    TopDocs tp = indexSearcher.search(fileNoQuery, maxDocs);
    ScoreDoc[] indexHits = tp.scoreDocs;
    contents = new String[indexHits.length];
    LineHit lineHit = null;
    for (int i = 0; i < indexHits.length; i++) {
      if (Thread.currentThread().getName().endsWith(AppUtil.THREAD_SUFFIX))
      {
        return null;
      }

      Document document = indexSearcher.doc (indexHits[i].doc);
      lineHit = new LineHit();
      lineHit.content = document.get("linecontent");
      lineHit.lineNo = document.get("lineno");
      contents[i] = lineHit.content;
    }

    analyzer.close();
    indexReader.close();
    indexDirectory.close();

    return contents;
  }

  // search key words in the text file.
  public final LineHit[] searchFileLines(String filename, String messageTime, String query) throws IOException, ParseException {
    // Searches the line index of one file or message and returns the matching lines sorted by
    // lineno ascending, each with its text and number. Proximity queries become span queries as in
    // search; others are parsed on linecontent with OR as default, whereas search reads the
    // operator from the configuration. A current thread name ending in AppUtil.THREAD_SUFFIX
    // returns null.
    AppUtil.log("searchFileIndex");
    LineHit[] result = null;
    Path path = Paths.get(AppUtil.joinPath(indexPath, "subIndex"));
    Directory indexDirectory = FSDirectory.open(path);
    IndexReader indexReader = DirectoryReader.open(indexDirectory);
    IndexSearcher indexSearcher = new IndexSearcher(indexReader);
    TextAnalyzer analyzer = new TextAnalyzer();

    Config.load("config.xml");
    TextAnalyzer.configure(Config.getAnalyzerSettings());
    int distance = AppUtil.phraseDistance(query);
    Query phraseQuery = null;
    if (-1 != distance) {
      SpanQuery firstClause = SpanQueryFactory.create("linecontent", AppUtil.TERM_A);
      SpanQuery secondClause = SpanQueryFactory.create("linecontent", AppUtil.TERM_B);
      phraseQuery = new SpanNearQuery(new SpanQuery[]{firstClause, secondClause}, distance, true);
    } else {
      QueryParser parser = new QueryParser("linecontent", analyzer);
      parser.setAllowLeadingWildcard(true);
      parser.setDefaultOperator(QueryParser.OR_OPERATOR);
      phraseQuery = parser.parse(query);
    }

    Filter filnoFilter;
    if (filename.toLowerCase().endsWith(".pst"))
    {
      filnoFilter = new TermFilter(new Term("fileno", filename + "\\" + messageTime));
    }
    else
    {
      filnoFilter = new TermFilter(new Term("fileno", filename));
    }

    AppUtil.log("filename:" + filename + " size:" + AppUtil.sizeText(new File(filename)) +  " query=" + phraseQuery.toString());

    SortField sortField = new SortField("lineno", SortField.Type.INT);
    Sort sort = new Sort(sortField);
    AppUtil.log("sort=" + sort.toString());
    TopFieldDocs tp = indexSearcher.search(phraseQuery, filnoFilter, this.maxDocs, sort);

    ScoreDoc[] indexHits = tp.scoreDocs;
    result = new LineHit[indexHits.length];
    AppUtil.log("loop the search result, hit length=" + indexHits.length);
    for (int i = 0; i < indexHits.length; i++) {
      if (Thread.currentThread().getName().endsWith(AppUtil.THREAD_SUFFIX))
      {
        return null;
      }
      // Document Id
      Document document = indexSearcher.doc (indexHits[i].doc);
      LineHit hitLine  = new LineHit();
      hitLine.content =  document.get("linecontent");
      hitLine.lineNo = document.get("lineno").toString();
      result[i] = new LineHit();
      result[i].content = hitLine.content;
      result[i].lineNo = hitLine.lineNo;
      if (AppUtil.debug)
        System.out.println("lineno:" + hitLine.lineNo);
    }

    analyzer.close();
    indexReader.close();
    indexDirectory.close();

    return result;
  }

  /**
   * Deletes the indexed lines and pages of the specified file (or the lines
   * of all the messages of a PST file).
   */
  private void deleteLineIndex(String fileName,boolean isPST) {
    if (stopRequested || listener.isStopRequested()) {
        return;
    }

    try {
      // PST stores have no page documents, so only their lines are deleted; for a plain file the
      // page documents in subIndex2 go as well.
      if (isPST) {
        PrefixQuery q = new PrefixQuery(new Term("fileno", fileName + "\\"));
        lineWriter.deleteDocuments(q);
        lineWriter.deleteDocuments(new Term("fileno", fileName));
      } else {
        lineWriter.deleteDocuments(new Term("fileno", fileName));
        pageWriter.deleteDocuments(new Term("fileno", fileName));
      }
    } catch (Exception ex) {
      AppUtil.log(ex.getMessage());
    }
  }

  public static void setListener(SearchListener searchListener) {
    // The field is static, so the listener is replaced for every instance.
    listener = searchListener;
  }
}
