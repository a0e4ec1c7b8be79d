package com.melvitix.powerenter;

/**
 * Told when the secure keyboard's text changes: the page's update function, the keyboard's name
 * and the length of the text typed so far.
 */
public interface PEKeyBoardUpdateInterface {
    /**
     * Only the length is passed, never the typed text itself.
     */
    void update(String PEKbdFuncName, String PeKbdName, int length);
}
