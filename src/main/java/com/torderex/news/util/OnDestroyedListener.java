/*
 * Callback with one method, onDestoyed, taking no arguments.
 */
package com.torderex.news.util;

public interface OnDestroyedListener {
    public void onDestoyed();
}
