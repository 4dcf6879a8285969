/*
 * Resolves a car's contact with the tile map, with cones and with other cars, and turns the tiles
 * a player car touches into pickups, lap progress, oil and turn-sign events.
 * checkCarCollisionWithMap first reads the tile under the car's center for events. It then pushes
 * the center out of a blocked tile, clamps corners at the map border and pushes each corner out of
 * blocked tiles. The oilSplash flag is cleared at the start of that pass, set by any oil tile hit
 * during it, and read at its end. All checks reuse one WallCubic and a set of Contact objects, so
 * each call overwrites them.
 */
package game.car;

import body.interaction.Collision;
import body.interaction.Contact;
import body.interaction.ProjectionCuboidCuboid;
import body.interaction.ProjectionCuboidCylinder;

import game.FinalData;
import game.IsoRace;
import game.MapEngine;

import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

import utils.Sounds;

public class CarInteraction {

	private Sounds sounds;
	public static byte upgradeLevel[] = new byte[]{0 ,0 ,0 };
	public static int playerScore;
	public static int playerCash;
	public static int cash;
	public int cashPerTrack[] = {6, 5, 6, 5, 5, 5, 5, 5, 4, 4,};
	public int lapOnTrack;
	/**
	 * Digits of the player's current lap, rebuilt only when the finish line is crossed and the lap
	 * does not exceed lapOnTrack.
	 */
	public char lapsOnTrack[];
	/**
	 * 1 for a right-turn sensor, 2 for a left-turn sensor; each sensor hit also sets roadSignTime
	 * to 10 and roadSignsIndex to 0 or 1.
	 */
	public int roadSign;
	public int roadSignTime;
	public int roadSignsIndex;
	public int roadSignsType[];
	/**
	 * Reset to zero at the start of every player map check.
	 */
	public static byte collisionNoWayPoint = 0;
	/**
	 * Fixed-point 1.0, passed as the e argument to both collision procedures.
	 */
	private int e = MathFP.toFP("1.0");
	private WallCubic wallCubic;
	private Collision coll;
	private ProjectionCuboidCuboid ccProjection;
	private ProjectionCuboidCylinder cpProjection;
	private Contact ccCt[];
	private Contact cpCt;
	/**
	 * Set during one player map pass; at its end it switches the car's oil splash on if the car's
	 * own flag is off.
	 */
	private boolean oilSplash = false;
	
	public CarInteraction(Sounds sounds_) {
		sounds = sounds_;
    	coll = new Collision();
    	ccProjection = new ProjectionCuboidCuboid();
    	cpProjection = new ProjectionCuboidCylinder();
    	ccCt = new Contact[2];
    	cpCt = new Contact();
		for(int i=0; i<ccCt.length; i++){
			ccCt[i] = new Contact();
		}
    	wallCubic = new WallCubic();
	}
	
