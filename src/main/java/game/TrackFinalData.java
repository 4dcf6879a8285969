/*
 * Holds the start-of-race data for each track: where the player and the opponent cars begin, the
 * checkpoint tile list, the road sign codes and the cone positions. setCarsInitData writes start
 * positions in tile units. fitCarTilePos and fitOppCarTilePos then overwrite those same vectors
 * with map coordinates, so they must run afterwards and only once for each setup. setTrackInitData
 * picks the checkpoint and sign arrays and moves the MapEngine view point. fitConesTilesPos reads
 * MapEngine's cone tile list, which must already be filled.
 */
package game;

import maths.Point2d;
import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

public final class TrackFinalData {
	///////car opp--------//////////////////////
	/*
	 * this array it there to hold positions of opponentes cars in the game, when you choose what car you 
	 * want to drive, this aray puts the other cars on it, depending on position and level. 
	 */
	private Vector2d[] oppCarPos ; /// PLS NOTE THAT WE PUT 3 CARS ACCORDING TO PLAYER CHOICE
	/**
	 * Final, and handed out directly by getInitCarPos, so callers share the vector that the fit
	 * method later rewrites in place.
	 */
	private final Vector2d carPos ;
	/**
	 * Set at the end of setTrackInitData from the length of the chosen checkpoint array.
	 */
	public int numOfCheckPts;
	/**
	 * Each row is a two-element {x, y} tile pair.
	 */
	public int[][] checkPointOnLevel ;
	public int[] roadSignsType ;
	
	//--------------TILE POS---------//
	/*
	 * this array holds the initial cones fixed positions on the the maps. 
	 */
	private Vector2d[] conePos;
	
