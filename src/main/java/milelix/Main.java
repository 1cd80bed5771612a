package milelix;

import milelix.berechnung.Algorithmus;
import milelix.berechnung.Ausschnitt;
import milelix.berechnung.Kalkulator;
import milelix.berechnung.Karte;
import milelix.berechnung.Option;
import milelix.farbe.Modell;
import milelix.farbe.Parameter;
import milelix.oberflaeche.Aktion;
import milelix.oberflaeche.Aktionen;
import milelix.oberflaeche.Definitionseingabe;
import milelix.oberflaeche.Definitionsexport;
import milelix.oberflaeche.Definitionsimport;
import milelix.oberflaeche.Definitionsoperation;
import milelix.oberflaeche.Delegation;
import milelix.oberflaeche.Fenster;
import milelix.oberflaeche.Foto;
import milelix.oberflaeche.Gestaltung;
import milelix.oberflaeche.Info;
import milelix.oberflaeche.Inspektor;
import milelix.oberflaeche.Leinwand;
import milelix.oberflaeche.Menue;
import milelix.oberflaeche.Tafel;
import milelix.oberflaeche.Verfolgung;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Von hier startet das Programm.
 */
public final class Main {

    /**
     * Die Anzahl der verwendbaren Kerne.
     *  
     *  Dies entspricht der Anzahl
     *  der gleichzeitig verwendbaren Threads.
     */
    public static final int KERNANZAHL = Runtime.getRuntime().availableProcessors();

    /**
     * Die minimale Kartengröße.
     */
    private static final Dimension MINIMUM = new Dimension(577, 417);

    /**
     * Die Standard-Kartengröße (Bildschirmgröße).
     */
    private static final Dimension STANDARD = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * Standardtoleranter Mindest-Speicherarbeitsbedarf in Byte
     * mit zusätzlich etwas Verwaltungsarbeitsbedarf durch Laufzeitumgebung <tt>JRE</tt>.
     */
    private static final long SPEICHERARBEITSBEDARF = 20000000L;

    /**
     * Startet das Hauptprogramm.
     * 
     * @param args
     *     Kommandozeilenargumente (ungenutzt).
     */
    public static void main(String[] args) {
        // Memory is measured before any map or canvas is allocated, so the estimate reflects the
        // heap at start-up.
        Betrieb betrieb = betrieb();
        // im minimalen Betrieb eine Warnung ausgeben:
        if(betrieb == Betrieb.MINIMAL) {
            // The modal dialog blocks the main thread, so the interface is scheduled only after
            // the warning is dismissed.
            JOptionPane.showMessageDialog(
                    null, // in keinem übergeordneten Fenster zentriert,
                    "Arbeitsspeicher ist sehr knapp, daher "
                    + "ist nur ein stark eingeschränkter Betrieb möglich.",
                    "Ebflmännle: Warnung",
                    JOptionPane.WARNING_MESSAGE);
        }
        // das Programm asynchron im Ereignisverteilungsthread starten:
        EventQueue.invokeLater(() -> {
            // Exceptions while building the interface are only printed. The user sees no message
            // and the event thread continues.
            try {
                // mit dem ermittelten Betrieb das Programm starten:
                starte(betrieb);  
            }
            // bei einer Ausnahme:
            catch(Exception e) { 
                // werde ein Stacktrace ausgegeben
                e.printStackTrace();
            }
        });
    }

    /**
     * Betriebsarten.
     */
    public enum Betrieb {
        /**
         * Ordered by increasing memory need. dimension maps MINIMAL through its default branch.
         */
        MINIMAL, EINGESCHRAENKT, VOLLSTAENDIG
    }

    /**
     * Betriebsdefinition.
     * 
     * @param option
     *     Ausrechnungsoptionen.
     * @param parameter
     *     Parameterbestandteile.
     * @param ausschnitt
     *     Sichtfensterausschnitte.
     */
    public record Definition(Option option, Parameter parameter, Ausschnitt ausschnitt) {}

