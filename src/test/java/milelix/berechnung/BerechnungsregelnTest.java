/*
 * Tests Algorithmus on single points and small tiles under different Option flags, and tests
 * Kalkulator through a 40 × 30 Leinwand whose reported values are collected. A positive
 * characteristic is an escape step or distance, -1 an interior point with unknown multiplier, a
 * value below -1 is -1 minus the multiplier's magnitude, and NaN lies near the edge. JUnit makes a
 * new instance per test, so flag changes stay within one test.
 */
package milelix.berechnung;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import milelix.farbe.Modell;
import milelix.farbe.Parameter;
import milelix.oberflaeche.Leinwand;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * Regeln von Algorithmus und Kalkulator.
 */
class BerechnungsregelnTest {

    final Option option = new Option();

    /** Charakteristik eines Punktes, einzeln gerechnet. */
    float punkt(double re, double im, int limit) {
        float[] karte = new float[1];
        // A 1 × 1 map with pixel size 1e-3; the fifth argument is the point step, which the
        // preview case below sets to 2.
        new Algorithmus().rechne(option, karte, 1, 1, 1, re, im, 1e-3, limit);
        return karte[0];
    }

    @Test
    void koerperUndKopfSindSofortInnen() {
        option.zentrumdetektion = false;
        // For c = -0.5, 1 - sqrt(1 - 4c) = 1 - sqrt(3) ≈ -0.732, giving -1.732; for c = -1.1, 4 ×
        // 0.1 = 0.4 gives -1.4; limit 1 shows that no iteration is needed.
        assertEquals(-Math.sqrt(3), punkt(-0.5, 0, 1), 1e-6); // Kardioide: -1 - |1 - sqrt(3)|
        assertEquals(-1.4, punkt(-1.1, 0, 1), 1e-6); // Periode-2-Scheibe: -1 - 4|c + 1|
        option.koerperkopferkennung = false;
        assertEquals(-1, punkt(-0.5, 0, 1)); // ohne Erkennung: Limit erreicht, Multiplikator unbekannt
        option.zentrumdetektion = true; // Zentrumdetektion: derselbe Multiplikator über die kleinste Periode
        option.koerperkopferkennung = true;
        float koerper = punkt(-0.4797, 0.1, 1);
        option.koerperkopferkennung = false;
        // Center detection at a high limit must find the multiplier of the direct body check,
        // within 1e-4.
        assertEquals(koerper, punkt(-0.4797, 0.1, 100000), 1e-4);
    }

    @Test
    void periodischeUndAeusserePunkte() {
        option.koerperkopferkennung = false;
        option.distanzschaetzung = option.abstandschaetzung = option.schrittschaetzung = false;
        float dreier = punkt(-0.12, 0.75, 100000); // Periode-3-Knospe
        // A value between -2 and -1 means a multiplier of magnitude below 1.
        assertTrue(dreier < -1 && dreier > -2, "Multiplikator " + dreier);
        option.multiplikatoren = false;
        assertEquals(-1, punkt(-0.12, 0.75, 100000));
        option.zentrumdetektion = false;
        option.innendetektion = true;
        assertEquals(-1, punkt(-0.12, 0.75, 100000));
        // z runs 0, 2, 6, 38, 1446, so escape counts at the fourth step.
        assertEquals(4, punkt(2, 0, 100)); // 2, 6, 38, 1446: Flucht im vierten Schritt
        option.schrittschaetzung = true;
        float schritt = punkt(2, 0, 100);
        assertTrue(schritt > 0 && schritt < 5 && schritt != 4, "Schritt " + schritt);
        option.distanzschaetzung = true;
        float abstand = punkt(2, 0, 100); // etwa 1.75 Einheiten zur Menge, in Pixeln zu 0.001
        assertTrue(abstand > 400 && abstand < 7000, "Abstand " + abstand);
        option.abstandschaetzung = true;
        // 0.2501 lies just right of the cusp at 0.25.
        assertTrue(Float.isNaN(new float[] {punkt(0.2501, 0, 100000)}[0])); // dicht am Rand
    }

