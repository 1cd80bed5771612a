package milelix.oberflaeche;

import milelix.berechnung.Ausschnitt;
import milelix.berechnung.Kalkulator;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;

/**
 * Verfolgt die Maus auf der Leinwand: Zoom, Verschiebung, Zentrierung
 * sowie, solange eine ihrer Aktionen gewählt ist, den Zeiger.
 */
public class Verfolgung extends MouseAdapter implements PropertyChangeListener {

    private final Ausschnitt ausschnitt;
    private final Kalkulator kalkulator;
    private final Leinwand leinwand;
    private final PropertyChangeSupport aenderungen = new PropertyChangeSupport(this);

    /** Gewählte Aktionen, welche den Zeiger verlangen. */
    private final Set<Object> gewaehlt = new HashSet<>();

    /** Punkt des Maustastendrucks. */
    private Point druck;

    /** Wurde seit dem Maustastendruck verschoben? Dann zentriert kein Klick. */
    private boolean verschoben;

    /**
     * Installiert die Mauszuhörer auf der Leinwand.
     *
     * @param ausschnitt Ausschnitt.
     * @param kalkulator Kalkulator.
     * @param leinwand Leinwand.
     */
    public Verfolgung(Ausschnitt ausschnitt, Kalkulator kalkulator, Leinwand leinwand) {
        this.ausschnitt = ausschnitt;
        this.kalkulator = kalkulator;
        this.leinwand = leinwand;
        leinwand.addMouseListener(this);
        leinwand.addMouseMotionListener(this);
        leinwand.addMouseWheelListener(this);
    }

    /**
     * Registriert einen Zuhörer einer Eigenschaft.
     *
     * @param name Eigenschaftsname.
     * @param zuhoerer Zuhörer.
     */
    public void addPropertyChangeListener(String name, PropertyChangeListener zuhoerer) {
        aenderungen.addPropertyChangeListener(name, zuhoerer);
    }

    /**
     * Meldet den Parameter unter dem Zeiger, solange eine Aktion ihn verlangt.
     *
     * @param zeiger Leinwandpixel, {@code null} außerhalb.
     */
    private void melde(Point zeiger) {
        if(!gewaehlt.isEmpty()) {
            aenderungen.firePropertyChange("Zeiger", null,
                    zeiger == null ? null : ausschnitt.parameter(zeiger, leinwand.getSize()));
        }
    }

    /**
     * Hört Auswahl von Pipette, Zentrum und Andreaskreuz sowie das Berechnungsende.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ereignis) {
        if(Action.SELECTED_KEY.equals(ereignis.getPropertyName())) {
            if(Boolean.TRUE.equals(ereignis.getNewValue())) {
                gewaehlt.add(ereignis.getSource());
            } else {
                gewaehlt.remove(ereignis.getSource());
            }
        } else if(Boolean.FALSE.equals(ereignis.getNewValue())) {
            melde(leinwand.getMousePosition());
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent ereignis) {
        ausschnitt.zoome(-ereignis.getWheelRotation(), ereignis.isShiftDown());
        kalkulator.berechne();
    }

    @Override
    public void mousePressed(MouseEvent ereignis) {
        druck = ereignis.getPoint();
        verschoben = false;
    }

    @Override
    public void mouseReleased(MouseEvent ereignis) {
        if(druck != null && !druck.equals(ereignis.getPoint())) {
            ausschnitt.verschiebe(druck.x - ereignis.getX(), druck.y - ereignis.getY());
            verschoben = true;
            kalkulator.berechne();
        }
        druck = null;
    }

    @Override
    public void mouseClicked(MouseEvent ereignis) {
        if(verschoben) {
            return;
        }
        ausschnitt.zentriere(ereignis.getPoint(), leinwand.getSize());
        if(ereignis.isControlDown()) {
            ausschnitt.zoome(1, ereignis.isShiftDown());
        } else if(ereignis.isAltDown()) {
            ausschnitt.zoome(-1, ereignis.isShiftDown());
        }
        kalkulator.berechne();
    }

    @Override
    public void mouseMoved(MouseEvent ereignis) {
        melde(ereignis.getPoint());
    }

    @Override
    public void mouseDragged(MouseEvent ereignis) {
        melde(ereignis.getPoint());
    }

    @Override
    public void mouseExited(MouseEvent ereignis) {
        melde(null);
    }
}
