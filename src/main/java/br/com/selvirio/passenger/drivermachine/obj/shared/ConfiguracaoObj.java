package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selvirio.passenger.drivermachine.obj.RegistroServidorObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

/**
 * Objeto para salvar e carregar as configurações do aplicativo na memória interna do celular.
 *
 */
public class ConfiguracaoObj {

    /**
     * Instância da classe
     */
    private static ConfiguracaoObj instance = null;

    /**
     * Estrutura que contém os dados referente ao registro do app com o servidor da bandeira
     */
    private RegistroServidorObj registroServidorObj = new RegistroServidorObj();

    /**
     * Versão salva na configuração
     */
    private int version;

    /**
     * Construtor.
     */
    private ConfiguracaoObj(){
            //Não faz nada no construtor
    }

    /**
     * Salva a estrutura na memória
     */
    public void salvar(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Configuracao_GCMRegistroServidorOk", registroServidorObj.isGCMRegistroServidorOk());
        editor.putBoolean("Configuracao_registroServidorOk", registroServidorObj.isRegistroServidorOk());
        editor.putString("Configuracao_ultimaTentativa", Util.getStrData(registroServidorObj.getUltimaTentativa()));
        editor.putString("Configuracao_registrationID", registroServidorObj.getRegistrationID());
        editor.putInt("Configuracao_version", getVersion());

        editor.commit();
    }

    /**
     * Carrega os dados da memória
     */
    public static ConfiguracaoObj carregar(Context context) {
        if (instance == null) {
            instance = new ConfiguracaoObj();

            //Carrega do armazenamento interno
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            instance.registroServidorObj.setGCMRegistroServidorOk( prefs.getBoolean("Configuracao_GCMRegistroServidorOk", false) );
            instance.registroServidorObj.setRegistroServidorOk( prefs.getBoolean("Configuracao_registroServidorOk", false) );
            instance.registroServidorObj.setUltimaTentativa( Util.getDateFromString(prefs.getString("Configuracao_ultimaTentativa", "")) );
            instance.registroServidorObj.setRegistrationID(prefs.getString("Configuracao_registrationID", ""));
            instance.version = prefs.getInt("Configuracao_version", 0);
        }
        return instance;
    }

    /**
     * Retorna a versão
     * @return versão
     */
    public int getVersion() {
        return version;
    }

    /**
     * Atribui a versão
     * @param version versão
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Retorna a estrutura RegistroServidorObj
     * @return RegistroServidorObj
     */
    public RegistroServidorObj getRegistroServidor() {
        return registroServidorObj;
    }
}
