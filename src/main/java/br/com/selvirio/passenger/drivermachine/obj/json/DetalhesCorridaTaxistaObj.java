/*
 * Holds ride details in the same shape as the client-side class, seen from the driver's side. The
 * transient user_id, taxista_id and id describe the request. The response holds a
 * DetalhesCorridaJson with passenger name and phone, pickup address and coordinates, status,
 * cancellation reason, ride record and client. There is no static slot here, and the nested types
 * are smaller: MotivoCancelamento carries a single reason text, and StatusSolicitacao localises
 * only its client message. Cidade reuses DetalhesCorridaClienteObj.UF, so the two files share that
 * type.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class DetalhesCorridaTaxistaObj extends DefaultObj
{
	
	private static final long serialVersionUID = 6569270775961491395L;
	
	/**
	 * The only non-transient instance field, and so the part of this object that serialization
	 * carries.
	 */
	private DetalhesCorridaJson response;
	
	/**
	 * Root of the response tree. As a non-static inner class, it is created only through an
	 * enclosing DetalhesCorridaTaxistaObj.
	 */
	public class DetalhesCorridaJson
	{
		/**
		 * Every field here is a String, including the passenger count and the request timestamp.
		 * Parse them before doing numeric or date work.
		 */
		private String id, cancelamento, endereco_partida, complemento_partida, bairro_partida,
				cep_partida, nome_passageiro, telefone_passageiro, passageiros, observacao,
				data_hora_solicitacao;
		/**
		 * Boxed Booleans: null means the value was never set, and callers must check for it before
		 * unboxing.
		 */
		private Boolean cancelada_pelo_cliente, cliente_especificou_taxista;
		private StatusSolicitacao statusSolicitacao;
		private Cliente cliente;
		private MotivoCancelamento motivoCancelamento; 
		private RegistroCorridaObj registroCorrida;
		private Cidade cidadePartida;
		/**
		 * Boxed Doubles, so a missing pickup position stays null instead of becoming 0.0.
		 */
		private Double lat_partida, lng_partida;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}
		
		public String getNome_passageiro()
		{
			return nome_passageiro;
		}

		public void setNome_passageiro(String nome_passageiro)
		{
			this.nome_passageiro = nome_passageiro;
		}

		public String getTelefone_passageiro()
		{
			return telefone_passageiro;
		}

		public void setTelefone_passageiro(String telefone_passageiro)
		{
			this.telefone_passageiro = telefone_passageiro;
		}

		public String getPassageiros()
		{
			return passageiros;
		}

		public void setPassageiros(String passageiros)
		{
			this.passageiros = passageiros;
		}

		public String getObservacao()
		{
			return observacao;
		}

		public void setObservacao(String observacao)
		{
			this.observacao = observacao;
		}

		public String getData_hora_solicitacao()
		{
			return data_hora_solicitacao;
		}

		public void setData_hora_solicitacao(String data_hora_solicitacao)
		{
			this.data_hora_solicitacao = data_hora_solicitacao;
		}

		public String getEndereco_partida()
		{
			return endereco_partida;
		}

		public void setEndereco_partida(String endereco_partida)
		{
			this.endereco_partida = endereco_partida;
		}

		public String getComplemento_partida()
		{
			return complemento_partida;
		}

		public void setComplemento_partida(String complemento_partida)
		{
			this.complemento_partida = complemento_partida;
		}

		public String getBairro_partida()
		{
			return bairro_partida;
		}

		public void setBairro_partida(String bairro_partida)
		{
			this.bairro_partida = bairro_partida;
		}

		public String getCep_partida()
		{
			return cep_partida;
		}

		public void setCep_partida(String cep_partida)
		{
			this.cep_partida = cep_partida;
		}

		public String getCancelamento()
		{
			return cancelamento;
		}

		public void setCancelamento(String cancelamento)
		{
			this.cancelamento = cancelamento;
		}
		
		public Boolean getCliente_especificou_taxista()
		{
			return cliente_especificou_taxista;
		}

		public void setCliente_especificou_taxista(Boolean cliente_especificou_taxista)
		{
			this.cliente_especificou_taxista = cliente_especificou_taxista;
		}

		public StatusSolicitacao getStatusSolicitacao()
		{
			return statusSolicitacao;
		}

		public void setStatusSolicitacao(StatusSolicitacao statusSolicitacao)
		{
			this.statusSolicitacao = statusSolicitacao;
		}

		public Cliente getCliente()
		{
			return cliente;
		}

		public void setCliente(Cliente cliente)
		{
			this.cliente = cliente;
		}

		public MotivoCancelamento getMotivoCancelamento()
		{
			return motivoCancelamento;
		}

		public void setMotivoCancelamento(MotivoCancelamento motivoCancelamento)
		{
			this.motivoCancelamento = motivoCancelamento;
		}

		public RegistroCorridaObj getRegistroCorrida()
		{
			return registroCorrida;
		}

		public void setRegistroCorrida(RegistroCorridaObj registroCorrida)
		{
			this.registroCorrida = registroCorrida;
		}

		public Cidade getCidadePartida()
		{
			return cidadePartida;
		}

		public void setCidadePartida(Cidade cidadePartida)
		{
			this.cidadePartida = cidadePartida;
		}

		public Double getLat_partida()
		{
			return lat_partida;
		}

		public void setLat_partida(Double lat_partida)
		{
			this.lat_partida = lat_partida;
		}

		public Double getLng_partida()
		{
			return lng_partida;
		}

		public void setLng_partida(Double lng_partida)
		{
			this.lng_partida = lng_partida;
		}

		public Boolean getCancelada_pelo_cliente()
		{
			return cancelada_pelo_cliente;
		}

		public void setCancelada_pelo_cliente(Boolean cancelada_pelo_cliente)
		{
			this.cancelada_pelo_cliente = cancelada_pelo_cliente;
		}
		
	}

	/**
	 * Carries only an id and a single reason text, with no language variants, unlike the
	 * client-side MotivoCancelamento.
	 */
	public class MotivoCancelamento
	{
		private String id, motivo;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getMotivo()
		{
			return motivo;
		}

		public void setMotivo(String motivo)
		{
			this.motivo = motivo;
		}
	}
	
	/**
	 * The name has a single variant here, and only the client message has _es and _en variants.
	 */
	public class StatusSolicitacao
	{
		private String status, nome, mensagem_cliente, mensagem_cliente_es, mensagem_cliente_en;

		public String getStatus()
		{
			return status;
		}

		public void setStatus(String status)
		{
			this.status = status;
		}

		public String getNome()
		{
			return nome;
		}

		public void setNome(String nome)
		{
			this.nome = nome;
		}

		public String getMensagem_cliente()
		{
			return mensagem_cliente;
		}

		public void setMensagem_cliente(String mensagem_cliente)
		{
			this.mensagem_cliente = mensagem_cliente;
		}

		public String getMensagem_cliente_es()
		{
			return mensagem_cliente_es;
		}

		public void setMensagem_cliente_es(String mensagem_cliente_es)
		{
			this.mensagem_cliente_es = mensagem_cliente_es;
		}

		public String getMensagem_cliente_en()
		{
			return mensagem_cliente_en;
		}

		public void setMensagem_cliente_en(String mensagem_cliente_en)
		{
			this.mensagem_cliente_en = mensagem_cliente_en;
		}
		
		/**
		 * Passes the base, English and Spanish messages to Util in that order. Util decides which
		 * one is returned.
		 */
		public String getMensagem_clienteCorreta()
		{
			return Util.getMessageFromIdioma(mensagem_cliente, mensagem_cliente_en, mensagem_cliente_es);
		}
		
	}
	
	/**
	 * Contact and address data of the client who made the request, all held as text.
	 */
	public class Cliente
	{
		private String id, nome_razao, sobrenome_fantasia, tipo_cliente, telefone,
				nome_contato, email, endereco, bairro;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getTipo_cliente()
		{
			return tipo_cliente;
		}

		public void setTipo_cliente(String tipo_cliente)
		{
			this.tipo_cliente = tipo_cliente;
		}

		public String getNome_razao()
		{
			return nome_razao;
		}

		public void setNome_razao(String nome_razao)
		{
			this.nome_razao = nome_razao;
		}

		public String getSobrenome_fantasia()
		{
			return sobrenome_fantasia;
		}

		public void setSobrenome_fantasia(String sobrenome_fantasia)
		{
			this.sobrenome_fantasia = sobrenome_fantasia;
		}

		public String getTelefone()
		{
			return telefone;
		}

		public void setTelefone(String telefone)
		{
			this.telefone = telefone;
		}
		
		public String getNome_contato()
		{
			return nome_contato;
		}

		public void setNome_contato(String nome_contato)
		{
			this.nome_contato = nome_contato;
		}

		public String getEmail()
		{
			return email;
		}

		public void setEmail(String email)
		{
			this.email = email;
		}

		public String getEndereco()
		{
			return endereco;
		}

		public void setEndereco(String endereco)
		{
			this.endereco = endereco;
		}

		public String getBairro()
		{
			return bairro;
		}

		public void setBairro(String bairro)
		{
			this.bairro = bairro;
		}
		
	}
	
	/**
	 * Same shape as DetalhesCorridaClienteObj.Cidade, but a separate type, so an instance of one
	 * cannot be assigned to the other.
	 */
	public class Cidade
	{
		private String id, nome_cidade;
		/**
		 * The UF comes from the other file's class. Since UF is a non-static inner class there,
		 * creating one needs a DetalhesCorridaClienteObj instance.
		 */
		private DetalhesCorridaClienteObj.UF uf;
		
		public String getId()
		{
			return id;
		}
		
		public void setId(String id)
		{
			this.id = id;
		}
		
		public String getNome_cidade()
		{
			return nome_cidade;
		}
		
		public void setNome_cidade(String nome_cidade)
		{
			this.nome_cidade = nome_cidade;
		}
		
		public DetalhesCorridaClienteObj.UF getUf()
		{
			return uf;
		}
		
		public void setUf(DetalhesCorridaClienteObj.UF uf)
		{
			this.uf = uf;
		}
		
	}
	
	/**
	 * The request identifiers are transient. Java serialization skips them, and they are null
	 * after deserialization.
	 */
	private transient String user_id, taxista_id, id;
	
	/**
	 * Fills the three request identifiers. The response stays null until setResponse is called.
	 */
	public DetalhesCorridaTaxistaObj(String user_id, String taxista_id, String id) {
		super();
		this.user_id = user_id;
		this.taxista_id = taxista_id;
		this.id = id;
	}
	
	/**
	 * Leaves the identifiers and the response null for the setters to fill.
	 */
	public DetalhesCorridaTaxistaObj() {
		super();
	}

	public String getUser_id()
	{
		return user_id;
	}
	
	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}
	
	public String getTaxista_id()
	{
		return taxista_id;
	}
	
	public void setTaxista_id(String taxista_id)
	{
		this.taxista_id = taxista_id;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}

	public DetalhesCorridaJson getResponse()
	{
		return response;
	}

	public void setResponse(DetalhesCorridaJson response)
	{
		this.response = response;
	}
	
}
