/*
 * Moves the real mouse with Robot over the canvas. It checks that the inspector windows report the
 * real part under the pointer, and that the disc and cross overlays change the painted image only
 * while they are on. zeigt compares the Re row with sicht()[0] + dx · sicht()[2] and reads the
 * view again on every poll, so a shifted view is taken into account.
 */
package milelix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import milelix.oberflaeche.Inspektor;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

/**
 * Pipette, Zentrum, Scheibe und Andreaskreuz.
 */
class ZeigerTest extends Programmtest {

    /** Bewegt die Maus auf ein Leinwandpixel. */
    static void maus(int x, int y) throws Exception {
        Point ort = programm.leinwand.getLocationOnScreen();
        new Robot().mouseMove(ort.x + x, ort.y + y);
    }

    /** Wartet, bis der Inspektor das Re beim Versatz dx vom Zentrum zeigt. */
    static void zeigt(Inspektor inspektor, double dx) throws Exception {
        Programm.warte(() -> {
            double[] sicht = programm.sicht();
            String re = Programm.zeile(inspektor, "Re").replace(',', '.');
            // "–" means no value, and the decimal comma is replaced before parsing. Example: width
            // 400 gives mitte 200, so pixel 100 is dx = -100 and the expected Re is the center
            // minus 100 pixel widths.
            return !re.equals("–") && Math.abs(sicht[0] + dx * sicht[2] - Double.parseDouble(re)) < 1e-12 ? true : null;
        });
    }

    /** Prüft einen Inspektor und sein Schließen. */
    static void inspektor(String eintrag, String titel, boolean zentrum) throws Exception {
        programm.klicke("Darstellung", eintrag);
        Inspektor inspektor = Programm.fenster(Inspektor.class, w -> w.getTitle().contains(titel));
        // The Zentrum inspector shows the center even before the mouse moves.
        if(zentrum) {
            zeigt(inspektor, 0);
        }
        double mitte = programm.leinwand.getWidth() / 2.0;
        maus(100, 50);
        zeigt(inspektor, 100 - mitte);
        // The pointer stays put while the view shifts, so the expected value is recomputed from
        // the new view.
        programm.rechne("Ausschnitt", "Verschiebung", "Links"); // der Zeiger zeigt nun anderswohin
        zeigt(inspektor, 100 - mitte);
        // Outside the canvas, Zentrum falls back to the center while Pipette shows "–".
        maus(100, -60); // über dem Menü, außerhalb der Leinwand
        if(zentrum) {
            zeigt(inspektor, 0);
        } else {
            Programm.warte(() -> Programm.zeile(inspektor, "Re").equals("–") ? true : null);
        }
        Programm.edt(() -> {
            inspektor.dispatchEvent(new WindowEvent(inspektor, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertFalse(programm.gewaehlt("Darstellung", eintrag));
    }

    @Test
    void pipette() throws Exception {
        inspektor("Pipette", "Parameter", false);
    }

    @Test
    void zentrum() throws Exception {
        inspektor("Zentrum", "Zentrum", true);
    }

    @Test
    void scheibe() throws Exception {
        int x = programm.leinwand.getWidth() / 2, y = programm.leinwand.getHeight() / 2;
        programm.klicke("Darstellung", "Scheibe");
        Programm.warte(() -> programm.gemalt().getRGB(x, y) != programm.leinwand.bild().getRGB(x, y) ? true : null);
        programm.klicke("Darstellung", "Scheibe");
        Programm.warte(() -> programm.gemalt().getRGB(x, y) == programm.leinwand.bild().getRGB(x, y) ? true : null);
    }

    @Test
    void andreaskreuz() throws Exception {
        programm.klicke("Darstellung", "Andreaskreuz");
        for(int x : new int[] {200, 300}) {
            maus(x, 100);
            // Waits until the canvas reports the pointer at x before comparing pixels.
            Programm.warte(() -> x == programm.leinwand.getMousePosition().x ? true : null);
            for(int d : new int[] {-40, 40}) {
                // Points 40 pixels off along both diagonals must differ from the computed image,
                // which tests the cross through the pointer.
                assertNotEquals(programm.leinwand.bild().getRGB(x + d, 100 + d), programm.gemalt().getRGB(x + d, 100 + d));
                assertNotEquals(programm.leinwand.bild().getRGB(x + d, 100 - d), programm.gemalt().getRGB(x + d, 100 - d));
            }
        }
        programm.klicke("Darstellung", "Andreaskreuz");
        Programm.warte(() -> Programm.gleich(programm.leinwand.bild(), programm.gemalt()) ? true : null);
    }
}
