/*
 * Loads an isometric race map from a byte resource and a tile image, derives a per-cell mask grid
 * of collision, pickup and decoration codes from it, and renders the map through a pre-drawn
 * background buffer managed by TileMenager. The constructor fixes tile and view sizes, and load
 * must run after it because load sizes the world and builds the buffer from them. Each frame,
 * drawMapStragged lines the buffer up with the view anchor set by setViewPoint or scrollMap, draws
 * it, then hands this engine to TileMenager for the map elements. drawMapElement draws one cell's
 * object and queues treetops for drawBufferedMapElements. Most size and view state is static and
 * shared with other classes, so a newer instance overwrites it for all.
 */
package game;

import game.car.Car;
import game.car.Cone;
import game.car.OpponentCar;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import maths.Point2d;
import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

import utils.ImageSet;

/**
 * Engine responsible for rendering map and maps objects.
 */
public final class MapEngine {
	
	/**
	 * Replaced by a new TileMenager on every load through createBufferedImage, so drawMapStragged
	 * works only after load has run.
	 */
	private TileMenager tileMgr;
	//axis normals
	private static Vector2d[] axisNormals = new Vector2d[2];
	/**
	 * Only set to false in load, so createBufferedImage takes its fillBuffer branch after every
	 * load.
	 */
	private boolean biTrak;
	/**
	 * Sized bufferTilesX * tileWidth by bufferTilesY * tileHalfHeight pixels; bufferG draws into
	 * it and TileMenager keeps it filled.
	 */
	private Image imgBgBuffer;
	private Graphics bufferG;
	/**
	 * Count of mask cells equal to MASK_CONE, recounted on each load; drawCharacters loops over
	 * this many entries of the cone array.
	 */
	public static int numberOfCones = 0;
    /**
     * Holds one Point2d per cone cell, with x as column and y as row, in the row-major order the
     * mask was read.
     */
    public static Vector conesTilesVec;
	/**
	 * These references come from referCones and referCars, and drawCharacters dereferences them,
	 * so both calls must happen before drawing.
	 */
	private Cone[] cone;
	private Car car;
	private OpponentCar[] oppCar;
		
	/**
	 * Both grids are indexed [row][column]; mapTiles holds raw tile bytes, and mapMask holds codes
	 * derived by getMaskValue and autoFillerMask.
	 */
	private int[][] mapTiles = null;
	private int[][] mapMask = null;
	
	/** Stores width of each tile */
	public static int tileWidth;

	/** Stores height of each tile. Equal to full square height */
	public static int tileHeight;

	/** Stores the half width of each tile. */
	public static int tileHalfWidth;

	/** Stores the half height of each tile. */
	public static int tileHalfHeight;

	/** Stores number of tiles map has in full square width */
	public static int mapWidth = 0;

	/** Stores number of tiles map has in full view square height */
	public static int mapHeight = 0;
	

	/** Holds number of tiles buffer can hold. */
	public static int bufferTilesX = 0;
	/**
	 * Counts half-height rows, since isometric rows are spaced by tileHalfHeight rather than
	 * tileHeight.
	 */
	public static int bufferTilesY = 0;

	/** Holds current XY position of buffered image ( upper left corner).*/
	private static int bufferX;
	/**
	 * Kept in tile units and copied from tileMgr each frame; drawMapStragged multiplies them by
	 * tileWidth and tileHalfHeight to get pixels.
	 */
	private static int bufferY;
	
	/** Stores map view space width */
	public static int viewSpaceWidth = 0;

	/** Stores map view space height */
	public static int viewSpaceHeight = 0;

	/** Stores map view space half width */
	private static int viewSpaceHalfWidth = 0;

	/** Stores map view space half height */
	private static int viewSpaceHalfHeight = 0;
	
	/** Stores width of map (full square) */
	public static int boardSpaceWidth = 1;

	/** Stores height of full (map) square. */
	public static int boardSpaceHeight = 1;
	
	/** Stores width of map (full square) in fixed point */
	public static int FPboardSpaceWidth;

	/** Stores height of full (map) square in fixed point. */
	public static int FPboardSpaceHeight;

	/** Stores anchor space horizontal range */
	private static int anchorSpaceWidth = 0;

	/** Stores anchor space vertical range */
	private static int anchorSpaceHeight = 0;
		
	/** Holds current view point(anchor) for map move(X). */
	public static int ptAnchorViewX = 0;
	
	/** Holds current view point(anchor) for map move(Y). */
	public static int ptAnchorViewY = 0;

	/** Game image */
	private Image imgMap = null;
	
	/** Holds twice tileHeight value. e.g. as  pixels Y length of front flat side*/
	private int twiceTileHeight = 0;

	/**
	 * Capacity of the three parallel arrays below that queue treetop images for drawing later.
	 */
	private static final int BUFFERED_OBJECTS_LIMIT = 10;
    
    int[] posXBuff = new int[BUFFERED_OBJECTS_LIMIT];
    int[] posYBuff = new int[BUFFERED_OBJECTS_LIMIT];
    int[] typeBuff = new int[BUFFERED_OBJECTS_LIMIT];
    /**
     * Number of valid entries in posXBuff, posYBuff and typeBuff; drawMapElement appends at this
     * index.
     */
    int indexBuff = 0;
    /**
     * Scratch pixel position shared by the branches of drawMapElement; the cone case leaves its
     * value here without drawing.
     */
    int xMPt, yMPt;

