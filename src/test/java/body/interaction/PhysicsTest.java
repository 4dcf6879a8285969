/*
 * Exercises the fixed-point physics on its own, without the game: vector and rotation helpers, the
 * LU solver, resting-contact forces, impulse collisions, and the projection tests that decide
 * whether shapes touch. Each test builds bodies with car, sets velocities or forces by hand, fills
 * Contact objects with setContact, and then checks the fields the physics writes back. Every value
 * is a fixed-point int and is compared through assertFP.
 */
package body.interaction;

import body.Cuboid;
import body.Cylinder;
import body.WallRect;

import maths.LUfactor;
import maths.Matrix2d;
import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhysicsTest {

    private static final int ONE = MathFP.toFP(1);

    /**
     * Turns a fixed-point value back into a double by dividing by 4096, the scale of 12 fraction
     * bits, so 20480 compares as 5.0.
     */
    private static void assertFP(double expected, int actual, double delta) {
        assertEquals(expected, actual / 4096.0, delta);
    }

    /**
     * Builds a Cuboid from 10 and 18 and places it at (x, y). setNormals and setCorners run after
     * the position is set, and the projection tests read the normals they leave in n.
     */
    private static Cuboid car(int x, int y) {
        Cuboid c = new Cuboid(MathFP.toFP(10), MathFP.toFP(18));
        c.setBodyPosFP(MathFP.toFP(x), MathFP.toFP(y));
        c.setNormals();
        c.setCorners();
        return c;
    }

    private static Vector2d vec(int x, int y) {
        return new Vector2d(MathFP.toFP(x), MathFP.toFP(y));
    }

    @Test
    public void vectorsAndRotations() {
        Vector2d v = vec(3, 4);
        // This is a 3-4-5 triangle: the length is 5, the dot product with (1, 2) is 3 + 8 = 11,
        // and the cross product is 3·2 − 4·1 = 2.
        assertFP(5, v.lengthFP(), 0.01);
        assertFP(11, v.dotFP(vec(1, 2)), 0.01);
        assertFP(2, v.crossFP(vec(1, 2)), 0.01);
        v.normalize();
        assertFP(1, v.lengthFP(), 0.01);
        Matrix2d m = new Matrix2d();
        // A quarter turn takes (0, -1) to (1, 0). rotateFP below writes a half turn of (2, 1),
        // which is (-2, -1), into its second argument.
        Vector2d r = m.rotateVecFP(MathFP.div(MathFP.PI, MathFP.toFP(2)), vec(0, -1));
        assertFP(1, r.x, 0.01);
        assertFP(0, r.y, 0.01);
        Vector2d turned = new Vector2d();
        m.rotateFP(MathFP.PI, turned, vec(2, 1));
        assertFP(-2, turned.x, 0.01);
        assertFP(-1, turned.y, 0.01);
    }

    @Test
    public void luFactorSolvesAxEqualsMinusB() {
        LUfactor lu = new LUfactor();
        int[] x = new int[2];
        // The solver returns the x for which A·x = -b. For rows (2, 1) and (1, 3) with b = (-5,
        // -10), x = (1, 3), since 2 + 3 = 5 and 1 + 9 = 10.
        lu.solve(new int[][] {{2 * ONE, ONE}, {ONE, 3 * ONE}}, new int[] {-5 * ONE, -10 * ONE}, x);
        assertFP(1, x[0], 0.01);
        assertFP(3, x[1], 0.01);
        int[] y = new int[3];
        lu.solve(new int[][] {{4 * ONE, ONE, 0}, {ONE, 3 * ONE, ONE}, {0, ONE, 2 * ONE}},
                new int[] {-6 * ONE, -10 * ONE, -8 * ONE}, y);
        assertFP(1, y[0], 0.01);
        assertFP(2, y[1], 0.01);
        assertFP(3, y[2], 0.01);
    }

    /** a box pushed along y (+y is down) on a fixed wall that it touches at both bottom corners */
    private static RestingContact restOnTheFloor(Cuboid box, int force) {
        WallRect floor = new WallRect(MathFP.toFP(100), MathFP.toFP(10));
        box.setForce(vec(0, force));
        Vector2d up = vec(0, -1);
        Contact[] ct = new Contact[2];
        for (int i = 0; i < 2; i++) {
            ct[i] = new Contact();
            // These are rays from the box centre to its lower corners, (-10, 18) and (10, 18). The
            // floor side gets zero vectors, the normal (0, -1) points up out of the floor, and the
            // last argument numbers the contact 0 or 1.
            Vector2d ray = vec(i == 0 ? -10 : 10, 18);
            Vector2d point = box.pos.addVecFP(ray);
            ct[i].setContact(box, floor, point, point, ray, vec(0, 0), vec(0, 0), vec(0, 0), up, 0, i);
        }
        // For each contact, computeContactForces leaves a force in fFP and the remaining normal
        // acceleration in AFP; the tests also read the force left on the box.
        RestingContact rc = new RestingContact(new Collision());
        rc.computeContactForces(ct);
        return rc;
    }

    @Test
    public void restingContactForcesCancelTheContactAcceleration() {
        Cuboid box = car(100, 100);
        RestingContact rc = restOnTheFloor(box, 10);
        for (int i = 0; i < 2; i++) {
            assertFP(0, rc.AFP[i], 0.05);
        }
        // the contact forces hold the box's weight
        assertFP(0, box.f.y, 0.05);

        // pulled up, away from the floor: a contact cannot pull it back
        Cuboid lifted = car(100, 100);
        rc = restOnTheFloor(lifted, -10);
        for (int i = 0; i < 2; i++) {
            // A contact can only push. With the box pulled up at -10, both forces stay zero, each
            // AFP is positive, and the box keeps its whole -10.
            assertEquals(0, rc.fFP[i]);
            assertTrue("separating", rc.AFP[i] > 0);
        }
        assertFP(-10, lifted.f.y, 0.05);
    }

    /** a, moving along x at aVel, meets b, at bVel, face to face at their centres' midpoint. */
    private static Contact headOn(Cuboid a, int aVel, Cuboid b, int bVel) {
        // The velocities are set on every call, so a body reused from an earlier collision starts
        // again from aVel and bVel. The contact sits at (20, 0), midway between centres 40 apart,
        // and the normal points towards a.
        a.vel.setToFP(aVel, 0);
        b.vel.setToFP(bVel, 0);
        Contact ct = new Contact();
        ct.setContact(a, b, vec(20, 0), vec(20, 0), vec(0, 0), vec(0, 0), a.vel, b.vel, vec(-1, 0), 0, 0);
        return ct;
    }

    @Test
    public void collisionImpulseExchangesVelocitiesOfEqualBodies() {
        Cuboid a = car(0, 0), b = car(40, 0);
        // Equal masses with e = 1 swap velocities, so 6 and -2 become -2 and 6. With e = 0 below,
        // both take the mean, (6 − 2) / 2 = 2.
        new Collision().rigidBodiesCollisionProcedure(headOn(a, 6, b, -2), ONE);
        assertFP(-2, a.vel.x, 0.01);
        assertFP(6, b.vel.x, 0.01);

        // fully inelastic: both end with the common velocity
        new Collision().rigidBodiesCollisionProcedure(headOn(a, 6, b, -2), 0);
        assertFP(2, a.vel.x, 0.01);
        assertFP(2, b.vel.x, 0.01);
    }

    @Test
    public void offCentreImpulseSpinsTheBody() {
        Cuboid a = car(0, 0), b = car(40, 0);
        a.vel.setToFP(4, 0);
        Contact ct = new Contact();
        // The contact lies at (10, 18) from a's centre and (-30, 18) from b's, 18 off the line of
        // centres, so the x impulse also gives a torque. The two bodies spin in opposite senses by
        // about the same amount, while their x velocities still sum to the 4 that a brought.
        ct.setContact(a, b, vec(10, 18), vec(10, 18), vec(10, 18), vec(-30, 18), a.vel, b.vel, vec(-1, 0), 0, 0);
        new Collision().rigidBodiesCollisionProcedure(ct, ONE);
        assertTrue(a.omega > 0 && b.omega < 0);
        assertEquals(a.omega, -b.omega, 0.05 * a.omega);
        assertFP(4, a.vel.x + b.vel.x, 0.01);
    }

    @Test
    public void lightBodyBouncesOffAHeavyOne() {
        Cuboid car = car(0, 0);
        Cylinder cone = new Cylinder(MathFP.toFP(10));
        cone.setBodyPosFP(MathFP.toFP(20), 0);
        car.vel.setToFP(5, 0);
        ProjectionCuboidCylinder projection = new ProjectionCuboidCylinder();
        assertTrue(projection.checkIfSurroundingRectsColliding(car, cone));
        Contact ct = new Contact();
        projection.setContact(ct, car, cone, 0);
        assertTrue(projection.checkIfColliding(ct, MathFP.toFP("0.1")));
        // Only the cone's velocity changes: the car keeps its 5 and the cone moves off along +x.
        new Collision().halfRigidBodyCollisionProcedure(ct, ONE);
        assertTrue("the cone is pushed away", cone.vel.x > 0);
        assertFP(5, car.vel.x, 0.01);
    }

    @Test
    public void restContactCollisionLeavesOutVelocityFromAcceleration() {
        Cuboid a = car(0, 0), b = car(40, 0);
        new CollisionWithRestContact().rigidBodiesCollisionProcedure(new Contact[] {headOn(a, 6, b, -2)}, ONE);
        assertFP(-2, a.vel.x, 0.01);
        assertFP(6, b.vel.x, 0.01);

        // 2 of a's 6 came from its acceleration in the last step: with e = 0 the impulse
        // shares only the other 4
        a.velFromAcc.setToFP(2, 0);
        // Here a's 6, less its 2 from acceleration, leaves 4 against b's 0. With e = 0 both take
        // the common 2, and a keeps its 2 on top, which gives 4 and 2.
        new CollisionWithRestContact().rigidBodiesCollisionProcedure(headOn(a, 6, b, 0), 0);
        assertFP(4, a.vel.x, 0.01);
        assertFP(2, b.vel.x, 0.01);
    }

    @Test
    public void cuboidsCollideOnlyWhenCloseAndApproaching() {
        // The surrounding rectangles reject cars 200 apart and accept cars 21 apart. The two
        // contacts are set and tested only after that check passes.
        ProjectionCuboidCuboid projection = new ProjectionCuboidCuboid();
        Cuboid a = car(0, 0), far = car(200, 0);
        assertFalse(projection.checkIfSurroundingRectsColliding(a, far));

        Cuboid b = car(21, 0);
        assertTrue(projection.checkIfSurroundingRectsColliding(a, b));
        Contact[] ct = {new Contact(), new Contact()};
        a.vel.setToFP(20, 0);
        projection.setContacts(ct, a, b, 0);
        assertTrue(projection.checkIfColliding(ct[0], MathFP.toFP("0.1")) || projection.checkIfColliding(ct[1], MathFP.toFP("0.1")));
        // the normals across the line of centres are kept whole
        assertFP(1, a.n[0].lengthFP(), 0.01);
        assertFP(1, b.n[0].lengthFP(), 0.01);

        // Moving away at -5, neither contact counts as a collision, even though the shapes are
        // just as close.
        a.vel.setToFP(-5, 0);
        projection.setContacts(ct, a, b, 0);
        assertFalse(projection.checkIfColliding(ct[0], MathFP.toFP("0.1")));
        assertFalse(projection.checkIfColliding(ct[1], MathFP.toFP("0.1")));
    }

    @Test
    public void cuboidPushedIntoAWallIsMovedBack() {
        // the walls of a 200 x 200 arena; side 3 is the bottom one, its normal points inside
        WallRect arena = new WallRect(MathFP.toFP(100), MathFP.toFP(100));
        // The centre-to-lower-edge distance of 18, as used above, puts the lower edge of a box at
        // y = 190 at 208, past the wall at 200. setContact moves the box back to 200 − 18 = 182,
        // zeroes the y velocity and keeps the x velocity.
        ProjectionCuboidWallGeom projection = new ProjectionCuboidWallGeom();
        Cuboid box = car(100, 190);
        box.vel.setToFP(2, 3);
        assertTrue(projection.checkIfSurrRectColliding(3, box, arena));
        projection.setContact(3, new Contact(), box, arena, 0);
        assertFP(182, box.pos.y, 0.01);
        assertFP(0, box.vel.y, 0.01);
        assertFP(2, box.vel.x, 0.01);
        assertFalse(projection.checkIfSurrRectColliding(3, car(100, 100), arena));
    }
}
