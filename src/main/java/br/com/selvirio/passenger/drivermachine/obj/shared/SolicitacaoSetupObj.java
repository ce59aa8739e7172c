/*
 * Keeps the state of the current ride request as one shared in-memory object. The object mirrors
 * itself into the private SharedPreferences file "SHARED_PREFS" under keys prefixed
 * "SolicitacaoSetupObj_". carregar builds it once, filling it from stored values and from the
 * address, client and rating holders loaded alongside it; later calls return that same object.
 * Callers change it through setters or through updateFromDetalhesCorrida, which copies a server
 * ride-details response in. salvar writes everything back, including the three nested holders, and
 * apagar resets the request fields and then persists the reset.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.GCM.Polling.SE_DetalhesCorridaPassageiro;
import br.com.selvirio.passenger.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.selvirio.passenger.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.RegistroCorridaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class SolicitacaoSetupObj {

	/**
	 * Single shared object, created lazily by carregar and not replaced afterwards, so every
	 * caller reads and mutates the same state.
	 */
	private static SolicitacaoSetupObj instance;

	private Boolean canceladaPeloCliente;
	private String referenciaPartida;
	private String clienteID;
	private RegistroCorridaObj registroCorrida;
	private SolicitarTaxiObj.SolicitarTaxiJson statusSolicitacao;
	private String taxistaID;
	private String dadosTaxi;
	private Long timestampSolicitacao;
	private EnderecoSolicitacaoSetupObj endereco;
	private MotivoCancelamentoObj.MotivoCancelamento motivoCancelamento;
	private Boolean entradaPeloPassageiro;
	private ClienteSolicitacaoSetupObj cliente;
	private AvaliacaoSetupObj avaliacao;
	private Double lat_taxi;
	private Double lng_taxi;
	private String tipo_pagamento;
	/**
	 * Unread-message count kept as text; it is only held in memory, since salvar and carregar
	 * neither write nor read it.
	 */
	private String nao_lidas;
	/**
	 * Polling interval in seconds from the server, held only in memory; it stays null until
	 * updateFromDetalhesCorrida sets it, and getTempoAtualizacao falls back to the default while
	 * it is null or not positive.
	 */
	private Integer tempo_atualizacao;

	private SolicitacaoSetupObj() {
		;
	}

	/**
	 * Writes every field through one editor and commits once at the end, after asking the address,
	 * client and rating holders to save themselves. canceladaPeloCliente and entradaPeloPassageiro
	 * are unboxed by putBoolean, so both must be non-null here; carregar fills both. endereco,
	 * cliente and avaliacao must also be non-null, which carregar ensures.
	 */
	public synchronized void salvar(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

		// These flags decide whether nested values are written or replaced by empty text. A
		// request counts as present only when it has a status object, so an id without a status is
		// stored as "".
		final boolean solicitacao = this.statusSolicitacao != null && this.statusSolicitacao.getStatusSolicitacao() != null;
		final boolean registro = this.registroCorrida != null;
		final boolean cancelamento = this.motivoCancelamento != null;

		editor.putString("SolicitacaoSetupObj_referenciaPartida", this.referenciaPartida);
		editor.putBoolean("SolicitacaoSetupObj_canceladaPeloCliente", this.canceladaPeloCliente);
		editor.putString("SolicitacaoSetupObj_clienteID", this.clienteID);
		editor.putString("SolicitacaoSetupObj_taxistaID", this.taxistaID);
		editor.putString("SolicitacaoSetupObj_tipo_pagamento", this.tipo_pagamento);
		editor.putString("SolicitacaoSetupObj_solicitacaoID", solicitacao ? this.statusSolicitacao.getId() : "");
        editor.putString("SolicitacaoSetupObj_registro_corrida", registro ? this.registroCorrida.getRegistro() : "");
        editor.putString("SolicitacaoSetupObj_nome_registro_corrida", registro ? this.registroCorrida.getNome() : "");
        editor.putString("SolicitacaoSetupObj_nome_es_registro_corrida", registro ? this.registroCorrida.getNome_es() : "");
        editor.putString("SolicitacaoSetupObj_nome_en_registro_corrida", registro ? this.registroCorrida.getNome_en() : "");
		editor.putString("SolicitacaoSetupObj_mensagem_solicitacao",solicitacao ? this.statusSolicitacao.getStatusSolicitacao().getMensagem_clienteCorreta() : "");
		editor.putString("SolicitacaoSetupObj_nome_solicitacao",solicitacao ? this.statusSolicitacao.getStatusSolicitacao().getNome() : "");
		editor.putString("SolicitacaoSetupObj_nome_es_solicitacao",solicitacao ? this.statusSolicitacao.getStatusSolicitacao().getNome_es() : "");
		editor.putString("SolicitacaoSetupObj_nome_en_solicitacao",solicitacao ? this.statusSolicitacao.getStatusSolicitacao().getNome_en() : "");
		editor.putString("SolicitacaoSetupObj_nome_solicitacao",solicitacao ? this.statusSolicitacao.getStatusSolicitacao().getNome() : "");
		editor.putString("SolicitacaoSetupObj_status_solicitacao",solicitacao ? this.statusSolicitacao.getStatusSolicitacao().getStatus() : "");
		editor.putString("SolicitacaoSetupObj_dadosTaxi", this.dadosTaxi);
		// The timestamp is kept only alongside a present request; otherwise 0 is stored, which is
		// also the load default.
		editor.putLong("SolicitacaoSetupObj_timestampSolicitacao", solicitacao ? this.timestampSolicitacao : 0);
		editor.putBoolean("SolicitacaoSetupObj_entradaPeloPassageiro", this.entradaPeloPassageiro);
		editor.putString("SolicitacaoSetupObj_cancelamento_id", cancelamento ? this.motivoCancelamento.getId() : "");
		editor.putString("SolicitacaoSetupObj_cancelamento_motivo", cancelamento ? this.motivoCancelamento.getMotivo() : "");
		editor.putString("SolicitacaoSetupObj_cancelamento_motivo_en", cancelamento ? this.motivoCancelamento.getMotivo_en() : "");
		editor.putString("SolicitacaoSetupObj_cancelamento_motivo_es", cancelamento ? this.motivoCancelamento.getMotivo_es() : "");
		editor.putFloat("SolicitacaoSetupObj_cancelamento_valor_cancelamento", cancelamento ? this.motivoCancelamento.getValor_cancelamento() : 0);
		// String.valueOf turns a null coordinate into the text "null", which carregar cannot parse
		// back, so such a coordinate reloads as null.
		editor.putString("SolicitacaoSetupObj_lat_taxi", String.valueOf(this.lat_taxi));
		editor.putString("SolicitacaoSetupObj_lng_taxi", String.valueOf(this.lng_taxi));
		this.endereco.salvar(context);
		this.cliente.salvar(context);
		this.avaliacao.salvar(context);
		editor.commit();
	}

	/**
	 * Synchronized so only one thread creates and fills the shared object. context is used only on
	 * that first call; later calls return the existing instance without rereading preferences. Of
	 * the request status, only nome and status are read back into the status object.
	 */
	public synchronized static SolicitacaoSetupObj carregar(Context context) {

		final String valorVazio = "";

		if (instance == null) {

			instance = new SolicitacaoSetupObj();
			// SolicitarTaxiJson and StatusSolicitacaoObj are inner classes, so each needs an
			// enclosing SolicitarTaxiObj instance, created here just for that. The empty nested
			// objects give the setters below a target.
			instance.statusSolicitacao = (new SolicitarTaxiObj()).new SolicitarTaxiJson();
			instance.statusSolicitacao.setStatus_solicitacao((new SolicitarTaxiObj()).new StatusSolicitacaoObj());
			instance.motivoCancelamento = (new MotivoCancelamentoObj()).new MotivoCancelamento();
			instance.registroCorrida = new RegistroCorridaObj();

			// The nested holders load before the keys below are read; their own carregar methods
			// decide what they restore.
			instance.endereco = EnderecoSolicitacaoSetupObj.carregar(context);
			instance.cliente = ClienteSolicitacaoSetupObj.carregar(context);
			instance.avaliacao = AvaliacaoSetupObj.carregar(context);

			SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

			instance.clienteID = sharedPreferences.getString("SolicitacaoSetupObj_clienteID", valorVazio);
			instance.taxistaID = sharedPreferences.getString("SolicitacaoSetupObj_taxistaID", valorVazio);
			instance.statusSolicitacao.setId(sharedPreferences.getString("SolicitacaoSetupObj_solicitacaoID", valorVazio));
			instance.timestampSolicitacao = sharedPreferences.getLong("SolicitacaoSetupObj_timestampSolicitacao", 0);
			instance.tipo_pagamento = sharedPreferences.getString("SolicitacaoSetupObj_tipo_pagamento", valorVazio);
			instance.statusSolicitacao.getStatusSolicitacao().setNome(sharedPreferences.getString("SolicitacaoSetupObj_nome_solicitacao", valorVazio));
			instance.statusSolicitacao.getStatusSolicitacao().setStatus(sharedPreferences.getString("SolicitacaoSetupObj_status_solicitacao", valorVazio));
			instance.registroCorrida.setRegistro(sharedPreferences.getString("SolicitacaoSetupObj_registro_corrida", valorVazio));
			instance.registroCorrida.setNome(sharedPreferences.getString("SolicitacaoSetupObj_nome_registro_corrida", valorVazio));
			instance.registroCorrida.setNome_es(sharedPreferences.getString("SolicitacaoSetupObj_nome_es_registro_corrida", valorVazio));
			instance.registroCorrida.setNome_en(sharedPreferences.getString("SolicitacaoSetupObj_nome_en_registro_corrida", valorVazio));
			instance.dadosTaxi = sharedPreferences.getString("SolicitacaoSetupObj_dadosTaxi", valorVazio);
			instance.motivoCancelamento.setId(sharedPreferences.getString("SolicitacaoSetupObj_cancelamento_id", valorVazio));
			instance.motivoCancelamento.setMotivo(sharedPreferences.getString("SolicitacaoSetupObj_cancelamento_motivo", valorVazio));
			instance.motivoCancelamento.setMotivo_en(sharedPreferences.getString("SolicitacaoSetupObj_cancelamento_motivo_en", valorVazio));
			instance.motivoCancelamento.setMotivo_es(sharedPreferences.getString("SolicitacaoSetupObj_cancelamento_motivo_es", valorVazio));
			instance.motivoCancelamento.setValor_cancelamento(sharedPreferences.getFloat("SolicitacaoSetupObj_cancelamento_valor_cancelamento", 0));
			instance.entradaPeloPassageiro = sharedPreferences.getBoolean("SolicitacaoSetupObj_entradaPeloPassageiro", false);
			instance.canceladaPeloCliente = sharedPreferences.getBoolean("SolicitacaoSetupObj_canceladaPeloCliente", false);
			instance.referenciaPartida = sharedPreferences.getString("SolicitacaoSetupObj_referenciaPartida", valorVazio);

			// Coordinates are stored as text. A missing key parses from "0" to 0.0, while text
			// Double.valueOf rejects, such as "null", throws and is swallowed, leaving the
			// coordinate null; if latitude fails, longitude is not read either.
			try {
				instance.lat_taxi = Double.valueOf(sharedPreferences.getString("SolicitacaoSetupObj_lat_taxi", "0"));
				instance.lng_taxi = Double.valueOf(sharedPreferences.getString("SolicitacaoSetupObj_lng_taxi", "0"));
			} catch (Exception e) {

			}
		}
		return instance;
	}

	public String getClienteID() {
		return clienteID;
	}

	public void setClienteID(String clienteID) {
		this.clienteID = clienteID;
	}

	public Long getTimestampSolicitacao() {
		return timestampSolicitacao;
	}

	public void setTimestampSolicitacao(Long timestampSolicitacao) {
		this.timestampSolicitacao = timestampSolicitacao;
	}

	public SolicitarTaxiObj.SolicitarTaxiJson getSolicitacao() {
		return statusSolicitacao;
	}

	public void setSolicitacao(SolicitarTaxiObj.SolicitarTaxiJson statusSolicitacao) {
		this.statusSolicitacao = statusSolicitacao;
	}

	public String getTaxistaID() {
		return taxistaID;
	}

	public void setTaxistaID(String taxistaID) {
		this.taxistaID = taxistaID;
	}

	/**
	 * Returns the request id, or null when reading it throws, for example after the request object
	 * was set to null.
	 */
	public String getSolicitacaoID() {
		String solicitacaoID = null;
		try {
			solicitacaoID = this.getSolicitacao().getId();
		} catch (Exception e) {

		}
		return solicitacaoID;
	}

	/**
	 * Resets the request to an empty state in memory, clears the client and rating holders, then
	 * persists through salvar. The address, taxi coordinates, entradaPeloPassageiro and polling
	 * interval keep their values. Because a fresh status object is installed, salvar treats the
	 * request as present and stores the zero timestamp.
	 */
	public void apagar(Context context) {
		this.setClienteID("");
		this.setSolicitacao((new SolicitarTaxiObj()).new SolicitarTaxiJson());
		this.getSolicitacao().setStatus_solicitacao((new SolicitarTaxiObj()).new StatusSolicitacaoObj());
		this.setRegistroCorrida(new RegistroCorridaObj());
		this.setMotivoCancelamento((new MotivoCancelamentoObj()).new MotivoCancelamento());
		this.setCanceladaPeloCliente(false);
		this.setTaxistaID("");
		this.setTimestampSolicitacao((long) 0);
		this.setDadosTaxi("");
		this.setReferenciaPartida("");
		this.setTipo_pagamento("");
		this.getCliente().apagar(context);
		this.getAvaliacao().apagar(context);
		this.setNaoLidas("");
		this.salvar(context);
	}

	public RegistroCorridaObj getRegistroCorrida() {
		return registroCorrida;
	}

	public void setRegistroCorrida(RegistroCorridaObj registroCorrida) {
		this.registroCorrida = registroCorrida;
	}

	public String getDadosTaxi() {
		return dadosTaxi;
	}

	public void setDadosTaxi(String dadosTaxi) {
		this.dadosTaxi = dadosTaxi;
	}

	public EnderecoSolicitacaoSetupObj getEndereco() {
		return endereco;
	}

	public void setEndereco(EnderecoSolicitacaoSetupObj endereco) {
		this.endereco = endereco;
	}

	/**
	 * Applies a ride-details response and persists it. A DefaultObj reporting failure is ignored,
	 * as is anything that is not a DetalhesCorridaClienteObj (null included) and a response
	 * without a body. Registration and cancellation data are copied into the existing objects only
	 * when present, so absent parts keep earlier values.
	 */
	public void updateFromDetalhesCorrida(Context context, Object obj) {
		if (obj != null && obj instanceof DefaultObj && !((DefaultObj) obj).isSuccess()) {
			return;
		}

		if (obj instanceof DetalhesCorridaClienteObj) {
			DetalhesCorridaClienteObj.DetalhesCorridaJson response = ((DetalhesCorridaClienteObj) obj).getResponse();

			if (response == null) {
				return;
			}

			this.referenciaPartida = Util.getSafeString(response.getReferencia_partida());
			this.tipo_pagamento = Util.getSafeString(response.getTipo_pagamento());
			this.lat_taxi = response.getLat_taxi();
			this.lng_taxi = response.getLng_taxi();

			if (response.getRegistroCorrida() != null) {
				this.registroCorrida.setNome(response.getRegistroCorrida().getNome());
				this.registroCorrida.setNome_es(response.getRegistroCorrida().getNome_es());
				this.registroCorrida.setNome_en(response.getRegistroCorrida().getNome_en());
				this.registroCorrida.setRegistro(response.getRegistroCorrida().getRegistro());
			}

			if (response.getMotivoCancelamento() != null) {
				this.motivoCancelamento.setId(response.getMotivoCancelamento().getId());
				this.motivoCancelamento.setMotivo(response.getMotivoCancelamento().getMotivo());
				this.motivoCancelamento.setMotivo_en(response.getMotivoCancelamento().getMotivo_en());
				this.motivoCancelamento.setMotivo_es(response.getMotivoCancelamento().getMotivo_es());
				this.motivoCancelamento.setValor_cancelamento(response.getMotivoCancelamento().getValor_cancelamento());
			}

			// A new request object is built and swapped in, so references obtained earlier from
			// getSolicitacao keep the old data. Status fields are copied only when the response
			// has a status; otherwise the request gets an empty status object, which salvar still
			// treats as present.
			SolicitarTaxiObj.SolicitarTaxiJson solicitacaoJson = (new SolicitarTaxiObj()).new SolicitarTaxiJson();
			solicitacaoJson.setId(response.getId());

			SolicitarTaxiObj.StatusSolicitacaoObj statusJSon = (new SolicitarTaxiObj()).new StatusSolicitacaoObj();

			if (response.getStatusSolicitacao() != null) {
				statusJSon.setMensagem_cliente(response.getStatusSolicitacao().getMensagem_cliente());
				statusJSon.setMensagem_cliente_en(response.getStatusSolicitacao().getMensagem_cliente_en());
				statusJSon.setMensagem_cliente_es(response.getStatusSolicitacao().getMensagem_cliente_es());
				statusJSon.setNome(response.getStatusSolicitacao().getNome());
				statusJSon.setNome_es(response.getStatusSolicitacao().getNome_es());
				statusJSon.setNome_en(response.getStatusSolicitacao().getNome_en());
				statusJSon.setStatus(response.getStatusSolicitacao().getStatus());
			}

			solicitacaoJson.setStatus_solicitacao(statusJSon);

			// taxistaID keeps its previous value when the response names no driver.
			if (response.getTaxista() != null) {
				this.setTaxistaID(response.getTaxista().getId());
			}

			this.setSolicitacao(solicitacaoJson);

			if (response.getMotivoCancelamento() != null) {
				this.motivoCancelamento.setMotivo(response.getMotivoCancelamento().getMotivo());
				this.motivoCancelamento.setMotivo_en(response.getMotivoCancelamento().getMotivo_en());
				this.motivoCancelamento.setMotivo_es(response.getMotivoCancelamento().getMotivo_es());
				this.motivoCancelamento.setValor_cancelamento(response.getMotivoCancelamento().getValor_cancelamento());
				this.motivoCancelamento.setId(response.getMotivoCancelamento().getId());
			}

			this.canceladaPeloCliente = response.getCancelada_pelo_cliente();
			this.endereco.setEndereco(response.getEndereco_partida());
			this.endereco.setComplemento(response.getComplemento_partida());
			this.endereco.setBairro(response.getBairro_partida());
			this.endereco.setCep(response.getCep_partida());

			// A city id that Util.ehNumeroValido rejects becomes 0, while a missing city sets the
			// id to null and the city name and state to empty text.
			if (response.getCidadePartida() != null) {
				this.endereco.setCidadeID(Util.ehNumeroValido(response.getCidadePartida().getId()) ? Integer.parseInt(response.getCidadePartida().getId()) : 0);
				this.endereco.setCidade(response.getCidadePartida().getNome_cidade());
				this.endereco.setUf(response.getCidadePartida().getUf().getSigla());
			} else {
				this.endereco.setCidadeID(null);
				this.endereco.setCidade("");
				this.endereco.setUf("");
			}

			this.endereco.setLat(response.getLat_partida());
			this.endereco.setLng(response.getLng_partida());

			// Stored as given; getTempoAtualizacao substitutes the default for null or
			// non-positive values.
			setTempo_atualizacao(response.getTempo_atualizacao());

			this.salvar(context);
		}
	}

	public MotivoCancelamentoObj.MotivoCancelamento getMotivoCancelamento() {
		return motivoCancelamento;
	}

	public void setMotivoCancelamento(MotivoCancelamentoObj.MotivoCancelamento motivoCancelamento) {
		this.motivoCancelamento = motivoCancelamento;
	}

	/**
	 * Picks the ride with the largest numeric id; for example, ids "3", "7", "5" return the ride
	 * with "7". maiorId starts at 0, so ids of 0 or below are never chosen, an empty array gives
	 * null, and on equal ids the first one wins. An id that Integer.parseInt cannot read throws
	 * NumberFormatException.
	 */
	public CorridasDisponiveisObj.CorridaJson buscarCorridaMaisRecente(CorridasDisponiveisObj.CorridaJson[] corridas) {
		Integer maiorId = 0;
		CorridasDisponiveisObj.CorridaJson retorno = null;
		for (CorridasDisponiveisObj.CorridaJson corrida : corridas) {
			if (Integer.parseInt(corrida.getId()) > maiorId) {
				maiorId = Integer.parseInt(corrida.getId());
				retorno = corrida;
			}
		}
		return retorno;
	}

	public Boolean getEntradaPeloPassageiro() {
		return entradaPeloPassageiro;
	}

	public void setEntradaPeloPassageiro(Boolean entradaPeloPassageiro) {
		this.entradaPeloPassageiro = entradaPeloPassageiro;
	}

	public ClienteSolicitacaoSetupObj getCliente() {
		return cliente;
	}

	public void setCliente(ClienteSolicitacaoSetupObj cliente) {
		this.cliente = cliente;
	}

	public Boolean getCanceladaPeloCliente() {
		return canceladaPeloCliente;
	}

	public void setCanceladaPeloCliente(Boolean canceladaPeloCliente) {
		this.canceladaPeloCliente = canceladaPeloCliente;
	}

	public AvaliacaoSetupObj getAvaliacao() {
		return avaliacao;
	}

	public void setAvaliacao(AvaliacaoSetupObj avaliacao) {
		this.avaliacao = avaliacao;
	}

	public Double getLat_taxi() {
		return lat_taxi;
	}

	public void setLat_taxi(Double lat_taxi) {
		this.lat_taxi = lat_taxi;
	}

	public Double getLng_taxi() {
		return lng_taxi;
	}

	public void setLng_taxi(Double lng_taxi) {
		this.lng_taxi = lng_taxi;
	}

	public String getReferenciaPartida() {
		return referenciaPartida;
	}

	public void setReferenciaPartida(String referenciaPartida) {
		this.referenciaPartida = referenciaPartida;
	}

	public String getTipo_pagamento() {
		return tipo_pagamento;
	}

	public void setTipo_pagamento(String tipo_pagamento) {
		this.tipo_pagamento = tipo_pagamento;
	}

	/**
	 * True when the unread count parses to an integer above zero; "0" gives false, and text that
	 * is not an integer throws NumberFormatException.
	 */
	public boolean temConversaNaoLida() {
		return Integer.parseInt(this.getNaoLidas()) > 0;
	}

	public void setNaoLidas(String nao_lidas) {
		this.nao_lidas = nao_lidas;
	}

	public String getNaoLidas() {
		if (Util.ehVazio(this.nao_lidas)) {
			return "0";
		}

		return this.nao_lidas;
	}

	/**
	 * Uses SE_DetalhesCorridaPassageiro.DEFAULT_POLLING_INTERVAL_SECONDS when no positive interval
	 * is set.
	 */
	public int getTempoAtualizacao() {
		if (tempo_atualizacao == null || tempo_atualizacao <= 0) {
			return SE_DetalhesCorridaPassageiro.DEFAULT_POLLING_INTERVAL_SECONDS;
		}
		return tempo_atualizacao;
	}

	public void setTempo_atualizacao(Integer tempo_atualizacao) {
		this.tempo_atualizacao = tempo_atualizacao;
	}

	/**
	 * The interval in milliseconds; for example, 15 seconds give 15000.
	 */
	public int getTempoAtualizacaoMillis() {
		return getTempoAtualizacao() * 1000;
	}

}
