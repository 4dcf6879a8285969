package game.car;

import game.FinalData;
import game.MapEngine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import net.jscience.math.kvm.MathFP;

import utils.Sounds;

public class Car extends BaseCar {

	private Sounds sounds;
	
	public boolean itemCollected = false;

	public int vwzgl;

	/**
	 * omega0 is already set here, since BaseCar fields initialise before Car fields.
	 */
	private int omegaValue = omega0; // modified omega0
	
	private int prevdamp;

	private int prevscF;

	private boolean turnleft = false;

	private boolean turnright = false;

	private boolean fwd = false;

	private boolean bkw = false;

	public boolean nitro = false;

	public int nitroSpeedTime;

	public int nitroTime;

	private int nitroUpgrade;

	public boolean oilSplash = false;

	public int oilSplashTime;

	public int oilTime;

	public int fuel = FinalData.MAX_FUEL; // simple tank, assume 100.00 liters

	public boolean scrollMap = true;
	
	/**
	 * Constructor for Car.
	 * 
	 * @param sounds
	 * @param engine
	 * @param images
	 */
	public Car(Sounds sounds, MapEngine engine, Image images[]) {
		super(engine, images);
		isPlayerCar = true;
		this.sounds = sounds;
	}

	/**
	 * inits car during game.
	 * 
	 * @param config
	 * @param kontynuacja
	 */
	public void initCar(int config, boolean kontynuacja) {
		setOriginalParameters(config);
		if (!kontynuacja) {
			// upgradeLevel is static, so a new game clears it for every Car. Continuing reapplies
			// it on top of the fresh base values so upgrades do not stack.
			CarInteraction.upgradeLevel[0] = 0;
			CarInteraction.upgradeLevel[1] = 0;
			CarInteraction.upgradeLevel[2] = 0;
		} else{
			setUpgradeParams(CarInteraction.upgradeLevel);
		}
	}

	/**
	 * Get the actual value of dumping factor.
	 * 
	 * @param turnSensitive
	 * @return
	 */
	private int getDamp(int turnSensitive) {
		// Percent to fraction: 85 becomes 0.85.
		return MathFP.div(MathFP.toFP(turnSensitive), MathFP.toFP(100));
	}

	/**
	 * Sets original car parameters for the given configuration.
	 * 
	 * @param config
	 */
	public void setOriginalParameters(int config) {

		FP_MAX_SC_F = FinalData.FP_SC_F_FINAL;

		damp0 = MathFP.toFP("0.85");

		FP_MAX_VEL = MathFP
				.mul(MathFP.div(FP_MAX_SC_F, (MathFP.sub(MathFP.toFP(1),
						damp0))), MathFP.div(FinalData.FP_dt, m));

		// change parameters if user chose different car configuration
		if ((config == 1) || (config == 2)) {
		
			int speed0 = FinalData.CARS_SPEED[0];

			for (int i = 1; i < 3; i++) {
				if (i == config) {
					// speed ref
					damp0 = getDamp(FinalData.CARS_TURN_SENSITIVE[i]);
					int remainingFactor = MathFP.sub(MathFP.toFP(1), damp0);
					int speedRatio = MathFP.div(FinalData.CARS_SPEED[i], speed0);
					// velocityFactor is the base top speed in force units. The new force makes the
					// new top speed exactly speedRatio times the base one, whatever damp0 this car
					// has; a ratio of 1.2 gives 1.2 times base speed.
					int velocityFactor = MathFP
							.mul(FP_MAX_VEL, MathFP.div(m, FinalData.FP_dt));
					FP_MAX_SC_F = MathFP.mul(MathFP.mul(remainingFactor,
							speedRatio), velocityFactor);
					FP_MAX_VEL = MathFP.mul(MathFP
							.div(FP_MAX_SC_F, (MathFP.sub(MathFP.toFP(1),
									damp0))), MathFP.div(FinalData.FP_dt, m));
				}
			}
		}

		FP_MAX_DELTA_SC_F = MathFP.mul(FP_MAX_SC_F, MathFP.toFP("0.1"));

		FP_PAR_VSCF= MathFP.div(FP_MAX_DELTA_SC_F, FP_MAX_VEL);

		nitroSpeedTime = 50;
		nitroTime = nitroSpeedTime;
		nitroUpgrade = MathFP.toFP(10);

		oilSplashTime = 20;
		oilTime = oilSplashTime;
	}

