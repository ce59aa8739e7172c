/*
 * Maps the fleet kinds (motorcycle taxi, taxi and executive) to the codes "M", "T" and "E".
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

public enum TipoBandeiraEnum {
	MOTOTAXI("M")
	,TAXI("T")
	,EXECUTIVO("E");
	
	private String tipoBandeira;
	
	TipoBandeiraEnum(String bandeira){
		this.tipoBandeira = bandeira;
	}
	
	public String getData(){
		return tipoBandeira;
	}
}
