package com.a.ui.segment;

import java.util.EventListener;

/**
 * A listener that a list view holds for its callers.
 */
public interface GridListener extends EventListener {
}
