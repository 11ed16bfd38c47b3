package com.ralvofen.cream.loaders.retry.single;

import java.io.Serializable;

/**
 * Receives the result of a {@link RetrySingleLoader}. A failure is reported as a failed attempt,
 * after which the receiver may call retry().
 */
public interface RetrySingleLoaderCallback {

    public void success(Serializable data, boolean fromCache);

    /**
     * @param attempts the number of attempts that have failed so far
     */
    public void failedAttempt(int attempts);

    public void always();
}
