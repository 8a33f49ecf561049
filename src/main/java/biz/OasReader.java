package biz;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extracts text from a binary document.
 * 
 * It does so by searching for 0x2C command bytes from offset 512 on and
 * reading the following xx xx character pairs as character references to
 * convert to Unicode.
 **/
public final class OasReader {
	/**
	 * A map of specially-encoded entries to translate.
	 */
	private static final Map replacements;
	static{
		replacements = new HashMap();
		// Keys are the raw 7-bit pairs, before the high bit is set; these pairs skip EUC-JP
		// decoding.
		replacements.put("2F3E", "\u3010");
		replacements.put("2F3F", "\u3011");
		replacements.put("2F38", "\u300a");
		replacements.put("2F39", "\u300b");
		replacements.put("2F2B", "\u203b");
		replacements.put("2A4F", "\u3232");
		replacements.put("2A55", "\u3231");
		replacements.put("287A", "\u25A0");
	}
	
	/**
	 * Translate the EUC-JP character coded by the given (unsigned) bytes.
	 * 
	 * Maps the ideographic space to a plain space and applies some special translations.
	 * 
	 * @param left the first byte
	 * @param right the second byte
	 * @return the text encoded by the bytes
	 */
	private static String decodePair(int left, int right){
		// The key is the two bytes as four uppercase hex digits, so 0x2F and 0x3E give "2F3E" to
		// match the table entries.
		String token = String.format("%02X%02X", left, right);
		if(replacements.containsKey(token)){
			return (String)replacements.get(token);
		}

		// Setting the high bit of each 7-bit byte turns it into the two-byte EUC-JP form, for
		// example 0x30 0x21 becomes 0xB0 0xA1.
		byte[] bytes = new byte[]{
			(byte) (left | 0x80),
			(byte) (right | 0x80),
		};
		
		try{
			// new String replaces bytes it cannot map instead of throwing; the catch is reached
			// when the charset name is not supported.
			String character = new String(bytes, "EUC-JP");
			// The full-width ideographic space becomes a plain space, so trim() on the cell can
			// strip it.
			return (character.equals("\u3000")) ? " " : character;
		}
		catch(Exception e){
			// A pair that cannot be decoded is kept as bracketed hex such as "[2F3E]" so that no
			// text is lost silently.
			return String.format("[%02X%02X]", left, right);
		}
	}
	
	/**
	 * Inspect a file and extract its body text as rows separated by newlines,
	 * each row holding its cells separated by tabs.
	 * 
	 * @param absolutePath the full file path
	 * @return the extracted text
	 * @throws IOException if file I/O fails
	 */
	public static String extractText(String absolutePath) throws IOException {
		File appFile = new File(absolutePath);
		// A file of 512 bytes or fewer skips both loops and gives "".
		byte[] bytes = Files.readAllBytes(appFile.toPath());
		int offset = 512;  // the search starts at byte 512
		int cursor =512;
		// If no command is found, offset stays at 512 and the scan still begins there.

		// Advance offset to the first command 0x2C followed by 0x41, 0x43 or 0x46, if any
		for(cursor =512;cursor < bytes.length - 1;cursor++) {
		    // Only 0x2C followed by 0x41, 0x43 or 0x46 marks where text starts; everything before
		    // the first such pair is skipped.
		    if (bytes[cursor] == 0x2C && (bytes[cursor + 1] == 0x41 || bytes[cursor + 1] == 0x43 || bytes[cursor + 1] == 0x46)) {
		        offset = cursor; 
		        break; 
		    }
		}
		
		int i = offset;

		List lines = new ArrayList();
		List currentRow = new ArrayList();
		StringBuilder currentString = new StringBuilder();

		// The loop stops before the last byte, so a trailing single byte is never read as half of
		// a pair.
		for ( i = offset;  i < bytes.length - 1; ) {
			// Java bytes are signed; the mask gives 0 to 255 so the range checks below work.
			int b1 = bytes[i] & 0xFF;
			int b2 = (i + 1 < bytes.length) ? (bytes[i + 1] & 0xFF) : 0;

			// Any 0x2C followed by a byte from 0x40 to 0x7A is consumed as a two-byte command, but
			// only 'f' and 'F' act on the buffers.
			if (b1 == 0x2C && b2 >= 0x40 && b2 <= 0x7A) {
				char command = (char) b2;

				if (command == 'f') {
					// End cell: flush current string, even when empty
					currentRow.add(currentString.toString().trim());
					currentString = new StringBuilder();
				} else if (command == 'F') {
					// End row: flush current string
					String val = currentString.toString().trim();
					// Unlike the 'f' command, an empty trailing cell is dropped at the end of a
					// row, and a row with no cells is never added.
					if (!val.isEmpty()) {
						currentRow.add(val);
					}
					if (!currentRow.isEmpty()) {
						lines.add(currentRow);
						// The row just added is held by reference, so a new list is needed before
						// more cells arrive.
						currentRow = new ArrayList();
					}
					currentString = new StringBuilder();
				}

				i += 2;
				continue;
			}

			// Zero bytes are padding and are skipped one at a time, so the pairs after them stay
			// aligned.
			if (b1 == 0) {
				i += 1;
				continue;
			}

			// Both bytes must be printable 7-bit values; otherwise the scan advances by one byte
			// to resynchronise.
			if (b1 >= 0x21 && b1 <= 0x7E && b2 >= 0x21 && b2 <= 0x7E && b1 != 0x2C) {
				currentString.append(decodePair(b1, b2));
				i += 2;
				continue;
			}

			// Reached by control bytes, bytes above 0x7E, a 0x2C that starts no command, and a
			// printable byte whose partner is not printable.
			i += 1;
		}

		// Text left after the last 'F' command forms a final row.
		if (currentString.length() > 0) {
			String val = currentString.toString().trim();
			if (!val.isEmpty()) {
				currentRow.add(val);
			}
		}
		if (!currentRow.isEmpty()) {
			lines.add(currentRow);
		}
		
		StringBuilder sb = new StringBuilder();
		// Cells ["a", "", "b"] give "a\t\tb\n".
		for (Object row : lines) {
			List cells = (List) row;
		    String line = String.join("\t", cells);
		    // Rows whose cells are all empty produce only tabs and are left out.
		    if (!line.trim().isEmpty()) {
		        sb.append(line).append("\n");
		    }
		}
		return sb.toString();
	}
}
