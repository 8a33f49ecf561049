package biz;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import ui.AppUtil;

/**
 * Utility class to call external synonym API
 */
public final class SynonymFinder {

    /**
     * Call web API to get synonyms for a word
     * 
     * @param word the word to find synonyms for
     * @return List of synonyms, or null if none were found
     */
    public static List getSynonyms(String word) {
        System.out.println("[Synonym API] GetSynonym called for word: " + word);
        List synonyms = null;
        try {
            // Check if there's internet connection
            boolean hasInternet = AppUtil.isInternetConnected();
            System.out.println("[Synonym API] Internet connected: " + hasInternet);
            
            // A blank word skips the call; a null word throws here and, being caught below, yields
            // null.
            if (hasInternet && !word.trim().isEmpty()) {
                // URL encode the word
                String encodedWord = URLEncoder.encode(word, StandardCharsets.UTF_8.toString());
                String apiUrl = Config.getSynonymUrl() + "/" + encodedWord;
                System.out.println("[Synonym API] Calling URL: " + apiUrl);
                
                // Call the API
                String response = HttpFetcher.fetch(apiUrl);
                System.out.println("[Synonym API] Response: " + response);
                
                // Null means no result; an empty list is never returned, but a blank or "[]"
                // response gives a list with one empty string.
                if (!response.isEmpty()) {
                    // Remove brackets if present
                    if (response.startsWith("[")) {
                        // Only one leading and one trailing bracket are removed, so "[a, b]"
                        // becomes ["a", "b"]; quotes around entries stay.
                        response = response.substring(1);
                    }
                    if (response.endsWith("]")) {
                        response = response.substring(0, response.length() - 1);
                    }
                    
                    // Split by comma
                    String[] parts = response.split(",");
                    
                    // Trim whitespace
                    for (int i = 0; i < parts.length; i++) {
                        parts[i] = parts[i].trim();
                    }
                    
                    // Arrays.asList is fixed-size, so callers cannot add to or remove from the
                    // returned list.
                    synonyms = Arrays.asList(parts);
                }
            }
        } catch (Exception e) {
            System.out.println("[Synonym API] Exception: " + e.getMessage());
            e.printStackTrace();
        }
        System.out.println("[Synonym API] Returning: " + (synonyms == null ? "null" : synonyms.toString()));
        return synonyms;
    }
}
