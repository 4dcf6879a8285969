/*
 * A round map obstacle moved with fixed-point Euler steps. evaluateVelocity damps the velocity;
 * evaluatePosition then moves the cone, converts its position to integer screen coordinates and
 * records its tile, and draw uses those coordinates relative to the map view.
 */
package game.car;

import body.Cylinder;

import game.FinalData;
import game.MapCharacter;
import game.MapEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import net.jscience.math.kvm.MathFP;

import utils.SpriteGame;

public class Cone extends Cylinder implements MapCharacter {
	
	public SpriteGame sprite;
	private int radiusFP;
	
	private int[] coords;
	private int tilePositionX = 0;
	private int tilePositionY = 0;
	/**
	 * Fixed-point 0.95, passed as the damping factor of each velocity step.
	 */
	private int damp=MathFP.toFP("0.95");

	public Cone(Image image, int radiusFP){
		super(radiusFP);
		this.radiusFP = radiusFP;
		sprite=new SpriteGame(image);
	}
	
	public void evaluateVelocity(){
		evaluateVelEulerFP(	FinalData.FP_dt, damp);
	}

	public void evaluatePosition(){
		evaluatePosEulerFP(FinalData.FP_dt);
		//following is used to draw the cone
		sprite.x=MathFP.toInt(pos.x);
		// Screen y is world y scaled by the fixed-point camera-height factor, then truncated to
		// int.
		sprite.y=MathFP.toInt(MathFP.mul(FinalData.FP_CAM_HEIGHT,pos.y));

		coords = MapEngine.getTilePositionFromFP(pos);
		setTileX(coords[0]);
		setTileY(coords[1]);
		
	}

	public void integrateEquationOfMotion(){}

	public void draw(Graphics g){
		// Drawn at the stored position minus the view anchor, so the cone follows the scrolled
		// map.
		sprite.paintCone(g,Sprite.TRANS_NONE,sprite.x-MapEngine.ptAnchorViewX,sprite.y-MapEngine.ptAnchorViewY);
	}

	public int getTileX(){return tilePositionX;}
	public int getTileY(){return tilePositionY;}
	public void setTileX(int x) {tilePositionX = x;}
	public void setTileY(int y) {tilePositionY = y;}	
	
}
