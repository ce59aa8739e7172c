/*
 * Carries three string identifiers, user_id, cliente_id and id, on top of DefaultObj; they are
 * filled either by the three-argument constructor or by the setters after the empty one.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class ExcluirEnderecoObj extends DefaultObj {

	private static final long serialVersionUID = -791962282054831955L;
	/**
	 * These fields are transient, so Java serialization of this object skips them and they come
	 * back null after deserialization.
	 */
	private transient String user_id,
							 cliente_id,
							 id;
	
	public ExcluirEnderecoObj(String user_id, String cliente_id, String id){
		this.user_id   = user_id;
		this.cliente_id = cliente_id;
		this.id = id;
	}
	
	public ExcluirEnderecoObj(){
	}
	
	public String getUser_id() {
		return user_id;
	}
	public String getCliente_id() {
		return cliente_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}
}
