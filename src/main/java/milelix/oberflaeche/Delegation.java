/*
 * Turns menu and key actions into changes of the calculator's options and the view section, and
 * starts a new calculation where needed. Most toggles are Schalter objects that keep their own
 * selection state and pass it through a setter lambda into Option or Ausschnitt. The toggles built
 * by methode and qualitaet are also collected, so a Beantragung can write all of them at once and
 * then calculate once. Two listeners on the Kalkulator feed back into this class: one caches the
 * last iteration maximum for the Anpassung command, and the other selects the Wahl toggle when the
 * quality turns to BENUTZER. Quality and section commands arrive as action commands and are
 * dispatched by their text.
 */
package milelix.oberflaeche;

import milelix.berechnung.Ausschnitt;
import milelix.berechnung.Kalkulator;
import milelix.berechnung.Option;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Action;

/**
 * Delegiert die Aktionen der Oberfläche an Kalkulator, Ausschnitt und Optionen.
 */
public class Delegation {

    /** Übernimmt die Einträge der Voreinstellungen und berechnet. */
    public interface Beantragung {

        /** Übernimmt und berechnet. */
        void beantrage();
    }

    /** Untergrenze des angepassten Iterationslimits. */
    static final int UNTERGRENZE = 64;

    private final Kalkulator kalkulator;
    private final Ausschnitt ausschnitt;
    private final Option option;

    /** Von der Beantragung übernommene Schalter. */
    private final List<Schalter> beantragbar = new ArrayList<>();

    /**
     * Each toggle is created once in the constructor, and the accessors below return these same
     * instances on every call rather than new ones.
     */
    private final Schalter zentrumdetektion, innendetektion, distanzschaetzung, multiplikatoren,
            abstandschaetzung, schrittschaetzung, innenblockschaetzung, aussenblockschaetzung,
            koerperkopferkennung, antialiasing, vorschau, automatik, wahl, optimum,
            prinzipien, bildfrequenz, geschwindigkeit, scheibe, andreaskreuz, pipette, zentrum;

    /** Angezeigte Inspektoren. */
    private Inspektor pipettenfenster, zentrumfenster;

    /** Iterationsmaximum der letzten Berechnung. */
    private int iterationsmaximum;

