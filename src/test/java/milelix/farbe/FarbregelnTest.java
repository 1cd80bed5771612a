/*
 * Checks how Modell turns a characteristic into an RGB color from its Parameter. Outside, a
 * gradient runs forth and back once per period; inside, the color blends toward the core; NaN
 * gives the edge color; prinzipien gives flat colors.
 */
package milelix.farbe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Farbregeln des Modells.
 */
class FarbregelnTest {

    final Parameter parameter = new Parameter();
    final Modell modell = new Modell(parameter);

    @Test
    void verlaeufeUndPrinzipien() {
        parameter.anfang = 0x000000;
        parameter.ende = 0xffffff;
        parameter.innen = 0x000000;
        parameter.kern = 0x0000ff;
        parameter.periode = 10;
        // außen: hin und zurück je Periode
        assertEquals(0x000000, modell.farbe(0));
        // With period 10, 5 reaches ende, 8 mirrors 2 on the way back, and 13 repeats 3.
        assertEquals(0xffffff, modell.farbe(5));
        assertEquals(modell.farbe(2), modell.farbe(8));
        assertEquals(modell.farbe(3), modell.farbe(13));
        // innen: vom Innen (m = 0) zum Kern (m nahe 1)
        assertEquals(0x000000, modell.farbe(-1));
        // -1.5 lies halfway to the core, so blue 0xff becomes 0x80.
        assertEquals(0x000080, modell.farbe(-1.5f));
        assertEquals(parameter.rand, modell.farbe(Float.NaN));
        parameter.prinzipien = true;
        assertEquals(parameter.anfang, modell.farbe(5));
        assertEquals(parameter.innen, modell.farbe(-1.5f));
        assertEquals(parameter.rand, modell.farbe(Float.NaN));
    }

    @Test
    void voreinstellungSetztFarbenZurueck() {
        parameter.kern = 0x123456;
        parameter.periode = 3;
        parameter.prinzipien = true;
        // The reset restores kern and periode but leaves prinzipien as set.
        modell.actionPerformed(null);
        assertEquals(new Parameter().kern, parameter.kern);
        assertEquals(new Parameter().periode, parameter.periode);
        assertEquals(true, parameter.prinzipien);
    }
}
