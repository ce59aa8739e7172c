package br.com.selvirio.passenger.drivermachine.util;

import br.com.selvirio.passenger.drivermachine.obj.json.IdiomaObj;

/**
 * Guarda, enquanto o aplicativo está aberto, a lista de idiomas (idioma extra do taxista)
 * obtida pelo IdiomaService.
 */
public class IdiomaUtil {

	private static IdiomaUtil instance;

	private IdiomaObj data;

	private IdiomaUtil() {
	}

	public static synchronized IdiomaUtil getInstance() {
		if (instance == null) {
			instance = new IdiomaUtil();
		}
		return instance;
	}

	/**
	 * @return os idiomas carregados, ou null se ainda não foram obtidos
	 */
	public IdiomaObj getData() {
		return data;
	}

	public void setData(IdiomaObj data) {
		this.data = data;
	}

	/**
	 * Nomes dos idiomas, na ordem recebida do servidor.
	 */
	public String[] getTextoIdiomas() {
		if (data == null || data.getResponse() == null) {
			return new String[0];
		}
		String[] textos = new String[data.getResponse().length];
		for (int i = 0; i < textos.length; i++) {
			textos[i] = data.getResponse()[i].getNome();
		}
		return textos;
	}

	/**
	 * Id do idioma na posição "index" da lista de getTextoIdiomas().
	 */
	public String getIdFromIndex(int index) {
		return data.getResponse()[index].getId();
	}
}
