/*
 * Builds the request to accept the finalization of a pending ride. The caller sets user_id and
 * fills the Solicitacao from getSolicitacao with the ride id and cliente_id. The outcome comes
 * back only through the inherited success and error fields.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Aceite, pelo passageiro, da finalização de uma corrida pendente de autorização.
 */
public class AceitarFinalizacaoObj extends DefaultObj {

	private static final long serialVersionUID = 3385196270826413170L;
	private transient String user_id;
	/**
	 * Created along with the object, so getSolicitacao is non-null on a new instance and callers
	 * fill it in place, since no setter replaces it. Like user_id it is transient, so Java
	 * serialization skips it.
	 */
	private transient Solicitacao solicitacao = new Solicitacao();

	public class Solicitacao {
		private String id;
		private String cliente_id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCliente_id() {
			return cliente_id;
		}

		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Solicitacao getSolicitacao() {
		return solicitacao;
	}
}
