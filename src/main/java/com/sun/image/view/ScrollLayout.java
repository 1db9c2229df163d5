/*
 * Places a ScrollPanel's parts. Bar thicknesses are gathered first; each part's bounds then follow
 * from them and the inner area. The content is shifted by the bars' values, so scrolling moves it
 * under the panel. The preferred size adds the bars' thicknesses to the content's preferred size.
 */
package com.sun.image.view;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Scrollbar;

/**
 * ScrollPanel's layout: the vertical bar at the right, the horizontal bar at the bottom, the corner
 * button between them, and the content in the rest. The parts are told apart by their kind, since the
 * names they are added under are blank.
 */
class ScrollLayout implements LayoutManager {

	/**
	 * Nothing is recorded here; the parts are found again by their kind on each call.
	 */
	public void addLayoutComponent(String name, Component component) {
	}

	public void removeLayoutComponent(Component component) {
	}

	private static boolean isBar(Component component, int orientation) {
		return component instanceof Scrollbar && ((Scrollbar) component).getOrientation() == orientation;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Dimension size = new Dimension();
		for (Component component : parent.getComponents()) {
			Dimension preferred = component.getPreferredSize();
			// The corner button adds nothing, because it fills the square that the two bar
			// thicknesses already count.
			if (isBar(component, Scrollbar.VERTICAL))
				size.width += preferred.width;
			else if (isBar(component, Scrollbar.HORIZONTAL))
				size.height += preferred.height;
			else if (!(component instanceof Button)) {
				size.width += preferred.width;
				size.height += preferred.height;
			}
		}
		Insets insets = parent.getInsets();
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension();
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;
		// A thickness stays 0 when its bar is absent, so the other parts reach the edge.
		int barWidth = 0, barHeight = 0;
		for (Component component : parent.getComponents()) {
			if (isBar(component, Scrollbar.VERTICAL))
				barWidth = component.getPreferredSize().width;
			else if (isBar(component, Scrollbar.HORIZONTAL))
				barHeight = component.getPreferredSize().height;
		}
		for (Component component : parent.getComponents()) {
			// Each bar stops short of the other's thickness, which leaves the corner square for
			// the button.
			if (isBar(component, Scrollbar.VERTICAL))
				component.setBounds(insets.left + width - barWidth, insets.top, barWidth, height - barHeight);
			else if (isBar(component, Scrollbar.HORIZONTAL))
				component.setBounds(insets.left, insets.top + height - barHeight, width - barWidth, barHeight);
			else if (component instanceof Button)
				component.setBounds(insets.left + width - barWidth, insets.top + height - barHeight, barWidth, barHeight);
			else {
				// The content is at least its preferred size and otherwise fills the area inside
				// the bars; a left inset of 2 and a horizontal value of 40 put it at x = -38.
				Dimension preferred = component.getPreferredSize();
				// the content lies where the bars say
				ScrollPanel panel = (ScrollPanel) parent;
				component.setBounds(insets.left - panel.getHorizontalBar().getValue(), insets.top - panel.getVerticalBar().getValue(),
						Math.max(preferred.width, width - barWidth), Math.max(preferred.height, height - barHeight));
			}
		}
	}
}
