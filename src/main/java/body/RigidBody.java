package body;

import maths.Matrix2d;
import maths.Vector2d;

import net.jscience.math.kvm.MathFP;

/** Klasa dla bry sztywnej i jej pochodnych. */
public class  RigidBody {

	/** Masa bry³y*/
	public int m;
	/** Odwrotnoœæ masy bry³y;
	 *  uzywana do zwiekszenia wydajnosci (aby nie dzielic co klatke wartosci 
	 *  sily przez mase*/
	public int m_inv;
	/** Moment bezwladnosci uzyty w dynamicznych obliczeniach */
	protected int I;
	/** Odwrotnoœæ momentu bezw³adnoœci.
	 *  Uzywana do zwiekszenia wydajnosci (aby nie dzielic co klatke
	 * wartosci sily przez m. bezwladnosci*/
	public int I_inv;
	
	/** Promieñ dla wszystkich bry³ w formacie FP */
	public int R;
	/** Jednostkowe normalne krawedzi bryly */
	public Vector2d[] n;
	/** Przechowuje polowki dlugosci krawedzi (po jednej dla kazdej normalnej n). */
	public int[] halfEdge;
	/** Polowa boku prostokata otaczajacego bryle
	 * dla szybszego liczenia kolizji */
	public int surrRectHalfSide;

	/**Macierz obrotu potrzebna do stworzenia tab. jednostkowych normalnych ([w uk³adzie globalnym] dla zadanej alfy*/
	protected Matrix2d	rotM;
	/** Moment obrotowy dziaj¹cy w uk³adzie pkt. œrodka masy */
	public int torque;
	/** Wektor sily dzialajacej na bryle. */
	public Vector2d f;
	/** Normalny wektor si³y dziaj¹cy na bry³ê */
	protected Vector2d fnormal;
	
	/** Przyrost predkosci od przyspieszenia w ostatnim kroku */
	public Vector2d velFromAcc;
	
	/** Wektor srodka masy. */
	public Vector2d pos;
	/** Wektor velocity [jednostka / s]. */
	public Vector2d vel;
	/** Szybkoœæ w chwili obecnej. Tymczasowo jako skalar. */
	public int v;
	/** KAtowa predkosc omega */
	public int omega;
	/** Aktualny k¹t obortu */
	protected int alfa;
	
	
	protected final Vector2d oyVec = new Vector2d( MathFP.toFP(0), MathFP.toFP(-1) );
	protected final Vector2d oxVec = new Vector2d( MathFP.toFP(1), MathFP.toFP(0) );
	
	public RigidBody(){
		super();	
		initFPvalues();
		createVectorsFP();
	}
	/**Tworzy Vectory formatu FP*/
	private void createVectorsFP() {
		pos = new Vector2d();	
		vel = new Vector2d();
		fnormal = new Vector2d();
		f = new Vector2d();
		velFromAcc = new Vector2d();
		rotM = new Matrix2d();
		rotM.setRotMatrixFP(alfa);
	}
	
	/**Funkcja konwertuje liczby od wartosci 0. do format fixedPoint */
	private void initFPvalues() {
		
		omega = MathFP.toFP(omega);
		alfa = MathFP.toFP(alfa);
		
		m = MathFP.toFP(m);
		m_inv = MathFP.toFP(m_inv);
		
		I = MathFP.toFP(I);
		I_inv = MathFP.toFP(I_inv);		
		
		R = MathFP.toFP(R);
		
		v = MathFP.toFP(v);		//speed
	}

	/**Nadaje parametry dla wszystkich pochodnych bryly sztywnej (w formacie FP)
	 * 	@param m ({@code int}) - masa
	 *  @param I ({@code int}) - moment bezwladnosci
	 *  @param R ({@code int}) - promien bryly
	 * 		*/
	protected void setParametersFP(int m, int I, int R) {
		this.m = m;
		m_inv = MathFP.div( MathFP.toFP(1), m);		//set up inverse massa
		this.I = I;
		I_inv = MathFP.div( MathFP.toFP(1), I);
		this.R = R;
	}
	
	
	/**Ustawia sile dzialajaca na bryle
	 * @param force - <code> <b>Vector2d</b> </code> - wektor sily
	 */
	public void setForce( Vector2d force ){
		f.set(force);
	}
	
	
	protected void setFdirectionFP(){
		rotM.rotateFP(alfa, fnormal, oyVec);
	}
	/**Uaktualnia <code>velocity</code> obecne z wartoœci¹ przyspieszenia */
	public void evaluateVelEulerFP(int dt, int damp){
		velFromAcc.setScaleFP( MathFP.mul(m_inv, dt), f);
		
		vel.x = MathFP.add( MathFP.mul( damp , vel.x),
		MathFP.mul( f.x, MathFP.mul(m_inv, dt) ));
		vel.y = MathFP.add( MathFP.mul( damp , vel.y),
		MathFP.mul( f.y, MathFP.mul(m_inv, dt) ));
	}
	
	
	/**Uaktualnia <code>velocity</code> obecne z wartoscia przyspieszenia
	 * od normalnego kierunku sily przeskalowanego przez scF.
	 * @param dt
	 * @param scF - wartosc skalar, ktory przemnaza dzialajaca na bryle sile
	 * @param damp - wspolczynnik tlumienia wplywajacy na pred. poczatkowa.
	 */
	public void evaluateScaledForceVelEulerFP(int dt, int scF, int damp){
		vel.x = MathFP.add( MathFP.mul( damp, vel.x),
		MathFP.mul( MathFP.mul(fnormal.x,scF), MathFP.mul(m_inv, dt) ));
		vel.y = MathFP.add( MathFP.mul( damp, vel.y),
		MathFP.mul( MathFP.mul(fnormal.y, scF), MathFP.mul(m_inv, dt) ));
	}
	
	/**Uaktualnia <code>pos.x</code> i <code>pos.y</code> obecne z wartoscia velocity. */
	public void evaluatePosEulerFP(int dt){
		pos.x = MathFP.add ( pos.x, MathFP.mul( vel.x, dt ) );
		pos.y = MathFP.add ( pos.y, MathFP.mul( vel.y, dt ) );
	}
	/**Uaktualnia <code>alfa</code> obecne z wartoscia omega.
	 */
	public void evaluateRotationAngleFP(int dt){
		//omega jest aktualizowane przy kolizji
		alfa = MathFP.add( alfa, MathFP.mul( omega, dt ) );
	}
	/**
	 * Ustawia pozycje srodka masy.
	 * @param x ({@code int})- wspolrzedna x
	 * @param y ({@code int})- wspolrzedna y
	 */
	public void setBodyPosFP(int x, int y){
		pos.setFP(x, y);
	}
	
	public void setBodyPosFP(Vector2d pos){
		this.pos.setFP(pos.x , pos.y);
	}
	
	/** Ustawia liniow¹ preokoœæ bryle sztywnej.*/
	public void setBodyVelFP( Vector2d vel ){
		this.vel.setFP(vel.x, vel.y);
	}
	
	
	/** Ustawia predkosc katowa bryly sztywnej.
	 * @param omegaFP - <code>int</code> predkosc obrotowa w formacie FP */
	public void setOmega(int omegaFP) {
		omega = omegaFP;
	}
	public void computeVFP(){
		v = vel.lengthFP();
	}
	
	public int toRadians(int alfaFP){
		return MathFP.mul(MathFP.div(alfaFP, MathFP.toFP(180)), MathFP.PI);
	}
	public int toDegrees(int alfaFP){
		return MathFP.mul(MathFP.div( alfaFP, MathFP.PI ), MathFP.toFP(180) );
	}
}
