/*
 * Carries card registration data (holder name, card number, expiry month and year, verification
 * code) with user and client ids, plus a response slot typed as ClienteCartoesObj.CartaoObj. Every
 * accessor stores or returns its value unchanged, with no format checks.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteCartoesObj;

public class CadastroCartaoObj extends DefaultObj
{
	private static final long serialVersionUID = 1681435898691734838L;
	
	private String user_id;
	private String cliente_id;
	private String nome_portador;
	private String numero_cartao;
	/**
	 * Month and year are kept as separate strings, so no date parsing or range check happens here;
	 * a value such as "13" is stored as given.
	 */
	private String mes_expiracao;
	private String ano_expiracao;
	private String codigo_verificacao;
	/**
	 * Unlike the other fields, this one holds a record of another type; it stays null until
	 * setResponse is called.
	 */
	private ClienteCartoesObj.CartaoObj response;
	
	public String getUser_id()
	{
		return user_id;
	}
	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}
	public String getCliente_id()
	{
		return cliente_id;
	}
	public void setCliente_id(String cliente_id)
	{
		this.cliente_id = cliente_id;
	}
	public ClienteCartoesObj.CartaoObj getResponse()
	{
		return response;
	}
	public void setResponse(ClienteCartoesObj.CartaoObj response)
	{
		this.response = response;
	}
	public String getCodigo_verificacao()
	{
		return codigo_verificacao;
	}
	public void setCodigo_verificacao(String codigo_verificacao)
	{
		this.codigo_verificacao = codigo_verificacao;
	}
	public String getAno_expiracao()
	{
		return ano_expiracao;
	}
	public void setAno_expiracao(String ano_expiracao)
	{
		this.ano_expiracao = ano_expiracao;
	}
	public String getMes_expiracao()
	{
		return mes_expiracao;
	}
	public void setMes_expiracao(String mes_expiracao)
	{
		this.mes_expiracao = mes_expiracao;
	}
	public String getNome_portador()
	{
		return nome_portador;
	}
	public void setNome_portador(String nome_portador)
	{
		this.nome_portador = nome_portador;
	}
	public String getNumero_cartao()
	{
		return numero_cartao;
	}
	public void setNumero_cartao(String numero_cartao)
	{
		this.numero_cartao = numero_cartao;
	}
}
