/*
 * Maps the one-letter taxi status codes "O" and "L" to enum constants and to localized display
 * text from the app's string resources.
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;

public enum StatusTaxiEnum {
	OCUPADO("O")
	,LIVRE("L");
	
	private String status;
	
	StatusTaxiEnum(String status){
		this.status = status;
	}
	
	public String getData(){
		return status;
	}
	
	/**
	 * Matches case-sensitively; an unknown or null code returns null.
	 */
	public static StatusTaxiEnum getEnumData(String status){
		if(OCUPADO.getData().equals(status)){
			return OCUPADO;
		}
		else if(LIVRE.getData().equals(status)){
			return LIVRE;
		}
		
		return null;
	}
	
	public static String getText(String status, Context ctx){
		if(OCUPADO.getData().equals(status)){
			return ctx.getResources().getString(R.string.ocupado);
		}
		else if(LIVRE.getData().equals(status)){
			return ctx.getResources().getString(R.string.livre);
		}
		
		// An unrecognized code gets an empty label instead of null.
		return "";
	}

}
