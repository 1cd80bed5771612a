package milelix.oberflaeche;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Aktion mit Tastenkombination, Befehlsschlüssel und Auswahlzustand.
 */
public abstract class Aktion extends AbstractAction {

    /** Wird serialisiert. Deswegen eine Serienversionsnummer. */
    private static final long serialVersionUID = 1L;

    /**
     * @param name Name.
     * @param taste Taste der Tastenkombination.
     * @param modifizierer Modifizierer der Tastenkombination.
     * @param schluessel Befehlsschlüssel.
     */
    public Aktion(String name, int taste, int modifizierer, String schluessel) {
        super(name);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(taste, modifizierer));
        putValue(ACTION_COMMAND_KEY, schluessel);
        putValue(SELECTED_KEY, false);
    }

    /**
     * @param name Name.
     * @param taste Taste der Tastenkombination.
     * @param schluessel Befehlsschlüssel.
     */
    public Aktion(String name, int taste, String schluessel) {
        this(name, taste, 0, schluessel);
    }

    /**
     * @param name Name, zugleich Befehlsschlüssel.
     * @param taste Taste der Tastenkombination.
     */
    public Aktion(String name, int taste) {
        this(name, taste, 0, name);
    }

    /**
     * @param name Name, zugleich Befehlsschlüssel.
     * @param taste Taste der Tastenkombination.
     * @param gewaehlt Auswahlzustand.
     */
    public Aktion(String name, int taste, boolean gewaehlt) {
        this(name, taste, 0, name);
        putValue(SELECTED_KEY, gewaehlt);
    }
}
