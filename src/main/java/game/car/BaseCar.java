package game.car;

import body.Cuboid;

import game.FinalData;
import game.IsoRace;
import game.MapCharacter;
import game.MapEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import net.jscience.math.kvm.MathFP;

import utils.SpriteGame;

public class BaseCar extends Cuboid implements MapCharacter {
	protected MapEngine mapEngine = null;

	public SpriteGame sprite;

	/**
	 * Turn rate that rotates the car by one table step over FP_dt * FP_OMEGA_FACTOR.
	 */
	protected final int omega0 = MathFP.div(FinalData.FP_CAR_ROT_ANGLE_RAD,
			MathFP.mul(FinalData.FP_dt, FinalData.FP_OMEGA_FACTOR));

	/**
	 * Alfa must move more than 0.9 of a rotation step from the current table angle before the
	 * cursor changes.
	 */
	private final int FP_DALFA_FACTOR = MathFP.toFP("0.9");

	protected final int omegaDecreaseFactor = MathFP.toFP("0.8");

	protected int FP_MAX_SC_F; // max driving force

	protected int FP_MAX_DELTA_SC_F; // max driving force variable

	// start and max decceleration factor
	protected int damp0; // linear speed reduction 0<damp0<1

	protected int FP_MAX_VEL;

	protected int FP_PAR_VSCF; // factor of driving force variation as function of velocity

	public int scF; // driving force factor, limited by FP_MAX_SC_F

	protected int damp;

	protected int deltaScFWDvalue;

	protected int deltaScBKWvalue;

	protected int spriteTranform = Sprite.TRANS_NONE;

	public boolean[] unwalkBool = new boolean[4];

	public int[][] surrPT = new int[4][2];

	public int[][] dropPos = new int[2][2];

	public int[] maskValue = new int[4];

	protected int tilePositionX = 0;

	protected int tilePositionY = 0;

	public long startRace = 0;

	public long finishRaceTime = 0;

	// graphics checkpoints
	public int gfxCurrCP;

	public int gfxPrevCP;

	public int gfxNextCP;

	public int racePosCP;

	public int destCheckPoint = 0;

	public int racePosCPdistance = 0;

	public byte racePosition = 0;

	public boolean finishRace = false;

	/**
	 * laps counter flag
	 */
	public int lapsCounterFlag;

	/**
	 * user request for number of laps
	 */
	public int raceLapNumber = 0;

	/**
	 * laps made
	 */
	public int lap = 1;

	public boolean isPlayerCar = false;

	public boolean bkwbool = false;

	public boolean przejsciowka = false;

	/**
	 * Clears images of sprites.
	 */
	public void clearSpriteImages() {
		// After this the sprite is null, so draw must not run on this car again.
		sprite.clearSpriteImages();
		sprite = null;
	}

	/**
	 * Sets max force variation, max velocity and velocity factor.
	 * 
	 * @param newFP_MAX_SC_F
	 * @param newdamp0
	 */
	public void setMaxParameters(int newFP_MAX_SC_F, int newdamp0) {

		// Force increments are capped at a tenth of the max driving force.
		FP_MAX_DELTA_SC_F = MathFP.mul(FP_MAX_SC_F, MathFP.toFP("0.1"));

		// Top speed is where driving force and damping balance, F / (1 - damp) * dt / m. With damp
		// 0.85 the divisor is 0.15, so top speed is about 6.7 * F * dt / m.
		FP_MAX_VEL = MathFP
				.mul(MathFP.div(newFP_MAX_SC_F, (MathFP.sub(MathFP.toFP(1),
						newdamp0))), MathFP.div(FinalData.FP_dt, m));

		// The forward force increment shrinks by this much per unit of speed, reaching zero at
		// FP_MAX_VEL.
		FP_PAR_VSCF = MathFP.div(FP_MAX_DELTA_SC_F, FP_MAX_VEL);

	}

	/**
	 * frame sequence mapping
	 */
	protected final int[] frameMapping = new int[32];

	/**
	 * angle mapping to frames
	 */
	protected static final int[] angleMapping = new int[32];

	public int angleMappingCursor = 0;

	public int prev_angleMappingCursor = 0;

	protected boolean collision = false;

