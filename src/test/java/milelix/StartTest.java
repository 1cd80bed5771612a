/*
 * Starts the program once and checks the first picture, the exit confirmation and the info dialog.
 * The low-memory case and the real exit run in a child Java process started by kind with the same
 * Java home and class path, where exit code 0 means success.
 */
package milelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import milelix.farbe.Modell;
import milelix.farbe.Parameter;
import milelix.oberflaeche.Info;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * Start, knapper Speicher, Beenden und Info.
 */
class StartTest extends Programmtest {

    /** Startet eine eigene Laufzeitumgebung mit {@link Kind}; liefert ihren Ausgangscode. */
    static int kind(String speicher, String lauf) throws Exception {
        Process prozess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", speicher,
                "-cp", System.getProperty("java.class.path"), Kind.class.getName(), lauf).inheritIO().start();
        // Asserting first keeps exitValue from throwing on a process that is still running.
        assertTrue(prozess.waitFor(60, TimeUnit.SECONDS), "läuft noch");
        return prozess.exitValue();
    }

    @Test
    void zeigtDieGanzeMengeGefaerbt() throws Exception {
        BufferedImage bild = Programm.edt(() -> programm.leinwand.bild());
        assertEquals(programm.leinwand.getWidth(), bild.getWidth());
        // Interior color for characteristic -1, made opaque by setting the alpha bits; the mask
        // 0xf8f8f8 ignores the three low bits of each channel.
        int innen = new Modell(new Parameter()).farbe(-1) | 0xff000000;
        // das Innere (c ≈ 0) liegt im Bild, kein Rand berührt die Menge
        assertEquals(innen & 0xf8f8f8, bild.getRGB(bild.getWidth() / 2 + 240, bild.getHeight() / 2) & 0xf8f8f8);
        for(int x = 0; x < bild.getWidth(); x++) {
            // The first and last columns are checked row by row, the others only in the top and
            // bottom rows, e.g. y = 0 and 299 for height 300.
            for(int y = 0; y < bild.getHeight(); y += x == 0 || x == bild.getWidth() - 1 ? 1 : bild.getHeight() - 1) {
                assertTrue(bild.getRGB(x, y) != innen && bild.getRGB(x, y) != 0xffffffff, x + "," + y);
            }
        }
    }

    @Test
    void warntBeiKnappemSpeicherUndSchraenktEin() throws Exception {
        assertEquals(0, kind("-Xmx24m", "knapp"));
    }

    @Test
    void beendetNurNachZustimmung() throws Exception {
        programm.klicke("Datei", "Beenden");
        Programm.antworte(JOptionPane.NO_OPTION);
        // invokeLater leaves the test thread free to answer the dialog opened by the close event
        // instead of waiting on it.
        EventQueue.invokeLater(() -> programm.fenster.dispatchEvent(
                new WindowEvent(programm.fenster, WindowEvent.WINDOW_CLOSING)));
        Programm.antworte(JOptionPane.NO_OPTION);
        assertTrue(Programm.edt(() -> programm.fenster.isShowing()));
        // The real exit happens in a child process, so this program stays open for the other
        // tests.
        assertEquals(0, kind("-Xmx512m", "ende"));
    }

    @Test
    void zeigtInfo() throws Exception {
        programm.klicke("Hilfe", "<html>Über <i>Ebflmännle</i></html>");
        Programm.fenster(Info.class, w -> true);
    }
}
