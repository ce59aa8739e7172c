/*
 * Numbers the message sender kinds and turns a numeric string into a short bracketed tag for
 * display.
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

import br.com.selvirio.passenger.drivermachine.util.Util;

public enum TipoMensagemEnum {
	 GESTOR_GERAL(1)
	,CLIENTE(2)
	,TAXISTA(3)
    ,GESTOR_REVENDA(4)
    ,GESTOR_BANDEIRA(5)
    ,GESTOR_EMPRESA(6)
	;

	private int tipo;
	
	TipoMensagemEnum(int tipo){
		this.tipo = tipo;
	}

	public static String getStringFromID(String tipo) {
		// Strings that Util.ehNumeroValido rejects yield an empty tag.
		if (!Util.ehNumeroValido(tipo)) return "";

		int codigo = Integer.valueOf(tipo);

		if (codigo == GESTOR_GERAL.getID()) {
			return "(GG)";
		}
		else if (codigo == CLIENTE.getID()) {
			return "(C)";
		}
		else if (codigo == TAXISTA.getID()) {
			return "(T)";
		}
		else if (codigo == GESTOR_REVENDA.getID()) {
			return "(GR)";
		}
		else if (codigo == GESTOR_BANDEIRA.getID()) {
			return "(GB)";
		}
		else {
			// Every other number falls through to here, so "6" gives "(GE)" and so do "0" or "99";
			// "3", by contrast, gives "(T)".
			return "(GE)";
		}
	}
	
	public int getID(){
		return tipo;
	}
}
