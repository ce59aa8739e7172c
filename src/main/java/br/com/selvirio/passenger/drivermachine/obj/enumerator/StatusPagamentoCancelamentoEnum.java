/*
 * Enumerates the payment states of a cancellation, each holding a one-letter code that getData
 * returns.
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

public enum StatusPagamentoCancelamentoEnum {
	AGUARDANDO_PAGAMENTO("A")
	,FINALIZADO("F")
    ,DESCARTADO("D")
	;
	
	private String statusCancelamento;
	
	StatusPagamentoCancelamentoEnum(String status){
		this.statusCancelamento = status;
	}
	
	/**
	 * Gives the stored code, for example "F" for FINALIZADO.
	 */
	public String getData(){
		return statusCancelamento;
	}
}