    /**
     * Erzeugt die Aktionen.
     *
     * @param kalkulator Kalkulator.
     * @param ausschnitt Ausschnitt.
     * @param option Optionen.
     */
    public Delegation(Kalkulator kalkulator, Ausschnitt ausschnitt, Option option) {
        this.kalkulator = kalkulator;
        this.ausschnitt = ausschnitt;
        this.option = option;
        // Each methode toggle starts with the current value of its Option flag and writes the new
        // state back into that flag before recomputing. All eleven toggles from here through
        // vorschau also join beantragbar.
        zentrumdetektion = methode("Zentrumdetektion", KeyEvent.VK_Z, option.zentrumdetektion,
                wert -> option.zentrumdetektion = wert);
        innendetektion = methode("Innendetektion", KeyEvent.VK_I, option.innendetektion,
                wert -> option.innendetektion = wert);
        distanzschaetzung = methode("Distanzschätzung", KeyEvent.VK_D, option.distanzschaetzung,
                wert -> option.distanzschaetzung = wert);
        multiplikatoren = methode("Multiplikatoren", KeyEvent.VK_M, option.multiplikatoren,
                wert -> option.multiplikatoren = wert);
        abstandschaetzung = methode("Abstandschätzung", KeyEvent.VK_A, option.abstandschaetzung,
                wert -> option.abstandschaetzung = wert);
        schrittschaetzung = methode("Schrittschätzung", KeyEvent.VK_S, option.schrittschaetzung,
                wert -> option.schrittschaetzung = wert);
        innenblockschaetzung = methode("Innenblockschätzung", KeyEvent.VK_N,
                option.innenblockschaetzung, wert -> option.innenblockschaetzung = wert);
        aussenblockschaetzung = methode("Außenblockschätzung", KeyEvent.VK_U,
                option.aussenblockschaetzung, wert -> option.aussenblockschaetzung = wert);
        koerperkopferkennung = methode("Körper-Kopf-Erkennung", KeyEvent.VK_K,
                option.koerperkopferkennung, wert -> option.koerperkopferkennung = wert);
        // Antialiasing and Vorschau map the toggle onto a factor: selected means 2 and unselected
        // means 1. The toggle starts selected only when the section's current factor is exactly 2,
        // so any other value shows as unselected.
        antialiasing = methode("Antialiasing", KeyEvent.VK_F2, ausschnitt.antialiasing() == 2,
                wert -> ausschnitt.antialiasing(wert ? 2 : 1));
        vorschau = methode("Vorschau", KeyEvent.VK_V, ausschnitt.vorschau() == 2,
                wert -> ausschnitt.vorschau(wert ? 2 : 1));
        // The three quality toggles use Ctrl with their key. Automatik shares VK_A with
        // Abstandschätzung and differs only by that modifier. They all start unselected, whatever
        // option.qualitaet holds.
        automatik = qualitaet("Automatik", KeyEvent.VK_A, Option.Qualitaet.AUTOMATIK);
        wahl = qualitaet("Wahl", KeyEvent.VK_W, Option.Qualitaet.BENUTZER);
        optimum = qualitaet("Optimum", KeyEvent.VK_O, Option.Qualitaet.OPTIMUM);
        // Prinzipien and Bildfrequenz only write their flag. They neither recompute nor join
        // beantragbar, so a Beantragung leaves them as they are.
        prinzipien = new Schalter("Prinzipien", KeyEvent.VK_R, 0, option.prinzipien,
                wert -> option.prinzipien = wert, false);
        bildfrequenz = new Schalter("Bildfrequenz", KeyEvent.VK_B, 0, option.bildfrequenz,
                wert -> option.bildfrequenz = wert, false);
        // Geschwindigkeit ignores its selection state: every activation sets the preference to
        // ZEIT and recomputes. Within this class, only the default branch of qualitaetsbeobachter
        // sets the preference back to STANDARD.
        geschwindigkeit = new Schalter("Geschwindigkeit", KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK,
                false, wert -> option.bevorzugung = Option.Bevorzugung.ZEIT, true);
        // The setters of Scheibe and Andreaskreuz do nothing and neither toggle recomputes, so
        // toggling them only changes their SELECTED_KEY value.
        scheibe = new Schalter("Scheibe", KeyEvent.VK_T, 0, false, wert -> { }, false);
        andreaskreuz = new Schalter("Andreaskreuz", KeyEvent.VK_X, 0, false, wert -> { }, false);
        // The setter reads pipettenfenster when the toggle fires, not at construction.
        // pipettenaktion must therefore have stored the inspector before the first activation,
        // because the field is null until then.
        pipette = new Schalter("Pipette", KeyEvent.VK_P, 0, false,
                wert -> pipettenfenster.setVisible(wert), false);
        zentrum = new Schalter("Zentrum", KeyEvent.VK_C, 0, false,
                wert -> zentrumfenster.setVisible(wert), false);
        // The cached value is read by the Anpassung command. It stays 0 until the first
        // Iterationsmaximum event arrives.
        kalkulator.addPropertyChangeListener("Iterationsmaximum",
                ereignis -> iterationsmaximum = (Integer) ereignis.getNewValue());
        // eine Wahl des Benutzers (Reduktion, Erhöhung, Anpassung, Definitionseingabe) zeigt das Menü:
        kalkulator.addPropertyChangeListener("Qualitaet", ereignis -> {
            // Only BENUTZER is mirrored into the menu; a change to AUTOMATIK or OPTIMUM leaves all
            // three quality toggles as they are.
            if(ereignis.getNewValue() == Option.Qualitaet.BENUTZER) {
                wahl.putValue(Action.SELECTED_KEY, true);
            }
        });
    }

    /**
     * Schaltet mit seinem Auswahlzustand einen Wert, ggf. mit Berechnung.
     */
    private final class Schalter extends Aktion {

        /** Wird serialisiert. Deswegen eine Serienversionsnummer. */
        private static final long serialVersionUID = 1L;

        /**
         * The field is transient because a lambda for the plain Consumer interface cannot be
         * serialized.
         */
        private final transient Consumer<Boolean> setzer;
        /**
         * Decides whether actionPerformed follows the setter with a calculation.
         */
        private final boolean rechnen;

