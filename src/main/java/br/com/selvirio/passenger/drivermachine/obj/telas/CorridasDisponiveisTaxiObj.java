/*
 * Holds a single lazily created shared instance wrapping an array of CorridaJson entries, which
 * callers replace through setCorridasJson and clear with apagar.
 */
package br.com.selvirio.passenger.drivermachine.obj.telas;

import br.com.selvirio.passenger.drivermachine.obj.json.CorridasDisponiveisObj;

import java.io.Serializable;

public class CorridasDisponiveisTaxiObj implements Serializable {

	private static final long serialVersionUID = -7504958629926300161L;
	
	private static CorridasDisponiveisTaxiObj instance;
	
	private CorridasDisponiveisObj.CorridaJson[] corridasJson;
	
	/**
	 * Sets the array to null, so getCorridasJson returns null after this, just as it does before
	 * any set.
	 */
	public void apagar (){
		setCorridasJson(null);
	}
	
	public static CorridasDisponiveisTaxiObj getInstance(){
		if(instance == null){
			instance = new CorridasDisponiveisTaxiObj();
		}
		return instance;
	}
	
	public CorridasDisponiveisObj.CorridaJson[] getCorridasJson() {
		return corridasJson;
	}

	public void setCorridasJson(CorridasDisponiveisObj.CorridaJson[] corridasJson) {
		this.corridasJson = corridasJson;
	}
	
}
