package com.ralvofen.shortcake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the attributes of a shortcode such as [tag name="value" other="value"]. Only the
 * attributes asked for with addElement are read.
 */
public class Shortcake {

    private static final Pattern SHORTCODE = Pattern.compile("\\[\\s*\\w+([^\\]]*)\\]");

    private final String mAttributes;
    private final List<String> mElements = new ArrayList<String>();

    private Shortcake(String attributes) {
        mAttributes = attributes;
    }

    public static Shortcake parse(String shortcode) {
        Matcher matcher = SHORTCODE.matcher(shortcode);
        return new Shortcake(matcher.find() ? matcher.group(1) : null);
    }

    public Shortcake addElement(String name) {
        mElements.add(name);
        return this;
    }

    /**
     * @return the value of each asked attribute that the shortcode holds, or null when the text
     *         holds no shortcode
     */
    public HashMap<String, String> toHashMap() {
        if (mAttributes == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (String name : mElements) {
            Matcher matcher = Pattern.compile("(?:^|\\s)" + Pattern.quote(name) + "\\s*=\\s*\"([^\"]*)\"")
                    .matcher(mAttributes);
            if (matcher.find()) {
                map.put(name, matcher.group(1));
            }
        }
        return map;
    }
}
