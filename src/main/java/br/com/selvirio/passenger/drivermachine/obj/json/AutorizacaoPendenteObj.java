package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Pedido das corridas pendentes de autorização (e-ticket) do cliente.
 * A resposta é lida como DetalhesCorridaClienteObj.
 */
public class AutorizacaoPendenteObj extends DefaultObj {

	private static final long serialVersionUID = 7985063174142371181L;
	private transient String user_id;
	private transient String cliente_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}
}
