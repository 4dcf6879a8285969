/*
 * Mutable pair of integer coordinates with public fields.
 */
package maths;

public class Point2d {
public int   x, y;

public Point2d(int x, int y) {
this.x = x;
this.y = y;
}

}
