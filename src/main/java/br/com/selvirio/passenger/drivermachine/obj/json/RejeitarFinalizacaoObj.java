/*
 * Holds a user id plus a nested request record carrying an id, a client id and a passenger
 * justification, each exposed through plain getters and setters.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class RejeitarFinalizacaoObj extends DefaultObj{
	private static final long serialVersionUID = -5252117813975306718L;
	private String user_id;
	/**
	 * Created eagerly, so getSolicitacao returns a usable object and callers can fill its fields
	 * without constructing one.
	 */
	private Solicitacao solicitacao = new Solicitacao();
	
	/**
	 * Non-static inner class, so each instance needs an enclosing object, created as outer.new
	 * Solicitacao().
	 */
	public class Solicitacao{
		private String id;
		private String cliente_id;
		private String justificativa_passageiro;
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
		public String getJustificativa_passageiro() {
			return justificativa_passageiro;
		}
		public void setJustificativa_passageiro(String justificativa_passageiro) {
			this.justificativa_passageiro = justificativa_passageiro;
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
	/**
	 * Replaces the default instance; null is stored unchecked.
	 */
	public void setSolicitacao(Solicitacao solicitacao) {
		this.solicitacao = solicitacao;
	}
}
