/*
 * Holds the taxi and driver settings as one shared in-memory object backed by the "SHARED_PREFS"
 * preferences file, under keys prefixed "TaxiSetupObj_". carregar creates and fills it on the
 * first call and returns the same object afterwards; callers change it through setters and persist
 * it with salvar.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusTaxistaEnum;

public class TaxiSetupObj {

	/**
	 * Created lazily by carregar and then reused, so every caller shares this one object.
	 */
	private static TaxiSetupObj instance;

	private String placa;
	private Integer numeroPassageiros;
	private Boolean cadeirante;
	private String modelo;
	private String taxistaID;
	private String login;
	private StatusTaxiEnum statusTaxi;
	private StatusTaxistaEnum statusTaxista;
	/**
	 * Held only in memory; salvar and carregar neither write nor read it.
	 */
	private String taxistaLoginID;

	private TaxiSetupObj() {
		;
	}

	/**
	 * numeroPassageiros and cadeirante are unboxed by putInt and putBoolean, so both must be
	 * non-null. A null taxi or driver status is replaced by LIVRE or INATIVO on the object itself
	 * before writing, so these defaults stay visible in memory after saving.
	 */
	public void salvar(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
		editor.putString("TaxiSetupObj_placa", placa);
		editor.putInt("TaxiSetupObj_numeroPassageiros", numeroPassageiros);
		editor.putBoolean("TaxiSetupObj_cadeirante", cadeirante);
		editor.putString("TaxiSetupObj_modelo", modelo);
		editor.putString("TaxiSetupObj_login", login);
		editor.putString("TaxiSetupObj_taxistaID", taxistaID);
		if (this.statusTaxi == null) {
			this.statusTaxi = StatusTaxiEnum.LIVRE;
		}
		editor.putString("TaxiSetupObj_statusTaxi", this.statusTaxi.getData());

		if (this.statusTaxista == null) {
			this.statusTaxista = StatusTaxistaEnum.INATIVO;
		}
		editor.putString("TaxiSetupObj_statusTaxista", this.statusTaxista.getData());

		editor.commit();
	}

	public static TaxiSetupObj carregar(Context context) {

		if (instance == null) {
			instance = new TaxiSetupObj();

			SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
			instance.placa = sharedPreferences.getString("TaxiSetupObj_placa", "");
			instance.modelo = sharedPreferences.getString("TaxiSetupObj_modelo", "");
			instance.cadeirante = sharedPreferences.getBoolean("TaxiSetupObj_cadeirante", false);
			// Five passengers is the default when nothing was stored.
			instance.numeroPassageiros = sharedPreferences.getInt("TaxiSetupObj_numeroPassageiros", 5);
			instance.login = sharedPreferences.getString("TaxiSetupObj_login", "");
			instance.taxistaID = sharedPreferences.getString("TaxiSetupObj_taxistaID", "");

			String statusTaxi = sharedPreferences.getString("TaxiSetupObj_statusTaxi", StatusTaxiEnum.LIVRE.getData());

			// Only the stored LIVRE code maps to LIVRE; any other text, an unknown one included,
			// loads as OCUPADO.
			instance.statusTaxi = StatusTaxiEnum.LIVRE.getData().equals(statusTaxi) ? StatusTaxiEnum.LIVRE : StatusTaxiEnum.OCUPADO;

			// Driver status is decoded by StatusTaxistaEnum.getEnumData, using INATIVO's code as
			// the default for a missing key.
			instance.statusTaxista = StatusTaxistaEnum.getEnumData(sharedPreferences.getString("TaxiSetupObj_statusTaxista", StatusTaxistaEnum.INATIVO.getData()));
		}

		return instance;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public Integer getNumeroPassageiros() {
		return numeroPassageiros;
	}

	public void setNumeroPassageiros(Integer numeroPassageiros) {
		this.numeroPassageiros = numeroPassageiros;
	}

	public Boolean getCadeirante() {
		return cadeirante;
	}

	public void setCadeirante(Boolean cadeirante) {
		this.cadeirante = cadeirante;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getTaxistaID() {
		return taxistaID;
	}

	public void setTaxistaID(String taxistaID) {
		this.taxistaID = taxistaID;
	}

	public StatusTaxiEnum getStatus() {
		return this.statusTaxi;
	}

	public void setStatus(StatusTaxiEnum pStatus) {
		this.statusTaxi = pStatus;
	}

	/**
	 * Compares status codes obtained through getData rather than enum identity, and needs
	 * statusTaxi to be non-null.
	 */
	public boolean isLivre() {
		return StatusTaxiEnum.LIVRE.getData().equals(this.statusTaxi.getData());
	}

	public boolean isOcupado() {
		return StatusTaxiEnum.OCUPADO.getData().equals(this.statusTaxi.getData());
	}

	public String getTaxistaLoginID() {
		return taxistaLoginID;
	}

	public void setTaxistaLoginID(String taxistaLoginID) {
		this.taxistaLoginID = taxistaLoginID;
	}

	public StatusTaxistaEnum getStatusTaxista() {
		return statusTaxista;
	}

	public void setStatusTaxista(StatusTaxistaEnum statusTaxista) {
		this.statusTaxista = statusTaxista;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
}
