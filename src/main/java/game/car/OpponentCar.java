/*
 * Drives a computer-controlled car on the map. Each frame, evaluateVelocity applies a damped,
 * scaled force and, after a collision in auto mode, lets the turn rate decay.
 * evaluatePositionRotation integrates position and angle, projects the corners and sprite to
 * screen with the camera height factor on y, and reads the tile mask under the car to update laps.
 * The steering methods set omega to a fixed turn rate toward a target point or the player car, or
 * to zero when the car is nearly aligned.
 */
package game.car;

import game.FinalData;
import game.MapEngine;

import javax.microedition.lcdui.Image;

import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

public class OpponentCar extends BaseCar {

    private boolean autoDriver;
    /**
     * Stays -1 until the first position update reads a tile mask value.
     */
    private int currentSensorValue = -1;
//targets (destination) coordinates for auto-pilot
    public int dest_x, dest_y;
    private int[] tileCoords;
    private int omegaValue;
    int dotDirFproduct;
    int dotDirFproductSq;

    public OpponentCar(MapEngine mEngine, Image[] images) {

        super(mEngine, images);

        setMotionParameters();

    }

    public void initCar(int frame, int maxSpeed, String FP_acc) {
        super.initCarRotation(frame);
        setNormals();
        setCorners();

    }

    private void setMotionParameters() {
        damp = MathFP.toFP("0.85");
        scF = FinalData.FP_SC_F_OPP_FINAL;
        int omegaPar = MathFP.toFP("2.5");
        // Fixed turn rate in MathFP fixed point, computed once: scF times 2.5, divided by 100,
        // times omega0.
        omegaValue = MathFP.mul(MathFP.div(MathFP.mul(scF, omegaPar), MathFP.toFP(100)), omega0);
    }

    public void evaluateVelocity() {
        if (collision && autoDriver) {
            decreaseOmegaAfterCollision();
            // Collision recovery ends once omega falls below a third of omega0, so the steering
            // methods can set omega again.
            if (omega < MathFP.div(omega0, MathFP.toFP(3))) {
                collision = false;
            }
        }

        evaluateScaledForceVelEulerFP(FinalData.FP_dt, scF, damp);
    }

    public void evaluatePositionRotation() {

        evaluatePosEulerFP(FinalData.FP_dt);
        evaluateRotationAngleFP(FinalData.FP_dt);
        pickClosestAlfaSettingForceDirection();
        setCorners();

        for (int i = 0; i < cornerFP.length; i++) {
            cornerInt[i][0] = MathFP.toInt(cornerFP[i].x);
            // Only y is scaled by the camera height; the sprite position below uses the same
            // projection.
            cornerInt[i][1] = MathFP.toInt(MathFP.mul(cornerFP[i].y, FinalData.FP_CAM_HEIGHT));
        }
        sprite.x = MathFP.toInt(pos.x);
        sprite.y = MathFP.toInt(MathFP.mul(FinalData.FP_CAM_HEIGHT, pos.y));

        tileCoords = MapEngine.getTilePositionFromFP(pos);
        currentSensorValue = mapEngine.getTileMaskValueByTile(tileCoords[0], tileCoords[1]);
        tilePositionX = tileCoords[0];
        tilePositionY = tileCoords[1];
        sensorValueAction();
    }

    public void integrateEquationOfMotion() {
    }

    Vector2d dir = new Vector2d();
    Vector2d dest = new Vector2d();
    /**
     * Cosine threshold: a dot product of 0.99 or more between the unit heading and the target
     * direction counts as aligned, so no turn is applied.
     */
    final int accuracy = MathFP.toFP("0.99");

    /*****************************************
     * auto-pilot steering towards the player car
     */
    public void autoDriverDerby(BaseCar playerCar) {

        if (!collision) {
            dest.set(playerCar.pos);

            dir.setSubFP(dest, pos);
            // The 0.1 scale does not change the direction, because the vector is normalized next.
            dir.scaleFP(MathFP.toFP("0.1"));
            dir.normalize();

            dotDirFproduct = fnormal.dotFP(dir);

            if (dotDirFproduct >= accuracy) {
                omega = 0;
            } else if (fnormal.crossFP(dir) > 0) {
                omega = omegaValue;
            } else {
                omega = -omegaValue;
            }
        }
    }

    public void autoDriver() {


        if (autoDriver) {
            if (!collision) {
                dest.setToFP(dest_x, dest_y);

                dir.setSubFP(dest, pos);
                dir.scaleFP(MathFP.toFP("0.1"));
                dir.normalize();

                dotDirFproduct = fnormal.dotFP(dir);

                if (dotDirFproduct >= accuracy) {
                    omega = 0;
                } else if (fnormal.crossFP(dir) > 0) {
                    omega = omegaValue;
                } else {
                    omega = -omegaValue;
                }
            }
        } else {
            // With auto-pilot off, omega is never steered here; it only decays.
            decreaseOmegaAfterCollision();
        }
    }

    private void sensorValueAction() {

        switch (currentSensorValue) {
            // Each of the three finish or checkpoint mask values is passed to switchLapNo; any
            // other value does nothing.
            case FinalData.MASK_WALK_META:
                switchLapNo(currentSensorValue);
                break;
            case FinalData.MASK_WALK_META_CHECK_POINT_FIRST:
                switchLapNo(currentSensorValue);
                break;
            case FinalData.MASK_WALK_META_CHECK_POINT_SECOND:
                switchLapNo(currentSensorValue);
                break;
            default:
                break;
        }

    }

    public void setAutoDriver(boolean bool) {
        autoDriver = bool;
    }

    public boolean getAutoDriver() {
        return autoDriver;
    }
}
