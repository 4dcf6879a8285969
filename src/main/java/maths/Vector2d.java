/*
 * Provides a 2D vector with fixed-point int components. Methods ending in FP take values that are
 * already fixed-point, while setToFP converts whole numbers. scaleFP, divFP, add, sub and
 * normalize change this vector in place. scaleVecFP, addVecFP and subVecFP return a new vector and
 * leave this one unchanged.
 */
package maths;

import net.jscience.math.kvm.MathFP;

public class Vector2d {
public int   x, y;

public Vector2d(int x, int y) {  
this.x = x;
this.y = y;
}

public Vector2d() {  
// The fields are still 0 here, so the vector starts as fixed-point zero.
x = MathFP.toFP(this.x);
y = MathFP.toFP(this.y);
}

public void set(Vector2d vec){
setFP(vec.x, vec.y);
}

public void setToFP(int x, int y){
this.x = MathFP.toFP(x);
this.y = MathFP.toFP(y);
}

public void setFP(int x, int y){
this.x = x;
this.y = y;
}

public int lengthFP(){
    
// Exponent 2 in fixed-point, so pow squares each component.
int sq=MathFP.toFP(2);

return MathFP.sqrt(MathFP.add((MathFP.pow(MathFP.abs(this.x), sq)),(MathFP.pow(MathFP.abs(this.y), sq))));
}

public int lengthSquaredFP(){
int sq=MathFP.toFP(2);
return MathFP.add((MathFP.pow(MathFP.abs(this.x), sq)),(MathFP.pow(MathFP.abs(this.y), sq)));
}

public void scaleFP(int sc){
this.x = MathFP.mul(x, sc);
this.y = MathFP.mul(y, sc);
}

public void divFP(int sc){
this.x = MathFP.div(x, sc);
this.y = MathFP.div(y, sc);
}

public Vector2d scaleVecFP(int sc){

// Copies this vector first so that scaling leaves this one unchanged.
Vector2d vec = new Vector2d();

vec.set(this);

vec.scaleFP(sc);

return vec;
}

public void  setScaleFP(int sc, Vector2d vec){
this.x = MathFP.mul(vec.x, sc);
this.y = MathFP.mul(vec.y, sc);
} 

public void setAddFP(Vector2d v1, Vector2d v2){
this.setFP(MathFP.add(v1.x, v2.x), MathFP.add(v1.y, v2.y));
}

public void setSubFP(Vector2d v1, Vector2d v2){
this.setFP(MathFP.sub(v1.x, v2.x), MathFP.sub(v1.y, v2.y));
}

public void setMulFP(Matrix2d mat, Vector2d finalvec){
mat.mulSetFP(this, finalvec);
}

public void normalize(){
int l = lengthFP();
// Divides each component by the length, which gives a unit vector. For example, (3,4) becomes
// (0.6,0.8).
divFP(l);
}

public int crossFP(Vector2d vec){

// The 2D cross product gives the z value of x·vy − y·vx. For example, (1,0)×(0,1) = 1.
return  MathFP.sub(MathFP.mul(x, vec.y), MathFP.mul(y, vec.x));
}

public void setCrossFP(int omega, Vector2d vec){
// Treats omega as a z-axis scalar and stores omega × vec = (−omega·vy, omega·vx). With omega 1 and
// vec (1,0), the result is (0,1).
this.setFP(MathFP.mul(MathFP.toFP(-1), MathFP.mul(omega, vec.y)), MathFP.mul(omega, vec.x));
}

public int dotFP(Vector2d vec){
return  MathFP.add(MathFP.mul(x, vec.x), MathFP.mul(y, vec.y));
}

/**
 * Returns the Euclidean distance, which is the length of this minus vec.
 */
public int dist(Vector2d vec){
Vector2d r = new Vector2d();

r.setSubFP(this, vec);

return r.lengthFP();
}

public void add(Vector2d vec){
this.x = MathFP.add(vec.x, this.x);
this.y = MathFP.add(vec.y, this.y);
}

public Vector2d addVecFP(Vector2d v){
Vector2d vec = new Vector2d();

vec.setAddFP(this, v);

return vec;
}

public void sub(Vector2d vec){
this.x = MathFP.sub(this.x, vec.x);
this.y = MathFP.sub(this.y, vec.y);
}

public Vector2d subVecFP(Vector2d v){
Vector2d vec = new Vector2d();

vec.setSubFP(this, v);

return vec;
}

}