    /**
     * Screen position of the start pole from the last time drawMapElement drew it, reset to 0 by
     * load.
     */
    public int startPoleX = 0;
    public int startPoleY = 0;
	
	/**
	 * Drops both image references; load must run again before drawMapStragged, which draws
	 * imgBgBuffer.
	 */
	public void clearImages() {
		imgMap = null;
		imgBgBuffer = null;
	}
	
	/**
	 * Engine responsible for rendering game maps objects and the map itself
	 * 
	 * @param tileWidth				width of single tile on map
	 * @param tileHeight			height of single tile on map
	 * @param viewSpaceWidth		width of view space
	 * @param viewSpaceHeight		height of view space
	 */
	public MapEngine(
	    int tileWidth, int tileHeight, 	// iso tile size (full square width)
	    int viewSpaceWidth,
	    int viewSpaceHeight)
	{		super();
		
				
		// These fields are static, so assigning through this sets the sizes class-wide for every
		// user of MapEngine.
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.tileHalfWidth  = tileWidth  >> 1;
		this.tileHalfHeight = tileHeight >> 1;
		this.twiceTileHeight = this.tileHeight + this.tileHeight;

		this.viewSpaceWidth = viewSpaceWidth;
		this.viewSpaceHeight = viewSpaceHeight;
		this.viewSpaceHalfWidth = viewSpaceWidth >> 1;
		this.viewSpaceHalfHeight = viewSpaceHeight >> 1;
		// Whole tiles across the view plus two spare columns; with a 240 px view and 32 px tiles
		// that is 7 + 2 = 9.
		this.bufferTilesX  = viewSpaceWidth / this.tileWidth + 1 + 1;
		// Rows are half a tile high, so the view is divided by tileHeight >> 1; a 320 px view with
		// 16 px tiles gives 320 / 8 + 3 = 43 rows.
		this.bufferTilesY = viewSpaceHeight / (this.tileHeight >> 1) + 2 + 1;
				
		// One more column when the leftover width is at least half a tile; 240 % 32 = 16 >= 16
		// raises the example from 9 to 10.
		if (viewSpaceWidth % this.tileWidth >= this.tileHalfWidth) this.bufferTilesX++;
		
		//create unit vectors for vector dot product operations
		axisNormals[0] = new Vector2d();
		axisNormals[1] = new Vector2d();
		// After normalizing, the two unit vectors point along the two diagonal axes of an
		// isometric tile; getTilePositionFromFP projects onto them, so a constructor must run
		// before that static method is used.
		axisNormals[0].setToFP(1, 1);
		axisNormals[0].normalize();
		axisNormals[1].setToFP(1, -1);
		axisNormals[1].normalize();
		
	} //MapEngine(struct)
	
    /** Loadimage and map data from resources. */
	public void load(String mapDataPath, String imagePath) {
		// Cleared so the previous map's pole position is not kept until the pole is drawn again.
		startPoleX = 0;
		startPoleY = 0;
		// Any exception while loading is printed and swallowed, leaving whatever fields were set
		// before the failure.
		try {
			biTrak = false;
			
			// load image to memory
			imgMap = Image.createImage(imagePath);
						
			// Layout read in order: one byte width, one byte height, width*height tile bytes row
			// by row, then the same count of raw mask bytes.
			DataInputStream in 
				= new DataInputStream(getClass().getResourceAsStream(mapDataPath));

			// read map size
			mapWidth = in.readByte();
			// readByte is signed, so a size or cell byte above 127 comes back negative.
			mapHeight = in.readByte();

			// compute world space size in pixels
			boardSpaceWidth  = mapWidth  * tileWidth;
			// Rows are half a tile high, so a 40x80 map of 32x16 tiles is 1280 by 80*8 = 640 px.
			boardSpaceHeight = mapHeight * tileHalfHeight;
			FPboardSpaceWidth  = MathFP.toFP(boardSpaceWidth);
			// The fixed-point height is twice boardSpaceHeight, so the 640 px example becomes the
			// fixed-point value of 1280.
			FPboardSpaceHeight = MathFP.mul(MathFP.toFP(boardSpaceHeight), MathFP.toFP(2));
			
			// Range the anchor can travel: world size minus view size, negative when the map is
			// smaller than the view.
			anchorSpaceWidth  = boardSpaceWidth   - viewSpaceWidth;
			anchorSpaceHeight = boardSpaceHeight  - viewSpaceHeight;
			
			ptAnchorViewX = 0;
			ptAnchorViewY = 0;
			  
			  System.out.println("Map size: " + mapWidth + "x" + mapHeight);
			  System.out.println("Tile size: " + tileWidth + "x" + tileHeight);
			  System.out.println("World size: " + boardSpaceWidth
			      + "x" + boardSpaceHeight);
			  System.out.println("View space size: " + viewSpaceWidth
			      + "x" + viewSpaceHeight);
			  System.out.println("Half view space size: " + viewSpaceHalfWidth
			      + "x" + viewSpaceHalfHeight);
			  System.out.println("View tiles: " + bufferTilesX
			      + "x" + bufferTilesY);
			  System.out.println("Anchor space size: " + anchorSpaceWidth
			      + "x" + anchorSpaceHeight);
			  //create and read the first array
			  mapTiles = new int[mapHeight][mapWidth];
			  //create and read the second array
			  mapMask = new int[mapHeight][mapWidth];
			  // read array
			  for (int yy =0; yy < mapHeight; yy++) {
			  for (int xx =0; xx < mapWidth; xx++) {
			        // Row-major: the outer loop is the row yy and the inner loop is the column xx,
			        // matching the [row][column] indexing.
			        mapTiles[yy][xx] = in.readByte();
			      }
			    }
			  
			  //read mask
			  numberOfCones = 0;
			  conesTilesVec=new Vector<Point2d>();
			    
			    for (int yy =0; yy < mapHeight; yy++) {
			      for (int xx =0; xx < mapWidth; xx++) {
			        // getMaskValue can also write a treetop code into a row above; that row is
			        // already read, so later reads do not overwrite the write.
			        mapMask[yy][xx] = getMaskValue(in.readByte(), yy, xx);
			        if(mapMask[yy][xx] == FinalData.MASK_CONE) {
				        numberOfCones++;
				        conesTilesVec.addElement(new Point2d(xx, yy));
			        }
			      }
			    }
			    				
			in.close();
			// Runs only after both grids are complete, since it fills any cell still 0 from the
			// tile grid; the buffer is then built for the finished map.
			autoFillerMask();
			createBufferedImage();
			
			System.out.println("numberOfCones=" + numberOfCones);

			
		} // try
		catch (Exception e) {e.printStackTrace();}		
	} //load(3string)
	