        Schalter(String name, int taste, int modifizierer, boolean gewaehlt,
                Consumer<Boolean> setzer, boolean rechnen) {
            super(name, taste, modifizierer, name);
            // The initial state goes straight into SELECTED_KEY without calling the setter, so
            // building a Schalter never changes an option.
            putValue(SELECTED_KEY, gewaehlt);
            this.setzer = setzer;
            this.rechnen = rechnen;
        }

        /** Übernimmt den Auswahlzustand. */
        void uebernehme() {
            // Boolean.TRUE.equals treats a missing or non-Boolean SELECTED_KEY as false instead of
            // failing on unboxing.
            setzer.accept(Boolean.TRUE.equals(getValue(SELECTED_KEY)));
        }

        @Override
        public void actionPerformed(ActionEvent ereignis) {
            uebernehme();
            if(rechnen) {
                kalkulator.berechne();
            }
        }
    }

    /** Erzeugt einen beantragbaren Methodenschalter. */
    private Schalter methode(String name, int taste, boolean gewaehlt, Consumer<Boolean> setzer) {
        Schalter schalter = new Schalter(name, taste, 0, gewaehlt, setzer, true);
        // The order of registration is the order in which beantragung applies the toggles: the
        // eleven methods first, then the three qualities.
        beantragbar.add(schalter);
        return schalter;
    }

    /** Erzeugt einen beantragbaren Qualitätsschalter (Optionsfeld). */
    private Schalter qualitaet(String name, int taste, Option.Qualitaet qualitaet) {
        // Only the selected quality toggle writes its quality, because the deselected ones pass
        // false and leave option.qualitaet alone. If none is selected, a Beantragung leaves the
        // quality unchanged.
        Schalter schalter = new Schalter(name, taste, InputEvent.CTRL_DOWN_MASK, false, wert -> {
            if(wert) {
                option.qualitaet = qualitaet;
            }
        }, true);
        beantragbar.add(schalter);
        return schalter;
    }

    /** @return Beantragung der Voreinstellungen. */
    public Beantragung beantragung() {
        return () -> {
            // Every collected toggle writes its state first, and the calculation then runs once,
            // instead of once per toggle as separate clicks would cause.
            beantragbar.forEach(Schalter::uebernehme);
            kalkulator.berechne();
        };
    }

    /**
     * @return Zuhörer von Reduktion, Erhöhung, Anpassung und Standard.
     */
    public ActionListener qualitaetsbeobachter() {
        return ereignis -> {
            switch(ereignis.getActionCommand()) {
                // Halving keeps the limit at 1 or more: 1000 becomes 500, and 1 becomes 0 before
                // Math.max lifts it back to 1.
                case "Reduktion" -> option.iterationslimit = Math.max(1, option.iterationslimit / 2);
                case "Erhöhung" -> option.iterationslimit *= 2;
                // With a cached maximum of 20 this gives max(64, 40) = 64, and with 500 it gives
                // 1000. Before any Iterationsmaximum event the maximum is 0, which yields 64.
                case "Anpassung" -> option.iterationslimit = Math.max(UNTERGRENZE, 2 * iterationsmaximum);
                // Every command other than the three above lands here, Standard or not, and resets
                // the preference to STANDARD.
                default -> option.bevorzugung = Option.Bevorzugung.STANDARD;
            }
            // Limit changes switch the quality to BENUTZER, while Standard keeps the current
            // quality. An unknown command also gets BENUTZER after passing through the default
            // branch.
            if(!"Standard".equals(ereignis.getActionCommand())) {
                option.qualitaet = Option.Qualitaet.BENUTZER;
            }
            kalkulator.berechne();
        };
    }

