package com.app.text.support;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A bean's description from a table: each row of {@link #properties} is a property's name, its
 * description, its getter's and setter's names (blank: the bean's own convention) and its editor's
 * class name (blank: none).
 */
public class BaseBeanInfo extends SimpleBeanInfo {

    protected Class beanClass;
    protected String[][] properties;

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Returning null makes the introspector find the properties from the bean class itself.
        if (beanClass == null || properties == null)
            return null;
        try {
            PropertyDescriptor[] descriptors = new PropertyDescriptor[properties.length];
            for (int i = 0; i < properties.length; i++) {
                // Each row must hold five strings, none null; a shorter row throws an exception
                // this method doesn't catch.
                String[] row = properties[i];
                // Both accessor names blank uses the get/is and set naming rules; one blank name
                // becomes null, so that property has no getter or has no setter.
                descriptors[i] = row[2].length() == 0 && row[3].length() == 0 ? new PropertyDescriptor(row[0], beanClass)
                        : new PropertyDescriptor(row[0], beanClass, row[2].length() == 0 ? null : row[2], row[3].length() == 0 ? null : row[3]);
                descriptors[i].setShortDescription(row[1]);
                if (row[4].length() > 0)
                    descriptors[i].setPropertyEditorClass(Class.forName(row[4]));
            }
            return descriptors;
        } catch (IntrospectionException | ClassNotFoundException e) {
            // One bad row drops every descriptor, not just that row.
            return null;
        }
    }
}
