/*
 * Keeps two independent, lazily created shared address objects, one per getter, each flagged with
 * setNovo(false) when first built.
 */
package br.com.selvirio.passenger.drivermachine.obj.telas;

public class CalcEnderecoObj extends EnderecoObj{

	private static final long serialVersionUID = -548565624872759807L;

	
	private static CalcEnderecoObj instanceSaida = null;
	private static CalcEnderecoObj instanceDestino = null;	
	
	/**
	 * Private so that instances come only from the two getters.
	 */
	private CalcEnderecoObj(){}
	
	
	public static CalcEnderecoObj getInstanceSaida(){
		if(instanceSaida == null){
			instanceSaida = new CalcEnderecoObj();
			instanceSaida.setNovo(false);
		}
		return instanceSaida;
	}
	public static CalcEnderecoObj getInstanceDestino(){
		if(instanceDestino == null){
			instanceDestino = new CalcEnderecoObj();
			instanceDestino.setNovo(false);
		}
		return instanceDestino;
	}

	
}
