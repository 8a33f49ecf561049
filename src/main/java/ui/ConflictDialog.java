/*
 * Asks the user how to settle a copy or move whose target already exists. It shows both files'
 * icons, paths, dates and sizes, and offers overwrite, skip and numbered-copy options plus skip
 * and cancel buttons. configure stores the operation and both files in static fields. open then
 * builds the modal shell, blocks in the SWT event loop until a listener closes it, and returns the
 * static result. The widgets, icon image and result are static so the separate listener classes
 * can reach them through the class. Hover listeners call eraseHighlights and highlight to draw red
 * frames, and the button listeners free the image before closing.
 */
package ui;

import java.io.File;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

import i18n.Translator;

public final class ConflictDialog extends Dialog {

 /**
  * Created by open. The listeners close it to end the dialog, and eraseHighlights draws on it.
  */
 Shell shell;
 
 /**
  * Each eraseHighlights call sets this to the shell GC's background, the colour used to paint
  * frames away.
  */
 static Color savedBackground;
 /**
  * Static so the hover and click listeners can reach the option labels through the class; each
  * call to open replaces them.
  */
 static Label overwriteLabel, skipLabel, createLabel;
 static Button applyCheckbox;
 
 /**
  * Returned by open; open resets it to 0 (cancel), which a window closed without a choice returns.
  */
 static int result = 0;
 /**
  * Set by configure and read by open; if configure has not run, open hits a null file, reports the
  * error and returns 0.
  */
 private static File sourceFile, targetFile;
 private static String operationName;
 
 static Image image = null;

 /**
  * Choosing copy or move changes only the translation key used for the shell title.
  */
 public static void configure(boolean copy, File source, File target){
  sourceFile = source;
  targetFile = target;
  if (copy){
   operationName = "FileCopy";
  } else {
   operationName = "FileMove";
  }
 }

 /**
  * The style argument is not passed on; the base Dialog always receives SWT.NONE.
  */
 private ConflictDialog(Shell parent, int style) {
  super(parent, SWT.NONE);
 }

 public ConflictDialog(Shell parent) {
  this(parent, SWT.NONE);
 }

 /**
  * Erases every hover frame by redrawing the three option frames in the background colour, then
  * returns the still-open GC, which the caller owns and may draw on further.
  */
 final GC eraseHighlights(){
  GC gc = new GC(shell);
  savedBackground = gc.getBackground();
  // Only the frames are drawn, in the background colour: GTK does not clip the shell's drawing
  // at its children, so a filled rectangle would paint over the labels.
  gc.setForeground(savedBackground);
  // Each frame starts one pixel left of and above the label, and since drawRectangle spans width
  // plus one pixels it ends one pixel past the label: a label at 10,186 sized 490 by 26 gets a
  // frame from 9,185 to 500,212.
  Rectangle rect = skipLabel.getBounds();
  gc.drawRectangle(new Rectangle((rect.x - 1), (rect.y - 1), (rect.width + 1), (rect.height + 1)));
  rect = createLabel.getBounds();
  gc.drawRectangle(new Rectangle((rect.x - 1), (rect.y - 1), (rect.width + 1), (rect.height + 1)));
  rect = overwriteLabel.getBounds();
  gc.drawRectangle(new Rectangle((rect.x - 1), (rect.y - 1), (rect.width + 1), (rect.height + 1)));
  return gc;
 }
 
