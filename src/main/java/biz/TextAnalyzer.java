package biz;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKBigramFilter;
import org.apache.lucene.analysis.cjk.CJKWidthFilter;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.Tokenizer;

import ui.AppUtil;

/**
 * The analyzer of the index and of queries, the chain of Lucene's CJKAnalyzer without stop
 * words: Latin words are lower-cased, full-width letters folded, and Chinese and Japanese text
 * becomes overlapping two-character terms. With the setting "1" each CJK character is a term of
 * its own instead. The setting is read when an analyzer builds its token chain.
 */
public final class TextAnalyzer extends Analyzer {

    /**
     * Volatile so configure is seen on other threads, but Lucene reuses a chain already built,
     * which keeps the old setting.
     */
    private static volatile String settings = "";

    public static void configure(String analyzerSettings) {
        settings = analyzerSettings == null ? "" : analyzerSettings.trim();
    }

    @Override
    protected TokenStreamComponents createComponents(String fieldName) {
        Tokenizer source = new StandardTokenizer();
        // Width folding runs before bigramming, so full-width and half-width forms give the same
        // terms.
        TokenStream result = new LowerCaseFilter(new CJKWidthFilter(source));
        if (!"1".equals(settings))
            result = new CJKBigramFilter(result);
        return new TokenStreamComponents(source, result);
    }

    /** The analysed terms of text joined by single spaces. */
    public String analyze(String text) {
        StringBuilder sb = new StringBuilder();
        try (TokenStream ts = tokenStream("contents", text)) {
            CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
            // The TokenStream contract requires reset before incrementToken and end before close;
            // Lucene throws IllegalStateException when reset is skipped.
            ts.reset();
            while (ts.incrementToken()) {
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(term);
            }
            ts.end();
        } catch (IOException e) {
            AppUtil.log(e.getMessage());
        }
        return sb.toString();
    }
}
