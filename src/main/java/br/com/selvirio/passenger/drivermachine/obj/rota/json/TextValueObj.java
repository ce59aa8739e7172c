package br.com.selvirio.passenger.drivermachine.obj.rota.json;

import java.io.Serializable;

/**
 * Par texto/valor das rotas (distância em metros ou duração em segundos).
 */
public class TextValueObj implements Serializable {

	private static final long serialVersionUID = 4210886471250952381L;
	private String text;
	private int value;

	public String getText() {
		return text;
	}

	public int getValue() {
		return value;
	}
}