	/**
	 * Mask values equal to MASK_NO_WAY or above 64 block the tile. For such a tile, the quadrant
	 * picks a face normal, the center is pushed a full half tile along it, and the velocity part
	 * along that normal is removed.
	 */
	private void collideWithTileCoveredByCenter(MapEngine mapEngine, WallCubic wall, BaseCar car, int xTile, int yTile) {
		int nr=0;
		int maskValue = mapEngine.getTileMaskValueByTile(xTile, yTile);
		// the no-way mask and values above 64 mark impassable tiles
		if (maskValue == FinalData.MASK_NO_WAY || maskValue > 64) {
			wall.setPos(xTile,yTile, FinalData.TILE_WIDTH);
			int consN[] = new int[2];
			Vector2d vec = new Vector2d();
			Vector2d velVec = new Vector2d();			
			vec.setSubFP(car.pos, wall.pos);
			// The index 1000 is never read, because center is true.
			nr = getInitCollNormal(1000, wall, car, vec, consN, true);
			// If the neighbour behind the chosen face is also blocked, the other candidate normal
			// is used. An nr matching neither candidate becomes consN[0].
			if(checkTilePointedByNormal(nr, xTile,yTile,mapEngine)){
				if(nr == consN[0]){
					nr = consN[1];
			    } else {
			    	nr = consN[0];
			    }
			}
			moveCenterBack(car, wall, nr, velVec);
		}
	}
	/**
	 * Stores the corner's mask and blocked flag on the car. For player cars it also records the
	 * tile's screen point, with y scaled by FP_CAM_HEIGHT, and fires item and oil events for the
	 * corner's tile.
	 */
	private void collideWithTileCoveredByCorner(int i, MapEngine mapEngine, WallCubic wall, BaseCar car, int xTile, int yTile) {
		int nr=0;
		int maskValue = mapEngine.getTileMaskValueByTile(xTile, yTile);
		car.maskValue[i] = maskValue;
		wall.setPos(xTile,yTile, FinalData.TILE_WIDTH);
		
		if(car.isPlayerCar){
			/** TILE BOUNDARIES TEST */
			car.surrPT[i][0] = MathFP.toInt(wall.pos.x);
			car.surrPT[i][1] = MathFP.toInt(MathFP.mul(wall.pos.y, FinalData.FP_CAM_HEIGHT));
			collectItemEvent(maskValue, mapEngine, (Car) car, xTile, yTile);
			obstacleInteractionEvent(maskValue, mapEngine, (Car) car, xTile, yTile);
		}
		
		if (maskValue == FinalData.MASK_NO_WAY || maskValue > 64) {
			car.unwalkBool[i] = true;
			int consN[] = new int[2];
			Vector2d vec = new Vector2d();
			Vector2d velVec = new Vector2d();
			vec.setSubFP(car.cornerFP[i], wall.pos);
			nr = getInitCollNormal(i, wall, car, vec, consN, false);
			if(checkTilePointedByNormal(nr, xTile,yTile,mapEngine)){
				if(nr == consN[0]){
					nr = consN[1];
			    } else {
			    	nr = consN[0];
			    }
			}
			moveBack(nr, car, wall, vec, velVec);
		} else {
			car.unwalkBool[i] = false;
		}
	}

