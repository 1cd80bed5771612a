package milelix.oberflaeche;

import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Exportiert die Definition in eine gewählte Datei.
 */
public class Definitionsexport {

    private final Fenster fenster;
    private final Definitionsoperation operation;

    /**
     * @param fenster Hauptfenster.
     * @param operation Definitionsoperation.
     */
    public Definitionsexport(Fenster fenster, Definitionsoperation operation) {
        this.fenster = fenster;
        this.operation = operation;
    }

    /**
     * Wählt die Datei und schreibt; ein Schreibfehler wird angezeigt.
     */
    public void vollfuehre() {
        JFileChooser wahl = new JFileChooser();
        if(wahl.showSaveDialog(fenster) == JFileChooser.APPROVE_OPTION) {
            try {
                operation.schreibe(wahl.getSelectedFile());
            } catch(IOException e) {
                JOptionPane.showMessageDialog(fenster, "Schreibfehler: " + e.getMessage(),
                        Fenster.TITEL + ": Definitionsexport", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
