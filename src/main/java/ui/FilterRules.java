package ui;

import java.util.List;

/**
 * The file-filter list that FileFilterDialog edits.
 */
public interface FilterRules {

	/**
	 * MainUI returns its own list, not a copy.
	 */
	List getFilters();

	/**
	 * This replaces the whole list; MainUI then runs the last search again.
	 */
	void setFilters(String[] filters);
}
