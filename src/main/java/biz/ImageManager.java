package biz;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hwpf.converter.PicturesManager;
import org.apache.poi.hwpf.usermodel.PictureType;

import ui.AppUtil;

/**
 * Saves a picture of the Word document that WordToHtmlConverter meets into the folder of the HTML
 * page, under the name the converter suggests, so that the page links to that relative name.
 */
final class ImageManager implements PicturesManager {

    private final String folder;

    ImageManager(String folder) {
        this.folder = folder;
    }

    @Override
    public String savePicture(byte[] content, PictureType pictureType, String suggestedName, float widthInches, float heightInches) {
        try {
            // FileUtils creates missing parent folders.
            FileUtils.writeByteArrayToFile(new File(AppUtil.joinPath(folder, suggestedName)), content);
        } catch (IOException e) {
            AppUtil.log(e.getMessage());
        }
        // The suggested name is returned even when writing failed, so the page still links to it.
        return suggestedName;
    }
}
