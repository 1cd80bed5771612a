/*
 * Builds a non-modal dialog that shows the program name and the mouse controls as HTML text above
 * a close button.
 */
package milelix.oberflaeche;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Programminformation.
 */
public class Info extends JDialog {

    /** Wird serialisiert. Deswegen eine Serienversionsnummer. */
    private static final long serialVersionUID = 1L;

    /**
     * @param fenster Hauptfenster.
     */
    public Info(Fenster fenster) {
        super(fenster, Fenster.TITEL + ": Info", false);
        JLabel text = new JLabel("<html><h2>" + Fenster.TITEL + "</h2>"
                + "Erkundet die Mandelbrotmenge (z → z² + c in der Parameterebene c).<br><br>"
                + "Mausrad: Zoom (Umschalttaste: mehr).<br>"
                + "Ziehen mit gedrückter Maustaste: Verschiebung.<br>"
                + "Klick: Zentrierung; mit Steuerungstaste: Vergrößerung,<br>"
                + "mit Alternativtaste: Verkleinerung (Umschalttaste: mehr).</html>");
        text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JButton schliessen = new JButton("Schließen");
        // Hides the dialog rather than disposing of it, so the same instance can be shown again.
        schliessen.addActionListener(ereignis -> setVisible(false));
        // Without a constraint, the text goes to the centre of the dialog's default BorderLayout,
        // with the button placed below it.
        add(text);
        add(schliessen, BorderLayout.SOUTH);
        pack();
    }
}
