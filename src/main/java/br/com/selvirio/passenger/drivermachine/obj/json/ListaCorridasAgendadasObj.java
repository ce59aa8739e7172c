/*
 * Holds a request for a client's scheduled rides together with its reply: two identifiers given at
 * construction and a response that wraps an array of ride records. A caller builds the object with
 * both ids, something later stores the reply through setResponse, and readers walk
 * getResponse().getProgramadas() to reach each record. Every field is set only through
 * constructors or setters, with no validation or conversion, so whatever text or flags arrive are
 * kept exactly as given.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaCorridasAgendadasObj extends DefaultObj {


	/**
	 * Fixed so the serialized form stays readable after the class changes; altering this value
	 * makes streams written under the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -791962282054831955L;
	/**
	 * Being transient, user_id and cliente_id are skipped by Java serialization, so a deserialized
	 * copy has both ids null and keeps only response plus any state from DefaultObj.
	 */
	private transient String user_id;
    private transient String cliente_id;
    /**
     * Null until setResponse is called, so getResponse on a freshly built object returns null.
     */
    private CorridasAgendadasJson response;

    /**
     * Stores both ids as passed, with no null or empty check; response stays null.
     */
    public ListaCorridasAgendadasObj(String user_id, String cliente_id){
        this.user_id = user_id;
        this.cliente_id = cliente_id;
    }

    /**
     * Leaves every field null; the ids must then come through their setters.
     */
    public ListaCorridasAgendadasObj(){

    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    /**
     * Returns the held reference itself, not a copy.
     */
    public CorridasAgendadasJson getResponse() {
        return response;
    }

    public void setResponse(CorridasAgendadasJson response) {
        this.response = response;
    }

    /**
     * A non-static inner class: each instance keeps an implicit reference to its enclosing
     * ListaCorridasAgendadasObj, so code outside must create it as outer.new
     * CorridasAgendadasJson(), and serializing it also has to write that enclosing object.
     */
    public class CorridasAgendadasJson implements Serializable {

        /**
         * Null unless set; neither getter nor setter copies the array, so a change made through
         * either reference is seen through the other.
         */
        private CorridaAgendadaJson[] programadas;

        public CorridaAgendadaJson[] getProgramadas() {
            return programadas;
        }

        public void setProgramadas(CorridaAgendadaJson[] programadas) {
            this.programadas = programadas;
        }
    }

    /**
     * One scheduled ride; as an inner class it follows the same creation and serialization rule as
     * CorridasAgendadasJson.
     */
    public class CorridaAgendadaJson implements Serializable {

        private String id;
        private String endereco_partida;
        private String complemento_partida;
        private String bairro_partida;
        /**
         * Coordinates are held as text and never parsed here, so callers must convert them, for
         * example with Double.parseDouble, and handle a malformed or null value themselves.
         */
        private String lat_partida;
        private String lng_partida;
        private String observacao;
        /**
         * Date and time are kept as separate strings whose format nothing here checks.
         */
        private String data;
        private String hora;
        private String data_hora_solicitacao;
        private boolean aceita_cartao_debito;
        private boolean aceita_cartao_credito;
        /**
         * A boxed Integer, so it can be null when never set, unlike the boolean flags, which
         * default to false; unboxing a null into an int throws NullPointerException.
         */
        private Integer antecedencia;
        private String serie_voucher_pedido;
        private String numero_voucher_pedido;
        private String referencia_partida;
        /**
         * The three order-channel flags are independent fields; nothing here stops more than one
         * from being true or requires any to be.
         */
        private boolean pedido_via_voucher;
        private boolean pedido_via_wappa;
        private boolean pedido_via_ticket;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEndereco_partida() {
            return endereco_partida;
        }

        public void setEndereco_partida(String endereco_partida) {
            this.endereco_partida = endereco_partida;
        }

        public Integer getAntecedencia() {
            return antecedencia;
        }

        public void setAntecedencia(Integer antecedencia) {
            this.antecedencia = antecedencia;
        }

        public boolean isAceita_cartao_credito() {
            return aceita_cartao_credito;
        }

        public void setAceita_cartao_credito(boolean aceita_cartao_credito) {
            this.aceita_cartao_credito = aceita_cartao_credito;
        }

        public boolean isAceita_cartao_debito() {
            return aceita_cartao_debito;
        }

        public void setAceita_cartao_debito(boolean aceita_cartao_debito) {
            this.aceita_cartao_debito = aceita_cartao_debito;
        }

        public String getBairro_partida() {
            return bairro_partida;
        }

        public void setBairro_partida(String bairro_partida) {
            this.bairro_partida = bairro_partida;
        }

        public String getComplemento_partida() {
            return complemento_partida;
        }

        public void setComplemento_partida(String complemento_partida) {
            this.complemento_partida = complemento_partida;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getHora() {
            return hora;
        }

        public void setHora(String hora) {
            this.hora = hora;
        }

        public String getData_hora_solicitacao() {
            return data_hora_solicitacao;
        }

        public void setData_hora_solicitacao(String data_hora_solicitacao) {
            this.data_hora_solicitacao = data_hora_solicitacao;
        }

        public String getLat_partida() {
            return lat_partida;
        }

        public void setLat_partida(String lat_partida) {
            this.lat_partida = lat_partida;
        }

        public String getLng_partida() {
            return lng_partida;
        }

        public void setLng_partida(String lng_partida) {
            this.lng_partida = lng_partida;
        }

        public String getNumero_voucher_pedido() {
            return numero_voucher_pedido;
        }

        public void setNumero_voucher_pedido(String numero_voucher_pedido) {
            this.numero_voucher_pedido = numero_voucher_pedido;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public String getReferencia_partida() {
            return referencia_partida;
        }

        public void setReferencia_partida(String referencia_partida) {
            this.referencia_partida = referencia_partida;
        }

        public String getSerie_voucher_pedido() {
            return serie_voucher_pedido;
        }

        public void setSerie_voucher_pedido(String serie_voucher_pedido) {
            this.serie_voucher_pedido = serie_voucher_pedido;
        }

        public boolean isPedido_via_ticket() {
            return pedido_via_ticket;
        }

        public void setPedido_via_ticket(boolean pedido_via_ticket) {
            this.pedido_via_ticket = pedido_via_ticket;
        }

        public boolean isPedido_via_voucher() {
            return pedido_via_voucher;
        }

        public void setPedido_via_voucher(boolean pedido_via_voucher) {
            this.pedido_via_voucher = pedido_via_voucher;
        }

        public boolean isPedido_via_wappa() {
            return pedido_via_wappa;
        }

        public void setPedido_via_wappa(boolean pedido_via_wappa) {
            this.pedido_via_wappa = pedido_via_wappa;
        }
    }
}
