/*
 * Tests the keyword-file run of DataToolMain against a real index built in a temporary folder, and
 * the key check of the about dialog. setUp gives every test a fresh config and main shell. index
 * builds the index with a SearchThread and sets DataToolMain's statics. run starts the keyword run
 * and pumps the SWT event loop until two keywords are handled. checkRows then reads each result
 * file back and checks its header and rows.
 */
package DataTool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import biz.Config;
import biz.FileIndexer;
import biz.IndexConfig;
import i18n.Translator;
import ui.AppUtil;
import ui.SearchThread;

class KeywordFileTest
{
	@TempDir
	Path dir;

	Display display;

	@BeforeEach
	void setUp()
	{
		display = Display.getDefault();
		// The configuration file lives in the temporary folder, so no test touches a config file
		// outside it.
		DataToolMain.config = new AppConfig( dir.resolve( "config.xml" ).toString() );
		DataToolMain.mainShell = new Shell( display );
	}

	@Test
	void keywordFileWritesTrialLimitedResultFileForEachKeyword() throws Exception
	{
		Path docs = Files.createDirectories( dir.resolve( "docs" ) );
		// Twelve alpha files but only two beta files: the test expects ten alpha rows, so the
		// alpha result is capped while beta stays under the cap.
		for ( int i = 0; i < 12; i++ )
			Files.write( docs.resolve( "a" + i + ".txt" ), ( "alpha report " + i ).getBytes( StandardCharsets.UTF_8 ) );
		for ( int i = 0; i < 2; i++ )
			Files.write( docs.resolve( "b" + i + ".txt" ), ( "beta memo " + i ).getBytes( StandardCharsets.UTF_8 ) );

		index( docs );
		Path keywords = dir.resolve( "keywords.txt" );
		// UTF-16 text with CRLF endings and an empty line between the keywords; the expected count
		// of two handled keywords means the empty line is not run as a keyword.
		Files.write( keywords, "alpha\r\n\r\nbeta\r\n".getBytes( StandardCharsets.UTF_16 ) );

		run( keywords );
		assertEquals( 2, DataToolMain.fileIdx );
		assertEquals( 2, DataToolMain.progressBar.getSelection() );

		// Results go into a new folder beside the config file, named by a digit pattern of four,
		// two, two and six digits.
		File out = new File( DataToolMain.resultFolder );
		assertEquals( dir.toFile(), out.getParentFile() );
		assertTrue( out.getName().matches( "\\d{4}-\\d{2}-\\d{2}-\\d{6}" ) );
		checkRows( new File( out, "alpha.txt" ), 10, "a" );
		checkRows( new File( out, "beta.txt" ), 2, "b" );
	}

	@Test
	void aResultFileThatCannotBeWrittenIsReportedAndTheNextKeywordStillRuns() throws Exception
	{
		Path docs = Files.createDirectories( dir.resolve( "docs" ) );
		Files.write( docs.resolve( "a.txt" ), "alpha report".getBytes( StandardCharsets.UTF_8 ) );
		Files.write( docs.resolve( "b.txt" ), "beta memo".getBytes( StandardCharsets.UTF_8 ) );
		index( docs );
		Path keywords = dir.resolve( "keywords.txt" );
		// a keyword longer than a file name may be
		Files.write( keywords, ( "alpha" + " alpha".repeat( 60 ) + "\r\nbeta\r\n" ).getBytes( StandardCharsets.UTF_8 ) );

		// answer the message box with Escape
		int[] shown = { 0 };
		// A message box runs its own native loop, so the Escape key is posted from a timer half a
		// second later, after the box can appear; shown counts how often such a loop started.
		Listener answer = e -> {
			shown[0]++;
			display.timerExec( 500, () -> {
				Event key = new Event();
				key.type = SWT.KeyDown;
				key.keyCode = SWT.ESC;
				display.post( key );
				key.type = SWT.KeyUp;
				display.post( key );
			} );
		};
		display.addListener( SWT.PreExternalEventDispatch, answer );
		run( keywords );
		display.removeListener( SWT.PreExternalEventDispatch, answer );

		// One box for the keyword whose file failed, yet both keywords are counted and only the
		// second result file exists.
		assertEquals( 1, shown[0] );
		assertEquals( 2, DataToolMain.fileIdx );
		assertEquals( List.of( "beta.txt" ), List.of( new File( DataToolMain.resultFolder ).list() ) );
	}

