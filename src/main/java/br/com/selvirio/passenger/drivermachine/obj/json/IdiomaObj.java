/*
 * Declares no request parameters. The reply arrives in response as IdiomaJson entries, each with
 * an id and a display name, and response stays null until a deserializer fills it.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Idiomas que o passageiro pode pedir que o taxista fale.
 */
public class IdiomaObj extends DefaultObj {

	private static final long serialVersionUID = -8034410622693519447L;
	private IdiomaJson[] response;

	public IdiomaJson[] getResponse() {
		return response;
	}

	public class IdiomaJson {
		private String id;
		private String nome;

		public String getId() {
			return id;
		}

		public String getNome() {
			return nome;
		}
	}
}
