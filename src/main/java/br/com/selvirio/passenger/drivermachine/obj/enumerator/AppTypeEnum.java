/*
 * Maps the driver and passenger app types to the one-letter codes returned by getData.
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

public enum AppTypeEnum {
    APP_TAXISTA("T")
    ,APP_PASSAGEIRO("P")
	;
	
	private String appType;
	
	private AppTypeEnum(String tipo){
		this.appType = tipo;
	}
	
	public String getData(){
		return appType;
	}
}