	@Test
	void wrongKeyCodeIsRefused()
	{
		AboutDialog d = new AboutDialog( DataToolMain.mainShell );
		d.setConfig( DataToolMain.config );
		d.dialogShell = new Shell( DataToolMain.mainShell );
		d.licenseInput = new Text( d.dialogShell, SWT.BORDER );
		d.licenseInfo = new Text( d.dialogShell, SWT.BORDER );
		d.licenseInput.setText( "mykey-123456789" );

		// The OK listener is called directly with a null event, as no real click takes place.
		new AboutOkListener( d ).widgetSelected( null );

		// A refused key leaves the dialog open, shows the translated message and stores no index
		// location.
		assertFalse( d.result );
		assertFalse( d.dialogShell.isDisposed() );
		assertEquals( Translator.getInstance().translate( "Wronglic" ), d.licenseInfo.getText() );
		assertEquals( "", AppConfig.getIndexLocation() );
		d.dialogShell.dispose();
	}

	/** The trial notice, then the given number of "size, DIR mark, date, path" rows of distinct hits. */
	private static void checkRows( File result, int rows, String prefix ) throws Exception
	{
		List<String> lines = Files.readAllLines( result.toPath(), StandardCharsets.UTF_8 );
		// One header line plus one line per hit.
		assertEquals( rows + 1, lines.size() );
		assertEquals( Translator.getInstance().translate( "DataToolTrialVersionLmit" ), lines.get( 0 ) );
		Set<String> paths = new HashSet<>();
		for ( String line : lines.subList( 1, lines.size() ) )
		{
			String[] col = line.split( "\t" );
			File f = new File( col[3] );
			assertTrue( f.getName().startsWith( prefix ), line );
			assertEquals( AppUtil.formatSize( f ), col[0] );
			// The second column is a single space for these plain files.
			assertEquals( " ", col[1] );
			assertEquals( AppUtil.formatFileTime( f ), col[2] );
			paths.add( col[3] );
		}
		// Distinct paths show that no hit is written twice.
		assertEquals( rows, paths.size() );
	}

	/** Builds the index of the folder as the main program does and hands it to DataToolMain. */
	private void index( Path docs ) throws Exception
	{
		Config.setIndexFolder( dir.resolve( "index" ).toString() );
		// nothing for SearchThread to save: AppConfig.save would write ./config.xml
		Config.setIndexDataVersion( 1L );
		Config.setStoredVersion( Config.getIndexDataVersion() );
		IndexConfig items = new IndexConfig();
		items.add( "test", docs.toString(), "", true );
		DataToolMain main = new DataToolMain();
		FileIndexer.setListener( main );

		// Builds the index on its own thread and waits up to two minutes for it.
		SearchThread build = new SearchThread();
		build.init( main, items, "", 1, true, "build", "", "" );
		build.start();
		build.join( 120000 );

		// Both fields are private statics of DataToolMain, so they are set by reflection.
		setStatic( "indexStore", items );
		setStatic( "_this", main );
		DataToolMain.progressBar = new ProgressBar( DataToolMain.mainShell, SWT.NONE );
	}

	/** Runs the two keywords of the file. */
	private void run( Path keywords ) throws Exception
	{
		DataToolMain.runKeywordFile( keywords.toString() );
		long end = System.currentTimeMillis() + 60000;
		// The keyword run finishes asynchronously: the loop pumps SWT events until two keywords
		// are done or a minute passes, sleeping whenever the queue is empty.
		while ( DataToolMain.fileIdx < 2 && System.currentTimeMillis() < end )
		{
			if ( !display.readAndDispatch() )
				Thread.sleep( 20 );
		}
		// Drains the remaining events, so late updates such as the progress bar's land before the
		// asserts.
		while ( display.readAndDispatch() )
		{
		}
	}

	private static void setStatic( String name, Object value ) throws Exception
	{
		Field f = DataToolMain.class.getDeclaredField( name );
		f.setAccessible( true );
		f.set( null, value );
	}
}
