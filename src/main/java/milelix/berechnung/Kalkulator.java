package milelix.berechnung;

import milelix.Aenderungsmitteiler;
import milelix.oberflaeche.Aktion;
import milelix.oberflaeche.Leinwand;
import milelix.oberflaeche.Verfolgung;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * Berechnet die Karte zur Leinwand, abseits des Ereignisverteilungsthreads.
 */
public class Kalkulator implements PropertyChangeListener {

    /** Iterationslimit der Automatik beim Startausschnitt. */
    static final int BASIS = 256;

    /** Zuwachs der Automatik je Halbierung der Auflösung. */
    static final int ZUWACHS = 64;

    private final Option option;
    private final Karte karte;
    private final Ausschnitt ausschnitt;
    private final Leinwand leinwand;
    private final Algorithmus algorithmus = new Algorithmus();
    private final Aenderungsmitteiler<Kalkulator> aenderungsmitteiler = new Aenderungsmitteiler<>(this);
    private final PropertyChangeSupport aenderungen = new PropertyChangeSupport(this);

    /** Meldet Zwischenbilder mehrmals je Sekunde. */
    private final Timer bildfrequenz;

    /** Auflösung des Startausschnitts. */
    private final double startaufloesung;

    /** Koordinierender Thread der laufenden Berechnung. */
    private Thread laeufer;

    /** Nummer der jüngsten Berechnung. */
    private int lauf;

    /** Läuft eine Berechnung? */
    private boolean laeuft;

