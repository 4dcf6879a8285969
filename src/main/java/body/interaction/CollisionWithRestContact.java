/*
 * Resolves contacts between two rigid bodies by applying an impulse along the contact normal. The
 * array overload handles each contact in order, the Contact overload copies its bodies, rays,
 * velocities and normal into fields, and the private overload computes the impulse J and changes
 * both bodies' linear and angular velocities. The scratch vector, cross-product buffer and J are
 * reused on every call, so after a batch J holds the last contact's impulse.
 */
package body.interaction;

import body.RigidBody;

import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

/** Uproszczona obsluga kolizji bryl sztywnych z uwzglednieniem kontaktu spoczynkowego */
public class CollisionWithRestContact {

	private RigidBody a;
	private RigidBody b;
	private Vector2d ray0;
	private Vector2d ray1;
	private Vector2d vel0;
	private Vector2d vel1;
	private Vector2d n;

	private Vector2d vwzgl = new Vector2d();
	private int[] crossProductSc = new int[2];
	
	/** impuls stosowany w przypadku kolizji. */
	public int J;
	
	public CollisionWithRestContact(){
	}
	
	
	public void rigidBodiesCollisionProcedure( Contact[] ct, int eFP ) {
		for( int i=0; i < ct.length; i++ )
			rigidBodiesCollisionProcedure( ct[i], eFP );
	}
	public void rigidBodiesCollisionProcedure( Contact ct, int eFP ){
		a          = ct.a;
		b          = ct.b;
		ray0 = ct.r[0];
		ray1 = ct.r[1];
		vel0 = ct.v[0];
		vel1 = ct.v[1];
		n = ct.n;
		rigidBodiesCollisionProcedure(a, b, ray0, ray1, vel0, vel1, n, eFP);
	}
	
	/**procedura symulujaca ruch bryl sztywnych. Dziala na argumentach <b>FP</b>.
	 * <i>crossProductSc</i> przechowuje iloczyny wektorowe promieni z normalna. */
	private  void rigidBodiesCollisionProcedure( RigidBody body0, RigidBody body1,
															   Vector2d ray0, Vector2d ray1, Vector2d vel0,
															   Vector2d vel1, Vector2d wr, int eFP ){
		vwzgl.setSubFP( vel0, vel1 );  		//predkosc wzgledna
		crossProductSc[0] = ray0.crossFP(wr);
		crossProductSc[1] = ray1.crossFP(wr);

		int contactVelocity = vwzgl.dotFP(wr);
		int velocityFromAcc = body0.velFromAcc.dotFP(wr);	//jak contactVelocity: body0 wzgledem body1
		velocityFromAcc -= body1.velFromAcc.dotFP(wr);
		// With e = 0.5, a contact velocity of -2 and an acceleration share of -1, this gives 1.5 *
		// -2 - 1.5 * -1 = -1.5, so velocity gained in the last step is not bounced back.
		int desiredDeltaVelocity =  MathFP.mul( MathFP.add( MathFP.toFP( 1 ), eFP ), contactVelocity)
									- MathFP.mul( MathFP.add( MathFP.toFP( 1 ), eFP ), velocityFromAcc);
		
		int num = desiredDeltaVelocity;
		int denom = MathFP.add( body0.m_inv, body1.m_inv );
		// Each body adds its squared ray-normal cross product times its inverse inertia; a body
		// with zero inverses, like WallGeom, adds nothing.
		denom += MathFP.add( MathFP.mul( MathFP.pow( MathFP.abs( crossProductSc[0] ), MathFP.toFP( 2 ) ), body0.I_inv ), MathFP.mul( MathFP.pow( MathFP.abs( crossProductSc[1] ), MathFP.toFP( 2 ) ), body1.I_inv ) );
		J = -MathFP.div( num, denom );
		// Opposite signs give the two bodies equal and opposite impulses along the normal.
		changeBodyAngularLinearVelocity( body0, -J, wr, crossProductSc[0] );
		changeBodyAngularLinearVelocity( body1, J, wr, crossProductSc[1] );
	}
	
	/**
	 * Subtracts J times inverse mass along the normal from the velocity, and J times inverse
	 * inertia times the cross product from omega.
	 */
	private  void changeBodyAngularLinearVelocity( RigidBody body1, int J, Vector2d wr, int crossProductSc ){
		int J_m_inv = MathFP.mul( J, body1.m_inv );
		int J_I_inv = MathFP.mul( J, body1.I_inv );
		body1.vel.x = MathFP.sub( body1.vel.x, MathFP.mul( wr.x, J_m_inv ) );
		body1.vel.y = MathFP.sub( body1.vel.y, MathFP.mul( wr.y, J_m_inv ) );
		body1.omega = MathFP.sub( body1.omega, MathFP.mul( J_I_inv, crossProductSc ) );
	}
}
