package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteCartoesObj;

/**
 * Desativa um cartão do cliente; a resposta pode trazer o cartão que passou a ser o principal.
 */
public class DesativarCartaoObj extends DefaultObj {

	private static final long serialVersionUID = -6198240757033542716L;
	private transient String user_id;
	private transient String cartao_cliente_id;
	private ClienteCartoesObj.CartaoObj response;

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

	public ClienteCartoesObj.CartaoObj getResponse() {
		return response;
	}
}
