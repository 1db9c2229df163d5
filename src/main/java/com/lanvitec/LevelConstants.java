/*
 * Three int level codes, ordered from low to high as 0, 1, 2.
 */
package com.lanvitec;

public interface LevelConstants {

    int LEVEL_LOW = 0;
    int LEVEL_MEDIUM = 1;
    int LEVEL_HIGH = 2;

}