	/**
	 * Both branches allocate a fresh buffer image, graphics and TileMenager; the second branch
	 * also calls reset on the new manager before filling.
	 */
	private void createBufferedImage(){
		if (imgBgBuffer == null) {
			imgBgBuffer = Image.createImage(bufferTilesX * tileWidth, 
					bufferTilesY * tileHalfHeight);
			//create graphics in original image
			this.bufferG = this.imgBgBuffer.getGraphics();
			tileMgr = new TileMenager(bufferTilesX, bufferTilesY); 
			if(!biTrak) {
			    tileMgr.fillBuffer(this.bufferG, this.imgMap, this);
			}
		}
		else {
			this.imgBgBuffer = Image.createImage(bufferTilesX * tileWidth, 
					bufferTilesY * tileHalfHeight);
			//create graphics in original image
			this.bufferG = this.imgBgBuffer.getGraphics();
			tileMgr = new TileMenager(bufferTilesX, bufferTilesY);
			tileMgr.reset();
			if (!biTrak) {
				tileMgr.fillBuffer(this.bufferG, this.imgMap, this);
			}
		}
		
	}
	
	/**
	 * Only cells whose mask is still 0 change: tiles 1 to 4 get MASK_NO_WAY, the listed tile
	 * values get MASK_GRASS_SLOWLY, and every other tile stays 0. The two tests never match the
	 * same value, so their order does not matter.
	 */
	private void autoFillerMask(){
		int valu = 0;
		for (int yy =0; yy < mapHeight; yy++) {
		      for (int xx =0; xx < mapWidth; xx++) {
		    	  valu = mapTiles[yy][xx];
		        if (mapMask[yy][xx] == 0){
		        	if (valu == 1 || valu == 2 || valu == 3 || valu == 4){
		        		mapMask[yy][xx] = FinalData.MASK_NO_WAY;
		        	}
		        	if(valu==0 || valu == 34 ||valu == 31 || valu == 28 ||
		        			valu == 25 || 
		        			valu == 80 ||
		        			valu == 78 ||
		        			valu == 46 || 
		        			valu == 49 || 
		        			valu == 52 ||
		        			valu == 61 ||
		        			valu == 76 ||
		        			valu == 43 ||
		        			valu == 89)
		        	{
		        		mapMask[yy][xx] = FinalData.MASK_GRASS_SLOWLY;
		        	}	  	
		        }
		      }		    
		}
		
		
	}
	
