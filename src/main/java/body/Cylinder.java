/*
 * Builds a round body of fixed light mass whose zero inverse inertia stops collision impulses from
 * changing its spin.
 */
package body;

import net.jscience.math.kvm.MathFP;

public class Cylinder extends RigidBody{

	public Cylinder(int radiusFP) {
		this.R = radiusFP;
		surrRectHalfSide = R;
		m = MathFP.toFP("0.05");
		
		I_inv = MathFP.toFP(0);

		m_inv = MathFP.div( MathFP.toFP(1), m);
	}
}
