/*
 * Keeps one shared copy of a JSON string for the whole process. It is read from the app's private
 * SharedPreferences on the first load and written back on save or clear.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class UFSavedObj {
	private static UFSavedObj instance = null;

	private String ufJson;

	private UFSavedObj() {}

	public void salvar(Context context){
		SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("UFSaved_json", ufJson);
		// commit writes synchronously, so the value is stored when salvar returns.
		editor.commit();
	}
	
	public static UFSavedObj carregar(Context context){
		// Preferences are read only on the first call. Later calls reuse the cached instance and
		// ignore their context.
		if(instance == null){
			instance = new UFSavedObj();
			SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
			instance.ufJson = prefs.getString("UFSaved_json", "");
		}
		return instance;
	}
	
	public void apagar (Context context){
		setUfJson("");
		salvar(context);
	}
	
	public String getUfJson() {
		return ufJson;
	}
	public void setUfJson(String ufJson) {
		this.ufJson = ufJson;
	}
		
}
