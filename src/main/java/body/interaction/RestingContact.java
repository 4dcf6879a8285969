package body.interaction;

import body.RigidBody;

import maths.LPsolver;
import maths.LUfactor;
import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

/**
 * Works on a set of contacts in MathFP fixed-point numbers. It fills the contact matrix aFP, then
 * solves either aFP·f = bFP for resting-contact forces, which are applied to the bodies, or aFP·j
 * = bvFP for collision impulses, which are left in jFP.
 */
public class RestingContact {

	private Collision coll;

	LPsolver lp;
	LUfactor lu;

	/**
	 * aFP[i][j] is the relative normal acceleration at contact i caused by a unit force along the
	 * normal of contact j.
	 */
	public int[][] aFP;
	/**
	 * Part of each contact's relative normal acceleration that does not depend on the contact
	 * forces: external forces plus velocity terms.
	 */
	public int[] bFP;
	/**
	 * Resulting relative normal acceleration per contact, aFP·f + bFP.
	 */
	public int[] AFP;
	int[] fFP;
	
	/**
	 * Right-hand side of the impulse solve: (1+e) times relative normal velocity.
	 */
	public int[] bvFP;
	int[] jFP;
	
	public int n;

	//  determines whether resting contact is taking place,
	//	that is whether a body stays in contact with another
	//	for a period of time
	boolean restingcontact = false;

	private int torqueONa;
	private int torqueONb;

	private Vector2d forceONa;
	private Vector2d forceONb;

	private Vector2d aLinear;
	private Vector2d bLinear;

	private Vector2d aAngular;
	private Vector2d bAngular;

	private Vector2d a_ext;
	private Vector2d b_ext;

	private Vector2d a_vel;
	private Vector2d b_vel;

	private Vector2d ndot;
	
	public void setRestingContact(boolean bool) {
		restingcontact = bool;
	}

	public boolean getRestingContact() {
		return restingcontact;
	}

	public RestingContact(Collision coll) {
		this.coll = coll;
		lu = new LUfactor();
		lp = new LPsolver();
		forceONa = new Vector2d();
		forceONb = new Vector2d();
		aAngular = new Vector2d();
		bAngular = new Vector2d();
		a_ext = new Vector2d();
		b_ext = new Vector2d();
		a_vel = new Vector2d();
		b_vel = new Vector2d();
	}
	
	
	public void setEpsilon(int g, int dtFP) {
	}	
	
	/**
	 * Sizing for the impulse solve; bFP and fFP keep their old arrays.
	 */
	public void setNumberOfCollContacts(int nCt) {
		n = nCt;
		AFP = new int[n];
		aFP = new int[n][n];
		bvFP = new int[n];
		jFP = new int[n];
	}
	
	/**
	 * Fresh arrays are zero-filled, which the accumulation into AFP in computeContactForces relies
	 * on.
	 */
	public void setNumberOfContacts(int nCt) {
		n = nCt;
		aFP = new int[n][n];
		bFP = new int[n];
		fFP = new int[n];
		AFP = new int[n];
	}

	/**
	 * Contact j pushes +n on its body a and −n on its body b, each with torque r×n. Row i turns
	 * that into motion at contact i's points: m_inv·force plus I_inv·(torque×r), then projects the
	 * a-minus-b difference on contact i's normal.
	 */
	private void compute_a(Contact[] ct) {
		
		for (int i = 0; i < ct.length; i++) {

			for (int j = 0; j < ct.length; j++) {

				// contacts that share no body do not influence each other
				if (ct[i].a != ct[j].a && ct[i].a != ct[j].b
						&& ct[i].b != ct[j].a && ct[i].b != ct[j].b) {
					aFP[i][j] = MathFP.toFP(0);

				} else {
					forceONa.setToFP(0,0);
					forceONb.setToFP(0,0);

					torqueONa = MathFP.toFP(0);
					torqueONb = MathFP.toFP(0);

					if (ct[i].a == ct[j].a) {
						forceONa.set(ct[j].n);
						torqueONa = ct[j].r[0].crossFP(ct[j].n);

					} else if (ct[i].a == ct[j].b) {
						forceONa.setScaleFP(MathFP.toFP(-1),ct[j].n);
						torqueONa = ct[j].r[1].crossFP(ct[j].n);
					}

					if (ct[i].b == ct[j].a) {
						forceONb.set(ct[j].n);
						torqueONb = ct[j].r[0].crossFP(ct[j].n);
					} else if (ct[i].b == ct[j].b) {
						forceONb.setScaleFP(MathFP.toFP(-1),ct[j].n);
						torqueONb = ct[j].r[1].crossFP(ct[j].n);
					}

					aLinear = forceONa.scaleVecFP(ct[i].a.m_inv);
					bLinear = forceONb.scaleVecFP(ct[i].b.m_inv);

					aAngular.setCrossFP(torqueONa, ct[i].r[0]);
					aAngular.scaleFP(ct[i].a.I_inv);

					bAngular.setCrossFP(torqueONb, ct[i].r[1]);
					bAngular.scaleFP(ct[i].b.I_inv);

					
					aFP[i][j] = ct[i].n.dotFP(aLinear.addVecFP(aAngular).subVecFP(bLinear.addVecFP(bAngular)));
				}
			}
		}

	}

