package biz;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of named index sources. Each source has a name (also the folder of its index data),
 * a ";"-separated list of folders to index, a list of folders to leave out, an enabled flag, a
 * mode (1: indexed by a full rebuild) and a changed flag.
 */
public class IndexConfig {

	private final List<String[]> items = new ArrayList<String[]>();
	private int current = 0;

	private static final int NAME = 0, FOLDERS = 1, EXCLUDES = 2, ENABLED = 3, MODE = 4, CHANGED = 5;

	public void clear() {
		items.clear();
		current = 0;
	}

	public void add(String name, String folders, String excludes, boolean enabled) {
		// A new source starts in mode 1 (full rebuild) and unchanged (0).
		items.add(new String[] { name, folders, excludes, enabled ? "1" : "0", "1", "0" });
	}

	public int size() {
		return items.size();
	}

	/** Gives source i a new name, folder list and list of excluded folders. */
	public void set(int i, String name, String folders, String excludes) {
		items.get(i)[NAME] = name;
		items.get(i)[FOLDERS] = folders;
		items.get(i)[EXCLUDES] = excludes;
	}

	public void setEnabled(int i, boolean enabled) {
		items.get(i)[ENABLED] = enabled ? "1" : "0";
	}

	/** Removes source i; the current source stays the same one where it remains. */
	public void remove(int i) {
		items.remove(i);
		// Sources after i move down one place, so current follows its own source, e.g. current 3
		// with remove(1) gives 2.
		if (current > i) {
			current--;
		}
		// When the current source itself was removed, current points to the one that took its
		// place, or to 0 when none did.
		if (current >= size()) {
			current = 0;
		}
	}

	public String getName(int i) {
		return items.get(i)[NAME];
	}

	public String getFolders(int i) {
		return items.get(i)[FOLDERS];
	}

	/** The folders of every enabled source, ";"-separated. */
	public String getFolders() {
		StringBuilder folders = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			if (isEnabled(i)) {
				// Every entry ends with ";", so a non-empty result has a trailing separator.
				// Disabled sources add nothing.
				folders.append(getFolders(i)).append(";");
			}
		}
		return folders.toString();
	}

	public String getExcludes(int i) {
		return items.get(i)[EXCLUDES];
	}

	public String getSplitter(int i) {
		// Always ";", whatever i is.
		return ";";
	}

	public boolean isEnabled(int i) {
		return "1".equals(items.get(i)[ENABLED]);
	}

	/** True when i names an existing, enabled source. */
	public boolean isValidIndex(int i) {
		return i >= 0 && i < size() && isEnabled(i);
	}

	public int getMode(int i) {
		// A stored mode that is not a number throws NumberFormatException.
		return Integer.parseInt(items.get(i)[MODE]);
	}

	public void setMode(int i, int mode) {
		items.get(i)[MODE] = String.valueOf(mode);
	}

	public int getChangeFlag(int i) {
		return Integer.parseInt(items.get(i)[CHANGED]);
	}

	public void setChangeFlag(int i, int flag) {
		items.get(i)[CHANGED] = String.valueOf(flag);
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int i) {
		// The value is not checked against size(); getCurrentName guards the range.
		current = i;
	}

	/** The name of the current source; "" when there is none. */
	public String getCurrentName() {
		return current >= 0 && current < size() ? getName(current) : "";
	}
}
