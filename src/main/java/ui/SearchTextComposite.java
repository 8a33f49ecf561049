/*
 * Builds the search bar: a four-column container holding a filter label, a synonym text field, a
 * delete icon and a search icon, themed from config.xml. The small listener classes receive this
 * object and reach its package-visible fields to react to clicks, set cursors, paint the outline
 * and free the colors. setFilterCount and updateThemeColors change the bar after construction.
 */
package ui;

import biz.Config;
import i18n.Translator;
import java.io.InputStream;
import java.net.MalformedURLException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public final class SearchTextComposite {	
	Label filterLabel;	
	SynonymSource textField;
	Label deleteLabel;
	Label searchLabel;
	MainUI mainUI;
	/**
	 * Owns every widget here; disposing it fires the listeners that free the theme colors and the
	 * shared cursor.
	 */
	Composite container;
	
	private Boolean active = true;
	private Image searchIcon = null;
	private Image deleteIcon = null;
	private Image filterIcon = null;
	
	/**
	 * Captured from the filter label right after it is created, so a count of zero can restore its
	 * original look.
	 */
	private Color labelForeground;
	private Color labelBackground;	
	
	/**
	 * The paint listener draws the one-pixel outline in backgroundColor, while borderColor fills
	 * the container.
	 */
	Color backgroundColor = null;
	Color borderColor = null;
	
	public final Label getSearchLabel() {
		return searchLabel;
	}
	
	/**
	 * A count of zero greys the label out and shows the filter icon. Any other count shows the
	 * number in white on dark green, and its tooltip is the "FilterTip" text formatted with that
	 * count.
	 */
	public final void setFilterCount(int count) {
		try {
			if (count == 0) {
				filterLabel.setForeground(labelForeground);
				filterLabel.setBackground(labelBackground);
				filterLabel.setImage(filterIcon);
				filterLabel.setToolTipText(Translator.getInstance().translate("FilterTipNoFile"));
				filterLabel.setEnabled(false);
				return;
			} 
			
			filterLabel.setEnabled(true);
			filterLabel.setImage(null);
			// Clearing the image before setting text lets the label show the number instead of the
			// icon.
			filterLabel.setText("");
			
			Display display = container.getShell().getDisplay();
			
			filterLabel.setBackground(display.getSystemColor(SWT.COLOR_DARK_GREEN));
			filterLabel.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			filterLabel.setAlignment(SWT.CENTER);
			filterLabel.setText(Integer.toString(count));					
			filterLabel.setToolTipText(String.format(Translator.getInstance().translate("FilterTip"), count));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Re-reads the theme so the bar can follow a change at run time. Does nothing once the
	 * container is gone, and logs any failure instead of throwing.
	 */
	public final void updateThemeColors() {
		if (container == null || container.isDisposed()) { return; }
		
		try {
			Config.load("config.xml");
			int theme = Config.getColorTheme();
			Display display = container.getDisplay();
			// The old colors are disposed only after checking they are still live, and are
			// replaced just below, so the fields never keep pointing at freed colors.
			if (backgroundColor != null && !backgroundColor.isDisposed()) {
				backgroundColor.dispose();
			}
			if (borderColor != null && !borderColor.isDisposed()) {
				borderColor.dispose();
			}
			// Theme 1 picks the dark grey set; every other value picks the light set.
			if (theme == 1) {
				backgroundColor = new Color(display, new RGB(87, 87, 87));
				borderColor = new Color(display, new RGB(37, 37, 38));		
			} else {
				backgroundColor = new Color(display, new RGB(204, 204, 204));
				borderColor = new Color(display, new RGB(255, 255, 255));
			}				
			container.setBackground(borderColor);		
			
			if (textField != null && !textField.isDisposed()) {
				if (theme == 1) {
					textField.setBackground(new Color(display, new RGB(37, 37, 38)));
				} else {
					textField.setBackground(new Color(display, new RGB(255, 255, 255)));
				}				
			}
			
			// Forces a repaint so the outline is drawn again in the new backgroundColor.
			container.redraw();
		} catch (Exception ex) {
			AppUtil.log("CompositeSearchText.updateThemeColors error: " + ex.getMessage());
		}
	}
	
	public SearchTextComposite(MainUI mainUI, Composite parent, GridData sd, Display display) {
		this.mainUI = mainUI;		
		container = new Composite(parent, SWT.NONE);
		container.setLayoutData(sd);
		
		// The four columns hold, in creation order, the filter label, text field, delete icon and
		// search icon.
		GridLayout containerLayout = new GridLayout(4, false);
		containerLayout.marginHeight = 2;
		containerLayout.marginWidth = 2;
		container.setLayout(containerLayout);
		
		Config.load("config.xml");
		int theme = Config.getColorTheme();
		if (theme == 1) {
			backgroundColor = new Color(parent.getDisplay(), new RGB(87, 87, 87));
		} else {
			backgroundColor = new Color(parent.getDisplay(), new RGB(204, 204, 204));
		}
		if (theme == 1) {
			borderColor = new Color(parent.getDisplay(), new RGB(37, 37, 38));		
		} else {
			borderColor = new Color(parent.getDisplay(), new RGB(255, 255, 255));
		}
		container.setBackground(borderColor);		
		container.addPaintListener(new SearchTextPaintListener(this));
		container.addDisposeListener(new SearchTextDisposeListener(this));
		
		container.setBackground(new Color(parent.getDisplay(), new RGB(255, 255, 255)));
		// Makes child controls draw on the container's background.
		container.setBackgroundMode(SWT.INHERIT_FORCE);
		
		// A single hand cursor is shared by all three icon labels; it is freed with the container.
		Cursor cursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
		container.addDisposeListener(e -> cursor.dispose());
		
		// Icons are read from resources beside this class. A MalformedURLException leaves all
		// three icons null; any other failure prints and leaves the icons not yet loaded null, and
		// the labels below then show no image.
		try {			
			InputStream searchIconStream = getClass().getResource("searchmag.gif").openStream();
			searchIcon = new Image(parent.getDisplay(), searchIconStream);
			searchIconStream.close();
			
			InputStream deleteIconStream = getClass().getResource("SearchDelete.gif").openStream();
			deleteIcon = new Image(parent.getDisplay(), deleteIconStream);
			deleteIconStream.close();

		InputStream filterIconStream = getClass().getResource("SearchFilter.gif").openStream();
		filterIcon = new Image(parent.getDisplay(), filterIconStream);
		filterIconStream.close();
		
		} catch (MalformedURLException ex) {
			searchIcon = null;
			deleteIcon = null;
			filterIcon = null;
		} catch(Exception ex) {
			ex.printStackTrace();
		}				
		
		filterLabel = new Label(container, SWT.NONE);
		sd = new GridData(SWT.FILL, SWT.FILL, false, true);
		filterLabel.setLayoutData(sd);		
		if (filterIcon != null) {
			filterLabel.setImage(filterIcon);
		}
		
		// The field is created with this object and initialised against the container's shell
		// before it is placed in the grid.
		textField = new SynonymSource(this, container, SWT.SINGLE);
		textField.init(display, container.getShell());
		sd = new GridData(SWT.FILL, SWT.FILL, true, true);
		textField.setLayoutData(sd);
		if (theme == 1) {
			textField.setBackground(new Color(parent.getDisplay(), new RGB(37, 37, 38)));
		} else {
			textField.setBackground(new Color(parent.getDisplay(), new RGB(255, 255, 255)));
		}		
		
		deleteLabel = new Label(container, SWT.NONE);
		sd = new GridData(SWT.FILL, SWT.FILL, false, true);
		deleteLabel.setLayoutData(sd);
		if (deleteIcon != null) {
			deleteLabel.setImage(deleteIcon);
		}
		
		searchLabel = new Label(container, SWT.NONE);
		sd = new GridData(SWT.FILL, SWT.FILL, false, true);
		searchLabel.setLayoutData(sd);
		if (searchIcon != null) {
			searchLabel.setImage(searchIcon);
		}		
		
		searchLabel.addMouseListener(new SearchIconClickListener(this));
		deleteLabel.addMouseListener(new DeleteIconClickListener(this));
		filterLabel.addMouseListener(new SearchFilterClickListener(this));
		// Read after creation and before any setFilterCount call, so these are the label's default
		// colors.
		labelBackground = filterLabel.getBackground();
		labelForeground = filterLabel.getForeground();
		
		searchLabel.addMouseTrackListener(new SearchIconCursorListener(this, cursor));
		deleteLabel.addMouseTrackListener(new DeleteIconCursorListener(this, cursor));
		filterLabel.addMouseTrackListener(new FilterIconCursorListener(this, cursor));
	}
}
