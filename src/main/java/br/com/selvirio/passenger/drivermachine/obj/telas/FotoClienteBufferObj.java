/*
 * Caches one photo as bytes, tagged with the id it was stored for, in a lazily created shared
 * instance; reads give it back only for the same id.
 */
package br.com.selvirio.passenger.drivermachine.obj.telas;

import java.io.Serializable;

public class FotoClienteBufferObj implements Serializable {

	private static final long serialVersionUID = -8092187617487123005L;

	private static FotoClienteBufferObj instance;

	private byte[] foto;
	private int taxista_id;

	public void apagar() {
		// Resets the id to 0 as well, so even getFoto(0) returns null afterwards.
		setFoto(null, 0);
	}

	public static FotoClienteBufferObj getInstance() {

		if (instance == null) {
			instance = new FotoClienteBufferObj();
		}

		return instance;
	}

	public byte[] getFoto(int taxistaId) {
		// A stored photo for id 7 asked for with id 3 yields null.
		if (taxista_id != taxistaId) {
			return null;
		} else {
			return foto;
		}
	}

	public void setFoto(byte[] pFoto, int taxistaId) {
		this.foto = pFoto;
		this.taxista_id = taxistaId;
	}
}
