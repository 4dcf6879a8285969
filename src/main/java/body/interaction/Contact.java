package body.interaction;

import body.RigidBody;

import maths.Vector2d;

/**Stores all information about a contact between two rigid bodies (object are
 * public).
 * */
public class Contact {
	
	public RigidBody a;
	public RigidBody b;
	public boolean considerable = false;
	public Vector2d n; 	//normal does not depend on each of the object
	public Vector2d[] p = new Vector2d[2];
	public Vector2d[] r = new Vector2d[2];
	public Vector2d[] v = new Vector2d[2];
	/** ujemna wartosc wskazuje na poglebienie cial (sa w kolizji)*/
	public int dist;
	public int id;
	
	public Contact(){
		init();
	}
	/**Initialize all field for the first access.*/
	private void init() {
		p[0] = new Vector2d();
		p[1] = new Vector2d();
		r[0] = new Vector2d();
		r[1] = new Vector2d();
		v[0] = new Vector2d();
		v[1] = new Vector2d();
		
		n = new Vector2d();
	}
	
	/**Sets a valid values for contact point
	 * @param normal - must be directed on the front face of a (or purpedicular to the surface of b)*/
	public void setContact(RigidBody a, RigidBody b, Vector2d pos0, Vector2d pos1,
			Vector2d ray0, Vector2d ray1, Vector2d vel0, Vector2d vel1, Vector2d normal,
			int dist, int id){
		init();
		this.a = a;
		this.b = b;
		this.dist = dist;
		p[0].set(pos0);
		p[1].set(pos1);
		r[0].set(ray0);
		r[1].set(ray1);
		v[0].set(vel0);
		v[1].set(vel1);
		n.set(normal);
		this.id = id;
	}
	public void setContact(RigidBody movableBody, Vector2d pointPos,
			Vector2d pointRay,  Vector2d pointVel, Vector2d normal)
	{
		init();
		this.a = movableBody;
		p[0].set(pointPos);
		r[0].set(pointRay);
		v[0].set(pointVel);
		n.set(normal);
	}
}
