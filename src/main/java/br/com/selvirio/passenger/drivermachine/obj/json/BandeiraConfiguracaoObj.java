/*
 * Holds a configuration payload for a lookup keyed by client id, user id and coordinates. Those
 * four inputs are transient, while response is a nested Configuracao that carries the settings.
 * Many flag settings are kept as strings and exposed through boolean getters that return true only
 * for the exact text "1", so null, "0" or "true" all read as false. FiltroSolicitacao and
 * BandeirasVoucher describe entries of arrays inside Configuracao, and all three nested types are
 * inner classes bound to an outer instance.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class BandeiraConfiguracaoObj extends DefaultObj
{
	private static final long serialVersionUID = 1925083700978782808L;

	/**
	 * Transient inputs, excluded wherever the transient modifier is honoured, unlike response,
	 * which carries the returned settings.
	 */
	private transient String cliente_id;
	private transient String user_id;
	private transient Double lat;
	private transient Double lng;
	
	/**
	 * Created eagerly, so getResponse is non-null until setResponse(null) is called; the
	 * initializer binds the new Configuracao to this outer instance.
	 */
	private Configuracao response = new Configuracao();

	public String getCliente_id()
	{
		return cliente_id;
	}

	public void setCliente_id(String cliente_id)
	{
		this.cliente_id = cliente_id;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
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
	
	public Configuracao getResponse()
	{
		return response;
	}

	public void setResponse(Configuracao response)
	{
		this.response = response;
	}

	/**
	 * Besides plain strings and arrays returned as stored, its fields are Boolean or Integer
	 * wrappers that stay null when unset, flag strings read by boolean getters, and one int flag.
	 */
	public class Configuracao
	{
		private String geocode_api_url;
		private String sigla_moeda;
		/**
		 * Wrapper Boolean fields, this one and exibe_favoritos through exibe_trasporta_cadeirantes
		 * plus configuracao_por_area, come back as null when never set, so a caller unboxing them
		 * to boolean must check for null first.
		 */
		private Boolean exibe_calculadora;
		/**
		 * Primitive int, so it defaults to 0, and an unset value reads as disabled in
		 * getHabilita_auto_complete_app.
		 */
		private int habilita_auto_complete_app;
		/**
		 * Flag string: getObservacao_obrigatoria_app turns it into true only when it equals "1".
		 */
		private String observacao_obrigatoria_app;
		private String permite_agendamento_app;
		private String permite_selecao_taxista_app;
		/**
		 * Arrays are stored and returned by reference, so changes made to the returned array's
		 * elements show in this object; each array is null until set.
		 */
		private FiltroSolicitacao[] filtros_solicitacao;
		private TipoPagamentoObj[] tipo_pagamento;
		private String bandeira_configuracao_id;
		private Boolean configuracao_por_area;
		private String exigir_confirmacao_telefone;
		private String url_sobre;
		private String chave_google_api;
		/**
		 * These two hold "1" or "0" when written through their Boolean setters below, unlike the
		 * other flag strings, which keep whatever text they are given.
		 */
		private String exigir_cpf_passageiro;
		private String exigir_cpf_passageiro_existente;
		private CategoriaObj[] categorias;
		private String estimativa_prefixada_app;
		private String exibir_estimativa_corrida;
		private String exigir_endereco_desejado;
		private String autocomplete_api_url;
		/**
		 * Integer wrapper: getAutocomplete_delay returns null when unset, which a caller must
		 * handle before unboxing.
		 */
		private Integer autocomplete_delay;
		
		private Boolean exibe_favoritos;
		private Boolean exibe_motorista_mulher;
		private Boolean exibe_trasporta_animais;
		private Boolean exibe_transporta_encomendas;
		private Boolean exibe_trasporta_cadeirantes;
		private String exibir_endereco_desejado;
		private BandeirasVoucher[] bandeirasVoucher;
		private String legenda_observacao;
		
		private String numero_voucher_obrigatorio;
		private String exibe_serie_voucher;
		private String serie_voucher_obrigatoria;
		private String apenas_eticket;
		private String exibir_cadastro_passageiro;
		
		private String tipo_bandeira;
		
		public Boolean getExibe_favoritos()
		{
			return exibe_favoritos;
		}
		
		public void setExibe_favoritos(Boolean exibe_favoritos)
		{
			this.exibe_favoritos = exibe_favoritos;
		}
		
		public Boolean getExibe_calculadora()
		{
			return exibe_calculadora;
		}

		public void setExibe_calculadora(Boolean exibe_calculadora)
		{
			this.exibe_calculadora = exibe_calculadora;
		}

		public Boolean getExibe_motorista_mulher()
		{
			return exibe_motorista_mulher;
		}
		
		public void setExibe_motorista_mulher(Boolean exibe_motorista_mulher)
		{
			this.exibe_motorista_mulher = exibe_motorista_mulher;
		}
		
		public Boolean getExibe_trasporta_animais()
		{
			return exibe_trasporta_animais;
		}
		
		public void setExibe_trasporta_animais(Boolean exibe_trasporta_animais)
		{
			this.exibe_trasporta_animais = exibe_trasporta_animais;
		}
		
		public Boolean getExibe_transporta_encomendas()
		{
			return exibe_transporta_encomendas;
		}
		
		public void setExibe_transporta_encomendas(Boolean exibe_transporta_encomendas)
		{
			this.exibe_transporta_encomendas = exibe_transporta_encomendas;
		}
		
		public Boolean getExibe_trasporta_cadeirantes()
		{
			return exibe_trasporta_cadeirantes;
		}
		
		public void setExibe_trasporta_cadeirantes(Boolean exibe_trasporta_cadeirantes)
		{
			this.exibe_trasporta_cadeirantes = exibe_trasporta_cadeirantes;
		}
		
		public BandeirasVoucher[] getBandeirasVoucher()
		{
			return bandeirasVoucher;
		}
		
		public void setBandeirasVoucher(BandeirasVoucher[] bandeirasVoucher)
		{
			this.bandeirasVoucher = bandeirasVoucher;
		}
		
		public String getLegenda_observacao()
		{
			return legenda_observacao;
		}

		public void setLegenda_observacao(String legenda_observacao)
		{
			this.legenda_observacao = legenda_observacao;
		}

		/**
		 * Null-safe check: null or any text other than "1" gives false; for example "1" gives
		 * true, while "0" and "true" give false.
		 */
		public boolean getObservacao_obrigatoria_app()
		{
			return observacao_obrigatoria_app != null && observacao_obrigatoria_app.equals("1");
		}

		public void setObservacao_obrigatoria_app(String observacao_obrigatoria_app)
		{
			this.observacao_obrigatoria_app = observacao_obrigatoria_app;
		}

		public boolean getPermite_selecao_taxista_app()
		{
			return permite_selecao_taxista_app != null && permite_selecao_taxista_app.equals("1");
		}

		public void setPermite_selecao_taxista_app(String permite_selecao_taxista_app)
		{
			this.permite_selecao_taxista_app = permite_selecao_taxista_app;
		}

		public boolean getPermite_agendamento_app()
		{
			return permite_agendamento_app != null && permite_agendamento_app.equals("1");
		}

		public void setPermite_agendamento_app(String permite_agendamento_app)
		{
			this.permite_agendamento_app = permite_agendamento_app;
		}

		/**
		 * Same "1"-only rule as the flag getters above; voucher number required, series shown and
		 * series required are three independent flags, so any combination can be returned.
		 */
		public boolean getNumero_voucher_obrigatorio()
		{
			return numero_voucher_obrigatorio != null && numero_voucher_obrigatorio.equals("1");
		}

		public void setNumero_voucher_obrigatorio(String numero_voucher_obrigatorio)
		{
			this.numero_voucher_obrigatorio = numero_voucher_obrigatorio;
		}

		public boolean getExibe_serie_voucher()
		{
			return exibe_serie_voucher != null && exibe_serie_voucher.equals("1");
		}

		public void setExibe_serie_voucher(String exibe_serie_voucher)
		{
			this.exibe_serie_voucher = exibe_serie_voucher;
		}

		public boolean getSerie_voucher_obrigatoria()
		{
			return serie_voucher_obrigatoria != null && serie_voucher_obrigatoria.equals("1");
		}

		public void setSerie_voucher_obrigatoria(String serie_voucher_obrigatoria)
		{
			this.serie_voucher_obrigatoria = serie_voucher_obrigatoria;
		}

		public String getSigla_moeda()
		{
			return sigla_moeda;
		}

		public void setSigla_moeda(String sigla_moeda)
		{
			this.sigla_moeda = sigla_moeda;
		}
		
		public boolean getApenas_eticket()
		{
			return apenas_eticket != null && apenas_eticket.equals("1");
		}

		public void setApenas_eticket(String apenas_eticket)
		{
			this.apenas_eticket = apenas_eticket;
		}
		
		public boolean getExibir_endereco_desejado()
		{
			return exibir_endereco_desejado != null && exibir_endereco_desejado.equals("1");
		}

		public void setExibir_endereco_desejado(String exibir_endereco_desejado)
		{
			this.exibir_endereco_desejado = exibir_endereco_desejado;
		}
		
		public boolean getExigir_endereco_desejado()
		{
			return exigir_endereco_desejado != null && exigir_endereco_desejado.equals("1");
		}

		public void setExigir_endereco_desejado(String exigir_endereco_desejado)
		{
			this.exigir_endereco_desejado = exigir_endereco_desejado;
		}
		
		public boolean getExibir_estimativa_corrida()
		{
			return exibir_estimativa_corrida != null && exibir_estimativa_corrida.equals("1");
		}

		public void setExibir_estimativa_corrida(String exibir_estimativa_corrida)
		{
			this.exibir_estimativa_corrida = exibir_estimativa_corrida;
		}
		
		public boolean getEstimativa_prefixada_app()
		{
			return estimativa_prefixada_app != null && estimativa_prefixada_app.equals("1");
		}

		public void setEstimativa_prefixada_app(String estimativa_prefixada_app)
		{
			this.estimativa_prefixada_app = estimativa_prefixada_app;
		}
		
		/**
		 * Only the value 1 enables the feature; 0 (the default for an unset int), 2 or -1 all give
		 * false.
		 */
		public boolean getHabilita_auto_complete_app()
		{
			return habilita_auto_complete_app == 1;
		}

		public void setHabilita_auto_complete_app(int habilita_auto_complete_app)
		{
			this.habilita_auto_complete_app = habilita_auto_complete_app;
		}

		public TipoPagamentoObj[] getTipo_pagamento()
		{
			return tipo_pagamento;
		}

		public void setTipo_pagamento(TipoPagamentoObj[] tipo_pagamento)
		{
			this.tipo_pagamento = tipo_pagamento;
		}

		public FiltroSolicitacao[] getFiltros_solicitacao()
		{
			return filtros_solicitacao;
		}

		public void setFiltros_solicitacao(FiltroSolicitacao[] filtros_solicitacao)
		{
			this.filtros_solicitacao = filtros_solicitacao;
		}

		public String getTipo_bandeira()
		{
			return tipo_bandeira;
		}

		public void setTipo_bandeira(String tipo_bandeira)
		{
			this.tipo_bandeira = tipo_bandeira;
		}

		/**
		 * Returned as stored, so it may be null, unlike the string-backed flag getters, which
		 * never return null.
		 */
		public Boolean getConfiguracao_por_area()
		{
			return configuracao_por_area;
		}

		public void setConfiguracao_por_area(Boolean configuracao_por_area)
		{
			this.configuracao_por_area = configuracao_por_area;
		}

		/**
		 * "1".equals(...) gives the same result as the null-checked form above, false for null,
		 * without a separate null test.
		 */
		public boolean getExigir_confirmacao_telefone()
		{
			return "1".equals(exigir_confirmacao_telefone);
		}

		public void setExigir_confirmacao_telefone(String exigir_confirmacao_telefone)
		{
			this.exigir_confirmacao_telefone = exigir_confirmacao_telefone;
		}
		
		public boolean getExibir_cadastro_passageiro()
		{
			return exibir_cadastro_passageiro != null && exibir_cadastro_passageiro.equals("1");
		}

		public void setExibir_cadastro_passageiro(String exibir_cadastro_passageiro)
		{
			this.exibir_cadastro_passageiro = exibir_cadastro_passageiro;
		}

		/**
		 * The accessor names differ from the field url_sobre; the value itself is stored and
		 * returned unchanged.
		 */
		public String getUrlSobre()
		{
			return url_sobre;
		}

		public void setUrlSobre(String url_sobre)
		{
			this.url_sobre = url_sobre;
		}

		public String getChave_google_api()
		{
			return chave_google_api;
		}

		public void setChave_google_api(String chave_google_api)
		{
			this.chave_google_api = chave_google_api;
		}

		/**
		 * Declared to return Boolean but never returns null: a missing value reads as false
		 * because "1".equals(null) is false.
		 */
		public Boolean getExigir_cpf_passageiro()
		{
			return "1".equals(exigir_cpf_passageiro);
		}

		/**
		 * Auto-unboxes exigir, so passing null throws NullPointerException; true stores "1" and
		 * false stores "0", which the getter maps back to true and false.
		 */
		public void setExigir_cpf_passageiro(Boolean exigir)
		{
			this.exigir_cpf_passageiro = ( exigir ? "1" : "0" );
		}

		public Boolean getExigir_cpf_passageiro_existente()
		{
			return "1".equals(exigir_cpf_passageiro_existente);
		}

		/**
		 * Same round trip as setExigir_cpf_passageiro, with the same rule that the argument must
		 * not be null.
		 */
		public void setExigir_cpf_passageiro_existente(Boolean exigir)
		{
			this.exigir_cpf_passageiro_existente = ( exigir ? "1" : "0" );
		}
		
		public CategoriaObj[] getCategorias()
		{
			return categorias;
		}

		public void setCategorias(CategoriaObj[] categorias)
		{
			this.categorias = categorias;
		}
		
		public String getGeocode_api_url()
		{
			return geocode_api_url;
		}

		public void setGeocode_api_url(String geocode_api_url)
		{
			this.geocode_api_url = geocode_api_url;
		}

		public Integer getAutocomplete_delay()
		{
			return autocomplete_delay;
		}

		public void setAutocomplete_delay(Integer autocomplete_delay)
		{
			this.autocomplete_delay = autocomplete_delay;
		}

		public String getAutocomplete_api_url()
		{
			return autocomplete_api_url;
		}

		public void setAutocomplete_api_url(String autocomplete_api_url)
		{
			this.autocomplete_api_url = autocomplete_api_url;
		}

		public String getBandeira_configuracao_id()
		{
			return bandeira_configuracao_id;
		}

		public void setBandeira_configuracao_id(String bandeira_configuracao_id)
		{
			this.bandeira_configuracao_id = bandeira_configuracao_id;
		}
	}
	
	/**
	 * Inner class for one entry of filtros_solicitacao; getStringIdentifier derives a name for the
	 * filter, and equals compares filters field by field.
	 */
	public class FiltroSolicitacao
	{
		private String filtro_nome;
		private String label;
		private Integer filtro_id;
		
		public String getFiltro_nome()
		{
			return filtro_nome;
		}

		public void setFiltro_nome(String filtro_nome)
		{
			this.filtro_nome = filtro_nome;
		}

		public String getLabel()
		{
			return label;
		}

		public void setLabel(String label)
		{
			this.label = label;
		}

		public Integer getFiltro_id()
		{
			return filtro_id;
		}

		public void setFiltro_id(Integer filtro_id)
		{
			this.filtro_id = filtro_id;
		}

		/**
		 * Falls back to a name built from the id when Util.ehVazio judges filtro_nome empty; for
		 * example such a name with filtro_id 3 gives "usa_filtro_3", and a null id would give
		 * "usa_filtro_null" through string concatenation.
		 */
		public String getStringIdentifier()
		{
			String nome = getFiltro_nome();
			if(Util.ehVazio(nome))
			{
				nome = "usa_filtro_"+getFiltro_id();
			}
			return nome;
		}
		
		@Override
		public boolean equals(Object objeto)
		{
			// Requires the exact same runtime class, so a subclass instance never equals a
			// FiltroSolicitacao, and a null argument gives false.
			if (objeto != null && objeto.getClass() == this.getClass())
			{
				FiltroSolicitacao obj = (FiltroSolicitacao)objeto;

				// Name and label compare ignoring case and id compares by value, each with null
				// matching only null; for example ("Ar", "Frio", 2) equals ("AR", "frio", 2) but
				// not ("Ar", "Frio", 3).
				if ((getFiltro_nome() == null ? obj.getFiltro_nome() == null : getFiltro_nome().equalsIgnoreCase(obj.getFiltro_nome()))
				&&	(getLabel() == null ? obj.getLabel() == null : getLabel().equalsIgnoreCase(obj.getLabel()))
				&&	(getFiltro_id() == null ? obj.getFiltro_id() == null : getFiltro_id().equals(obj.getFiltro_id())) )
				{
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Inner class for one entry of the bandeirasVoucher array, holding id, nome and razao_social
	 * strings that are returned as stored.
	 */
	public class BandeirasVoucher
	{
		private String id;
		private String nome;
		private String razao_social;
		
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
		
		public String getRazao_social()
		{
			return razao_social;
		}
		
		public void setRazao_social(String razao_social)
		{
			this.razao_social = razao_social;
		}
	}
}
