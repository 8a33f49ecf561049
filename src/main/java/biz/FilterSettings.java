package biz;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The search filter: file types, a date range and a folder. Months are 0-based, as in SWT's
 * DateTime.
 */
public class FilterSettings {

	public boolean typeFilter, xlsx, xls, docx, doc, pptx, ppt, wri, pdf, txt, csv, htm, rtf, other;
	public boolean timeFilter, folderFilter;
	public String otherTypes = "", folderInfo = "", folder = "";
	public int startYear, startMonth, startDay, endYear, endMonth, endDay;
	/** Files or folders the hits are restricted to; null for no restriction. */
	public String[] paths = null;

	public FilterSettings() {
		reset();
	}

	public void reset() {
		typeFilter = xlsx = xls = docx = doc = pptx = ppt = wri = pdf = txt = csv = htm = rtf = other = false;
		timeFilter = folderFilter = false;
		otherTypes = "";
		folderInfo = "";
		folder = "";
		Calendar now = Calendar.getInstance();
		endYear = now.get(Calendar.YEAR);
		endMonth = now.get(Calendar.MONTH);
		endDay = now.get(Calendar.DAY_OF_MONTH);
		// The default range is one year: from day 1 of the current month a year earlier, up to
		// today.
		startYear = endYear - 1;
		startMonth = endMonth;
		startDay = 1;
	}

	/** The first millisecond of the start day. */
	public long getDateFrom() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is local midnight.
		c.clear();
		c.set(startYear, startMonth, startDay);
		return c.getTimeInMillis();
	}

	/** The last millisecond of the end day. */
	public long getDateTo() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(endYear, endMonth, endDay);
		// Midnight of the next day minus 1 ms, so the whole end day is included; add() rolls over
		// month and year ends.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis() - 1;
	}

	/** The chosen extensions, lower-case and without the dot. */
	public ArrayList<String> getExtensions() {
		ArrayList<String> list = new ArrayList<String>();
		String[] names = { "xlsx", "xls", "docx", "doc", "pptx", "ppt", "wri", "pdf", "txt", "csv", "htm", "rtf" };
		boolean[] flags = { xlsx, xls, docx, doc, pptx, ppt, wri, pdf, txt, csv, htm, rtf };
		for (int i = 0; i < names.length; i++) {
			if (flags[i]) {
				list.add(names[i]);
			}
		}
		// htm also brings in html.
		if (htm) {
			list.add("html");
		}
		if (other) {
			for (String t : otherTypes.split(";")) {
				String e = t.trim().toLowerCase();
				// Keeps what follows the last dot, so "*.log", ".log" and "log" all give "log".
				// Empty entries and the bare "*" of "*.*" are skipped.
				e = e.substring(e.lastIndexOf('.') + 1);
				if (!e.isEmpty() && !e.equals("*")) {
					list.add(e);
				}
			}
		}
		return list;
	}

	/** The flags as a filter list such as "*.xls;*.htm;*.html;*.log". */
	public String toFilterString() {
		StringBuilder sb = new StringBuilder();
		for (String e : getExtensions()) {
			// Types listed in otherTypes are skipped here and appended once below as typed, so
			// they do not appear twice.
			if (other && otherTypes.toLowerCase().contains("." + e)) {
				continue;
			}
			sb.append(sb.length() == 0 ? "" : ";").append("*.").append(e);
		}
		if (other && !otherTypes.isEmpty()) {
			sb.append(sb.length() == 0 ? "" : ";").append(otherTypes);
		}
		return sb.toString();
	}
}
