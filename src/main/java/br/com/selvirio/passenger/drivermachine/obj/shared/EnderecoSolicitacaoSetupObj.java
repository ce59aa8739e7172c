/*
 * Keeps one shared, in-memory pickup address for the current request, backed by the "SHARED_PREFS"
 * preferences file. Callers get it through carregar, which reads the file only on first use. They
 * change it with the setters and persist it with salvar, which rewrites every field. apagar blanks
 * the address and saves at once. cidadeID, lat and lng are stored as strings and parsed back, and
 * unreadable values fall back to null.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Endereço de partida da solicitação corrente, persistido em SharedPreferences.
 */
public class EnderecoSolicitacaoSetupObj {

	/**
	 * Created on the first carregar and returned to every later caller. Setter changes are
	 * therefore seen app-wide at once, even before salvar writes them.
	 */
	private static EnderecoSolicitacaoSetupObj instance;
	private String endereco;
	private String complemento;
	private String bairro;
	private String cep;
	private String cidade;
	private Integer cidadeID;
	private String uf;
	private String apelido;
	private Double lat;
	private Double lng;

	/**
	 * The constructor is private, so carregar is the only way to obtain an instance.
	 */
	private EnderecoSolicitacaoSetupObj() { }

	/**
	 * Writes all fields under keys prefixed "EnderecoSolicitacaoSetupObj_" in the same file
	 * carregar reads.
	 */
	public void salvar(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

		editor.putString("EnderecoSolicitacaoSetupObj_endereco", this.endereco);
		editor.putString("EnderecoSolicitacaoSetupObj_complemento", this.complemento);
		editor.putString("EnderecoSolicitacaoSetupObj_bairro", this.bairro);
		editor.putString("EnderecoSolicitacaoSetupObj_cep", this.cep);
		editor.putString("EnderecoSolicitacaoSetupObj_cidade", this.cidade);
		// Numbers are stored as text. Putting a null string in SharedPreferences removes the key,
		// so the next load reads the default null back. For example, a null lat is removed here
		// and then loaded as null.
		editor.putString("EnderecoSolicitacaoSetupObj_cidadeID", this.cidadeID == null ? null : String.valueOf(this.cidadeID));
		editor.putString("EnderecoSolicitacaoSetupObj_uf", this.uf);
		editor.putString("EnderecoSolicitacaoSetupObj_apelido", this.apelido);
		editor.putString("EnderecoSolicitacaoSetupObj_lat", this.lat == null ? null : String.valueOf(this.lat));
		editor.putString("EnderecoSolicitacaoSetupObj_lng", this.lng == null ? null : String.valueOf(this.lng));

		// commit writes synchronously and returns only after the file is written. That makes the
		// data available to a fresh carregar right away.
		editor.commit();
	}

	/**
	 * Resets the text fields to "" and the numbers to null, the same values carregar produces for
	 * missing keys, then persists the result.
	 */
	public void apagar(Context context) {
		this.endereco = "";
		this.complemento = "";
		this.bairro = "";
		this.cep = "";
		this.cidade = "";
		this.cidadeID = null;
		this.uf = "";
		this.apelido = "";
		this.lat = null;
		this.lng = null;

		this.salvar(context);
	}

	/**
	 * The Context is used only on the first call. Later calls return the cached instance without
	 * rereading the file.
	 */
	public static EnderecoSolicitacaoSetupObj carregar(Context context) {
		if (instance == null) {
			instance = new EnderecoSolicitacaoSetupObj();

			SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

			// Missing text keys default to "", so the text fields hold "" instead of null after a
			// fresh load.
			instance.endereco = prefs.getString("EnderecoSolicitacaoSetupObj_endereco", "");
			instance.complemento = prefs.getString("EnderecoSolicitacaoSetupObj_complemento", "");
			instance.bairro = prefs.getString("EnderecoSolicitacaoSetupObj_bairro", "");
			instance.cep = prefs.getString("EnderecoSolicitacaoSetupObj_cep", "");
			instance.cidade = prefs.getString("EnderecoSolicitacaoSetupObj_cidade", "");
			instance.uf = prefs.getString("EnderecoSolicitacaoSetupObj_uf", "");
			instance.apelido = prefs.getString("EnderecoSolicitacaoSetupObj_apelido", "");

			// Integer.valueOf throws on non-numeric text. A stored "42" loads as 42, while a
			// stored "abc" is caught and loads as null.
			try {
				String cidadeID = prefs.getString("EnderecoSolicitacaoSetupObj_cidadeID", null);
				instance.cidadeID = cidadeID == null ? null : Integer.valueOf(cidadeID);
			} catch (Exception e) {
				instance.cidadeID = null;
			}

			// Both coordinates are parsed in one try, so a bad lng also clears lat. For example,
			// lat "-20.5" with lng "x" loads as null and null, never a half-set pair.
			try {
				String lat = prefs.getString("EnderecoSolicitacaoSetupObj_lat", null);
				String lng = prefs.getString("EnderecoSolicitacaoSetupObj_lng", null);
				instance.lat = lat == null ? null : Double.valueOf(lat);
				instance.lng = lng == null ? null : Double.valueOf(lng);
			} catch (Exception e) {
				instance.lat = null;
				instance.lng = null;
			}
		}

		return instance;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public void setCidadeID(Integer cidadeID) {
		this.cidadeID = cidadeID;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}
}
