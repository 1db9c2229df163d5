/*
 * Shows a transfer dialog from RegisterToolkit and then sets three controls on the register panel
 * from the result. With MainWindow.switchFlag at 0, a verify() result of 1 leaves only the
 * registered control enabled; any other result enables the register and unregistered controls and
 * disables the registered one. With the flag not 0, only the unregistered control is enabled.
 * texts is filled by the static block before any constructor runs.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.AppConfig;
import com.ixnelix.panorama2flash.register.RegisterToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * <p>注册按钮监听器</p>
 */
class RegisterAction extends AbstractAction {
    RegisterPanel panel;

    public RegisterAction(RegisterPanel panel) {
        super();
        this.panel = panel;
        putValue(texts[1], new Integer(KeyEvent.VK_T));
    }

    public void actionPerformed(ActionEvent e) {
        int flag = MainWindow.switchFlag;
        // A fresh JFrame is passed as the dialog owner, together with texts[0] and
        // AppConfig.buildTag.
        RegisterToolkit.showTransferDialog(new JFrame(), texts[0], AppConfig.buildTag);
        if (flag == 0) {
            if (RegisterToolkit.verify() == 1) {
                RegisterPanel.getRegisterControl(panel).setEnabled(false);
                RegisterPanel.getRegisteredControl(panel).setEnabled(true);
                RegisterPanel.getUnregisteredControl(panel).setEnabled(false);
                if (flag == 0)
                    return;
            }
            // Reached when verify() returns anything other than 1; execution then falls through
            // and enables the unregistered control as well.
            RegisterPanel.getRegisterControl(panel).setEnabled(true);
            RegisterPanel.getRegisteredControl(panel).setEnabled(false);
        }
        RegisterPanel.getUnregisteredControl(panel).setEnabled(true);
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
                // For a character at index 3, 3 % 5 is 3, so it is XOR-ed with 13.
                switch (i % 5) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }

            decoded[index] = (new String(chars)).intern();
        }

        texts = decoded;
    }

}
