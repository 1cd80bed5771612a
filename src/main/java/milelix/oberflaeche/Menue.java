package milelix.oberflaeche;

import milelix.Main;
import milelix.berechnung.Ausschnitt;
import milelix.berechnung.Option;
import milelix.farbe.Modell;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Erzeugt die Menüleiste des Fraktalrahmens.
 */
public class Menue extends JMenuBar {
	
	/** Wird serialisiert. Deswegen eine Serienversionsnummer. */
	private static final long serialVersionUID = 2741905874813086748L;
	
	/** Einstellungen. */
	private JCheckBoxMenuItem antialiasing, vollbild, vorschau;
	/**
	 * Assigned in erstelleEintraege and shared by the menus and the presets, so presets and
	 * imports change the very items that are shown.
	 */
	private JCheckBoxMenuItem prinzipien;
	private JCheckBoxMenuItem innenblockschaetzung, aussenblockschaetzung, zentrumdetektion, innendetektion;
	private JCheckBoxMenuItem distanzschaetzung, multiplikatoren, abstandschaetzung, schrittschaetzung;
	private JCheckBoxMenuItem bildfrequenz;
	private JCheckBoxMenuItem scheibe, andreaskreuz;
	private JCheckBoxMenuItem koerperkopferkennung;
	
	/** Anpassungsmenüeintrag. Wird zusammen mit Reduktion und Erhöhung aktiviert und deaktiviert. */
	private final JMenuItem qualitaetsanpassung = new JMenuItem("Anpassung");
	
	/** Qualitäts- und Bevorzugungsmenüeinträge. */
	private JRadioButtonMenuItem qualitaetswahl, qualitaetsautomatik, qualitaetsoptimum;
	private JRadioButtonMenuItem geschwindigkeit, standard, praezision;
	
	/** Ist das Vollbild aktiv? */
	private boolean istVollbildAktiv;
	
	/**
	 * Ergänzt bei starker Signierung die Umschalttaste.
	 * @param mehr {@code false}, wenn schwache Signierung, {@code true}, wenn starke.
	 * @param modifizierer Grundmodifizierer der Tastenkombination.
	 * @return Modifizierer für Menüleisten.
	 **/
	private static int modifizierer(boolean mehr, int modifizierer) {
		// For example, CTRL_DOWN_MASK becomes CTRL_DOWN_MASK | SHIFT_DOWN_MASK for the strong
		// variant, so both variants share a key.
		return mehr ? modifizierer | InputEvent.SHIFT_DOWN_MASK : modifizierer;
	}
	
	/**
	 * Filtert Stärke.
	 * @param mehr {@code false}, wenn schwache Signierung, {@code true}, wenn starke.
	 * @return Stärkenhinweis für Menüleisten.
	 **/
	private static String staerke(boolean mehr) {
		// For example, base "Verkleinern" gives "Verkleinern (mehr)" when strong, and "Verkleinern
		// " with a trailing space when weak.
		return mehr ? "(mehr)" : "";
	}
	
	/**
	 * Filtert Stärke.
	 * @param mehr {@code false}, wenn schwache Signierung, {@code true}, wenn starke.
	 * @param kuerzel Wird bei starker Signierung verdoppelt.
	 * @return Befehl für Menüleisten.
	 **/
	private static String kommando(boolean mehr, String kuerzel) {
		// The action command tells weak from strong. For example, "/" stays "/" when weak and
		// becomes "//" when strong. All commands sent to one listener must stay distinct.
		return mehr ? kuerzel + kuerzel : kuerzel;
	}
	
	/**
	 * Erstellt einen Menüeintrag.
	 * @param name Menüeintragsname, der angezeigt wird.
	 * @param kommando Der Name des Befehls, der von einem
	 * {@link java.awt.event.ActionListener} empfangen wird.
	 * Sollte einmalig sein, um genaue Signierung zu ermöglichen.
	 * @param taste Wird zu einer
	 * {@link javax.swing.KeyStroke Tastenkombination}, die den Eintrag abfragt.
	 * Wird immer mit {@link #modifizierer} gekoppelt.
	 * @param modifizierer Wird zu einer {@link KeyStroke Tastenkombination}, die den Eintrag abfragt.
	 * @param beobachter Signierungsbeobachter des Menüeintrags.
	 * @param hilfe Wird zum Textquickhilfeanzeigen benutzt.
	 * @return Menüeintrag.
	 **/
	private static JMenuItem eintrag(String name, String kommando, int taste, int modifizierer,
			ActionListener beobachter, String hilfe) {
		var eintrag = new JMenuItem(name);
		eintrag.setActionCommand(kommando);
		eintrag.setAccelerator(KeyStroke.getKeyStroke(taste, modifizierer));
		eintrag.addActionListener(beobachter);
		eintrag.setToolTipText(hilfe);
		return eintrag;
	}
	
