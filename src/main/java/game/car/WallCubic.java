/*
 * Sets up a wall geometry with zero inverse mass and inertia, and four unit normals along the
 * diagonals. setP sets the corner points, and setPos places the wall on a staggered tile grid.
 */
package game.car;

import body.WallGeom;

import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

public class WallCubic extends WallGeom{

public WallCubic() {
super();

I_inv = MathFP.toFP(0);
m_inv = MathFP.toFP(0);

n = new Vector2d[4];
p = new Vector2d[4];


for (int i=0; i<n.length; i++) {
    n[i] = new Vector2d();
    p[i] = new Vector2d();
}

n[0].setToFP(1,  1);
n[1].setToFP(1,  -1);
n[2].setToFP(-1,  1);
n[3].setToFP(-1,  -1);

for (int i=0; i<n.length; i++) {
    n[i].normalize();
}


}


public void setP(int i, int x, int y){
p[i].setToFP(x, y);
}


public void setPos(int xTile, int yTile, int tileSize){


// Even rows are offset half a tile and odd rows a full tile. With tileSize 32, tile (0,0) gives
// (16,16) and tile (0,1) gives (32,32). A negative odd yTile matches neither branch.
if (yTile%2==0) pos.setToFP(xTile*tileSize+tileSize/2,(yTile+1)*tileSize/2);
else if (yTile%2==1) pos.setToFP(xTile*tileSize+tileSize,(yTile+1)*tileSize/2);

}

}
