package br.com.selvirio.passenger.drivermachine.obj.json;

import java.io.Serializable;

import br.com.selvirio.passenger.drivermachine.util.Util;

/**
 * Último registro (evento) da corrida, com o seu nome em português, espanhol e inglês.
 * O registro é um código de RegistroCorridaEnum.
 */
public class RegistroCorridaObj implements Serializable {

	private static final long serialVersionUID = -7153990457214736519L;
	private String registro;
	private String nome;
	private String nome_es;
	private String nome_en;

	public String getRegistro() {
		return registro;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNome_es() {
		return nome_es;
	}

	public void setNome_es(String nome_es) {
		this.nome_es = nome_es;
	}

	public String getNome_en() {
		return nome_en;
	}

	public void setNome_en(String nome_en) {
		this.nome_en = nome_en;
	}

	public String getNomeCorreto() {
		return Util.getMessageFromIdioma(nome, nome_en, nome_es);
	}
}
