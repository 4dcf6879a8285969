/*
 * Handles a cuboid meeting side j of a wall, whose normal and point come from wall.n[j] and
 * wall.p[j]. wallProjectionProcedure picks the cuboid corner lying against the normal, builds its
 * drop data and gets the signed distance from calculatePlaneProjectionData. setContact records a
 * contact when that distance is non-negative. Otherwise it sets penetracja and pushes the cuboid
 * back, and checkIfColliding then reports false.
 */
package body.interaction;

import body.Cuboid;
import body.RigidBody;
import body.WallGeom;

import java.util.Vector;

import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

public class ProjectionCuboidWallGeom extends Projection {
	private Cuboid cuboid;
	private WallGeom wall;

	public ProjectionCuboidWallGeom() {
		init();
	}

	public void init() {
		dropRay = new Vector2d[2];
		dropPos = new Vector2d[2];
		dropVel = new Vector2d[2];
		for (int i = 0; i < dropRay.length; i++) {
			dropRay[i] = new Vector2d();
			dropPos[i] = new Vector2d();
			dropVel[i] = new Vector2d();
		}
	}


	public int wallProjectionProcedure(Cuboid c, Vector2d wn, Vector2d wp) {
		int dist;
		calculateCubePlaneNormalsProjections(rzut0, c, wn);
		setCubePlaneRzutyPom(c, rzut0, rzutPom0);
		calculateDropRayData(c, rzutPom0, dropRay[0], dropPos[0], dropVel[0]);
		dist = calculatePlaneProjectionData(dropPos[0], wn, wp, dropRay[1], dropPos[1],
				dropVel[1]);
		return dist;
	}

	/**
	 * A positive dot with the wall normal picks the negative half-edge and a negative one the
	 * positive, which selects the corner facing the wall. Within 0.002 of zero the axis is
	 * parallel to the wall, and 0 takes the middle of that side.
	 */
	private void setCubePlaneRzutyPom(Cuboid cuboid, int[] rzut, int[] rzutPom) {
		int eps = MathFP.toFP("0.002");
		for (int i = 0; i < rzut.length; i++) {
			if (rzut[i] > eps) {
				rzutPom[i] = -cuboid.halfEdge[i];
			} else if (rzut[i] < -eps) {
				rzutPom[i] = cuboid.halfEdge[i];
			} else if (MathFP.abs(rzut[i]) <= eps) {
				rzutPom[i] = 0;
			}
		}
	}

	private void calculateCubePlaneNormalsProjections(int[] rzut, Cuboid cuboid, Vector2d wallN) {
		for (int i = 0; i < cuboid.n.length; i++)
			rzut[i] = wallN.dotFP(cuboid.n[i]);
	}


	/**
	 * Unlike setContact, this records the contact and appends it to cons_ctVec whatever the sign
	 * of dist.
	 */
	public void setAndPutContactToVector(int j, Vector cons_ctVec, Contact cwCt, RigidBody cuboidRB, RigidBody wallRB,
			int id) {
		cuboid = (Cuboid) cuboidRB;
		wall = (WallGeom) wallRB;
		dist = wallProjectionProcedure(cuboid, wall.n[j], wall.p[j]);
		if (dist < 0) {

		}
		cwCt.setContact(cuboid, wall, dropPos[0], dropPos[1], dropRay[0], dropRay[1], dropVel[0], dropVel[1],
				wall.n[j], dist, id);
		cons_ctVec.addElement(cwCt);
	}

	public boolean checkIfSurrRectColliding(int j, RigidBody cuboidRB, RigidBody wallRB) {
		cuboid = (Cuboid) cuboidRB;
		wall = (WallGeom) wallRB;
		if (getDistanceToPlane(cuboid, wall.p[j], wall.n[j]) < cuboid.surrRectHalfSide)
			return true;
		else
			return false;
	}

	public void setContact(int j, Contact cwCt, RigidBody cuboidRB, RigidBody wallRB, int id) {
		cuboid = (Cuboid) cuboidRB;
		wall = (WallGeom) wallRB;
		dist = wallProjectionProcedure(cuboid, wall.n[j], wall.p[j]);
		if (dist < 0) {
			penetracja = true;
			moveBack(dist, cuboid, wall.n[j]);
		} else {
			penetracja = false;
			cwCt.setContact(cuboid, wall, dropPos[0], dropPos[1], dropRay[0], dropRay[1], dropVel[0], dropVel[1],
					wall.n[j], dist, id);
		}
	}

	public boolean checkIfColliding(Contact cwCt, int dt) {
		if (!penetracja) {
			return super.checkIfColliding(cwCt, dt);
		} else
			return false;
	}

	/**
	 * Moves the body by -dist along the normal and removes the velocity component along it.
	 * Example: dist -0.5, normal (0, 1) and vel (3, -2) raise pos.y by 0.5 and leave vel (3, 0).
	 */
	private void moveBack(int dist, RigidBody body1, Vector2d normal) {
			body1.pos.x = MathFP.sub(body1.pos.x, MathFP.mul(dist, normal.x));
			body1.pos.y = MathFP.sub(body1.pos.y, MathFP.mul(dist, normal.y));	
			Vector2d vec = new Vector2d();
			vec.setScaleFP(body1.vel.dotFP(normal), normal);
			body1.vel.setSubFP(body1.vel, vec);
	}
}