	//put value to maskmap
	public int getMaskValue(int valu, int yy, int xx){
	    // Maps a raw mask byte to a mask code, looking at mapTiles[yy][xx] for some cases, so the
	    // tile grid must already be loaded. Raw 1 to 4 become the walk pickup codes.
	    if( valu == 1) return FinalData.MASK_WALK_REPAIR;
	    if( valu == 2) return FinalData.MASK_WALK_NITRO;
	    if( valu == 3) return FinalData.MASK_WALK_GAS;
	    if( valu == 4) return FinalData.MASK_WALK_CASH;
	    
	    // A tall tree also marks the cell 12 half-height rows above as its treetop; a tree on row
	    // 20 marks row 8. The yy - 12 > 0 test skips the write when the target row would be 0 or
	    // negative.
	    if (valu == 5) {
	        if (yy - 12 > 0) {
	        	mapMask[yy -12][xx] = FinalData.MASK_WALK_TREETOP_96_1;
	        }
	        return FinalData.MASK_UNWALK_TREE_96_1;
	    }
	    // Same as above with an 8-row offset: a tree on row 10 marks row 2.
	    if (valu == 6) {
	        if (yy - 8 > 0) {
	        	mapMask[yy -8][xx] = FinalData.MASK_WALK_TREETOP_96_2;
	        }
	        return FinalData.MASK_UNWALK_TREE_96_2;
	    }
	    if (valu == 8) {
	        // Becomes 100 plus getRandom(1, 6), so always above 100; drawMapElement treats any
	        // value above 100 as a people frame numbered valu - 100.
	        return 100+ApplicationCanvas.getRandom(1, 6);
	    }
	    if (valu == 9) {
	        return FinalData.MASK_CONE;
	    }
	    if (valu == 10) {
	        return FinalData.MASK_UNWALK_FENCE_HORIZONTAL_ENDE;
	    }
	    if (valu == 11) {
	        return FinalData.MASK_UNWALK_FENCE_VERTICAL_ENDE;
	    }
	    if (valu == 12) {
	        return FinalData.MASK_UNWALK_FENCE_VERTICAL;
	    }
	    if (valu == 13) {
	        return FinalData.MASK_UNWALK_FENCE_HORIZONTAL;
	    }
	    if (valu == 14) {
	        return FinalData.MASK_UNWALK_SINGLE_WHEEL_1;
	    }
	    if (valu == 15) {
	        return FinalData.MASK_UNWALK_SINGLE_WHEEL_2;
	    }
	    if (valu == 16) {
	        return FinalData.MASK_UNWALK_BARREL;
	    }
	    if (valu == 17) {
	        return FinalData.MASK_UNWALK_WHEELS_1;
	    }
	    if (valu == 18) {
	        return FinalData.MASK_UNWALK_WHEELS_2;
	    }
	    if (valu == 20) {
	        return FinalData.MASK_UNWALK_START_POLE;
	    }
	    // A 6-row offset for the smaller tree.
	    if (valu == 21) {
	        if (yy - 6 > 0) {
	        	mapMask[yy -6][xx] = FinalData.MASK_WALK_TREETOP_64_3;
	        }
	        return FinalData.MASK_UNWALK_TREE_64_3;
	    }
	    if (valu == 22) {
	        return FinalData.MASK_UNWALK_BUSH;
	    }
	    if (valu == 23) {
	        return FinalData.MASK_UNWALK_BARRELS_L;
	    }
	    if (valu == 24) {
	        return FinalData.MASK_UNWALK_BARRELS_R;
	    }
	    if (valu == 25) {
	        return FinalData.MASK_UNWALK_WHEELS_64;
	    }
	    if (valu == 29) {
	        return FinalData.MASK_WALK_META_CHECK_POINT_FIRST;
	    }
	    if (valu == 30) {
	        return FinalData.MASK_WALK_META_CHECK_POINT_SECOND;
	    }
	    // A raw 0 on tiles 5, 6, 7, 15, 16 or 17 becomes MASK_WALK_META; on any other tile it
	    // falls through to the tile checks below.
	    if (valu == 0) {
	    	int tileValue = mapTiles[yy][xx];
	    	if(tileValue == 5 || tileValue  == 6 ||tileValue == 7|| 
	    			tileValue == 15|| tileValue  == 16 ||tileValue == 17){
	    		return FinalData.MASK_WALK_META;
	    	}  	
	    }
	    // Reached by raw 0 and by every raw value not matched above; tiles 93 to 97 then give
	    // MASK_WALK_OIL and tile 98 MASK_WALK_BOLLARD, whatever the raw byte was.
	    int tileValue = mapTiles[yy][xx];
	    if(93 <= tileValue && tileValue <= 97){
    		return FinalData.MASK_WALK_OIL;
    	}
	    if(tileValue == 98){
    		return FinalData.MASK_WALK_BOLLARD;
    	}
	    
	    
	    // Anything else passes through unchanged, so a raw 0 on an ordinary tile stays 0 for
	    // autoFillerMask to fill.
	    return valu;
	}
	
	/**
	 * Set view point of this map.
	 * 
	 * @param tileX
	 *          view point X value
	 * @param tileY
	 *          view point Y value
	 */
	public static void setViewPoint(int tileX, int tileY) {
		
		// The upper bound is inclusive, so tileX equal to mapWidth is accepted.
		if (tileX < 0 || tileX > mapWidth) {
			throw new IllegalStateException(
					"Argument 'tileX' is out of map range. Missing value:" + tileX);
		}
		
		if (tileY < 0 || tileY > mapHeight) {
			throw new IllegalStateException(
					"Argument 'tileY' is out of map range. Missing value:" + tileY);
		}
		
		//setup Y
		int yPt = (tileY) * tileHalfHeight;
		// Tile to pixel: columns are tileWidth wide and rows tileHalfHeight high.
		int xPt = (tileX) * tileWidth;
		
		// Scales the point by (world - view) / world so the far edge maps to the largest anchor;
		// with world 1280, view 240 and tileX 20, xPt 640 gives 640 * 1040 / 1280 = 520.
		// Multiplying first keeps precision in integer math.
		ptAnchorViewX = (xPt * (boardSpaceWidth - viewSpaceWidth))
				/ boardSpaceWidth;
		ptAnchorViewY = (yPt * (boardSpaceHeight - viewSpaceHeight))
				/ boardSpaceHeight;
		
		//fix left
		if(ptAnchorViewX < (viewSpaceWidth >> 1)) {
			// Anchors under half the view snap to the edge; an X of 100 with a 240 px view becomes
			// 0.
			ptAnchorViewX = 0;
		}
		
		//fix up
		if (ptAnchorViewY < (viewSpaceHeight >> 1)) {
			ptAnchorViewY = 0;
		}
			
	} //setViewPoint(2int)
	
