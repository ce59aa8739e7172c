/*
 * Asks for the client's favourite drivers. The caller sets user_id and cliente_id, both transient
 * and so kept out of Java serialization, then reads TaxistaFavoritoJson entries from response.
 * Each entry carries its id, the rating as text, and a nested Taxista with a name and status_taxi.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import java.io.Serializable;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Taxistas marcados como favoritos pelo cliente.
 */
public class ListaTaxistasFavoritosObj extends DefaultObj {

	private static final long serialVersionUID = 8396127052443913684L;
	private transient String user_id;
	private transient String cliente_id;
	private TaxistaFavoritoJson[] response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public TaxistaFavoritoJson[] getResponse() {
		return response;
	}

	/**
	 * Um taxista favorito; id é o da última corrida com ele.
	 */
	public class TaxistaFavoritoJson implements Serializable {
		private static final long serialVersionUID = -2508614187330672395L;
		private String id;
		private String avaliacao;
		private Taxista taxista;

		public String getId() {
			return id;
		}

		public String getAvaliacao() {
			return avaliacao;
		}

		public Taxista getTaxista() {
			return taxista;
		}
	}

	/**
	 * Taxista and TaxistaFavoritoJson are inner, not static, classes, so each instance is tied to
	 * an enclosing ListaTaxistasFavoritosObj, and Java-serializing one also writes that enclosing
	 * object. Neither has setters, so their values come only from reflection-based
	 * deserialization.
	 */
	public class Taxista implements Serializable {
		private static final long serialVersionUID = 5937740846313958921L;
		private String nome;
		private String status_taxi;

		public String getNome() {
			return nome;
		}

		public String getStatus_taxi() {
			return status_taxi;
		}
	}
}
