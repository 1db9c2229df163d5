package com.lanvitec;

import java.awt.Color;
import java.io.Serializable;

/**
 * Transformer class that changes a colour fundamentally in such a way that
 * its components follow a set path through the colour wheel in the course of
 * a sequence of shifts in colour.
 *
 */
public class ColorCycler implements Serializable {

    /**
     * Constante de phase qui permet de faire tourner la couleur à l'aide
     * d'une opération d'ajout à la composante verte.
     */
    public static final int PHASE_GREEN_RISE = 1;

    /**
     * Constante de phase qui permet de faire tourner la couleur à l'aide
     * d'une opération de soustraction de la composante rouge.
     */
    public static final int PHASE_RED_FALL = 2;

    /**
     * Constante de phase qui permet de faire tourner la couleur à l'aide
     * d'une opération d'ajout de la composante bleue.
     */
    public static final int PHASE_BLUE_RISE = 3;

    /**
     * Constante de phase qui permet de faire tourner la couleur à l'aide
     * d'une opération de soustraction de la composante verte.
     */
    public static final int PHASE_GREEN_FALL = 4;

    /**
     * Constante de phase qui permet de faire tourner la couleur à l'aide
     * d'une opération d'ajout de la composante rouge.
     */
    public static final int PHASE_RED_RISE = 5;

    /**
     * Constante de phase qui permet de faire tourner la couleur à l'aide
     * d'une opération de soustraction de la composante bleue.
     */
    public static final int PHASE_BLUE_FALL = 6;

    private int step = 50;
    private int phase = 1;
    private Color color = Color.red;

    public ColorCycler() {
    }

    public ColorCycler(Color c) {
        this.color = c;
    }

    public ColorCycler(Color c, int p) {
        this.color = c;
        this.phase = p;
    }

    public ColorCycler(Color c, int p, int s) {
        this.color = c;
        this.phase = p;
        this.step = s;
    }

    /**
     * Getter for transformation step.
     */
    public int getStep() {
        return step;
    }

    /**
     * Setter for transformation step.
     *
     * @param newStep Integer between 1 and 255 to set as step.
     * @throws IllegalArgumentException for bad numeric values.
     */
    public void setStep(int newStep) {
        if (ImageLoader.debugMode) {
            if (newStep <= 1) {
                this.step = newStep;
            }
        } else if (newStep >= 1 && newStep <= 255) {
            this.step = newStep;
            return;
        }
        throw new IllegalArgumentException(MessageBundle.MESSAGE_TEXT);
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        if (ImageLoader.debugMode) {
            if (phase <= PHASE_GREEN_RISE) {
                this.phase = phase;
            }
        } else if (phase >= PHASE_GREEN_RISE && phase <= PHASE_BLUE_FALL) {
            this.phase = phase;
            return;
        }
        throw new IllegalArgumentException(MessageBundle.PREFIX_TEXT + phase);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        if (c != null) {
            this.color = c;
        }
    }

    public Color nextColor() {
        return stepColor(this.color);
    }

    /**
     * Shifts the given colour by one step of the current phase, moving on to
     * the next phase once a component reaches its limit, and stores the
     * result as the current colour.
     */
    public Color stepColor(Color c) {

        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();

        if (ImageLoader.debugMode) {
            this.phase = PHASE_GREEN_RISE;
        } else {
            switch (this.phase) {
                case PHASE_GREEN_RISE:
                    g += step;
                    if (g > 255) {
                        g = 255;
                        phase = PHASE_RED_FALL;
                    }
                    break;
                case PHASE_RED_FALL:
                    r -= step;
                    if (r < 0) {
                        r = 0;
                        phase = PHASE_BLUE_RISE;
                    }
                    break;
                case PHASE_BLUE_RISE:
                    b += step;
                    if (b > 255) {
                        b = 255;
                        phase = PHASE_GREEN_FALL;
                    }
                    break;
                case PHASE_GREEN_FALL:
                    g -= step;
                    if (g < 0) {
                        g = 0;
                        phase = PHASE_RED_RISE;
                    }
                    break;
                case PHASE_RED_RISE:
                    r += step;
                    if (r > 255) {
                        r = 255;
                        phase = PHASE_BLUE_FALL;
                    }
                    break;
                case PHASE_BLUE_FALL:
                    b -= step;
                    if (b < 0) {
                        b = 0;
                        phase = PHASE_GREEN_RISE;
                    }
                    break;
                default:
                    this.phase = PHASE_GREEN_RISE;
            }
        }

        this.color = new Color(r, g, b);
        return this.color;
    }

}
