/*
 * Provides a 2×2 fixed-point matrix with rows (m00, m01) and (m10, m11). Its main use is to rotate
 * a Vector2d: setRotMatrixFP fills in the entries, and mulFP or mulSetFP applies them. Every
 * rotate method overwrites the matrix, so afterwards it holds the last rotation used.
 */
package maths;

import net.jscience.math.kvm.MathFP;

public class Matrix2d {

public int   m00, m01, m10, m11;

public Matrix2d() {

// The fields are still 0 here, so each entry becomes fixed-point zero.
m00 = MathFP.toFP(m00);
m01 = MathFP.toFP(m01);
m10 = MathFP.toFP(m10);
m11 = MathFP.toFP(m11);

}

public Matrix2d(int  m00, int m01, int m10, int m11) {
    setFP(m00, m01, m10, m11);
}

public void setFP(int m00, int m01, int m10, int m11) {
    this.m00 = m00;
    this.m01 = m01;
    this.m10 = m10;
    this.m11 = m11;     
}

public void mulFP(Vector2d vec){
// Both results are computed from the old x and y before setFP writes them, so no component is
// overwritten while it is still needed.
vec.setFP(MathFP.add((MathFP.mul(m00, vec.x)), (MathFP.mul(m01, vec.y))), MathFP.add((MathFP.mul(m10, vec.x)), (MathFP.mul(m11, vec.y))));  
}

public void setRotMatrixFP(int alfa){

// Builds the counter-clockwise rotation [cos -sin; sin cos], with m10 = -m01 = sin. An angle of
// π/2 maps (1,0) to (0,1).
m00 = MathFP.cos(alfa);
m01 = -MathFP.sin(alfa);
m10 = -m01;
m11 = m00;
}    

public void rotateFP(int alfa, Vector2d vec){
//setting rotation matrix

setRotMatrixFP(alfa);


//rotate

mulFP(vec);
}

public void mulSetFP(Vector2d vec, Vector2d finalvec){
// finalvec is the input and vec receives M·finalvec; the argument order is the reverse of mulFP.
vec.setFP(MathFP.add((MathFP.mul(m00, finalvec.x)), (MathFP.mul(m01, finalvec.y))), MathFP.add((MathFP.mul(m10, finalvec.x)), (MathFP.mul(m11, finalvec.y))));  
}

public void rotateFP(int alfa, Vector2d vec, Vector2d finalvec){
//setting rotation matrix

setRotMatrixFP(alfa);


//rotate

vec.setFP(MathFP.add((MathFP.mul(m00, finalvec.x)), (MathFP.mul(m01, finalvec.y))), MathFP.add((MathFP.mul(m10, finalvec.x)), (MathFP.mul(m11, finalvec.y)))); 

}

public Vector2d rotateVecFP(int alfa, Vector2d vec){
    
// Rotates a copy, so the argument is left unchanged.
Vector2d newVec = new Vector2d(vec.x, vec.y);


//setting rotation matrix

setRotMatrixFP(alfa);


//rotate

mulFP(newVec);
return newVec;

}
}