 /**
  * Any exception, such as a failed canonical path lookup or a missing icon resource, is reported
  * through AppUtil.showError instead of being thrown, so callers always get a result value.
  */
 public final int open() {
  result = 0;
  try {
   Shell parent = getParent();
   // APPLICATION_MODAL blocks input to the application's other windows while the dialog is open;
   // TITLE gives the bar that shows the translated operation name.
   shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE);
   // Moving over the shell's own background, outside the option labels, clears every hover frame.
   shell.addMouseMoveListener(new DialogMouseMoveListener(ConflictDialog.this));
   Translator.getInstance();
   shell.setText(Translator.getInstance().translate(operationName));
   shell.setSize(AppUtil.scale(516), AppUtil.scale(380));
   // Centres the dialog on the parent: a parent at 100,100 sized 1000 by 800 and a 516 by 380
   // shell give 100+500-258 = 342 and 100+400-190 = 310; centerShell later replaces this position.
   Point parentSize = parent.getSize();
   Point location = parent.getLocation();
   Point childSize = shell.getSize();
   shell.setLocation((location.x + (parentSize.x / 2) - (childSize.x / 2)), (location.y + (parentSize.y / 2) - (childSize.y / 2)));

   //skip
   Button skipButton = new Button(shell, SWT.NONE);
   skipButton.addSelectionListener(new SkipButtonListener(ConflictDialog.this));
   skipButton.setBounds(AppUtil.scale(308), AppUtil.scale(316), AppUtil.scale(93), AppUtil.scale(26));
   Translator.getInstance();
   skipButton.setText(Translator.getInstance().translate("skip"));

   //heading
   Label heading = new Label(shell, SWT.WRAP);
   heading.setBounds(AppUtil.scale(10), AppUtil.scale(10), AppUtil.scale(429), AppUtil.scale(36));
   Translator.getInstance();
   heading.setText(Translator.getInstance().translate("SameFileConflict"));

   //set same settings to the rest pending elements
   applyCheckbox = new Button(shell, SWT.CHECK);
   applyCheckbox.setBounds(AppUtil.scale(10), AppUtil.scale(282), AppUtil.scale(480), AppUtil.scale(18));
   Translator.getInstance();
   applyCheckbox.setText(Translator.getInstance().translate("SameSettingApply"));

   //cancel
   Button cancelButton = new Button(shell, SWT.NONE);
   cancelButton.addSelectionListener(new AbortButtonListener(ConflictDialog.this));
   Translator.getInstance();
   cancelButton.setText(Translator.getInstance().translate("Cancel"));
   cancelButton.setBounds(AppUtil.scale(407), AppUtil.scale(316), AppUtil.scale(93), AppUtil.scale(26));
   
   
   //overwrite
   overwriteLabel = new Label(shell, 352);
   // Each option label gets a click adapter and a mouse-move listener, and the move listeners draw
   // the red hover frame.
   overwriteLabel.addMouseMoveListener(new OverwriteMouseMoveListener(ConflictDialog.this));
   overwriteLabel.addMouseListener(new OverwriteClickAdapter(ConflictDialog.this));
   overwriteLabel.setAlignment(SWT.LEFT);
   overwriteLabel.setBounds(AppUtil.scale(10), AppUtil.scale(186), AppUtil.scale(490), AppUtil.scale(26));
   Translator.getInstance();
   overwriteLabel.setText(Translator.getInstance().translate("OverwriteFile"));

   //skip
   skipLabel = new Label(shell, 352);
   skipLabel.addMouseListener(new SkipClickAdapter(ConflictDialog.this));
   Translator.getInstance();
   skipLabel.setText(Translator.getInstance().translate("SkpFile"));

   skipLabel.setAlignment(SWT.LEFT);
   skipLabel.setBounds(AppUtil.scale(10), AppUtil.scale(218), AppUtil.scale(490), AppUtil.scale(26));
   skipLabel.addMouseMoveListener(new SkipMouseMoveListener(ConflictDialog.this));
   
   //create
   createLabel = new Label(shell, SWT.WRAP);
   createLabel.addMouseListener(new NumberedCopyClickAdapter(ConflictDialog.this));

   createLabel.setAlignment(SWT.LEFT);
   Translator.getInstance();
   createLabel.setText(Translator.getInstance().translate("CreateSerialNo"));
   createLabel.setBounds(AppUtil.scale(10), AppUtil.scale(250), AppUtil.scale(490), AppUtil.scale(26));
   createLabel.addMouseMoveListener(new NumberedCopyMouseMoveListener(ConflictDialog.this));

   //source
   Label sourceTypeLabel = new Label(shell, SWT.NONE);
   // getCanonicalPath can throw IOException, which the catch below reports.
   sourceTypeLabel.setToolTipText(sourceFile.getCanonicalPath());
   String iconPath;
   // A directory uses the resource name dir. A file uses its type from AppUtil.getFileType, or nul
   // when that is empty, and toResourcePath turns the name into a classpath path.
   if (sourceFile.isDirectory()){
    iconPath = "dir";
   } else {
    iconPath = AppUtil.getFileType(sourceFile.getCanonicalPath());
    if (iconPath.isEmpty()) {
     iconPath = "nul";
    }
   }
   iconPath = AppUtil.toResourcePath(iconPath);
   // getResource returns null for a missing icon, so openStream then throws and the catch shows
   // the error.
   InputStream imageStream = getClass().getResource(iconPath).openStream(); 
   // The Image reads the whole stream while it is built, so the stream can be closed afterwards.
   // The image stays alive in the static field until a button listener or disposeImage frees it.
   image = new Image(shell.getDisplay(), imageStream);
   sourceTypeLabel.setImage(image);
   imageStream.close();
   sourceTypeLabel.setBounds(AppUtil.scale(111), AppUtil.scale(38), AppUtil.scale(61), AppUtil.scale(64));

   //target
   Label targetTypeLabel = new Label(shell, SWT.NONE);
   // Shows the same Image object as the source label, so the one static reference covers both
   // icons.
   targetTypeLabel.setImage(image);
   targetTypeLabel.setToolTipText(targetFile.getCanonicalPath());
   targetTypeLabel.setBounds(AppUtil.scale(340), AppUtil.scale(38), AppUtil.scale(61), AppUtil.scale(64));

   //target file
   Label targetFileLabel = new Label(shell, SWT.NONE);
   targetFileLabel.setAlignment(SWT.CENTER);
   targetFileLabel.setBounds(AppUtil.scale(257), AppUtil.scale(108), AppUtil.scale(218), AppUtil.scale(18));
   targetFileLabel.setText(targetFile.getCanonicalPath());
   targetFileLabel.setToolTipText(targetFile.getCanonicalPath());

   //source file
   Label sourceFileLabel = new Label(shell, SWT.NONE);
   sourceFileLabel.setAlignment(SWT.CENTER);
   sourceFileLabel.setText(sourceFile.getCanonicalPath());
   sourceFileLabel.setToolTipText(sourceFile.getCanonicalPath());
   sourceFileLabel.setBounds(AppUtil.scale(20), AppUtil.scale(108), AppUtil.scale(218), AppUtil.scale(18));

   Label sourceInfoLabel = new Label(shell, SWT.NONE);
   sourceInfoLabel.setAlignment(SWT.CENTER);
   sourceInfoLabel.setBounds(AppUtil.scale(30), AppUtil.scale(132), AppUtil.scale(232), AppUtil.scale(36));
   // Builds two lines: the translated date label and the date, a platform line separator, then the
   // translated size label and the size.
   StringBuilder sourceInfo = new StringBuilder();
   Translator.getInstance();
   sourceInfo.append(Translator.getInstance().translate("UpdatedDate")).append(AppUtil.formatDate(sourceFile)).append(System.getProperty("line.separator"));
   Translator.getInstance();
   sourceInfoLabel.setText(sourceInfo.append(Translator.getInstance().translate("Size")).append(AppUtil.formatSize(sourceFile)).toString());

   Label targetInfoLabel = new Label(shell, SWT.NONE);
   targetInfoLabel.setAlignment(SWT.CENTER);
   StringBuilder targetInfo = new StringBuilder();
   Translator.getInstance();
   targetInfo.append(Translator.getInstance().translate("UpdatedDate")).append(AppUtil.formatDate(targetFile)).append(System.getProperty("line.separator"));
   Translator.getInstance();
   targetInfoLabel.setText(targetInfo.append(Translator.getInstance().translate("Size")).append(AppUtil.formatSize(targetFile)).toString());
   targetInfoLabel.setBounds(AppUtil.scale(278), AppUtil.scale(132), AppUtil.scale(197), AppUtil.scale(36));
   
   // Overrides the parent-relative position set earlier, so the dialog ends up centred on the
   // primary monitor.
   centerShell(ConflictDialog.this);
   shell.open();
   Display display = parent.getDisplay();
   // Dispatches pending events and sleeps when there are none, stopping once a listener's close
   // has disposed the shell.
   while (shell.isDisposed() == false) {
    if (display.readAndDispatch() == false) {
     display.sleep();
    }
   } 
  } catch (Exception e){
   if (AppUtil.debug){
    System.out.println(e.getMessage());
   }
   AppUtil.showError(e.getMessage());
  }
  return result;
 }

 /**
  * After a mode choice: frees the shared icon image, as the skip and cancel buttons do.
  */
 final void disposeImage(){
  // The null check and reset make repeated calls harmless, because a second call finds null and
  // does nothing.
  if (image != null) {
   image.dispose();
   image = null;
  }
 }

 /**
  * Hover over an option label (2 skip, 3 numbered copy): clears other highlights, then frames
  * this label in red.
  */
 final void highlight(int mode){
  // Drawing starts from the GC that eraseHighlights returns, so only one frame is red at a time.
  GC gc = eraseHighlights();
  Color redColor = new Color(null, 255, 0, 0);
  gc.setForeground(redColor);
  // Any mode other than 2 frames the numbered-copy label, so 3 and every unexpected value behave
  // alike.
  Rectangle rect = (mode == 2 ? skipLabel : createLabel).getBounds();
  gc.drawRectangle(new Rectangle(rect.x - 1, rect.y - 1, rect.width + 1, rect.height + 1));
  // Both the GC and the Color hold native resources and are freed once the frame is drawn.
  gc.dispose();
  redColor.dispose();
 }

 // centers the dialog on the primary monitor
 private static void centerShell(ConflictDialog dialog) {
  // A 1920 by 1080 primary monitor at 0,0 and a 516 by 380 shell give x = (1920-516)/2 = 702 and y
  // = (1080-380)/2 = 350.
  Monitor primaryMonitor = Display.getDefault().getPrimaryMonitor();
  Rectangle monitorBounds = primaryMonitor.getBounds();
  Rectangle shellBounds = dialog.shell.getBounds();
  int x = monitorBounds.x + (monitorBounds.width - shellBounds.width) / 2;
  int y = monitorBounds.y + (monitorBounds.height - shellBounds.height) / 2;
  dialog.shell.setLocation(x, y);
 }
 
}
