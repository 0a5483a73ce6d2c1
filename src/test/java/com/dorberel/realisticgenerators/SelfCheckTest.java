package com.dorberel.realisticgenerators;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

/** MachineMath's and ShellValidator's own self-checks: each main throws on its first wrong case. */
class SelfCheckTest {
    @Test
    void machineMathSelfCheck() {
        // Any exception from main fails this, not only assertion errors.
        assertDoesNotThrow(() -> MachineMath.main(new String[0]));
    }

    @Test
    void shellValidatorSelfCheck() {
        assertDoesNotThrow(() -> ShellValidator.main(new String[0]));
    }
}
