package com.lorbevel.browser.reading;

import net.dankito.readability4j.Article;
import net.dankito.readability4j.Readability4J;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Fetches a page and takes its title and readable text, leaving out menus, sidebars and other
 * page furniture.
 */
public class ArticleParser {

    /** Blocks while the page is fetched; throws when it can't be had. */
    public ParsedArticle parse(String url) throws Exception {
        Document page = Jsoup.connect(url).get();
        Article article = new Readability4J(url, page).parse();
        return new ParsedArticle(article.getTitle(), article.getTextContent());
    }
}
