package biz;

import java.io.File;
import java.nio.file.Files;

/**
 * Finds the drive of the index folder again after its letter changed. Drive letters exist on
 * Windows only: elsewhere no drive is recorded, so validateConfig leaves the index path as it is.
 */
final class DriveHelper {

    /** The volume serial number of drive letter ("A".."Z"); "" when there is no such drive. */
    static String volumeSerial(String letter) {
        File root = new File(letter + ":" + File.separator);
        try {
            // "volume:vsn" is the Windows file-store attribute for the serial number. Any failure,
            // including on other platforms, gives "".
            return root.exists() ? String.valueOf(Files.getFileStore(root.toPath()).getAttribute("volume:vsn")) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Records the drive of the index folder when its path starts with a drive letter. */
    static void reset() {
        String p = Config.getIndexFolder();
        // Only a path such as "D:\..." records a drive; any other path leaves the stored drive
        // unchanged.
        if (p.length() > 1 && p.charAt(1) == ':') {
            Config.setDrive(volumeSerial(p.substring(0, 1)));
        }
    }
}
