package i18n;

import java.io.FileInputStream;
import java.util.Properties;

import biz.Config;
import ui.AppUtil;

/**
 * Loads the texts of the configured language.
 */
public final class Translator {

    private static Translator instance = null;
    
    /**
     * The loaded texts
     */
    private static Properties properties = null;

    private Translator() {
    }

    /**
     * Returns the instance, loading the language file on first use.
     */
    public synchronized static Translator getInstance() {

        // Only the first call loads a file; if loading fails, the instance is still kept and later
        // calls return it with an empty or partial table, never retrying.
        if (null == instance) {
            instance = new Translator();
            properties = new Properties();

            // Config must be initialised before its static getters are read, so this call comes
            // before getLanguage.
            Config.getInstance("config.xml");
            String language = Config.getLanguage();
            try {
                // Language codes: "0" Chinese, "1" Japanese, "2" English, "3" traditional Chinese;
                // any other value, including null, falls back to English.
                if ("0".equals(language)) {
                    try (FileInputStream inChinese = new FileInputStream("chinese.properties")) {
                        properties.load(inChinese);
                    }
                    // The encoding is set only after a successful load, so a missing file leaves
                    // it unchanged.
                    AppUtil.setEncoding("GBK");
                } else if ("1".equals(language)) {
                    try (FileInputStream inJapanese = new FileInputStream("japanese.properties")) {
                        properties.load(inJapanese);
                    }
                    AppUtil.setEncoding("SJIS");
                } else if ("2".equals(language)) {
                    try (FileInputStream inEnglish = new FileInputStream("english.properties")) {
                        properties.load(inEnglish);
                    }
                    AppUtil.setEncoding("SJIS");
                } else if ("3".equals(language)) {
                    try (FileInputStream inChineseTw = new FileInputStream("chinese_FT.properties")) {
                        properties.load(inChineseTw);
                    }
                    AppUtil.setEncoding("BIG5");
                } else {                
                    try (FileInputStream inEnglish = new FileInputStream("english.properties")) {
                        properties.load(inEnglish);
                    }
                    AppUtil.setEncoding("SJIS");
                }

            } catch (Exception ex) {
                AppUtil.writeLog("initlanguage:" + ex.getLocalizedMessage());
           }

        }
        return instance;
    }

    /**
     * Translate text to selected language
     *
     * @param string the string
     * @return the translated text
     */
    public static String translate(String string) {
        // Only logs; if getInstance was never called the next line still throws
        // NullPointerException. A key missing from the file gives the key itself.
        if (properties == null) {
            System.out.println("transalater : prop is null");
        }
        return properties.getProperty(string, string);
    }
}
