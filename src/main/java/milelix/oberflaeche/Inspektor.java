package milelix.oberflaeche;

import milelix.berechnung.Kalkulator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;

import javax.swing.Action;

/**
 * Zeigt Real- und Imaginärteil eines Punktes der Ebene.
 */
public class Inspektor extends Tafel {

    /** Wird serialisiert. Deswegen eine Serienversionsnummer. */
    private static final long serialVersionUID = 1L;

    /**
     * @param fenster Hauptfenster.
     * @param titel Titel.
     */
    public Inspektor(Fenster fenster, String titel) {
        super(fenster, titel);
        propertyChange(new PropertyChangeEvent(this, null, null, null));
    }

    /**
     * Zeigt jeden Zeiger der Verfolgung.
     *
     * @param aktion Anzeigeaktion, beim Schließen abgewählt.
     * @param verfolgung Zeigerverfolgung.
     */
    public void registriere(Aktion aktion, Verfolgung verfolgung) {
        verfolgung.addPropertyChangeListener("Zeiger", this);
        abwaehle(aktion);
    }

    /**
     * Zeigt jedes Zentrum des Kalkulators.
     *
     * @param aktion Anzeigeaktion, beim Schließen abgewählt.
     * @param kalkulator Kalkulator.
     */
    public void registriere(Aktion aktion, Kalkulator kalkulator) {
        kalkulator.addPropertyChangeListener("Zentrum", this);
        abwaehle(aktion);
    }

    /** Wählt die Aktion beim Schließen ab. */
    private void abwaehle(Aktion aktion) {
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent ereignis) {
                aktion.putValue(Action.SELECTED_KEY, false);
            }

        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent ereignis) {
        Point2D punkt = (Point2D) ereignis.getNewValue();
        zeige("Re", punkt == null ? "–" : String.format("%.15g", punkt.getX()));
        zeige("Im", punkt == null ? "–" : String.format("%.15g", punkt.getY()));
    }
}
