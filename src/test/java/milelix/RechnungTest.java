/*
 * Drives the running program through its menus and checks what each entry does to the Tafel
 * window, to the canvas image and to the enabled state of other entries. The Tafel is opened once
 * for the class and read row by row through Programm.zeile. Every test starts from the Kompromiss
 * preset, so each value a test compares against comes from that preset. zwischenbilder counts
 * intermediate colorings after a click, and langsam makes a computation last long enough to watch
 * or abort.
 */
package milelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import milelix.oberflaeche.Tafel;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Methoden, Vorschau, Antialiasing, Bildfrequenz, Qualität, Abbruch, Bevorzugung, Voreinstellungen und Tafel.
 */
class RechnungTest extends Programmtest {

    /**
     * Shared by all tests of the class; the tafel test closes the window and selects its menu
     * entry again at the end.
     */
    static Tafel tafel;

    @BeforeAll
    static void oeffne() throws Exception {
        programm.klicke("Darstellung", "Tafel");
        tafel = Programm.fenster(Tafel.class, t -> t.getClass() == Tafel.class);
    }

    @BeforeEach
    void kompromiss() throws Exception {
        programm.rechne("Assistenz", "Parametrisierung", "Kompromiss");
    }

    static int limit() throws Exception {
        return Integer.parseInt(Programm.zeile(tafel, "Iterationslimit"));
    }

    /** Zählt die Zwischenfärbungen einer Bedienung bis zum fertigen Bild, höchstens eine Sekunde lang. */
    static int zwischenbilder(String... pfad) throws Exception {
        // The listener runs on whichever thread fires the change, so the count sits in an
        // AtomicInteger that the test thread reads afterwards.
        AtomicInteger zahl = new AtomicInteger();
        PropertyChangeListener zaehler = e -> zahl.incrementAndGet();
        programm.leinwand.addPropertyChangeListener("Restfärbedauer", zaehler);
        programm.klicke(pfad);
        Thread.sleep(1000);
        // Aborting ends a computation that is still running, so its colorings do not fall into the
        // next count; the pause lets the last events arrive before the listener is removed.
        programm.klicke("Qualität", "Abbruch");
        Thread.sleep(300);
        programm.leinwand.removePropertyChangeListener("Restfärbedauer", zaehler);
        return zahl.get();
    }

    /** Macht die Berechnung langsam: Inneres bis zu einem hohen Limit iterieren. */
    static void langsam() throws Exception {
        programm.rechne("Methode", "Zentrumdetektion");
        // The qualitaet test expects one raise to undo a halving, so each raise doubles the limit
        // and ten raises multiply it by up to 1024.
        for(int i = 0; i < 10; i++) {
            programm.klicke("Qualität", "Erhöhung");
        }
    }

    @Test
    void methodenRechnenNeu() throws Exception {
        BufferedImage vorher = programm.gemalt();
        String[] methoden = {"Zentrumdetektion", "Innendetektion", "Distanzschätzung", "Multiplikatoren",
            "Abstandschätzung", "Schrittschätzung", "Innenblockschätzung", "Außenblockschätzung", "Körper-Kopf-Erkennung"};
        // Each entry is a toggle: switching all nine once must change the picture, and switching
        // them again must restore it exactly, which needs repeatable rendering.
        for(String methode : methoden) {
            programm.rechne("Methode", methode);
        }
        assertFalse(Programm.gleich(vorher, programm.gemalt()));
        for(String methode : methoden) {
            programm.rechne("Methode", methode);
        }
        assertTrue(Programm.gleich(vorher, programm.gemalt()));
    }

    @Test
    void vorschauUndBildfrequenz() throws Exception {
        // With Bildfrequenz toggled, one Vorschau click gives exactly one intermediate coloring
        // and the next gives none, and a slow quality raise gives none; after toggling back, the
        // same raise gives at least three.
        programm.klicke("Darstellung", "Bildfrequenz");
        assertEquals(1, zwischenbilder("Darstellung", "Vorschau")); // der grobe Durchgang
        assertEquals(0, zwischenbilder("Darstellung", "Vorschau"));
        langsam();
        assertEquals(0, zwischenbilder("Qualität", "Erhöhung"));
        programm.klicke("Darstellung", "Bildfrequenz");
        assertTrue(zwischenbilder("Qualität", "Erhöhung") >= 3);
    }

