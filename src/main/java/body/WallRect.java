/*
 * Builds an immovable rectangle: zero inverse mass and inertia make impulses leave it still, and
 * it keeps one point and one normal per edge.
 */
package body;

import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

public class WallRect extends WallGeom{

	public int halfWidthFP;
	public int halfHeightFP;
	
	public WallRect(int halfWidthFP, int halfHeightFP) {
	
		super();
		this.halfWidthFP = halfWidthFP;
		this.halfHeightFP = halfHeightFP;
		I_inv = MathFP.toFP(0);
		m_inv = MathFP.toFP(0);
		n = new Vector2d[4];
		p = new Vector2d[4];
		for(int i=0; i<n.length; i++){
			n[i] = new Vector2d();
			p[i] = new Vector2d();
		}
		n[0].setToFP(-1, 0);
		n[1].setToFP(1, 0);
		n[2].setToFP(0, -1);
		n[3].setToFP(0, 1);
		
		Vector2d r = new Vector2d();
		for(int i=0; i<n.length; i++){
			p[i].setFP(halfWidthFP, halfHeightFP);
			// With the origin at a corner, p[0] lands at (0, halfHeight), the left edge midpoint;
			// the normal is then flipped to face inward, so n[0] ends as (1, 0).
			r.setFP(MathFP.mul(n[i].x, halfWidthFP), MathFP.mul(n[i].y, halfHeightFP));
			p[i].add(r);
			n[i].scaleFP(MathFP.toFP(-1));
		}
	}
}
