/*
 * Bundles a user id with a nested DadosAvaliacao record that holds a rating, its note and three
 * ids. Accessors store and return values unchanged, and a caller builds the nested record before
 * attaching it with setSolicitacao.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class AvaliarTaxistaObj extends DefaultObj
{
	private static final long serialVersionUID = -6777082554731252206L;
	
	/**
	 * Both fields are transient, so Java serialization and any serializer that honours the
	 * modifier leave them out of this object's serialized form.
	 */
	private transient String user_id;
	private transient DadosAvaliacao solicitacao;

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public DadosAvaliacao getSolicitacao()
	{
		return solicitacao;
	}

	public void setSolicitacao(DadosAvaliacao solicitacao)
	{
		this.solicitacao = solicitacao;
	}
	
	/**
	 * Non-static inner class: each instance keeps a reference to an enclosing AvaliarTaxistaObj
	 * and must be created through one, as in outer.new DadosAvaliacao().
	 */
	public class DadosAvaliacao
	{
		private String avaliacao;
		private String observacao_avaliacao;
		private String id;
		private String taxista_id;
		private String cliente_id;
		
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
		public String getCliente_id()
		{
			return cliente_id;
		}
		public void setCliente_id(String cliente_id)
		{
			this.cliente_id = cliente_id;
		}
		public String getAvaliacao()
		{
			return avaliacao;
		}
		public void setAvaliacao(String avaliacao)
		{
			this.avaliacao = avaliacao;
		}
		public String getObservacao_avaliacao()
		{
			return observacao_avaliacao;
		}
		public void setObservacao_avaliacao(String observacao_avaliacao)
		{
			this.observacao_avaliacao = observacao_avaliacao;
		}
	}
}
