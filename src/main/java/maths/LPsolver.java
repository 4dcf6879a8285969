/*
 * Declares an empty class with no fields or methods.
 */
package maths;

public class LPsolver {
}
