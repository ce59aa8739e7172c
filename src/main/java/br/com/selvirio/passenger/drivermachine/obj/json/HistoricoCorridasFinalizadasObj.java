/*
 * Holds a client's finished-ride history: the two identifiers given to the constructor, and the
 * array of ride records placed in response. Each ride (CorridaFinalizadaJson) carries times,
 * addresses, coordinates, amounts and payment data. It links to a Cidade, which links to a UF, and
 * it may hold an array of SolicitacaoValorDetalhe name/value pairs. The nested classes are inner
 * (non-static), so each instance is bound to an enclosing HistoricoCorridasFinalizadasObj. Nothing
 * is computed here apart from the zero default for the cancellation amount.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class HistoricoCorridasFinalizadasObj extends DefaultObj {


	/**
	 * Fixed so that Java-serialized copies stay readable after the class changes; altering it
	 * makes older serialized objects fail to load.
	 */
	private static final long serialVersionUID = -4104962196013838431L;
	/**
	 * Four one-letter codes, held as static but non-final fields; compare them with equals against
	 * the raw string from getStatusPagamentoCancelamento, which this class never translates.
	 */
	public static String STATUS_CANCELAMENTO_AGUARDANDO_PAGAMENTO = "A";
	public static String STATUS_CANCELAMENTO_PAGO = "P";
	public static String STATUS_CANCELAMENTO_DESCARTADO = "D";
	public static String STATUS_CANCELAMENTO_ESTORNADO = "E";
	
	/**
	 * Both identifiers are transient, so Java serialization skips them and they come back null
	 * after deserialization; of the fields declared here, only response is carried in the
	 * serialized form.
	 */
	private transient String user_id;
    private transient String cliente_id;
    /**
     * Null until setResponse is called; the getter hands back this same array reference, so
     * changes made through it are seen by this object.
     */
    private CorridaFinalizadaJson[] response;

    /**
     * Fills only the two transient identifiers; response stays null.
     */
    public HistoricoCorridasFinalizadasObj(String user_id, String cliente_id){
        this.user_id = user_id;
        this.cliente_id = cliente_id;
    }

    /**
     * Leaves every field declared here null, for callers that fill the object through setters.
     */
    public HistoricoCorridasFinalizadasObj(){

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

    public CorridaFinalizadaJson[] getResponse() {
        return response;
    }

    public void setResponse(CorridaFinalizadaJson[] response) {
        this.response = response;
    }

    /**
     * Inner class: creating one outside this class needs an enclosing instance, as in history.new
     * CorridaFinalizadaJson(), and Java-serializing one also writes that enclosing object.
     */
    public class CorridaFinalizadaJson implements Serializable{
		private static final long serialVersionUID = -3002078861138680797L;
		private String id;
        /**
         * Request, start and end times are kept as raw strings with no parsing here, so their
         * format is whatever the setter was given.
         */
        private String data_hora_solicitacao;
        private String inicio_corrida;
        private String final_corrida;
        private String apelido_endereco_partida;
        private String endereco_partida;
        private String complemento_partida;
        private String cep_partida;
        private String bairro_partida;
        /**
         * Coordinates and amounts are boxed Double and may be null; unboxing a null one into a
         * double throws NullPointerException.
         */
        private Double lat_partida;
        private Double lng_partida;
        private String aceite;
        private Cidade cidadePartida;
        private Integer duracao;
        private Double distancia_percorrida_km;
        /**
         * valor_corrida_integral, valor_corrida, valor_cupom and valor_desconto are stored
         * independently; nothing here checks that they add up.
         */
        private Double valor_corrida_integral;
        private Double valor_corrida;
        private String codigo_cupom;
        private Double valor_cupom;
        private Double valor_desconto;
        private Double lng_destino;
        private Double lat_destino;
        private String status_solicitacao;
        private String tipo_pagamento;
        private String endereco_destino;
        private String bairro_destino;
        private String numero_autorizacao;
        /**
         * These three fields keep snake_case while their accessors are camelCase; Java
         * serialization matches on field names, so renaming a field drops its value when reading
         * objects serialized before the rename.
         */
        private SolicitacaoValorDetalhe[] solicitacao_valor_detalhes;
        private Double valor_cancelamento;
        private String status_pagamento_cancelamento;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getData_hora_solicitacao() {
            return data_hora_solicitacao;
        }

        public void setData_hora_solicitacao(String data_hora_solicitacao) {
            this.data_hora_solicitacao = data_hora_solicitacao;
        }

        public String getInicio_corrida() {
            return inicio_corrida;
        }

        public void setInicio_corrida(String inicio_corrida) {
            this.inicio_corrida = inicio_corrida;
        }

        public String getFinal_corrida() {
            return final_corrida;
        }

        public void setFinal_corrida(String final_corrida) {
            this.final_corrida = final_corrida;
        }

        public String getApelido_endereco_partida() {
            return apelido_endereco_partida;
        }

        public void setApelido_endereco_partida(String apelido_endereco_partida) {
            this.apelido_endereco_partida = apelido_endereco_partida;
        }

        public String getEndereco_partida() {
            return endereco_partida;
        }

        public void setEndereco_partida(String endereco_partida) {
            this.endereco_partida = endereco_partida;
        }

        public String getComplemento_partida() {
            return complemento_partida;
        }

        public void setComplemento_partida(String complemento_partida) {
            this.complemento_partida = complemento_partida;
        }

        public String getCep_partida() {
            return cep_partida;
        }

        public void setCep_partida(String cep_partida) {
            this.cep_partida = cep_partida;
        }

        public String getBairro_partida() {
            return bairro_partida;
        }

        public void setBairro_partida(String bairro_partida) {
            this.bairro_partida = bairro_partida;
        }

        public Double getLat_partida() {
            return lat_partida;
        }

        public void setLat_partida(Double lat_partida) {
            this.lat_partida = lat_partida;
        }

        public Double getLng_partida() {
            return lng_partida;
        }

        public void setLng_partida(Double lng_partida) {
            this.lng_partida = lng_partida;
        }

        public String getAceite() {
            return aceite;
        }

        public void setAceite(String aceite) {
            this.aceite = aceite;
        }

        public Cidade getCidadePartida() {
            return cidadePartida;
        }

        public void setCidadePartida(Cidade cidadePartida) {
            this.cidadePartida = cidadePartida;
        }

        public Integer getDuracao() {
            return duracao;
        }

        public void setDuracao(Integer duracao) {
            this.duracao = duracao;
        }

        public Double getDistancia_percorrida_km() {
            return distancia_percorrida_km;
        }

        public void setDistancia_percorrida_km(Double distancia_percorrida_km) {
            this.distancia_percorrida_km = distancia_percorrida_km;
        }

        public Double getValor_corrida_integral() {
            return valor_corrida_integral;
        }

        public void setValor_corrida_integral(Double valor_corrida_integral) {
            this.valor_corrida_integral = valor_corrida_integral;
        }

        public Double getValor_corrida() {
            return valor_corrida;
        }

        public void setValor_corrida(Double valor_corrida) {
            this.valor_corrida = valor_corrida;
        }

        public String getCodigo_cupom() {
            return codigo_cupom;
        }

        public void setCodigo_cupom(String codigo_cupom) {
            this.codigo_cupom = codigo_cupom;
        }

        public Double getValor_cupom() {
            return valor_cupom;
        }

        public void setValor_cupom(Double valor_cupom) {
            this.valor_cupom = valor_cupom;
        }

        public Double getValor_desconto() {
            return valor_desconto;
        }

        public void setValor_desconto(Double valor_desconto) {
            this.valor_desconto = valor_desconto;
        }

        public Double getLng_destino() {
            return lng_destino;
        }

        public void setLng_destino(Double lng_destino) {
            this.lng_destino = lng_destino;
        }

        public Double getLat_destino() {
            return lat_destino;
        }

        public void setLat_destino(Double lat_destino) {
            this.lat_destino = lat_destino;
        }

        public String getStatus_solicitacao() {
            return status_solicitacao;
        }

        public void setStatus_solicitacao(String status_solicitacao) {
            this.status_solicitacao = status_solicitacao;
        }

        public String getTipo_pagamento() {
            return tipo_pagamento;
        }

        public void setTipo_pagamento(String tipo_pagamento) {
            this.tipo_pagamento = tipo_pagamento;
        }

        public String getBairro_destino() {
            return bairro_destino;
        }

        public void setBairro_destino(String bairro_destino) {
            this.bairro_destino = bairro_destino;
        }

        public String getEndereco_destino() {
            return endereco_destino;
        }

        public void setEndereco_destino(String endereco_destino) {
            this.endereco_destino = endereco_destino;
        }

        public String getNumero_autorizacao() {
            return numero_autorizacao;
        }

        public void setNumero_autorizacao(String numero_autorizacao) {
            this.numero_autorizacao = numero_autorizacao;
        }

        /**
         * Returns the stored array itself, null when never set.
         */
        public SolicitacaoValorDetalhe[] getSolicitacaoValorDetalhes() {
            return solicitacao_valor_detalhes;
        }

        public void setSolicitacaoValorDetalhes(SolicitacaoValorDetalhe[] solicitacao_valor_detalhes) {
            this.solicitacao_valor_detalhes = solicitacao_valor_detalhes;
        }

        /**
         * Only getter here with a default. A null amount yields 0.0 rather than null, the int 0
         * being widened to double and boxed, while a stored 12.5 comes back as 12.5. Callers can
         * thus sum it without a null check, but cannot tell an unset amount from zero.
         */
        public Double getValorCancelamento() {
        	return valor_cancelamento == null ? 0 : valor_cancelamento;
        }

        public void setValorCancelamento(Double valor_cancelamento) {
            this.valor_cancelamento = valor_cancelamento;
        }

        /**
         * Returns whatever string was set, null when unset, with no check against the
         * STATUS_CANCELAMENTO_ constants.
         */
        public String getStatusPagamentoCancelamento() {
            return status_pagamento_cancelamento;
        }

        public void setStatusPagamentoCancelamento(String status_pagamento_cancelamento) {
            this.status_pagamento_cancelamento = status_pagamento_cancelamento;
        }
    }

    /**
     * Also an inner class; its uf link may be null when not filled, so walking ride to city to UF
     * needs a null check at each step.
     */
    public class Cidade implements Serializable{
		private static final long serialVersionUID = -3634410677538587569L;
		private String id;
        private String nome_cidade;
        private UF uf;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNome_cidade() {
            return nome_cidade;
        }

        public void setNome_cidade(String nome_cidade) {
            this.nome_cidade = nome_cidade;
        }

        public UF getUf() {
            return uf;
        }

        public void setUf(UF uf) {
            this.uf = uf;
        }
    }

    /**
     * fuso_horario is a plain string and is not applied to any ride time in this file.
     */
    public class UF implements Serializable{
		private static final long serialVersionUID = 547345595404480982L;
		private String id;
        private String sigla;
        private String nome;
        private String fuso_horario;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSigla() {
            return sigla;
        }

        public void setSigla(String sigla) {
            this.sigla = sigla;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getFuso_horario() {
            return fuso_horario;
        }

        public void setFuso_horario(String fuso_horario) {
            this.fuso_horario = fuso_horario;
        }
    }

    /**
     * Pairs a label with an amount; valor is a Float, unlike the Double amounts of the ride, so
     * arithmetic mixing them widens the Float to double.
     */
    public class SolicitacaoValorDetalhe implements Serializable {
		private String nome;
        private Float valor;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public Float getValor() {
            return valor;
        }

        public void setValor(Float valor) {
            this.valor = valor;
        }
    }
}
