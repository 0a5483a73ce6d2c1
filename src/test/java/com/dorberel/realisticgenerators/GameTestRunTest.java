/*
 * Runs every registered game test, captures the printed report in a buffer, echoes it to standard
 * output and compares the report lines exactly. Comparing the whole list means that a new, renamed
 * or missing test fails this check just as a failing one does. The boolean result is checked last.
 */
package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.gametest.framework.GameTestServer;

/** Runs the mod's own @GameTest methods on the game-test server; the build fails when one fails. */
class GameTestRunTest {

    @Test
    void allGameTestsPass() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The stream flushes automatically and writes UTF-8, which matches the decode on the next
        // line.
        boolean ok = GameTestServer.runAll(new PrintStream(buf, true, StandardCharsets.UTF_8));
        String out = buf.toString(StandardCharsets.UTF_8);
        System.out.print(out);
        List<String> lines = out.lines().toList();
        assertEquals(List.of(
                "PASS BatteryGameTests.fullSignalReachesFloorWireBothWays",
                "PASS BoilerGameTests.boilerForms",
                "PASS BoilerGameTests.breakingControllerBreaches",
                "PASS BoilerGameTests.breakingShellUnforms",
                "PASS BoilerGameTests.coldBreachFloodsInterior",
                "PASS BoilerGameTests.dryFiringMeltsAndDoesNotDuplicateController",
                "6 passed, 0 failed"), lines, out);
        assertTrue(ok, out);
    }
}
