package milelix;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Verwaltet und benachrichtigt Zuhörer über
 * Änderungen äußerlicher Sachverhalte.
 */
public class Aenderungsmitteiler<T> {

    /** Abonnentenverwaltung. */
    private final EventListenerList abonnentenverwaltung = new EventListenerList();

    /** Quelle eines abzusendenden Nachrichtenereignisses. */
    protected final T aenderungsquelle;

    /**
     * Erzeugt ein neues Objekt, welches Zuhörer über
     * in anderen Objekten geänderte Sachverhalte
     * benachrichtigen kann.
     * 
     * @param aenderungsquelle
     *     Objekt mit ggf. geändertem Sachverhalt.
     */
    public Aenderungsmitteiler(T aenderungsquelle) {
        // The source is stored as given. A null source is accepted here, but ChangeEvent rejects
        // it with an IllegalArgumentException at the first notification that finds listeners.
        this.aenderungsquelle = aenderungsquelle;
    }

    /**
     * Versendet ein Nachrichtenereignis
     * an registrierte Zuhörer.
     */
    public void benachrichtige() {
        // vorab kopierte Abonnentenliste erhalten
        ChangeListener[] abonnentenliste = abonnentenverwaltung
                .getListeners(ChangeListener.class);
        // gibt es keine oder leere Abonnentenliste,
        if(abonnentenliste == null || abonnentenliste.length <= 0) {
            // dann
            return; // Methode verlassen
        }
        // ein abzusendendes Nachrichtenereignis mit der Quelle erzeugen
        ChangeEvent nachrichtenereignis = new ChangeEvent(aenderungsquelle);
        // jeden Abonnenten in der vorab kopierten Abonnentenliste:
        for(ChangeListener abonnent : abonnentenliste) {
            // wird das Nachrichtenereignis übergeben
            abonnent.stateChanged(nachrichtenereignis);
        }
    }

    /**
     * Registriert einen Zuhörer über Änderungen.
     * 
     * @param abonnent
     *     Ein Zuhörer mit Auftrag
     *     falls Änderungen auftreten diese zu verarbeiten.
     */
    void registriere(ChangeListener abonnent) {
        // EventListenerList ignores a null listener and keeps duplicates, so a listener registered
        // twice is notified twice per call.
        abonnentenverwaltung.add(ChangeListener.class, abonnent);
    }

    /**
     * Entfernt einen Zuhörer über Änderungen.
     * 
     * @param abonnent
     *     Ein Zuhörer mit Auftrag
     *     falls Änderungen auftreten diese zu verarbeiten.
     */
    void entferne(ChangeListener abonnent) {
        // Removes only one occurrence, the one added last, and does nothing if the listener is not
        // registered.
        abonnentenverwaltung.remove(ChangeListener.class, abonnent);
    }

}
