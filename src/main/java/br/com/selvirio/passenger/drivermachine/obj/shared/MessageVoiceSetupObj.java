package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Objeto para salvar e carregar as configurações do leitor de mensagem na memória interna do celular.
 *
 */
public class MessageVoiceSetupObj {

    /**
     * Instância da classe
     */
    private static MessageVoiceSetupObj instance = null;

    /**
     * Salva que deve ler as mensagens
     */
    private Boolean ativo;




    /**
     * Construtor.
     */
    private MessageVoiceSetupObj(){
        //Não faz nada no construtor
    }

    /**
     * Salva a estrutura na memória
     */
    public void salvar(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("MessageVoiceSetupObj_ativo", ativo);
        editor.commit();
    }

    /**
     * Carrega os dados da memória
     */
    public static MessageVoiceSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new MessageVoiceSetupObj();

            //Carrega do armazenamento interno
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

            //Atualiza os dados setados
            instance.ativo = prefs.getBoolean("MessageVoiceSetupObj_ativo", false);
        }
        return instance;
    }

    public Boolean isAtivo(){
        return ativo;
    }

    public void setAtivo(Boolean v){
        ativo = v;
    }

}
