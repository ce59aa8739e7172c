/*
 * Groups the data of a solicitacao: the outer object keeps user_id, versao and a SolicitacaoObj
 * created together with it, and SolicitacaoObj holds the passenger, partida, desejado, vehicle
 * option, voucher and ticket, payment, estimate and discount fields behind plain accessors. The
 * three outer fields are transient, so Java serialization leaves them out. A few setters reshape
 * their input: observacao and the partida address texts are trimmed unless Util.ehVazio returns
 * true for them, and the voucher bandeira setter parses a String into an Integer. No setter checks
 * one field against another.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.util.HashMap;

public class SolicitacaoBaseObj extends DefaultObj{
	/**
	 * Static, so subclasses do not inherit it as their own serialization id; Java serialization
	 * looks up this field only on the class that declares it.
	 */
	protected static final long serialVersionUID = -6824062642179209837L;
	
	protected transient String user_id;
	/**
	 * Created eagerly, so getSolicitacao returns a non-null object until setSolicitacao(null) is
	 * called; as an inner-class instance it is bound to the outer object that creates it here.
	 */
	protected transient SolicitacaoObj solicitacao = new SolicitacaoObj();
	/**
	 * Separate from SolicitacaoObj.versao; setting one leaves the other unchanged.
	 */
	protected transient String versao;
	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public SolicitacaoObj getSolicitacao() {
		return solicitacao;
	}

	/**
	 * Stores the given reference and drops the eagerly created instance, so later changes made
	 * through either holder are shared.
	 */
	public void setSolicitacao(SolicitacaoObj solicitacao) {
		this.solicitacao = solicitacao;
	}
	
	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	/**
	 * Non-static inner class: a new instance needs an enclosing object, as in base.new
	 * SolicitacaoObj(), and keeps a reference to it.
	 */
	public class SolicitacaoObj{
		private String cliente_id;
		private String nome_passageiro;
		private String telefone_passageiro;
		/**
		 * Wrapper types such as Double and Integer start as null, which marks a value as not set;
		 * the primitive boolean options further down start as false and cannot express absence.
		 */
		private Double lat_desejado;
		private Double lng_desejado;
		private String endereco_desejado;
		private String bairro_desejado;
		private String nome_cidade_desejado;
		private String nome_uf_desejado;
		/**
		 * Time and date are kept as Strings with no format check in this class, so whatever text
		 * the caller sets is passed on unchanged.
		 */
		private String hora;
		private String data;
		/**
		 * Each of these primitive flags is false on a new object until its setter is called.
		 */
		private boolean aceita_cartao_credito;
		private boolean aceita_cartao_debito;
		private boolean motorista_mulher;
		private boolean aceita_animais;
		private boolean aceita_encomendas;
		private boolean adaptado_cadeirante;
		private Integer passageiros;
		private String idioma_id;
		private String observacao;
		private String endereco_partida;
		private String complemento_partida;
		private String bairro_partida;
		private Integer cidade_partida_id;
		private String cep_partida;
		private Double lat_partida;
		private Double lng_partida;
		private String taxista_id;
		private String apelido_endereco_partida;
		private String versao;
		private String nome_cidade_partida;
		private String nome_uf_partida;
		/**
		 * Voucher and ticket flags are independent booleans, and no setter here stops both from
		 * being true at once.
		 */
		private boolean pedido_via_voucher;
		private boolean pedido_via_ticket;
		/**
		 * Held as an Integer but set from a String through setBandeira_voucher_pedido_id, so the
		 * stored value is already parsed.
		 */
		private Integer bandeira_voucher_pedido_id;
		private String numero_voucher_pedido;
		private String serie_voucher_pedido;
		private String solicitacao_administrador;
		/**
		 * Monetary amounts, authorization data and estimates are plain Strings; this class never
		 * parses them, so their number format is up to whoever fills them.
		 */
		private String valor_corrida;
		private String valor_corrida_original;
		private String numero_autorizacao;
		private String data_autorizacao;
		private String status_ticket;
		private String tipo_finalizacao;
		private String estimativa_km;
		private String estimativa_minutos;
		private String estimativa_valor;
		private String desconto_id;
		/**
		 * Stored by reference, with no copy, so a caller that changes its map afterwards also
		 * changes this object.
		 */
		private HashMap<String, Boolean> filtros_solicitacao;
		private String cc_id;
		private Integer tarifa_categoria_id;
		private String tipo_pagamento;
		private String codigo_cupom;
		private String diferenca_cupom;
		private String diferenca_desconto;
		private String estimativa_valor_integral;
		/**
		 * Written by both setPercDesconto and setPerc_desconto.
		 */
		private Float perc_desconto;
		private String apelido_endereco_desejado;
		private boolean porta_malas_grande;
		private boolean veiculo_a_disposicao;
		private Integer categoria_id;
		/**
		 * Array stored by reference, as with filtros_solicitacao.
		 */
		private String[] solicitacao_pendencias_ids;

		public Double getLat_desejado() {
			return lat_desejado;
		}
		public void setLat_desejado(Double lat_desejado) {
			this.lat_desejado = lat_desejado;
		}
		public Double getLng_desejado() {
			return lng_desejado;
		}
		public void setLng_desejado(Double lng_desejado) {
			this.lng_desejado = lng_desejado;
		}
		public String getEndereco_desejado() {
			return endereco_desejado;
		}
		public void setEndereco_desejado(String endereco_desejado) {
			// Stored as given; unlike the partida address setters, the desejado texts are not
			// trimmed.
			this.endereco_desejado = endereco_desejado;
		}
		public String getBairro_desejado() {
			return bairro_desejado;
		}
		public void setBairro_desejado(String bairro_desejado) {
			this.bairro_desejado = bairro_desejado;
		}
		public String getNome_cidade_desejado() {
			return nome_cidade_desejado;
		}
		public void setNome_cidade_desejado(String nome_cidade_desejado) {
			this.nome_cidade_desejado = nome_cidade_desejado;
		}
		public String getNome_uf_desejado() {
			return nome_uf_desejado;
		}
		public void setNome_uf_desejado(String nome_uf_desejado) {
			this.nome_uf_desejado = nome_uf_desejado;
		}
		public String getHora() {
			return hora;
		}
		public void setHora(String hora) {
			this.hora = hora;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		
		public boolean getPorta_malas_grande(){
			return porta_malas_grande;
		}
		
		public void setPorta_malas_grande(boolean porta_malas_grande){
			this.porta_malas_grande = porta_malas_grande;
		}
		
		public boolean getVeiculo_a_disposicao(){
			return veiculo_a_disposicao;
		}
		
		public void setVeiculo_a_disposicao(boolean veiculo_a_disposicao){
			this.veiculo_a_disposicao = veiculo_a_disposicao;
		}
		
		public String getCliente_id() {
			return cliente_id;
		}
		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}
		public String getNome_passageiro() {
			return nome_passageiro;
		}
		public void setNome_passageiro(String nome_passageiro) {
			this.nome_passageiro = nome_passageiro;
		}
		public String getTelefone_passageiro() {
			return telefone_passageiro;
		}
		public void setTelefone_passageiro(String telefone_passageiro) {
			this.telefone_passageiro = telefone_passageiro;
		}
		public Integer getPassageiros() {
			return passageiros;
		}
		public void setPassageiros(Integer passageiros) {
			this.passageiros = passageiros;
		}
		public boolean isAceita_cartao_credito() {
			return aceita_cartao_credito;
		}
		public void setAceita_cartao_credito(boolean aceita_cartao_credito) {
			this.aceita_cartao_credito = aceita_cartao_credito;
		}
		public boolean isAceita_cartao_debito() {
			return aceita_cartao_debito;
		}
		public void setAceita_cartao_debito(boolean aceita_cartao_debito) {
			this.aceita_cartao_debito = aceita_cartao_debito;
		}
		public boolean isMotorista_mulher() {
			return motorista_mulher;
		}
		public void setMotorista_mulher(boolean motorista_mulher) {
			this.motorista_mulher = motorista_mulher;
		}
		public boolean isAceita_animais() {
			return aceita_animais;
		}
		public void setAceita_animais(boolean aceita_animais) {
			this.aceita_animais = aceita_animais;
		}
		public boolean isAceita_encomendas() {
			return aceita_encomendas;
		}
		public void setAceita_encomendas(boolean aceita_encomendas) {
			this.aceita_encomendas = aceita_encomendas;
		}
		public boolean isAdaptado_cadeirante() {
			return adaptado_cadeirante;
		}
		public void setAdaptado_cadeirante(boolean adaptado_cadeirante) {
			this.adaptado_cadeirante = adaptado_cadeirante;
		}
		public String getIdioma_id() {
			return idioma_id;
		}
		public void setIdioma_id(String idioma_id) {
			this.idioma_id = idioma_id;
		}
		public String getObservacao() {
			return observacao;
		}
		public void setObservacao(String observacao) {
			// Trims only when Util.ehVazio returns false for the value; for example, if ehVazio is
			// false for "  sem troco ", the stored text is "sem troco", and a value for which
			// ehVazio is true is kept exactly as passed.
			this.observacao = Util.ehVazio(observacao) ? observacao : observacao.trim();
		}
		public String getEndereco_partida() {
			return endereco_partida;
		}
		public void setEndereco_partida(String endereco_partida) {
			// Same trim rule as setObservacao, so leading and trailing spaces in the partida
			// address are dropped.
			this.endereco_partida = Util.ehVazio(endereco_partida) ? endereco_partida : endereco_partida.trim();
		}
		public String getComplemento_partida() {
			return complemento_partida;
		}
		public void setComplemento_partida(String complemento_partida) {
			// Same trim rule as setObservacao.
			this.complemento_partida = Util.ehVazio(complemento_partida) ? complemento_partida : complemento_partida.trim();
		}
		public String getBairro_partida() {
			return bairro_partida;
		}
		public void setBairro_partida(String bairro_partida) {
			// Same trim rule as setObservacao.
			this.bairro_partida = Util.ehVazio(bairro_partida) ? bairro_partida : bairro_partida.trim();
		}
		public Integer getCidade_partida_id() {
			return cidade_partida_id;
		}
		public void setCidade_partida_id(Integer cidade_partida_id) {
			this.cidade_partida_id = cidade_partida_id;
		}
		public String getCep_partida() {
			return cep_partida;
		}
		public void setCep_partida(String cep_partida) {
			// Stored untrimmed, unlike the partida address texts.
			this.cep_partida = cep_partida;
		}
		public Double getLat_partida() {
			return lat_partida;
		}
		public void setLat_partida(Double lat_partida) {
			this.lat_partida = lat_partida;
		}
		public Double getLng_partida() {
			return lng_partida;
		}
		public void setLng_partida(Double lng_partida) {
			this.lng_partida = lng_partida;
		}
		public String getTaxista_id() {
			return taxista_id;
		}
		public void setTaxista_id(String taxista_id) {
			this.taxista_id = taxista_id;
		}
		public String getApelido_endereco_partida() {
			return apelido_endereco_partida;
		}
		public void setApelido_endereco_partida(String apelido_endereco_partida) {
			// Same trim rule as setObservacao; the desejado apelido setter has no such trim.
			this.apelido_endereco_partida = Util.ehVazio(apelido_endereco_partida) ? apelido_endereco_partida : apelido_endereco_partida.trim();
		}
		public String getVersao() {
			return versao;
		}
		public void setVersao(String versao) {
			this.versao = versao;
		}
		public String getNome_cidade_partida() {
			return nome_cidade_partida;
		}
		public void setNome_cidade_partida(String nome_cidade_partida) {
			this.nome_cidade_partida = nome_cidade_partida;
		}
		public String getNome_uf_partida() {
			return nome_uf_partida;
		}
		public void setNome_uf_partida(String nome_uf_partida) {
			this.nome_uf_partida = nome_uf_partida;
		}
		public boolean isPedido_via_voucher() {
			return pedido_via_voucher;
		}
		public void setPedido_via_voucher(boolean pedido_via_voucher) {
			this.pedido_via_voucher = pedido_via_voucher;
		}
		public boolean isPedido_via_ticket() {
			return pedido_via_ticket;
		}
		public void setPedido_via_ticket(boolean pedido_via_ticket) {
			this.pedido_via_ticket = pedido_via_ticket;
		}
		public Integer getBandeira_voucher_pedido_id() {
			return bandeira_voucher_pedido_id;
		}
		/**
		 * Takes text and stores an Integer: when Util.ehVazio returns true the field becomes null,
		 * otherwise the text is parsed, so "12" is stored as 12.
		 */
		public void setBandeira_voucher_pedido_id(String bandeira_voucher_pedido_id) {
			if(Util.ehVazio(bandeira_voucher_pedido_id)){
				this.bandeira_voucher_pedido_id = null;
			}else{
				// Integer.valueOf does no trimming, so " 12" or "12a" throws
				// NumberFormatException, and the field keeps its earlier value.
				this.bandeira_voucher_pedido_id = Integer.valueOf(bandeira_voucher_pedido_id);
			}
		}
		public String getSerie_voucher_pedido() {
			return serie_voucher_pedido;
		}
		public void setSerie_voucher_pedido(String serie_voucher_pedido) {
			this.serie_voucher_pedido = serie_voucher_pedido;
		}
		public String getNumero_voucher_pedido() {
			return numero_voucher_pedido;
		}
		public void setNumero_voucher_pedido(String numero_voucher_pedido) {
			this.numero_voucher_pedido = numero_voucher_pedido;
		}
		public String getSolicitacao_administrador() {
			return solicitacao_administrador;
		}
		public void setSolicitacao_administrador(String solicitacao_administrador) {
			this.solicitacao_administrador = solicitacao_administrador;
		}
		public String getValor_corrida() {
			return valor_corrida;
		}
		public void setValor_corrida(String valor_corrida) {
			this.valor_corrida = valor_corrida;
		}
		public String getValor_corrida_original() {
			return valor_corrida_original;
		}
		public void setValor_corrida_original(String valor_corrida_original) {
			this.valor_corrida_original = valor_corrida_original;
		}
		public String getNumero_autorizacao() {
			return numero_autorizacao;
		}
		public void setNumero_autorizacao(String numero_autorizacao) {
			this.numero_autorizacao = numero_autorizacao;
		}
		public String getData_autorizacao() {
			return data_autorizacao;
		}
		public void setData_autorizacao(String data_autorizacao) {
			this.data_autorizacao = data_autorizacao;
		}
		public String getStatus_ticket() {
			return status_ticket;
		}
		public void setStatus_ticket(String status_ticket) {
			this.status_ticket = status_ticket;
		}
		public String getTipo_finalizacao() {
			return tipo_finalizacao;
		}
		public void setTipo_finalizacao(String tipo_finalizacao) {
			this.tipo_finalizacao = tipo_finalizacao;
		}
		public String getEstimativa_km() {
			return estimativa_km;
		}
		public void setEstimativa_km(String estimativa_km) {
			this.estimativa_km = estimativa_km;
		}
		public String getEstimativa_minutos() {
			return estimativa_minutos;
		}
		public void setEstimativa_minutos(String estimativa_minutos) {
			this.estimativa_minutos = estimativa_minutos;
		}
		public String getEstimativa_valor() {
			return estimativa_valor;
		}
		public void setEstimativa_valor(String estimativa_valor) {
			this.estimativa_valor = estimativa_valor;
		}
		public Integer getTarifa_categoria_id() {
			return tarifa_categoria_id;
		}
		public void setTarifa_categoria_id(Integer tarifa_categoria_id) {
			this.tarifa_categoria_id = tarifa_categoria_id;
		}
		public String getDesconto_id() {
			return desconto_id;
		}
		public void setDesconto_id(String desconto_id) {
			this.desconto_id = desconto_id;
		}		
		
		
		
		/**
		 * Keeps the caller's map itself, so later writes to that map show through
		 * getFiltros_solicitacao.
		 */
		public void setFiltros_solicitacao(
				HashMap<String, Boolean> filtros_solicitacao) {
			this.filtros_solicitacao = filtros_solicitacao;
		}

		public HashMap<String, Boolean> getFiltros_solicitacao() {
			return filtros_solicitacao;
		}

		public String getCc_id() {
			return cc_id;
		}

		public void setCc_id(String cc_id) {
			this.cc_id = cc_id;
		}

		public String getTipo_pagamento() {
			return tipo_pagamento;
		}

		public void setTipo_pagamento(String tipo_pagamento) {
			this.tipo_pagamento = tipo_pagamento;
		}

		public String getCodigo_cupom() {
			return codigo_cupom;
		}

		public void setCodigo_cupom(String codigo_cupom) {
			this.codigo_cupom = codigo_cupom;
		}

		public void setDiferenca_cupom(String diferenca_cupom) {
			this.diferenca_cupom = diferenca_cupom;
		}

		public String getDiferenca_cupom() {
			return diferenca_cupom;
		}
		
		public void setDiferenca_desconto(String diferenca_desconto) {
			this.diferenca_desconto = diferenca_desconto;
		}

		public String getDiferenca_desconto() {
			return diferenca_desconto;
		}

		public void setEstimativa_valor_integral(String estimativa_valor_integral) {
			this.estimativa_valor_integral = estimativa_valor_integral;
		}

		public String getEstimativa_valor_integral() {
			return estimativa_valor_integral;
		}

		
		/**
		 * Writes the same field as setPerc_desconto; whichever of the two is called last sets the
		 * value.
		 */
		public void setPercDesconto(Float perc_desconto) {
			this.perc_desconto = perc_desconto;
		}

		public Float getPerc_desconto() {
			return perc_desconto;
		}

		public void setPerc_desconto(Float perc_desconto) {
			this.perc_desconto = perc_desconto;
		}
		
		public void setApelido_endereco_desejado(String apelido_endereco_desejado) {
			// Stored as given, with no trim, unlike setApelido_endereco_partida.
			this.apelido_endereco_desejado = apelido_endereco_desejado;
		}

		public String getApelido_endereco_desejado() {
			return apelido_endereco_desejado;
		}

		public void setCategoria_id(Integer categoria_id) {
			this.categoria_id = categoria_id;
		}

		public Integer getCategoria_id() {
			return categoria_id;
		}

		/**
		 * The array is kept by reference, so later changes to its elements by the caller are
		 * visible here.
		 */
		public void setSolicitacao_pendencias_ids(String[] solicitacao_pendencias_ids) {
			this.solicitacao_pendencias_ids = solicitacao_pendencias_ids;
		}

		public String[] getSolicitacao_pendencias_ids() {
			return solicitacao_pendencias_ids;
		}
	}
}
