/*
 * Labels and one-letter mnemonics for OutputPanel's clear, save and log controls; each mnemonic is
 * a letter of its label.
 */
package com.app.ui.output;

/** The texts of OutputPanel's controls. */
class UiStrings {

	static final String CLEAR_TEXT = "Clear";

	static final String CLEAR_MNEMONIC = "C";

	static final String SAVE_TEXT = "Save...";

	static final String SAVE_MNEMONIC = "S";

	static final String AUTO_SCROLL_TEXT = "Log";

	static final String AUTO_SCROLL_MNEMONIC = "L";
}
