/*
 * Request holder for choosing the client's main card by cartao_cliente_id, sent with user_id. Both
 * fields are transient, so serializing the object keeps only the result and errors from
 * DefaultObj.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Define o cartão principal do cliente.
 */
public class DefinirCartaoPrincipalObj extends DefaultObj {

	private static final long serialVersionUID = 5662770715825274489L;
	private transient String user_id;
	private transient String cartao_cliente_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCartao_cliente_id() {
		return cartao_cliente_id;
	}

	public void setCartao_cliente_id(String cartao_cliente_id) {
		this.cartao_cliente_id = cartao_cliente_id;
	}
}
