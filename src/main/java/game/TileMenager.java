/*
 * Draws a staggered isometric tile map. Rows are tileHalfHeight apart and odd rows sit half a tile
 * over, while each drawn tile covers a full tileWidth by tileHeight cell of the tile sheet.
 * setBufferPos sets the shared view position that the other methods read from fields, so it is
 * called before them. fillBuffer paints ground tiles directly, drawMapElements walks the same
 * tiles to paint characters and map objects, and translateBuffer scrolls an offscreen buffer image
 * by whole tiles and redraws only the exposed edge.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMenager {
    /**
     * Size of the drawn area in tiles, fixed at construction; the row count is in half-tile-high
     * rows.
     */
    private int bufferTilesX, bufferTilesY;
    /**
     * Top-left tile column and row of the view, set by setBufferPos.
     */
    private int toplefttileX, toplefttileY;
    /**
     * Horizontal pixel offset inside the top-left tile plus one full tileWidth, so drawing starts
     * one column to its left.
     */
    private int xmod;
    private int maskValue;
    private int tileValue;
    private int xPt;
    private int yPt;
    /**
     * Row and column range of the current pass; jbeg is also changed row by row while drawing.
     */
    private int ibeg;
    private int iend;
    private int jbeg;
    private int jend;

    private int ptViewX;
    private int ptViewY;

    /**
     * Top-left tile the offscreen buffer currently shows; translateBuffer moves it to the tile
     * chosen by setBufferPos.
     */
    public int bufferX;
    public int bufferY;

    /**
     * Sheet cell of the tile last drawn by drawTile.
     */
    private int col;
    private int row;

    public TileMenager(int bufferTilesX, int bufferTilesY) {
        this.bufferTilesX = bufferTilesX;
        this.bufferTilesY = bufferTilesY;
    }

    /**
     * Zeroes all position state, so the next translateBuffer starts from tile 0,0.
     */
    public void reset() {
        xmod = 0;
        toplefttileX = 0;
        toplefttileY = 0;

        maskValue = 0;
        tileValue = 0;
        xPt = 0;
        yPt = 0;
        ibeg = 0;
        iend = 0;
        jbeg = 0;
        jend = 0;

        ptViewX = 0;
        ptViewY = 0;

        bufferX = 0;
        bufferY = 0;
    }

    /**
     * The column is ptViewX / tileWidth, but the row is ptViewY / tileHalfHeight because rows are
     * half a tile apart. With tileWidth 32 and ptViewX 70, the top-left column is 2 and xmod is 6
     * + 32 = 38. Any exception is printed, leaving ptViewX and ptViewY already updated.
     */
    public void setBufferPos(int ptAnchorViewX, int ptAnchorViewY) {
        try {
            ptViewX = ptAnchorViewX;
            ptViewY = ptAnchorViewY;

            toplefttileX = (ptViewX / MapEngine.tileWidth);
            toplefttileY = (ptViewY / MapEngine.tileHalfHeight);

            xmod = (ptViewX % MapEngine.tileWidth) + MapEngine.tileWidth;
        } catch (Exception e) {
            System.out.println("SET BUFFER POS ERROR");
        }
    }

    /**
     * Scrolls the offscreen buffer one tile per step until bufferX and bufferY equal the top-left
     * tile from setBufferPos. Each step copies the image onto itself, shifted by one tile width or
     * one half-height, then draws the newly exposed edge from the map. Because rows are staggered,
     * both the edge and its neighbour are redrawn. Finally g is translated by minus the view
     * point, which adds to any earlier translation of g.
     */
    public void translateBuffer(MapEngine me, Image tilesImg, Graphics g, Graphics bgBuffer, Image imgBgBuffer) {
        int tx = -ptViewX;
        int ty = -ptViewY;
        int nbx = toplefttileX;
        int nby = toplefttileY;

        if (nbx != bufferX) {
            while (nbx < bufferX) {
                bufferX--;

                // shift the buffer image one tile to the right, column by column
                for (int i = bufferTilesX - 1; i > 0; i--) {
                    bgBuffer.setClip(i * MapEngine.tileWidth, 0, MapEngine.tileWidth, imgBgBuffer.getHeight());
                    bgBuffer.drawImage(imgBgBuffer, MapEngine.tileWidth, 0, Graphics.TOP | Graphics.LEFT);
                }
                bgBuffer.setClip(0, 0, imgBgBuffer.getWidth(), imgBgBuffer.getHeight());

                // New tiles are drawn only when bufferX is above 0, at x 0 and one tile to its
                // left, shifted half a tile on odd rows.
                if (bufferX > 0) {
                    for (int i = 0; i < bufferTilesY; i++) {
                        if (i + bufferY < MapEngine.mapHeight) {
                            tileValue = me.getTileValue(bufferY + i, bufferX);
                            int deltax1 = ((bufferY + i) % 2) * MapEngine.tileHalfWidth;
                            xPt = 0 * MapEngine.tileWidth + deltax1;
                            yPt = i * MapEngine.tileHalfHeight;
                            drawTile(bgBuffer, tilesImg, xPt, yPt, tileValue);

                            tileValue = me.getTileValue(bufferY + i, bufferX - 1);
                            xPt = -1 * MapEngine.tileWidth + deltax1;
                            drawTile(bgBuffer, tilesImg, xPt, yPt, tileValue);
                        }
                    }
                }
            }

            while (nbx > bufferX) {
                bufferX++;

                // Going right, columns are copied from left to right, so each source column is
                // read before it is overwritten.
                for (int i = 0; i < bufferTilesX - 1; i++) {
                    bgBuffer.setClip(i * MapEngine.tileWidth, 0, MapEngine.tileWidth, imgBgBuffer.getHeight());
                    bgBuffer.drawImage(imgBgBuffer, -MapEngine.tileWidth, 0, Graphics.TOP | Graphics.LEFT);
                }
                bgBuffer.setClip(0, 0, imgBgBuffer.getWidth(), imgBgBuffer.getHeight());

                // Tiles are drawn only when the new right edge column lies inside the map, and its
                // left neighbour is redrawn with it.
                if (bufferX + bufferTilesX - 1 < MapEngine.mapWidth) {
                    for (int i = 0; i < bufferTilesY; i++) {
                        if (i + bufferY < MapEngine.mapHeight) {
                            tileValue = me.getTileValue(bufferY + i, bufferX + bufferTilesX - 1);
                            int deltax1 = ((bufferY + i) % 2) * MapEngine.tileHalfWidth;
                            xPt = (bufferTilesX - 1) * MapEngine.tileWidth + deltax1;
                            yPt = i * MapEngine.tileHalfHeight;
                            drawTile(bgBuffer, tilesImg, xPt, yPt, tileValue);

                            tileValue = me.getTileValue(bufferY + i, bufferX + bufferTilesX - 2);
                            xPt = (bufferTilesX - 2) * MapEngine.tileWidth + deltax1;
                            drawTile(bgBuffer, tilesImg, xPt, yPt, tileValue);
                        }
                    }
                }
            }
        }

        if (nby != bufferY) {
            while (nby < bufferY) {
                bufferY--;

                // Vertical scrolls copy whole half-height strips the same way, moving the image by
                // one row per step.
                for (int i = bufferTilesY - 1; i > 0; i--) {
                    bgBuffer.setClip(0, i * MapEngine.tileHalfHeight, imgBgBuffer.getWidth(), MapEngine.tileHalfHeight);
                    bgBuffer.drawImage(imgBgBuffer, 0, MapEngine.tileHalfHeight, Graphics.TOP | Graphics.LEFT);
                }
                bgBuffer.setClip(0, 0, imgBgBuffer.getWidth(), imgBgBuffer.getHeight());

                // The half-tile shift of the new top row and of the row above it comes from row
                // parity: with bufferY 3, deltax1 is tileHalfWidth and deltax2 is 0.
                int deltax1 = (bufferY % 2) * MapEngine.tileHalfWidth;
                int deltax2 = ((bufferY - 1) % 2) * MapEngine.tileHalfWidth;

                if (bufferY >= 1) {
                    for (int i = 0; i < bufferTilesX; i++) {
                        if (i + bufferX < MapEngine.mapWidth) {
                            tileValue = me.getTileValue(bufferY, bufferX + i);
                            xPt = i * MapEngine.tileWidth + deltax1;
                            yPt = 0 * MapEngine.tileHalfHeight;
                            drawTile(bgBuffer, tilesImg, xPt, yPt, tileValue);

                            tileValue = me.getTileValue(bufferY - 1, bufferX + i);
                            xPt = i * MapEngine.tileWidth + deltax2;
                            yPt = -1 * MapEngine.tileHalfHeight;
                            drawTile(bgBuffer, tilesImg, xPt, yPt, tileValue);
                        }
                    }
                }
            }

            while (nby > bufferY) {
                bufferY++;

                for (int i = 0; i < bufferTilesY; i++) {
                    bgBuffer.setClip(0, i * MapEngine.tileHalfHeight, imgBgBuffer.getWidth(), MapEngine.tileHalfHeight);
                    bgBuffer.drawImage(imgBgBuffer, 0, -MapEngine.tileHalfHeight, Graphics.TOP | Graphics.LEFT);
                }
                bgBuffer.setClip(0, 0, imgBgBuffer.getWidth(), imgBgBuffer.getHeight());

                int deltax1 = ((bufferY + bufferTilesY - 1) % 2) * MapEngine.tileHalfWidth;
                int deltax2 = ((bufferY + bufferTilesY - 2) % 2) * MapEngine.tileHalfWidth;

                // The new bottom row and the row above it are drawn only when the bottom row lies
                // inside the map.
                if (bufferY + bufferTilesY - 1 < MapEngine.mapHeight) {
                    for (int i = 0; i < bufferTilesX; i++) {
                        if (i + bufferX < MapEngine.mapWidth) {
                            tileValue = me.getTileValue(bufferY + bufferTilesY - 1, bufferX + i);
                            xPt = i * MapEngine.tileWidth + deltax1;
                            yPt = (bufferTilesY - 1) * MapEngine.tileHalfHeight;
                            drawTile(bgBuffer, tilesImg, xPt, yPt, tileValue);

                            tileValue = me.getTileValue(bufferY + bufferTilesY - 2, bufferX + i);
                            xPt = i * MapEngine.tileWidth + deltax2;
                            yPt = (bufferTilesY - 2) * MapEngine.tileHalfHeight;
                            drawTile(bgBuffer, tilesImg, xPt, yPt, tileValue);
                        }
                    }
                }
            }
        }

        bufferX = nbx;
        bufferY = nby;
        repaintBuffer();

        g.translate(tx, ty);
    }

    private void repaintBuffer() {

    }

    public void fillWholeBuffer(Graphics g, Image tilesImg, MapEngine me) {
        tileValue = 0;
        maskValue = 0;
        me.indexBuff = 0;
        ibeg = 0;
        iend = MapEngine.mapHeight;
        jbeg = 0;
        jend = MapEngine.mapWidth;
    }

    /**
     * Paints the visible ground tiles straight into g on each call, row by row. It starts one row
     * above and one column left of the top-left tile when those exist, so tiles that overlap the
     * top and left edges of the view are drawn.
     */
    public void fillBuffer(Graphics g, Image tilesImg, MapEngine me) {
        tileValue = 0;
        maskValue = 0;
        me.indexBuff = 0;

        //tworzenie buffera dla do prostego kopiowania
        ibeg = Math.max(toplefttileY, 0);
        iend = Math.min((toplefttileY + bufferTilesY), MapEngine.mapHeight);
        // xmod holds one tile more: start a column to the left, as drawMapElements does
        jbeg = Math.max(toplefttileX - 1, 0);
        jend = Math.min((toplefttileX + bufferTilesX), MapEngine.mapWidth);
        xPt = 0;
        yPt = 0;

        // Clips to the map view, not the whole screen.
        g.setClip(0, 0, MapEngine.viewSpaceWidth, MapEngine.viewSpaceHeight);
        int deltay;
        if (ibeg >= 1) {
            ibeg--;
            // Java's remainder of a negative number is never positive: with ptViewY 20 and
            // tileHalfHeight 8, deltay is -4, or -12 when the row above is drawn too.
            deltay = (-ptViewY % MapEngine.tileHalfHeight) - MapEngine.tileHalfHeight;
        }
        else deltay = (-ptViewY % MapEngine.tileHalfHeight);

        for (int ptMapY = ibeg; ptMapY < iend; ptMapY++) {
            yPt = ((ptMapY - ibeg) * MapEngine.tileHalfHeight) + deltay;
            // odd rows are shifted by half a tile
            int deltax;
            // jbeg carries over between rows. Even rows reset it, and odd rows start one column
            // earlier shifted half a tile left, or at column 0 shifted half a tile right.
            if (ptMapY % 2 == 0 && ptMapY != 1) {
                deltax = -xmod;
                jbeg = Math.max(toplefttileX - 1, 0);
            }
            else {
                if (jbeg >= 1) {
                    jbeg--;
                    deltax = -xmod - MapEngine.tileHalfWidth;
                }
                else deltax = -xmod + MapEngine.tileHalfWidth;
            }

            for (int ptMapX = jbeg; ptMapX < jend; ptMapX++) {
                xPt = ((ptMapX - jbeg) * MapEngine.tileWidth) + deltax;
                tileValue = me.getTileValue(ptMapY, ptMapX);
                drawTile(g, tilesImg, xPt, yPt, tileValue);
            }
        }
    }

    /**
     * Walks the same rows and columns as fillBuffer, top row first, drawing each tile's characters
     * and then its map element, so later rows overdraw earlier ones. xPt and yPt grow by a tile
     * width and a half-height instead of being recomputed. drawBufferedMapElements is called once
     * after the walk.
     */
    public void drawMapElements(Graphics g, MapEngine me) {
        g.setClip(0, 0, IsoRace.SCREEN_WIDTH, IsoRace.SCREEN_HEIGHT);
        xPt = 0;
        yPt = 0;
        me.indexBuff = 0;

        ibeg = Math.max(toplefttileY, 0);
        iend = Math.min((toplefttileY + bufferTilesY), MapEngine.mapHeight);
        jbeg = Math.max(toplefttileX - 1, 0);
        jend = Math.min((toplefttileX + bufferTilesX), MapEngine.mapWidth);


        if (ibeg >= 1) {
            ibeg--;
            yPt = (-ptViewY % MapEngine.tileHalfHeight) - MapEngine.tileHalfHeight;
        }
        else yPt = (-ptViewY % MapEngine.tileHalfHeight);

        for (int ptMapY = ibeg; ptMapY < iend; ptMapY++) {
            if (ptMapY % 2 == 0 && ptMapY != 1) {
                xPt = -xmod;
                jbeg = Math.max(toplefttileX - 1, 0);
            }
            else {
                if (jbeg >= 1) {
                    jbeg--;
                    xPt = -xmod - MapEngine.tileHalfWidth;
                }
                else  xPt = -xmod + MapEngine.tileHalfWidth;
            }
            for (int ptMapX = jbeg; ptMapX < jend; ptMapX++) {

                // drawMapElement receives the mask value, not the ground tile value.
                maskValue = me.getTileMaskValue(ptMapY, ptMapX);

                me.drawCharacters(g, ptMapX, ptMapY);
                me.drawMapElement(g, maskValue, xPt, yPt, ptMapY, iend);

                xPt += MapEngine.tileWidth;
            }
            yPt += MapEngine.tileHalfHeight;
        }
        me.drawBufferedMapElements(g);
    }

    /**
     * Draws one tile from the sheet: the clip is set to the tile's cell on screen, and the whole
     * sheet is drawn offset so only the wanted cell shows. Tile 23 is column 3, row 2, so the
     * sheet is drawn at xPt - 3*tileWidth, yPt - 2*tileHeight. Each tile is tileHeight tall while
     * rows are only tileHalfHeight apart, so neighbouring rows overlap.
     */
    private void drawTile(Graphics g, Image tilesImg, int xPt, int yPt, int tileValue) {
        g.setClip(xPt, yPt, MapEngine.tileWidth, MapEngine.tileHeight);
        // tile sheet has 10 tiles per row
        col = tileValue % 10;
        row = tileValue / 10;
        g.drawImage(tilesImg, xPt - col * MapEngine.tileWidth, yPt - row * MapEngine.tileHeight, Graphics.TOP | Graphics.LEFT);
    }


}