    /**
     * @param leinwand Leinwand, deren Mauszeiger die Fokussierung anvisiert.
     * @return Zuhörer des Ausschnittsmenüs.
     */
    public ActionListener ausschnittsbeobachter(Leinwand leinwand) {
        return ereignis -> {
            String befehl = ereignis.getActionCommand();
            // The first character picks the operation, and any further character selects the
            // larger step. A two-character command such as "<<" moves half the canvas, where "<"
            // moves a tenth.
            char kuerzel = befehl.charAt(0);
            boolean mehr = befehl.length() > 1;
            Dimension groesse = leinwand.getSize();
            double anteil = mehr ? 0.5 : 0.1;
            switch(kuerzel) {
                case '/' -> ausschnitt.zoome(-1, mehr);
                case '*' -> ausschnitt.zoome(1, mehr);
                // With an 800-pixel-wide canvas, "<" shifts by -80 and a longer command by -400. H
                // and R use the canvas height, with a negative and a positive sign.
                case '<' -> ausschnitt.verschiebe(-anteil * groesse.width, 0);
                case '>' -> ausschnitt.verschiebe(anteil * groesse.width, 0);
                case 'H' -> ausschnitt.verschiebe(0, -anteil * groesse.height);
                case 'R' -> ausschnitt.verschiebe(0, anteil * groesse.height);
                default -> {
                    // Any other first character centres on the mouse pointer. The pointer is null
                    // when it is not over the canvas, and the return then leaves the lambda before
                    // berechne, so nothing changes.
                    Point zeiger = leinwand.getMousePosition();
                    if(zeiger == null) {
                        return;
                    }
                    ausschnitt.zentriere(zeiger, groesse);
                    // O only centres; + centres and zooms in, and every other character centres
                    // and zooms out.
                    if(kuerzel != 'O') {
                        ausschnitt.zoome(kuerzel == '+' ? 1 : -1, mehr);
                    }
                }
            }
            kalkulator.berechne();
        };
    }

    /** @return Prinzipienaktion. */
    public Aktion prinzipienaktion() {
        return prinzipien;
    }

    /** @return Bildfrequenzaktion. */
    public Aktion bildfrequenzaktion() {
        return bildfrequenz;
    }

    /** @return Multiplikatorenaktion. */
    public Aktion multiplikatorenaktion() {
        return multiplikatoren;
    }

    /** @return Abstandschätzungsaktion. */
    public Aktion abstandschaetzungsaktion() {
        return abstandschaetzung;
    }

    /** @return Zentrumdetektionsaktion. */
    public Aktion zentrumdetektionsaktion() {
        return zentrumdetektion;
    }

    /** @return Innendetektionsaktion. */
    public Aktion innendetektionsaktion() {
        return innendetektion;
    }

    /** @return Distanzschätzungsaktion. */
    public Aktion distanzschaetzungsaktion() {
        return distanzschaetzung;
    }

    /** @return Schrittschätzungsaktion. */
    public Aktion schrittschaetzungsaktion() {
        return schrittschaetzung;
    }

    /** @return Innenblockschätzungsaktion. */
    public Aktion innenblockschaetzungsaktion() {
        return innenblockschaetzung;
    }

    /** @return Außenblockschätzungsaktion. */
    public Aktion aussenblockschaetzungsaktion() {
        return aussenblockschaetzung;
    }

    /** @return Körper-Kopf-Erkennungsaktion. */
    public Aktion koerperkopferkennungsaktion() {
        return koerperkopferkennung;
    }

    /** @return Antialiasingaktion. */
    public Aktion antialiasingsaktion() {
        return antialiasing;
    }

    /** @return Vorschauaktion. */
    public Aktion vorschauaktion() {
        return vorschau;
    }

    /** @return Qualitätsautomatikaktion. */
    public Aktion qualitaetsautomatikaktion() {
        return automatik;
    }

    /** @return Qualitätswahlaktion. */
    public Aktion qualitaetswahlaktion() {
        return wahl;
    }

    /** @return Qualitätsoptimumaktion. */
    public Aktion qualitaetsoptimumaktion() {
        return optimum;
    }

    /** @return Geschwindigkeitsaktion. */
    public Aktion geschwindigkeitsaktion() {
        return geschwindigkeit;
    }

    /** @return Scheibenaktion. */
    public Aktion scheibenaktion() {
        return scheibe;
    }

    /** @return Andreaskreuzaktion. */
    public Aktion andreaskreuzaktion() {
        return andreaskreuz;
    }

    /**
     * @param inspektor anzuzeigender Pipetteninspektor.
     * @return Pipettenaktion.
     */
    public Aktion pipettenaktion(Inspektor inspektor) {
        // Stores the inspector that the Pipette toggle shows and hides; this must be called before
        // that toggle can fire.
        pipettenfenster = inspektor;
        return pipette;
    }

    /**
     * @param inspektor anzuzeigender Zentrumsinspektor.
     * @return Zentrumaktion.
     */
    public Aktion zentrumaktion(Inspektor inspektor) {
        // Same rule as pipettenaktion, here for the Zentrum toggle and its inspector.
        zentrumfenster = inspektor;
        return zentrum;
    }
}
