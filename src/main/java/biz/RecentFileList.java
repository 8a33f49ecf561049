package biz;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import ui.AppUtil;

/**
 * List of recently viewed files.
 */
public final class RecentFileList{
	
	/**
	 * Paths field.
	 */
	private List paths;
	
	/**
	 * Labels field.
	 */
	private List labels;
	
	/**
	 * Types field.
	 */
	private List types;
	
	/**
	 * Sizes field.
	 */
	private List sizes;
	
	/**
	 * Dates field.
	 */
	private List dates;
	
	/**
	 * File list name for saved list.
	 */
	private String fileName;
	
	/**
	 * Constructor, inits list collections and creates the list file if missing.
	 */
	public RecentFileList(){
		paths = new ArrayList();
		labels = new ArrayList();
		types = new ArrayList();
		sizes = new ArrayList();
		dates = new ArrayList();
		// This is a relative name, so it resolves against the working directory.
		fileName = ".RecentFileList";
		
		try{
			File file = new File(fileName);
			if(!file.exists()){
				file.createNewFile();
			}
		}
		catch(Exception e){
			if(AppUtil.DEBUG){
				System.out.println("file creating error: recent file list");
			}
		}
	}
	
	/**
	 * Loads the history into memory.
	 */
	public final void load(){
		try{
			File file = new File(fileName);
			if(!file.exists()){
				return;
			}
			
			String history = FileUtils.readFileToString(file);
			if(!history.isEmpty()){
				// Entries are separated by "|" and fields by ";", so a path containing either
				// character breaks the round trip.
				String[] log = history.split("\\|");
				for(String entry : log){
					if(!entry.isEmpty()){
						String[] details = entry.split(";"); //path, label, type, size, date
						// A malformed entry with fewer than five fields throws, and the rest of
						// the history is skipped.
						add(details[0], details[1], details[2], details[3], details[4], false);
					}
				}
			}
		}
		catch(Exception ioe){
			if(AppUtil.DEBUG){
				System.out.println(ioe.getMessage());
			}
			AppUtil.logError(ioe.getMessage());
		}
	}
	
	/**
	 * Outputs the history to the storage file.
	 */
	public final void save(){
		try{
			FileUtils.writeStringToFile(new File(fileName), toString());
		}
		catch(Exception e){
			AppUtil.logError(e.getMessage());
		}
	}
	
	/**
	 * Add a file entry.
	 * 
	 * @param path the path field
	 * @param label the label field
	 * @param type the type field
	 * @param size the size field
	 * @param date the last modified field
	 * @param toFront if the entry goes to the start of the list instead of the end
	 */
	public final void add(String path, String label, String type, String size, String date, boolean toFront){
		// Removing an existing path first means a path appears at most once.
		int found = paths.indexOf(path);
		if(found != -1){ // already in list - remove
			// All five lists must be changed together because they are indexed in parallel.
			paths.remove(found);
			labels.remove(found);
			types.remove(found);
			sizes.remove(found);
			dates.remove(found);
		}
		
		int held = paths.size();
		// Only one entry is dropped when the list is full, so the size stays at or below
		// MAX_RECENT_FILES only if the list never grew past it some other way.
		if(held >= AppUtil.MAX_RECENT_FILES){ //limited list
			// Removing from the end drops the oldest entry, even when the new entry is also going
			// to the end.
			paths.remove(held - 1); //remove end if full
			labels.remove(held - 1);
			types.remove(held - 1);
			sizes.remove(held - 1);
			dates.remove(held - 1);
		}
		
		if(toFront){
			paths.add(0, path); //add at start
			labels.add(0, label);
			types.add(0, type);
			sizes.add(0, size);
			dates.add(0, date);
		}
		else{
			paths.add(path);
			labels.add(label);
			types.add(type);
			sizes.add(size);
			dates.add(date);
		}
	}
	
	/**
	 * Returns the path collection list.
	 * 
	 * @return the paths list
	 */
	public final List getPaths(){
		// This returns the live list, so callers' changes affect this object.
		return paths;
	}
	
	/**
	 * Returns the labels list.
	 * 
	 * @return the labels list
	 */
	public final List getLabels(){
		return labels;
	}
	
	/**
	 * Returns the types list.
	 * 
	 * @return the types list
	 */
	public final List getTypes(){
		return types;
	}
	
	/**
	 * Returns the dates list.
	 * 
	 * @return the dates list
	 */
	public final List getDates(){
		return dates;
	}
	
	/**
	 * Returns the sizes list.
	 * 
	 * @return the sizes list
	 */
	public final List getSizes(){
		return sizes;
	}
	
	/**
	 * Clear out the collections.
	 */
	public final void clear(){
		paths.clear();
		labels.clear();
		types.clear();
		sizes.clear();
		dates.clear();
	}
	
	@Override
	public final String toString(){
		StringBuffer buffer = new StringBuffer();
		int fileCount = paths.size();
		if(fileCount <= 0){
			return "";
		}
		for(int i = 0; i < fileCount; i++){
			String path = (String)paths.get(i);
			String label = (String)labels.get(i);
			String type = (String)types.get(i);
			String size = (String)sizes.get(i);
			String date = (String)dates.get(i);
			// The separator goes before every entry except the first, which gives the format that
			// load() splits.
			if(buffer.length() > 0){
				buffer.append("|"+path+";"+label+";"+type+";"+size+";"+date);
			}
			else{
				buffer.append(path+";"+label+";"+type+";"+size+";"+date);
			}
		}
		return buffer.toString();
	}
}