	/**
	 * numberOfCars fixes the array size, but setCarsInitData writes indices 0 to 2 on every known
	 * track. Any value below 3 therefore throws ArrayIndexOutOfBoundsException there.
	 */
	public TrackFinalData(int numberOfCars) {
		// every car has 2dvectors
		oppCarPos = new Vector2d[numberOfCars];
		for(int i= 0;  i < oppCarPos.length;i++) 
			oppCarPos[i] = new Vector2d();
		
		carPos = new Vector2d();
	}
	public void setCarsInitData(int numOfTrack){
		// A track number outside 0 to 9 falls to default and leaves the previous positions
		// untouched.
		switch (numOfTrack) {
		case 0:

			carPos.setToFP(11,65);

			// car1:

			oppCarPos[0].setToFP(11, 69);

			// On tracks 0 to 3 the opponents sit behind the player at a larger y. For track 0 the
			// player is at (11,65) and the opponents are at (11,69), (13,69) and (13,73).
			oppCarPos[1].setToFP(13,69);

			oppCarPos[2].setToFP(13,73);

			break;
			
		case 1:

			carPos.setToFP(15,59);

		
			oppCarPos[0].setToFP(15,63);
			
			oppCarPos[1].setToFP(17,63);

			oppCarPos[2].setToFP(17,67);

			
			break;
			
		case 2:

			carPos.setToFP(14,57);
			
			oppCarPos[0].setToFP(14,61);
	
			oppCarPos[1].setToFP(16,61);
		
			oppCarPos[2].setToFP(16,65);
			
			break;
			
		case 3:

			carPos.setToFP(10,75);

		
			oppCarPos[0].setToFP(10,79);

			oppCarPos[1].setToFP(12,79);
		
			oppCarPos[2].setToFP(12,83);
			
	
			break;
			
		case 4:
		
			// From track 4 on, the opponents start at a smaller y than the player. For track 4 the
			// player y is 47 and the opponent y values are 39, 43 and 43.
			carPos.setToFP(31,47);
			
			oppCarPos[0].setToFP(29,39);
	
			oppCarPos[1].setToFP(29,43);

			oppCarPos[2].setToFP(31,43);
			
			
			break;
			
		case 5:
			
			carPos.setToFP(40,29);
		
			oppCarPos[0].setToFP(38,29);
		
			oppCarPos[1].setToFP(38,25);

			oppCarPos[2].setToFP(40,33);
			
			break;
		case 6:
			
			carPos.setToFP(52,41);
			
			oppCarPos[0].setToFP(50,33);
		
			oppCarPos[1].setToFP(50,37);

			oppCarPos[2].setToFP(52,37);
			
			break;
		case 7:
			
			// Tracks 6 and 7 use identical start positions.
			carPos.setToFP(52,41);
			
			oppCarPos[0].setToFP(50,33);
		
			oppCarPos[1].setToFP(50,37);

			oppCarPos[2].setToFP(52,37);
			
			break;
			
		case 8:

			carPos.setToFP(49,65);
			
			oppCarPos[0].setToFP(47,57);
		
			oppCarPos[1].setToFP(47,61);

			oppCarPos[2].setToFP(49,61);
			
			break;
		case 9:

			carPos.setToFP(39,37);

			oppCarPos[0].setToFP(37,29);
		
			oppCarPos[1].setToFP(37,33);

			
			oppCarPos[2].setToFP(39,33);
			
			break;
		default:
			break;
		}
	}
	/*
	 * this method takes the number of the track on the level.  
	 */
	public void setTrackInitData(int trackNo){
		// Only case 0 leaves the MapEngine view point unchanged. On default both arrays keep their
		// previous values. If they were never assigned, the length read at the end throws
		// NullPointerException.
		switch (trackNo) {
		case 0:
				int[][] checkPointOnLevel1={
						// level 0.
						  {10,66},{9,64},{7,56},{7,49},{11,36},{20,16},{24,13},{28,21},{27,33},{18,47},
						  {17,57},{21,68},{16,77},{13,74},
						  };	
				int[] roadSignsTypeTemp1={
						0,2,5,3,1,3,6,0
						
						};
			checkPointOnLevel = checkPointOnLevel1;
			roadSignsType = roadSignsTypeTemp1;
			
			break;
		case 1:
			
				int[][] checkPointOnLevel2={
						  {14,60},{10,53},{3,41},{4,31},{13,12},{18,14},{33,42},{32,57},{24,74},{18,71}

		  };	
				int[] roadSignsTypeTemp2={
						0,2,5,3,6,0
						
						};
			checkPointOnLevel = checkPointOnLevel2;
			roadSignsType = roadSignsTypeTemp2;
			MapEngine.setViewPoint(15,59);
			break;
		case 2:
			
				int[][] checkPointOnLevel3={
						  {13,58},{9,51},{6,46},{3,39},{4,29},{10,17},{18,24},{25,15},{31,25},{29,40},
						  {32,54},{29,67},{24,75},{19,70}
		  };	
				int[] roadSignsTypeTemp3={
						0,2,5,3,1,3,3,0
						
						};
			checkPointOnLevel = checkPointOnLevel3;
			roadSignsType = roadSignsTypeTemp3;
			MapEngine.setViewPoint(14,57);
		
			break;
		case 3:
			
				int[][] checkPointOnLevel4={
						  {9,76},{5,70},{4,66},{4,60},{29,5},{46,40},{41,50},{32,42},{17,65},{25,82},
						  {18,95}

		  };	
				int[] roadSignsTypeTemp4={
						0,2,5,3,6,2,1,3,4,0
						
						};
			checkPointOnLevel = checkPointOnLevel4;
			roadSignsType = roadSignsTypeTemp4;
			
			
			
			MapEngine.setViewPoint(10,75);

		
			break;
		case 4:
		
				int[][] checkPointOnLevel5={
						  {30,43},{28,38},{23,32},{17,38},{9,52},{5,41},{9,27},{19,7},{24,8},{33,27},{38,43},
						  {38,51}
		  };	
				int[] roadSignsTypeTemp5={	0,2,5,3,6,2,1,3,4,0		};
				
				checkPointOnLevel = checkPointOnLevel5;
				roadSignsType = roadSignsTypeTemp5;
			
			
			MapEngine.setViewPoint(31,53);
			
			break;
		case 5:
			
				// Every point on track 5 is offset by these values, so {37+dx,26+dy} becomes
				// {42,36}.
				final int dx=5;	
				final int dy=10;	
				int[][] checkPointOnLevel6={
						  {37+dx,26+dy},{27+dx,9+dy},{24+dx,12+dy},{5+dx,50+dy},{5+dx,64+dy},{12+dx,81+dy},{16+dx,79+dy},
						  {16+dx,67+dy},{15+dx,60+dy},{15+dx,48+dy},{21+dx,52+dy},{28+dx,57+dy},{30+dx,49+dy},
						  {29+dx,45+dy},{25+dx,37+dy},{25+dx,26+dy},{30+dx,27+dy},{38+dx,45+dy},{44+dx,46+dy},
						  {42+dx,32+dy}
						  };	
				int[] roadSignsTypeTemp6={
						0,2,5,3,6,2,1,3,4,0
						
					
					};
			checkPointOnLevel = checkPointOnLevel6;
			roadSignsType = roadSignsTypeTemp6;
		
			MapEngine.setViewPoint(41,26);
			break;
		case 6:

				int[][] checkPointOnLevel7={
						  {53,41},{44,22},{40,14},{33,13},{23,38},{18,37},{11,25},
						  {4,27},{6,42},{17,71},{24,68},{35,40},{41,42},{47,60},{54,57}
						  };	
				int[] roadSignsTypeTemp7={
						0,2,5,3,6,2,1,3,4,0
						};
			checkPointOnLevel = checkPointOnLevel7;
			roadSignsType = roadSignsTypeTemp7;
			
			MapEngine.setViewPoint(52,41);
			break;
		case 7:

				int[][] checkPointOnLevel8={
						  {53,39},{44,20},{40,12},{33,12},{23,38},{15,34},{11,25},
						  {4,27},{6,42},{17,71},{27,90},{32,80},{28,63},{35,40},{41,42},{47,60},{54,57}
						  };	
				int[] roadSignsTypeTemp8={
						0,2,5,3,6,2,1,3,4,0
						};
			checkPointOnLevel = checkPointOnLevel8;
			roadSignsType = roadSignsTypeTemp8;
			
			MapEngine.setViewPoint(54,35);
			break;
		case 8:

				int[][] checkPointOnLevel9={
						  {50,63},{44,52},{44,50},{46,38},{53,25},{51,11},
						  {45,13},{39,28},{33,24},{27,9},{18,13},{19,28},
						  {26,38},{24,53},{16,66},{17,83},{25,84},{32,65},{38,66},{44,81},{51,79}
						  };	
				int[] roadSignsTypeTemp9={
						0,2,5,3,6,2,1,3,4,0
						};
			checkPointOnLevel = checkPointOnLevel9;
			roadSignsType = roadSignsTypeTemp9;
			
			MapEngine.setViewPoint(49,65);
			break;
		case 9:

				int[][] checkPointOnLevel10={
						  {36,26},{27,10},{21,9},{21,20},{26,28},{24,42},
						  {17,42},{11,26},{4,27},{6,43},{26,84},{32,87},
						  {31,76},{27,69},{28,56},{34,55},{43,75},{50,74},{52,67}
						  };

				int[] roadSignsTypeTemp10={
						0,2,5,3,6,2,1,3,4,0
						};
			checkPointOnLevel = checkPointOnLevel10;
			roadSignsType = roadSignsTypeTemp10;
			
			MapEngine.setViewPoint(39,33);
			break;
	
		default:
			break;
		}
		
		// Recomputed on every call, so it always matches the array just assigned.
		numOfCheckPts=checkPointOnLevel.length;
	}
	
