/*
 * Runs a batch keyword search window. main restores or loads config.xml, sets the language and
 * index list, builds the SWT shell, shows the license state and runs the event loop.
 * runKeywordFile reads a keyword file into the static lines list and starts the first search with
 * beginExecute. onSearchCompleted writes each keyword's results to a text file in a time-stamped
 * folder, advances fileIdx and queues the next keyword on the UI thread, then opens the folder
 * after the last one. All state is static and shared between the UI thread and the search
 * callback, and a keyword's search starts only after the previous one has completed, so keywords
 * run one after another.
 */
package DataTool;

import biz.FileIndexer;
import biz.FilterSettings;
import biz.IndexConfig;
import biz.LicenseService;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import i18n.Translator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.tika.detect.AutoDetectReader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ui.SearchListener;
import ui.LanguageDialog;
import ui.AppUtil;
import ui.SearchThread;
import ui.TextTriple;

public class DataToolMain implements SearchListener
{
	static Shell         mainShell;

	static AppConfig  config;

	private static Properties _LanguageProp = null;

	private static DataToolMain  _this = null;

	private static int currentIndex;

	private static IndexConfig indexStore = new IndexConfig();

	private static FilterSettings filterSettings = null;

	/**
	 * index select list
	 */
	private static Combo combIndex;

	/**
	 * File picker text
	 */
	static Text pathText;

	/**
	 * Reported to search code through isStopRequested; set by closeWindow and cleared by
	 * resetStop.
	 */
	private static boolean threadStop = false;

	/**
	 * Position in lines of the keyword whose search is running; only onSearchCompleted and
	 * runKeywordFile change it.
	 */
	static int    fileIdx  = 0;

	/**
	 * Non-blank lines of the keyword file, one search keyword each; the list is raw, so entries
	 * are cast to String.
	 */
	static List   lines = null;

	/**
	 * Time-stamped output folder set by runKeywordFile; each keyword's results go to a .txt file
	 * named after the keyword inside it.
	 */
	static String resultFolder = "";

	static ProgressBar progressBar;

	private static Button buyBtn;

	private static Button vrfyBtn;

	private static Label lblLicStatus;