	/**
	 * Resets car state and initialises race params.
	 */
	public void reset() {

		fuel = FinalData.MAX_FUEL;

		// effects off first, so they restore nothing over the values set below
		if (nitro)
			setNitroOff();
		if (oilSplash)
			setOilSplashOff();

		// With scF at its maximum, setMotionParameters leaves damp at damp0.
		scF = FP_MAX_SC_F;

		damp = damp0;

		setMaxParameters(FP_MAX_SC_F, damp0);
		setMotionParameters();
		
		vel.setToFP(0, 0);

		setNormals();
		setCorners();

		gfxCurrCP = 0;
		gfxPrevCP = 0;
		gfxNextCP = 1;
		bkwbool = false;
		przejsciowka = false;
		racePosCP = 1;

		// no tunnels entered yet
		lapsCounterFlag = 0;

		// first lap started
		lap = 1;

	}

	/**
	 * sets upgrade params. Upgrade level specified by parameter.
	 * @param upgradeLevel
	 */
	public void setUpgradeParams(byte[] upgradeLevel) {
		
		// increase max driving force
		if (upgradeLevel[0] > 0) {
			// Applied before the turn upgrade, so this increase is also multiplied by 1.5 per turn
			// level.
			FP_MAX_SC_F += upgradeLevel[0] * MathFP.toFP(5);
		}
		
		// increase nitro speed
		if (upgradeLevel[1] > 0) {
			nitroUpgrade +=  upgradeLevel[1] * MathFP.toFP(5);
		}
		
		//turn sensitivity increase
		if (upgradeLevel[2] > 0) {
			
			int sc = MathFP.toFP("1.5");
			
			for (int i = 0; i < upgradeLevel[2]; i++) {
			 // Each level multiplies both (1 - damp0) and the force by 1.5, so top speed F / (1 -
			 // damp0) is unchanged. From 0.85, damp0 becomes 0.775, 0.6625, 0.49375, 0.240625, and
			 // stays positive only up to four levels.
			 damp0 =  MathFP.toFP(1) - MathFP.mul(sc, MathFP
							.sub(MathFP.toFP(1), damp0));
			 FP_MAX_SC_F = MathFP.mul(sc, FP_MAX_SC_F );
			}	 	
		}
		
		setMaxParameters(FP_MAX_SC_F, damp0);
		setMotionParameters();
		
	}
	
	/**
	 * Applies the controls for one step.
	 */
	public void stepControl() {

		if (fwd) {
			// accelerating forward
			setMotionParameters();
			scF += deltaScFWDvalue;
		} else if (bkw) {
			// accelerating backwards
			setMotionParameters();
			scF -= deltaScBKWvalue;
		}

		if (oilSplash) {
			// The effect ends on the step after the timer reaches zero, so oil lasts oilSplashTime
			// + 1 steps.
			if (oilTime <= 0) {
				setOilSplashOff();
			} else {
				oilTime--;
			}
		}

		if (turnleft) {
			omega = -omegaValue;
		} else if (turnright) {
			omega = omegaValue;
		}

		if (fuel > 0)
			fuel -= MathFP.toInt(MathFP.div(v, MathFP.toFP(5)));

		if (nitro) {
			// Nitro likewise lasts nitroSpeedTime + 1 steps, 51 with the default of 50.
			if (nitroTime <= 0) {
				setNitroOff();
			} else {
				nitroTime--;
			}
		}

	}

	/**
	 * Evaluates car velocity.
	 */
	public void evaluateVelocity() {
		if(MathFP.abs(scF) > FP_MAX_SC_F)	
		{
			scF = FP_MAX_SC_F;
		}
		// omega decrease factor
		if (collision)
			this.decreaseOmegaAfterCollision();

		// Car drag factor damp
		evaluateScaledForceVelEulerFP(FinalData.FP_dt, scF, damp);

		// car speed velocity factor - 10 levels
		v = vel.lengthFP();
		
		// Fixed-point 0..10 up to FP_MAX_VEL; nitro speed of 1.5 * FP_MAX_VEL gives 15.
		vwzgl = MathFP.mul(MathFP.toFP(10), MathFP.div(v, FP_MAX_VEL));
		
	}

