/*
 * Builds a Kalkulator and Delegation on a 40 × 30 canvas whose 1200-entry array matches its area.
 * The tests check that each method action switches its public Option field, and that Verfolgung
 * reports pointer positions only while the pipette action is selected. They also check that
 * Definitionsoperation writes option, parameter and view to a text file and reads them back. JUnit
 * creates fresh fields per test.
 */
package milelix.oberflaeche;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import milelix.Main;
import milelix.berechnung.Ausschnitt;
import milelix.berechnung.Kalkulator;
import milelix.berechnung.Karte;
import milelix.berechnung.Option;
import milelix.farbe.Modell;
import milelix.farbe.Parameter;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Regeln von Delegation, Verfolgung und Definitionsdateien.
 */
class OberflaechenregelnTest {

    final Option option = new Option();
    final Parameter parameter = new Parameter();
    final Ausschnitt ausschnitt = new Ausschnitt();
    final Leinwand leinwand = new Leinwand(new Dimension(40, 30), null, new Modell(parameter), new float[1200]);
    final Kalkulator kalkulator = new Kalkulator(option, new Karte(new Dimension(40, 30)), ausschnitt, leinwand);
    final Delegation delegation = new Delegation(kalkulator, ausschnitt, option);

    @Test
    void methodenschalterSetzenIhrFeld() throws Exception {
        Map<Aktion, String> felder = Map.of(delegation.zentrumdetektionsaktion(), "zentrumdetektion",
                delegation.innendetektionsaktion(), "innendetektion",
                delegation.distanzschaetzungsaktion(), "distanzschaetzung",
                delegation.multiplikatorenaktion(), "multiplikatoren",
                delegation.abstandschaetzungsaktion(), "abstandschaetzung",
                delegation.schrittschaetzungsaktion(), "schrittschaetzung",
                delegation.innenblockschaetzungsaktion(), "innenblockschaetzung",
                delegation.aussenblockschaetzungsaktion(), "aussenblockschaetzung",
                delegation.koerperkopferkennungsaktion(), "koerperkopferkennung",
                delegation.prinzipienaktion(), "prinzipien");
        for(var eintrag : felder.entrySet()) {
            // getField finds only public fields, so each name must be a public boolean of Option.
            var feld = Option.class.getField(eintrag.getValue());
            boolean vorher = feld.getBoolean(option);
            // Each action starts out mirroring its field. Flipping SELECTED_KEY and firing with a
            // null event must flip the field, so the new state comes from SELECTED_KEY.
            assertEquals(vorher, eintrag.getKey().getValue(Action.SELECTED_KEY));
            eintrag.getKey().putValue(Action.SELECTED_KEY, !vorher);
            eintrag.getKey().actionPerformed(null);
            assertEquals(!vorher, feld.getBoolean(option), eintrag.getValue());
        }
    }

    @Test
    void zeigerNurBeiGewaehlterAktion() {
        Verfolgung verfolgung = new Verfolgung(ausschnitt, kalkulator, leinwand);
        List<Object> zeiger = new ArrayList<>();
        verfolgung.addPropertyChangeListener("Zeiger", e -> zeiger.add(e.getNewValue()));
        Aktion pipette = delegation.pipettenaktion(null);
        // Verfolgung learns of the pipette's selection through this property listener.
        pipette.addPropertyChangeListener(verfolgung);
        leinwand.setSize(40, 30);
        // (20, 15) is the canvas center, so the reported point must be the view's center.
        MouseEvent bewegung = new MouseEvent(leinwand, MouseEvent.MOUSE_MOVED, 0, 0, 20, 15, 0, false);
        leinwand.dispatchEvent(bewegung);
        assertEquals(List.of(), zeiger);
        pipette.putValue(Action.SELECTED_KEY, true);
        leinwand.dispatchEvent(bewegung);
        // Leaving the canvas reports null.
        leinwand.dispatchEvent(new MouseEvent(leinwand, MouseEvent.MOUSE_EXITED, 0, 0, 50, 15, 0, false));
        assertEquals(2, zeiger.size());
        assertEquals(ausschnitt.zentrum(), zeiger.get(0));
        assertNull(zeiger.get(1));
        pipette.putValue(Action.SELECTED_KEY, false);
        leinwand.dispatchEvent(bewegung);
        // After deselection, moves report nothing more.
        assertEquals(2, zeiger.size());
    }

    @Test
    void definitionsdateien(@TempDir Path ordner) throws Exception {
        var operation = new Definitionsoperation(new Main.Definition(option, parameter, ausschnitt));
        File datei = ordner.resolve("d.txt").toFile();
        option.qualitaet = Option.Qualitaet.OPTIMUM;
        parameter.periode = 7.5;
        ausschnitt.setze(0.25, -0.5, 1e-9);
        operation.schreibe(datei);
        List<String> zeilen = Files.readAllLines(datei.toPath());
        // 26 lines, one per written field.
        assertEquals(14 + 7 + 5, zeilen.size()); // jedes Feld eine Zeile
        option.qualitaet = Option.Qualitaet.BENUTZER;
        parameter.periode = 1;
        ausschnitt.setze(0, 0, 1);
        // fehlerhafte Dateien ändern nichts
        for(String fehler : List.of("Option.unbekannt=1", "Option.iterationslimit=viel", "ohne Gleichheitszeichen")) {
            // Each bad file holds the valid first line, a valid periode=2 and one bad line. An
            // unknown field throws NoSuchFieldException; an unparsable value or a missing "="
            // throws ParseException. periode stays 1, so no line takes effect unless the whole
            // file parses.
            Files.write(datei.toPath(), List.of(zeilen.get(0), "Parameter.periode=2", fehler));
            Class<? extends Exception> art = fehler.contains("unbekannt") ? NoSuchFieldException.class : ParseException.class;
            assertThrows(art, () -> operation.lese(datei));
            assertEquals(1, parameter.periode);
        }
        Files.write(datei.toPath(), zeilen);
        // The good file restores every changed value, including resolution 1e-9 and center y -0.5.
        operation.lese(datei);
        assertEquals(Option.Qualitaet.OPTIMUM, option.qualitaet);
        assertEquals(7.5, parameter.periode);
        assertEquals(1e-9, ausschnitt.aufloesung());
        assertEquals(-0.5, ausschnitt.zentrum().y);
    }
}