	/**
	 * run the search for one keyword
	 */
	private static boolean beginExecute(String key)
	{
		// A null or empty key starts no search and reports true; false is returned only when index
		// data is missing.
		if ( key == null || key.isEmpty() )
			return true;

		boolean hasIndexData = true;
		// -1 means there is no index data version. Otherwise the index must exist as
		// indexFolder/version/current index name, with a subIndex directory inside it, or the
		// search is refused.
		long indexId = AppConfig.getIndexDataVersion();
		if ( indexId != -1L )
		{
			String indexDir = AppUtil.joinPath( AppUtil.joinPath( AppConfig.getIndexFolder(), String.valueOf( indexId ) ), indexStore.getCurrentName() );
			String subIndexDir = AppUtil.joinPath( indexDir, "subIndex" );
			File fIndex = new File( indexDir );
			File fSubIndex = new File( subIndexDir );
			if ( !fIndex.exists() || !fIndex.isDirectory() || !fSubIndex.exists() || !fSubIndex.isDirectory() )
				hasIndexData = false;
		}
		else
		{
			hasIndexData = false;
		}

		// When refusing, no search thread starts, so no completion callback follows and the
		// keyword chain stops here.
		if ( !hasIndexData )
		{
			MessageBox msg = new MessageBox( mainShell, SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL );
			msg.setText( Translator.getInstance().translate("Info") );
			msg.setMessage( Translator.getInstance().translate("DataToolNoIndexData") );
			msg.open();

			return false ;
		}

		currentIndex = AppUtil.currentIndex;

		String searchText = key;
		if ( !searchText.isEmpty() )
		{
			// replace zenkaku space to blank
			searchText = searchText.replaceAll( new String( new char[] { 0x3000 }), " " );

			// Collapses runs of blanks so the operator replacements below, which need exactly one
			// space on each side, can match. For example, "a  and b" becomes "a and b" and then "a
			// AND b".
			searchText = searchText.replaceAll( " +", " " );
			// A leading not has no space before it, so the loop below would miss it; it is
			// upper-cased separately.
			if ( searchText.startsWith( "not " ) )
				searchText = "NOT " + searchText.substring( 4 );

			// replace "and" to "AND"
			String[] lowerCaseOperators = { " and ", " or ", " not " };
			String[] upperCaseOperators = { " AND ", " OR ", " NOT " };
			for ( int k = 0; k <= 2; k++ )
			{
				searchText = searchText.replace( lowerCaseOperators[k], upperCaseOperators[k] );
			}
		}

		// support NOT query
		if ( "1".equals(AppConfig.getPhraseSearch()) )
		{
			String[] items = searchText.split( "\"" );
			for( int i = 0; i < items.length; ++i )
			{
				if ( !items[i].isEmpty() )
				{
					if ( i % 2 == 0 )
					{
						String quoted = items[i].trim().replace(" ", "\" \"");
						quoted = "\""+quoted+"\"";
						quoted = quoted.replace("\"AND\"", "AND");
						quoted = quoted.replace("\"OR\"", "OR");
						quoted = quoted.replace("\"NOT\"", "NOT");
						items[i] = quoted.replace( "\"\"", "\"" );
					}
					else
						items[i] = "\"" + items[i] + "\"";
				}
			}

			searchText = "";
			for ( String item : items )
			{
				if ( searchText.isEmpty() )
					searchText = item;
				else
					searchText += " " + item;
			}
		}

		// Both filters stay empty and are passed to the search thread as they are.
		String typeFilter = "";
		String pathFilter = "";

		// A folder check setting of "0" skips validation. Any other value checks every folder of
		// every enabled index and stops at the first one that is not a directory.
		if ( "0".equals( AppConfig.getFolderCheck() ) )
		{
		}
		else
		{
			for ( int i = 0; i < indexStore.size(); ++i )
			{
				if ( indexStore.isEnabled( i ) )
				{
					// An index's folders are stored as one string separated by ';'.
					String [] folders = indexStore.getFolders( i ).split( ";" );
					for ( int j = 0; j < folders.length; ++j )
					{
						File f1 = new File( folders[j] );

						String errmsg = "";

						if ( !f1.isDirectory() )
							errmsg =  folders[j] + "\r\n" + Translator.getInstance().translate("ErrInSearchFolder");

						if ( !errmsg.isEmpty() )
						{
							errmsg = Translator.getInstance().translate("error") + "\r\n" + errmsg + "\r\n";
							errmsg += Translator.getInstance().translate("UseOptionDlg");
							AppUtil.showMessage(mainShell, errmsg);

							// Returns true after showing the error, but no search starts, so the
							// keyword chain ends here.
							return true;
						}
					}
				}
			}
		}

		SearchThread st = new SearchThread();
		// _this is passed as the listener; the keyword chain depends on its onSearchCompleted
		// being called when this search finishes.
		st.init( _this, indexStore, searchText, 0, true, AppUtil.searchThreadName, typeFilter, pathFilter );
		st.start();

		return true;
	}


	/**
	 * Maps the combo text back to a store position by name, because the combo skips disabled
	 * indexes and its positions differ from the store's. If no name matches, the current index is
	 * left unchanged.
	 */
	static void onIndexSelected()
	{
		if ( AppUtil.debug ) System.out.println( "combIndex.SelectionListening" );
		String sourceName = combIndex.getText();
		for ( int i = 0; i < indexStore.size(); i++ )
		{
			if ( sourceName.equals( indexStore.getName(i) ) )
			{
				indexStore.setCurrent( i );
				break;
			}
		}

		combIndex.setToolTipText( getSelectedIndexPath() );
	}

