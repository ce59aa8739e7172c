/*
 * Holds one solicitar-novamente exchange: user_id, cliente_id and id are the request values, and
 * response holds a SolicitarTaxiNovamenteJson with its own id and a StatusSolicitacaoObj.
 * StatusSolicitacaoObj stores status, nome and a mensagem_cliente text in three variants, and
 * getMensagem_clienteCorreta hands those three to Util.getMessageFromIdioma to pick one.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class SolicitarTaxiNovamenteObj extends DefaultObj {
	private static final long serialVersionUID = 1053245905594016336L;
	
	private String user_id;
	private String cliente_id;
	/**
	 * Request-side id, separate from SolicitarTaxiNovamenteJson.id; filling the response does not
	 * change it.
	 */
	private String id;
	
	private SolicitarTaxiNovamenteJson response;
	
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
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public SolicitarTaxiNovamenteJson getResponse() {
		return response;
	}
	
	public void setResponse(SolicitarTaxiNovamenteJson response) {
		this.response = response;
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing SolicitarTaxiNovamenteObj, as in
	 * obj.new SolicitarTaxiNovamenteJson().
	 */
	public class SolicitarTaxiNovamenteJson {
		private String id;
		private StatusSolicitacaoObj statusSolicitacao;
		
		public String getId() {
			return id;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public StatusSolicitacaoObj getStatusSolicitacao() {
			return statusSolicitacao;
		}
		
		public void setStatus_solicitacao(StatusSolicitacaoObj statusSolicitacao) {
			this.statusSolicitacao = statusSolicitacao;
		}
	}
	
	/**
	 * Also a non-static inner class, bound to an enclosing SolicitarTaxiNovamenteObj rather than
	 * to the SolicitarTaxiNovamenteJson that refers to it.
	 */
	public class StatusSolicitacaoObj{
		private String status;
		private String nome;
		private String mensagem_cliente;
		private String mensagem_cliente_es;
		private String mensagem_cliente_en;
		
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
		public String getMensagem_cliente() {
			return mensagem_cliente;
		}
		public void setMensagem_cliente(String mensagem_cliente) {
			this.mensagem_cliente = mensagem_cliente;
		}
		public String getMensagem_cliente_es() {
			return mensagem_cliente_es;
		}
		public void setMensagem_cliente_es(String mensagem_cliente_es) {
			this.mensagem_cliente_es = mensagem_cliente_es;
		}
		public String getMensagem_cliente_en() {
			return mensagem_cliente_en;
		}
		public void setMensagem_cliente_en(String mensagem_cliente_en) {
			this.mensagem_cliente_en = mensagem_cliente_en;
		}
		public String getMensagem_clienteCorreta(){
			// Arguments go in the order default text, then mensagem_cliente_en, then
			// mensagem_cliente_es, matching MotivoCancelamento.getMotivoCorreto.
			return Util.getMessageFromIdioma(mensagem_cliente, mensagem_cliente_en, mensagem_cliente_es);
		}
	}
}
