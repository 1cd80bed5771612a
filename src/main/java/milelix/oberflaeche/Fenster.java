package milelix.oberflaeche;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;

/**
 * Hauptfenster; es schließt nur über die Beendigungsfrage.
 */
public class Fenster extends JFrame implements PropertyChangeListener {

    /** Wird serialisiert. Deswegen eine Serienversionsnummer. */
    private static final long serialVersionUID = 1L;

    /** Programmname. */
    static final String TITEL = "Ebflmännle";

    /**
     * Erzeugt das Hauptfenster.
     */
    public Fenster() {
        super(TITEL);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Zeigt Berechnung (Wartecursor) und Stopp (Titel) an.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ereignis) {
        if("Stopp".equals(ereignis.getPropertyName())) {
            setTitle(TITEL + " (Berechnung abgebrochen)");
        } else if(Boolean.TRUE.equals(ereignis.getNewValue())) {
            setTitle(TITEL);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }
}