	public static void main( String[] args )
	{
		Display display = new Display();
		mainShell = new Shell( display );

		mainShell.setSize( AppUtil.scale(636), AppUtil.scale(190) );

		try
		{
			File f = new File( "config.xml" );
			// A missing file, or one under 10 bytes, counts as broken; config.xml.tmp, if present,
			// is then copied over it before loading.
			boolean isCfgBroken = f.exists() ? f.length() < 10 : true;
			if ( isCfgBroken )
			{
				File tmp = new File( "config.xml.tmp" );
				if ( tmp.exists() )
				{
					FileUtils.copyFile( tmp, f );
				}
			}

			config = new AppConfig( "config.xml" );
			_this = new DataToolMain();

			{
				indexStore = new IndexConfig();
				AppConfig.loadIndexConfig(indexStore);

				// system language setting
				{
					// An index folder of "none" is taken as a first run, so the language dialog is
					// shown. Its choice is saved as a code: Chinese Simplified 0, Japanese 1,
					// English 2, Chinese Traditional 3, with any other answer stored as English.
					if ( "none".equals(AppConfig.getIndexFolder()) )
					{
						String languageCode = AppConfig.getLanguage();
						LanguageDialog select = new LanguageDialog( mainShell, languageCode );
						String ret = select.open();
						if ( ret.equalsIgnoreCase( "Japanese" ) )
							AppConfig.setLanguage(1);
						else
						{
							if ( ret.equalsIgnoreCase( "English" ) )
								AppConfig.setLanguage(2);
							else
							{
								if ( ret.equalsIgnoreCase( "Chinese Simplified" ) )
									AppConfig.setLanguage(0);
								else
								{
									if ( ret.equalsIgnoreCase( "Chinese Traditional" ) )
										AppConfig.setLanguage(3);
									else
										AppConfig.setLanguage(2);
								}
							}
						}
						config.save();
					}

					// Runs on every start, not just the first, using the code saved above or
					// loaded from the config.
					loadLanguage();
				}
				AppUtil.init();

				LicenseService.init(AppConfig.getLicenseSettings());
			}
		}
		catch ( Exception e )
		{
			// Config errors are reported, but the window below is still built.
			e.printStackTrace();
			AppUtil.showMessage( mainShell, "Exception happened in reading the config.xml," + e.getLocalizedMessage() );
		}

		{
			String title = Translator.getInstance().translate("DataToolTitle");
			mainShell.setText( title );

			Button btnSearch = new Button( mainShell, SWT.NONE );
			btnSearch.addSelectionListener( new SearchFileListener() );
			btnSearch.setBounds( AppUtil.scale(506), AppUtil.scale(56), AppUtil.scale(114), AppUtil.scale(28) );
			btnSearch.setText( Translator.getInstance().translate("DataToolSearchfile") );

			// File picker text
			// -- begin

			pathText = new Text( mainShell, SWT.BORDER );
			pathText.setEditable( false );
			pathText.setBounds( 0, AppUtil.scale(58), AppUtil.scale(500), AppUtil.scale(24) );

			progressBar = new ProgressBar( mainShell, SWT.NONE );
			progressBar.setBounds( 0, AppUtil.scale(83), AppUtil.scale(500), AppUtil.scale(2) );

			// ok button
			Button btnOK = new Button( mainShell, SWT.NONE );
			btnOK.setBounds( AppUtil.scale(444), AppUtil.scale(110), AppUtil.scale(79), AppUtil.scale(28) );
			btnOK.setText( "OK" );
			btnOK.addSelectionListener( new OkListener() );

			// CANCELボタン
			Button btnCancel = new Button( mainShell, SWT.NONE );
			btnCancel.setText( Translator.getInstance().translate("Cancel") );
			btnCancel.setBounds( AppUtil.scale(529), AppUtil.scale(110), AppUtil.scale(91), AppUtil.scale(28) );
			btnCancel.addSelectionListener( new CancelListener() );

			// buy button
			buyBtn = new Button( mainShell, SWT.NONE );
			buyBtn.setText( Translator.getInstance().translate("Buy") );
			buyBtn.setBounds( AppUtil.scale(359), AppUtil.scale(110), AppUtil.scale(79), AppUtil.scale(28) );
			buyBtn.addSelectionListener( new BuyListener() );

			vrfyBtn = new Button( mainShell, SWT.NONE );
			vrfyBtn.setText( Translator.getInstance().translate("Validate") );
			vrfyBtn.addSelectionListener( new ValidateListener() );
			vrfyBtn.setBounds( AppUtil.scale(274), AppUtil.scale(110), AppUtil.scale(79), AppUtil.scale(28) );

			lblLicStatus = new Label( mainShell, SWT.NONE );
			lblLicStatus.setBounds( 0, AppUtil.scale(110), AppUtil.scale(268), AppUtil.scale(28) );

			// index select list
			// -- begin
			combIndex = new Combo( mainShell, SWT.NONE );
			combIndex.setBounds( 0, AppUtil.scale(10), AppUtil.scale(620), AppUtil.scale(26) );
			combIndex.addSelectionListener( new ComboSelectionListener() );

			// initiallize
			if ( 0 == indexStore.size() )
			{
				lblLicStatus.setText( Translator.getInstance().translate("DataToolNoIndexData") );
			}
			else if ( combIndex != null && !combIndex.isDisposed() )
			{
				combIndex.removeAll();
				int currentItem = 0;
				int idx = 0;
				String currentName = indexStore.getCurrentName();
				// Only enabled indexes are added, so idx counts combo positions while i counts
				// store positions. currentItem becomes the combo position of the stored current
				// name, or 0 if that index is disabled or absent.
				for ( int i = 0; i < indexStore.size(); i++ )
				{
					if ( indexStore.isEnabled( i ) )
					{
						String sourceName = indexStore.getName( i );
						combIndex.add( sourceName );

						if ( currentName.equals( sourceName ) )
						{
							currentItem = idx;
							if ( AppUtil.debug ) System.out.println( "sf.current = " + i );
						}
						idx++;
					}
				}

				combIndex.select( currentItem );
				// Called directly because select() fires no selection event; this syncs the
				// store's current index and the tooltip with the combo.
				onIndexSelected();

				// show tooltip
				combIndex.setToolTipText( getSelectedIndexPath() );
			}

			// -- end

			FileIndexer.setListener( _this );
		}

		// Trial state shows the buy and validate buttons and marks the title as trial; a valid
		// license hides both buttons.
		int licSta = checkLicenseState();
		if ( LicenseState.VALID == licSta )
			updateLicenseButtons(false);
		else
			updateLicenseButtons(true);

		mainShell.open();

		while( mainShell != null && !mainShell.isDisposed() )
		{
			if ( !display.readAndDispatch() )
				display.sleep();
		}
		display.dispose();

	}

