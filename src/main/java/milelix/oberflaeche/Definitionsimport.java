package milelix.oberflaeche;

import java.io.IOException;
import java.text.ParseException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Importiert die Definition aus einer gewählten Datei.
 */
public class Definitionsimport {

    private final Fenster fenster;
    private final Definitionsoperation operation;

    /**
     * @param fenster Hauptfenster.
     * @param operation Definitionsoperation.
     */
    public Definitionsimport(Fenster fenster, Definitionsoperation operation) {
        this.fenster = fenster;
        this.operation = operation;
    }

    /**
     * Wählt die Datei und liest.
     *
     * @return ob eine gewählte Datei gelesen wurde; nicht bei Abbruch oder Lesefehler (angezeigt).
     * @throws ParseException bei fehlerhafter Zeile oder fehlerhaftem Wert.
     * @throws NoSuchFieldException bei unbekanntem Feld.
     * @throws IllegalAccessException bei unzugänglichem Feld.
     */
    public boolean vollfuehre() throws ParseException, NoSuchFieldException, IllegalAccessException {
        JFileChooser wahl = new JFileChooser();
        if(wahl.showOpenDialog(fenster) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        try {
            operation.lese(wahl.getSelectedFile());
            return true;
        } catch(IOException e) {
            JOptionPane.showMessageDialog(fenster, "Lesefehler: " + e.getMessage(),
                    Fenster.TITEL + ": Definitionsimport", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
