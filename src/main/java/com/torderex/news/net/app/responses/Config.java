package com.torderex.news.net.app.responses;

import java.io.Serializable;

/**
 * A {@link Serializable} basic data store designed to house basic configuration information for the
 * application. For more complex logic, see
 * {@link com.torderex.news.net.app.ApplicationConfig}
 */
public class Config implements Serializable {
    /**
     * Read by ApplicationConfig as the safe-for-branding flag.
     */
    public boolean sfw;
}