	private static int checkLicenseState()
	{
		// The license is read from the same dl element the config accessors use. An empty value,
		// or one that fails verification, counts as trial.
		String licInfo = AppConfig.getIndexLocation();
		if ( licInfo.isEmpty() )
			return LicenseState.TRIAL;

		if ( isValidLicense(licInfo) )
			return LicenseState.VALID;

		return LicenseState.TRIAL;
	}

	private static boolean isValidLicense( String licInfo )
	{
		boolean fnRet = false;
		try
		{
			// The stored value must contain exactly one '-', which separates the key from the
			// code. For example, "k-c" verifies code c with key k, while "a-b-c", "k-" or a value
			// with no dash gives false.
			String[] lics = licInfo.split( "-" );
			if ( lics.length != 2 )
				return fnRet;
			AppConfig tmp = config;
			fnRet = tmp.verifyLicense( lics[0], lics[1] );

		}
		catch ( Exception e )
		{
			if ( AppUtil.debug ) System.out.println( e.getMessage() );
		}

		return fnRet;
	}

	private static void updateTitle( boolean isTrial )
	{
		// The title is built as translated title, '-', translated version, then ' : ' and the
		// trial or valid-license label.
		String title = Translator.getInstance().translate("DataToolTitle") + "-" + Translator.getInstance().translate("Version");

		if ( isTrial )
			title += " : " + Translator.getInstance().translate("Trying");
		else
			title += " : " + Translator.getInstance().translate("ValidLic");

		mainShell.setText( title );
	}

	@Override
	public final void onFileAdded( String filename, String fileAttr )
	{
	}

	@Override
	public final void onStart()
	{
	}

	@Override
	public final void showText( String text, boolean replace )
	{
	}

	@Override
	public final void onFileChanged( String filename, String fileAttr )
	{
	}

	@Override
	public final void onFileRemoved( String filename, String fileAttr )
	{
	}

	@Override
	public final void setIndexing( boolean indexing )
	{
	}

	@Override
	public final void setSearching( boolean searching )
	{
	}

	static void updateLicenseButtons( boolean isTrial )
	{
		if ( isTrial )
		{
			buyBtn.setVisible(true);
			vrfyBtn.setVisible(true);
			updateTitle(true);
		}
		else
		{
			buyBtn.setVisible(false);
			vrfyBtn.setVisible(false);
			updateTitle(false);
		}
	}

