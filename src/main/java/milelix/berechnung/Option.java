package milelix.berechnung;

/**
 * Ausrechnungsoptionen; die Felder sind öffentlich,
 * da die Definitionsdateien sie lesen und schreiben.
 */
public class Option {

    /** Qualitäten des Iterationslimits. */
    public enum Qualitaet { BENUTZER, AUTOMATIK, OPTIMUM }

    /** Bevorzugungen der Berechnung. */
    public enum Bevorzugung { ZEIT, STANDARD, PRAEZISION }

    /** Methoden (voreingestellt wie der Kompromiss). */
    public boolean zentrumdetektion = true, innendetektion, distanzschaetzung = true,
            multiplikatoren = true, abstandschaetzung = true, schrittschaetzung = true,
            innenblockschaetzung = true, aussenblockschaetzung, koerperkopferkennung = true;

    /** Zwischenbilder während der Berechnung? Nur Farbprinzipien? */
    public boolean bildfrequenz = true, prinzipien;

    /** Iterationslimit. */
    public int iterationslimit = 256;

    /** Qualität. */
    public Qualitaet qualitaet = Qualitaet.AUTOMATIK;

    /** Bevorzugung. */
    public Bevorzugung bevorzugung = Bevorzugung.STANDARD;
}