    @Test
    void kachelnWerdenGefuellt() {
        option.multiplikatoren = true;
        float[] karte = new float[16 * 16];
        // eine Kachel im Innern der Kardioide: Rand mit Multiplikatoren, Inneres -1
        new Algorithmus().rechne(option, karte, 16, 16, 1, -0.1, 0.05, 0.005, 100);
        // The tile from -0.1 + 0.05i spans 16 × 0.005 = 0.08 and lies inside the cardioid, so its
        // center index 8 · 16 + 8 = 136 is filled with -1 while the corner is computed.
        assertEquals(-1, karte[8 * 16 + 8]);
        assertTrue(karte[0] < -1);
        option.innenblockschaetzung = false;
        new Algorithmus().rechne(option, karte, 16, 16, 1, -0.1, 0.05, 0.005, 100);
        assertTrue(karte[8 * 16 + 8] < -1);
        // fern im Äußeren flieht jeder Punkt nach 2 Schritten
        option.distanzschaetzung = option.abstandschaetzung = option.schrittschaetzung = false;
        option.aussenblockschaetzung = true;
        new Algorithmus().rechne(option, karte, 16, 16, 1, 100, 0, 0.01, 100);
        // At c = 100, z1 = 100 and z2 = 10100, so every point escapes at step 2.
        assertEquals(2, karte[8 * 16 + 8]);
        // Vorschau: jeder zweite Punkt füllt seinen 2 × 2-Block
        new Algorithmus().rechne(option, karte, 4, 4, 2, -0.1, 0.05, 0.005, 100);
        // Only the first 16 entries are used, and entry 5 (row 1, column 1) must match entry 0.
        assertEquals(karte[0], karte[5]);
    }

    /** Rechnet mit einer Leinwand der Größe 40 × 30 und sammelt die gemeldeten Werte. */
    List<Object> rechne(Karte karte, String name, Consumer<Ausschnitt> wahl) throws Exception {
        Ausschnitt ausschnitt = new Ausschnitt();
        List<Object> werte = new ArrayList<>();
        CountDownLatch fertig = new CountDownLatch(1);
        // Leinwand and Kalkulator are built on the event thread and share karte's array. The new
        // size starts the computation, the latch opens when Berechnung turns false, and the empty
        // invokeAndWait runs any queued event-thread work before the list is returned.
        EventQueue.invokeAndWait(() -> {
            Leinwand leinwand = new Leinwand(new Dimension(40, 30), null, new Modell(new Parameter()), karte.charakteristiken);
            Kalkulator kalkulator = new Kalkulator(option, karte, ausschnitt, leinwand);
            wahl.accept(ausschnitt);
            kalkulator.addPropertyChangeListener(name, e -> werte.add(e.getNewValue()));
            kalkulator.addPropertyChangeListener("Berechnung", e -> {
                if(e.getNewValue().equals(false)) {
                    fertig.countDown();
                }
            });
            leinwand.setSize(40, 30); // die neue Größe löst die Berechnung aus
        });
        assertTrue(fertig.await(30, TimeUnit.SECONDS));
        EventQueue.invokeAndWait(() -> { });
        return werte;
    }

    @Test
    void antialiasingNurBeiPassenderKarte() throws Exception {
        // 80 × 60 is exactly twice 40 × 30, so factor 2 fits; 79 × 60 does not, and the calculator
        // reports 1.
        assertEquals(List.of(2), rechne(new Karte(new Dimension(80, 60)), "Antialiasing", a -> a.antialiasing(2)));
        assertEquals(List.of(1), rechne(new Karte(new Dimension(79, 60)), "Antialiasing", a -> a.antialiasing(2)));
    }

    @Test
    void automatikWaechstMitDerZoomtiefe() throws Exception {
        Consumer<Ausschnitt> zoom = a -> a.zoome(1, true); // drei Halbierungen
        // The expected value adds one ZUWACHS per halving.
        assertEquals(List.of(Kalkulator.BASIS + 3 * Kalkulator.ZUWACHS),
                rechne(new Karte(new Dimension(40, 30)), "Iterationslimit", zoom));
    }
}
