package com.ralvofen.cream.loaders.single;

import java.io.Serializable;

/**
 * Receives the result of a {@link SingleLoader}: success or failure, then always.
 */
public interface SingleLoaderCallback {

    /**
     * @param fromCache true when the data was read from the cache instead of the source
     */
    public void success(Serializable data, boolean fromCache);

    public void failure(Exception error);

    public void always();
}
