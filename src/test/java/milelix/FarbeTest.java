/*
 * Tests the colour dialog, opened once for all tests, together with menu choices. The spinner and
 * the first five buttons are kept in static fields. The tests check recolouring without
 * computation, which colour buttons are enabled per method and principle mode, that a preset
 * resets the period, and that the Tafel shows all four durations.
 */
package milelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import milelix.oberflaeche.Gestaltung;
import milelix.oberflaeche.Tafel;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Farbgestaltung, Prinzipien, Farben der Voreinstellungen und Färbedauern.
 */
class FarbeTest extends Programmtest {

    static Gestaltung gestaltung;
    static JSpinner periode;
    static List<JButton> farben; // Innen, Kern, Rand, Anfang, Ende

    @BeforeAll
    static void oeffne() throws Exception {
        programm.klicke("Darstellung", "Farbgestaltung");
        gestaltung = Programm.fenster(Gestaltung.class, g -> true);
        periode = Programm.komponenten(gestaltung, JSpinner.class).get(0);
        farben = Programm.komponenten(gestaltung, JButton.class).subList(0, 5);
    }

    static long farbanzahl() throws Exception {
        BufferedImage bild = programm.gemalt();
        // Counts the distinct RGB values of the painted image, markers included.
        return Arrays.stream(bild.getRGB(0, 0, bild.getWidth(), bild.getHeight(), null, 0, bild.getWidth())).distinct().count();
    }

    @Test
    void farbgestaltung() throws Exception {
        BufferedImage vorher = programm.gemalt();
        // The value is set and the image compared in one EDT task, so the recolouring must happen
        // within setValue.
        assertFalse(Programm.edt(() -> { // sofort umgefärbt, ohne Berechnung
            periode.setValue(7.0);
            return Programm.gleich(vorher, programm.gemalt());
        }));
        // Choosing the method twice toggles it off again, which re-enables the edge colour.
        programm.rechne("Methode", "Abstandschätzung");
        assertFalse(farben.get(2).isEnabled());
        programm.rechne("Methode", "Abstandschätzung");
        assertTrue(farben.get(2).isEnabled() && farben.get(1).isEnabled());
        programm.klicke("Darstellung", "Prinzipien");
        // Returns null, i.e. keeps waiting, while the end colour is still enabled.
        Programm.warte(() -> farben.get(4).isEnabled() ? null : true);
        assertFalse(farben.get(1).isEnabled() || periode.isEnabled());
        programm.klicke("Darstellung", "Prinzipien");
        boolean[] aktiv = new boolean[1];
        // Click and check in one EDT task catch the state during the computation.
        programm.rechne(() -> {
            try {
                programm.eintrag("Methode", "Multiplikatoren").doClick(0);
            } catch(Exception e) {
                throw new IllegalStateException(e);
            }
            aktiv[0] = farben.get(0).isEnabled();
        });
        assertFalse(aktiv[0]); // während der Berechnung
        assertFalse(farben.get(1).isEnabled());
        assertTrue(farben.get(0).isEnabled());
        Programm.edt(() -> {
            // A window closing event, like the close button, must also deselect the menu entry.
            gestaltung.dispatchEvent(new WindowEvent(gestaltung, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertFalse(programm.gewaehlt("Darstellung", "Farbgestaltung"));
    }

    @Test
    void prinzipien() throws Exception {
        programm.klicke("Darstellung", "Prinzipien");
        // With principles only, at most three colours remain.
        Programm.warte(() -> farbanzahl() <= 3 ? true : null);
        programm.klicke("Darstellung", "Prinzipien");
        Programm.warte(() -> farbanzahl() > 3 ? true : null);
    }

    @Test
    void voreinstellungSetztFarbenZurueck() throws Exception {
        Programm.edt(() -> {
            periode.setValue(3.0);
            return null;
        });
        programm.rechne("Assistenz", "Parametrisierung", "Schnelligkeit");
        // The preset restores period 40 regardless of the earlier 3.
        assertEquals(40.0, Programm.edt(() -> periode.getValue()));
    }

    @Test
    void dauernInDerTafel() throws Exception {
        programm.klicke("Darstellung", "Tafel");
        // The exact class excludes subclasses of Tafel.
        Tafel tafel = Programm.fenster(Tafel.class, t -> t.getClass() == Tafel.class);
        programm.rechne("Darstellung", "Vorschau");
        for(String zeile : List.of("Färbedauer", "Maldauer", "Restfärbedauer", "Restmaldauer")) {
            // Durations are Long values, which Tafel shows with " ms".
            assertTrue(Programm.zeile(tafel, zeile).endsWith(" ms"), zeile);
        }
    }
}
