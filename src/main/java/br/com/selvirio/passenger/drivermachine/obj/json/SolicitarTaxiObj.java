/*
 * Holds the parsed reply to a taxi request. The outer object carries a SolicitarTaxiJson response
 * with the request id and a StatusSolicitacaoObj, which keeps the name and the client message in
 * three variants each. Both nested types are inner (non-static) classes, so creating one directly
 * needs an enclosing SolicitarTaxiObj instance.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.util.Util;

public class SolicitarTaxiObj extends SolicitacaoBaseObj {

	private SolicitarTaxiJson response;
	
	public SolicitarTaxiJson getResponse() {
		return response;
	}

	public void setResponse(SolicitarTaxiJson response) {
		this.response = response;
	}

	public class SolicitarTaxiJson {
		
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

		public void setStatus_solicitacao(StatusSolicitacaoObj status_solicitacao) {
			this.statusSolicitacao = status_solicitacao;
		}
	}
	
	public class StatusSolicitacaoObj {
		
		private String nome;
		private String nome_es;
		private String nome_en;
		private String status;
		private String mensagem_cliente;
		private String mensagem_cliente_es;
		private String mensagem_cliente_en;
		
		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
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
		
		/**
		 * Passes the base, _en and _es message variants to Util.getMessageFromIdioma, in that
		 * order, and returns whatever it selects. The argument order must match that method's
		 * parameters or the wrong variant comes back.
		 */
		public String getMensagem_clienteCorreta() {
			return Util.getMessageFromIdioma(mensagem_cliente, mensagem_cliente_en, mensagem_cliente_es);
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}
		
		public String getNome_es() {
			return nome_es;
		}

		public void setNome_es(String nome_es) {
			this.nome_es = nome_es;
		}

		public String getNome_en() {
			return nome_en;
		}

		public void setNome_en(String nome_en) {
			this.nome_en = nome_en;
		}
		
		/**
		 * Same selection as getMensagem_clienteCorreta, applied to the three name variants.
		 */
		public String getNomeCorreto() {
			return Util.getMessageFromIdioma(nome, nome_en, nome_es);
		}
	}
}
