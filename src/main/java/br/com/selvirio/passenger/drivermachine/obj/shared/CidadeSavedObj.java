/*
 * Stores one JSON string per ufID in the "SHARED_PREFS" preferences file, under a key built from
 * the ufID. A single shared object is reused, and carregar reloads it on every call, so any
 * earlier reference now reflects the most recent ufID.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class CidadeSavedObj {

    private static CidadeSavedObj instance;
    private String ufID;
    private String cidadeJson;

    private CidadeSavedObj(){}

    public void salvar(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("CidadeSaved_json_" + this.ufID, this.cidadeJson);
        editor.commit();
    }

    public static CidadeSavedObj carregar(Context context, String ufID) {
        if (CidadeSavedObj.instance == null) {
            CidadeSavedObj.instance = new CidadeSavedObj();
        }
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        // A ufID with nothing saved yields "", the same value apagar writes.
        CidadeSavedObj.instance.cidadeJson = prefs.getString("CidadeSaved_json_" + ufID, "");
        CidadeSavedObj.instance.ufID = ufID;
        return instance;
    }

    /**
     * Clears by saving "" under the current ufID rather than removing the key.
     */
    public void apagar(Context context) {
        this.setCidadeJson("");
        salvar(context);
    }

    public String getCidadeJson() {
        return cidadeJson;
    }

    public void setCidadeJson(String cidadeJson) {
        this.cidadeJson = cidadeJson;
    }

}
