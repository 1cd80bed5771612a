package milelix.oberflaeche;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Aktionensammlung, nach Befehlsschlüsseln.
 */
public class Aktionen {

    private final Map<Object, Aktion> aktionen = new HashMap<>();

    /**
     * @param aktionen Aktionen.
     */
    public Aktionen(Aktion... aktionen) {
        for(Aktion aktion : aktionen) {
            this.aktionen.put(aktion.getValue(Action.ACTION_COMMAND_KEY), aktion);
        }
    }

    /**
     * @param schluessel Befehlsschlüssel.
     * @return Aktion dazu.
     */
    public Aktion get(String schluessel) {
        return aktionen.get(schluessel);
    }
}
