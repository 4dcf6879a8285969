/*
 * Stand-in for the J2ME fixed-point library net.jscience.math.kvm.MathFP,
 * which no package registry serves. Written from this game's calls only:
 * ints with 12 fractional bits, long intermediates for mul and div,
 * java.lang.Math for the transcendental part.
 */
package net.jscience.math.kvm;

public final class MathFP {

    private static final int FRACTION_BITS = 12;

    private static final int ONE = 1 << FRACTION_BITS;

    public static final int PI = (int) Math.round(Math.PI * ONE);

    private MathFP() {
    }

    public static int toFP(int i) {
        return i << FRACTION_BITS;
    }

    /** Reads a decimal string such as "-2", "0.85" or "11.25". */
    public static int toFP(String s) {
        s = s.trim();
        boolean negative = s.startsWith("-");
        if (negative) s = s.substring(1);
        int dot = s.indexOf('.');
        String integerPart = dot < 0 ? s : s.substring(0, dot);
        String fractionPart = dot < 0 ? "" : s.substring(dot + 1);
        long value = integerPart.length() == 0 ? 0 : Long.parseLong(integerPart) << FRACTION_BITS;
        if (fractionPart.length() > 0) {
            long scale = 1;
            for (int i = 0; i < fractionPart.length(); i++) scale *= 10;
            value += (Long.parseLong(fractionPart) * ONE + scale / 2) / scale;
        }
        return (int) (negative ? -value : value);
    }

    public static int toInt(int fp) {
        return fp >> FRACTION_BITS;
    }

    public static int add(int a, int b) {
        return a + b;
    }

    public static int sub(int a, int b) {
        return a - b;
    }

    public static int mul(int a, int b) {
        return (int) (((long) a * b) >> FRACTION_BITS);
    }

    public static int div(int a, int b) {
        return (int) (((long) a << FRACTION_BITS) / b);
    }

    public static int abs(int a) {
        return a < 0 ? -a : a;
    }

    /** base to the power exp, both in fixed point. */
    public static int pow(int base, int exp) {
        if ((exp & (ONE - 1)) != 0) {
            return (int) Math.round(Math.pow((double) base / ONE, (double) exp / ONE) * ONE);
        }
        int n = Math.abs(exp >> FRACTION_BITS);
        int result = ONE;
        for (int i = 0; i < n; i++) result = mul(result, base);
        return exp < 0 ? div(ONE, result) : result;
    }

    public static int sqrt(int a) {
        return (int) Math.round(Math.sqrt((double) a * ONE));
    }

    public static int sin(int radians) {
        return (int) Math.round(Math.sin((double) radians / ONE) * ONE);
    }

    public static int cos(int radians) {
        return (int) Math.round(Math.cos((double) radians / ONE) * ONE);
    }
}