	/**
	 * Erstellt einen Menüeintrag.
	 * @param name Menüeintragsname, der angezeigt wird.
	 * @param kommando Der Name des Befehls, der von einem
	 * {@link java.awt.event.ActionListener} empfangen wird.
	 * Sollte einmalig sein, um genaue Signierung zu ermöglichen.
	 * @param taste Wird zu einer
	 * {@link javax.swing.KeyStroke Tastenkombination}, die den Eintrag abfragt.
	 * Wird immer mit {@link #modifizierer} gekoppelt.
	 * @param modifizierer Wird zu einer {@link KeyStroke Tastenkombination}, die den Eintrag abfragt.
	 * @param beobachter Signierungsbeobachter des Menüeintrags.
	 * @return Menüeintrag.
	 **/
	private static JMenuItem eintrag(String name, String kommando, int taste, int modifizierer,
			ActionListener beobachter) {
		
		// A null help text turns the tooltip off.
		return eintrag(name, kommando, taste, modifizierer, beobachter, null);
	}
	
	/**
	 * Erstellt einen Menüeintrag, bei dem eine schwache und eine starke Signierung existiert.
	 * @param basis Basisname, der je nach Signierung angezeigt wird.
	 * @param kuerzel Grundbefehlsname, der je nach Signierung angezeigt wird.
	 * @param mehr {@code false}, wenn schwache Signierung, {@code true}, wenn starke.
	 * @param taste Wird zu einer
	 * {@link javax.swing.KeyStroke Tastenkombination}, die den Eintrag abfragt.
	 * Wird immer mit {@link #modifizierer} gekoppelt.
	 * @param modifizierer Wird zu einer {@link KeyStroke Tastenkombination}, die den Eintrag abfragt.
	 * @param beobachter Signierungsbeobachter des Menüeintrags.
	 * @param hilfe Wird zum Textquickhilfeanzeigen benutzt.
	 * @return Menüeintrag.
	 **/
	private static JMenuItem eintrag(String basis, String kuerzel, boolean mehr, int taste, int modifizierer,
			ActionListener beobachter, String hilfe) {
		
		String name = basis + " " + staerke(mehr);
		String kommando = kommando(mehr, kuerzel);
		return eintrag(name, kommando, taste, modifizierer(mehr, modifizierer), beobachter, hilfe);
	}
	
	/**
	 * Erstellt einen Menüeintrag, bei dem eine schwache und eine starke Signierung existiert.
	 * @param basis Basisname, der je nach Signierung angezeigt wird.
	 * @param kuerzel Grundbefehlsname, der je nach Signierung angezeigt wird.
	 * @param mehr {@code false}, wenn schwache Signierung, {@code true}, wenn starke.
	 * @param taste Wird zu einer
	 * {@link javax.swing.KeyStroke Tastenkombination}, die den Eintrag abfragt.
	 * Wird immer mit {@link #modifizierer} gekoppelt.
	 * @param modifizierer Wird zu einer {@link KeyStroke Tastenkombination}, die den Eintrag abfragt.
	 * @param beobachter Signierungsbeobachter des Menüeintrags.
	 * @return Menüeintrag.
	 **/
	private static JMenuItem eintrag(String basis, String kuerzel, boolean mehr, int taste, int modifizierer,
			ActionListener beobachter) {
		
		String name = basis + " " + staerke(mehr);
		String kommando = kommando(mehr, kuerzel);
		return eintrag(name, kommando, taste, modifizierer(mehr, modifizierer), beobachter);
	}
	
	/**
	 * Erstellt einen Menüeintrag, bei dem eine schwache und eine starke Signierung existiert.
	 * @param basis Basisname, der je nach Signierung angezeigt wird.
	 * @param kuerzel Grundbefehlsname, der je nach Signierung angezeigt wird.
	 * @param mehr {@code false}, wenn schwache Signierung, {@code true}, wenn starke.
	 * @param taste Wird zu einer
	 * {@link javax.swing.KeyStroke Tastenkombination}, die den Eintrag abfragt.
	 * Wird immer mit {@link #modifizierer} gekoppelt.
	 * @param beobachter Signierungsbeobachter des Menüeintrags.
	 * @return Menüeintrag.
	 **/
	private static JMenuItem eintrag(String basis, String kuerzel, boolean mehr, int taste,
			ActionListener beobachter) {
		
		// Modifier 0 means the bare key for the weak variant and Shift alone for the strong one.
		return eintrag(basis, kuerzel, mehr, taste, 0, beobachter);
	}
	
	/**
	 * Erstellt eine Menüeinteilung.
	 * @param name Wird als Knotennamen für den Baum benutzt.
	 * @param hilfe Wird zum Textquickhilfeanzeigen benutzt.
	 * @param eintraege Einträge; {@code null} wird zum Trenner.
	 * @return Das Menü als Mehrebenenbaum.
	 **/
	private static JMenu menue(String name, String hilfe, JMenuItem... eintraege) {
		var menu = new JMenu(name);
		menu.setToolTipText(hilfe);
		// A null entry becomes a separator, so callers pass null between groups.
		for (var eintrag : eintraege) {
			if (eintrag != null) {
				menu.add(eintrag);
			} else {
				menu.addSeparator();
			}
		}
		
		return menu;
	}
	