	private static String getSelectedIndexPath()
	{
		// Uses the store's current index, so the result follows the last setCurrent; the folder
		// list is formatted with that index's own splitter.
		int id = indexStore.getCurrent();

		String fnRet = indexStore.getFolders(id);
		String splitor = indexStore.getSplitter(id);
		fnRet  = AppUtil.formatPathList( fnRet, splitor );

		return fnRet;
	}

	public static void closeWindow()
	{
		// The stop flag is set before closing, so search code that asks isStopRequested sees true.
		threadStop = true;

		if ( mainShell != null && !mainShell.isDisposed() )
			mainShell.close();
	}

	private static void loadLanguage()
	{
		// The codes match those saved in main. Each code selects a properties file in the working
		// directory and an encoding for AppUtil, and unknown codes fall back to English. A missing
		// file is logged and leaves the properties empty.
		String language = AppConfig.getLanguage();
		_LanguageProp = new Properties();
		try
		{
			if ( "0".equals( language ) )
			{
				try ( FileInputStream fis = new FileInputStream( "chinese.properties" ) )
				{
					_LanguageProp.load( fis );
				}
				AppUtil.setEncoding( "GBK" );
			}
			else if ( "1".equals( language ) )
			{
				try ( FileInputStream fis = new FileInputStream( "japanese.properties" ) )
				{
					_LanguageProp.load( fis );
				}
				AppUtil.setEncoding( "SJIS" );
			}
			else if ( "2".equals( language ) )
			{
				try ( FileInputStream fis = new FileInputStream( "english.properties" ) )
				{
					_LanguageProp.load( fis );
				}
				AppUtil.setEncoding( "SJIS" );
			}
			else if ( "3".equals( language ) )
			{
				try ( FileInputStream fis = new FileInputStream( "chinese_FT.properties" ) )
				{
					_LanguageProp.load( fis );
				}
				AppUtil.setEncoding( "BIG5" );
			}
			else
			{
				try ( FileInputStream fis = new FileInputStream( "english.properties" ) )
				{
					_LanguageProp.load( fis );
				}
				AppUtil.setEncoding( "SJIS" );
			}
		}
		catch ( Exception ex )
		{
			AppUtil.log( "initlanguage:" + ex.getLocalizedMessage() );
		}

	}


	@Override
	public final void onFinish()
	{
	}

	@Override
	public final boolean onResult( TextTriple info )
	{
		return false;
	}

	@Override
	public final void onFileProgress( String path, int total, int done, boolean stopping )
	{

	}

	@Override
	public final void onLineProgress( String path, int total, int done, boolean stopping )
	{

	}

	@Override
	public final void showError( String errmsg )
	{
	}

