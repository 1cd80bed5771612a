package milelix;

import milelix.oberflaeche.Definitionseingabe;
import milelix.oberflaeche.Fenster;
import milelix.oberflaeche.Leinwand;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Testgerüst: startet das Programm wie {@link Main} und bedient es über Menüs und Fenster.
 */
public final class Programm {

    public final Fenster fenster;
    public final Leinwand leinwand;

    private Programm(Fenster fenster) {
        this.fenster = fenster;
        this.leinwand = (Leinwand) fenster.getContentPane();
    }

    /** Startet das Programm wie {@link Main} und wartet, bis sein erstes Bild fertig ist. */
    public static Programm starte() throws Exception {
        List<Window> vorher = Arrays.asList(Window.getWindows());
        new Thread(() -> Main.main(new String[0])).start();
        Fenster fenster = (Fenster) warte(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof Fenster && w.isShowing() && !vorher.contains(w))
                .findFirst().orElse(null));
        Programm programm = new Programm(fenster);
        warte(() -> programm.eintrag("Datei", "Definitionseingabe...").isEnabled() ? true : null);
        return programm;
    }

    /** Wartet bis zu 30 s auf einen Wert. */
    public static <T> T warte(java.util.concurrent.Callable<T> wert) throws Exception {
        for(long ende = System.currentTimeMillis() + 30000; System.currentTimeMillis() < ende; Thread.sleep(50)) {
            T t = edt(wert);
            if(t != null) {
                return t;
            }
        }
        throw new AssertionError("Zeitüberschreitung");
    }

    /** Führt im Ereignisverteilungsthread aus. */
    public static <T> T edt(java.util.concurrent.Callable<T> aufruf) throws Exception {
        if(EventQueue.isDispatchThread()) {
            return aufruf.call();
        }
        Object[] ergebnis = new Object[1];
        Exception[] fehler = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                ergebnis[0] = aufruf.call();
            } catch(Exception e) {
                fehler[0] = e;
            }
        });
        if(fehler[0] != null) {
            throw fehler[0];
        }
        @SuppressWarnings("unchecked") T t = (T) ergebnis[0];
        return t;
    }

    /** Der Menüeintrag unter einem Pfad von Beschriftungen, z. B. "Methode", "Vorschau". */
    public JMenuItem eintrag(String... pfad) throws Exception {
        return edt(() -> {
            Component[] kinder = fenster.getJMenuBar().getComponents();
            JMenuItem gefunden = null;
            for(String text : pfad) {
                gefunden = null;
                for(Component kind : kinder) {
                    if(kind instanceof JMenuItem e && e.getText().trim().equals(text)) {
                        gefunden = e;
                    }
                }
                if(gefunden == null) {
                    throw new AssertionError("kein Eintrag " + text);
                }
                kinder = gefunden instanceof JMenu m ? m.getMenuComponents() : new Component[0];
            }
            return gefunden;
        });
    }

    /** Klickt einen Menüeintrag, ohne zu warten (auch für modale Dialoge). */
    public void klicke(String... pfad) throws Exception {
        JMenuItem eintrag = eintrag(pfad);
        EventQueue.invokeLater(() -> eintrag.doClick(0));
    }

    /** Führt eine Bedienung aus, wählt ggf. Dateien, und wartet auf das nächste fertig gefärbte Bild. */
    public void rechne(Runnable bedienung, File... dateien) throws Exception {
        CountDownLatch fertig = new CountDownLatch(1);
        PropertyChangeListener zuhoerer = e -> fertig.countDown();
        edt(() -> { // nach allen schon anstehenden Ereignissen
            leinwand.addPropertyChangeListener("Färbedauer", zuhoerer);
            return null;
        });
        EventQueue.invokeLater(bedienung);
        for(File datei : dateien) {
            waehle(datei);
        }
        boolean ok = fertig.await(60, TimeUnit.SECONDS);
        edt(() -> leinwand.getPropertyChangeListeners()); // die übrigen Zuhörer hören zu Ende
        leinwand.removePropertyChangeListener("Färbedauer", zuhoerer);
        if(!ok) {
            throw new AssertionError("kein Bild");
        }
    }

    /** Klickt einen Menüeintrag und wartet auf das Bild. */
    public void rechne(String... pfad) throws Exception {
        JMenuItem eintrag = eintrag(pfad);
        rechne(() -> eintrag.doClick(0));
    }

    /** Das sichtbare Fenster eines Typs und einer Bedingung, auf das gewartet wird. */
    public static <T extends Window> T fenster(Class<T> typ, Predicate<T> bedingung) throws Exception {
        return warte(() -> Arrays.stream(Window.getWindows()).filter(typ::isInstance).map(typ::cast)
                .filter(w -> w.isShowing() && bedingung.test(w)).findFirst().orElse(null));
    }

    /** Alle Komponenten eines Typs in einem Behälter. */
    public static <T extends Component> List<T> komponenten(Container behaelter, Class<T> typ) {
        List<T> liste = new ArrayList<>();
        for(Component kind : behaelter.getComponents()) {
            if(typ.isInstance(kind)) {
                liste.add(typ.cast(kind));
            }
            if(kind instanceof Container c) {
                liste.addAll(komponenten(c, typ));
            }
        }
        return liste;
    }

    /** Der Wert neben einer Zeilenbeschriftung einer Tafel. */
    public static String zeile(Window tafel, String name) throws Exception {
        return edt(() -> {
            List<JLabel> labels = komponenten(tafel, JLabel.class);
            for(int i = 0; i + 1 < labels.size(); i++) {
                if(name.equals(labels.get(i).getText())) {
                    return labels.get(i + 1).getText();
                }
            }
            return null;
        });
    }

    /** Beantwortet den offenen Meldungs- oder Frage-Dialog mit einem Wert. */
    public static void antworte(Object wert) throws Exception {
        Window dialog = fenster(Window.class, w -> !komponenten(w, JOptionPane.class).isEmpty());
        edt(() -> {
            komponenten(dialog, JOptionPane.class).get(0).setValue(wert);
            return null;
        });
    }

    /** Ist der Menüeintrag gewählt? */
    public boolean gewaehlt(String... pfad) throws Exception {
        return eintrag(pfad).isSelected();
    }

    /** Ein Nebenfenster des Programms (auch unsichtbar). */
    public <T extends Window> T nebenfenster(Class<T> typ) {
        return Arrays.stream(fenster.getOwnedWindows()).filter(w -> w.getClass() == typ).map(typ::cast).findFirst().get();
    }

    /** Zentrum (Re, Im) und Auflösung, wie die Definitionseingabe sie zeigt. */
    public double[] sicht() throws Exception {
        return edt(() -> komponenten(nebenfenster(Definitionseingabe.class), JTextField.class).stream()
                .limit(3).mapToDouble(f -> Double.parseDouble(f.getText())).toArray());
    }

    /** Wählt im offenen Dateiwähler eine Datei. */
    public static void waehle(File datei) throws Exception {
        Window dialog = fenster(Window.class, w -> !komponenten(w, JFileChooser.class).isEmpty());
        edt(() -> {
            JFileChooser wahl = komponenten(dialog, JFileChooser.class).get(0);
            wahl.setSelectedFile(datei);
            wahl.approveSelection();
            return null;
        });
    }

    /** Das Bild, wie die Leinwand es malt (mit Scheibe und Andreaskreuz). */
    public BufferedImage gemalt() throws Exception {
        return edt(() -> {
            BufferedImage bild = new BufferedImage(leinwand.getWidth(), leinwand.getHeight(), BufferedImage.TYPE_INT_RGB);
            leinwand.paint(bild.getGraphics());
            return bild;
        });
    }

    /** Gleichen sich zwei Bilder? */
    public static boolean gleich(BufferedImage a, BufferedImage b) {
        return Arrays.equals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
                b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
    }

    /** Schließt alle Fenster des Programms. */
    public void beende() throws Exception {
        edt(() -> {
            for(Window w : fenster.getOwnedWindows()) {
                w.dispose();
            }
            fenster.dispose();
            return null;
        });
    }
}
