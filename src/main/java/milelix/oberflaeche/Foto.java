package milelix.oberflaeche;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Speichert das Bild als PNG in eine gewählte Datei.
 */
public class Foto {

    private final Fenster fenster;

    /**
     * @param fenster Hauptfenster.
     */
    public Foto(Fenster fenster) {
        this.fenster = fenster;
    }

    /**
     * Wählt die Datei ({@code .png} ergänzt) und schreibt; ein Schreibfehler wird angezeigt.
     *
     * @param bild Bild.
     */
    public void vollfuehre(BufferedImage bild) {
        JFileChooser wahl = new JFileChooser();
        if(wahl.showSaveDialog(fenster) == JFileChooser.APPROVE_OPTION) {
            File datei = wahl.getSelectedFile();
            if(!datei.getName().toLowerCase().endsWith(".png")) {
                datei = new File(datei.getPath() + ".png");
            }
            try {
                ImageIO.write(bild, "png", datei);
            } catch(IOException e) {
                JOptionPane.showMessageDialog(fenster, "Schreibfehler: " + e.getMessage(),
                        Fenster.TITEL + ": Bildspeicherung", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
