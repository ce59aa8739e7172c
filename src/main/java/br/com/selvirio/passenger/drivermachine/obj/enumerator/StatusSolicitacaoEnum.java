/*
 * Defines the solicitation statuses and their one-letter codes, with helpers that test a
 * solicitation's current status against them. Two helpers load the stored SolicitacaoSetupObj from
 * a context, and the rest take one from the caller. Each status test reaches the status through
 * getSolicitacao().getStatusSolicitacao().getStatus(). Any failure along that chain becomes false
 * instead of an exception.
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;

public enum StatusSolicitacaoEnum {
     PENDENTE("P")
    ,DISTRIBUINDO("D")  //Distribuindo
	,AGUARDANDO_LIBERACAO("L")
	,AGUARDANDO_ACEITE("G")
	,ACEITO("A")
	,EM_ANDAMENTO("E")
	,FINALIZADO("F")
	,NAO_ATENDIDO("N")
	,CANCELADO("C")
	;
	
	private String status;
	
	StatusSolicitacaoEnum(String status){
		this.status = status;
	}
	
	public String getData(){
		return status;
	}

	/**
	 * Linear lookup by code that returns null for an unknown code or null input, because equals on
	 * each constant's code is false for both; for example, "E" returns EM_ANDAMENTO.
	 */
	public static StatusSolicitacaoEnum getEnumData(String status){
		if(PENDENTE.getData().equals(status)){
			return PENDENTE;
		}
		
		if(DISTRIBUINDO.getData().equals(status)){
			return DISTRIBUINDO;
		}

		if(AGUARDANDO_LIBERACAO.getData().equals(status)){
			return AGUARDANDO_LIBERACAO;
		}

		if(AGUARDANDO_ACEITE.getData().equals(status)){
			return AGUARDANDO_ACEITE;
		}
		
		if(ACEITO.getData().equals(status)){
			return ACEITO;
		}
		
		if(EM_ANDAMENTO.getData().equals(status)){
			return EM_ANDAMENTO;
		}

		if(FINALIZADO.getData().equals(status)){
			return FINALIZADO;
		}

		if(NAO_ATENDIDO.getData().equals(status)){
			return NAO_ATENDIDO;
		}

		if(CANCELADO.getData().equals(status)){
			return CANCELADO;
		}
		
		return null;
	}
	
	/**
	 * Active means ACEITO, AGUARDANDO_ACEITE, DISTRIBUINDO, PENDENTE or EM_ANDAMENTO;
	 * AGUARDANDO_LIBERACAO and the three closing statuses count as inactive.
	 */
	public static boolean isSolicitacaoAtiva(Context ctx){
		SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(ctx);
		boolean possui = false;
		
		try{
			String status = sol.getSolicitacao().getStatusSolicitacao().getStatus();
			
			possui = ACEITO.getData().equals(status)
				|| AGUARDANDO_ACEITE.getData().equals(status)
                    || DISTRIBUINDO.getData().equals(status)
                        || PENDENTE.getData().equals(status)
				|| EM_ANDAMENTO.getData().equals(status);
		}
		catch(Exception e){
			// A missing solicitation or status anywhere in the chain lands here and leaves possui
			// false.
			;
		}
		return possui;
	}
	
	/**
	 * Accepted covers both ACEITO and a ride already EM_ANDAMENTO, so the result stays true once
	 * the ride has started.
	 */
	public static boolean isSolicitacaoAceita(Context ctx){
		SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(ctx);
		boolean possui = false;
		
		try{
			String status = sol.getSolicitacao().getStatusSolicitacao().getStatus();
			
			possui = ACEITO.getData().equals(status) || EM_ANDAMENTO.getData().equals(status);
		}
		catch(Exception e){
			;
		}
		return possui;
	}

	/**
	 * Each single-status test from here on has the same shape: it reads the status from the given
	 * object, compares it with one constant's code, and returns false when the object or any link
	 * in the chain is null.
	 */
	public static boolean isSolicitacaoPendente(SolicitacaoSetupObj solObj){
		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			return PENDENTE.getData().equals(status);
		}catch (Throwable t){
			// Throwable is caught rather than Exception, so errors raised in the chain also end in
			// false.
			;
		}
		return false;
	}

	public static boolean isDistribuindo(SolicitacaoSetupObj solObj){
		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			return DISTRIBUINDO.getData().equals(status);
		}catch (Throwable t){
			;
		}
		return false;
	}

	public static boolean isAguardandoLiberacao(SolicitacaoSetupObj solObj){
		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			return AGUARDANDO_LIBERACAO.getData().equals(status);
		}catch (Throwable t){
			;
		}
		return false;
	}

	public static boolean isAguardandoAceite(SolicitacaoSetupObj solObj){
		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			return AGUARDANDO_ACEITE.getData().equals(status);
		}catch (Throwable t){
			;
		}
		return false;
	}

	public static boolean isAceito(SolicitacaoSetupObj solObj){
		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			return ACEITO.getData().equals(status);
		}catch (Throwable t){
			;
		}
		return false;
	}

	public static boolean isEmAndamento(SolicitacaoSetupObj solObj){
		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			return EM_ANDAMENTO.getData().equals(status);
		}catch (Throwable t){
			;
		}
		return false;
	}

	public static boolean isFinalizado(SolicitacaoSetupObj solObj){
		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			return FINALIZADO.getData().equals(status);
		}catch (Throwable t){
			;
		}
		return false;
	}

	public static boolean isCancelado(SolicitacaoSetupObj solObj){
		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			return CANCELADO.getData().equals(status);
		}catch (Throwable t){
			;
		}
		return false;
	}

	public static boolean isNaoAtendido(SolicitacaoSetupObj solObj){
		try {
			String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			return NAO_ATENDIDO.getData().equals(status);
		}catch (Throwable t){
			;
		}
		return false;
	}
}
