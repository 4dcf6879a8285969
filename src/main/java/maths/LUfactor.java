/*
 * Solves a square fixed-point linear system by Gaussian elimination without pivoting, followed by
 * back substitution. solve takes n from xFP's length, allocates work arrays, and reduces a copy of
 * the matrix to upper-triangular form. It then solves for x. Because bnewFP starts as -bFP, the
 * result satisfies A·x = -b. aFP must be at least n by n.
 */
package maths;

import net.jscience.math.kvm.MathFP;

public class LUfactor {

private int n;
private int muFP[][], bnewFP[], xFP[];

private void init(int n){

muFP = new int[n][n];

bnewFP = new int[n];

}

private void computeUpperTriangular(int[][] matFP, int[] bFP, int n){
int zFP = MathFP.toFP(0);

for(int i=0; i<n; i++){
    bnewFP[i] = -bFP[i];
    for(int j=0; j<n; j++){
        muFP[i][j] = matFP[i][j];
    }
}

for (int i=0; i<n-1; i++ ){
    for(int j=i+1; j<n; j++ ){
        // The multiplier's numerator is saved here because the inner loop overwrites muFP[j][i]
        // when k equals i.
        zFP = muFP[j][i];
        bnewFP[j] = bnewFP[j] - MathFP.div(MathFP.mul(bnewFP[i], muFP[j][i]), muFP[i][i]);
        for(int k=i; k<n; k++){
            muFP[j][k] = muFP[j][k] - MathFP.mul(muFP[i][k], MathFP.div(zFP, muFP[i][i]) );
        }
    }
}

}

private void computeX(int[][] mFP, int[] bnewFP, int[] xFP){

xFP[n-1] = MathFP.div(bnewFP[n-1], mFP[n-1][n-1]);

int SumaPoJFP = MathFP.toFP(0);

// Goes up the rows, from second-last to first, summing terms for the x values already solved to
// the right of the diagonal.
for(int i=1; i<n; i++ ){
for(int j=n-i; j<n; j++){
    SumaPoJFP += MathFP.mul((mFP[n-1-i][j]), xFP[j]);
}
xFP[n-1-i] = MathFP.div(MathFP.sub(bnewFP[n-1-i], SumaPoJFP),mFP[n-1-i][n-1-i]);
SumaPoJFP = MathFP.toFP(0);
}
}

 public void solve(int[][] aFP, int[] bFP, int[] xFP){
n=xFP.length;
init(n);
computeUpperTriangular(aFP, bFP, n);
computeX(muFP, bnewFP, xFP);
}

}