    @Test
    void antialiasing() throws Exception {
        programm.rechne("Darstellung", "Antialiasing");
        assertEquals("2", Programm.zeile(tafel, "Antialiasing"));
        // For a 400 × 300 canvas the row must read "800 × 600".
        assertEquals(2 * programm.leinwand.getWidth() + " × " + 2 * programm.leinwand.getHeight(),
                Programm.zeile(tafel, "Bildgröße"));
        programm.rechne("Darstellung", "Antialiasing");
        assertEquals("1", Programm.zeile(tafel, "Antialiasing"));
    }

    @Test
    void qualitaet() throws Exception {
        // With integer division and automatik 1000: Reduktion gives 500 and selects Wahl, Erhöhung
        // gives 1000, Anpassung gives max(64, 2 × maximum), so a maximum of 20 gives 64, Optimum
        // gives 4000 and disables Reduktion, and Automatik gives 1000.
        int automatik = limit();
        programm.rechne("Qualität", "Reduktion");
        assertEquals(automatik / 2, limit());
        assertTrue(programm.gewaehlt("Qualität", "Wahl"));
        programm.rechne("Qualität", "Erhöhung");
        assertEquals(automatik, limit());
        int maximum = Integer.parseInt(Programm.zeile(tafel, "Iterationsmaximum"));
        programm.rechne("Qualität", "Anpassung");
        assertEquals(Math.max(64, 2 * maximum), limit());
        programm.rechne("Qualität", "Optimum");
        assertEquals(4 * automatik, limit());
        assertFalse(programm.eintrag("Qualität", "Reduktion").isEnabled());
        programm.rechne("Qualität", "Automatik");
        assertEquals(automatik, limit());
    }

    @Test
    void abbruch() throws Exception {
        assertFalse(programm.eintrag("Qualität", "Abbruch").isEnabled());
        langsam();
        // The supplier returns null until the slow computation has enabled Abbruch.
        Programm.warte(() -> programm.eintrag("Qualität", "Abbruch").isEnabled() ? true : null);
        programm.klicke("Qualität", "Abbruch");
        Programm.warte(() -> programm.fenster.getTitle().contains("abgebrochen") ? true : null);
        assertFalse(programm.eintrag("Qualität", "Abbruch").isEnabled());
        // An aborted computation still shows "beendet" in the Berechnung row.
        assertEquals("beendet", Programm.zeile(tafel, "Berechnung"));
    }

    @Test
    void bevorzugung() throws Exception {
        int standard = limit();
        programm.rechne("Assistenz", "Bevorzugung", "Geschwindigkeit");
        assertEquals(standard / 2, limit());
        programm.rechne("Assistenz", "Bevorzugung", "Standard");
        assertEquals(standard, limit());
        // Under the Kompromiss preset Präzision stays disabled.
        assertFalse(programm.eintrag("Assistenz", "Bevorzugung", "Präzision").isEnabled());
    }

    @Test
    void voreinstellungen() throws Exception {
        programm.rechne("Assistenz", "Parametrisierung", "Retro");
        assertTrue(programm.gewaehlt("Darstellung", "Vorschau") && programm.gewaehlt("Methode", "Außenblockschätzung"));
        assertFalse(programm.gewaehlt("Methode", "Distanzschätzung"));
        programm.rechne("Assistenz", "Parametrisierung", "Qualität");
        assertTrue(programm.gewaehlt("Qualität", "Optimum") && programm.gewaehlt("Methode", "Innendetektion"));
        // The Tafel shows the enum name, under a row label spelled without umlaut.
        assertEquals("OPTIMUM", Programm.zeile(tafel, "Qualitaet"));
        assertEquals("2", Programm.zeile(tafel, "Antialiasing"));
    }

    @Test
    void tafel() throws Exception {
        for(String zeile : new String[] {"Berechnung", "Auflösung", "Iterationslimit", "Iterationsmaximum",
            "Antialiasing", "Bevorzugung", "Qualitaet", "Sichtfenster", "Bildgröße", "Rechendauer"}) {
            // The row name is the failure message.
            assertTrue(Programm.zeile(tafel, zeile) != null, zeile);
        }
        Programm.edt(() -> {
            tafel.dispatchEvent(new WindowEvent(tafel, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // Closing the window must deselect its menu entry.
        assertFalse(programm.gewaehlt("Darstellung", "Tafel"));
        programm.klicke("Darstellung", "Tafel");
    }
}
