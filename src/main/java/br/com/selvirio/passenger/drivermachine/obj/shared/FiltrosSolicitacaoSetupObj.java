package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selvirio.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;

import java.util.HashMap;

/**
 * Objeto para salvar e carregar os filtros das solicitações ativos/passivos na memória interna do celular.
 *
 */
public class FiltrosSolicitacaoSetupObj {

    /**
     * Instância dessa classe
     */
    private static FiltrosSolicitacaoSetupObj instance = null;

    /**
     * Filtros configurados, por identificador
     */
    private HashMap<String, Boolean> filtrosAtivos;

    /**
     * Construtor
     */
    private FiltrosSolicitacaoSetupObj(){
        //Não faz nada no construtor
    }

    /**
     * Salvar os dados na memória interna
     */
    public void salvar(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for(String key : filtrosAtivos.keySet()){
            editor.putBoolean("FiltrosSolicitacaoSetupObj_" + key, filtrosAtivos.get(key).booleanValue());
        }
        editor.commit();
    }

    /**
     * Recuperar os dados da memória interna
     */
    public static FiltrosSolicitacaoSetupObj carregar(Context context, BandeiraConfiguracaoObj.FiltroSolicitacao[] lista) {
        if (instance == null) {
            instance = new FiltrosSolicitacaoSetupObj();
            instance.filtrosAtivos = new HashMap<>();

            //Carregar os dados da memória interna
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

            //Carrega somente os filtros recebidos
            for(int i = 0; i < lista.length; i++){
                String codigo = lista[i].getStringIdentifier();
                boolean status = prefs.getBoolean("FiltrosSolicitacaoSetupObj_" + codigo, false);

                //Adiciona a lista interna
                instance.filtrosAtivos.put(codigo, status);
            }
        }
        return instance;
    }

    /**
     * Retorna a lista de filtros das solicitações
     * @return filtros
     */
    public HashMap<String, Boolean> getFiltrosAtivos() {
        return filtrosAtivos;
    }

    /**
     * Retorna o valor do filtro especificado
     * @param key, chave do filtro
     * @return boolean resultado
     */
    public boolean getValue(String key){
        if(filtrosAtivos == null){
            return false;
        }

        if(filtrosAtivos.get(key) == null){
            return false;
        }else{
            return filtrosAtivos.get(key).booleanValue();
        }
    }

    /**
     * Atualiza o valor do filtro
     * @param key chave do filtro
     * @param value novo valor do filtro
     */
    public void setValue(String key, boolean value){
        this.filtrosAtivos.put(key, value);
    }
}
