/*
 * Declares only the nested CorridaJson type, a record with just an id. The outer object adds
 * nothing beyond the inherited success and error fields.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import java.io.Serializable;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Corridas disponíveis (lado do taxista).
 */
public class CorridasDisponiveisObj extends DefaultObj {

	private static final long serialVersionUID = -7398810429075632517L;

	public class CorridaJson implements Serializable {
		private static final long serialVersionUID = 6420931586733281804L;
		private String id;

		public String getId() {
			return id;
		}
	}
}