    /**
     * Erzeugt den Kalkulator; er rechnet bei jeder neuen Leinwandgröße.
     *
     * @param option Optionen.
     * @param karte Karte.
     * @param ausschnitt Ausschnitt, auf die Standardgröße der Leinwand eingepasst.
     * @param leinwand Leinwand.
     */
    public Kalkulator(Option option, Karte karte, Ausschnitt ausschnitt, Leinwand leinwand) {
        this.option = option;
        this.karte = karte;
        this.ausschnitt = ausschnitt;
        this.leinwand = leinwand;
        Dimension standard = leinwand.getPreferredSize();
        Point2D.Double zentrum = ausschnitt.zentrum();
        ausschnitt.setze(zentrum.x, zentrum.y,
                Math.max(3.6 / standard.width, 2.6 / standard.height));
        startaufloesung = ausschnitt.aufloesung();
        bildfrequenz = new Timer(200, ereignis -> aenderungsmitteiler.benachrichtige());
        leinwand.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent ereignis) {
                berechne();
            }

        });
    }

    /** @return Algorithmus. */
    public Algorithmus algorithmus() {
        return algorithmus;
    }

    /** @return Mitteiler neuer Kartenstände. */
    public Aenderungsmitteiler<Kalkulator> aenderungsmitteiler() {
        return aenderungsmitteiler;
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
     * Meldet eine Eigenschaft, stets (alter Wert {@code null}).
     *
     * @param name Eigenschaftsname.
     * @param wert neuer Wert.
     */
    private void melde(String name, Object wert) {
        aenderungen.firePropertyChange(name, null, wert);
    }

    /**
     * Berechnet nach einem Import neu.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ereignis) {
        if("Import".equals(ereignis.getPropertyName())) {
            berechne();
        }
    }

    /**
     * Setzt Zentrum, Auflösung und Iterationslimit und berechnet;
     * ein neues Iterationslimit gilt als Wahl des Benutzers.
     *
     * @param re Realteil des Zentrums.
     * @param im Imaginärteil des Zentrums.
     * @param aufloesung Einheiten je Leinwandpixel.
     * @param limit verwendetes Iterationslimit.
     */
    public void definiere(double re, double im, double aufloesung, int limit) {
        ausschnitt.setze(re, im, aufloesung);
        int iterationslimit = option.bevorzugung == Option.Bevorzugung.ZEIT ? 2 * limit : limit;
        if(iterationslimit != option.iterationslimit) {
            option.iterationslimit = iterationslimit;
            option.qualitaet = Option.Qualitaet.BENUTZER;
        }
        berechne();
    }

    /**
     * Meldet das Zentrum bei Wahl der Aktion und,
     * solange sie gewählt ist, zu jedem Zeiger den Parameter darunter.
     *
     * @param aktion Aktion.
     * @param verfolgung Zeigerverfolgung.
     */
    public void registriere(Aktion aktion, Verfolgung verfolgung) {
        aktion.addPropertyChangeListener(ereignis -> {
            if(Action.SELECTED_KEY.equals(ereignis.getPropertyName())
                    && Boolean.TRUE.equals(ereignis.getNewValue())) {
                melde("Zentrum", ausschnitt.zentrum());
            }
        });
        verfolgung.addPropertyChangeListener("Zeiger", ereignis -> {
            if(Boolean.TRUE.equals(aktion.getValue(Action.SELECTED_KEY))) {
                Object zeiger = ereignis.getNewValue();
                melde("Zentrum", zeiger != null ? zeiger : ausschnitt.zentrum());
            }
        });
    }

    /**
     * Ermittelt das Iterationslimit nach Qualität und Bevorzugung;
     * Automatik und Optimum setzen es in die Optionen.
     *
     * @return verwendetes Iterationslimit.
     */
    int limit() {
        int automatik = BASIS + (int) (ZUWACHS
                * Math.max(0, Math.log(startaufloesung / ausschnitt.aufloesung()) / Math.log(2)));
        switch(option.qualitaet) {
            case AUTOMATIK -> option.iterationslimit = automatik;
            case OPTIMUM -> option.iterationslimit = 4 * automatik;
            default -> { }
        }
        return option.bevorzugung == Option.Bevorzugung.ZEIT
                ? Math.max(1, option.iterationslimit / 2) : option.iterationslimit;
    }

    /**
     * Beendet eine laufende Berechnung; deren Arbeitsthreads schreiben danach nicht mehr.
     */
    private void stoppe() {
        if(laeufer != null && laeufer.isAlive()) {
            algorithmus.abbruch = true;
            try {
                laeufer.join();
            } catch(InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        bildfrequenz.stop();
        lauf++;
    }

    /**
     * Bricht eine laufende Berechnung ab.
     */
    public void abbreche() {
        if(laeuft) {
            stoppe();
            laeuft = false;
            melde("Stopp", true);
            melde("Berechnung", false);
        }
    }

    /**
     * Berechnet die Karte zur aktuellen Leinwandgröße.
     */
    public void berechne() {
        Dimension bild = leinwand.getSize();
        bild.width = Math.min(bild.width, karte.dimension.width);
        bild.height = Math.min(bild.height, karte.dimension.height);
        if(bild.width <= 0 || bild.height <= 0) {
            return;
        }
        stoppe();
        int a = ausschnitt.antialiasing();
        int faktor = (long) bild.width * bild.height * a * a <= karte.charakteristiken.length ? a : 1;
        int limit = limit();
        double aufloesung = ausschnitt.aufloesung();
        var sichtfenster = ausschnitt.sichtfenster(bild);
        laeuft = true;
        melde("Berechnung", true);
        melde("Bildgröße", bild);
        melde("Auflösung", aufloesung);
        melde("Sichtfenster", sichtfenster);
        melde("Zentrum", ausschnitt.zentrum());
        melde("Iterationslimit", limit);
        melde("Qualitaet", option.qualitaet);
        melde("Bevorzugung", option.bevorzugung);
        melde("Antialiasing", faktor);
        melde("Vorschau", ausschnitt.vorschau());
        int nummer = lauf, vorschau = ausschnitt.vorschau();
        long beginn = System.currentTimeMillis();
        algorithmus.abbruch = false;
        if(option.bildfrequenz) {
            bildfrequenz.start();
        }
        laeufer = new Thread(() -> {
            int maximum = 0;
            for(int schritt = vorschau; schritt >= 1 && !algorithmus.abbruch; schritt--) {
                maximum = algorithmus.rechne(option, karte.charakteristiken,
                        bild.width * faktor, bild.height * faktor, schritt,
                        sichtfenster.x, sichtfenster.getMaxY(), aufloesung / faktor, limit);
                if(schritt > 1) {
                    EventQueue.invokeLater(aenderungsmitteiler::benachrichtige);
                }
            }
            int hoechste = maximum;
            EventQueue.invokeLater(() -> {
                if(nummer == lauf && laeuft) {
                    bildfrequenz.stop();
                    laeuft = false;
                    melde("Iterationsmaximum", hoechste);
                    melde("Rechendauer", System.currentTimeMillis() - beginn);
                    melde("Berechnung", false);
                }
            });
        }, "Kalkulator");
        laeufer.start();
    }
}
