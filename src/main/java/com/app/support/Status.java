package com.app.support;

/**
 * Constants for a three-valued status
 */
public interface Status {

    int INVALID = -1;

    int NEUTRAL = 0;

    int VALID = 1;
}
