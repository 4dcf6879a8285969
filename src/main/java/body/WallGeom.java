package body;

import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

public class WallGeom extends RigidBody {

	public Vector2d[] p;

	/** konstruktor dla bryl geometrycznych;
	 * zerowe odwrotnosci masy i momentu bezwladnosci czynia bryle nieruchoma */
	public WallGeom() {
		I_inv = MathFP.toFP(0);
		m_inv = MathFP.toFP(0);
	}
}
