/*
 * Tests zoom, shift, focusing and full screen through menu entries, synthetic mouse events and the
 * real pointer. nach expresses each change relative to the previous view: centre shift in pixels
 * of the old resolution, plus zoom factor. This way the results do not depend on the start view.
 */
package milelix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Zoom, Verschiebung, Fokussierung und Vollbild.
 */
class NavigationTest extends Programmtest {

    /** Sendet ein Mausereignis an die Leinwand und wartet auf das Bild. */
    static void maus(int art, int x, int y, int modifizierer) throws Exception {
        // Wheel rotation −1, which Verfolgung negates to one zoom-in step; other events are
        // first-button single clicks. rechne waits for a new image, so the event must start a
        // computation.
        programm.rechne(() -> programm.leinwand.dispatchEvent(art == MouseEvent.MOUSE_WHEEL
                ? new MouseWheelEvent(programm.leinwand, art, 0, modifizierer, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)
                : new MouseEvent(programm.leinwand, art, 0, modifizierer, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Zentrum (Re, Im) und Auflösung nach einer Bedienung, bezogen auf die vorherigen. */
    static double[] nach(String... pfad) throws Exception {
        double[] vorher = programm.sicht();
        programm.rechne(pfad);
        double[] nachher = programm.sicht();
        // E.g. resolution 0.01 to 0.005 gives factor 2, and a Re shift of 0.5 at the old 0.01
        // gives 50 pixels.
        return new double[] {(nachher[0] - vorher[0]) / vorher[2], (nachher[1] - vorher[1]) / vorher[2], vorher[2] / nachher[2]};
    }

    @Test
    void zoom() throws Exception {
        // Vergrößern doubles the scale, "Verkleinern (mehr)" divides it by eight.
        assertArrayEquals(new double[] {0, 0, 2}, nach("Ausschnitt", "Zoom", "Vergrößern"), 1e-6);
        assertArrayEquals(new double[] {0, 0, 1 / 8.0}, nach("Ausschnitt", "Zoom", "Verkleinern (mehr)"), 1e-6);
        double aufloesung = programm.sicht()[2];
        maus(MouseEvent.MOUSE_WHEEL, 10, 10, 0);
        // One wheel step halves the resolution; with Shift the step is eight times larger.
        assertEquals(aufloesung / 2, programm.sicht()[2]);
        maus(MouseEvent.MOUSE_WHEEL, 10, 10, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(aufloesung / 16, programm.sicht()[2]);
    }

    @Test
    void verschiebung() throws Exception {
        int breite = programm.leinwand.getWidth(), hoehe = programm.leinwand.getHeight();
        // Links moves the centre a tenth of the width, "Hoch (mehr)" half the height.
        assertArrayEquals(new double[] {-0.1 * breite, 0, 1}, nach("Ausschnitt", "Verschiebung", "Links"), 1e-6);
        assertArrayEquals(new double[] {0, 0.5 * hoehe, 1}, nach("Ausschnitt", "Verschiebung", "Hoch (mehr)"), 1e-6);
        double[] vorher = programm.sicht();
        // The press is dispatched without waiting, as it computes nothing.
        programm.leinwand.dispatchEvent(new MouseEvent(programm.leinwand, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false));
        // Dragged 50 right and 20 up, so the view moves 50 pixels left in Re and 20 down in Im.
        maus(MouseEvent.MOUSE_RELEASED, 150, 80, 0);
        // The click after the drag is ignored, which the unchanged view below confirms.
        programm.leinwand.dispatchEvent(new MouseEvent(programm.leinwand, MouseEvent.MOUSE_CLICKED, 0, 0, 150, 80, 1, false));
        assertEquals(vorher[0] - 50 * vorher[2], programm.sicht()[0], 1e-9);
        assertEquals(vorher[1] - 20 * vorher[2], programm.sicht()[1], 1e-9);
    }

    @Test
    void fokussierung() throws Exception {
        // Pixel 100 right and 40 below the centre; with an odd width dx differs from 100 by 0.5.
        int x = programm.leinwand.getWidth() / 2 + 100, y = programm.leinwand.getHeight() / 2 + 40;
        double dx = x - programm.leinwand.getWidth() / 2.0, dy = y - programm.leinwand.getHeight() / 2.0;
        Point ort = programm.leinwand.getLocationOnScreen();
        // The real pointer is needed since the focus menu entries use the mouse position.
        new Robot().mouseMove(ort.x + x, ort.y + y);
        Programm.warte(() -> programm.leinwand.getMousePosition());
        // Im grows upwards, hence −dy.
        assertArrayEquals(new double[] {dx, -dy, 1}, nach("Ausschnitt", "Fokussierung", "Zentrierung"), 1e-6);
        assertArrayEquals(new double[] {dx, -dy, 8}, nach("Ausschnitt", "Fokussierung", "Zentrierte Vergrößerung (mehr)"), 1e-6);
        double[] vorher = programm.sicht();
        // An Alt click on the centre pixel zooms out one step, doubling the resolution; dx − 100
        // corrects for odd sizes.
        maus(MouseEvent.MOUSE_CLICKED, x - 100, y - 40, InputEvent.ALT_DOWN_MASK); // zentriert das Zentrum
        assertArrayEquals(new double[] {vorher[0] + (dx - 100) * vorher[2], vorher[1] - (dy - 40) * vorher[2], 2 * vorher[2]}, programm.sicht(), 1e-15);
        vorher = programm.sicht();
        // A plain click centres without zoom.
        maus(MouseEvent.MOUSE_CLICKED, x, y, 0);
        assertArrayEquals(new double[] {vorher[0] + dx * vorher[2], vorher[1] - dy * vorher[2], vorher[2]}, programm.sicht(), 1e-15);
        new Robot().mouseMove(ort.x + x, ort.y - 200); // außerhalb der Leinwand
        Programm.warte(() -> programm.leinwand.getMousePosition() == null ? true : null);
        vorher = programm.sicht();
        // Without a pointer no computation starts, so a pause replaces waiting.
        programm.eintrag("Ausschnitt", "Fokussierung", "Zentrierung").doClick(0);
        Thread.sleep(500);
        assertArrayEquals(vorher, programm.sicht());
    }

    @Test
    void vollbild() throws Exception {
        List<Throwable> fehler = new ArrayList<>();
        // Collects exceptions from any thread, the EDT included, while full screen is toggled.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> fehler.add(e));
        programm.klicke("Darstellung", "Vollbild");
        Thread.sleep(1000);
        programm.klicke("Darstellung", "Vollbild");
        Thread.sleep(1000);
        assertEquals(List.of(), fehler);
        assertTrue(Programm.edt(() -> programm.fenster.isShowing()));
        // Resets the default handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