	/**
	 * Constructor for BaseCar.
	 * 
	 * @param mEngine
	 * @param images
	 */
	public BaseCar(MapEngine mEngine, Image images[]) {
		super(FinalData.FP_CAR_HALF_WIDTH, FinalData.FP_CAR_HALF_LENGTH);

		isPlayerCar = false;
		// FP_MAX_SC_F and FP_MAX_DELTA_SC_F are still zero here, so these three start at zero.
		scF = FP_MAX_SC_F;
		deltaScFWDvalue = FP_MAX_DELTA_SC_F;
		deltaScBKWvalue = FP_MAX_DELTA_SC_F;
		sprite = new SpriteGame(images);
		mapEngine = mEngine;
		setBaseCarFrameAnglesSequence();
		gfxCurrCP = 0;
		gfxPrevCP = 0;
		gfxNextCP = 1;
		bkwbool = false;
		racePosCPdistance = 0;
		destCheckPoint = 1;
		przejsciowka = false;
		lapsCounterFlag = 0;// not reached tunnel
		lap = 1;
	}

	/**
	 * Sets frames and angles mapping
	 */
	private void setBaseCarFrameAnglesSequence() {

		int dalfaFP = FinalData.FP_CAR_ROT_ANGLE_RAD;

		// Cursor indices 0..15 use frames 0..15, and 16..31 reuse frames 16 down to 1, which are
		// drawn mirrored. Index 20 gives frame 12.
		for (int i = 0; i < 16; i++) {
			frameMapping[i] = i;
			frameMapping[31 - i] = i + 1;
		}

		// angleMapping is static but every constructor refills it with the same values; index i
		// holds i rotation steps.
		for (int i = 0; i < angleMapping.length; i++) {

			int indexFP = MathFP.toFP(i);

			int alfaFP = MathFP.mul(indexFP, dalfaFP);

			angleMapping[i] = alfaFP;
		}

	}

	/**
	 * sets collision
	 * 
	 * @param bool
	 */
	public void setCollision(boolean bool) {
		this.collision = bool;
	}

	/**
	 * decreases omega after collision
	 */
	protected void decreaseOmegaAfterCollision() {
		omega = MathFP.mul(omega, omegaDecreaseFactor);
	}

	/**
	 * Sets initial car rotation from the given frame.
	 * 
	 */
	public final void initCarRotation(int frame) {

		// frame is an index into the 32 direction table, not a sprite frame number.
		angleMappingCursor = frame;

		alfa = angleMapping[angleMappingCursor];

		sprite.setFrame(frameMapping[angleMappingCursor]);

		this.setFdirectionFP();

		// mirrored frames for the first half turn
		if (alfa < MathFP.PI) {
			spriteTranform = Sprite.TRANS_MIRROR;
		} else {
			spriteTranform = Sprite.TRANS_NONE;
		}

	}

	/**
	 * picks closest alfa setting and setting force direction
	 */
	public void pickClosestAlfaSettingForceDirection() {

		// Snaps the integrated angle to the table. The cursor walks toward alfa, and passing
		// either end wraps it and stops, so alfa then becomes the first or last table angle.
		if (alfa > MathFP.add(angleMapping[angleMappingCursor], MathFP.mul(
				FinalData.FP_CAR_ROT_ANGLE_RAD, FP_DALFA_FACTOR))) {

			while (alfa > MathFP.add(angleMapping[angleMappingCursor], MathFP.mul(
					FinalData.FP_CAR_ROT_ANGLE_RAD, FP_DALFA_FACTOR))) {

				angleMappingCursor++;

				if (angleMappingCursor >= angleMapping.length) {
					angleMappingCursor = 0;
					break;
				}

			}

			// Overwriting alfa with the table value keeps force direction, normals and drawn frame
			// on the same one of the 32 directions.
			alfa = angleMapping[angleMappingCursor];

			this.setFdirectionFP();

			this.setNormalsTowForce();

			setSpriteFrame();

		} else if (alfa < MathFP.sub(angleMapping[angleMappingCursor], MathFP.mul(
				FinalData.FP_CAR_ROT_ANGLE_RAD, FP_DALFA_FACTOR))) {

			while (alfa < MathFP.sub(angleMapping[angleMappingCursor], MathFP.mul(
					FinalData.FP_CAR_ROT_ANGLE_RAD, FP_DALFA_FACTOR))) {

				angleMappingCursor--;

				if (angleMappingCursor <= -1) {
					angleMappingCursor = angleMapping.length - 1;
					break;
				}

			}

			alfa = angleMapping[angleMappingCursor];

			this.setFdirectionFP();

			this.setNormalsTowForce();

			setSpriteFrame();

		}

	}