	/**
	 * Evaluates car position and rotation.
	 */
	public void evaluatePositionRotation() {

		// Euler evaluate position
		evaluatePosEulerFP(FinalData.FP_dt);

		// evaluate rotation angle
		evaluateRotationAngleFP(FinalData.FP_dt);

		// Snapped before corners and sprite position are computed, so both use the table angle.
		pickClosestAlfaSettingForceDirection();

		// evaluating corners and normal vectors
		setCorners();
		
		for (int i = 0; i < cornerFP.length; i++) {
			cornerInt[i][0] = MathFP.toInt(cornerFP[i].x);
			// Corner y uses the same FP_CAM_HEIGHT scale as sprite.y so the corners line up with
			// the drawn car.
			cornerInt[i][1] = MathFP.toInt(MathFP.mul(cornerFP[i].y,
					FinalData.FP_CAM_HEIGHT));
		}

		sprite.x = MathFP.toInt(pos.x);
		sprite.y = MathFP.toInt(MathFP.mul(FinalData.FP_CAM_HEIGHT, pos.y));
	}

	/**
	 * Method setOmegaValue.
	 */
	private void setOmegaValue() {
		// Turn rate scales with scF / FP_MAX_SC_F: 2.2 * omega0 at full force when moving against
		// fnormal, 1.8 * omega0 otherwise. Zero force gives no turning, and negative force
		// reverses the steering.
		if (vel.dotFP(fnormal) < 0) {
			omegaValue = MathFP.mul(MathFP.div(MathFP.mul(scF, MathFP
					.toFP("2.2")), FP_MAX_SC_F), omega0);
		} else {
			omegaValue = MathFP.mul(MathFP.div(MathFP.mul(scF, MathFP
					.toFP("1.8")), FP_MAX_SC_F), omega0);
		}
	}

	/**
	 * Sets damping and driving force variation values.
	 */
	private void setMotionParameters() {
		if (MathFP.abs(scF) <= FP_MAX_SC_F) {
			// Damping grows with force: half force with damp0 0.85 gives 0.425.
			damp = MathFP.abs(MathFP.mul(MathFP.div(scF, FP_MAX_SC_F), damp0));
		} else {
			damp = damp0;
		}

		if (vel.dotFP(fnormal) < 0) {
			// When moving backwards past 80% of max force, further backward increments stop.
			if (MathFP.abs(scF) > MathFP.mul(FP_MAX_SC_F, MathFP.toFP("0.8"))) {
				deltaScBKWvalue = 0;
				deltaScFWDvalue = FP_MAX_DELTA_SC_F;
			} else {
				deltaScBKWvalue = FP_MAX_DELTA_SC_F;
			}
		} else {
			if (scF <= FP_MAX_SC_F) {

				// The forward increment falls linearly from FP_MAX_DELTA_SC_F at rest to zero at
				// FP_MAX_VEL. Braking is always a fifth of FP_MAX_DELTA_SC_F stronger.
				deltaScFWDvalue = MathFP.add(MathFP.mul(-FP_PAR_VSCF, v),
						FP_MAX_DELTA_SC_F);

				deltaScBKWvalue = MathFP.add(deltaScFWDvalue, MathFP.div(
						FP_MAX_DELTA_SC_F, MathFP.toFP(5)));
			} else {
				scF = FP_MAX_SC_F;
				deltaScFWDvalue = 0;
				deltaScBKWvalue = MathFP.div(scF, MathFP.toFP(5));
			}
		}

		setOmegaValue();

	}

	/**
	 * Handles a pressed game key.
	 * 
	 * @param keyCode
	 */
	public void pressedKey(int keyCode) {

		switch (keyCode) {

		case Canvas.UP:
			if (collision)
				restoreSteering();
			// While oil is active the acceleration keys do nothing, and steering uses the last
			// omegaValue.
			if (!oilSplash) {
				setMotionParameters();
				fwd = true;
				bkw = false;
			}
			break;

		case Canvas.DOWN:
			if (collision)
				restoreSteering();
			if (!oilSplash) {
				setMotionParameters();
				bkw = true;
				fwd = false;
			}
			break;

		case Canvas.LEFT:
			if (collision)
				restoreSteering();
			if (!oilSplash) {
				setOmegaValue();
			}
			omega = -omegaValue;
			turnleft = true;
			turnright = false;
			break;

		case Canvas.RIGHT:
			if (collision)
				restoreSteering();
			if (!oilSplash) {
				setOmegaValue();
			}
			omega = omegaValue;
			turnleft = false;
			turnright = true;
			break;

		}
	}

