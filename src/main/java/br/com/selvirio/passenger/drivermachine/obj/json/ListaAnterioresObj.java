/*
 * Holds a message-list lookup: a client id, a conversation id, the primeira string, and the
 * MensagemJson array placed in response. Unlike the history and rating holders, none of these
 * fields is transient, so all four go into Java serialization.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class ListaAnterioresObj extends DefaultObj {

	private static final long serialVersionUID = 6011468997407976245L;
    private String cliente_id;
    private String conversa_id;
    private String primeira;
    /**
     * Null until setResponse; the getter returns this same array reference.
     */
    private MensagemJson[] response;

    public String getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    public MensagemJson[] getResponse() {
        return response;
    }

    public void setResponse(MensagemJson[] response) {
        this.response = response;
    }

    public String getConversa_id() {
        return conversa_id;
    }

    public void setConversa_id(String conversa_id) {
        this.conversa_id = conversa_id;
    }

    public String getPrimeira() {
        return primeira;
    }

    public void setPrimeira(String primeira) {
        this.primeira = primeira;
    }
}
