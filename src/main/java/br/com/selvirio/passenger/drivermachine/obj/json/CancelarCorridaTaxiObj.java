/*
 * Holds user_id, taxista_id, a ride id and a cancellation reason id as strings, each set and read
 * through plain accessors with no checks, so a field stays null until its setter runs.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class CancelarCorridaTaxiObj extends DefaultObj
{
	private static final long serialVersionUID = 342955891315062350L;
	private String user_id;
	private String taxista_id;
	/**
	 * The id and motivo_cancelamento_id are plain strings with no parsing here, so numeric ids are
	 * kept as text.
	 */
	private String id;
	private String motivo_cancelamento_id;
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
	public String getMotivo_cancelamento_id()
	{
		return motivo_cancelamento_id;
	}
	public void setMotivo_cancelamento_id(String motivo_cancelamento_id)
	{
		this.motivo_cancelamento_id = motivo_cancelamento_id;
	}
	
}
