/*
 * Modeless dialog listing the latest value of each reported property, one row per name.
 * propertyChange passes every event to zeige. zeige adds a name label and a value label the first
 * time a name appears, formats the value through text and repacks when the layout grew.
 */
package milelix.oberflaeche;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Zeigt je Eigenschaft eine Zeile mit ihrem jüngsten Wert.
 */
public class Tafel extends JDialog implements PropertyChangeListener {

    /** Wird serialisiert. Deswegen eine Serienversionsnummer. */
    private static final long serialVersionUID = 1L;

    private final JPanel zeilen = new JPanel(new GridBagLayout());
    /**
     * Value label per row name; its size also gives the next free row.
     */
    private final Map<String, JLabel> werte = new HashMap<>();

    /**
     * @param fenster Hauptfenster.
     */
    public Tafel(Fenster fenster) {
        this(fenster, Fenster.TITEL + ": Tafel");
    }

    /**
     * @param fenster Hauptfenster.
     * @param titel Titel.
     */
    protected Tafel(Fenster fenster, String titel) {
        // false means not modal, so the main window stays usable.
        super(fenster, titel, false);
        zeilen.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setContentPane(zeilen);
    }

    /**
     * Zeigt einen Wert in seiner Zeile; eine neue Zeile wird angelegt.
     *
     * @param name Zeilenname.
     * @param wert Wert.
     */
    protected void zeige(String name, Object wert) {
        JLabel label = werte.get(name);
        if(label == null) {
            label = new JLabel();
            GridBagConstraints ort = new GridBagConstraints();
            // The row index is read before put: the first name goes to row 0, the second to row 1.
            ort.gridy = werte.size();
            ort.anchor = GridBagConstraints.WEST;
            ort.insets = new Insets(1, 0, 1, 12);
            // Both labels share the constraints; with the default relative column the value sits
            // right of its name.
            zeilen.add(new JLabel(name), ort);
            zeilen.add(label, ort);
            werte.put(name, label);
        }
        label.setText(text(wert));
        // Repacks only when the preferred size differs, e.g. after a longer text.
        if(!getPreferredSize().equals(getSize())) {
            pack();
        }
    }

    /**
     * @param wert Wert.
     * @return lesbarer Text.
     */
    static String text(Object wert) {
        // Formats by type. A Dimension reads "640 × 480", rectangle bounds get ten significant
        // digits and points appear as a complex number with forced sign of the imaginary part. A
        // Double gets six digits, a Long becomes milliseconds and a Boolean a running state; null
        // and other values go through String.valueOf.
        if(wert instanceof Dimension d) {
            return d.width + " × " + d.height;
        }
        if(wert instanceof Rectangle2D r) {
            return String.format("Re %.10g … %.10g, Im %.10g … %.10g",
                    r.getMinX(), r.getMaxX(), r.getMinY(), r.getMaxY());
        }
        if(wert instanceof Point2D p) {
            return String.format("%.15g %+.15g i", p.getX(), p.getY());
        }
        if(wert instanceof Double d) {
            return String.format("%.6g", d);
        }
        if(wert instanceof Long l) {
            return l + " ms";
        }
        if(wert instanceof Boolean b) {
            return b ? "läuft" : "beendet";
        }
        return String.valueOf(wert);
    }

    /**
     * Every property name becomes a row, unknown ones included.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ereignis) {
        zeige(ereignis.getPropertyName(), ereignis.getNewValue());
    }
}
