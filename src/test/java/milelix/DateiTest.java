/*
 * Drives the running program through menu paths and dialogs with the Programm helpers. One test
 * enters a definition and checks that the dialog closes and the menu entry is disabled while
 * computing; it then has three bad resolution texts rejected with the image unchanged. The other
 * exports a definition, changes view, method and quality, and shows that a faulty file is refused.
 * It then reimports the export to restore the first image and options, and compares a saved PNG
 * with the canvas image.
 */
package milelix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import milelix.oberflaeche.Definitionseingabe;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Definitionseingabe, Definitionsexport und -import sowie Bildspeicherung.
 */
class DateiTest extends Programmtest {

    @Test
    void definitionseingabe() throws Exception {
        assertTrue(programm.eintrag("Datei", "Definitionseingabe...").isEnabled());
        programm.klicke("Datei", "Definitionseingabe...");
        Definitionseingabe eingabe = Programm.fenster(Definitionseingabe.class, e -> true);
        List<JTextField> felder = Programm.komponenten(eingabe, JTextField.class);
        JButton ok = Programm.komponenten(eingabe, JButton.class).get(0);
        // One-element array so the EDT lambda can hand a result back.
        boolean[] aktiv = new boolean[1];
        programm.rechne(() -> {
            // Fields in order: Re, Im, resolution, then the iteration limit.
            for(int i = 0; i < 4; i++) {
                felder.get(i).setText(new String[] {"-0.5", "0.125", "0.001", "300"}[i]);
            }
            ok.doClick(0);
            // Checked in the same EDT task as the click, hence before the computation ends.
            aktiv[0] = eingabe.isVisible() || programm.fenster.getJMenuBar().getMenu(0).getItem(0).isEnabled();
        });
        assertFalse(aktiv[0]); // geschlossen und während der Berechnung nicht aufrufbar
        // sicht reads the first three fields back.
        assertArrayEquals(new double[] {-0.5, 0.125, 0.001}, programm.sicht(), 1e-12);
        assertTrue(programm.gewaehlt("Qualität", "Wahl")); // das eingegebene Limit gilt
        BufferedImage vorher = programm.gemalt();
        // A word, an empty text and NaN must each be refused.
        for(String falsch : new String[] {"viel", "", "NaN"}) {
            Programm.edt(() -> {
                felder.get(2).setText(falsch);
                return null;
            });
            programm.klicke("Datei", "Definitionseingabe...");
            // invokeLater because the error dialog is modal; antworte dismisses it.
            EventQueue.invokeLater(() -> ok.doClick(0));
            Programm.antworte(JOptionPane.OK_OPTION);
            // The dialog stays open and the image is unchanged.
            assertTrue(Programm.edt(() -> eingabe.isVisible() && Programm.gleich(vorher, programm.gemalt())));
        }
        // Restores a valid resolution, since sicht parses these fields in later tests.
        Programm.edt(() -> {
            felder.get(2).setText("0.001");
            return null;
        });
    }

    @Test
    void exportImportUndBild(@TempDir Path ordner) throws Exception {
        BufferedImage erstes = programm.gemalt();
        File datei = ordner.resolve("definition").toFile();
        programm.klicke("Datei", "Definitionsexport...");
        Programm.waehle(datei);
        // warte keeps polling while the callable returns null, so null stands for "not written
        // yet".
        Programm.warte(() -> datei.length() > 0 ? true : null);
        List<String> zeilen = Files.readAllLines(datei.toPath());
        programm.rechne("Ausschnitt", "Zoom", "Vergrößern");
        programm.rechne("Methode", "Multiplikatoren");
        programm.rechne("Assistenz", "Parametrisierung", "Qualität");
        // eine fehlerhafte Datei ändert nichts
        File fehler = ordner.resolve("fehler").toFile();
        // Valid first line of the export plus an unknown option.
        Files.write(fehler.toPath(), List.of(zeilen.get(0), "Option.unbekannt=1"));
        double[] sicht = programm.sicht();
        programm.klicke("Datei", "Definitionsimport...");
        Programm.waehle(fehler);
        Programm.antworte(JOptionPane.OK_OPTION); // der Fehler wird gemeldet
        assertArrayEquals(sicht, programm.sicht());
        assertTrue(programm.gewaehlt("Qualität", "Optimum"));
        JMenuItem einfuhr = programm.eintrag("Datei", "Definitionsimport...");
        // The file chooser opened by the click is answered with the export, and rechne waits for
        // the new image.
        programm.rechne(() -> einfuhr.doClick(0), datei);
        Programm.warte(() -> Programm.gleich(erstes, programm.gemalt()) ? true : null);
        assertTrue(programm.gewaehlt("Methode", "Multiplikatoren") && !programm.gewaehlt("Qualität", "Optimum"));
        programm.klicke("Datei", "Bildspeicherung...");
        Programm.waehle(ordner.resolve("bild").toFile());
        // ".png" is appended to the chosen name.
        File bild = ordner.resolve("bild.png").toFile();
        Programm.warte(() -> bild.length() > 0 ? true : null);
        // A nonzero length only shows that writing has begun.
        Thread.sleep(200);
        assertTrue(Programm.gleich(programm.leinwand.bild(), ImageIO.read(bild)));
        // The export holds 26 lines.
        assertEquals(26, zeilen.size());
    }
}
