/*
 * Holds a category's name, id, fare data and default flag. The fare is a nested private type of
 * optional decimal fields.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

public class CategoriaObj
{
	private String nome;
	private String id;
	private TarifaObj tarifaCategoria;
	private Integer padrao;

	public String getNome()
	{
		return nome;
	}

	public void setNome(String nome)
	{
		this.nome = nome;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public TarifaObj getTarifaCategoria()
	{
		return tarifaCategoria;
	}

	public void setTarifaCategoria(TarifaObj tarifaCategoria)
	{
		this.tarifaCategoria = tarifaCategoria;
	}

	public Integer getPadrao() 
	{
		return padrao;
	}

	public void setPadrao(Integer padrao) 
	{
		this.padrao = padrao;
	}

	public boolean isDefault()
	{
		// Only a value equal to 1 counts as default; null short-circuits to false, and 0 or 2 also
		// give false.
		return padrao != null && padrao.equals(1);
	}
	
	private class TarifaObj
	{
		Float valor_bandeirada;
		Float valor_hora_parada;
		Float valor_km;
		Float valor_minimo;
		Float valor_minuto;
		String nome;
	}
}
