/*
 * Holds the passenger profile returned by login and signup, with private fields and getters only,
 * so values come from reflection-based deserialization. The yes/no flags are Boolean objects: a
 * flag absent from the reply is null rather than false and needs a null check before unboxing. It
 * also carries a LoginObj.Bandeira, a Funcionario, ClienteHistoricoObj entries, saved cards and
 * the fcm_topics names.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import java.io.Serializable;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteCartoesObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteHistoricoObj;

/**
 * Dados do passageiro devolvidos pelo login e pelo cadastro.
 */
public class LoginJson implements Serializable {

	private static final long serialVersionUID = -2291542717985610653L;
	private String id;
	private String nome_razao;
	private String email;
	private String cpf;
	private String telefone;
	private String mensagem;
	private Boolean exigir_ativacao_cliente;
	private Boolean permite_alterar_senha;
	private Boolean possui_cobranca_pendente;
	private String[] fcm_topics;
	private LoginObj.Bandeira bandeira;
	private Funcionario funcionario;
	private ClienteHistoricoObj.HistoricoPassageiro[] historico;
	private ClienteCartoesObj.CartaoObj[] cartoes;

	public String getId() {
		return id;
	}

	public String getNome_razao() {
		return nome_razao;
	}

	public String getEmail() {
		return email;
	}

	public String getCpf() {
		return cpf;
	}

	public String getTelefone() {
		return telefone;
	}

	public String getMensagem() {
		return mensagem;
	}

	public Boolean getExigir_ativacao_cliente() {
		return exigir_ativacao_cliente;
	}

	public Boolean getPermite_alterar_senha() {
		return permite_alterar_senha;
	}

	public Boolean getPossui_cobranca_pendente() {
		return possui_cobranca_pendente;
	}

	public String[] getFcm_topics() {
		return fcm_topics;
	}

	public LoginObj.Bandeira getBandeira() {
		return bandeira;
	}

	public Funcionario getFuncionario() {
		return funcionario;
	}

	public ClienteHistoricoObj.HistoricoPassageiro[] getHistorico() {
		return historico;
	}

	public ClienteCartoesObj.CartaoObj[] getCartoes() {
		return cartoes;
	}

	/**
	 * Vínculo do passageiro com uma empresa conveniada.
	 */
	public class Funcionario implements Serializable {
		private static final long serialVersionUID = 3712853370139364271L;
		private String id;
		private String status;
		/**
		 * aceita_ticket and aceita_voucher are kept as Strings exactly as received.
		 * getAceitaTicket and getAceitaVoucher expose them under camel-case names, unlike the
		 * snake-case getters on the outer class.
		 */
		private String aceita_ticket;
		private String aceita_voucher;

		public String getId() {
			return id;
		}

		public String getStatus() {
			return status;
		}

		public String getAceitaTicket() {
			return aceita_ticket;
		}

		public String getAceitaVoucher() {
			return aceita_voucher;
		}
	}
}
