/*
 * Keeps one app-wide rating setup (score, checked flag, note) in memory and mirrors it to the
 * private SHARED_PREFS file. carregar builds the single instance on first use, and the setters
 * change only memory, so changes persist only after salvar or apagar.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class AvaliacaoSetupObj {

    private static AvaliacaoSetupObj instance;

    private Integer nota;
    private Boolean checked;
    private String anotacao;

    private AvaliacaoSetupObj(){}

    /**
     * Writes synchronously with commit; nota and checked are unboxed here, so both must be
     * non-null when this runs.
     */
    public void salvar(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        editor.putInt("AvaliacaoSetupObj_nota", this.nota);
        editor.putBoolean("AvaliacaoSetupObj_checked", this.checked);
        editor.putString("AvaliacaoSetupObj_anotacao", this.anotacao);
        editor.commit();
    }

    /**
     * Only the first call reads storage, using defaults 0, false and an empty string; later calls
     * return the same object and ignore the context passed in.
     */
    public static AvaliacaoSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new AvaliacaoSetupObj();
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            instance.nota = prefs.getInt("AvaliacaoSetupObj_nota", 0);
            instance.checked = prefs.getBoolean("AvaliacaoSetupObj_checked", false);
            instance.anotacao = prefs.getString("AvaliacaoSetupObj_anotacao", "");
        }
        return instance;
    }

    public Integer getNota() {
        return nota;
    }

    public void setNota(Integer nota) {
        this.nota = nota;
    }

    public void apagar(Context context) {
        this.nota = 0;
        this.checked = false;
        this.anotacao = "";
        salvar(context);
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getAnotacao() {
        return anotacao;
    }

    public void setAnotacao(String anotacao) {
        this.anotacao = anotacao;
    }

}
