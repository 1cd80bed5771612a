package milelix.oberflaeche;

import milelix.Main;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Schreibt und liest die Definition als Zeilen {@code Klasse.feld=wert}.
 */
public class Definitionsoperation {

    /** Objekte der Definition nach ihrem Klassennamen. */
    private final Map<String, Object> objekte = new LinkedHashMap<>();

    /**
     * @param definition Betriebsdefinition.
     */
    public Definitionsoperation(Main.Definition definition) {
        for(Object objekt : List.of(definition.option(), definition.parameter(), definition.ausschnitt())) {
            objekte.put(objekt.getClass().getSimpleName(), objekt);
        }
    }

    /**
     * Schreibt jedes nichtstatische Feld.
     *
     * @param datei Zieldatei.
     * @throws IOException bei Schreibfehlern.
     */
    public void schreibe(File datei) throws IOException {
        List<String> zeilen = new ArrayList<>();
        try {
            for(var eintrag : objekte.entrySet()) {
                for(Field feld : eintrag.getValue().getClass().getDeclaredFields()) {
                    if(!Modifier.isStatic(feld.getModifiers())) {
                        feld.setAccessible(true);
                        zeilen.add(eintrag.getKey() + "." + feld.getName() + "=" + feld.get(eintrag.getValue()));
                    }
                }
            }
        } catch(IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Files.write(datei.toPath(), zeilen, StandardCharsets.UTF_8);
    }

    /**
     * Liest die ganze Datei, bevor ein Feld gesetzt wird.
     *
     * @param datei Quelldatei.
     * @throws IOException bei Lesefehlern.
     * @throws ParseException bei fehlerhafter Zeile oder fehlerhaftem Wert.
     * @throws NoSuchFieldException bei unbekanntem Feld.
     * @throws IllegalAccessException bei unzugänglichem Feld.
     */
    public void lese(File datei)
            throws IOException, ParseException, NoSuchFieldException, IllegalAccessException {
        List<String> zeilen = Files.readAllLines(datei.toPath(), StandardCharsets.UTF_8);
        Map<Field, Object> werte = new LinkedHashMap<>();
        for(int nummer = 0; nummer < zeilen.size(); nummer++) {
            String zeile = zeilen.get(nummer);
            int punkt = zeile.indexOf('.'), gleich = zeile.indexOf('=');
            if(punkt < 0 || gleich < punkt) {
                throw new ParseException(zeile, nummer + 1);
            }
            Object objekt = objekte.get(zeile.substring(0, punkt));
            if(objekt == null) {
                throw new NoSuchFieldException(zeile.substring(0, gleich));
            }
            Field feld = objekt.getClass().getDeclaredField(zeile.substring(punkt + 1, gleich));
            if(Modifier.isStatic(feld.getModifiers())) {
                throw new NoSuchFieldException(feld.getName());
            }
            werte.put(feld, wert(feld.getType(), zeile.substring(gleich + 1), nummer + 1));
        }
        for(var eintrag : werte.entrySet()) {
            Field feld = eintrag.getKey();
            feld.setAccessible(true);
            feld.set(objekte.get(feld.getDeclaringClass().getSimpleName()), eintrag.getValue());
        }
    }

    /**
     * @param typ Feldtyp.
     * @param text Wert als Text.
     * @param nummer Zeilennummer.
     * @return Wert.
     * @throws ParseException bei fehlerhaftem Wert.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object wert(Class<?> typ, String text, int nummer) throws ParseException {
        try {
            if(typ == boolean.class) {
                if(!text.equals("true") && !text.equals("false")) {
                    throw new IllegalArgumentException(text);
                }
                return Boolean.valueOf(text);
            }
            if(typ == int.class) {
                return Integer.valueOf(text);
            }
            if(typ == double.class) {
                return Double.valueOf(text);
            }
            return Enum.valueOf((Class<Enum>) typ, text);
        } catch(IllegalArgumentException e) {
            throw new ParseException(text, nummer);
        }
    }
}
