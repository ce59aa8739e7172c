/*
 * Holds the details of one ride request. The three transient identifiers at the bottom say which
 * ride to ask about. The response tree carries the result: status, driver, cancellation reason,
 * event history, pickup address and coordinates, fare and estimates. DetalhesCorridaJson is the
 * root of the tree and links StatusSolicitacao, Taxista, MotivoCancelamento, Cidade with its UF,
 * and EventoSolicitacao with its per-driver entries. One response can also sit in a static slot
 * shared by every instance, apart from the per-instance response. Texts that come in several
 * language variants are resolved on demand through Util.getMessageFromIdioma.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class DetalhesCorridaClienteObj extends DefaultObj
{

	private static final long serialVersionUID = -791962282054831955L;

	/**
	 * One value for the whole class, kept apart from the per-instance response field. Storing here
	 * leaves every object's response unchanged, and the reverse also holds.
	 */
	private static DetalhesCorridaJson static_response;
	
	public static DetalhesCorridaJson getStaticResponse()
	{
		return static_response;
	}
	
	/**
	 * This is an instance method, yet it writes the static field. Calling it on any object
	 * replaces what every caller of getStaticResponse sees.
	 */
	public void setStaticResponse(DetalhesCorridaJson static_response)
	{
		DetalhesCorridaClienteObj.static_response = static_response;
	}
	
	/**
	 * Unlike the three identifier fields below, this field is not transient, so it is part of the
	 * serialized state of the object.
	 */
	private DetalhesCorridaJson response;
	
	/**
	 * Root of the response tree. Being a non-static inner class, each instance is bound to an
	 * enclosing DetalhesCorridaClienteObj, so it cannot be created with a bare new from outside
	 * one.
	 */
	public class DetalhesCorridaJson
	{
		private String id;
		private String aceite;
		private String cancelamento;
		private StatusSolicitacao statusSolicitacao;
		private Taxista taxista;
		/**
		 * Returned and stored by reference in the accessors, so a caller that edits the array
		 * edits this object's history. It may be null when never set.
		 */
		private EventoSolicitacao[] eventoSolicitacaos;
		private MotivoCancelamento motivoCancelamento;	
		/**
		 * The driver's position uses boxed Doubles so that a missing value stays null instead of
		 * reading as 0.0.
		 */
		private Double lat_taxi;
		private Double lng_taxi;
		private RegistroCorridaObj registroCorrida;
		private String endereco_partida;
		private String complemento_partida;
		private String referencia_partida;
		private String cep_partida;
		private String bairro_partida;
		private Cidade cidadePartida;
		private Double lat_partida;
		private Double lng_partida;
		/**
		 * Boxed Boolean, so it has three states: true, false, and null when never set. Callers
		 * must check for null before unboxing.
		 */
		private Boolean cancelada_pelo_cliente;
		private String tipo_pagamento;
		/**
		 * The fare and both passenger estimates are kept as text. Arithmetic needs a parse first,
		 * and that parse may fail on empty or non-numeric values.
		 */
		private String valor_corrida;
		private String estimativa_km_passageiro;
		private String estimativa_segundos_passageiro;
		private String numero_autorizacao;
		private Integer tempo_atualizacao;
		
		public String getId()
		{
			return id;
		}
		
		public void setId(String id)
		{
			this.id = id;
		}
		
		public String getAceite()
		{
			return aceite;
		}
		
		public void setAceite(String aceite)
		{
			this.aceite = aceite;
		}
		
		public String getCancelamento()
		{
			return cancelamento;
		}
		
		public void setCancelamento(String cancelamento)
		{
			this.cancelamento = cancelamento;
		}
		
		public StatusSolicitacao getStatusSolicitacao()
		{
			return statusSolicitacao;
		}
		
		public void setStatusSolicitacao(StatusSolicitacao statusSolicitacao)
		{
			this.statusSolicitacao = statusSolicitacao;
		}
		
		public Taxista getTaxista()
		{
			return taxista;
		}
		
		public void setTaxista(Taxista taxista)
		{
			this.taxista = taxista;
		}
		
		public EventoSolicitacao[] getEventoSolicitacaos()
		{
			return eventoSolicitacaos;
		}
		
		public void setEventoSolicitacaos(EventoSolicitacao[] eventoSolicitacaos)
		{
			this.eventoSolicitacaos = eventoSolicitacaos;
		}
		
		public MotivoCancelamento getMotivoCancelamento()
		{
			return motivoCancelamento;
		}
		
		public void setMotivoCancelamento(MotivoCancelamento motivoCancelamento)
		{
			this.motivoCancelamento = motivoCancelamento;
		}
		
		public Double getLat_taxi()
		{
			return lat_taxi;
		}
		
		public void setLat_taxi(Double lat_taxi)
		{
			this.lat_taxi = lat_taxi;
		}
		
		public Double getLng_taxi()
		{
			return lng_taxi;
		}
		
		public void setLng_taxi(Double lng_taxi)
		{
			this.lng_taxi = lng_taxi;
		}
		
		public RegistroCorridaObj getRegistroCorrida()
		{
			return registroCorrida;
		}
		
		public void setRegistroCorrida(RegistroCorridaObj registroCorrida)
		{
			this.registroCorrida = registroCorrida;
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
		
		public String getCep_partida()
		{
			return cep_partida;
		}
		
		public void setCep_partida(String cep_partida)
		{
			this.cep_partida = cep_partida;
		}
		
		public String getBairro_partida()
		{
			return bairro_partida;
		}
		
		public void setBairro_partida(String bairro_partida)
		{
			this.bairro_partida = bairro_partida;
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
		
		public String getEstimativa_km_passageiro()
		{
			return estimativa_km_passageiro;
		}
		
		public void setEstimativa_km_passageiro(String estimativa_km_passageiro)
		{
			this.estimativa_km_passageiro = estimativa_km_passageiro;
		}
		
		public String getEstimativa_segundos_passageiro()
		{
			return estimativa_segundos_passageiro;
		}
		
		public void setEstimativa_segundos_passageiro(String estimativa_segundos_passageiro)
		{
			this.estimativa_segundos_passageiro = estimativa_segundos_passageiro;
		}
		
		public String getValor_corrida()
		{
			return valor_corrida;
		}
		
		public void setValor_corrida(String valor_corrida)
		{
			this.valor_corrida = valor_corrida;
		}
		
		public String getNumero_autorizacao()
		{
			return numero_autorizacao;
		}
		
		public void setNumero_autorizacao(String numero_autorizacao)
		{
			this.numero_autorizacao = numero_autorizacao;
		}

		public String getReferencia_partida()
		{
			return referencia_partida;
		}

		public void setReferencia_partida(String referencia_partida)
		{
			this.referencia_partida = referencia_partida;
		}

		public String getTipo_pagamento()
		{
			return tipo_pagamento;
		}

		public void setTipo_pagamento(String tipo_pagamento)
		{
			this.tipo_pagamento = tipo_pagamento;
		}

		public Integer getTempo_atualizacao()
		{
			return tempo_atualizacao;
		}

		public void setTempo_atualizacao(Integer tempo_atualizacao)
		{
			this.tempo_atualizacao = tempo_atualizacao;
		}
		
	}

	/**
	 * State data referenced from Cidade. DetalhesCorridaTaxistaObj.Cidade also uses this type, so
	 * changing it affects both ride-detail objects.
	 */
	public class UF
	{
		
		private String id, sigla, nome, fuso_horario;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getSigla()
		{
			return sigla;
		}

		public void setSigla(String sigla)
		{
			this.sigla = sigla;
		}

		public String getNome()
		{
			return nome;
		}

		public void setNome(String nome)
		{
			this.nome = nome;
		}

		public String getFuso_horario()
		{
			return fuso_horario;
		}

		public void setFuso_horario(String fuso_horario)
		{
			this.fuso_horario = fuso_horario;
		}
	}

	public class Cidade
	{
		private String id, nome_cidade;
		private UF uf;
		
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

		public UF getUf()
		{
			return uf;
		}

		public void setUf(UF uf)
		{
			this.uf = uf;
		}
		
	}
	
	public class MotivoCancelamento
	{
		/**
		 * The same reason text in three variants: the base text in motivo, plus the _es and _en
		 * variants.
		 */
		private String id, motivo, motivo_es, motivo_en;
		private Float valor_cancelamento;
		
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

		public String getMotivo_es()
		{
			return motivo_es;
		}

		public void setMotivo_es(String motivo_es)
		{
			this.motivo_es = motivo_es;
		}

		public String getMotivo_en()
		{
			return motivo_en;
		}

		public void setMotivo_en(String motivo_en)
		{
			this.motivo_en = motivo_en;
		}
		
		/**
		 * Passes the base text, the English variant and the Spanish variant, in that order. Util
		 * decides which one comes back, so keep the argument order in step with its signature.
		 */
		public String getMotivoCorreto()
		{
			return Util.getMessageFromIdioma(motivo, motivo_en, motivo_es);
		}

		public Float getValor_cancelamento()
		{
			return valor_cancelamento;
		}

		public void setValor_cancelamento(Float valor_cancelamento)
		{
			this.valor_cancelamento = valor_cancelamento;
		}
	}
	
	/**
	 * One entry in the ride's event history. It holds its own position, an expiry flag, an
	 * optional ride record, and the array of per-driver records below.
	 */
	public class EventoSolicitacao
	{
		private String id;
		private String tipo_evento_solicitacao;
		private String data_hora;
		private String status_solicitacao;
		private Double lat;
		private Double lng;
		/**
		 * Stored as a Boolean, but the accessor pair below reads and writes a primitive boolean.
		 */
		private Boolean expirado;
		private TaxistaEventoSolicitacao[] taxistaEventoSolicitacaos;
		private RegistroCorridaObj registroCorrida;
		
		public String getId()
		{
			return id;
		}
		
		public void setId(String id)
		{
			this.id = id;
		}
		
		public String getTipo_evento_solicitacao()
		{
			return tipo_evento_solicitacao;
		}
		
		public void setTipo_evento_solicitacao(String tipo_evento_solicitacao)
		{
			this.tipo_evento_solicitacao = tipo_evento_solicitacao;
		}
		
		public String getData_hora()
		{
			return data_hora;
		}
		
		public void setData_hora(String data_hora)
		{
			this.data_hora = data_hora;
		}
		
		public String getStatus_solicitacao()
		{
			return status_solicitacao;
		}
		
		public void setStatus_solicitacao(String status_solicitacao)
		{
			this.status_solicitacao = status_solicitacao;
		}
		
		public Double getLat()
		{
			return lat;
		}
		
		public void setLat(Double lat)
		{
			this.lat = lat;
		}
		
		public Double getLng()
		{
			return lng;
		}
		
		public void setLng(Double lng)
		{
			this.lng = lng;
		}
		
		public TaxistaEventoSolicitacao[] getTaxistaEventoSolicitacaos()
		{
			return taxistaEventoSolicitacaos;
		}
		
		public void setTaxistaEventoSolicitacaos(TaxistaEventoSolicitacao[] taxistaEventoSolicitacaos)
		{
			this.taxistaEventoSolicitacaos = taxistaEventoSolicitacaos;
		}
		
		public RegistroCorridaObj getRegistroCorrida()
		{
			return registroCorrida;
		}
		
		public void setRegistroCorrida(RegistroCorridaObj registroCorrida)
		{
			this.registroCorrida = registroCorrida;
		}

		/**
		 * Unboxes the field, so expirado must be non-null before this is called. A value never set
		 * throws NullPointerException here.
		 */
		public boolean isExpirado()
		{
			return expirado;
		}

		public void setExpirado(boolean expirado)
		{
			this.expirado = expirado;
		}
		
		/**
		 * Nested inside an inner class, so an instance needs an EventoSolicitacao, which in turn
		 * needs a DetalhesCorridaClienteObj.
		 */
		public class TaxistaEventoSolicitacao
		{
			
			private String id;
			private String taxista_id;
			private Double lat;
			private Double lng;
			private Double distancia_km;
			
			public String getId()
			{
				return id;
			}
			
			public void setId(String id)
			{
				this.id = id;
			}
			
			public String getTaxista_id()
			{
				return taxista_id;
			}
			
			public void setTaxista_id(String taxista_id)
			{
				this.taxista_id = taxista_id;
			}
			
			public Double getLat()
			{
				return lat;
			}
			
			public void setLat(Double lat)
			{
				this.lat = lat;
			}
			
			public Double getLng()
			{
				return lng;
			}
			
			public void setLng(Double lng)
			{
				this.lng = lng;
			}
			
			public Double getDistancia_km()
			{
				return distancia_km;
			}
			
			public void setDistancia_km(Double distancia_km)
			{
				this.distancia_km = distancia_km;
			}
			
		}
	}
	
	public class StatusSolicitacao
	{
		
		/**
		 * Three groups of text: the status code, the display name in three variants, and the
		 * client message in three variants.
		 */
		private String status, nome, nome_en, nome_es,
				mensagem_cliente, mensagem_cliente_es, mensagem_cliente_en;
		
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
		
		public String getNome_en()
		{
			return nome_en;
		}

		public void setNome_en(String nome_en)
		{
			this.nome_en = nome_en;
		}

		public String getNome_es()
		{
			return nome_es;
		}

		public void setNome_es(String nome_es)
		{
			this.nome_es = nome_es;
		}

		/**
		 * Same resolution as getMotivoCorreto, applied to the status name. The arguments go in the
		 * order base, English, Spanish.
		 */
		public String getNomeCorreto()
		{
			return Util.getMessageFromIdioma(nome, nome_en, nome_es);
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
		 * Resolves the client message the same way, passing the base, _en and _es variants in that
		 * order.
		 */
		public String getMensagem_clienteCorreta()
		{
			return Util.getMessageFromIdioma(mensagem_cliente, mensagem_cliente_en, mensagem_cliente_es);
		}
		
	}
	
	public class Taxista
	{
		private String id, nome, telefone, email, sexo;
		
		public String getId()
		{
			return id;
		}
		
		public void setId(String id)
		{
			this.id = id;
		}
		
		public String getNome()
		{
			return nome;
		}
		
		public void setNome(String nome)
		{
			this.nome = nome;
		}
		
		public String getTelefone()
		{
			return telefone;
		}
		
		public void setTelefone(String telefone)
		{
			this.telefone = telefone;
		}
		
		public String getSexo()
		{
			return sexo;
		}
		
		public void setSexo(String sexo)
		{
			this.sexo = sexo;
		}
		
		public String getEmail()
		{
			return email;
		}

		public void setEmail(String email)
		{
			this.email = email;
		}
		
		/**
		 * Shortens the driver's name to at most its first four space-separated words. A null name
		 * comes back as null. For example, "A B C D E" becomes "A B C D", and "A B" is returned as
		 * "A B".
		 */
		public String getNomeReduzido()
		{
			String nome = getNome();
			if(nome == null) {
				return nome;
			}
			// Splits on a single space, so runs of spaces produce empty tokens, and those tokens
			// count toward the limit of four.
			String[] ss = nome.split(" ");
			String s = "";
			// Math.min caps the loop at four tokens. A name with fewer words keeps all of them.
			for (int i = 0; i < Math.min(ss.length, 4); i++) {
				// Adds a separating space only once s already holds text, according to
				// Util.ehVazio. This keeps a space from leading the result.
				s += ((Util.ehVazio(s) ? "" : " ") + ss[i]);
			}
			return s;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			// Compares exact runtime classes, so an instance of any subclass never equals a
			// Taxista.
			if(obj == null || obj.getClass() != Taxista.class) {
				return false;
			}
			
			Taxista taxista = (Taxista) obj;
			// Equality rests on the id alone, so this.id must be non-null. The other object's id
			// may be null, and then the result is false.
			return this.id.equals(taxista.id);
		}
		
	}
	
	/**
	 * The three identifiers of the request are transient. Java serialization skips them, so they
	 * come back null after deserialization; only response is carried.
	 */
	private transient String user_id;
	private transient String cliente_id;
	private transient String id;
	
	/**
	 * Fills the request identifiers and leaves response null until setResponse is called.
	 */
	public DetalhesCorridaClienteObj(String user_id, String cliente_id,
			String id) {
		super();
		this.user_id = user_id;
		this.cliente_id = cliente_id;
		this.id = id;
	}
	
	/**
	 * Leaves all three identifiers and the response null. The setters fill them in later.
	 */
	public DetalhesCorridaClienteObj() {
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
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getCliente_id()
	{
		return cliente_id;
	}
	
	public void setCliente_id(String cliente_id)
	{
		this.cliente_id = cliente_id;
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
