package com.torderex.news.util;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A map that keeps its entries in the order they were read and can be stored with the rest of a
 * model.
 */
public class SerializableArrayMap<K, V> extends LinkedHashMap<K, V> implements Serializable {

    public SerializableArrayMap() {
        super();
    }
}
