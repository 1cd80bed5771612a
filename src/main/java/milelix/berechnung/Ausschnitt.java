package milelix.berechnung;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Sichtfensterausschnitt: Zentrum, Auflösung (Einheiten je Leinwandpixel)
 * sowie Antialiasing- und Vorschaufaktor.
 */
public class Ausschnitt {

    /** Zentrum. */
    private double re = -0.75, im;

    /** Einheiten je Leinwandpixel. */
    private double aufloesung = 0.0032;

    /** Faktoren, 1 (aus) oder 2 (an). */
    private int antialiasing = 1, vorschau = 1;

    /** @return Zentrum. */
    public Point2D.Double zentrum() {
        return new Point2D.Double(re, im);
    }

    /** @return Einheiten je Leinwandpixel. */
    public double aufloesung() {
        return aufloesung;
    }

    /** @return Antialiasingfaktor. */
    public int antialiasing() {
        return antialiasing;
    }

    /** @param faktor Antialiasingfaktor. */
    public void antialiasing(int faktor) {
        antialiasing = faktor;
    }

    /** @return Vorschaufaktor. */
    public int vorschau() {
        return vorschau;
    }

    /** @param faktor Vorschaufaktor. */
    public void vorschau(int faktor) {
        vorschau = faktor;
    }

    /**
     * Setzt Zentrum und Auflösung.
     *
     * @param re Realteil.
     * @param im Imaginärteil.
     * @param aufloesung Einheiten je Leinwandpixel.
     */
    public void setze(double re, double im, double aufloesung) {
        this.re = re;
        this.im = im;
        this.aufloesung = aufloesung;
    }

    /**
     * Zoomt um den Faktor 2, stark um 8.
     *
     * @param richtung 1 vergrößert, -1 verkleinert.
     * @param mehr starker Zoom?
     */
    public void zoome(int richtung, boolean mehr) {
        aufloesung *= Math.pow(mehr ? 8 : 2, -richtung);
    }

    /**
     * Verschiebt das Zentrum um Leinwandpixel.
     *
     * @param dx nach rechts.
     * @param dy nach unten.
     */
    public void verschiebe(double dx, double dy) {
        re += dx * aufloesung;
        im -= dy * aufloesung;
    }

    /**
     * Ermittelt den Parameter eines Leinwandpixels.
     *
     * @param punkt Leinwandpixel.
     * @param leinwand Leinwandgröße.
     * @return Parameter.
     */
    public Point2D.Double parameter(Point punkt, Dimension leinwand) {
        return new Point2D.Double(re + (punkt.x - leinwand.width / 2.0) * aufloesung,
                im - (punkt.y - leinwand.height / 2.0) * aufloesung);
    }

    /**
     * Zentriert ein Leinwandpixel.
     *
     * @param punkt Leinwandpixel.
     * @param leinwand Leinwandgröße.
     */
    public void zentriere(Point punkt, Dimension leinwand) {
        verschiebe(punkt.x - leinwand.width / 2.0, punkt.y - leinwand.height / 2.0);
    }

    /**
     * Ermittelt das Sichtfenster einer Leinwand.
     *
     * @param leinwand Leinwandgröße.
     * @return sichtbarer Teil der Ebene.
     */
    public Rectangle2D.Double sichtfenster(Dimension leinwand) {
        double breite = leinwand.width * aufloesung, hoehe = leinwand.height * aufloesung;
        return new Rectangle2D.Double(re - breite / 2, im - hoehe / 2, breite, hoehe);
    }
}