	/**
	 * Handles a released game key.
	 * 
	 * @param gameKeyCode
	 */
	public void releasedKey(int gameKeyCode) {
		switch (gameKeyCode) {

		case Canvas.UP:
			fwd = false;
			break;
		case Canvas.DOWN:
			bkw = false;
			break;

		case Canvas.LEFT:
			omega = 0;
			turnleft = false;
			break;

		case Canvas.RIGHT:
			omega = 0;
			turnright = false;
			break;

		}
	}

	/**
	 * Restores car steering after collision.
	 */
	private void restoreSteering() {
		// Restores the values saved by setParamsAfterCollision or setOilSplashOn.
		scF = prevscF;
		damp = prevdamp;
		collision = false;
	}

	/**
	 * Set params after car crashes to other cars or other walls. Car must
	 * move forward to collide and car direction is different from force
	 * direction fnormal.
	 */
	public void setParamsAfterCollision() {
		// after crash, max speed will be lowered
		if (vel.dotFP(fnormal) > 0) {

			// only entering collision state
			if (!collision && !oilSplash) {
				// Skipped during oil, or when already colliding, so the earlier saved values
				// survive.
				prevdamp = damp;
				prevscF = scF;
			}

			if (!fwd) {
				damp = MathFP.toFP("0.9");
				// Force that makes the current speed the steady state for damp 0.9, by the same
				// relation as FP_MAX_VEL: F = v * (1 - damp) * m / dt.
				scF = MathFP.mul(MathFP.div(m, FinalData.FP_dt), MathFP.mul(v,
						MathFP.sub(MathFP.toFP(1), damp)));
			}

		}
	}

	private void integrateEquationOfMotion() {
	}

	/**
	 * Stops the car.
	 */
	public void turnOff() {
		scF = 0;
		vel.setFP(0, 0);
	}

	/**
	 * turns up gas
	 * @param count
	 */
	public void gasUp(int count) {
		this.fuel = this.fuel + count;
		if (this.fuel > FinalData.MAX_FUEL)
			this.fuel = FinalData.MAX_FUEL;
	}

	/**
	 * activates nitro
	 */
	public void setNitroOn() {

		if (oilSplash)
			setOilSplashOff();
		if (collision)
			restoreSteering();

		nitro = true;
		if (v != 0)	// standing still there is no direction to boost
			vel.scaleFP(MathFP.div(FP_MAX_VEL, v));
		vel.scaleFP(MathFP.toFP("1.5"));
		// setNitroOff subtracts the same nitroUpgrade, so on and off must be paired and
		// nitroUpgrade must not change in between.
		FP_MAX_SC_F = MathFP.add(FP_MAX_SC_F, nitroUpgrade);
		scF = FP_MAX_SC_F;
		damp = damp0;
		// Cleared so stepControl adds no forward increments during the boost.
		if (fwd)
			fwd = false;
	}

	/**
	 * turns off nitro
	 */
	public void setNitroOff() {
		nitro = false;
		FP_MAX_SC_F = MathFP.sub(FP_MAX_SC_F, nitroUpgrade);
		scF = FP_MAX_SC_F;
		nitroTime = nitroSpeedTime;
	}

	/**
	 * switching on oil splash power-up
	 */
	public void setOilSplashOn() {

		// Nitro goes off first so FP_MAX_SC_F is back at its base before values are saved.
		if (nitro)
			setNitroOff();

		// collision stops
		if (collision)
			restoreSteering();

		// Saves only on the first trigger, so a repeat does not save the zeroed force.
		if (!oilSplash) {
			oilTime = oilSplashTime;
			prevdamp= damp;
			prevscF = scF;
		}

		if (!fwd && !bkw) {
			damp = MathFP.toFP(1);
			scF = 0;
		} else {
			fwd = false;
			bkw = false;
			damp = MathFP.toFP(1);
			scF = 0;
		}

		oilSplash = true;

	}

	/**
	 * switching off oil splash power-up
	 */
	public void setOilSplashOff() {
		oilSplash = false;
		scF = prevscF;
		damp = prevdamp;
		oilTime = oilSplashTime;
	}

}
