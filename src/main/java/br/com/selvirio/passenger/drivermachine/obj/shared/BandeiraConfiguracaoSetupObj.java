/*
 * Keeps six on/off display flags in one shared object and persists them in the "SHARED_PREFS"
 * preferences file. The first call to carregar builds the object and reads the flags from
 * preferences, and every later call returns that same cached object without reading again. Setters
 * change only the in-memory copy, so changes reach storage only when salvar is called, and they
 * show up in a fresh read only after the process restarts and the static cache is empty.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class BandeiraConfiguracaoSetupObj {

    /**
     * Static cache shared by every caller, filled once by carregar and never cleared here.
     */
    private static BandeiraConfiguracaoSetupObj instance;

    private Boolean exibe_favoritos;
    private Boolean exibe_calculadora;
    private Boolean exibe_motorista_mulher;
    private Boolean exibe_transporta_encomendas;
    private Boolean exibe_trasporta_animais;
    private Boolean exibe_trasporta_cadeirantes;

    private BandeiraConfiguracaoSetupObj(){}

    /**
     * Writes all six flags at once. Each Boolean is unboxed by putBoolean, so a flag set to null
     * makes this throw NullPointerException before anything is written.
     */
    public void salvar(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        // Key strings differ from the field names and must stay identical to the ones read in
        // carregar, or saved values silently fall back to false.
        editor.putBoolean("BandeiraConfiguracaoObj_favoritos", this.exibe_favoritos);
        editor.putBoolean("BandeiraConfiguracaoObj_calculadora", this.exibe_calculadora);
        editor.putBoolean("BandeiraConfiguracaoObj_mulher", this.exibe_motorista_mulher);
        editor.putBoolean("BandeiraConfiguracaoObj_encomendas", this.exibe_transporta_encomendas);
        editor.putBoolean("BandeiraConfiguracaoObj_animais", this.exibe_trasporta_animais);
        editor.putBoolean("BandeiraConfiguracaoObj_cadeirante", this.exibe_trasporta_cadeirantes);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * The context is used only on the first call. For example, after a flag is changed and saved,
     * a second carregar returns the cached object holding the new value rather than rereading the
     * file.
     */
    public static BandeiraConfiguracaoSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new BandeiraConfiguracaoSetupObj();
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            // Any flag never saved reads as false, so a fresh install hides all six options.
            instance.exibe_favoritos = prefs.getBoolean("BandeiraConfiguracaoObj_favoritos", false);
            instance.exibe_calculadora = prefs.getBoolean("BandeiraConfiguracaoObj_calculadora", false);
            instance.exibe_motorista_mulher = prefs.getBoolean("BandeiraConfiguracaoObj_mulher", false);
            instance.exibe_transporta_encomendas = prefs.getBoolean("BandeiraConfiguracaoObj_encomendas", false);
            instance.exibe_trasporta_animais = prefs.getBoolean("BandeiraConfiguracaoObj_animais", false);
            instance.exibe_trasporta_cadeirantes = prefs.getBoolean("BandeiraConfiguracaoObj_cadeirante", false);
        }
        return instance;
    }

    public Boolean getExibe_favoritos() {
        return exibe_favoritos;
    }

    public void setExibe_favoritos(Boolean exibe_favoritos) {
        this.exibe_favoritos = exibe_favoritos;
    }

    public Boolean getExibe_calculadora() {
        return exibe_calculadora;
    }

    public void setExibe_calculadora(Boolean exibe_calculadora) {
        this.exibe_calculadora = exibe_calculadora;
    }

    public Boolean getExibe_motorista_mulher() {
        return exibe_motorista_mulher;
    }

    public void setExibe_motorista_mulher(Boolean exibe_motorista_mulher) {
        this.exibe_motorista_mulher = exibe_motorista_mulher;
    }

    public Boolean getExibe_trasporta_animais() {
        return exibe_trasporta_animais;
    }

    public void setExibe_trasporta_animais(Boolean exibe_trasporta_animais) {
        this.exibe_trasporta_animais = exibe_trasporta_animais;
    }

    public Boolean getExibe_transporta_encomendas() {
        return exibe_transporta_encomendas;
    }

    public void setExibe_transporta_encomendas(Boolean exibe_transporta_encomendas) {
        this.exibe_transporta_encomendas = exibe_transporta_encomendas;
    }

    public Boolean getExibe_trasporta_cadeirantes() {
        return exibe_trasporta_cadeirantes;
    }

    public void setExibe_trasporta_cadeirantes(Boolean exibe_trasporta_cadeirantes) {
        this.exibe_trasporta_cadeirantes = exibe_trasporta_cadeirantes;
    }

}