	/**
	 * Erstellt eine Menüeinteilung.
	 * @param name Wird als Knotennamen für den Baum benutzt.
	 * @param eintraege Einträge; {@code null} wird zum Trenner.
	 * @return Das Menü als Mehrebenenbaum.
	 **/
	private static JMenu menue(String name, JMenuItem... eintraege) {
		return menue(name, null, eintraege);
	}
	
	/**
	 * Erstellt den Zoommenüknoten.
	 * @param ausschnittsbeobachter Zu benutzen Ausschnittsbeobachter.
	 * @return Zoom.
	 **/
	private static JMenu zoom(ActionListener ausschnittsbeobachter) {
		// Weak entries come first and strong ones after the separator. The strong ones carry the
		// same labels plus "(mehr)" and the Shift accelerator.
		return menue("Zoom", "Mausrad drehen, Umschalttaste erhöht Wirkung.",
				eintrag("Verkleinern", "/", false, KeyEvent.VK_DIVIDE, ausschnittsbeobachter),
				eintrag("Vergrößern", "*", false, KeyEvent.VK_MULTIPLY, ausschnittsbeobachter),
				null, eintrag("Verkleinern", "/", true, KeyEvent.VK_DIVIDE, ausschnittsbeobachter),
				eintrag("Vergrößern", "*", true, KeyEvent.VK_MULTIPLY, ausschnittsbeobachter));
	}
	
	/**
	 * Erstellt den Verschiebungsmenüknoten.
	 * @param ausschnittsbeobachter Zu benutzen Ausschnittsbeobachter.
	 * @return Verschiebung.
	 **/
	private static JMenu verschiebung(ActionListener ausschnittsbeobachter) {
		return menue("Verschiebung", "Maustaste gedrückt halten und Maus bewegen.",
				eintrag("Links", "<", false, KeyEvent.VK_LEFT, ausschnittsbeobachter),
				eintrag("Rechts", ">", false, KeyEvent.VK_RIGHT, ausschnittsbeobachter),
				eintrag("Runter", "R", false, KeyEvent.VK_DOWN, ausschnittsbeobachter),
				eintrag("Hoch", "H", false, KeyEvent.VK_UP, ausschnittsbeobachter), null,
				eintrag("Links", "<", true, KeyEvent.VK_LEFT, ausschnittsbeobachter),
				eintrag("Rechts", ">", true, KeyEvent.VK_RIGHT, ausschnittsbeobachter),
				eintrag("Runter", "R", true, KeyEvent.VK_DOWN, ausschnittsbeobachter),
				eintrag("Hoch", "H", true, KeyEvent.VK_UP, ausschnittsbeobachter));
	}
	
	/**
	 * Erstellt den Fokussierungsmenüknoten.
	 * @param ausschnittsbeobachter Zu benutzen Ausschnittsbeobachter.
	 * @return Fokussierung.
	 **/
	private static JMenu fokussierung(ActionListener ausschnittsbeobachter) {
		// The centred zoom items use the same keypad keys as plain zoom but add Ctrl, so their
		// accelerators do not clash with the Zoom menu.
		return menue("Fokussierung", eintrag("Zentrierung", "O", KeyEvent.VK_NUMPAD5, 0, ausschnittsbeobachter,
				"Tastendruck oder Mausklick zentriert anvisierten Punkt."), null,
				eintrag("Zentrierte Vergrößerung", "+", false, KeyEvent.VK_MULTIPLY, InputEvent.CTRL_DOWN_MASK,
						ausschnittsbeobachter, "Tastendruck oder Mausklick bei gedrückter Steuerungstaste "
								+ "zentriert anvisierten Punkt und vergrößert."),
				eintrag("Zentrierte Verkleinerung", "-", false, KeyEvent.VK_DIVIDE, InputEvent.CTRL_DOWN_MASK,
						ausschnittsbeobachter, "Tastendruck oder Mausklick bei gedrückter Alternativtaste "
								+ "zentriert anvisierten Punkt und verkleinert."),
				null,
				eintrag("Zentrierte Vergrößerung", "+", true, KeyEvent.VK_MULTIPLY, InputEvent.CTRL_DOWN_MASK,
						ausschnittsbeobachter, "Tastendruck oder Mausklick bei gedrückter "
								+ "Steuerungs- und Umschalttaste zentriert anvisierten Punkt "
								+ "und vergrößert mehr."),
				eintrag("Zentrierte Verkleinerung", "-", true, KeyEvent.VK_DIVIDE, InputEvent.CTRL_DOWN_MASK,
						ausschnittsbeobachter, "Tastendruck oder Mausklick bei gedrückter "
								+ "Alternativ- und Umschalttaste zentriert anvisierten Punkt "
								+ "und verkleinert mehr."));
	}
	