	/**
	 * The normal is taken to turn with body b: ṅ = ω_b × n.
	 */
	private Vector2d compute_ndot(Contact ct) {
		Vector2d nderivative = new Vector2d();
		nderivative.setCrossFP(ct.b.omega,ct.n);
		return nderivative;
	}
	
	/**
	 * b_i = n·((ext_a + centripetal_a) − (ext_b + centripetal_b)) + 2·ṅ·(v[0] − v[1]).
	 */
	private void compute_b(Contact[] ct) {
		for (int i = 0; i < ct.length; i++) {
			RigidBody A = ct[i].a;
			RigidBody B = ct[i].b;
					
			a_ext.setCrossFP(MathFP.mul(A.torque,A.I_inv),ct[i].r[0]);
			a_ext.add(A.f.scaleVecFP(A.m_inv));
			
			b_ext.setCrossFP(MathFP.mul(B.torque,B.I_inv),ct[i].r[1]);
			b_ext.add(B.f.scaleVecFP(B.m_inv));
			
			a_vel.setCrossFP(A.omega,ct[i].r[0]);
			// Crossing twice gives ω×(ω×r), the centripetal acceleration of the contact point.
			a_vel.setCrossFP(A.omega,a_vel);
			
			b_vel.setCrossFP(B.omega,ct[i].r[1]);
			b_vel.setCrossFP(B.omega,b_vel);
			
			int k1 = ct[i].n.dotFP(a_ext.addVecFP(a_vel).subVecFP(b_ext.addVecFP(b_vel)));
			ndot = compute_ndot(ct[i]);
			int k2 = ndot.scaleVecFP(MathFP.toFP(2)).dotFP(ct[i].v[0].subVecFP(ct[i].v[1]));
			
			bFP[i] = k1+k2;
		}
	}
	

	public void compute_v() {

	}
	
	
	public void compute_bv(Contact[] ct, int eFP) {
		
		Vector2d vwzgl = new Vector2d();
		
		for (int i = 0; i < ct.length; i++) {
			
			vwzgl.setSubFP(ct[i].v[0],ct[i].v[1]);//v=v[0]-v[1]
			
			//bvFP[i] = (1+e)*(v,n);
			bvFP[i] = MathFP.mul(MathFP.add(MathFP.toFP(1),eFP),vwzgl.dotFP(ct[i].n));
		}

	}

	/**
	 * Order matters: size arrays, fill aFP, then bFP, solve, clamp, compute accelerations, then
	 * apply forces.
	 */
	public void computeContactForces(Contact[] ct) {
		setNumberOfContacts(ct.length);
		compute_a(ct);
		compute_b(ct);
		lu.solve(aFP,bFP,fFP);
		// a contact can only push: where it would pull, the bodies separate instead
		for (int i = 0; i < fFP.length; i++)
			if (fFP[i] < 0) fFP[i] = 0;

		for (int i = 0; i < AFP.length; i++) {
			for (int j = 0; j < AFP.length; j++) {
				AFP[i] += MathFP.mul(aFP[i][j] , fFP[j]);
			}
			AFP[i] += bFP[i];
		}

		for (int i = 0; i < ct.length; i++) {
			
			System.out.println("f["+i+"]="+fFP[i]+" A["+i+"]="+AFP[i]);
			//apply f[i] to bodies
			Vector2d forceVec = ct[i].n.scaleVecFP(fFP[i]); 
			
			ct[i].a.f.add(forceVec);
			ct[i].a.torque += ct[i].r[0].crossFP(forceVec);
			
			ct[i].b.f.sub(forceVec);
			ct[i].b.torque -= ct[i].r[1].crossFP(forceVec);
			
		}
		
		
		for (int i = 0; i < ct.length; i++) {
		}
	}
	
	
	/*
	 *    computeJimpulses - solves for the collision impulses of the given contacts
	 *    using the restitution coefficient eFP
	 */
	
	public void computeJimpulses(Contact[] ct, int eFP){
		// Reuses the same contact matrix as the force solve, with bvFP as the right-hand side.
		setNumberOfCollContacts(ct.length);
		compute_a(ct);
		compute_bv(ct,eFP);
		lu.solve(aFP,bvFP,jFP);
		for (int i = 0; i < ct.length; i++) {
			
		}
	}
}
