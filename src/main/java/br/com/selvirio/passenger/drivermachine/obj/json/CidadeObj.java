/*
 * Asks for the cities of one state. The caller sets uf_id, which is transient and skipped by Java
 * serialization. The list comes back in response as CidadeJson entries, each with an id and a
 * name; toString returns that name, which is null when the entry has none.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Cidades de uma UF (uf_id).
 */
public class CidadeObj extends DefaultObj {

	private static final long serialVersionUID = -3149027512947660836L;
	private transient String uf_id;
	private CidadeJson[] response;

	public String getUf_id() {
		return uf_id;
	}

	public void setUf_id(String uf_id) {
		this.uf_id = uf_id;
	}

	public CidadeJson[] getResponse() {
		return response;
	}

	public class CidadeJson {
		private String id;
		private String nome_cidade;

		public String getId() {
			return id;
		}

		public String getNome_cidade() {
			return nome_cidade;
		}

		/**
		 * Texto exibido e filtrado nas listas de cidades.
		 */
		@Override
		public String toString() {
			return nome_cidade;
		}
	}
}
