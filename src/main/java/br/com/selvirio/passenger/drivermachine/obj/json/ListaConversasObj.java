/*
 * Holds a client id and the Conversa array placed in response; both fields are non-transient, so
 * Java serialization keeps them, and response is null until setResponse is called.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class ListaConversasObj extends DefaultObj {
    
	private static final long serialVersionUID = -5935759169646256397L;
	
    private String cliente_id;
    private Conversa[] response;

    public String getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    public Conversa[] getResponse() {
        return response;
    }

    public void setResponse(Conversa[] response) {
        this.response = response;
    }
}
