/*
 * Turns a float array of samples into a colour image and paints it with optional markers. Each
 * sample goes through the colour model's farbe, and with an antialiasing factor a each pixel
 * averages an a × a block, so the array is read as a grid a times wider and higher than the image.
 * Size and factor arrive as property events and are only stored. Recolouring happens on a change
 * event, on an import or when a computation ends, and each run reports its duration as a property
 * and requests a repaint. paintComponent then draws the image and, in XOR mode, the disc and the
 * diagonal cross.
 */
package milelix.oberflaeche;

import milelix.farbe.Modell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Färbt die Karte in ihr Bild und malt es, mit Scheibe und Andreaskreuz.
 */
public class Leinwand extends JComponent implements ChangeListener, PropertyChangeListener {

    /** Wird serialisiert. Deswegen eine Serienversionsnummer. */
    private static final long serialVersionUID = 1L;

    /** Halbmesser der Scheibe. */
    private static final int HALBMESSER = 6;

    private final transient Modell modell;
    /**
     * Samples in rows of bildgroesse.width × antialiasing entries; faerbe needs at least
     * (width·a)·(height·a) of them, e.g. 4 × 3 pixels at a = 2 need 48.
     */
    private final float[] charakteristiken;

    /** Das gezeigte Bild. */
    private transient BufferedImage bild = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

    /** Bildgröße und Antialiasingfaktor der Karte. */
    private Dimension bildgroesse = new Dimension(1, 1);
    /**
     * 1 means one sample per pixel, so no averaging takes place.
     */
    private int antialiasing = 1;

    /** Läuft eine Berechnung? Sind Scheibe und Andreaskreuz gewählt? */
    private boolean berechnung, scheibe, andreaskreuz;

    /**
     * @param standardgroesse bevorzugte Größe.
     * @param maximalgroesse Maximalgröße, {@code null}: keine.
     * @param modell Farbmodell.
     * @param charakteristiken Karte.
     */
    public Leinwand(Dimension standardgroesse, Dimension maximalgroesse, Modell modell,
            float[] charakteristiken) {
        this.modell = modell;
        this.charakteristiken = charakteristiken;
        setPreferredSize(standardgroesse);
        setMaximumSize(maximalgroesse);
        // paintComponent fills the whole area black before drawing, which keeps the promise that
        // every pixel is painted.
        setOpaque(true);
    }

    /**
     * Ermittelt den Speicherbedarf des Bildes in Byte.
     *
     * @param punktanzahl Anzahl der Punkte.
     * @return Speicherbedarf in Byte.
     */
    public static long speicherdatenbedarf(int punktanzahl) {
        // Four bytes per pixel of an int RGB image. Widening to long before multiplying avoids int
        // overflow, e.g. 1 000 000 000 points give 4 000 000 000.
        return (long) Integer.BYTES * punktanzahl;
    }

    /** @return das gezeigte Bild. */
    public BufferedImage bild() {
        return bild;
    }

    /**
     * Färbt bei geänderter Karte oder geänderten Farben.
     */
    @Override
    public void stateChanged(ChangeEvent ereignis) {
        faerbe();
    }

