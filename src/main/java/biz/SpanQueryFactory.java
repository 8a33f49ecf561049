package biz;

import java.io.IOException;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.search.spans.SpanTermQuery;

/**
 * Span queries for the terms of a proximity search "A n B": the term is analysed as TextAnalyzer
 * does, one token gives a span term, several give their spans in order with nothing between.
 */
public final class SpanQueryFactory {

    public static SpanQuery create(String field, String term) throws IOException {
        String[] tokens;
        try (TextAnalyzer analyzer = new TextAnalyzer()) {
            tokens = analyzer.analyze(term).split(" ");
        }
        SpanQuery[] clauses = new SpanQuery[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            clauses[i] = new SpanTermQuery(new Term(field, tokens[i]));
        }
        // Slop 0 and in order, so the tokens must be adjacent. An empty analysis still gives one
        // clause, on the empty term.
        return clauses.length == 1 ? clauses[0] : new SpanNearQuery(clauses, 0, true);
    }
}