    /** Moves the view anchor according to the car position */
    public final static void scrollMap(Car car)
    {
         // Same scaling as setViewPoint but from the car's pixel position, with no bounds check
         // and no snapping to 0.
         ptAnchorViewX = (car.sprite.x * (boardSpaceWidth - viewSpaceWidth))
                 / boardSpaceWidth;
         ptAnchorViewY = (car.sprite.y * (boardSpaceHeight - viewSpaceHeight))
                 / boardSpaceHeight;
    } //END MOVE
	
	/** Map stragged and buffered draw, his dependence to player car */
    public  void drawMapStragged(Graphics g, Car playerCar)
    {
             
        // Clears the whole screen first, so any area the buffer image does not cover shows white.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, IsoRace.SCREEN_WIDTH, IsoRace.SCREEN_HEIGHT); 
    
       // identify buffer data by set as view point
        // this will cause Engine to free put buffer correctly
        tileMgr.setBufferPos(ptAnchorViewX, ptAnchorViewY);
                
        // execute buffer alignment for new move when move distance is lower
        // than one tile
        tileMgr.translateBuffer(this, this.imgMap, g, this.bufferG, this.imgBgBuffer);
        // Buffer position comes back in tiles; bufferX 3 with 32 px tiles draws the buffer at x =
        // 96.
        bufferX = tileMgr.bufferX;
	    bufferY = tileMgr.bufferY;
        g.drawImage(this.imgBgBuffer, bufferX * tileWidth, bufferY * tileHalfHeight, Graphics.TOP | Graphics.LEFT);
        // Translating by the negative of the current translation returns the origin to 0,0, so the
        // element drawing that follows uses absolute coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        tileMgr.drawMapElements(g, this);
     	
	// Restores a full-screen clip, because element drawing leaves narrow clip rectangles behind.
	g.setClip(0, 0, IsoRace.SCREEN_WIDTH, IsoRace.SCREEN_HEIGHT);

    } //END Buffered
    
    public void referCones(Cone[] cone){
    	// Only the reference is kept; drawCharacters reads indexes 0 to numberOfCones - 1, so the
    	// array needs at least that many entries.
    	this.cone = cone;
    }
    public void referCars(OpponentCar[] oppCar, Car car){
    	this.car = car;
    	this.oppCar = oppCar;
    }
    /**
     * Draws every cone, the player car and each opponent whose tile equals (ptMapX, ptMapY). Cones
     * go first, then the player, then opponents, so on a shared tile the later ones paint over the
     * earlier.
     */
    public void drawCharacters(Graphics g, int ptMapX, int ptMapY){
    
    	for(int r = 0; r < numberOfCones; r++){
    		if(ptMapY == cone[r].getTileY())
    		{
    			if(ptMapX == cone[r].getTileX()){
    				cone[r].draw(g);
    			}
    		}
    	}
    			if(ptMapY == car.getTileY()){
    				
        			if(ptMapX == car.getTileX()){
        				car.draw(g);
        			}
        		}
    			
    		for(int r = 0; r < oppCar.length; r++){
        		if(ptMapY == oppCar[r].getTileY())
        		{
        			if(ptMapX == oppCar[r].getTileX()){
        				
        				oppCar[r].draw(g);
        			}
        		}
    		}
    }

    /**
     * Draws the queued treetops in queue order. A type is drawn only when it equals one of the
     * three trunk codes, each with a fixed clip sized to that tree image. indexBuff is not changed
     * here.
     */
    public void drawBufferedMapElements(Graphics g){
        for (int j = 0; j < indexBuff; j ++){
            if (typeBuff[j] == FinalData.MASK_UNWALK_TREE_96_1)
            {
                g.setClip(posXBuff[j], posYBuff[j], 96, 144);
                g.drawImage(ImageSet.getGameImage(FinalData.img_tree1), posXBuff[j], posYBuff[j], Graphics.TOP | Graphics.LEFT);
            }
            else if (typeBuff[j] == FinalData.MASK_UNWALK_TREE_96_2){
                g.setClip(posXBuff[j], posYBuff[j], 96, 117);
                g.drawImage(ImageSet.getGameImage(FinalData.img_tree2), posXBuff[j], posYBuff[j], Graphics.TOP | Graphics.LEFT);
            }
            else if (typeBuff[j] == FinalData.MASK_UNWALK_TREE_64_3){
                g.setClip(posXBuff[j], posYBuff[j], 64, 82);
                g.drawImage(ImageSet.getGameImage(FinalData.img_tree3), posXBuff[j], posYBuff[j], Graphics.TOP | Graphics.LEFT);
            }
        }
    } //drawMapElements

