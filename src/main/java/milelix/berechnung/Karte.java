package milelix.berechnung;

import java.awt.Dimension;

/**
 * Karte der Charakteristiken aller Punkte, zeilenweise.
 */
public class Karte {

    /** Charakteristik je Punkt: ≥ 0 außen, {@code -1 - m} innen, NaN Rand. */
    public final float[] charakteristiken;

    /** Größte Kartengröße. */
    public final Dimension dimension;

    /**
     * Erzeugt eine Karte.
     *
     * @param dimension
     *     größte Kartengröße.
     */
    public Karte(Dimension dimension) {
        this.dimension = new Dimension(dimension);
        charakteristiken = new float[dimension.width * dimension.height];
    }

    /**
     * Ermittelt den Speicherbedarf der Karte in Byte.
     *
     * @param punktanzahl
     *     Anzahl der Punkte.
     * @return
     *     Speicherbedarf in Byte.
     */
    public static long speicherdatenbedarf(int punktanzahl) {
        return (long) Float.BYTES * punktanzahl;
    }
}