	private void setSpriteFrame() {
		if (alfa <= MathFP.PI) {
			spriteTranform = Sprite.TRANS_MIRROR;
		} else {
			spriteTranform = Sprite.TRANS_NONE;
		}
		// Any exception from setFrame is ignored and the previous frame stays shown.
		try {
			sprite.setFrame(frameMapping[angleMappingCursor]);
		} catch (Exception e) {
		}
	}

	/**
	 * Sets car sprite start position at tileX, tileY
	 * 
	 * @param xTile
	 * @param yTile
	 */
	public void setStartPositionByTile(int xTile, int yTile) {

		// Tile rows are half a tile high, so y advances by tileHeight / 2 per row.
		int xPt = xTile * MapEngine.tileWidth + 5;
		int yPt = yTile * (MapEngine.tileHeight / 2);
		sprite.setPosition(xPt, yPt);
		tilePositionX = xTile;
		tilePositionY = yTile;

	}

	/**
	 * Switches number of tunnel laps during the race.
	 * 
	 * @param maskValue
	 */
	public void switchLapNo(int maskValue) {

		// A lap counts only after the first checkpoint, then the second, then the finish mask
		// (flag 0 -> 1 -> 2 -> lap++). Finish seen with flag 1 drops the progress, and the first
		// checkpoint always restarts at 1.
		if (maskValue == FinalData.MASK_WALK_META && lapsCounterFlag == 2) {
			// lap completed
			lapsCounterFlag = 0;
			lap++;
			przejsciowka = false;
		} else if (maskValue == FinalData.MASK_WALK_META && lapsCounterFlag == 1) {
			lapsCounterFlag = 0;
		} else if (maskValue == FinalData.MASK_WALK_META_CHECK_POINT_FIRST) {
			// tunnel no 1 reached
			lapsCounterFlag = 1;
		} else if (maskValue == FinalData.MASK_WALK_META_CHECK_POINT_SECOND && lapsCounterFlag == 1) {
			lapsCounterFlag = 2;
		}

	}

	/**
	 * set number of laps to complete, requested by the user.
	 * 
	 * @param raceLapNumber
	 */
	public void setRaceLapNumber(int raceLapNumber) {
		this.raceLapNumber = raceLapNumber;
	}

	/**
	 * Draws the car.
	 * 
	 * @param g
	 */
	public void draw(Graphics g) {

		// restore clip to full screen
		g.setClip(0, 0, IsoRace.SCREEN_WIDTH, IsoRace.SCREEN_HEIGHT);

		if (isPlayerCar) {

			//shift map anchor
			for (int i = 0; i < surrPT.length; i++) {
				// These arrays are shifted in place into screen coordinates, so they must hold map
				// coordinates again before the next draw. cornerInt is refilled in
				// Car.evaluatePositionRotation.
				surrPT[i][0] -= MapEngine.ptAnchorViewX;
				surrPT[i][1] -= MapEngine.ptAnchorViewY;
			}
			
			for (int i = 0; i < cornerFP.length; i++) {
				cornerInt[i][0] -= MapEngine.ptAnchorViewX;
				cornerInt[i][1] -= MapEngine.ptAnchorViewY;
			}
			
			for (int i = 0; i < dropPos.length; i++) {
				dropPos[i][0] -= MapEngine.ptAnchorViewX;
				dropPos[i][1] -= MapEngine.ptAnchorViewY;
			}

			sprite.paintPlayerCar(g, spriteTranform, sprite.x
					- MapEngine.ptAnchorViewX, sprite.y
					- MapEngine.ptAnchorViewY, surrPT, dropPos, cornerInt,
					unwalkBool, maskValue, racePosition);

		} else {

			sprite.paintOppCar(g, spriteTranform, sprite.x
					- MapEngine.ptAnchorViewX, sprite.y
					- MapEngine.ptAnchorViewY, lap, racePosCP);

		}

	}

	public int getTileX() {
		return tilePositionX;
	}

	public int getTileY() {
		return tilePositionY;
	}

	public void setTileX(int x) {
		tilePositionX = x;
	}

	public void setTileY(int y) {
		tilePositionY = y;
	}

}
