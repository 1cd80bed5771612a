package milelix.farbe;

/**
 * Parameter der Farbproduktion; die Felder sind öffentlich,
 * da die Definitionsdateien sie lesen und schreiben.
 */
public class Parameter {

    /** Farben (RGB): Inneres, Kern (Multiplikator nahe 1), Rand, Anfang und Ende des Äußeren. */
    public int innen = 0x000000, kern = 0x1e3c8c, rand = 0xffffff, anfang = 0x0a1450, ende = 0xffc832;

    /** Fluchtwerte je Farbzyklus. */
    public double periode = 40;

    /** Nur die Grundfarben von Äußerem, Innerem und Rand? */
    public boolean prinzipien;
}
