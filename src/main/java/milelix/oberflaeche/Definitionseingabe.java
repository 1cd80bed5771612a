/*
 * A non-modal dialog for typing the centre, resolution and iteration limit. It fills its four
 * fields from the property events of a Kalkulator and keeps that event's source. On OK it parses
 * the fields and hands them to that Kalkulator's definiere, which recomputes the map. The
 * Kalkulator is set only in propertyChange, so at least one event must arrive before OK is
 * pressed.
 */
package milelix.oberflaeche;

import milelix.berechnung.Kalkulator;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Eingabe von Zentrum, Auflösung und Iterationslimit.
 */
public class Definitionseingabe extends JDialog implements PropertyChangeListener {

    /** Wird serialisiert. Deswegen eine Serienversionsnummer. */
    private static final long serialVersionUID = 1L;

    private final JTextField re = new JTextField(24), im = new JTextField(24),
            aufloesung = new JTextField(24), limit = new JTextField(24);

    /** Der meldende Kalkulator. */
    private transient Kalkulator kalkulator;

    /**
     * @param fenster Hauptfenster.
     */
    public Definitionseingabe(Fenster fenster) {
        // The final false makes the dialog non-modal, so the main window stays usable while it is
        // open.
        super(fenster, Fenster.TITEL + ": Definitionseingabe", false);
        JPanel felder = new JPanel(new GridLayout(0, 2, 8, 4));
        felder.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        felder.add(new JLabel("Zentrum (Re)"));
        felder.add(re);
        felder.add(new JLabel("Zentrum (Im)"));
        felder.add(im);
        felder.add(new JLabel("Auflösung"));
        felder.add(aufloesung);
        felder.add(new JLabel("Iterationslimit"));
        felder.add(limit);
        JButton ok = new JButton("OK");
        ok.addActionListener(ereignis -> uebernehme());
        add(felder);
        add(ok, BorderLayout.SOUTH);
        // As the default button, OK also fires when Enter is pressed in any field.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /**
     * Übernimmt die Felder und berechnet; Ungültiges wird abgewiesen.
     */
    private void uebernehme() {
        try {
            // The field shows the limit actually used, which is halved under the ZEIT preference,
            // and definiere doubles it back. Integer.parseInt does not skip blanks, so the text is
            // trimmed first.
            kalkulator.definiere(zahl(re), zahl(im), zahl(aufloesung), Integer.parseInt(limit.getText().trim()));
            // The dialog is hidden only after parsing succeeded; bad input keeps it open.
            setVisible(false);
        } catch(NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Ungültige Eingabe: " + e.getMessage(),
                    Fenster.TITEL + ": Definitionseingabe", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * @param feld Textfeld.
     * @return dessen endliche Zahl.
     * @throws NumberFormatException ohne endliche Zahl.
     */
    private static double zahl(JTextField feld) {
        double zahl = Double.parseDouble(feld.getText());
        // Double.parseDouble accepts NaN and Infinity, and they are rejected here.
        if(!Double.isFinite(zahl)) {
            throw new NumberFormatException(feld.getText());
        }
        return zahl;
    }

    /**
     * Füllt die Felder aus Sichtfenster, Auflösung und Iterationslimit.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ereignis) {
        kalkulator = (Kalkulator) ereignis.getSource();
        Object wert = ereignis.getNewValue();
        switch(ereignis.getPropertyName()) {
            case "Sichtfenster" -> {
                // Ausschnitt builds the view window symmetrically around the centre, so its centre
                // gives back re and im.
                re.setText(String.valueOf(((Rectangle2D) wert).getCenterX()));
                im.setText(String.valueOf(((Rectangle2D) wert).getCenterY()));
            }
            case "Auflösung" -> aufloesung.setText(String.valueOf(wert));
            // Every other property name lands here, so the value of any other registered property
            // would be written into the limit field.
            default -> limit.setText(String.valueOf(wert));
        }
    }
}
