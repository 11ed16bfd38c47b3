/*
 * Rewrites bracketed shortcodes in article body text into embeddable HTML. For each regex in
 * SingleEntityParser.patterns, replaceShortcodesInBodyText finds every match, uses trimAround to
 * strip spaces around it, picks an HTML template by comparing the regex string itself against
 * known cases, and fills it from the matching SingleEntityParser parse method. When APIHelper
 * reports no internet, each match becomes a grey placeholder box instead, and afterwards any
 * iframe left in the text is swapped for the same box. All edits go into one shared StringBuilder,
 * so positions shift after each replacement.
 */
package com.torderex.news.parsing;

import android.util.Log;

import com.torderex.news.util.APIHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlValidator {
    public static String TAG = "ViceNewsArticleWeb";

    /**
     * Range returned by trimAround; the caller uses start as inclusive and end as exclusive in the
     * already edited builder.
     */
    private static class SubstringPosition {
        public int start;
        public int end;
    }

    // Removes spaces directly around the range and returns the adjusted bounds
    public static SubstringPosition trimAround(StringBuilder builder, int start, int end) {
        int startPointer = start;
        // Deleting at startPointer shifts only the characters after it, so stepping one index left
        // next never skips a character.
        while (--startPointer >= 0 && builder.charAt(startPointer) == ' ') {
            builder.deleteCharAt(startPointer);
        }
        // The deleted spaces moved the range left
        int endPointer = end - (start - startPointer - 1);
        // endPointer ends one past the last position checked, which is why the returned end is
        // endPointer - 1.
        while (++endPointer < builder.length() && builder.charAt(endPointer) == ' ') {
            builder.deleteCharAt(endPointer);
        }
        SubstringPosition substringPosition = new SubstringPosition();
        substringPosition.start = startPointer + 1;
        substringPosition.end = endPointer - 1;
        return substringPosition;
    }

    public static String replaceShortcodesInBodyText(String bodyText) {
        // Keys are copied to an array so index i can select each pattern; patterns are processed
        // in the map's key order.
        Object[] patternKeySet = SingleEntityParser.patterns.keySet().toArray();
        StringBuilder data = new StringBuilder(bodyText.trim());
        for (int i = 0; i < SingleEntityParser.patterns.size(); i++) {
            Pattern pattern = Pattern.compile(SingleEntityParser.patterns.get(patternKeySet[i]));
            // The matcher reads the builder live, so each reset re-scans the edited text. The loop
            // ends only when no match remains, so a template whose output matched its own pattern
            // would never stop.
            Matcher matcher = pattern.matcher(data);
            // Searched again from the start, as each replacement changes the text
            while (matcher.reset().find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Bounds are recomputed after trimming, because deleted leading spaces shift the
                // shortcode left.
                SubstringPosition newBasePosition = trimAround(data, start, end);
                // Stays empty if the regex equals none of the switch cases, in which case the
                // shortcode is simply deleted.
                String replaceHtml = "";
                HashMap<String, String> iframe_params = new HashMap<>();
                String entity = data.substring(newBasePosition.start, newBasePosition.end);
                // Connectivity is checked again for every match, not once per call.
                if (APIHelper.isInternetAvailable()) {
                    // Switches on the regex text, so these case labels must equal the map values
                    // character for character.
                    switch (SingleEntityParser.patterns.get(patternKeySet[i])) {
                        case "\\[tweet([^\\]]+)\\]":
                            SingleEntityParser.ArticleTwitterData twitterData =
                                    SingleEntityParser.parseArticleTwitterData(entity);
                            replaceHtml = "<blockquote class=\"twitter-tweet\" align=\"center\" lang=\"en\">" +
                                    "<a href=\"http://twitter.com/" + twitterData.mUserID + "/statuses/" +
                                    twitterData.mTweetID + "\"></a></blockquote>";
                            break;
                        case "\\[body_image([^\\]]+)\\]":
                            Log.d("alDKFJG", "BODY_IMAGE_PATTERN: " + entity);
                            SingleEntityParser.ArticleStandardData bodyImageData =
                                    SingleEntityParser.parseArticleBodyImageData(entity);
                            String url = bodyImageData.mURL;
                            if (!bodyImageData.mURL.contains("http")) {
                                url = "https:" + url;
                            }
                            replaceHtml = "<div class=\"shortcode-wrapper\">" + "<img width=\"100%\" src=\""
                                    + url + "?resize=640:*\" " + "data-original-width=\"" + bodyImageData.mWidth + "\" " +
                                    "data-original-height=\"" + bodyImageData.mHeight + "\" " + "onClick=\"imageClick(this.src)\"" +
                                    "/></div>";
                            break;
                        case "\\[youtube([^\\]]+)\\]":
                            SingleEntityParser.ArticleStandardData youtubeData =
                                    SingleEntityParser.parseArticleYoutubeData(entity);
                            replaceHtml = "<div class=\"shortcode-wrapper\">" + "<iframe width=\"" +
                                    youtubeData.mWidth + "\" height=\"" + youtubeData.mHeight +
                                    "\" src=\"" + youtubeData.mURL + "?rel=0\" frameborder=\"0\" allowfullscreen></iframe></div>";
                            break;
                        case "\\[ooyala([^\\]]+)\\]":
                            SingleEntityParser.ArticleOoyalaData ooyalaData =
                                    SingleEntityParser.parseArticleOoyalaData(entity);
                            replaceHtml = "<div class=\"shortcode-wrapper\"><script src=\"http://player.ooyala.com/v3/"
                                    + ooyalaData.mPlayerID + "?platform=html5\"></script>" +
                                    "<div id='ooyalaplayer_" + ooyalaData.mContentID + "' " +
                                    "style='width:268px; height:268px;'>" +
                                    "</div><script>OO.Player.create('ooyalaplayer_" + ooyalaData.mContentID + "','" + ooyalaData.mContentID + "',{});</script></div>";
                            break;
                        case "\\[facebook_card([^\\]]+)\\]":
                            SingleEntityParser.ArticleFacebookCardData facebookData =
                                    SingleEntityParser.parseArticleFacebookCardData(entity);
                            replaceHtml = "<div class=\"shortcode-wrapper\"><div class=\"fb-post\" data-href=\"" +
                                    facebookData.mHref + "\" data-width=\"268\"></div>" +
                                    "<div class=\"facebook-byline\"><p><a href=\"" + facebookData.mHref + "\">" +
                                    "Facebook Post" + "</a> by <a href=\"" + facebookData.mUserHref + "\">" +
                                    facebookData.byline + "</a>" + "." + "</p></div></div>";
                            break;
                        case "\\[livestream([^\\]]+)\\]":
                        case "\\[instagram([^\\]]+)\\]":
                        case "\\[vimeo([^\\]]+)\\]":
                        case "\\[liveleak([^\\]]+)\\]":
                        case "\\[daily_motion([^\\]]+)\\]":
                        case "\\[vine([^\\]]+)\\]":
                            // Only livestream gets scrolling set to auto; every other shortcode in
                            // this group leaves both scrolling and the extra iframe attributes
                            // empty.
                            if (SingleEntityParser.patterns.get(patternKeySet[i]).equals("\\[livestream([^\\]]+)\\]")) {
                                iframe_params.put("scrolling", "auto");
                                iframe_params.put("iframe_params", "");
                            }
                            else if (SingleEntityParser.patterns.get(patternKeySet[i]).equals("\\[livestream([^\\]]+)\\]")) {
                                iframe_params.put("iframe_params", "allowtransparency=\"true\"");
                                iframe_params.put("scrolling", "");
                            } else {
                                iframe_params.put("scrolling", "");
                                iframe_params.put("iframe_params", "");
                            }
                            SingleEntityParser.ArticleStandardData genericData = SingleEntityParser.parseArticleGenericData(entity);
                            replaceHtml = "<div class=\"shortcode-wrapper\"><iframe with=\"" +
                                    genericData.mWidth + "\" height=\"" + genericData.mHeight +
                                    "\"src=\"" + genericData.mURL + "\" frameborder=\"0\" scrolling=\"" +
                                    iframe_params.get("scrolling") + "\" " + iframe_params.get("iframe_params") + "></iframe></div>";
                            break;
                    }
                } else {
                    // Offline, every shortcode becomes the same fixed-height grey box, whatever
                    // its type.
                    replaceHtml = "<div style=\"position:relative; width:100%; height:200px; background-color:#8e9399;\">" +
                            "</div>";
                }
                // Replaces the trimmed range, which already reflects the spaces deleted before it.
                data.replace(newBasePosition.start, newBasePosition.end, replaceHtml);
            }
        }
        String newstr = data.toString();
        // Offline, iframes written directly into the body are hidden too; shortcodes were already
        // turned into boxes above.
        if (!APIHelper.isInternetAvailable()) {
            while (newstr.contains("<iframe")) {
                // Takes the first opening tag and the first closing tag; String.replace then swaps
                // every copy of that exact block, so two identical iframe blocks both go in one
                // pass.
                int start = newstr.indexOf("<iframe");
                int end = newstr.indexOf("</iframe>") + "</iframe>".length();
                String replaceSubstring = newstr.substring(start, end);
                newstr = newstr.replace(replaceSubstring, "<div style=\"position:relative; width:100%; height:200px; background-color:#8e9399;\">" +
                        "</div>");
            }
        }
        return newstr;
    }
}
