/*
 * Checks how XmlValidator.replaceShortcodesInBodyText turns the bracketed shortcodes in an article
 * body into embed markup, online and, through ArticleTest.setOnline, offline. BODY mixes
 * paragraphs with two body_image shortcodes, one protocol-relative and one plain http. It also has
 * a youtube shortcode and a tweet shortcode, so one call covers each kind.
 */
package com.torderex.news.parsing;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torderex.news.ui.main.ArticleTest.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleBodyTest {

    private static final String BODY = "<p>Intro.</p> [body_image src='//images.news.example/photo-1.png' width='640' height='400'] "
            + "<p>Middle.</p> [youtube src='//www.youtube.com/embed/abc123' width='560' height='315'] "
            + "[tweet tweet text=\"Roads closed\" byline=\"\u2014 City Desk (@citydesk)\" user_id=\"citydesk\" tweet_id=\"123456\" tweet_visual_time=\"May 1\"] "
            + "[body_image src='http://images.news.example/photo-2.png' width='320' height='200'] <p>End.</p>";

    @Test
    public void shortcodesBecomeTheirEmbeds() {
        // Online, each image becomes a full-width img. A protocol-relative source gains https, a
        // plain http source keeps http, and both get resize=640:* whatever width was given,
        // including 320. The youtube shortcode becomes an http iframe with rel=0, and the tweet
        // becomes a link built from user_id and tweet_id. Text outside the shortcodes is left in
        // place.
        String html = XmlValidator.replaceShortcodesInBodyText(BODY);

        assertFalse(html, html.contains("["));
        assertTrue(html, html.contains("<img width=\"100%\" src=\"https://images.news.example/photo-1.png?resize=640:*\" "
                + "data-original-width=\"640\" data-original-height=\"400\" onClick=\"imageClick(this.src)\"/>"));
        assertTrue(html, html.contains("src=\"http://images.news.example/photo-2.png?resize=640:*\""));
        assertTrue(html, html.contains("<iframe width=\"560\" height=\"315\" src=\"http://www.youtube.com/embed/abc123?rel=0\""));
        assertTrue(html, html.contains("<a href=\"http://twitter.com/citydesk/statuses/123456\"></a>"));
        assertTrue(html, html.startsWith("<p>Intro.</p>") && html.endsWith("<p>End.</p>"));
        // Text with no shortcode gives no embed
        assertNull(SingleEntityParser.parseArticleDailyMotionData("daily_motion").mURL);
    }

    @Test
    public void offlineEveryEmbedBecomesAPlaceholder() {
        // Offline, the two images, the video, the tweet and the raw iframe appended to BODY make
        // five embeds. The count of the placeholder's background colour must be five, and no img
        // or iframe may remain.
        setOnline(false);

        String html = XmlValidator.replaceShortcodesInBodyText(BODY + "<iframe src=\"http://a.example\"></iframe>");

        assertFalse(html.contains("<img"));
        assertFalse(html.contains("<iframe"));
        // Splitting on the colour and subtracting one counts how often it occurs.
        assertEquals(5, html.split("background-color:#8e9399").length - 1);
    }
}
