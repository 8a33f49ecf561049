package biz;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.usermodel.Picture;
import org.w3c.dom.Document;

import ui.AppUtil;

/**
 * Preview a Microsoft Word document
 */
public class DocPreview {

    /**
     * Word to html
     *
     * @param s_docPath The path of word
     * @return The path of html
     */
    public static String toHtml(String s_docPath)
    {
        // The HTML goes to the preview path plus "1.html"; pictures are written to that file's
        // parent folder so relative image links resolve.
        String ss_htmlPath = AppUtil.getPreviewPath(s_docPath)+"1.html";
        File htmlFile = new File(ss_htmlPath);
        String filePath = htmlFile.getParent();
        return convertWithPictures(s_docPath, filePath, ss_htmlPath);
    }

    /**
     * With Picture
     *
     * @param s_docPath The path of doc
     * @param imagepath The path of picture
     * @param htmlpath The path of html file
     * @return The path of html
     */
    private static String convertWithPictures(String s_docPath, String imagepath,String htmlpath)
    {

        // A failure in conversion is logged and the HTML file removed, so the viewer reports it
        // missing instead of showing the page of an earlier conversion.
        try (FileInputStream input_document = new FileInputStream( new File( s_docPath ) ))
        {
            // 1) Use the POI HWPF converter to convert the Word document
            HWPFDocument my_document = new HWPFDocument( input_document );
            Document adocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            WordToHtmlConverter my_converter = new WordToHtmlConverter( adocument );
            // 2) Write the pictures into the image folder
            List<Picture> all = my_document.getPicturesTable().getAllPictures();
            // Every picture is written under its own name, and ImageManager writes the ones the
            // converter meets under the names the page links to; a picture that cannot be written
            // is skipped and the rest still go out.
            if(all!=null)
            for(     int i=0; i<all.size();i++){
                Picture pic = all. get(i);
                try (FileOutputStream picture = new FileOutputStream(AppUtil.joinPath(imagepath, pic.suggestFullFileName())))
                {
                    pic.writeImageContent(picture);
                    System.out .println(pic.suggestFullFileName() + " == " + AppUtil.joinPath(imagepath, pic.suggestFullFileName()));

                }   catch(FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            my_converter.setPicturesManager(new ImageManager(imagepath));
            my_converter.processDocument(my_document);
            Document htmlDocument = my_converter.getDocument();
            StringWriter stringWriter = new StringWriter();
            Transformer serializer = TransformerFactory.newInstance().newTransformer();

            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The declared encoding must match the UTF-8 writer used below, or non-ASCII text
            // would be misread by the viewer.
            serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            serializer.setOutputProperty(OutputKeys.METHOD, "html");
            serializer.transform(new DOMSource(htmlDocument),  new StreamResult(stringWriter));
            String content = stringWriter.toString();

            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlpath),"UTF-8")))
            {
                bw.write(content);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }
        catch(Exception ex) {
            AppUtil.log("preview failed: " + s_docPath + " err:" + ex);
            new File(htmlpath).delete();
        }
        return htmlpath;

    }

}
