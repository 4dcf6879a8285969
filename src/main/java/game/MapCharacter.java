/*
 * Contract for a map object placed by tile column and row that paints itself.
 */
package game;

import javax.microedition.lcdui.Graphics;

public interface MapCharacter {
    public int getTileX();

    public int getTileY();

    public void setTileX(int x);

    public void setTileY(int y);

    public void draw(Graphics g);

}