	/**
	 * Search callback
	 */
	@Override
	public final boolean onSearchCompleted( String queryWord, List listResult, long elapsedTime, boolean stopped, String searchOpt, String folderCond )
	{
		try
		{
			// ProgressUpdater captures fileIdx + 1 when it is constructed here, before fileIdx is
			// advanced below, so the bar shows this keyword as done.
			Display.getDefault().asyncExec(new ProgressUpdater(this));

			StringBuffer sb = new StringBuffer();

			{
				// Trial mode puts a limit notice at the top and, in the loop below, stops after 10
				// results; the license state is checked again on each pass.
				if ( LicenseState.TRIAL == checkLicenseState() )
				{
					sb.append(Translator.getInstance().translate("DataToolTrialVersionLmit"));
					sb.append(System.getProperty("line.separator"));
				}

				int idx = 0;

				for ( TextTriple item : (List<TextTriple>) listResult )
				{
					idx++;

					File f = new File(item.second);

					String filesize = AppUtil.formatSize(f);

					String dirMark = "";
					dirMark = f.isDirectory() ? "<DIR>" : " ";

					String fileTime = "";
					fileTime = f.isDirectory() ? " " : AppUtil.formatFileTime(f);

					// Each line holds the size, <DIR> or a blank, the formatted file time or a
					// blank, and the path, separated by tabs.
					sb.append(filesize);
					sb.append("\t");
					sb.append(dirMark);
					sb.append("\t");
					sb.append(fileTime);
					sb.append("\t");
					sb.append(item.second);
					sb.append(System.getProperty("line.separator"));

					// The check comes after the append, so trial mode writes exactly 10 result
					// lines whenever there are 10 or more results.
					if (LicenseState.TRIAL == checkLicenseState() && idx >= 10)
						break;
				}

				// No file is written for a keyword with no results, but the chain still moves on
				// to the next keyword.
				if ( listResult.size() != 0 )
				{
					// Named after the keyword just searched; for example, keyword abc writes
					// resultFolder/abc.txt in UTF-8.
					File fw = new File(resultFolder + File.separator + (String) lines.get(fileIdx) + ".txt");
					try
					{
						FileUtils.write(fw, sb, "UTF-8");
					}
					catch (Exception e)
					{
						// the next keyword still runs
						Display.getDefault().asyncExec( () -> AppUtil.showMessage( mainShell, Translator.getInstance().translate("error") + "\r\n" + e.getLocalizedMessage() ) );
					}
				}

				// Advanced only after the write, so lines.get(fileIdx) above still names the
				// keyword whose results were written.
				fileIdx++;

				if ( fileIdx < lines.size() )
				{
					String key = (String) lines.get( fileIdx );
					// beginExecute builds message boxes, so it is queued onto the UI thread
					// instead of being called here.
					if ( !key.isEmpty() )
						Display.getDefault().asyncExec( () -> beginExecute(key) );
					return true;
				}

				// After the last keyword, the result folder is opened with the system's default
				// program.
				Display.getDefault().asyncExec( () -> Program.launch( resultFolder ) );
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Returns true on every path, including after an exception.
		return true;
	}

	@Override
	public final void onProgress( int percent )
	{
	}

	@Override
	public final void showInfo( String text )
	{
	}

	@Override
	public final boolean isStopRequested()
	{
		return threadStop;
	}

	@Override
	public final void resetStop( boolean stop )
	{
		// The argument is ignored; the flag is always cleared.
		threadStop = false;
	}

	@Override
	public final void onCancel()
	{
	}

	@Override
	public final void onClear()
	{
	}

	@Override
	public final void showStatus( String text )
	{
	}

	@Override
	public final void appendText( String text, boolean replace )
	{
	}

	@Override
	public final void setBusy( boolean busy )
	{
	}

	/**
	 * Reads the keyword file line by line and runs one search per line,
	 * writing the results into a time-stamped folder next to the file.
	 */
	static void runKeywordFile( String path )
	{
		try
		{
			// A bare file name has no parent, so parent is null; the endsWith call then throws and
			// the catch reports it.
			File file = new File( path );
			String parent = file.getParent();
			new File( parent );
			if ( !parent.endsWith( File.separator ) )
				parent = parent + File.separator;

			// The folder name has one-second precision, so a second run in the same second finds
			// the folder already there, mkdirs returns false, and the write-access message is
			// shown.
			SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd-HHmmss" );
			String stamp = format.format( new Date() );
			resultFolder = parent + stamp;

			if ( !new File( resultFolder ).mkdirs() )
			{
				MessageBox msg = new MessageBox( mainShell, SWT.ICON_INFORMATION | SWT.OK );
				msg.setText( Translator.getInstance().translate("Info") );
				msg.setMessage( Translator.getInstance().translate("NeedWriteAccessRight") + parent );
				msg.open();
				return;
			}

			// AutoDetectReader detects the file's character encoding, so keyword files saved in
			// local encodings are read as text.
			try ( AutoDetectReader reader = new AutoDetectReader( new FileInputStream( file ) ) )
			{
				lines = IOUtils.readLines( reader );
			}
			// Blank lines are dropped, so every keyword is non-blank. An empty or all-blank file
			// then fails on get(0), and the catch reports it.
			lines.removeIf( l -> ((String) l).trim().isEmpty() );
			fileIdx = 0;

			String key = (String) lines.get( fileIdx );
			if ( !key.isEmpty() )
			{
				// The maximum is the keyword count, and ProgressUpdater sets the selection to the
				// number of keywords done.
				progressBar.setMaximum( lines.size() );
				// Only the first search starts here; each later keyword is started from
				// onSearchCompleted.
				beginExecute( key );
			}
		}
		catch ( Exception e )
		{
			AppUtil.showMessage( mainShell, Translator.getInstance().translate("error") + "\r\n" + path + "\r\n" + e.getLocalizedMessage() );
		}
	}
}