    /**
     * Draws the object for one cell whose mask code is valu at pixel position (x, y), with yy the
     * cell's row and iend the row bound used to decide when treetops are queued. Codes 1 to 4 are
     * collectibles, codes above 100 are people, and the rest go through the switch.
     */
    public void drawMapElement(Graphics g, int valu, int x, int y, int yy, int iend)    
    {
        if ((valu > 0) && (valu < 5)) {
            yMPt = y - tileHeight;
            xMPt = x;
            // The collectibles image is a strip of tileWidth-wide frames; shifting it left by
            // (valu - 1) * tileWidth shows one frame in the clip, so valu 3 with 32 px tiles draws
            // at x - 64.
            g.setClip(xMPt, yMPt, tileWidth, tileWidth + 1);
            g.drawImage(ImageSet.getGameImage(FinalData.img_colectible_items), xMPt-((valu - 1) * tileWidth), yMPt, Graphics.TOP | Graphics.LEFT);
        }
        else if ((valu > 100)) { //peoples
            // People frames are tileHeight wide; valu 103 with 16 px tileHeight shifts the strip
            // by 3 * 16 = 48 px.
            int xx = valu - 100;
            yMPt = y - (tileHeight + 6);
            xMPt = x + tileHalfHeight;
            g.setClip(xMPt, yMPt, tileHeight, tileWidth + 6);
            g.drawImage(ImageSet.getGameImage(FinalData.img_people_items), xMPt-(xx * tileHeight), yMPt, Graphics.TOP | Graphics.LEFT);
        }
        else { //Drawing using the value of the mask table
            switch(valu)
            {
                case FinalData.MASK_CONE:{ //cones on road
                    yMPt = y - tileHeight;
                    xMPt = x;
                    break;
                }
                case FinalData.MASK_WALK_TREETOP_96_1:
                {
                    // Queued only when yy + 12 reaches iend, that is, when the trunk's row twelve
                    // rows below is at or beyond iend. Adding 6 * tileHeight, the height of those
                    // twelve half rows, puts the image where the trunk case would. Storing valu +
                    // 4 lets drawBufferedMapElements draw it only if that sum equals the trunk
                    // code.
                    if (yy + 12 >= iend){ 
                        posYBuff[indexBuff] = y - (ImageSet.getGameImage(FinalData.img_tree1).getHeight()+3) + twiceTileHeight + 6 * tileHeight;
                        posXBuff[indexBuff] = x + tileHalfWidth - ImageSet.getGameImage(FinalData.img_tree1).getWidth()/2;
                        typeBuff[indexBuff] = valu  + 4;
                        indexBuff++;
                    }
                    break;
                }
                case FinalData.MASK_WALK_TREETOP_96_2:
                {
                    // Same as above with an 8-row offset, so the position is shifted by 4 *
                    // tileHeight.
                    if (yy + 8 >= iend) {
                        posYBuff[indexBuff] = y - (ImageSet.getGameImage(FinalData.img_tree2).getHeight() + 1) + twiceTileHeight + 4 * tileHeight;
                        posXBuff[indexBuff] = x + tileHalfWidth - ImageSet.getGameImage(FinalData.img_tree2).getWidth()/2;
                        typeBuff[indexBuff] = valu  + 4;
                        indexBuff++;
                    }
                    break;
                }
                case FinalData.MASK_WALK_TREETOP_64_3:
                {
                    // Smaller tree: queued when yy + 6 reaches iend, shifted by 2 * tileHeight and
                    // placed half a tile to the left.
                    if (yy + 6 >= iend) {
                    posYBuff[indexBuff] = y - ImageSet.getGameImage(FinalData.img_tree3).getHeight() + twiceTileHeight + 2 * tileHeight ;
                    posXBuff[indexBuff] = x - tileHalfWidth;
                    typeBuff[indexBuff] = valu  + 4;
                    indexBuff++;
                    }
                    break;
                }
                case FinalData.MASK_UNWALK_TREE_96_1:     //tree1
                {   
                    // Centres the image on the tile's middle and lifts it by its height minus two
                    // tile heights; a 96x144 image on 32x16 tiles lands at (x - 32, y - 115). The
                    // clip is 7 px taller than the image.
                    yMPt = y - (ImageSet.getGameImage(FinalData.img_tree1).getHeight() + 3) + twiceTileHeight;
                    xMPt = x + tileHalfWidth - ImageSet.getGameImage(FinalData.img_tree1).getWidth()/2;
                    g.setClip(xMPt, yMPt, ImageSet.getGameImage(FinalData.img_tree1).getWidth(), ImageSet.getGameImage(FinalData.img_tree1).getHeight() + 7);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_tree1), xMPt, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_TREE_96_2: /// tree2
                {
                    yMPt = y - (ImageSet.getGameImage(FinalData.img_tree2).getHeight() + 1) + twiceTileHeight;
                    xMPt = x + tileHalfWidth - ImageSet.getGameImage(FinalData.img_tree2).getWidth()/2;
                    g.setClip(xMPt, yMPt, ImageSet.getGameImage(FinalData.img_tree2).getWidth(), ImageSet.getGameImage(FinalData.img_tree2).getHeight());
                    g.drawImage(ImageSet.getGameImage(FinalData.img_tree2), xMPt, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_TREE_64_3: // tree3
                {
                    // Puts the image bottom at y + tileHeight and its left edge half a tile left
                    // of x.
                    yMPt = y - (ImageSet.getGameImage(FinalData.img_tree3).getHeight() - tileHeight);
                    xMPt = x - tileHalfWidth;
                    g.setClip(xMPt, yMPt, ImageSet.getGameImage(FinalData.img_tree3).getWidth(), ImageSet.getGameImage(FinalData.img_tree3).getHeight());
                    g.drawImage(ImageSet.getGameImage(FinalData.img_tree3), xMPt, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }    
                // The elements32 strip holds tileWidth-square frames. A shift of n * tileWidth
                // selects frame n: 1 horizontal end, 2 vertical end, 3 vertical, 4 horizontal, 5
                // and 6 single wheels, 7 barrel, 8 and 9 wheel stacks.
                case FinalData.MASK_UNWALK_FENCE_HORIZONTAL_ENDE:
                {    
                    yMPt = y - tileHeight;
                    xMPt = x;
                    g.setClip(xMPt, yMPt, tileWidth, tileWidth);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements32), xMPt - 1* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_FENCE_HORIZONTAL:
                {    
                    yMPt = y - tileHeight;
                    xMPt = x;
                    g.setClip(xMPt, yMPt, tileWidth, tileWidth);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements32), xMPt - 4* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_FENCE_VERTICAL_ENDE:
                {    
                    yMPt = y - tileHeight;
                    xMPt = x;
                    g.setClip(xMPt, yMPt, tileWidth, tileWidth);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements32), xMPt - 2* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_FENCE_VERTICAL:
                {    
                    yMPt = y - tileHeight;
                    xMPt = x;
                    g.setClip(xMPt, yMPt, tileWidth, tileWidth);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements32), xMPt - 3* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_SINGLE_WHEEL_1:
                {    
                    yMPt = y - tileHeight;
                    xMPt = x;
                    g.setClip(xMPt, yMPt, tileWidth, tileWidth);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements32), xMPt - 5* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_SINGLE_WHEEL_2:
                {    
                    yMPt = y - tileHeight;
                    xMPt = x;
                    g.setClip(xMPt, yMPt, tileWidth, tileWidth);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements32), xMPt - 6* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_BARREL:
                {    
                    yMPt = y - tileHeight;
                    xMPt = x;
                    g.setClip(xMPt, yMPt, tileWidth, tileWidth);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements32), xMPt - 7* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_WHEELS_1:
                {    
                    yMPt = y - tileHeight;
                    xMPt = x;
                    g.setClip(xMPt, yMPt, tileWidth, tileWidth);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements32), xMPt - 8* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_WHEELS_2:
                {    
                    yMPt = y - tileHeight;
                    xMPt = x;
                    g.setClip(xMPt, yMPt, tileWidth, tileWidth);
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements32), xMPt - 9* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_BUSH:  
                {
                    // The elements64 strip holds frames two tiles wide, bottom-aligned one
                    // tileHeight below y. The bush uses frame 0, and the barrels and wheels below
                    // shift by 2, 4 and 6 tile widths for frames 1, 2 and 3.
                    yMPt = y - (ImageSet.getGameImage(FinalData.img_elements64).getHeight() - tileHeight );
                    xMPt = x - tileHalfWidth;
                    g.setClip(xMPt, yMPt, 2* tileWidth, ImageSet.getGameImage(FinalData.img_elements64).getHeight());
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements64), xMPt, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }   
                case FinalData.MASK_UNWALK_BARRELS_L:  
                {
                    yMPt = y - (ImageSet.getGameImage(FinalData.img_elements64).getHeight() - tileHeight);
                    xMPt = x - tileHalfWidth;
                    g.setClip(xMPt, yMPt, 2* tileWidth, ImageSet.getGameImage(FinalData.img_elements64).getHeight());
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements64), xMPt - 2 * tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }   
                case FinalData.MASK_UNWALK_BARRELS_R:  
                {
                    yMPt = y - (ImageSet.getGameImage(FinalData.img_elements64).getHeight() - tileHeight);
                    xMPt = x - tileHalfWidth;
                    g.setClip(xMPt, yMPt, 2* tileWidth, ImageSet.getGameImage(FinalData.img_elements64).getHeight());
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements64), xMPt - 4* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }   
                case FinalData.MASK_UNWALK_WHEELS_64:
                {
                    yMPt = y - (ImageSet.getGameImage(FinalData.img_elements64).getHeight() - tileHeight);
                    xMPt = x - tileHalfWidth;
                    g.setClip(xMPt, yMPt, 2* tileWidth, ImageSet.getGameImage(FinalData.img_elements64).getHeight());
                    g.drawImage(ImageSet.getGameImage(FinalData.img_elements64), xMPt - 6* tileWidth, yMPt, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case FinalData.MASK_UNWALK_START_POLE:  
                {
                    // Centred like the trees, but with the frame width reduced by 8 px before
                    // halving; the resulting screen position is stored in startPoleX and
                    // startPoleY.
                    yMPt = y - (ImageSet.getGameImage(FinalData.img_startpole_1).getHeight()-2) + twiceTileHeight;
                    xMPt = x + tileHalfWidth - (ImageSet.getGameImage(FinalData.img_startpole_1).getWidth()-8)/2;
                    g.setClip(xMPt, yMPt, ImageSet.getGameImage(FinalData.img_startpole_1).getWidth(), ImageSet.getGameImage(FinalData.img_startpole_1).getHeight());
                    g.drawImage(ImageSet.getGameImage(FinalData.img_startpole_1), xMPt, yMPt, Graphics.TOP | Graphics.LEFT);
                    //startPole
                    startPoleX = xMPt;
                    startPoleY = yMPt;
                    break;
                }            
            }
        }
    } //drawMapBottom
    
    /**
     * returns tile x and y world position from Floating Point position received
     * as Vector2d
     * @param  pos
     * 
     * @return array of integers int<0> = x, int<1> = y
     */
    public static final int[] getTilePositionFromFP(Vector2d pos) {
    	// Converts a fixed-point world position to a tile: it first guesses column xT and an even
    	// row yT, then tests the point against that diamond's centre along the two diagonal axes.
    	int[] tabTile = new int[2];
    	int[] dot = new int[2];
    	Vector2d tilePos = new Vector2d();
    	Vector2d diff = new Vector2d();
    	int xT = MathFP.toInt(pos.x) / tileWidth;
    	// Y is divided by tileWidth, not by the row height, and doubled, so the guess always lands
    	// on an even row.
    	int yT = 2 * (MathFP.toInt(pos.y) / tileWidth);
    	// get X,Y tiles position in world
    	// remember that Y axis is divided into two parts
    	tilePos.setToFP(tileWidth * xT + tileHeight, tileWidth * (yT / 2) + tileHeight);
    	//here you can calculate your difference between center of a tile and point P
    	diff.setSubFP(pos, tilePos);
    	//test by dot product difference
    	dot[0] = diff.dotFP(axisNormals[0]);
    	// The two dot products give the point's offsets from the centre along the two diagonals;
    	// each is compared with FP_TILE_HALF_SIDE.
    	dot[1] = diff.dotFP(axisNormals[1]);
    	// test each case for position of point P (OBB test)
    	if(MathFP.abs(dot[0]) <= FinalData.FP_TILE_HALF_SIDE &&
    		MathFP.abs(dot[1]) <= FinalData.FP_TILE_HALF_SIDE) {
    		//point inside center tile	
    		tabTile[0] = xT;
    		tabTile[1] = yT;
    	}
    	else if(dot[0] < -FinalData.FP_TILE_HALF_SIDE &&
    			MathFP.abs(dot[1]) <= FinalData.FP_TILE_HALF_SIDE) {
    		// Past the edge on one axis only selects a neighbour: a low dot[0] gives (xT-1, yT-1),
    		// a low dot[1] gives (xT-1, yT+1), a high dot[1] gives (xT, yT-1), and a high dot[0]
    		// gives (xT, yT+1).
    		tabTile[0] = xT - 1;
    		tabTile[1] = yT - 1;
    	}
    	else if(MathFP.abs(dot[0]) <= FinalData.FP_TILE_HALF_SIDE &&
    			dot[1] < -FinalData.FP_TILE_HALF_SIDE) {
    		tabTile[0] = xT - 1;
    		tabTile[1] = yT + 1;
    	}
    	else if(MathFP.abs(dot[0]) <= FinalData.FP_TILE_HALF_SIDE &&
    			dot[1] > FinalData.FP_TILE_HALF_SIDE) {
    		tabTile[0] = xT;
    		tabTile[1] = yT - 1;
    	}
    	else if(dot[0] > FinalData.FP_TILE_HALF_SIDE &&
    			MathFP.abs(dot[1]) <= FinalData.FP_TILE_HALF_SIDE) {
    		tabTile[0] = xT;
    		tabTile[1] = yT + 1;
    	}
    	// When both dot products are out of range, no branch matches and the result stays {0, 0}.
    	return tabTile;
    }
    
    /**
     * Takes row first, then column, matching the [row][column] grid.
     */
    public int getTileValue(int ptMapY, int ptMapX){
    	return mapTiles[ptMapY][ptMapX];
    }
    
    public int getTileMaskValue(int ptMapY, int ptMapX){
    	return mapMask[ptMapY][ptMapX];
    }
    public int getTileMaskValueByTile(int xTile, int yTile){
        // Takes column first, unlike the two getters above; negative indexes are clamped to 0, but
        // indexes past the map end still throw ArrayIndexOutOfBoundsException.
        return mapMask[yTile<0?0:yTile][xTile<0?0:xTile];
    }
    public void clearMaskValue(int xTiles, int yTiles){
    	// Sets the cell to 0, the same value a raw 0 on an ordinary tile keeps in getMaskValue.
    	mapMask[yTiles][xTiles] = 0;
    }
}
