package milelix.farbe;

import milelix.Aenderungsmitteiler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Farbmodell: färbt Kartenwerte nach den Parametern.
 * Als Zuhörer der Voreinstellungen setzt es die Farben zurück.
 */
public class Modell implements ActionListener {

    private final Parameter parameter;
    private final Aenderungsmitteiler<Modell> aenderungsmitteiler = new Aenderungsmitteiler<>(this);

    /**
     * @param parameter Parameter der Farbproduktion.
     */
    public Modell(Parameter parameter) {
        this.parameter = parameter;
    }

    /** @return Parameter. */
    public Parameter parameter() {
        return parameter;
    }

    /** @return Mitteiler jeder Farbänderung. */
    public Aenderungsmitteiler<Modell> aenderungsmitteiler() {
        return aenderungsmitteiler;
    }

    /**
     * Ermittelt die Farbe eines Kartenwertes.
     *
     * @param wert Charakteristik.
     * @return Farbe (RGB).
     */
    public int farbe(float wert) {
        Parameter p = parameter;
        if(Float.isNaN(wert)) {
            return p.rand;
        }
        if(wert >= 0) {
            if(p.prinzipien) {
                return p.anfang;
            }
            double anteil = wert % p.periode / p.periode;
            return mische(p.anfang, p.ende, anteil < 0.5 ? 2 * anteil : 2 - 2 * anteil);
        }
        return p.prinzipien ? p.innen : mische(p.innen, p.kern, -1 - wert);
    }

    /**
     * @param von Farbe bei 0.
     * @param bis Farbe bei 1.
     * @param anteil Anteil zwischen 0 und 1.
     * @return Mischfarbe.
     */
    private static int mische(int von, int bis, double anteil) {
        int farbe = 0;
        for(int schiebung = 0; schiebung < 24; schiebung += 8) {
            int a = von >> schiebung & 0xff, b = bis >> schiebung & 0xff;
            farbe |= (int) Math.round(a + (b - a) * anteil) << schiebung;
        }
        return farbe;
    }

    /**
     * @return Zuhörer des Prinzipieneintrags.
     */
    public ActionListener prinzipienwaechter() {
        return ereignis -> {
            parameter.prinzipien = ((AbstractButton) ereignis.getSource()).isSelected();
            aenderungsmitteiler.benachrichtige();
        };
    }

    /**
     * Setzt die Farben auf ihre Vorgaben zurück (Voreinstellungen).
     */
    @Override
    public void actionPerformed(ActionEvent ereignis) {
        Parameter vorgabe = new Parameter();
        parameter.innen = vorgabe.innen;
        parameter.kern = vorgabe.kern;
        parameter.rand = vorgabe.rand;
        parameter.anfang = vorgabe.anfang;
        parameter.ende = vorgabe.ende;
        parameter.periode = vorgabe.periode;
        aenderungsmitteiler.benachrichtige();
    }
}
