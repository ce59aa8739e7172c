/*
 * Maps the face and autonomy photo kinds to the string codes "1" and "2".
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

public enum FotoTypeEnum {
	FOTO_ROSTO("1")
	,FOTO_AUTONOMIA("2")
	;
	
	private String fotoType;
	
	private FotoTypeEnum(String type){
		this.fotoType = type;
	}
	
	public String getData(){
		return fotoType;
	}
	
}
