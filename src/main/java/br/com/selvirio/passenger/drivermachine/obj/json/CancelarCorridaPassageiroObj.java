/*
 * Carries cancellation data: user, ride and client ids, a reason id and two flags. The flags are
 * written through boolean setters but kept and returned as the strings "1" or "0", and they read
 * as null until set.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class CancelarCorridaPassageiroObj extends DefaultObj
{
	private static final long serialVersionUID = -8837672085125769280L;
	private String user_id;
	private String id;
	private String motivo_cancelamento_id;
	private String cliente_id;
	/**
	 * Both flag fields only ever receive "1" or "0" from their setters, and the getters return
	 * those strings rather than booleans, so callers compare text.
	 */
	private String visualizou_taxa_cancelamento;
	private String confirmou_mensagem_cancelamento;
	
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
	public String getMotivo_cancelamento_id()
	{
		return motivo_cancelamento_id;
	}
	public void setMotivo_cancelamento_id(String motivo_cancelamento_id)
	{
		this.motivo_cancelamento_id = motivo_cancelamento_id;
	}
	public String getCliente_id()
	{
		return cliente_id;
	}
	public void setCliente_id(String cliente_id)
	{
		this.cliente_id = cliente_id;
	}
	
	public String getVisualizouTaxaCancelamento()
	{
		return visualizou_taxa_cancelamento;
	}
	
	/**
	 * The setter's name and argument type differ from its getter: it takes a boolean, while
	 * getVisualizouTaxaCancelamento returns the stored string.
	 */
	public void setVisualizouTaxaCancelamento(boolean visualizou_taxa_cancelamento)
	{
		this.visualizou_taxa_cancelamento = visualizou_taxa_cancelamento ? "1" : "0";
	}
	
	/**
	 * Writes confirmou_mensagem_cancelamento, which getConfirmouMensagemCancelamento reads; true
	 * becomes "1" and false becomes "0".
	 */
	public void setConfirmouMensagem(boolean confirmou)
	{
		confirmou_mensagem_cancelamento = confirmou ? "1" : "0";
	}
	
	public String getConfirmouMensagemCancelamento()
	{
		return confirmou_mensagem_cancelamento;
	}
}
