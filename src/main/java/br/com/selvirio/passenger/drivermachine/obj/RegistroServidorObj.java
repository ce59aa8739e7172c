package br.com.selvirio.passenger.drivermachine.obj;

import java.util.Date;

/**
 * Dados do registro do aplicativo no serviço de push e no servidor da bandeira.
 * O registrationID é o token de push, enviado como user_id nas chamadas ao servidor.
 */
public class RegistroServidorObj {

	private boolean gcmRegistroServidorOk;
	private boolean registroServidorOk;
	private Date ultimaTentativa;
	private String registrationID;

	public boolean isGCMRegistroServidorOk() {
		return gcmRegistroServidorOk;
	}

	public void setGCMRegistroServidorOk(boolean gcmRegistroServidorOk) {
		this.gcmRegistroServidorOk = gcmRegistroServidorOk;
	}

	public boolean isRegistroServidorOk() {
		return registroServidorOk;
	}

	public void setRegistroServidorOk(boolean registroServidorOk) {
		this.registroServidorOk = registroServidorOk;
	}

	public Date getUltimaTentativa() {
		return ultimaTentativa;
	}

	public void setUltimaTentativa(Date ultimaTentativa) {
		this.ultimaTentativa = ultimaTentativa;
	}

	public String getRegistrationID() {
		return registrationID;
	}

	public void setRegistrationID(String registrationID) {
		this.registrationID = registrationID;
	}
}
