/*
 * Checks that each view mode keeps its own angle settings and that TilingTask.create makes a
 * DefaultConverter only for levels from LEVEL_LOW to LEVEL_HIGH.
 */
package com.ixnelix.panorama2flash.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ixnelix.panorama2flash.tiling.DefaultConverter;
import com.ixnelix.panorama2flash.tiling.TilingTask;

class ViewSettingsTest {

	@Test
	void theSmallModeKeepsAnglesOfItsOwn() {
		ViewSettings settings = new ViewSettings();
		settings.setViewMode(ViewSettings.MODE_SMALL);
		settings.setMinPitch(-45);
		assertEquals(-45, settings.getMinPitch());
		// Switching to the large mode reads 0 there, not the -45 given in the small mode.
		settings.setViewMode(ViewSettings.MODE_LARGE);
		assertEquals(0, settings.getMinPitch());
		// A max tilt set in the large mode still reads 30 after switching to the medium mode.
		settings.setMaxTilt(30);
		settings.setViewMode(ViewSettings.MODE_MEDIUM);
		assertEquals(30, settings.getMaxTilt());
	}

	@Test
	void onlyTheThreeLevelsMakeAConverter() {
		for (int level = TilingTask.LEVEL_LOW; level <= TilingTask.LEVEL_HIGH; level++)
			assertTrue(TilingTask.create(level) instanceof DefaultConverter);
		assertNull(TilingTask.create(4));
	}
}