    /**
     * Ermittelt den Arbeitsspeicherbedarf in Byte
     * der Karte,
     * des Algorithmus'
     * sowie der Leinwand
     * bei einer spezifizierten Punktanzahl der Gesamtkarte.
     * 
     * @param punktanzahl
     *     Anzahl der Punkte der Gesamtkarte,
     *     deren Speicherbedarf zu ermitteln ist.
     * @return
     *     Arbeitsspeicherbedarf in Byte.
     */
    public static long speicherbedarf(int punktanzahl) {
        // The algorithm's share does not depend on the point count. betrieb adds a reserve of
        // 20,000,000 bytes, doubled for full mode. It compares the sum against max minus total
        // plus free heap; for example, 1,000 MB max with 200 MB claimed and 50 MB of that free
        // gives 850 MB.
        return Karte.speicherdatenbedarf(punktanzahl)
                + Algorithmus.speicherdatenbedarf()
                + Leinwand.speicherdatenbedarf(punktanzahl);
    }

    /**
     * Ermittelt den Betrieb unter Ermittlung des zur
     * Verfügung stehenden Arbeitsspeichers in Byte.
     * 
     * @return
     *     Betrieb: minimal,
     *     eingeschränkt (einfache Bildschirmgröße)
     *     oder vollständig (doppelte Bildschirmgröße).
     */
    private static Betrieb betrieb() {
        // aktuelle Laufzeitumgebung erhalten:
        Runtime runtime = Runtime.getRuntime();
        // zur Verfügung stehender Arbeitsspeicher in Byte:
        // ( maximal verwendbarer Arbeitsspeicher
        // minus aktuell belegter
        // plus aktuell frei verwendbarer Arbeitsspeicher )
        long speichervorrat = runtime.maxMemory() - runtime.totalMemory()
                + runtime.freeMemory();
        // ist der Speichervorrat hinreichend für alle Belange,
        // insbesondere bei doppelter Breite und Höhe der Bildschirmgröße,
        if(speicherbedarf(2 * STANDARD.width * 2 * STANDARD.height) + 2 * SPEICHERARBEITSBEDARF
                <= speichervorrat) {
            // dann vollständig:
            return Betrieb.VOLLSTAENDIG;
        }
        // hinreichend für genau die Bildschirmgröße?
        if(speicherbedarf(STANDARD.width * STANDARD.height) + SPEICHERARBEITSBEDARF
                <= speichervorrat) {
            // dann eingeschränkt:
            return Betrieb.EINGESCHRAENKT;
        }
        // offenbar hinreichend nur für minimalen Betrieb:
        return Betrieb.MINIMAL;
    }

    /**
     * Ermittelt die Kartengröße
     * unter Berücksichtigung des Betriebes.
     * 
     * @param betrieb
     *     Betrieb für Ermittelung der
     *     Kartengröße.
     * @return
     *     Kartengröße.
     */
    private static Dimension dimension(Betrieb betrieb) {
        // Full mode doubles each side, so it has four times the points. A 1920x1080 screen gives
        // 3840x2160 = 8,294,400 points, the count betrieb checked. MINIMAL takes the default
        // branch, 577x417 = 240,609 points.
        return switch(betrieb) {
            case EINGESCHRAENKT -> STANDARD; // Bildschirmgröße
            case VOLLSTAENDIG -> new Dimension(2 * STANDARD.width, 2 * STANDARD.height); // doppelte Bildschirmgröße
            default -> MINIMUM; // geringe Größe
        };
    }

