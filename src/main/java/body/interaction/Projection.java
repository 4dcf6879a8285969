/*
 * Collision geometry for pairs of rigid bodies in MathFP fixed-point integers. It orients each
 * body's normals toward the other body. It projects a point onto a body's normals and clamps the
 * result to the half-edges to find the nearest point on the body, then gives that point's position
 * and velocity. Contact tests compare the gap, less the distance closed during dt, against a
 * tolerance, and also require approach. Results are kept in instance fields that each call
 * overwrites.
 */
package body.interaction;

import body.RigidBody;

import java.util.Vector;

import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

public class Projection {
	public Vector2d wr = new Vector2d();
	public Vector2d[] dropPos;
	protected Vector2d[] dropVel;
	protected Vector2d[] dropRay;
	public Vector2d[] peakPos;
	protected Vector2d[] peakVel;
	protected Vector2d[] peakRay;
	/**
	 * Per-normal projections and their clamped copies; each holds two entries, one per body
	 * normal.
	 */
	protected int[] rzut0 = new int[2];
	protected int[] rzut1 = new int[2];
	protected int[] rzutPom0 = new int[2];
	protected int[] rzutPom1 = new int[2];
	protected boolean kolizja;
	protected boolean penetracja;
	protected boolean zblizanie;
	protected Vector2d crossVelVec = new Vector2d();
	protected int dist;
	protected int drV;
	protected int vr0sc;
	protected int vr1sc;
	protected int vwzgl;
	protected int dr;

	/**
	 * Sets wr to b0.pos minus b1.pos, a vector pointing from b1 to b0. Each b0 normal is flipped
	 * to face b1 and each b1 normal to face b0. The factor is signumFP's fixed-point ±1, so the
	 * length is unchanged.
	 */
	protected void setNearestNormals(RigidBody b0, RigidBody b1, Vector2d wr) {
		int sign;
		wr.setSubFP(b0.pos, b1.pos);
		for (int i = 0; i < b0.n.length; i++) {
			sign = -signumFP(wr.dotFP(b0.n[i]));
			if (sign != 0)	// a normal across the line of centres stays as it is
				b0.n[i].scaleFP(sign);
		}
		for (int i = 0; i < b1.n.length; i++) {
			sign = signumFP(wr.dotFP(b1.n[i]));
			if (sign != 0)
				b1.n[i].scaleFP(sign);
		}
	}

	protected void calculatePeakRayData(RigidBody b, Vector2d peakRay, Vector2d peakPos, Vector2d peakVel) {
		peakPos.setAddFP(b.pos, peakRay);
		calculatePointVelocity(b, peakRay, peakVel);
	}

	/**
	 * Gives the signed distance of a.pos from the plane through p; it is positive on the side n
	 * faces. It is a true distance only if n is unit length.
	 */
	protected int getDistanceToPlane(RigidBody a, Vector2d p, Vector2d n) {
		Vector2d v = new Vector2d();
		v.setSubFP(a.pos, p);
		int dist = v.dotFP(n);
		return dist;
	}

	/**
	 * Gives dropPos as the foot of the perpendicular from cubePos onto the plane. For cubePos
	 * (0,3), p origin and vec (0,1), dist is 3 and dropPos is (0,0). The ray and velocity are
	 * zeroed because the plane point does not move.
	 */
	protected int calculatePlaneProjectionData(Vector2d cubePos, Vector2d vec, Vector2d p, Vector2d dropRay,
			Vector2d dropPos, Vector2d dropVel) {
		Vector2d v = new Vector2d();
		v.setSubFP(cubePos, p);
		dist = v.dotFP(vec);
		v.setScaleFP(dist, vec);
		dropRay.setToFP(0, 0);
		dropVel.setToFP(0, 0);
		dropPos.setSubFP(cubePos, v);
		return dist;
	}

	protected void calculateDropRayData(RigidBody b, int[] rzutPom, Vector2d dropRay, Vector2d dropPos,
			Vector2d dropVel) {
		calculateDropRay(rzutPom, b.n, dropRay);
		dropPos.setAddFP(b.pos, dropRay);
		calculatePointVelocity(b, dropRay, dropVel);
	}

	/**
	 * Rebuilds the body-relative offset as the sum of rzutPom[i]·n[i]. rzutPom needs at least
	 * n.length entries.
	 */
	protected void calculateDropRay(int[] rzutPom, Vector2d[] n, Vector2d dropRay) {
		int x = MathFP.toFP(0), y = MathFP.toFP(0);
		for (int i = 0; i < n.length; i++) {
			x += MathFP.mul(rzutPom[i], n[i].x);
			y += MathFP.mul(rzutPom[i], n[i].y);
		}
		dropRay.setFP(x, y);
	}

