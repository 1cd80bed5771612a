/*
 * Program run in its own JVM, reporting its result through the exit code. Argument "ende" quits
 * through the menu and exits with 3 only if the program is still running 20 s later. Otherwise it
 * confirms the low-memory warning, checks the canvas size limits and the two disabled menu entries
 * with their tooltip, and exits with 0 or 1.
 */
package milelix;

import java.util.concurrent.CompletableFuture;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Läufe in einer eigenen Laufzeitumgebung; der Ausgangscode meldet das Ergebnis.
 */
public final class Kind {

    public static void main(String[] args) throws Exception {
        if(args[0].equals("ende")) {
            Programm.starte().klicke("Datei", "Beenden");
            Programm.antworte(JOptionPane.YES_OPTION);
            // Reached only if Beenden did not end the JVM.
            Thread.sleep(20000);
            System.exit(3);
        }
        // knapper Speicher: Warnung, dann eingeschränkter Betrieb
        var start = CompletableFuture.supplyAsync(() -> {
            try {
                return Programm.starte();
            } catch(Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // starte runs on another thread, so this thread can answer the warning meanwhile.
        Programm.fenster(java.awt.Window.class, w -> Programm.komponenten(w, JOptionPane.class).stream()
                .anyMatch(o -> o.getMessage().toString().contains("Arbeitsspeicher ist sehr knapp")));
        Programm.antworte(JOptionPane.OK_OPTION);
        Programm programm = start.get();
        JMenuItem vollbild = programm.eintrag("Darstellung", "Vollbild");
        JMenuItem antialiasing = programm.eintrag("Darstellung", "Antialiasing");
        String knapp = "Aufgrund von Speicherknappheit außer Betrieb.";
        // The canvas must be limited to 577 × 417.
        boolean ok = programm.leinwand.getWidth() <= 577 && programm.leinwand.getHeight() <= 417
                && programm.leinwand.getMaximumSize().equals(new java.awt.Dimension(577, 417))
                && !vollbild.isEnabled() && knapp.equals(vollbild.getToolTipText())
                && !antialiasing.isEnabled() && knapp.equals(antialiasing.getToolTipText());
        System.exit(ok ? 0 : 1);
    }
}