	/**
	 * Erstellt den Ausschnittsmenüknoten.
	 * @param ausschnittsbeobachter Zu benutzen Ausschnittsbeobachter.
	 * @return Ausschnitt.
	 **/
	private static JMenu ausschnitt(ActionListener ausschnittsbeobachter) {
		return menue("Ausschnitt", zoom(ausschnittsbeobachter), verschiebung(ausschnittsbeobachter),
				fokussierung(ausschnittsbeobachter));
	}
	
	/**
	 * Erstellt den Dateienverwaltungsmenüknoten.
	 * @param eingabeaktion Anheftbare Aktion an den Eingabearbeitsmenüeintrag.
	 * @param exportaktion Anheftbare Aktion an den Datenexportmenüeintrag.
	 * @param importaktion Anheftbare Aktion an den Dateiimportmenüeintrag.
	 * @param fotoaktion Anheftbare Aktion an den Fotomenüeintrag.
	 * @param ende Anheftbare Aktion an den Endeschließmenüeintrag.
	 * @return Datei.
	 **/
	private static JMenu datei(Action eingabeaktion, Action exportaktion, Action importaktion,
			Action fotoaktion, Action ende) {
		
		return menue("Datei", new JMenuItem(eingabeaktion), new JMenuItem(exportaktion),
				new JMenuItem(importaktion), null, new JMenuItem(fotoaktion), null, new JMenuItem(ende));
	}
	
	/**
	 * Erstellt den Darstellungsmenüknoten.
	 * @param farbmodellbeobachter {@link Modell Farbmodell}, dessen
	 * {@link Modell#prinzipienwaechter()} an den Prinzipieneintrag angeheftet wird.
	 * @param farbgestaltungsaktion Anheftbare {@link Aktion Farbgestaltungsaktion}.
	 * Meldet Farbgestaltungsänderungen.
	 * @param tafelaktion Anheftbare {@link Aktion Legendenaktion}.
	 * @param pipettenaktion Anheftbare {@link Aktion Pipettenaktion}.
	 * @param zentrumaktion Anheftbare {@link Aktion Zentrumaktion}.
	 * @return Darstellung.
	 **/
	private JMenu darstellung(Modell farbmodellbeobachter, Action farbgestaltungsaktion,
			Action tafelaktion, Action pipettenaktion, Action zentrumaktion) {
		
		var darstellung = new JMenu("Darstellung");
		darstellung.add(new JCheckBoxMenuItem(farbgestaltungsaktion));
		darstellung.addSeparator();
		darstellung.add(vollbild);
		darstellung.add(antialiasing);
		darstellung.add(vorschau);
		darstellung.addSeparator();
		darstellung.add(new JCheckBoxMenuItem(tafelaktion));
		darstellung.add(new JCheckBoxMenuItem(pipettenaktion));
		darstellung.add(scheibe);
		darstellung.add(new JCheckBoxMenuItem(zentrumaktion));
		darstellung.add(andreaskreuz);
		darstellung.addSeparator();
		// Adds a second listener next to the item's own action, so both run on a click. Calling
		// darstellung again would attach it twice.
		prinzipien.addActionListener(farbmodellbeobachter.prinzipienwaechter());
		darstellung.add(prinzipien);
		darstellung.add(bildfrequenz);
		return darstellung;
	}
	
	/**
	 * Erstellt den Methodenmenüknoten.
	 * @return Methode.
	 **/
	private JMenu methode() {
		var methode = new JMenu("Methode");
		methode.add(zentrumdetektion);
		methode.add(innendetektion);
		methode.add(distanzschaetzung);
		methode.add(multiplikatoren);
		methode.add(abstandschaetzung);
		methode.add(schrittschaetzung);
		methode.addSeparator();
		methode.add(innenblockschaetzung);
		methode.add(aussenblockschaetzung);
		methode.addSeparator();
		methode.add(koerperkopferkennung);
		return methode;
	}
	
