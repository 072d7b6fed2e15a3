package html;

import androidx.core.text.HtmlCompat;

/**
 * Reads article HTML as plain text, e.g. for reading it aloud: tags are dropped, entities
 * decoded, pictures left out and runs of white space made single spaces. Null HTML reads as
 * empty text.
 */
public class HtmlParser {

    public final String html;

    public HtmlParser(String html) {
        this.html = html;
    }

    public static HtmlParser parse(String html) {
        return new HtmlParser(html);
    }

    /**
     * Same as parse.
     */
    public static HtmlParser of(String html) {
        return parse(html);
    }

    /**
     * The text of the HTML, trimmed.
     */
    public String text() {
        if (html == null) {
            return "";
        }
        String text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
        // pictures come out as object replacement characters
        return text.replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
    }

    /**
     * Same as text.
     */
    public String toPlainText() {
        return text();
    }
}
