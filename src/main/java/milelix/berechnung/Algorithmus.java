package milelix.berechnung;

import milelix.Main;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Füllt die Karte für einen Ausschnitt
 * mit {@link Main#KERNANZAHL} Arbeitsthreads, kachelweise.
 */
public class Algorithmus {

    /** Stapelgröße je Arbeitsthread in Byte. */
    private static final long STAPEL = 1L << 20;

    /** Kantenlänge einer Kachel in Punkten. */
    static final int KACHEL = 16;

    /** Quadrat des Fluchtradius. */
    private static final double FLUCHT = 1e6;

    /** Quadrat der Toleranz von Zentrum- und Innendetektion. */
    private static final double EPSILON = 1e-20;

    /** Vom Kalkulator gesetzt, beendet die Arbeitsthreads nach ihrer Kachel. */
    volatile boolean abbruch;

    /** Eigenschaftsänderungen (Bildgröße). */
    private final PropertyChangeSupport aenderungen = new PropertyChangeSupport(this);

    /** Daten des laufenden Durchgangs. */
    private Option option;
    private float[] karte;
    private int breite, hoehe, schritt, spalten, zeilen, kachelspalten, kachelanzahl, limit;
    private double links, oben, pixel;
    private final AtomicInteger naechste = new AtomicInteger(), hoechste = new AtomicInteger();

    /**
     * Ermittelt den Speicherbedarf der Arbeitsthreads in Byte.
     *
     * @return Speicherbedarf in Byte.
     */
    public static long speicherdatenbedarf() {
        return Main.KERNANZAHL * STAPEL;
    }

    /**
     * Registriert einen Zuhörer einer Eigenschaft.
     *
     * @param name Eigenschaftsname.
     * @param zuhoerer Zuhörer.
     */
    public void addPropertyChangeListener(String name, PropertyChangeListener zuhoerer) {
        aenderungen.addPropertyChangeListener(name, zuhoerer);
    }

    /**
     * Rechnet einen Durchgang über jeden {@code schritt}-ten Punkt jeder Zeile und Spalte,
     * der seinen Block füllt.
     *
     * @param option Optionen.
     * @param karte Charakteristiken.
     * @param breite Kartenbreite.
     * @param hoehe Kartenhöhe.
     * @param schritt Punktabstand (2: Vorschau).
     * @param links Realteil der linken Spalte.
     * @param oben Imaginärteil der oberen Zeile.
     * @param pixel Einheiten je Kartenpunkt.
     * @param limit Iterationslimit.
     * @return höchste Fluchtzahl.
     */
    int rechne(Option option, float[] karte, int breite, int hoehe, int schritt,
            double links, double oben, double pixel, int limit) {
        this.option = option;
        this.karte = karte;
        this.breite = breite;
        this.hoehe = hoehe;
        this.schritt = schritt;
        this.links = links;
        this.oben = oben;
        this.pixel = pixel;
        this.limit = limit;
        spalten = (breite + schritt - 1) / schritt;
        zeilen = (hoehe + schritt - 1) / schritt;
        kachelspalten = (spalten + KACHEL - 1) / KACHEL;
        kachelanzahl = kachelspalten * ((zeilen + KACHEL - 1) / KACHEL);
        naechste.set(0);
        hoechste.set(0);
        Dimension durchgang = new Dimension(spalten, zeilen);
        EventQueue.invokeLater(() -> aenderungen.firePropertyChange("Bildgröße", null, durchgang));
        Thread[] arbeiter = new Thread[Main.KERNANZAHL];
        for(int i = 0; i < arbeiter.length; i++) {
            arbeiter[i] = new Thread(null, new Arbeiter(), "Algorithmus", STAPEL);
            arbeiter[i].start();
        }
        for(Thread thread : arbeiter) {
            try {
                thread.join();
            } catch(InterruptedException e) {
                abbruch = true;
                Thread.currentThread().interrupt();
            }
        }
        return hoechste.get();
    }

    /**
     * Ein Arbeitsthread: nimmt Kachel um Kachel.
     */
    private final class Arbeiter implements Runnable {

        /** Höchste Fluchtzahl dieses Arbeiters. */
        private int maximum;

        @Override
        public void run() {
            for(int kachel; !abbruch && (kachel = naechste.getAndIncrement()) < kachelanzahl;) {
                kachel(kachel);
            }
            hoechste.accumulateAndGet(maximum, Math::max);
        }

        /**
         * Rechnet eine Kachel, den Rand zuerst; ein Inneres wird ggf. geschätzt.
         *
         * @param kachel Kachelnummer.
         */
        private void kachel(int kachel) {
            int x0 = kachel % kachelspalten * KACHEL, y0 = kachel / kachelspalten * KACHEL;
            int x1 = Math.min(x0 + KACHEL, spalten), y1 = Math.min(y0 + KACHEL, zeilen);
            boolean innen = true, gleich = true;
            float erster = punkt(x0, y0);
            for(int j = y0; j < y1; j++) {
                for(int i = x0; i < x1; i++) {
                    if(i == x0 || j == y0 || i == x1 - 1 || j == y1 - 1) {
                        float wert = punkt(i, j);
                        setze(i, j, wert);
                        innen &= wert < 0;
                        gleich &= wert == erster;
                    }
                }
            }
            boolean fuellen = x1 - x0 > 2 && y1 - y0 > 2
                    && (option.innenblockschaetzung && innen
                    || option.aussenblockschaetzung && gleich && erster >= 0);
            float fuellung = innen ? -1 : erster;
            for(int j = y0 + 1; j < y1 - 1; j++) {
                for(int i = x0 + 1; i < x1 - 1; i++) {
                    setze(i, j, fuellen ? fuellung : punkt(i, j));
                }
            }
        }

        /**
         * Setzt den Block eines Punktes.
         *
         * @param i Spalte des Durchgangs.
         * @param j Zeile des Durchgangs.
         * @param wert Charakteristik.
         */
        private void setze(int i, int j, float wert) {
            int x = i * schritt, y = j * schritt;
            for(int dy = 0; dy < schritt && y + dy < hoehe; dy++) {
                for(int dx = 0; dx < schritt && x + dx < breite; dx++) {
                    karte[(y + dy) * breite + x + dx] = wert;
                }
            }
        }

        /**
         * @param i Spalte des Durchgangs.
         * @param j Zeile des Durchgangs.
         * @return Charakteristik des Punktes.
         */
        private float punkt(int i, int j) {
            return charakteristik(links + i * schritt * pixel, oben - j * schritt * pixel);
        }

        /**
         * Iteriert z → z² + c.
         *
         * @param cr Realteil des Parameters.
         * @param ci Imaginärteil des Parameters.
         * @return Charakteristik.
         */
        float charakteristik(double cr, double ci) {
            Option o = option;
            if(o.koerperkopferkennung) {
                // Hauptkardioide, Multiplikator |1 - sqrt(1 - 4c)|:
                double x = cr - 0.25, q = x * x + ci * ci;
                if(q * (q + x) < 0.25 * ci * ci) {
                    double wr = 1 - 4 * cr, wi = -4 * ci, w = Math.hypot(wr, wi);
                    return innen(Math.hypot(1 - Math.sqrt((w + wr) / 2),
                            Math.sqrt((w - wr) / 2)));
                }
                // Periode-2-Scheibe, Multiplikator 4|c + 1|:
                if((cr + 1) * (cr + 1) + ci * ci < 0.0625) {
                    return innen(4 * Math.hypot(cr + 1, ci));
                }
            }
            boolean ableitung = o.distanzschaetzung || o.abstandschaetzung;
            double zr = 0, zi = 0, ar = 0, ai = 0, dr = 1, di = 0, sr = 0, si = 0, t;
            int gespeichert = 0, verdopplung = 1;
            for(int n = 1; n <= limit; n++) {
                if(ableitung) { // dz/dc ← 2z·dz/dc + 1
                    t = 2 * (zr * ar - zi * ai) + 1;
                    ai = 2 * (zr * ai + zi * ar);
                    ar = t;
                }
                t = zr * zr - zi * zi + cr;
                zi = 2 * zr * zi + ci;
                zr = t;
                double betrag = zr * zr + zi * zi;
                if(betrag > FLUCHT) {
                    maximum = Math.max(maximum, n);
                    return aussen(n, betrag, ar * ar + ai * ai);
                }
                if(o.innendetektion) { // d ← 2zd
                    t = 2 * (zr * dr - zi * di);
                    di = 2 * (zr * di + zi * dr);
                    dr = t;
                    if(dr * dr + di * di < EPSILON) {
                        return -1;
                    }
                }
                if(o.zentrumdetektion) {
                    double ur = zr - sr, ui = zi - si;
                    if(ur * ur + ui * ui < EPSILON) {
                        return innen(multiplikator(zr, zi, cr, ci, n - gespeichert));
                    }
                    if(n == verdopplung) {
                        sr = zr;
                        si = zi;
                        gespeichert = n;
                        verdopplung *= 2;
                    }
                }
            }
            return -1;
        }

        /**
         * @param n Fluchtzahl.
         * @param betrag Betragsquadrat von z.
         * @param ableitung Betragsquadrat von dz/dc.
         * @return Charakteristik eines äußeren Punktes, NaN am Rand.
         */
        private float aussen(int n, double betrag, double ableitung) {
            double log = Math.log(betrag) / 2;
            if(option.distanzschaetzung || option.abstandschaetzung) {
                double abstand = Math.sqrt(betrag) * log / Math.sqrt(ableitung) / pixel;
                if(option.abstandschaetzung && abstand < 0.5) {
                    return Float.NaN;
                }
                if(option.distanzschaetzung) {
                    return (float) abstand;
                }
            }
            return option.schrittschaetzung
                    ? (float) Math.max(0, n + 1 - Math.log(log) / Math.log(2)) : n;
        }

        /**
         * @param m Multiplikatorbetrag.
         * @return Charakteristik eines inneren Punktes.
         */
        private float innen(double m) {
            return option.multiplikatoren ? (float) (-1 - Math.min(m, 0.999)) : -1;
        }

        /**
         * Ermittelt |∏ 2z| über einen Zyklus; dessen Länge ist die erste Rückkehr zu z,
         * höchstens die gefundene Periode (ein Vielfaches).
         *
         * @return Multiplikatorbetrag.
         */
        private double multiplikator(double zr, double zi, double cr, double ci, int periode) {
            double m = 1, wr = zr, wi = zi, t;
            for(int k = 0; k < periode; k++) {
                m *= 2 * Math.sqrt(wr * wr + wi * wi);
                t = wr * wr - wi * wi + cr;
                wi = 2 * wr * wi + ci;
                wr = t;
                if((wr - zr) * (wr - zr) + (wi - zi) * (wi - zi) < 1e4 * EPSILON) {
                    break;
                }
            }
            return m;
        }
    }
}
