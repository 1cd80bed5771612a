/*
 * Builds a non-modal dialog that edits the colour fields and the period of the model's Parameter.
 * Each colour has a label and a button that shows the colour as its background and opens a colour
 * chooser; the fields are reached by reflection through the names in FARBEN. Every edit writes
 * into modell.parameter() and then notifies the model's change notifier. propertyChange records
 * the selected actions, whether a calculation runs, and when an import happens, and schalte then
 * enables only the controls that fit that state.
 */
package milelix.oberflaeche;

import milelix.farbe.Modell;
import milelix.farbe.Parameter;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Farbgestaltung: eine Schaltfläche je Farbe der Parameter und die Periode.
 */
public class Gestaltung extends JDialog implements PropertyChangeListener, ActionListener {

    /** Wird serialisiert. Deswegen eine Serienversionsnummer. */
    private static final long serialVersionUID = 1L;

    /** Namen der Farbfelder der Parameter. */
    private static final List<String> FARBEN = List.of("innen", "kern", "rand", "anfang", "ende");

    private final transient Modell modell;
    /**
     * Indexed like FARBEN; the aktiv array in schalte uses the same order.
     */
    private final JButton[] knoepfe = new JButton[FARBEN.size()];
    /**
     * Starts at 1.0, is bounded to 0.01 through 1e6, and steps by 1.0. zeige replaces the start
     * value with the parameter's period.
     */
    private final JSpinner periode = new JSpinner(new SpinnerNumberModel(1.0, 0.01, 1e6, 1.0));

    /** Gewählte Methoden und Prinzipien, wie voreingestellt. */
    private final Set<Object> gewaehlt = new HashSet<>(
            Set.of("Multiplikatoren", "Zentrumdetektion", "Abstandschätzung"));

    /** Läuft eine Berechnung? */
    private boolean berechnung;

    /**
     * @param fenster Hauptfenster.
     * @param modell Farbmodell.
     */
    public Gestaltung(Fenster fenster, Modell modell) {
        super(fenster, Fenster.TITEL + ": Farbgestaltung", false);
        this.modell = modell;
        JPanel inhalt = new JPanel(new GridLayout(0, 2, 8, 4));
        inhalt.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        for(int i = 0; i < knoepfe.length; i++) {
            String feld = FARBEN.get(i);
            knoepfe[i] = new JButton(" ");
            // feld is a fresh variable in each iteration, so each listener captures its own field
            // name.
            knoepfe[i].addActionListener(ereignis -> waehle(feld, (JButton) ereignis.getSource()));
            // Capitalises the first letter for the label, so "innen" becomes "Innen".
            inhalt.add(new JLabel(Character.toUpperCase(feld.charAt(0)) + feld.substring(1)));
            inhalt.add(knoepfe[i]);
        }
        inhalt.add(new JLabel("Periode"));
        inhalt.add(periode);
        // Fires for every new spinner value, including one set by zeige.
        periode.addChangeListener(ereignis -> {
            modell.parameter().periode = (Double) periode.getValue();
            modell.aenderungsmitteiler().benachrichtige();
        });
        setContentPane(inhalt);
        zeige();
        pack();
    }

    /**
     * Wählt eine Farbe neu.
     *
     * @param feld Farbfeld der Parameter.
     * @param knopf dessen Schaltfläche.
     */
    private void waehle(String feld, JButton knopf) {
        // The button's background is the preselected colour. A null result means the chooser was
        // cancelled, and nothing changes.
        Color farbe = JColorChooser.showDialog(this, Fenster.TITEL + ": Farbe", knopf.getBackground());
        if(farbe != null) {
            try {
                // getField finds only public fields. The mask drops the alpha byte, so opaque red
                // 0xffff0000 is stored as 0xff0000.
                Parameter.class.getField(feld).setInt(modell.parameter(), farbe.getRGB() & 0xffffff);
            } catch(ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            zeige();
            modell.aenderungsmitteiler().benachrichtige();
        }
    }

    /**
     * Zeigt die Parameter an.
     */
    private void zeige() {
        Parameter parameter = modell.parameter();
        for(int i = 0; i < knoepfe.length; i++) {
            try {
                // Color(int) reads the low 24 bits as RGB and makes the colour opaque.
                knoepfe[i].setBackground(new Color(Parameter.class.getField(FARBEN.get(i)).getInt(parameter)));
            } catch(ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        periode.setValue(parameter.periode);
    }

    /**
     * Schaltet die Bedienelemente nach Methoden, Prinzipien und Berechnung.
     */
    private void schalte() {
        boolean prinzipien = gewaehlt.contains("Prinzipien");
        // Positions follow FARBEN: innen and anfang are always on; kern needs Multiplikatoren and
        // Zentrumdetektion without Prinzipien; rand needs Abstandschätzung; ende needs Prinzipien
        // to be off. With the start set all five are on, and selecting Prinzipien disables kern,
        // ende and the period.
        boolean[] aktiv = {true,
            gewaehlt.contains("Multiplikatoren") && gewaehlt.contains("Zentrumdetektion") && !prinzipien,
            gewaehlt.contains("Abstandschätzung"), true, !prinzipien};
        for(int i = 0; i < knoepfe.length; i++) {
            knoepfe[i].setEnabled(aktiv[i] && !berechnung);
        }
        periode.setEnabled(!prinzipien && !berechnung);
    }

    /**
     * Hört Methoden- und Prinzipienaktionen, Berechnung und Import.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ereignis) {
        switch(ereignis.getPropertyName()) {
            case Action.SELECTED_KEY -> {
                // The action command is the key, so entries in gewaehlt must equal those commands.
                // Because the set only hears changes, its start contents must match the actions'
                // first state.
                Object schluessel = ((Action) ereignis.getSource()).getValue(Action.ACTION_COMMAND_KEY);
                if(Boolean.TRUE.equals(ereignis.getNewValue())) {
                    gewaehlt.add(schluessel);
                } else {
                    gewaehlt.remove(schluessel);
                }
            }
            case "Berechnung" -> berechnung = (Boolean) ereignis.getNewValue();
            case "Import" -> zeige();
            default -> { }
        }
        // Runs after every event, including those with unrelated names.
        schalte();
    }

    /**
     * Zeigt nach einer Voreinstellung die Parameter, sobald das Modell sie zurückgesetzt hat.
     */
    @Override
    public void actionPerformed(ActionEvent ereignis) {
        // Defers zeige until the current event has finished, so it reads the parameters after the
        // reset rather than during it.
        EventQueue.invokeLater(this::zeige);
    }
}
