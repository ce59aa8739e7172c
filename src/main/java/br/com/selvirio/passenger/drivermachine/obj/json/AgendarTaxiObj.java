package br.com.selvirio.passenger.drivermachine.obj.json;

/**
 * Solicitação de táxi agendada (com data e hora); usa o mesmo envio de SolicitarTaxiObj.
 * A resposta só é verificada quanto ao sucesso.
 */
public class AgendarTaxiObj extends SolicitacaoBaseObj {

	private static final long serialVersionUID = -2876351730409264493L;
}
