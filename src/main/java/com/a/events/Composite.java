/*
 * Declares a container of TreeNode2 children that also adds and removes ChangeEvent3 listeners.
 */
package com.a.events;

public interface Composite
{
    boolean addChild(final TreeNode2 node);
    
    int size();
    
    TreeNode2[] getChildren();
    
    void addListener(final ChangeEvent3 listener);
    
    void removeListener(final ChangeEvent3 listener);
}
