/*
 * Builds a pair of contacts between two cuboids, one for each body's corner against the other's
 * face. bodiesProjectionProcedure runs the steps in a fixed order. setNearestNormals fills wr, and
 * the peak rays and cross projections come next. Each body's projections are then clamped to its
 * half-edges and turned into drop and peak data, and last the gaps d and face normals wrs are
 * stored. setContacts reads those results at once; since init allocates every Vector2d once, each
 * call overwrites the previous call's data.
 */
package body.interaction;

import body.Cuboid;
import body.RigidBody;

import maths.Vector2d;

public class ProjectionCuboidCuboid extends Projection {
	Cuboid cb0;
	Cuboid cb1;

	int numpeaksRayPos = 4;
	int numpeaksVel = 2;
	int numedgepoints = 2;
	int numdrops = 2;
	int numlines = 2;


	/**
	 * Per body, the axis whose projection was last clamped to a half-edge; it selects which of
	 * that body's normals is copied into wrs.
	 */
	int[] nIndex = new int[2];
	Vector2d[] wrs = new Vector2d[3];
	int normalIndex, ortoNormalIndex = 0;
	int[] d = new int[3];

	public void init() {
		dropPos = new Vector2d[numdrops];
		dropRay = new Vector2d[numdrops];
		dropVel = new Vector2d[numdrops];
		peakPos = new Vector2d[numpeaksRayPos];
		peakRay = new Vector2d[numpeaksRayPos];
		peakVel = new Vector2d[numpeaksVel];

		for (int i = 0; i < peakRay.length; i++) {
			peakRay[i] = new Vector2d();
			peakPos[i] = new Vector2d();
		}
		for (int i = 0; i < peakVel.length; i++) {
			peakVel[i] = new Vector2d();
		}

		for (int i = 0; i < numdrops; i++) {
			dropPos[i] = new Vector2d();
			dropVel[i] = new Vector2d();
			dropRay[i] = new Vector2d();
		}
		crossVelVec = new Vector2d();
		for (int i = 0; i < wrs.length; i++) {
			wrs[i] = new Vector2d();
		}
	}

	public ProjectionCuboidCuboid() {
		init();
	}


	public void setBodyTypes(RigidBody body0, RigidBody body1) {
		cb0 = (Cuboid) body0;
		cb1 = (Cuboid) body1;
	}

	/**
	 * Each peak ray is the sum of its cuboid's scaled normals. rzut1 holds body 0's peak ray
	 * shifted by wr and projected on body 1's normals, and rzut0 holds body 1's peak ray shifted
	 * by -wr and projected on body 0's normals.
	 */
	public void calculateCubesPeakRaysAndProjections(Cuboid c0, Cuboid c1, int[] rzut0, int[] rzut1, Vector2d peakRay0,
			Vector2d peakRay1, Vector2d wr) {
		peakRay0.setToFP(0, 0);
		peakRay1.setToFP(0, 0);
		c0.setScaledNormals();
		c1.setScaledNormals();
		for (int i = 0; i < c0.nScaled.length; i++) {
			peakRay0.add(c0.nScaled[i]);
			peakRay1.add(c1.nScaled[i]);
		}
		for (int i = 0; i < rzut1.length; i++) {
			rzut1[i] = peakRay0.addVecFP(wr).dotFP(c1.n[i]);
			rzut0[i] = peakRay1.subVecFP(wr).dotFP(c0.n[i]);
		}
	}

	public void bodiesProjectionProcedure(RigidBody body0, RigidBody body1) {
		cb0 = (Cuboid) body0;
		cb1 = (Cuboid) body1;
		setNearestNormals(cb0, cb1, wr);
		calculateCubesPeakRaysAndProjections(cb0, cb1, rzut0, rzut1, peakRay[0], peakRay[1], wr);
		setRigidBodyPointRzutyPomL(cb0, rzut0, rzutPom0, 0);
		calculateDropRayData(cb0, rzutPom0, dropRay[0], dropPos[0], dropVel[0]);
		calculatePeakRayData(cb0, peakRay[0], peakPos[0], peakVel[0]);
		setRigidBodyPointRzutyPomL(cb1, rzut1, rzutPom1, 1);
		calculateDropRayData(cb1, rzutPom1, dropRay[1], dropPos[1], dropVel[1]);
		calculatePeakRayData(cb1, peakRay[1], peakPos[1], peakVel[1]);

		// d[0] pairs body 1's peak point with body 0's drop point, and d[1] the reverse, matching
		// the two contacts built in setContacts.
		d[0] = peakPos[1].dist(dropPos[0]);
		wrs[0].set(cb0.n[nIndex[0]]);
		d[1] = peakPos[0].dist(dropPos[1]);
		wrs[1].set(cb1.n[nIndex[1]]);
	}

	public void setContacts(Contact[] ccCt, RigidBody a, RigidBody b, int id) {
		cb0 = (Cuboid) a;
		cb1 = (Cuboid) b;
		bodiesProjectionProcedure(cb0, cb1);
		ccCt[0].setContact(cb1, cb0, peakPos[1], dropPos[0], peakRay[1], dropRay[0], peakVel[1], dropVel[0], wrs[0],
				d[0], id);
		ccCt[1].setContact(cb0, cb1, peakPos[0], dropPos[1], peakRay[0], dropRay[1], peakVel[0], dropVel[1], wrs[1],
				d[1], id);
	}

	public boolean checkIfSurroundingRectsColliding(RigidBody a, RigidBody b) {
		cb0 = (Cuboid) a;
		cb1 = (Cuboid) b;
		return super.checkIfSurroundingRectsColliding(cb0, cb1);
	}

	public boolean checkIfColliding(Contact cwCt, int dt) {
		return super.checkIfColliding(cwCt, dt);
	}

	/**
	 * Clamps each projection into [-halfEdge, halfEdge] and records a clamped axis in nIndex[nr].
	 * If several axes clamp, the last one wins; if none does, the old index stays. Example:
	 * halfEdge {10, 5} and rzut {12, -3} give rzutPom {10, -3} and nIndex[nr] = 0.
	 */
	protected void setRigidBodyPointRzutyPomL(RigidBody body, int[] rzut, int[] rzutPom, int nr) {
		for (int i = 0; i < rzut.length; i++) {
			if (rzut[i] >= body.halfEdge[i]) {
				rzutPom[i] = body.halfEdge[i];
				normalIndex = i;
				nIndex[nr] = i;
			} else if (rzut[i] <= -body.halfEdge[i]) {
				rzutPom[i] = -body.halfEdge[i];
				normalIndex = i;
				nIndex[nr] = i;
			} else if (Math.abs(rzut[i]) < body.halfEdge[i]) {
				rzutPom[i] = rzut[i];
			}
		}
	}
}