	/**
	 * Erstellt den Qualitätsmenüknoten.
	 * @param delegation Vorzubereitende {@link Delegation}. Liefert die Qualitätsaktionen
	 * und den Qualitätsbeobachter.
	 * @param abbruchaktion Anheftbare {@link Aktion Bearbeitungsabbrecheraktion}.
	 * @return Qualität.
	 **/
	private JMenu qualitaet(Delegation delegation, Action abbruchaktion) {
		// The three quality items are exclusive through the group below. None of them is selected
		// until a preset, an import or the user picks one.
		qualitaetsautomatik = new JRadioButtonMenuItem(delegation.qualitaetsautomatikaktion());
		
		// Anpassung, Reduktion, Erhöhung and Standard share one listener and set no action
		// command. Each sends its label text as the command, so renaming a label changes what the
		// listener receives.
		qualitaetsanpassung.addActionListener(delegation.qualitaetsbeobachter());
		qualitaetsanpassung.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		qualitaetswahl = new JRadioButtonMenuItem(delegation.qualitaetswahlaktion());
		qualitaetsoptimum = new JRadioButtonMenuItem(delegation.qualitaetsoptimumaktion());
		
		var qualitaetsgruppe = new ButtonGroup();
		qualitaetsgruppe.add(qualitaetsautomatik);
		qualitaetsgruppe.add(qualitaetswahl);
		qualitaetsgruppe.add(qualitaetsoptimum);
		
		var groeber = new JMenuItem("Reduktion");
		groeber.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0));
		groeber.addActionListener(delegation.qualitaetsbeobachter());
		
		var feiner = new JMenuItem("Erhöhung");
		/* Plustaste des Ziffernblocks. */
		feiner.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0));
		feiner.addActionListener(delegation.qualitaetsbeobachter());
		
		var abbruch = new JMenuItem(abbruchaktion);
		
		var qualitaet = new JMenu("Qualität");
		qualitaet.add(qualitaetsautomatik);
		qualitaet.add(qualitaetswahl);
		qualitaet.add(qualitaetsoptimum);
		qualitaet.addSeparator();
		qualitaet.add(groeber);
		qualitaet.add(feiner);
		qualitaet.addSeparator();
		qualitaet.add(qualitaetsanpassung);
		qualitaet.add(abbruch);
		
		/* Bei gewähltem Optimum sind Reduktion, Erhöhung und Anpassung deaktiviert. */
		qualitaetsoptimum.addItemListener(e -> {
			// Enabled for every state except SELECTED, that is, whenever optimum is not the chosen
			// mode.
			var aktiviert = e.getStateChange() != ItemEvent.SELECTED;
			groeber.setEnabled(aktiviert);
			feiner.setEnabled(aktiviert);
			qualitaetsanpassung.setEnabled(aktiviert);
		});
		
		return qualitaet;
	}
	
	/**
	 * Erstellt den Bevorzugungsmenüknoten.
	 * @param geschwindigkeitsaktion Anheftbare {@link Aktion Geschwindigkeitsaktion}.
	 * @param qualitaetsbeobachter Anheftbarer
	 * {@link ActionListener Qualitätsbeobachter} des Standardeintrags.
	 * @return Bevorzugung.
	 **/
	private JMenu bevorzugung(Action geschwindigkeitsaktion, ActionListener qualitaetsbeobachter) {
		geschwindigkeit = new JRadioButtonMenuItem(geschwindigkeitsaktion);
		standard = new JRadioButtonMenuItem("Standard");
		
		// F3 to F8 and F11 each go to one item in this bar. A new accelerator must avoid them.
		standard.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		standard.addActionListener(qualitaetsbeobachter);
		// Standard is the initial preference. Geschwindigkeit and Präzision start unselected.
		standard.setSelected(true);
		
		/* Präzision ist ohne Wirkung und daher deaktiviert. */
		praezision = new JRadioButtonMenuItem(new Aktion("Präzision", KeyEvent.VK_F4, false) {
			
			/** Wird serialisiert. Deswegen eine Serienversionsnummer. */
			private static final long serialVersionUID = 8417934270646044636L;
			
			@Override
			public void actionPerformed(ActionEvent ereignis) {}
		});
		// Disabled items cannot be clicked, so the empty actionPerformed is never reached by the
		// user.
		praezision.setEnabled(false);
		
		var gruppe = new ButtonGroup();
		gruppe.add(geschwindigkeit);
		gruppe.add(standard);
		gruppe.add(praezision);
		
		var bevorzugung = new JMenu("Bevorzugung");
		bevorzugung.add(geschwindigkeit);
		bevorzugung.add(standard);
		bevorzugung.add(praezision);
		
		return bevorzugung;
	}
	
	/**
	 * Erstellt den Parametrisierungsmenüknoten mit voreingestellten Einstellungssätzen.
	 * @param beantragung Anheftbare {@link Delegation.Beantragung} für Bild-Neuberechnung.
	 * @param farbmodellbeobachter Anheftbarer
	 * {@link Modell Farbmodellveränderungsbenachrichtigungsbeobachter}.
	 * @param gestaltung Anheftbarer {@link ActionListener Farbgestaltungsänderungsbeobachter}.
	 * @return Parametrisierung.
	 **/
	private JMenu parametrisierung(Delegation.Beantragung beantragung, ActionListener farbmodellbeobachter,
			ActionListener gestaltung) {
		
		var retro = new JMenuItem(new Aktion("Retro", KeyEvent.VK_F5, false) {
			
			/** Wird serialisiert. Deswegen eine Serienversionsnummer. */
			private static final long serialVersionUID = -7616497738343702859L;
			
			@Override
			public void actionPerformed(ActionEvent ereignis) {
				antialiasing.setSelected(false);
				vorschau.setSelected(true);
				zentrumdetektion.setSelected(true);
				innendetektion.setSelected(false);
				distanzschaetzung.setSelected(false);
				multiplikatoren.setSelected(true);
				abstandschaetzung.setSelected(false);
				schrittschaetzung.setSelected(false);
				innenblockschaetzung.setSelected(true);
				aussenblockschaetzung.setSelected(true);
				koerperkopferkennung.setSelected(true);
				qualitaetsautomatik.setSelected(true);
				// The setSelected calls above fire no actions, so this request is what makes the
				// new settings take effect.
				beantragung.beantrage();
			}
		});
		
		// Besides the preset action itself, the click also reaches the color model and color
		// design observers with the same event.
		retro.addActionListener(farbmodellbeobachter);
		retro.addActionListener(gestaltung);
		
		var schnelligkeit = new JMenuItem(new Aktion("Schnelligkeit", KeyEvent.VK_F6, false) {
			
			/** Wird serialisiert. Deswegen eine Serienversionsnummer. */
			private static final long serialVersionUID = -5353897971183191979L;
			
			@Override
			public void actionPerformed(ActionEvent ereignis) {
				antialiasing.setSelected(false);
				vorschau.setSelected(false);
				zentrumdetektion.setSelected(true);
				innendetektion.setSelected(false);
				distanzschaetzung.setSelected(true);
				multiplikatoren.setSelected(true);
				abstandschaetzung.setSelected(true);
				schrittschaetzung.setSelected(true);
				innenblockschaetzung.setSelected(true);
				aussenblockschaetzung.setSelected(true);
				koerperkopferkennung.setSelected(true);
				qualitaetsautomatik.setSelected(true);
				beantragung.beantrage();
			}
		});
		
		schnelligkeit.addActionListener(farbmodellbeobachter);
		schnelligkeit.addActionListener(gestaltung);
		
		var kompromiss = new JMenuItem(new Aktion("Kompromiss", KeyEvent.VK_F7, true) {
			
			/** Wird serialisiert. Deswegen eine Serienversionsnummer. */
			private static final long serialVersionUID = 4402918868613075822L;
			
			@Override
			public void actionPerformed(ActionEvent ereignis) {
				antialiasing.setSelected(false);
				vorschau.setSelected(false);
				zentrumdetektion.setSelected(true);
				innendetektion.setSelected(false);
				distanzschaetzung.setSelected(true);
				multiplikatoren.setSelected(true);
				abstandschaetzung.setSelected(true);
				schrittschaetzung.setSelected(true);
				innenblockschaetzung.setSelected(true);
				aussenblockschaetzung.setSelected(false);
				koerperkopferkennung.setSelected(true);
				qualitaetsautomatik.setSelected(true);
				beantragung.beantrage();
			}
		});
		
		kompromiss.addActionListener(farbmodellbeobachter);
		kompromiss.addActionListener(gestaltung);
		
		var qualitaet = new JMenuItem(new Aktion("Qualität", KeyEvent.VK_F8, false) {
			
			/** Wird serialisiert. Deswegen eine Serienversionsnummer. */
			private static final long serialVersionUID = 7708542545480085728L;
			
			@Override
			public void actionPerformed(ActionEvent ereignis) {
				// Also applies when antialiasing is a disabled plain item without an action. Only
				// its check state changes then.
				antialiasing.setSelected(true);
				vorschau.setSelected(false);
				zentrumdetektion.setSelected(false);
				innendetektion.setSelected(true);
				distanzschaetzung.setSelected(true);
				multiplikatoren.setSelected(true);
				abstandschaetzung.setSelected(true);
				schrittschaetzung.setSelected(false);
				innenblockschaetzung.setSelected(true);
				aussenblockschaetzung.setSelected(false);
				koerperkopferkennung.setSelected(true);
				// Selecting optimum disables Reduktion, Erhöhung and Anpassung through the item
				// listener in qualitaet. The other presets choose automatik and re-enable them.
				qualitaetsoptimum.setSelected(true);
				beantragung.beantrage();
			}
		});
		
		qualitaet.addActionListener(farbmodellbeobachter);
		qualitaet.addActionListener(gestaltung);
		
		var parametrisierung = new JMenu("Parametrisierung");
		parametrisierung.add(retro);
		parametrisierung.add(schnelligkeit);
		parametrisierung.add(kompromiss);
		parametrisierung.add(qualitaet);
		
		return parametrisierung;
	}
	
	/**
	 * Erstellt den Assistenzmenüknoten.
	 * @param beantragung Anheftbare {@link Delegation.Beantragung} für Bild-Neuberechnung.
	 * @param delegation Vorzubereitende {@link Delegation}. Liefert Geschwindigkeitsaktion
	 * und Qualitätsbeobachter.
	 * @param farbmodellbeobachter Anheftbarer
	 * {@link Modell Farbmodellveränderungsbenachrichtigungsbeobachter}.
	 * @param gestaltung Anheftbarer {@link ActionListener Farbgestaltungsänderungsbeobachter}.
	 * @return Assistenz.
	 **/
	private JMenu assistenz(Delegation.Beantragung beantragung, Delegation delegation,
			ActionListener farbmodellbeobachter, ActionListener gestaltung) {
		
		var assistenz = new JMenu("Assistenz");
		assistenz.add(bevorzugung(delegation.geschwindigkeitsaktion(), delegation.qualitaetsbeobachter()));
		assistenz.add(parametrisierung(beantragung, farbmodellbeobachter, gestaltung));
		return assistenz;
	}
	
	/**
	 * Erstellt den Hilfemenüknoten.
	 * @param infoaktion Anheftbare {@link Aktion Infoaktion} an den Infomenüeintrag.
	 * @return Hilfe.
	 **/
	private JMenu hilfe(Action infoaktion) {
		var hilfe = new JMenu("Hilfe");
		var ueber = new JMenuItem(infoaktion);
		hilfe.add(ueber);
		return hilfe;
	}
	
	/**
	 * Übernimmt {@link Option Optionen} und {@link Ausschnitt Ausschnitte}.
	 * @param definition Neudefinition.
	 **/
	private void uebernehme(Main.Definition definition) {
		// setSelected changes only the check state and fires no ActionEvent, so the actions
		// attached to these items are not invoked by an import.
		var option = definition.option();
		var ausschnitt = definition.ausschnitt();
		
		aussenblockschaetzung.setSelected(option.aussenblockschaetzung);
		innenblockschaetzung.setSelected(option.innenblockschaetzung);
		
		multiplikatoren.setSelected(option.multiplikatoren);
		zentrumdetektion.setSelected(option.zentrumdetektion);
		innendetektion.setSelected(option.innendetektion);
		abstandschaetzung.setSelected(option.abstandschaetzung);
		schrittschaetzung.setSelected(option.schrittschaetzung);
		distanzschaetzung.setSelected(option.distanzschaetzung);
		
		koerperkopferkennung.setSelected(option.koerperkopferkennung);
		
		bildfrequenz.setSelected(option.bildfrequenz);
		prinzipien.setSelected(option.prinzipien);
		
		// An unlisted constant leaves the current radio selection unchanged.
		switch (option.qualitaet) {
			case BENUTZER: qualitaetswahl.setSelected(true); break;
			case AUTOMATIK: qualitaetsautomatik.setSelected(true); break;
			case OPTIMUM: qualitaetsoptimum.setSelected(true); break;
			default: break;
		}
		
		switch (option.bevorzugung) {
			case ZEIT: geschwindigkeit.setSelected(true); break;
			case STANDARD: standard.setSelected(true); break;
			// A disabled button can still be selected this way, so an imported PRAEZISION shows as
			// chosen although the item cannot be clicked.
			case PRAEZISION: praezision.setSelected(true); break;
			default: break;
		}
		
		// Checked only for exactly 2; any other value unchecks the item.
		antialiasing.setSelected(ausschnitt.antialiasing() == 2);
		vorschau.setSelected(ausschnitt.vorschau() == 2);
	}
	
	/** Zu benutzende Beobachter für die Menüeinträge. */
	public static record Beobachter(
		Modell farbmodell, Gestaltung gestaltung,
		ActionListener ausschnitt) {}
	
	/** Erstellt die Menüleiste.
	 * 
	 * @param betrieb Bestimmt, ob Vollbild und Antialiasing verfügbar sind.
	 * @param delegation Vorzubereitende {@link Delegation}.
	 * @param beobachter Anheftbare Beobachtungen der
	 * {@link #darstellung(Modell, Action, Action, Action, Action) Darstellungseinträge}.
	 * @param aktionen Aktionensammlung für die
	 * {@link #datei(Action, Action, Action, Action, Action) Dateienverwaltung} und den
	 * {@link #hilfe(Action) Hilfeinfodialog}.
	 **/
	public Menue(Main.Betrieb betrieb, Delegation delegation, Beobachter beobachter, Aktionen aktionen) {
		// Both calls must run before the menus are built, because darstellung and methode add the
		// check box fields that these calls assign.
		errichteVollbild(betrieb);
		// The check box fields stay null until this runs. qualitaetswahl, qualitaetsautomatik,
		// qualitaetsoptimum, geschwindigkeit, standard and praezision are only assigned later, in
		// qualitaet and bevorzugung.
		erstelleEintraege(betrieb, aktionen, delegation);
		
		// The keys must match names registered in aktionen. "Import" is also used in
		// erstelleEintraege to listen for new definitions.
		add(datei(aktionen.get("Eingabe"), aktionen.get("Export"),
				aktionen.get("Import"), aktionen.get("Foto"), aktionen.get("Ende")));
		add(darstellung(beobachter.farbmodell, aktionen.get("Farbgestaltung"),
				aktionen.get("Tafel"), aktionen.get("Pipette"), aktionen.get("Zentrum")));
		add(methode());
		add(qualitaet(delegation, aktionen.get("Abbruch")));
		add(assistenz(delegation.beantragung(), delegation,
				beobachter.farbmodell, beobachter.gestaltung));
		add(ausschnitt(beobachter.ausschnitt));
		add(hilfe(aktionen.get("Info")));
	}
	
	@Override
	public Dimension getPreferredSize() {
		var dim = super.getPreferredSize();
		// In full screen the bar keeps its items but reports zero height, so the undecorated frame
		// shows no menu strip.
		if (istVollbildAktiv) dim.height = 0;
		return dim;
	}
	
	/**
	 * Legt die Einträge in Abhängigkeit von {@code betrieb} an.
	 * @param betrieb Antialiasing ist nur bei {@link Main.Betrieb#VOLLSTAENDIG} verfügbar.
	 * @param aktionen Aktionensammlung für die Einträge.
	 * @param delegation Vorzubereitende {@link Delegation}.
	 **/
	private void erstelleEintraege(Main.Betrieb betrieb, Aktionen aktionen, Delegation delegation) {
		// Only full operation gets an item bound to the antialiasing action. Otherwise the item is
		// a plain, disabled placeholder with an explanatory tooltip.
		if (betrieb == Main.Betrieb.VOLLSTAENDIG) {
			antialiasing = new JCheckBoxMenuItem(delegation.antialiasingsaktion());
		} else {
			antialiasing = new JCheckBoxMenuItem("Antialiasing");
			antialiasing.setToolTipText("Aufgrund von Speicherknappheit außer Betrieb.");
			antialiasing.setEnabled(false);
		}
		
		vorschau = new JCheckBoxMenuItem(delegation.vorschauaktion());
		scheibe = new JCheckBoxMenuItem(aktionen.get("Scheibe"));
		andreaskreuz = new JCheckBoxMenuItem(aktionen.get("Andreaskreuz"));
		bildfrequenz = new JCheckBoxMenuItem(delegation.bildfrequenzaktion());
		
		prinzipien = new JCheckBoxMenuItem(aktionen.get("Prinzipien"));
		innenblockschaetzung = new JCheckBoxMenuItem(aktionen.get("Innenblockschätzung"));
		aussenblockschaetzung = new JCheckBoxMenuItem(delegation.aussenblockschaetzungsaktion());
		zentrumdetektion = new JCheckBoxMenuItem(aktionen.get("Zentrumdetektion"));
		innendetektion = new JCheckBoxMenuItem(delegation.innendetektionsaktion());
		
		distanzschaetzung = new JCheckBoxMenuItem(delegation.distanzschaetzungsaktion());
		multiplikatoren = new JCheckBoxMenuItem(aktionen.get("Multiplikatoren"));
		abstandschaetzung = new JCheckBoxMenuItem(aktionen.get("Abstandschätzung"));
		schrittschaetzung = new JCheckBoxMenuItem(delegation.schrittschaetzungsaktion());
		
		koerperkopferkennung = new JCheckBoxMenuItem(delegation.koerperkopferkennungsaktion());
		
		var definitionsimportaktion = aktionen.get("Import");
		// Every property change fired by the import action is treated as a new definition, so its
		// new value must be a Main.Definition.
		definitionsimportaktion.addPropertyChangeListener(e -> uebernehme((Main.Definition) e.getNewValue()));
	}
	
	/**
	 * Erstellt den Vollbildeintrag; bei {@link Main.Betrieb#MINIMAL} ist er deaktiviert.
	 * @param betrieb Bestimmt, ob das Vollbild verfügbar ist.
	 **/
	private void errichteVollbild(Main.Betrieb betrieb) {
		// Under MINIMAL the item has no action, so istVollbildAktiv stays false and the bar is
		// never hidden.
		if (betrieb != Main.Betrieb.MINIMAL) {
			vollbild = new JCheckBoxMenuItem(new Aktion("Vollbild", KeyEvent.VK_F11, false) {
				
				/** Wird serialisiert. Deswegen eine Serienversionsnummer. */
				private static final long serialVersionUID = -5696881638145123537L;
				
				@Override
				public void actionPerformed(ActionEvent ereignis) {
					var device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
					// True when no window is currently full screen on the default device; only
					// that device is considered.
					var normal = device.getFullScreenWindow() == null;
					// Assumes the menu bar already sits in a JFrame; before it is attached, the
					// ancestor is null and dispose fails.
					var rahmen = (JFrame) getTopLevelAncestor();

					// The toggle enters full screen only when the device supports it and no window
					// is full screen yet. When a window already is, this is false and the else
					// branch leaves full-screen mode. getPreferredSize reads the flag, so the menu
					// bar takes no height only while full screen is active.
					istVollbildAktiv = device.isFullScreenSupported() && normal;
					// The frame must be disposed (made non-displayable) before setUndecorated,
					// which throws IllegalComponentStateException on a displayable frame.
					rahmen.dispose();
					rahmen.setUndecorated(istVollbildAktiv);
					rahmen.setResizable(!istVollbildAktiv);
					
					if (istVollbildAktiv) {
						// Entering full screen also makes the disposed frame visible again, so no
						// setVisible call is needed in this branch.
						device.setFullScreenWindow(rahmen);
					} else {
						device.setFullScreenWindow(null);
						// The frame was disposed above, so without this call it would stay hidden
						// after leaving full screen.
						rahmen.setVisible(true);
					}
				}
			});
		} else {
			vollbild = new JCheckBoxMenuItem("Vollbild");
			vollbild.setToolTipText("Aufgrund von Speicherknappheit außer Betrieb.");
			vollbild.setEnabled(false);
		}
	}
}
