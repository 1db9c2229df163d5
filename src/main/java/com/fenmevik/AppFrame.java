package com.fenmevik;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuBar;
import java.awt.SystemColor;
import java.awt.event.WindowEvent;
import java.awt.image.ImageObserver;
import java.beans.Beans;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.text.MessageFormat;

import com.lanvitec.ImageLoader;

/**
 * Основная рамка приложения.
 * Стандартный кадр с основным компонентом содержимого и настройкой
 * поведения при закрытии окна.
 */
public class AppFrame extends Frame implements Serializable {

    /**
     * Компонент, обозначающий этот основной компонент кадра.
     */
    protected Component content;

    /**
     * <code>true</code>, если при закрытии окна нужно выйти из приложения.
     */
    protected boolean exitOnClose = true;

    /**
     * <code>true</code>, если при закрытии окна нужно вызвать dispose().
     */
    protected boolean disposeOnClose = true;

    /**
     * Путь значка.
     */
    protected String iconPath;

    /**
     * Путь значка.
     */
    protected URL iconUrl;

    private static String text = decode("");

    /**
     * Расшифровать строку, хранящуюся в классе в закодированном виде.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Создать объект основной рамки.
     */
    public AppFrame() {
        setLayout(new BorderLayout());
        setBackground(SystemColor.control);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * Получить компоненты содержимого.
     *
     * @return Контентные компоненты.
     */
    public Component getContent() {
        return content;
    }

    /**
     * Установить содержимое компонента.
     *
     * @param content Основная составляющая.
     */
    public void setContent(Component content) {
        if (this.content != null) {
            remove(this.content);
        }
        this.content = content;
        super.add(this.content, text.length() == 0 ? null : text); // a blank constraint is BorderLayout's default
        Dimension d = content.getSize();
        if (d.width > 0 && d.height > 0) {
            this.setSize(d.width + getInsets().left + getInsets().right,
                    d.height + getInsets().top + getInsets().bottom);
        }
    }

    /**
     * Задайте способ избавиться от окна.
     *
     * @param disposeOnClose <code>true</code>, если при закрытии окна нужно вызвать dispose().
     */
    public void setDisposeOnClose(boolean disposeOnClose) {
        this.disposeOnClose = disposeOnClose;
    }

    /**
     * Вызывается ли dispose() при закрытии окна.
     *
     * @return <code>true</code>, если при закрытии окна вызывается dispose().
     */
    public boolean isDisposeOnClose() {
        return disposeOnClose;
    }

    /**
     * Следует ли выйти из программы после закрытия окна.
     *
     * @param exitOnClose <code>true</code>, если нужно выйти из программы.
     */
    public void setExitOnClose(boolean exitOnClose) {
        this.exitOnClose = exitOnClose;
    }

    /**
     * Будет ли программа завершаться после закрытия окна.
     *
     * @return <code>true</code>, если программа завершается.
     */
    public boolean isExitOnClose() {
        return exitOnClose;
    }

    /**
     * Задайте путь к значку для рамки.
     *
     * @param path Путь к значку; <code>null</code> или пустая строка удаляет значок.
     */
    public void setIconPath(String path) throws IOException {
        if (path == null || path.equals("")) {
            super.setIconImage(null);
            iconPath = null;
        } else {
            applyIcon(ImageLoader.loadImage(path, this), path);
        }
    }

    /**
     * Получить путь значка.
     *
     * @return <code>null</code>, если нет значка.
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * Задайте значок.
     *
     * @param image Иконка.
     */
    public void setIconImage(Image image) {
        try {
            applyIcon(image, "");
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Задайте путь к значку для рамки.
     *
     * @param url Путь значка.
     */
    public void setIconUrl(URL url) throws IOException {
        this.iconUrl = url;
        applyIcon(ImageLoader.loadImageFromUrl(url, this),
                url.toString());
    }

    /**
     * Получить путь значка.
     *
     * @return <code>null</code>, если нет значка.
     */
    public URL getIconUrl() {
        return iconUrl;
    }

    /**
     * Установите значок, заданный кадром.
     *
     * @param image Иконка.
     * @param path Путь к значку.
     */
    protected void applyIcon(Image image, String path) throws IOException {
        prepareImage(image, this);
        if ((checkImage(image, this) & ImageObserver.ERROR) != 0) {
            throw new IOException(MessageFormat.format(Resources.iconLoadError, new String[]{path}));
        }
        iconPath = path;
        super.setIconImage(image);
    }

    /**
     * Обработка событий в этом кадре.
     *
     * @param e Соответствующее событие кадра.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if (disposeOnClose) {
                dispose();
            }
        } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            if (exitOnClose && !Beans.isDesignTime()) {
                System.exit(0);
            }
        }
    }

    public Dimension getPreferredSize() {
        Dimension superSize = super.getPreferredSize();
        MenuBar bar = this.getMenuBar();
        if (bar == null) {
            return superSize;
        }
        Font font = bar.getFont();
        FontMetrics metr = font != null ? this.getFontMetrics(font)
                : null;
        int h = metr == null ? 0 : metr.getHeight();
        superSize.height += h;
        return superSize;
    }

}