    /**
     * Färbt die Karte in das Bild, je 2 × 2 Punkte gemittelt beim Antialiasing.
     */
    private void faerbe() {
        long beginn = System.currentTimeMillis();
        int breite = bildgroesse.width, hoehe = bildgroesse.height, a = antialiasing;
        // Reallocated only when the size changed; otherwise every pixel is overwritten below
        // anyway.
        if(bild.getWidth() != breite || bild.getHeight() != hoehe) {
            bild = new BufferedImage(breite, hoehe, BufferedImage.TYPE_INT_RGB);
        }
        for(int y = 0; y < hoehe; y++) {
            for(int x = 0; x < breite; x++) {
                int r = 0, g = 0, b = 0;
                for(int dy = 0; dy < a; dy++) {
                    for(int dx = 0; dx < a; dx++) {
                        // Index of sample (x·a+dx, y·a+dy) in a grid breite·a wide: for breite 3,
                        // a 2, pixel (1, 0), dy 1, dx 0 it is 1·6 + 2 + 0 = 8.
                        int farbe = modell.farbe(charakteristiken[(y * a + dy) * breite * a + x * a + dx]);
                        // Channels are taken from the packed RGB int and summed per channel over
                        // the block.
                        r += farbe >> 16 & 0xff;
                        g += farbe >> 8 & 0xff;
                        b += farbe & 0xff;
                    }
                }
                // Integer division truncates, e.g. red values 255, 255, 255, 254 sum to 1019 and
                // give 254.
                int n = a * a;
                bild.setRGB(x, y, r / n << 16 | g / n << 8 | b / n);
            }
        }
        // During a computation the duration is reported under the rest name. Old value null makes
        // the event fire even when the duration equals the previous one.
        firePropertyChange(berechnung ? "Restfärbedauer" : "Färbedauer", null,
                System.currentTimeMillis() - beginn);
        repaint();
    }

    /**
     * Hört Kalkulator, Import, Verfolgung sowie Scheiben- und Andreaskreuzaktion.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ereignis) {
        Object wert = ereignis.getNewValue();
        switch(ereignis.getPropertyName()) {
            // Size and factor are only stored; the next faerbe uses them, so they must arrive
            // before the event that triggers colouring.
            case "Antialiasing" -> antialiasing = (Integer) wert;
            case "Bildgröße" -> bildgroesse = (Dimension) wert;
            // Only the end of a computation (false) recolours.
            case "Berechnung" -> {
                berechnung = (Boolean) wert;
                if(!berechnung) {
                    faerbe();
                }
            }
            case "Import" -> faerbe();
            // The source must be an Action; command "Scheibe" toggles the disc, any other command
            // toggles the cross.
            case Action.SELECTED_KEY -> {
                boolean gewaehlt = (Boolean) wert;
                if("Scheibe".equals(((Action) ereignis.getSource()).getValue(Action.ACTION_COMMAND_KEY))) {
                    scheibe = gewaehlt;
                } else {
                    andreaskreuz = gewaehlt;
                }
                repaint();
            }
            // Any other property only repaints.
            default -> repaint();
        }
    }

    /**
     * Paints black, then the image at the top left, then the markers; the black shows wherever the
     * component is larger than the image.
     */
    @Override
    protected void paintComponent(Graphics grafik) {
        long beginn = System.currentTimeMillis();
        int breite = getWidth(), hoehe = getHeight();
        grafik.setColor(Color.BLACK);
        grafik.fillRect(0, 0, breite, hoehe);
        grafik.drawImage(bild, 0, 0, null);
        // XOR with white inverts the pixels under the markers, so they stay visible on any colour.
        grafik.setXORMode(Color.WHITE);
        if(scheibe) {
            grafik.fillOval(breite / 2 - HALBMESSER, hoehe / 2 - HALBMESSER, 2 * HALBMESSER, 2 * HALBMESSER);
        }
        if(andreaskreuz) {
            Point zeiger = getMousePosition();
            // Outside the component getMousePosition yields null, and the cross is then centred.
            Point p = zeiger != null ? zeiger : new Point(breite / 2, hoehe / 2);
            // Half-length breite+hoehe reaches past every edge from any point inside, e.g. 600 ×
            // 400 gives 1000.
            int l = breite + hoehe;
            grafik.drawLine(p.x - l, p.y - l, p.x + l, p.y + l);
            grafik.drawLine(p.x - l, p.y + l, p.x + l, p.y - l);
        }
        // Paint time is reported with the same rest/final naming as the colouring time.
        firePropertyChange(berechnung ? "Restmaldauer" : "Maldauer", null,
                System.currentTimeMillis() - beginn);
    }
}
