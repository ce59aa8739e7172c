/*
 * Maps sex to the codes "M" and "F" and reads free-form strings by their first letter.
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.util.Util;

public enum SexoEnum {
	 MASCULINO("M")
    ,FEMININO("F");
	
	private String sexo;
	
	SexoEnum(String sexo){
		this.sexo = sexo;
	}
	
	public String getData(){
		return sexo;
	}
	
	public static boolean isFeminino(String sexo){
		if(Util.ehVazio(sexo)) return false;
		
		// Only the first character counts, and it is upper-cased, so "feminino", "F" and "f" all
		// match.
		String dadoRecebido = sexo.substring(0, 1).toUpperCase();
		
		return FEMININO.getData().equals(dadoRecebido);
	}
	
	public static boolean isMasculino(String sexo){
		if(Util.ehVazio(sexo)) return false;
		
		String dadoRecebido = sexo.substring(0, 1).toUpperCase();
		
		return MASCULINO.getData().equals(dadoRecebido);
	}
	
	/**
	 * Anything not recognised as masculine, including null or empty input, gets the feminine
	 * label.
	 */
	public static String getDescription(Context ctx, String sexo){
		if(isMasculino(sexo)){
			return ctx.getResources().getString(R.string.masculino);
		}
		
		return ctx.getResources().getString(R.string.feminino);
	}
}