    /**
     * Ermittelt die Menüleiste.
     * 
     * @param betrieb
     *     Betriebsart.
     * @param kalkulator
     *     Kalkulator.
     * @param definition
     *     Betriebsdefinition.
     * @param beobachter
     *     Beobachterpotentiale.
     * @param leinwand
     *     Leinwand zur Darstellung des Bildes.
     * @param eingabe
     *     Definitionseingabe.
     * @param ausfuhr
     *     Definitionsexport.
     * @param einfuhr
     *     Definitionsimport.
     * @param foto
     *     Bildspeicherung.
     * @param tafel
     *     Anzeige zu ausgerechneten Informationen.
     * @param pipette
     *     Pipetteninspektor.
     * @param zentrum
     *     Zentrumsinspektor.
     * @param info
     *     Programminformationsfenster.
     * @param ende
     *     Aktion zur Beendigung des Programmes.
     * @param verfolgung
     *     Zeigerverfolgung.
     * @return
     *     Menüleiste.
     */
    private static Menue menue(
            Betrieb betrieb,
            Kalkulator kalkulator,
            Definition definition,
            Menue.Beobachter beobachter,
            Leinwand leinwand,
            Definitionseingabe eingabe,
            Definitionsexport ausfuhr,
            Definitionsimport einfuhr,
            Foto foto,
            Tafel tafel,
            Inspektor pipette,
            Inspektor zentrum,
            Info info,
            Aktion ende,
            Verfolgung verfolgung) {
        // Delegation aller oberflächenbezogenen Aktionen:
        Delegation delegation = new Delegation(
                kalkulator,
                definition.ausschnitt(),
                definition.option());
        // Called only for its effect on this delegation; the returned listener is dropped. The
        // listener passed in beobachter belongs to a second Delegation built in starte over the
        // same calculator, section and options.
        delegation.ausschnittsbeobachter(leinwand);
        // die Aktionen der Delegation werden beobachtet:
        // Prinzipienaktion:
        Aktion prinzipienaktion = delegation.prinzipienaktion();
        Gestaltung gestaltung = beobachter.gestaltung();
        // The design window observes every action that affects colouring: principle, multipliers,
        // distance estimate, centre detection and interior estimate.
        prinzipienaktion.addPropertyChangeListener(gestaltung);
        // Multiplikatorenaktion:
        Aktion multiplikatorenaktion = delegation.multiplikatorenaktion();
        multiplikatorenaktion.addPropertyChangeListener(gestaltung);
        // Abstandschätzungsaktion:
        Aktion abstandschaetzungsaktion = delegation.abstandschaetzungsaktion();
        abstandschaetzungsaktion.addPropertyChangeListener(gestaltung);
        // Scheibenaktion:
        Aktion scheibenaktion = delegation.scheibenaktion();
        // The disc and cross actions go to the canvas, and the pipette and centre actions to the
        // pointer tracking. The cross action reaches both.
        scheibenaktion.addPropertyChangeListener(leinwand);
        // Pipettenaktion:
        Aktion pipettenaktion = delegation.pipettenaktion(pipette);
        pipettenaktion.addPropertyChangeListener(verfolgung);
        // Zentrumaktion:
        Aktion zentrumaktion = delegation.zentrumaktion(zentrum);
        zentrumaktion.addPropertyChangeListener(verfolgung);
        // Zentrumdetektionsaktion:
        Aktion zentrumdetektionsaktion = delegation.zentrumdetektionsaktion();
        zentrumdetektionsaktion.addPropertyChangeListener(gestaltung);
        // Andreaskreuzaktion:
        Aktion andreaskreuzaktion = delegation.andreaskreuzaktion();
        andreaskreuzaktion.addPropertyChangeListener(leinwand);
        andreaskreuzaktion.addPropertyChangeListener(verfolgung);
        // Innenblockschätzungsaktion:
        Aktion innenblockschaetzungsaktion = delegation.innenblockschaetzungsaktion();
        innenblockschaetzungsaktion.addPropertyChangeListener(gestaltung);
        // die Abbruchaktion:
        Aktion abbruchaktion
                = new Aktion("Abbruch", KeyEvent.VK_ESCAPE, "Abbruch") {
                    private static final long serialVersionUID = 5859662157178295051L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        kalkulator.abbreche();
                    }

                }; // (sie wird während einer Berechnung aktiviert, mit deren Ende deaktiviert)
        // The listener on "Berechnung" below enables it when a calculation starts and disables it
        // when it ends, so Escape only acts during a calculation.
        abbruchaktion.setEnabled(false); // deshalb initial inaktiv
        // Inspektoren mit ihren Aktionen verknüpfen:
        pipette.registriere(pipettenaktion, verfolgung);
        // The centre inspector is tied to the calculator, the pipette inspector to the pointer
        // tracking.
        zentrum.registriere(zentrumaktion, kalkulator);
        // Kalkulator mit Zentrums- und Andreaskreuzaktion verknüpfen:
        kalkulator.registriere(zentrumaktion, verfolgung);
        kalkulator.registriere(andreaskreuzaktion, verfolgung);
        // Aktualisierungs-Zuhörer auf beginnende/beendete Berechnung erzeugen:
        kalkulator.addPropertyChangeListener(
                "Berechnung",
                ereignis -> abbruchaktion.setEnabled(ereignis.getNewValue().equals(true)));
        // die Aktion für die Eingabe der Definition
        // mit Aktionszuhörer:
        Aktion eingabeaktion
                = new Aktion("Definitionseingabe...", KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK, "Eingabe") {

            private static final long serialVersionUID = 8040450750161740072L;

            @Override
            public void actionPerformed(ActionEvent event) {
                eingabe.setVisible(true);
            }

        };
        // initial inaktiv, aktiv nur ohne laufende Berechnung:
        eingabeaktion.setEnabled(false);
        kalkulator.addPropertyChangeListener(
                "Berechnung",
                ereignis -> eingabeaktion.setEnabled(ereignis.getNewValue().equals(false)));
        // Aktion für den Definitionsexport
        // mit Aktionszuhörer:
        Aktion ausfuhraktion
                = new Aktion("Definitionsexport...", KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK, "Export") {
                    private static final long serialVersionUID = 8250283015527489629L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        ausfuhr.vollfuehre();
                    }

                };
        // Aktion für den Definitionsimport
        // mit Aktionszuhörer,
        // welche nach erfolgreichem Import die Definition mitteilt:
        Aktion einfuhraktion
                = new Aktion("Definitionsimport...", KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK, "Import") {
                    private static final long serialVersionUID = 795935819972788641L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        try {
                            // The old value is null, so the event is never suppressed as
                            // unchanged. The new value is the Definition record built in starte,
                            // which holds the option, parameter and section objects. Nothing fires
                            // when vollfuehre returns false.
                            if(einfuhr.vollfuehre()) {
                                firePropertyChange(
                                        "Import",
                                        null,
                                        definition);
                            }
                        } catch (ParseException | NoSuchFieldException | IllegalAccessException ausnahme) {
                            // Parse and reflection failures leave the definition unchanged and are
                            // shown. No "Import" event fires, so the listeners receive nothing.
                            ausnahme.printStackTrace();
                            JOptionPane.showMessageDialog(
                                    null, // wie die Beendigungsfrage ohne Elternfenster,
                                    "Fehlerhafte Definition: " + ausnahme.getMessage(),
                                    "Ebflmännle: Definitionsimport",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                };
        // These three receive the "Import" event fired above. A component not registered here is
        // not told about an imported definition.
        einfuhraktion.addPropertyChangeListener(leinwand);
        einfuhraktion.addPropertyChangeListener(gestaltung);
        einfuhraktion.addPropertyChangeListener(kalkulator);
        // Aktion für die Bildspeicherung
        // mit Aktionszuhörer:
        Aktion fotoaktion
                = new Aktion("Bildspeicherung...", KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK, "Foto") {
                    private static final long serialVersionUID = -5954835747070585099L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // The image is fetched when the action runs, so the current canvas content
                        // is saved.
                        foto.vollfuehre(leinwand.bild());
                    }

                };
        // Aktion für die Gestaltungsanzeige
        // mit Zuhörer,
        Aktion farbgestaltungsaktion
                = new Aktion("Farbgestaltung", KeyEvent.VK_F) {

                    private static final long serialVersionUID = 6539940166997263015L;

                    /**
                     * Bewirkt die Änderung der Sichtbarkeit
                     * des Gestaltungsfensters.
                     * 
                     * @param event
                     *     Ereignis seitens der Aktion.
                     */
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // Visibility follows the action's selected state. The closing listener
                        // below sets that state to false so both stay in step.
                        gestaltung.setVisible((Boolean) getValue(Action.SELECTED_KEY));
                    }

                };
        // Aktion für die Tafelanzeige
        // mit Zuhörer:
        Aktion tafelaktion
                = new Aktion("Tafel", KeyEvent.VK_F9) {
                    private static final long serialVersionUID = -6823139897706373780L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // Visibility follows the selected state, as for the colour design window.
                        tafel.setVisible((Boolean) getValue(Action.SELECTED_KEY));
                    }

                };
        // Aktion für die Programminformation
        // mit Zuhörer:
        Aktion infoaktion
                = new Aktion("<html>Über <i>Ebflmännle</i></html>", KeyEvent.VK_F1, KeyEvent.CTRL_DOWN_MASK, "Info") {
                    private static final long serialVersionUID = 4677453714157071674L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        info.setVisible(true);
                    }

                };
        // Zuhörer des Gestaltungsfensters erzeugen,
        // dass beim Schließen dessen Anzeigeaktion abgewählt wird,
        gestaltung.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent event) {
                // Keeps the selected state in step with the window. Without this, the state would
                // still read true after the window is closed by its frame.
                farbgestaltungsaktion.putValue(Action.SELECTED_KEY, false);
            }

        });
        // des Tafelfensters erzeugen,
        // dass beim Schließen des Tafelfensters
        // dessen Anzeigeaktion abgewählt wird
        tafel.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent event) {
                // Same pairing for the panel window: closing by the frame resets the selected
                // state.
                tafelaktion.putValue(Action.SELECTED_KEY, false);
            }

        });
        // und des Pipettenfensters erzeugen,
        // dass beim Schließen des Pipettenfensters
        // dessen Anzeigeaktion abgewählt wird:
        pipette.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent event) {
                // Resets the pipette action's selected state when its window is closed by the
                // frame.
                pipettenaktion.putValue(Action.SELECTED_KEY, false);
            }

        });
        // alle Aktionen zusammenfassen:
        Aktionen aktionen = new Aktionen(
                eingabeaktion, ausfuhraktion, einfuhraktion,
                fotoaktion, farbgestaltungsaktion, prinzipienaktion, tafelaktion, pipettenaktion,
                zentrumaktion, andreaskreuzaktion, multiplikatorenaktion,
                zentrumdetektionsaktion, abstandschaetzungsaktion, scheibenaktion,
                infoaktion, innenblockschaetzungsaktion, abbruchaktion,
                ende);
        // Zurück wird die Menüleiste:
        return new Menue(betrieb, delegation, beobachter, aktionen);
    }

    /**
     * Startet das Programm mit einem Betrieb
     * und der dadurch vorgegebenen Kartengröße.
     * 
     * @param betrieb
     *     Betriebsart.
     */
    private static void starte(Betrieb betrieb) {
        // Karte mit Charakteristiken erzeugen:
        Karte karte = new Karte(dimension(betrieb));
        // Ausschnittverwaltung:
        Ausschnitt ausschnitt = new Ausschnitt();
        // Optionen:
        Option option = new Option();
        // die Parameterverwaltung zur Farbproduktion:
        Parameter parameter = new Parameter();
        // und der Farbmodellbeobachter:
        Modell farbmodellbeobachter
                = new Modell(parameter);
        // Standardgröße der Leinwand je nach Betrieb:
        Dimension standardgroesse = betrieb != Betrieb.MINIMAL
                ? new Dimension(1153, 833)
                : MINIMUM;
        // Maximalgröße nur im minimalen Betrieb:
        Dimension maximalgroesse = betrieb != Betrieb.MINIMAL
                ? null
                : MINIMUM;
        // Leinwand:
        Leinwand leinwand = new Leinwand(
                standardgroesse,
                maximalgroesse,
                farbmodellbeobachter,
                karte.charakteristiken);
        // Kalkulator,
        Kalkulator kalkulator = new Kalkulator(option, karte, ausschnitt, leinwand);
        // Zeigerverfolgung,
        Verfolgung verfolgung = new Verfolgung(ausschnitt, kalkulator, leinwand);
        // die Beendigungsaktion,
        Aktion ende
                = new Aktion("Beenden", KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK, "Ende") {
                    private static final long serialVersionUID = 8878387920327474027L;

                    /**
                     * Bewirkt die Beendigung des Programms
                     * mit Zustimmung des Benutzers.
                     * 
                     * @param event
                     *     Ereignis seitens der Aktion.
                     */
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // Only YES ends the program. NO, or closing the dialog, returns and the
                        // program keeps running.
                        int wahl // Benutzerwahl ermitteln:
                                = JOptionPane.showConfirmDialog(
                                        null, // nicht über einem Elternfenster,
                                        "Programm beenden?", // diese Frage ist zu bejahen, um das Programm zu beenden
                                        "Ebflmännle", // Betitelung
                                        JOptionPane.YES_NO_OPTION);
                        if (wahl == JOptionPane.YES_OPTION) {
                            // Ends the virtual machine at once, even during a running calculation.
                            System.exit(0); // Laufzeitumgebung beenden, Programm demnach auch.
                        }
                    }
                };

        // das Hauptfenster:
        Fenster fenster = new Fenster();
        // mit Zuhörer,
        fenster.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent event) {
                // Closing the main window goes through the same confirmation. The event's source
                // is the adapter and it carries no command, which ende does not read.
                ende.actionPerformed( // Beendigungsaktion ausführen
                        new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
            }

        });
        // das Definitionseingabefenster,
        Definitionseingabe eingabe
                = new Definitionseingabe(fenster);
        // der Definitionsexport
        // und der Definitionsimport,
        Definition definition = new Definition(option, parameter, ausschnitt);
        // Export and import share one operation over the same Definition record.
        Definitionsoperation definitionsoperation
                = new Definitionsoperation(definition);
        Definitionsexport ausfuhr
                = new Definitionsexport(fenster, definitionsoperation);
        Definitionsimport einfuhr
                = new Definitionsimport(fenster, definitionsoperation);
        // die Bildspeicherung,
        Foto foto
                = new Foto(fenster);
        // der Farbgestalter,
        Gestaltung gestaltung
                = new Gestaltung(
                        fenster,
                        farbmodellbeobachter);
        // die Tafelanzeige,
        Tafel tafel
                = new Tafel(
                        fenster);
        // der Zentrumsinspektor,
        Inspektor zentrum
                = new Inspektor(
                        fenster,
                        "Ebflmännle: Inspektor (Zentrum)");
        // der Pipetteninspektor,
        Inspektor pipette
                = new Inspektor(
                        fenster,
                        "Ebflmännle: Inspektor (Parameter)");
        // das Programminformationsfenster,
        Info info
                = new Info(fenster);

        // Zuhörer:
        // die Leinwand beim Farbmodell,
        farbmodellbeobachter.aenderungsmitteiler().registriere(leinwand);
        // die Leinwand bei der Verfolgung:
        verfolgung.addPropertyChangeListener("Zeiger", leinwand);
        // die Tafel für Färbe- und Maldauern bei der Leinwand,
        leinwand.addPropertyChangeListener("Färbedauer", tafel);
        // The panel receives all four duration properties of the canvas.
        leinwand.addPropertyChangeListener("Restfärbedauer", tafel);
        leinwand.addPropertyChangeListener("Maldauer", tafel);
        leinwand.addPropertyChangeListener("Restmaldauer", tafel);
        // die Leinwand beim Kalkulator:
        kalkulator.aenderungsmitteiler().registriere(leinwand);
        // die Tafel beim Algorithmus,
        kalkulator.algorithmus().addPropertyChangeListener("Bildgröße", tafel);
        // die Leinwand bei Änderungen des Kalkulators,
        kalkulator.addPropertyChangeListener("Antialiasing", leinwand);
        // Property names match only by exact string. A name the calculator never fires registers
        // without error and without effect.
        kalkulator.addPropertyChangeListener("Vorschau", leinwand);
        kalkulator.addPropertyChangeListener("Auflösung", leinwand);
        kalkulator.addPropertyChangeListener("Bildgröße", leinwand);
        kalkulator.addPropertyChangeListener("Zeiger", leinwand);
        kalkulator.addPropertyChangeListener("Stopp", leinwand);
        kalkulator.addPropertyChangeListener("Berechnung", leinwand);
        kalkulator.addPropertyChangeListener("Zentrum", leinwand);
        // die Tafel bei Änderungen des Kalkulators,
        kalkulator.addPropertyChangeListener("Auflösung", tafel);
        kalkulator.addPropertyChangeListener("Berechnung", tafel);
        kalkulator.addPropertyChangeListener("Iterationslimit", tafel);
        kalkulator.addPropertyChangeListener("Iterationsmaximum", tafel);
        kalkulator.addPropertyChangeListener("Antialiasing", tafel);
        kalkulator.addPropertyChangeListener("Bevorzugung", tafel);
        // Spelled with "ae", unlike the umlaut names around it. It must match the name the
        // calculator fires exactly.
        kalkulator.addPropertyChangeListener("Qualitaet", tafel);
        kalkulator.addPropertyChangeListener("Sichtfenster", tafel);
        kalkulator.addPropertyChangeListener("Bildgröße", tafel);
        kalkulator.addPropertyChangeListener("Rechendauer", tafel);
        // die Definitionseingabe bei Änderungen des Kalkulators,
        kalkulator.addPropertyChangeListener("Iterationslimit", eingabe);
        kalkulator.addPropertyChangeListener("Auflösung", eingabe);
        kalkulator.addPropertyChangeListener("Sichtfenster", eingabe);
        // das Fenster bei Stopp und Berechnung,
        kalkulator.addPropertyChangeListener("Stopp", fenster);
        kalkulator.addPropertyChangeListener("Berechnung", fenster);
        // die Verfolgung bei Berechnung,
        kalkulator.addPropertyChangeListener(
                "Berechnung", verfolgung);
        // die Gestaltung bei Berechnung:
        kalkulator.addPropertyChangeListener(
                "Berechnung", gestaltung);

        // das Fenster ohne Layoutmanager:
        fenster.setLayout(null);
        // der Ausschnittsbeobachter der Delegation:
        Delegation delegation = new Delegation(
                kalkulator,
                definition.ausschnitt(),
                definition.option());
        // A second Delegation over the same objects as the one in menue. Only its listener is
        // used, as part of beobachter.
        ActionListener ausschnittsbeobachter
                = delegation.ausschnittsbeobachter(leinwand);
        // die Beobachterpotentiale:
        Menue.Beobachter beobachter
                = new Menue.Beobachter(
                        farbmodellbeobachter,
                        gestaltung,
                        ausschnittsbeobachter);
        // wird die Menüleiste entsprechend konstruiert:
        fenster.setJMenuBar(
                menue(
                        betrieb,
                        kalkulator,
                        definition,
                        beobachter,
                        leinwand,
                        eingabe,
                        ausfuhr,
                        einfuhr,
                        foto,
                        tafel,
                        pipette,
                        zentrum,
                        info,
                        ende,
                        verfolgung)); // gemeinsam mit der Leinwand installiert:
        // pack below sizes the frame from this pane and the menu bar, so both must be installed
        // before it.
        fenster.setContentPane(leinwand);

        // das Fenster auf die bevorzugte Größe anpassen:
        fenster.pack();

        // im minimalen Betrieb
        if(betrieb == Betrieb.MINIMAL) {
            // ist die bevorzugte Größe zugleich die Maximalgröße:
            fenster.setMaximumSize(fenster.getPreferredSize());
        }

        // der Standort des Fensters von der Plattform vorgegeben:
        fenster.setLocationByPlatform(true);
        // Shown after pack and platform placement, so the frame already has its final size and
        // position.
        fenster.setVisible(true);

        // Nebenfenster über dem Hauptfenster positionieren:
        eingabe.setLocationRelativeTo(fenster);
        // Placed after the frame is visible so they centre on its actual position. They are
        // positioned once and do not follow later moves of the frame.
        gestaltung.setLocationRelativeTo(fenster);
        tafel.setLocationRelativeTo(fenster);
        pipette.setLocationRelativeTo(fenster);
        zentrum.setLocationRelativeTo(fenster);
        info.setLocationRelativeTo(fenster);
    }

}
