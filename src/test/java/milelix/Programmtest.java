package milelix;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Je Testklasse ein Programm, wie {@link Main} es startet. */
abstract class Programmtest {

    static Programm programm;

    @BeforeAll
    static void starteProgramm() throws Exception {
        programm = Programm.starte();
    }

    @AfterAll
    static void beendeProgramm() throws Exception {
        programm.beende();
    }
}
