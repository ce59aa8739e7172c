/*
 * Defines the one-letter codes for ride events and works out which event the driver should record
 * next, based on the last one stored in the solicitation setup.
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

import br.com.selvirio.passenger.drivermachine.obj.json.RegistroCorridaObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

public enum RegistroCorridaEnum {
    CHEGADA_AO_LOCAL("C")
    ,TAXI_MARCA_PASSAGEIRO_ENTROU("E")
    ,PASSAGEIRO_MARCA_QUE_ENTROU("P")
    ,SAIDA_PASSAGEIRO("S")
    ,ARREDORES_DO_LOCAL("A")
    ;

    private String registro;

    private RegistroCorridaEnum(String tipo){
        this.registro = tipo;
    }

    public String getData(){
        return this.registro;
    }

    /**
     * Transitions: no record or an empty code gives "C"; "C" gives "E"; "E" gives "S"; "P" gives
     * "E" while the solicitation status is ACEITO and "S" otherwise; any other stored code, such
     * as "S" or "A", leaves the result null.
     */
    public static String getProximoRegistroTaxista(SolicitacaoSetupObj solObj){
        RegistroCorridaObj reg = solObj.getRegistroCorrida();
        String proximoRegistro = null;

        if(reg == null || Util.ehVazio(reg.getRegistro())) return CHEGADA_AO_LOCAL.getData();

        if(CHEGADA_AO_LOCAL.getData().equals(reg.getRegistro())){
            proximoRegistro = TAXI_MARCA_PASSAGEIRO_ENTROU.getData();
        }
        else if(TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(reg.getRegistro())){
            proximoRegistro = SAIDA_PASSAGEIRO.getData();
        }
        else if(PASSAGEIRO_MARCA_QUE_ENTROU.getData().equals(reg.getRegistro())){
            // Reads the status through a getter chain, so this branch needs the solicitation and
            // its status to be present.
            String status_solicitacao = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            if(StatusSolicitacaoEnum.ACEITO.getData().equals(status_solicitacao)){
                proximoRegistro = TAXI_MARCA_PASSAGEIRO_ENTROU.getData();
            }
            else{
                proximoRegistro = SAIDA_PASSAGEIRO.getData();
            }
        }

        return proximoRegistro;
    }
}
