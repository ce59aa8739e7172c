/*
 * Serializable carrier for the fields of one FCM push, each kept as a string with a plain getter
 * and setter. MessageController reads the push type, solicitacaoId, mensagemNaoLidas and
 * tipoEvento from it to route new-message pushes and to report receipt.
 */
package br.com.selvirio.passenger.drivermachine.obj.GCM;

import java.io.Serializable;

public class PushPayloadObj implements Serializable {

	/**
	 * Fixed id, so instances serialized earlier still read back as long as the class changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5418400895483177023L;
	
	private String message;
	private String distanceKm;
	private String pushExpirationDate;
	private String id;
	/**
	 * Compared with the accepted request's id before the unread count is copied.
	 */
	private String solicitacaoId;
	/**
	 * Passed unparsed to the request setup as the unread-message count.
	 */
	private String mensagemNaoLidas;
	private String dateTime;
	private String status;
	private String registroCorrida;
	/**
	 * Used as the push id when receipt is reported back.
	 */
	private String tipoEvento;
	private String latitude;
	private String longitude;
	private String ticketStatus;
	private String tipoFinalizacao;
	/**
	 * Read through getPushType but written through setTipoPush, so the getter and setter names
	 * differ from each other and from the field.
	 */
	private String tipoPush;
	private String cid;
	private String ultimoSequencial;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDistanceKm() {
		return distanceKm;
	}

	public void setDistanceKm(String distanceKm) {
		this.distanceKm = distanceKm;
	}

	public String getPushExpirationDate() {
		return pushExpirationDate;
	}

	public void setPushExpirationDate(String pushExpirationDate) {
		this.pushExpirationDate = pushExpirationDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSolicitacaoId() {
		return solicitacaoId;
	}

	public void setSolicitacaoId(String solicitacaoId) {
		this.solicitacaoId = solicitacaoId;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getTipoEvento() {
		return tipoEvento;
	}

	public void setTipoEvento(String tipoEvento) {
		this.tipoEvento = tipoEvento;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRegistroCorrida() {
		return registroCorrida;
	}

	public void setRegistroCorrida(String registroCorrida) {
		this.registroCorrida = registroCorrida;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTicketStatus() {
		return ticketStatus;
	}

	public void setTicketStatus(String ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	public String getTipoFinalizacao() {
		return tipoFinalizacao;
	}

	public void setTipoFinalizacao(String tipoFinalizacao) {
		this.tipoFinalizacao = tipoFinalizacao;
	}

	/**
	 * MessageController calls equals on this value, so it must be set before a push is routed.
	 */
	public String getPushType() {
		return tipoPush;
	}

	public void setTipoPush(String tipoPush) {
		this.tipoPush = tipoPush;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setUltimoSequencial(String ultimoSequencial) {
		this.ultimoSequencial = ultimoSequencial;
	}

	public String getUltimoSequencial() {
		return ultimoSequencial;
	}

	public void setMensagemNaoLidas(String mensagemNaoLidas) {
		this.mensagemNaoLidas = mensagemNaoLidas;
	}

	public String getMensagemNaoLidas() {
		return mensagemNaoLidas;
	}
}
