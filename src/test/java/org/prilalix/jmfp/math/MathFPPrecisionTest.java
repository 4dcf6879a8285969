package org.prilalix.jmfp.math;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A class of its own: setPrecision needs every number made so far to be registered. */
public class MathFPPrecisionTest {

    @Test
    public void lowerPrecisionKeepsARegisteredNumber() {
        MathFP x = new MathFP("1.00000095");
        x.register();
        // Lowering to 8 decimals must not round the registered number, which has exactly 8.
        MathFP.setPrecision(8);
        try {
            assertEquals(8, MathFP.getPrecision());
            assertEquals("1.00000095", x.toString());
        } finally {
            // Restores the default of 10 that MathFPTest expects.
            MathFP.setPrecision(10);
        }
    }
}
