/*
 * Holds an address as two display lines, plus the full record behind them and flags for favorite
 * and recent. The seven-argument constructor builds both lines and then wraps the same parts in a
 * new EnderecoJson. The two-string constructor sets only the lines and leaves the record null.
 */
package br.com.selvirio.passenger.drivermachine.obj.telas;

import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;

public class DadosEnderecoObj implements Serializable {
	
	private ListaEnderecosObj.EnderecoJson enderecoCompleto;
	
	private String primeiraLinha;
	private String segundaLinha;
	
	private boolean favorito;
	private boolean recente;
	
	public DadosEnderecoObj(){}
	
	public DadosEnderecoObj (String primeiraLinha, String segundaLinha){	
		this.primeiraLinha = primeiraLinha;
		this.segundaLinha = segundaLinha;	
	}
	
	/**
	 * A nickname that Util.ehVazio treats as non-empty takes the first line. For example, "Casa",
	 * "Rua A", "Centro", "Campinas" gives "Casa" and "Rua A - Centro, Campinas". Without a
	 * nickname the result is "Rua A" and "Centro - Campinas". nomeUf never appears in either line.
	 */
	public DadosEnderecoObj (String endereco, String nomeBairro, String nomeCidade, String nomeUf, String apelido, double lat, double lng){
		
		if(!Util.ehVazio(apelido)){
			this.primeiraLinha = apelido;
			this.segundaLinha = endereco + " - " +nomeBairro;
			if(!Util.ehVazio(nomeCidade)){
				this.segundaLinha += ", "+nomeCidade;
			}
		}else{
			this.primeiraLinha = endereco;
			this.segundaLinha = nomeBairro;
			if(!Util.ehVazio(nomeCidade)){
				this.segundaLinha += " - "+nomeCidade;
			}
		}
		
		setEnderecoIncompleto(endereco, nomeBairro, nomeCidade, nomeUf, apelido, lat, lng);
	}
	
	public ListaEnderecosObj.EnderecoJson getEnderecoCompleto() {
		return enderecoCompleto;
	}

	public void setEnderecoCompleto(ListaEnderecosObj.EnderecoJson enderecoCompleto) {
		this.enderecoCompleto = enderecoCompleto;
	}
	
	/**
	 * Replaces any existing record with a new one built from these parts. Nothing is merged with
	 * the previous record.
	 */
	public void setEnderecoIncompleto (String endereco, String nomeBairro, String nomeCidade, String nomeUf, String apelido, double lat, double lng){
		ListaEnderecosObj.EnderecoJson enderecoJson = new ListaEnderecosObj.EnderecoJson();
		
		enderecoJson.setNomeUf(nomeUf);
		enderecoJson.setNomeUf(nomeUf);
		enderecoJson.setNomeCidade(nomeCidade);
		enderecoJson.setBairro(nomeBairro);
		enderecoJson.setApelido(apelido);
		enderecoJson.setEndereco(endereco);
		enderecoJson.setLat(lat);
		enderecoJson.setLng(lng);
		
		enderecoCompleto = enderecoJson;
		
		
	}


	public boolean isFavorito() {
		return favorito;
	}

	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}

	public String getPrimeiraLinha() {
		return primeiraLinha;
	}

	public void setPrimeiraLinha(String primeiraLinha) {
		this.primeiraLinha = primeiraLinha;
	}

	public String getSegundaLinha() {
		return segundaLinha;
	}

	public void setSegundaLinha(String segundaLinha) {
		this.segundaLinha = segundaLinha;
	}

	public boolean isRecente() {
		return recente;
	}

	public void setRecente(boolean recente) {
		this.recente = recente;
	}
}