	/**
	 * Computes the point velocity as the body velocity plus omega × ray. It uses the field
	 * crossVelVec as scratch.
	 */
	public void calculatePointVelocity(RigidBody b, Vector2d ray, Vector2d vel) {
		crossVelVec.setCrossFP(b.omega, ray);
		vel.setAddFP(b.vel, crossVelVec);
	}

	protected void calculateRigidBodyPointNormalsProjections(int[] rzut, RigidBody body, Vector2d vec) {
		Vector2d v = new Vector2d();
		v.setSubFP(vec, body.pos);
		for (int i = 0; i < body.n.length; i++)
			rzut[i] = v.dotFP(body.n[i]);
	}

	/**
	 * Clamps each projection to [-halfEdge, halfEdge]. With halfEdge 1, a value of 2.5 becomes 1
	 * and -0.4 stays -0.4.
	 */
	protected void setRigidBodyPointRzutyPom(RigidBody body, int[] rzut, int[] rzutPom, int nr) {
		for (int i = 0; i < rzut.length; i++) {
			if (rzut[i] >= body.halfEdge[i]) {
				rzutPom[i] = body.halfEdge[i];
			} else if (rzut[i] <= -body.halfEdge[i]) {
				rzutPom[i] = -body.halfEdge[i];
			} else if (MathFP.abs(rzut[i]) < body.halfEdge[i]) {
				rzutPom[i] = rzut[i];
			}
		}
	}

	/**
	 * vwzgl is the relative normal speed, and a negative value means the bodies approach. dr is
	 * the distance closed in dt. With dist 0.5, vwzgl -2 and dt 0.1, dr is 0.2, so the remaining
	 * 0.3 exceeds a zero tolerance and there is no collision.
	 */
	protected boolean checkSimpleCollisionCondition(Contact ct, int dt, int odl0, int odl1) {
		kolizja = false;
		dr = 0;
		vr0sc = ct.v[0].dotFP(ct.n);
		vr1sc = ct.v[1].dotFP(ct.n);
		vwzgl = MathFP.sub(vr0sc, vr1sc);
		dr = MathFP.mul(MathFP.abs(vwzgl), dt);
		if (vwzgl < 0)
			zblizanie = true;
		else
			zblizanie = false;
		kolizja = getCollision(ct.dist, dr, vwzgl, odl0, odl1);
		return kolizja;
	}

	/**
	 * Tests overlap of the axis-aligned square bounds; touching counts as overlap.
	 */
	protected boolean checkIfSurroundingRectsColliding(RigidBody a, RigidBody b) {
		if (MathFP.abs(MathFP.sub(a.pos.x, b.pos.x)) <= MathFP.add(a.surrRectHalfSide, b.surrRectHalfSide)
				&& MathFP.abs(MathFP.sub(a.pos.y, b.pos.y)) <= MathFP.add(a.surrRectHalfSide, b.surrRectHalfSide))
			return true;
		else
			return false;
	}

	protected int getProjectionLengthOnVector(Vector2d vec, Vector2d n) {
		return vec.dotFP(n);
	}

	private boolean getCollision(int d, int dr, int vwzgl, int odl1, int odl2) {
		kolizja = false;
		if (MathFP.sub(d, dr) <= MathFP.add(odl1, odl2) && vwzgl < 0) {
			kolizja = true;
		} else {
			kolizja = false;
		}
		return kolizja;
	}

	public int restContactsFindingProcedure(Contact ct, int dtFP, int eFP, Vector restCtVec) {
		return 0;
	}

	protected boolean checkIfColliding(Contact ct, int dt) {
		penetracja = false;
		kolizja = false;
		zblizanie = false;
		kolizja = checkSimpleCollisionCondition(ct, dt, MathFP.toFP(0), MathFP.toFP(0));
		if (kolizja && zblizanie) {
			return true;
		} else
			return false;
	}

	/**
	 * Uses the same test as checkIfColliding with zero tolerance, but also appends a colliding
	 * contact to collCtVec.
	 */
	public boolean collContactsFindingProcedure(Contact ct, int dtFP, int eFP, Vector collCtVec) {
		penetracja = false;
		kolizja = false;
		zblizanie = false;
		kolizja = checkSimpleCollisionCondition(ct, dtFP, MathFP.toFP(0), MathFP.toFP(0));
		if (kolizja && zblizanie) {
			collCtVec.addElement(ct);
			return true;
		} else
			return false;
	}

	/**
	 * Returns fixed-point -1, 0 or 1 rather than plain ints, so the result can feed scaleFP.
	 */
	public int signumFP(int a) {
		int z = MathFP.toFP(0);
		if (a < MathFP.toFP(0)) {
			z = MathFP.toFP(-1);
		} else if (a == MathFP.toFP(0)) {
			z = MathFP.toFP(0);
		} else if (a > MathFP.toFP(0))
			z = MathFP.toFP(1);
		return z;

	}

}
