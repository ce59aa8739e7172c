package br.com.selvirio.passenger.drivermachine.servico.rota;

import br.com.selvirio.passenger.drivermachine.obj.rota.json.LegsObj;
import br.com.selvirio.passenger.drivermachine.obj.rota.json.RouteObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Resposta da consulta de rotas (directions): as rotas possíveis entre origem e destino.
 */
public class RotasObj implements Serializable {

	private static final long serialVersionUID = -4432219503311208117L;

	private RouteObj[] routes;
	private String status;

	public List<RouteObj> getRotas() {
		if (routes == null)
			return new ArrayList<RouteObj>();
		return Arrays.asList(routes);
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Média, entre as rotas, da distância total (soma dos trechos), em metros.
	 */
	public long getMediaDistancias() {
		List<RouteObj> rotas = getRotas();
		if (rotas.isEmpty())
			return 0;
		long total = 0;
		for (RouteObj rota : rotas) {
			if (rota.getLegs() == null)
				continue;
			for (LegsObj trecho : rota.getLegs()) {
				if (trecho.getDistance() != null)
					total += trecho.getDistance().getValue();
			}
		}
		return total / rotas.size();
	}

	/**
	 * Média, entre as rotas, da duração total (soma dos trechos), em segundos.
	 */
	public long getMediaDuracao() {
		List<RouteObj> rotas = getRotas();
		if (rotas.isEmpty())
			return 0;
		long total = 0;
		for (RouteObj rota : rotas) {
			if (rota.getLegs() == null)
				continue;
			for (LegsObj trecho : rota.getLegs()) {
				if (trecho.getDuration() != null)
					total += trecho.getDuration().getValue();
			}
		}
		return total / rotas.size();
	}
}
