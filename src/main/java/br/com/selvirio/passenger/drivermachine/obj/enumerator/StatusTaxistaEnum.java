/*
 * Maps driver account statuses to one-letter codes, and getEnumData turns a code back into its
 * constant.
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

public enum StatusTaxistaEnum {
	ATIVO("A")
	,REJEITADO("R")
	,INATIVO("I")
	,SUSPENSO("S")
    ,AGUARDANDO_ATIVACAO("G")
	;
	
	private String status;
	
	StatusTaxistaEnum(String status){
		this.status = status;
	}
	
	public String getData(){
		return status;
	}
	
	public static StatusTaxistaEnum getEnumData(String status){
		if(ATIVO.getData().equals(status)){
			return ATIVO;
		}
		else if(REJEITADO.getData().equals(status)){
			return REJEITADO;
		}
		else if(INATIVO.getData().equals(status)){
			return INATIVO;
		}
		else if(SUSPENSO.getData().equals(status)){
			return SUSPENSO;
		}

		else if(AGUARDANDO_ATIVACAO.getData().equals(status)){
			return AGUARDANDO_ATIVACAO;
		}
		// Reached for any unmatched code, including null, because equals against each constant's
		// code is then false.
		return null;
	}
}
