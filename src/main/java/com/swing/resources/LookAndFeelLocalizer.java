/*
 * Copies localized values for the current look and feel into the UIManager defaults, and does it
 * again each time UIManager fires a change of the property named in um[0]. The walk goes from the
 * top superclass down to the look-and-feel class and ends at the class named in um[2]. For each
 * class it finds a bundle name in a bundle based on um[1] and puts all that bundle's entries for
 * the locale into UIManager, so values from a subclass overwrite those of its superclasses.
 */
package com.swing.resources;

import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.UIManager;

public class LookAndFeelLocalizer implements PropertyChangeListener, Serializable {

    private transient ResourceBundle bundle;
    /**
     * Index 0 holds the watched property name, 1 the base name of the class-to-bundle map, and 2
     * the class name where the superclass walk stops.
     */
    private static String[] um;
    private Locale locale;

    static {
        String temp [] = new String[3];
        int i=0;
        char[] c = "".toCharArray();
        while (i<c.length) {
            c[i] ^= "\u0010bMN|".charAt(i%5);
            i++;
        }
        temp[0] = new String(c).intern();
        i = 0;
        c = "".toCharArray();
        while (i<c.length) {
            c[i] ^= "\u0010bMN|".charAt(i%5);
            i++;
        }
        temp[1] = new String(c).intern();
        i = 0;
        c = "".toCharArray();
        while (i<c.length) {
            c[i] ^= "\u0010bMN|".charAt(i%5);
            i++;
        }
        temp[2] = new String(c).intern();
        um = temp;
    }

    
    public LookAndFeelLocalizer() {
        this (Locale.getDefault());
    }

    
    public LookAndFeelLocalizer( Locale lcl) {
        try {
        	bundle = ResourceBundle.getBundle(um[1]);
        }
        catch (MissingResourceException ex) {
            ex.printStackTrace();
            return;
        }
        setLocale( lcl);
        // setLocale has already applied the bundles once, and the listener applies them again on
        // each look-and-feel change.
        UIManager.addPropertyChangeListener( this);
    }

    
    public void propertyChange(PropertyChangeEvent ev) {
        if ( ev.getPropertyName().equals(um[0])) {
            refreshLookAndFeel();
        }
    }

    
    private void refreshLookAndFeel() {
        applyClassBundles( UIManager.getLookAndFeel().getClass());
    }

    
    public void setLocale(Locale locale1) {
        locale = locale1;
        // A null locale is stored but nothing is applied, and at design time nothing is applied
        // either.
        if (locale1 != null && !Beans.isDesignTime()) {
            refreshLookAndFeel();
        }
    }

    
    public Locale getLocale() {
        return locale;
    }

    
    private void applyClassBundles( Class lfClass) {
        Class lClass = lfClass;
        if (LookAndFeelLocalizerBeanInfo.skipChecks || lClass != null) {
            // The named class and every class above it get no bundle. Entries are looked up by
            // fully qualified class name.
            if ( !lfClass.getName().equals( um[2])) {
	            applyClassBundles( lfClass.getSuperclass()); // install superclass bundle first
	            try {
	            	// A class with no entry in the map is skipped without error, after its
	            	// superclasses have already been applied.
	            	installBundle( bundle.getString( lfClass.getName()));
	            }
	            catch (MissingResourceException ex) {}
	        }
        }
    }

    
    private void installBundle( String bundleName) {
		boolean b = LookAndFeelLocalizerBeanInfo.skipChecks;
		ResourceBundle ub;
        try {
        	// Uses ResourceBundle's usual fallback from the given locale to more general ones.
        	ub = ResourceBundle.getBundle( bundleName, locale);
        }
        catch (MissingResourceException ex) {
            ex.printStackTrace();
            return;
        }
        Enumeration keys = ub.getKeys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            // Overwrites any earlier value for the key, which is why bundles installed later win.
            UIManager.put( key, ub.getObject(key));
			if (b) break;
        }
    }
}
