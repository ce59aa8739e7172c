package br.com.selvirio.passenger.drivermachine.obj.json;

import java.io.Serializable;
import java.util.Date;

import br.com.selvirio.passenger.drivermachine.util.Util;

/**
 * Mensagem de uma conversa: eu = escrita por mim, dt = data e hora, sq = sequencial,
 * tx = texto, tu = tipo do autor (vazio enquanto a mensagem não foi confirmada).
 * Ordenada pelo sequencial.
 */
public class MensagemJson implements Serializable, Comparable<MensagemJson> {

	private static final long serialVersionUID = -4471622580193826925L;
	private static final String FORMATO_DATA = "yyyy-MM-dd HH:mm:SS";

	public boolean eu;
	public String dt;
	public String sq;
	public String tx;
	public String tu;

	/**
	 * Dia da mensagem por extenso, usado nos separadores de data.
	 */
	public String getDataStr() {
		return Util.getDataExtenso(dt);
	}

	public Date getData() {
		return Util.getDateFromString(dt, FORMATO_DATA);
	}

	@Override
	public int compareTo(MensagemJson outra) {
		return Integer.valueOf(sq).compareTo(Integer.valueOf(outra.sq));
	}
}
