/*
 * Holds the server's list of federation units in response. Each unit exposes only getters for id,
 * sigla and nome.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Unidades da federação (estados).
 */
public class UFObj extends DefaultObj {

	private static final long serialVersionUID = 5590137403127954128L;
	private UFJson[] response;

	public UFJson[] getResponse() {
		return response;
	}

	/**
	 * UFJson is an inner, non-static class, so each instance belongs to an enclosing UFObj.
	 */
	public class UFJson {
		private String id;
		private String sigla;
		private String nome;

		public String getId() {
			return id;
		}

		public String getSigla() {
			return sigla;
		}

		public String getNome() {
			return nome;
		}
	}
}
