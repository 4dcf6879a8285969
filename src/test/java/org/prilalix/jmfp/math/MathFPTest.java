/*
 * Checks the decimal MathFP type and its RPN Stack: parsing and printing, the four operations with
 * signs and carries, overflow and zero, inverses, roots, powers, exp and ln, trigonometry and arc
 * tangents. Each result is printed with toString. It is then compared either as an exact string
 * or, through assertValue, as a double within a tolerance. The tests assume the default precision
 * of 10 decimals.
 */
package org.prilalix.jmfp.math;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MathFPTest {

    /**
     * The default tolerance of 2e-10 allows two units in the tenth decimal, the default precision.
     */
    private static void assertValue(double expected, MathFP actual) {
        assertValue(expected, actual, 2e-10);
    }

    /** exp and ln stop their series at eight decimals. */
    private static void assertValue(double expected, MathFP actual, double delta) {
        // Goes through the printed form, so both the value and toString are under test.
        assertEquals(expected, Double.parseDouble(actual.toString()), delta);
    }

    private static MathFP of(String s) {
        return new MathFP(s);
    }

    @Test
    public void readsAndWritesNumbers() {
        // Printing drops trailing zeros and an empty fraction, and keeps the minus sign.
        assertEquals("-12.5", of("-12.5").toString());
        assertEquals("0.25", of("0.250").toString());
        assertEquals("1234567", new MathFP(1234567L).toString());
        assertEquals("-3", new MathFP(-3L).toString());
        // MathFPPrecisionTest restores 10 after changing it, so this holds whatever order the
        // classes run in.
        assertEquals(10, MathFP.getPrecision());
    }

    @Test
    public void arithmeticKeepsSignsAndCarries() {
        MathFP a = of("99.99");
        // 99.99 + 0.01 carries through every digit into the hundreds.
        a.add(of("0.01"));
        assertEquals("100", a.toString());
        MathFP b = of("1.5");
        // A subtraction past zero flips the sign: 1.5 - 4 = -2.5.
        b.sub(of("4"));
        assertEquals("-2.5", b.toString());
        MathFP c = of("-2.5");
        c.add(of("1"));
        assertEquals("-1.5", c.toString());
        MathFP d = of("-1.5");
        d.mul(of("-4"));
        assertEquals("6", d.toString());
        MathFP e = of("1");
        e.div(of("8"));
        assertEquals("0.125", e.toString());
        MathFP f = of("-7");
        f.mul_TWO();
        assertEquals("-14", f.toString());
        try {
            // About 1e13 does not fit the integer part, so mul must throw ArithmeticException.
            of("9999999").mul(of("1000000"));
            fail("a product past the integer part");
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void zeroHasNoSignAndSignsCount() {
        MathFP z = of("-2.5");
        z.sub(of("-2.5"));
        // -2.5 - (-2.5) prints as 0 with no minus sign, and inv must still treat it as zero.
        assertEquals("0", z.toString());
        try {
            z.inv();
            fail("the inverse of a zero from a subtraction");
        } catch (ArithmeticException expected) {
        }
        MathFP m = of("0");
        m.mul(of("-3"));
        // 0 times -3 must still count as zero.
        assertEquals(true, m.equalZERO());
        // equal compares signs as well: 2 and -2 differ.
        assertEquals(false, of("2").equal(of("-2")));
        assertEquals(true, of("-2").equal(of("-2")));
    }

    @Test
    public void inverseOfLargeAndSmallNumbers() {
        // right10 has to shift the top pair too
        MathFP x = of("87178291200");
        x.inv();
        // 1 / 87178291200 is about 1.1e-11, below the tenth decimal, so it prints 0.
        assertEquals("0", x.toString());
        MathFP y = of("2500");
        y.inv();
        assertEquals("0.0004", y.toString());
        // below 0.1 the number is shifted left, not right
        MathFP z = of("0.05");
        z.inv();
        assertEquals("20", z.toString());
        MathFP q = of("3");
        q.div(of("0.0004"));
        // 3 / 0.0004 = 7500, with a divisor below 0.1.
        assertEquals("7500", q.toString());
        try {
            new MathFP(0L).inv();
            fail("the inverse of zero");
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void rootsPowersAndLogarithms() {
        MathFP r = of("2");
        r.sqrt();
        assertValue(Math.sqrt(2), r);
        // below 1/3 the start from 1/x diverged; far above one it never ended
        for (String s : new String[] {"0.1", "0.0004", "12345.678"}) {
            MathFP x = of(s);
            x.sqrt();
            assertValue(Math.sqrt(Double.parseDouble(s)), x, 1e-9);
        }
        MathFP p = of("1.5");
        // Integer powers are exact: 1.5^3 = 3.375 and 2^-2 = 0.25.
        p.pow(3);
        assertEquals("3.375", p.toString());
        MathFP q = of("2");
        q.pow(-2);
        assertEquals("0.25", q.toString());
        MathFP e = of("1.5");
        e.exp();
        // exp, ln and the fractional power are checked only to 1e-7.
        assertValue(Math.exp(1.5), e, 1e-7);
        MathFP n = of("-0.5");
        n.exp();
        assertValue(Math.exp(-0.5), n, 1e-7);
        MathFP l = of("5");
        l.ln();
        assertValue(Math.log(5), l, 1e-7);
        MathFP f = of("2");
        f.pow(of("0.5"));
        assertValue(Math.sqrt(2), f, 1e-7);
        try {
            of("-1").sqrt();
            fail("root of a negative number");
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void trigonometry() {
        String[] arguments = {"1", "-0.5", "0.3"};
        for (String s : arguments) {
            double v = Double.parseDouble(s);
            MathFP sin = of(s), cos = of(s), tan = of(s);
            sin.sin();
            cos.cos();
            tan.tan();
            // sin, cos and tan of 1, -0.5 and 0.3 must match within the default 2e-10.
            assertValue(Math.sin(v), sin);
            assertValue(Math.cos(v), cos);
            assertValue(Math.tan(v), tan);
        }
        // Also pins the exact ten-decimal string of tan 1.
        assertEquals("1.5574077246", tanOf("1"));
        // from about 1.4 up the factorials outgrew the integer part
        for (String s : new String[] {"-2", "3"}) {
            MathFP sin = of(s), cos = of(s);
            sin.sin();
            cos.cos();
            assertValue(Math.sin(Double.parseDouble(s)), sin);
            assertValue(Math.cos(Double.parseDouble(s)), cos);
        }
    }

    private static String tanOf(String s) {
        MathFP x = of(s);
        x.tan();
        return x.toString();
    }

    @Test
    public void arcTangent() {
        // Covers 1, values below and above 1 in size, a negative and 0.
        for (String s : new String[] {"1", "0.3", "-4", "0.99", "0"}) {
            MathFP x = of(s);
            x.atan();
            assertValue(Math.atan(Double.parseDouble(s)), x);
        }
    }

    @Test
    public void arcTangentOfBothCoordinatesInEveryQuadrant() {
        // Points in each quadrant and on three half-axes; the receiver holds x and the argument y,
        // so {-1, -2} checks atan2(-2, -1), about -2.034.
        double[][] points = {{1, 2}, {-1, 2}, {-1, -2}, {1, -2}, {0, 3}, {0, -3}, {-2, 0}};
        for (double[] p : points) {
            MathFP x = new MathFP((long) p[0]);
            x.atan2(new MathFP((long) p[1]));
            assertValue(Math.atan2(p[1], p[0]), x);
        }
    }

    @Test
    public void stackIsAnRpnCalculator() {
        Stack s = new Stack();
        // (3 + 4) * 2 / 7, then its square root
        s.push(of("3"));
        s.push(of("4"));
        s.add();
        s.push(of("2"));
        s.mul();
        s.push(of("7"));
        s.div();
        s.sqrt();
        // (3 + 4) * 2 / 7 = 2, so the result is the square root of 2.
        assertValue(Math.sqrt(2), s.pop());
        // x = -1, y = 1: atan2 pops y
        s.push(of("-1"));
        s.push(of("1"));
        // atan2(1, -1) is 3π/4, about 2.356.
        s.atan2();
        assertValue(Math.atan2(1, -1), s.pop());
        s.push(of("1"));
        // dup keeps a copy of 1 under tan 1, so sub gives 1 - tan 1.
        s.dup();
        s.tan();
        s.sub();
        assertValue(1 - Math.tan(1), s.pop());
        s.push(of("1"));
        s.atan();
        s.neg();
        assertValue(-Math.PI / 4, s.pop());
        for (int i = 0; i < 20; i++) s.push(new MathFP((long) i));
        // size counts all twenty entries, and removeAllElements drops them.
        assertEquals(20, s.size());
        s.removeAllElements();
        assertEquals(true, s.isEmpty());
        try {
            s.push(of("1"));
            // Binary operations need two entries; with only one, add must throw
            // ArithmeticException.
            s.add();
            fail("add with one argument");
        } catch (ArithmeticException expected) {
        }
    }
}