	/**
	 * Staggered rows: even rows reach neighbours at x and x-1, odd rows at x+1 and x. Example: nr
	 * 2 on row 4 checks (xTile-1, 5), and on row 5 checks (xTile, 6).
	 */
	private boolean checkTilePointedByNormal(int nr, int xTile, int yTile, MapEngine mapEngine) {
		int tilePos[] = new int[2];
		// neighbouring tile offsets depend on the row parity of the isometric map
		if(yTile % 2 == 0){
			switch (nr) {
				case 0: tilePos[0] = xTile; 	tilePos[1] = yTile+1; 	break;
				case 1: tilePos[0] = xTile; 	tilePos[1] = yTile-1; 	break;
				case 2: tilePos[0] = xTile-1; 	tilePos[1] = yTile+1; 	break;
				case 3: tilePos[0] = xTile-1; 	tilePos[1] = yTile-1; 	break;
			}
		} else if(yTile % 2 == 1){
			switch (nr) {
				case 0: tilePos[0] = xTile+1; 	tilePos[1] = yTile+1; 	break;
				case 1: tilePos[0] = xTile+1; 	tilePos[1] = yTile-1; 	break;
				case 2: tilePos[0] = xTile;   	tilePos[1] = yTile+1; 	break;
				case 3: tilePos[0] = xTile;   	tilePos[1] = yTile-1; 	break;
			}
		}
		int maskValue = mapEngine.getTileMaskValueByTile(tilePos[0], tilePos[1]);
		if (maskValue == FinalData.MASK_NO_WAY || maskValue > 64) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * consN[0] becomes 0 or 3 and consN[1] becomes 1 or 2, chosen by the sign of r against wall
	 * normals 0 and 1. nr comes from the point's quadrant around the wall center, and stays 0 when
	 * a coordinate equals the wall's.
	 */
	private int getInitCollNormal(int i, WallCubic wall, BaseCar car, Vector2d r, int consN[], boolean center) {
		int nr = 0;
		int x, y;
		if(center){
			x = car.pos.x;
			y = car.pos.y;
		} else {
			x = car.cornerFP[i].x;
			y = car.cornerFP[i].y;
		}
		for(int j = 0; j < 2; j++){
			if(r.dotFP(wall.n[j]) >= 0) consN[j] = j;
			else consN[j] = 3 - j;
		}
		if (wall.pos.x < x && wall.pos.y < y) nr = 0;
		else if (wall.pos.x < x && wall.pos.y > y) nr = 1;
		else if (wall.pos.x > x && wall.pos.y < y) nr = 2;
		else if (wall.pos.x > x && wall.pos.y > y) nr = 3;
		return nr;
	}

	/**
	 * dot is the corner's depth along the normal. The car moves by the half side minus dot, so a
	 * half side of 8 and a dot of 3 give a shift of 5. The velocity's projection on the normal is
	 * then subtracted whatever its sign.
	 */
	private void moveBack(int nr, BaseCar car, WallCubic wall, Vector2d vec, Vector2d velVec) {
		int dot = vec.dotFP(wall.n[nr]);
		car.pos.add(wall.n[nr].scaleVecFP(MathFP.sub(FinalData.FP_TILE_HALF_SIDE, dot)));
		velVec.setScaleFP(car.vel.dotFP(wall.n[nr]), wall.n[nr]);
		car.vel.sub(velVec);
	}

	/**
	 * Unlike moveBack, the shift is always the full half side, however deep the center sits.
	 */
	private void moveCenterBack(BaseCar car, WallCubic wall, int nr, Vector2d velVec) {
		car.pos.add(wall.n[nr].scaleVecFP(FinalData.FP_TILE_HALF_SIDE));
		velVec.setScaleFP(car.vel.dotFP(wall.n[nr]), wall.n[nr]);
		car.vel.sub(velVec);
	}
	
	public void checkCarCollisionWithMap(MapEngine mapEngine, Car car) {		
		collisionNoWayPoint = 0;	
		oilSplash = false;

		int coords[] = MapEngine.getTilePositionFromFP(car.pos);

		// Events are read from the center tile before any push moves the car.
		centerSensorEvent(car, mapEngine, coords[0], coords[1]);
		car.setTileX(coords[0]);
		car.setTileY(coords[1]);

		collideWithTileCoveredByCenter(mapEngine, wallCubic, car, coords[0], coords[1]);
		// The per-corner border clamp runs only when the cheap center test says the car is near an
		// edge.
		if(checkPossibleCollisionWithMapEdges(car)){
			for(int i = 0; i < car.cornerInt.length; i++){
				checkCornerCollisionWithMapEdges(i, car);
			}
		}
		for(int i = 0; i < car.cornerInt.length; i++){
			coords = MapEngine.getTilePositionFromFP(car.cornerFP[i]);
			collideWithTileCoveredByCorner(i, mapEngine, wallCubic, car, coords[0], coords[1]);
		}
 
		if(oilSplash == true && car.oilSplash == false){
			car.setOilSplashOn();
		}
	}

	/**
	 * True when the center lies within one tile width plus surrRectHalfSide of any map edge.
	 */
	private boolean checkPossibleCollisionWithMapEdges(BaseCar car) {
		if 	  (car.pos.x <  FinalData.FP_TILE_WIDTH	+ car.surrRectHalfSide  	|| 
			   car.pos.y <  FinalData.FP_TILE_WIDTH 	+ car.surrRectHalfSide  	||
			   car.pos.x > MapEngine.FPboardSpaceWidth	- FinalData.FP_TILE_WIDTH - car.surrRectHalfSide 	|| 
			   car.pos.y > MapEngine.FPboardSpaceHeight - FinalData.FP_TILE_WIDTH - car.surrRectHalfSide
			   		) return true;
		else return false;
	}
	
	/**
	 * Only the first edge a corner crosses is handled. The car moves back by the overshoot and
	 * that velocity axis is zeroed; for example, a corner at FP_TILE_WIDTH minus 3 gives pos.x +=
	 * 3.
	 */
	private void checkCornerCollisionWithMapEdges(int i, BaseCar car) {
		int dr;
		if (car.cornerFP[i].x < FinalData.FP_TILE_WIDTH) {
			dr = FinalData.FP_TILE_WIDTH - car.cornerFP[i].x;	
			car.pos.x += dr;
			car.vel.x = 0;
		} else if (car.cornerFP[i].y < FinalData.FP_TILE_WIDTH) {
			dr = FinalData.FP_TILE_WIDTH - car.cornerFP[i].y;
			car.pos.y += dr;
			car.vel.y = 0;
		} else if (car.cornerFP[i].x > MapEngine.FPboardSpaceWidth - FinalData.FP_TILE_WIDTH) {
			dr = car.cornerFP[i].x - MapEngine.FPboardSpaceWidth + FinalData.FP_TILE_WIDTH;
			car.pos.x -= dr;
			car.vel.x = 0;
		} else if (car.cornerFP[i].y > MapEngine.FPboardSpaceHeight - FinalData.FP_TILE_WIDTH) {
			dr = car.cornerFP[i].y - MapEngine.FPboardSpaceHeight + FinalData.FP_TILE_WIDTH;
			car.pos.y -= dr;
			car.vel.y = 0;
		} 
	}
	
	/**
	 * Same push-out steps as the player pass, without the center sensor, the tile store or the oil
	 * hand-off. Corner events still run only if isPlayerCar is set.
	 */
	public void checkOpponentCarCollisionWithMap(MapEngine mapEngine,OpponentCar oppCar){
		int coords[] = MapEngine.getTilePositionFromFP(oppCar.pos);
		collideWithTileCoveredByCenter(mapEngine, wallCubic, oppCar, coords[0], coords[1]);
		if(checkPossibleCollisionWithMapEdges(oppCar)){
			for(int i = 0; i < oppCar.cornerInt.length; i++){
				checkCornerCollisionWithMapEdges(i, oppCar);
			}
		}
		for(int i = 0; i < oppCar.cornerInt.length; i++){
			coords = MapEngine.getTilePositionFromFP(oppCar.cornerFP[i]);
			collideWithTileCoveredByCorner(i, mapEngine, wallCubic, oppCar, coords[0], coords[1]);
		}
	}

	/**
	 * Incremented once for each center or corner check that lands on an oil tile.
	 */
	int oilCounter = 0;
	
	private void centerSensorEvent(Car playerCar, MapEngine mapEngine, int xTile, int yTile) {
		int maskValue = mapEngine.getTileMaskValueByTile(xTile, yTile);
		collectItemEvent(maskValue, mapEngine, playerCar, xTile, yTile);
		obstacleInteractionEvent(maskValue, mapEngine, playerCar, xTile, yTile);
		switch (maskValue) {
			// The finish line passes its mask to switchLapNo, then refreshes the lap digits; for
			// example, lap 2 gives {'2'}.
			case FinalData.MASK_WALK_META:		
									playerCar.switchLapNo(maskValue);
									if(playerCar.lap<=lapOnTrack){
										lapsOnTrack = (playerCar.lap+"").toCharArray();
									}
									break;
			case FinalData.MASK_WALK_META_CHECK_POINT_FIRST:		
									playerCar.switchLapNo(maskValue);
									break;
			case FinalData.MASK_WALK_META_CHECK_POINT_SECOND:		
									playerCar.switchLapNo(maskValue);
									break;
			case FinalData.TURN_RIGHT_SENSOR_VALUE:	
									roadSign = 1;
									roadSignTime = 10;
									roadSignsIndex = 0;
									break;						
			case FinalData.TURN_LEFT_SENSOR_VALUE:	
									roadSign = 2;
									roadSignTime = 10;
									roadSignsIndex = 1;
									break;
		}
	}
	
	private void obstacleInteractionEvent(int maskValue, MapEngine mapEngine, Car playerCar, int xTile, int yTile) {
		switch (maskValue) {
			case FinalData.MASK_WALK_OIL:				
									oilCounter++;
									oilSplash = true;
									break;
		}
	}

	/**
	 * Nitro is taken only while inactive, and fuel only below 8000, adding 2000. Cash is always
	 * taken and adds 100 to the static total. Each pickup clears the tile's mask and plays a sound
	 * only if cfg_sound is on.
	 */
	private void collectItemEvent(int maskValue, MapEngine mapEngine, Car playerCar, int xTile, int yTile) {
		switch (maskValue) {
		case FinalData.MASK_WALK_NITRO:
			if (!playerCar.nitro) {
				if(IsoRace.cfg_sound) sounds.playItemSound();
				mapEngine.clearMaskValue(xTile, yTile);
				playerCar.setNitroOn();
				playerCar.itemCollected = true;
			}
			break;
		case FinalData.MASK_WALK_GAS:
			if (playerCar.fuel < 8000) {
				if(IsoRace.cfg_sound) sounds.playItemSound();
				mapEngine.clearMaskValue(xTile, yTile);
				playerCar.gasUp(2000);
				playerCar.itemCollected = true;
			}
			break;
		case FinalData.MASK_WALK_CASH:
			if(IsoRace.cfg_sound) sounds.playItemSound();
			mapEngine.clearMaskValue(xTile, yTile);
			cash += 100;
			playerCar.itemCollected = true;
			break;
		}
	}

	int coneInteractionCounter = 0;

	/**
	 * Each cone gets a surrounding-rectangle test, then one contact checked over FP_dt, resolved
	 * with the half-rigid procedure.
	 */
	public void checkCarsCollisionWithCones(Car playerCar, Cone[] cone) {
		for(int i = 0; i < cone.length; i++){
			if(cpProjection.checkIfSurroundingRectsColliding(playerCar, cone[i])){
				cpProjection.setContact(cpCt, playerCar, cone[i], 0);						
				if(cpProjection.checkIfColliding(cpCt, FinalData.FP_dt)){
					coneInteractionCounter++;
					coll.halfRigidBodyCollisionProcedure(cpCt, e);
				}
			}
		}
	}
	
	/**
	 * Each player–opponent pair can yield up to two contacts. setParamsAfterCollision runs before
	 * each resolved contact, and both cars are marked as collided.
	 */
	public void checkCarsCollision(Car playerCar, OpponentCar[] oppCar) {
		for(int i = 0; i < oppCar.length; i++){
			if(ccProjection.checkIfSurroundingRectsColliding(playerCar, oppCar[i])){
				ccProjection.setContacts(ccCt, playerCar, oppCar[i], 0);						
				for(int k=0; k<ccCt.length; k++){
					if(ccProjection.checkIfColliding(ccCt[k], FinalData.FP_dt)){
						playerCar.setParamsAfterCollision();
						coll.rigidBodiesCollisionProcedure(ccCt[k], e);
						playerCar.setCollision(true);
						oppCar[i].setCollision(true);
					}
				}
			}
		}
		// j starts at i+1, so each opponent pair is tested once; three opponents give (0,1), (0,2)
		// and (1,2).
		for(int i = 0; i < oppCar.length; i++){
			for(int j = i + 1; j < oppCar.length; j++){
				if(ccProjection.checkIfSurroundingRectsColliding(oppCar[i], oppCar[j])){
					ccProjection.setContacts(ccCt, oppCar[i], oppCar[j], 0);						
					for(int k=0; k<ccCt.length; k++){
						if(ccProjection.checkIfColliding(ccCt[k], FinalData.FP_dt)){
							coll.rigidBodiesCollisionProcedure(ccCt[k], e);
							oppCar[i].setCollision(true);
							oppCar[j].setCollision(true);
						}
					}
				}
			}
		}
	}

}
