/*
 * Asks solicitacao/estimativasCorrida for a ride estimate. enviar stores the EstimativaCorridaObj,
 * and prepareToSend copies eleven of its values into the request map: start and destination
 * coordinates, date, time, payment type, discount percentage, coupon code, category and client id.
 * prepareToReceive parses the JSON reply with Gson into a new EstimativaCorridaObj that replaces
 * the request object.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.EstimativaCorridaObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EstimativaCorridaService extends CoreCommJ {
	private static final String URL = "solicitacao/estimativasCorrida";
	private static final String LAT_PARTIDA = "lat_partida";
	private static final String LNG_PARTIDA = "lng_partida";
	private static final String LAT_DESEJADO = "lat_desejado";
	private static final String LNG_DESEJADO = "lng_desejado";
	private static final String DATA = "data";
	private static final String HORA = "hora";
	private static final String TIPO_PAGAMENTO = "tipo_pagamento";
	private static final String PERC_DESCONTO = "perc_desconto";
	private static final String CODIGO_CUPOM = "codigo_cupom";
	private static final String CATEGORIA_ID = "categoria_id";
	private static final String CLIENTE_ID = "cliente_id";
	
	/**
	 * Holds the request object until the reply arrives. After prepareToReceive it holds the parsed
	 * estimate, so the request values can no longer be reached through it.
	 */
	private EstimativaCorridaObj objeto;

	public EstimativaCorridaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		this.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		objeto = gson.fromJson(resposta, EstimativaCorridaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		// Every field is added without an emptiness check, unlike the optional filters in
		// DadosVeiculoService. What happens to a null or empty value, for example when no coupon
		// code is set, depends on addParam in the base class.
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, LAT_PARTIDA, objeto.getLat_partida());
		addParam(params, LNG_PARTIDA, objeto.getLng_partida());
		addParam(params, LAT_DESEJADO, objeto.getLat_desejado());
		addParam(params, LNG_DESEJADO, objeto.getLng_desejado());
		addParam(params, DATA, objeto.getData());
		addParam(params, HORA, objeto.getHora());
		addParam(params, TIPO_PAGAMENTO, objeto.getTipoPagamento());
		addParam(params, PERC_DESCONTO, objeto.getPerc_desconto());
		addParam(params, CODIGO_CUPOM, objeto.getCodigo_cupom());
		addParam(params, CATEGORIA_ID, objeto.getCategoria_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Stored before the base send so that prepareToSend has the coordinates and other values
		// to read.
		objeto = (EstimativaCorridaObj) obj;
		return super.enviar();
	}
}
