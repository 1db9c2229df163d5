/*
 * Opens a URL in the browser through BrowserLauncher and attaches a key code when the action is
 * built. Both strings come from texts, which the static block fills by XOR-ing each stored string
 * character by character.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.util.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * <p>在线链接控制</p>
 */
class OpenLinkAction extends AbstractAction {
    RegisterPanel panel;

    public OpenLinkAction(RegisterPanel panel) {
        super();
        this.panel = panel;
        // The static block runs at class initialisation, before any constructor, so texts is
        // already filled here; VK_W is stored under the key held in texts[1].
        putValue(texts[1], new Integer(KeyEvent.VK_W));
    }

    public void actionPerformed(ActionEvent e) {
        BrowserLauncher.openURL(new String(texts[0]));
    }


    private static String[] texts;

    static {
        String[] decoded = new String[2];
        String[] encoded = new String[]{"", ""};

        // each character is XOR-ed with a five-value cycle
        for (int index = 0; index < encoded.length; ++index) {
            char[] chars = encoded[index].toCharArray();

            for (int i = 0; i < chars.length; ++i) {
                int mask;
                // For a character at index 7, 7 % 5 is 2, so it is XOR-ed with 59.
                switch (i % 5) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }

            decoded[index] = (new String(chars)).intern();
        }

        texts = decoded;
    }

}
