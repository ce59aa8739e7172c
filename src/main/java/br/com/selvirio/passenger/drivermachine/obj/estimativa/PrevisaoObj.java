/*
 * Keeps a trip estimate's distance and time both as raw numbers and as formatted display text,
 * plus an optional error message. Each raw setter stores the value and builds its display string
 * through Util in the same call, so the two stay paired.
 */
package br.com.selvirio.passenger.drivermachine.obj.estimativa;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;

public class PrevisaoObj implements Serializable
{

	private static final long serialVersionUID = 3596151456809057218L;
	private Double distance;
	private String distancia;
	
	private Integer time;
	private String tempo;

	private String erro;
	
	public void setRawTempo(Context ctx,Integer segundos)
	{
		this.time = segundos;
		// The seconds reach the formatter as text; a null value becomes the string "null" here.
		tempo = Util.formataTempo(ctx,String.valueOf(segundos));
	}
	
	public void setRawDistancia(Double distancia)
	{
		this.distance = distancia;
		this.distancia = Util.getDistanciaFormatada(distancia);
	}
	
	public Double getRawDistancia()
	{
		return distance;
	}
	
	public Integer getRawTempo()
	{
		return time;
	}
	public String getDistancia()
	{
		return distancia;
	}

	public String getTempo()
	{
		return tempo;
	}

	public String getErro()
	{
		return erro;
	}

	public void setErro(String erro)
	{
		this.erro = erro;
	}
}
