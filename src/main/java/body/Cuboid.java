/*
 * Models a rectangular rigid body in fixed point. The constructor derives mass, half-diagonal
 * radius and moment of inertia from the half sizes. Callers then refresh the two edge normals,
 * either from the angle alfa or from fnormal. The corners are rebuilt from those normals and pos,
 * first in fixed point and then as integers. The corner and scaled-normal methods read n, so a
 * normals setter should run before them.
 */
package body;

import maths.Matrix2d;
import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

public class Cuboid extends RigidBody{

	protected int halfWidth;
	protected int halfLength;
	protected final Vector2d[] NORMAL_FINAL = new Vector2d[2];
	public Vector2d[] nScaled;
	public Vector2d[] cornerFP = new Vector2d[4];
	public int[][] cornerInt = new int[4][2];
	public Vector2d sm = new Vector2d();

	/**
	 * @param FP_HALF_WIDTH szerokosc/2
	 * @param FP_HALF_LENGTH dlugosc/2
	 */
	public Cuboid(int FP_HALF_WIDTH, int FP_HALF_LENGTH){
		halfWidth = FP_HALF_WIDTH;
		halfLength = FP_HALF_LENGTH;
		
		m = MathFP.toFP(1);	// 1kg
		// This is the half-diagonal squared: half sizes 3 and 4 give 25, so R = 5 and the bounding
		// half side is 6.
		int Rsquared = MathFP.add( MathFP.pow(halfWidth, MathFP.toFP(2)), MathFP.pow(halfLength, MathFP.toFP(2)) );
		R = MathFP.sqrt(Rsquared);
		surrRectHalfSide = R;
		surrRectHalfSide = MathFP.mul(MathFP.toFP("1.2"), surrRectHalfSide);

		// This equals m(w²+l²)/12 for the full sides, because R² holds a quarter of w²+l².
		I = MathFP.div( MathFP.mul( Rsquared, m ), MathFP.toFP(3));
		setParametersFP(m, I, R);					//setup properties	
		
		halfEdge = new int[2];
		n = new Vector2d[2];
		nScaled = new Vector2d[n.length];
		for( int i=0; i<n.length; i++ ){
			NORMAL_FINAL[i] = new Vector2d();
			n[i] = new Vector2d();
			nScaled[i] = new Vector2d();
		}
		for( int i=0; i<cornerFP.length; i++ ){
			cornerFP[i] = new Vector2d();
		}

		halfEdge[0] = halfLength;
		halfEdge[1] = halfWidth;
		// unit normals to 2 of 4 edges
		NORMAL_FINAL[0].setToFP(0, -1);
		NORMAL_FINAL[1].setToFP(1, 0);
		n[0].setToFP(0, 1);
		n[1].setToFP(1, 0);
	}

	public void setNormals(){
		rotM.setRotMatrixFP(alfa);
		n[0].setMulFP(rotM, oyVec);
		// n[1] is n[0] turned by 90 degrees, so the pair stays an orthonormal frame.
		n[1].setFP( -( n[0].y ), n[0].x ); 
	}
	public void setNormalsTowForce(){
		n[0].set( fnormal );
		n[1].setFP( -( n[0].y ), n[0].x ); 
	}
	
	
	public void setScaledNormals(){
		for( int i=0; i<nScaled.length; i++ ){
			// halfEdge[0] (half length) pairs with n[0] and halfEdge[1] (half width) with n[1].
			nScaled[i].setScaleFP( halfEdge[i], n[i] );
		}
	}
	public void setNormals(Matrix2d rotM){
	}
	public void setCorners(){
		int k=-1;
		int[] sign = new int[2];
		sm.setScaleFP( MathFP.toFP(5), fnormal );
		sm.add(pos);
		
		for( int i=0; i<cornerFP.length; i++ ){
			cornerFP[i].setFP( pos.x, pos.y );
		}
		
		
		// Each corner is pos ± halfEdge[0]·n[0] ± halfEdge[1]·n[1]; k runs 0 to 3 over the sign
		// pairs (-,-), (-,+), (+,-), (+,+).
		for( int i=-1; i<2; i+=2 ){
			sign[0] = MathFP.toFP(i);
			for( int j=-1; j<2; j+=2 ){
				k++;
				sign[1] = MathFP.toFP(j);
	
				for(int l=0; l<n.length; l++){
					cornerFP[k].x = cornerFP[k].x + (MathFP.mul(MathFP.mul( sign[l], halfEdge[l]), n[l].x));
					cornerFP[k].y = cornerFP[k].y + (MathFP.mul(MathFP.mul( sign[l], halfEdge[l]), n[l].y));
				}
			}
		}
	}
	/**
	 * Converts the fixed-point corners from setCorners, so that method must run first.
	 */
	public void setIntCorners(){
		for( int i=0; i<cornerInt.length; i++ ){
			cornerInt[i][0] = MathFP.toInt( cornerFP[i].x );
			cornerInt[i][1] = MathFP.toInt( cornerFP[i].y );
		}
	}

}
