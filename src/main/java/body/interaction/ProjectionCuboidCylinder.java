/*
 * Finds the contact between a cuboid and a cylinder. The cylinder's centre is projected on the
 * cuboid's normals, clamped to the half-edges and turned into the cuboid's drop point. The
 * cylinder's point is then its centre plus R along the unit direction from the centre toward that
 * point. setContact runs this and passes both points, the normal wr and the gap dist on.
 */
package body.interaction;

import body.Cuboid;
import body.Cylinder;
import body.RigidBody;

import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

public class ProjectionCuboidCylinder extends Projection {
	Cuboid cuboid;
	Cylinder cylinder;
	int normalIndex;


	

	public void setBodyTypes(Cuboid cuboid, Cylinder cylinder) {
		this.cuboid = cuboid;
		this.cylinder = cylinder;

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

	public ProjectionCuboidCylinder() {
		init();
	}

	public void bodiesProjectionProcedure(Cuboid b0, Cylinder b1) {
		cuboid = b0;
		cylinder = b1;

		calculateRigidBodyPointNormalsProjections(rzut0, cuboid, cylinder.pos);
		setRigidBodyPointRzutyPomL(cuboid, rzut0, rzutPom0, 0);
		calculateDropRayData(cuboid, rzutPom0, dropRay[0], dropPos[0], dropVel[0]);

		wr.setSubFP(dropPos[0], cylinder.pos);
		dist = wr.lengthFP(); 
		// Skipping zero length avoids dividing by zero; wr then stays zero, so the cylinder point
		// falls on its centre.
		if (dist != 0)
			wr.scaleFP(MathFP.div(MathFP.toFP(1), dist));

		dropRay[1].setScaleFP(cylinder.R, wr);
		dropPos[1].setAddFP(cylinder.pos, dropRay[1]);
		calculatePointVelocity(cylinder, dropRay[1], dropVel[1]);

		dist = dropPos[0].dist(dropPos[1]);
		// Flips wr so it runs from the cuboid point toward the cylinder centre, which is the
		// direction the contact receives.
		wr.scaleFP(MathFP.toFP(-1));
	}

	public void setContact(Contact cpCt, RigidBody a, RigidBody b, int id) {
		cuboid = (Cuboid) a;
		cylinder = (Cylinder) b;

		bodiesProjectionProcedure(cuboid, cylinder);
		cpCt.setContact(cylinder, cuboid, dropPos[1], dropPos[0], dropRay[1], dropRay[0], dropVel[1], dropVel[0], wr,
				dist, id);
	}

	public boolean checkIfSurroundingRectsColliding(RigidBody a, RigidBody b) {
		cuboid = (Cuboid) a;
		cylinder = (Cylinder) b;
		return super.checkIfSurroundingRectsColliding(cuboid, cylinder);
	}

	public boolean checkIfColliding(Contact cwCt, int dt) {
		return super.checkIfColliding(cwCt, dt);
	}

	/**
	 * Same clamping as the cuboid pair, but no face index is recorded.
	 */
	protected void setRigidBodyPointRzutyPomL(RigidBody body, int[] rzut, int[] rzutPom, int nr) {
		for (int i = 0; i < rzut.length; i++) {
			if (rzut[i] >= body.halfEdge[i]) {
				rzutPom[i] = body.halfEdge[i];
			} else if (rzut[i] <= -body.halfEdge[i]) {
				rzutPom[i] = -body.halfEdge[i];
			} else if (Math.abs(rzut[i]) < body.halfEdge[i]) {
				rzutPom[i] = rzut[i];
			}
		}
	}
}