	/**
	 * Returns the stored vector itself, so changes made by the caller alter the start data. i must
	 * be below the constructor's numberOfCars.
	 */
	public Vector2d getInitOppCarPos(int i) {
		return oppCarPos[i];  
	}
	public Vector2d getInitCarPos() {
		return carPos;  
	}
	/**
	 * conePos stays null until fitConesTilesPos has run.
	 */
	public Vector2d getConePos(int i){
		return conePos[i];
	}
	/*
	 * fits the initial opponent position to match the map. 
	 */
	public void fitOppCarTilePos(int i) {
		// coversion from tile pos to real pos.

	
		oppCarPos[i].x = MathFP.add(MathFP.mul(oppCarPos[i].x, MathFP.toFP(FinalData.TILE_WIDTH)), MathFP.toFP(5));
		// x becomes x*TILE_WIDTH+5. y becomes y*TILE_HEIGHT/2, so each tile row advances half a
		// tile height, and is then divided by FP_CAM_HEIGHT. Running this twice on the same index
		// scales the already converted value again.
		oppCarPos[i].y = MathFP.div(MathFP.mul(oppCarPos[i].y, MathFP.toFP(FinalData.TILE_HEIGHT)), MathFP.toFP(2));
		//convert the World coordinates to camera coordinates.
		oppCarPos[i].y = MathFP.div(oppCarPos[i].y, FinalData.FP_CAM_HEIGHT);
		
	}
	/*
	 * fits the initial car position to match the map. 
	 */
	public void fitCarTilePos() {
		// coversion from tile pos to real pos.

		
		carPos.x = MathFP.add(MathFP.mul(carPos.x, MathFP.toFP(FinalData.TILE_WIDTH)), MathFP.toFP(5));
		// Same conversion as for the opponents. For track 0 the tile x of 11 becomes
		// 11*TILE_WIDTH+5.
		carPos.y = MathFP.div(MathFP.mul(carPos.y, MathFP.toFP(FinalData.TILE_HEIGHT)), MathFP.toFP(2));
		
		//convert the World coordinates to camera coordinates.
		carPos.y = MathFP.div(carPos.y, FinalData.FP_CAM_HEIGHT);
		
	}
	/*
	 * fits the initial cones position to match the map. 
	 */
	public void fitConesTilesPos(){

		// The array is rebuilt on every call, sized from MapEngine.numberOfCones. Elements 0 up to
		// that count are read from conesTilesVec as Point2d.
		conePos=new Vector2d[MapEngine.numberOfCones];
		for (int i = 0; i < conePos.length; i++) {
			// get extract the tile location from the vector.
			int xTile = ((Point2d)MapEngine.conesTilesVec.elementAt(i)).x;
			int yTile = ((Point2d)MapEngine.conesTilesVec.elementAt(i)).y;
			// initialize pos
			conePos[i]=new Vector2d();
			
			// Even rows place the cone half a tile width across, and odd rows a full tile width
			// across, which staggers alternate rows. Tile (3,4) gives x=3W+W/2 and y=5W/2, while
			// (3,5) gives x=4W and y=3W, where W is TILE_WIDTH and the divisions are integer.
			if (yTile % 2 == 0) {
		conePos[i].setToFP((xTile*FinalData.TILE_WIDTH)+FinalData.TILE_WIDTH/2,((yTile+1)*FinalData.TILE_WIDTH/2));
			} else if (yTile % 2 == 1) {
				conePos[i].setToFP((xTile*FinalData.TILE_WIDTH)+FinalData.TILE_WIDTH,((yTile+1)*FinalData.TILE_WIDTH/2));
				
			}
			// Both branches are then shifted by 1 in x and 5 in y.
			conePos[i].x = MathFP.sub(conePos[i].x, MathFP.toFP(1));
			conePos[i].y = MathFP.sub(conePos[i].y, MathFP.toFP(5));
		}// end of for
	}

}
