package com.app.support;

/**
 * Implemented by Throwables that hold their own chain
 */
public interface ChainHolder {

    /**
     * get the chain header
     * @return the header
     */
    NestedThrowable getChain();
}
