/*
 * Carries the input for a fare estimate and its reply. The outer object holds pickup and target
 * coordinates (transient, so Java serialization skips them), payment type, client, category,
 * coupon, discount id and percentage, date and hour. The response holds an EstimativaCorridaJson
 * with distance, time, price and discount figures and an array of SolicitacaoValorDetalhe line
 * items. Some getters turn a missing discount figure into 0, and one formats the discount
 * percentage for the default locale.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

import java.text.NumberFormat;

public class EstimativaCorridaObj extends DefaultObj {

    private static final long serialVersionUID = -4104962196023838431L;
    /**
     * Coordinates are transient Strings, so Java serialization drops them; after deserialization
     * they are null, while the other request fields are kept.
     */
    private transient String lat_partida;
    private transient String lat_desejado;
    private transient String lng_partida;
    private transient String lng_desejado;
    /**
     * Not transient, unlike the coordinates, so it survives Java serialization.
     */
    private Float perc_desconto;

    //request filha

    private String tipo_pagamento;
    private String cliente_id;

    //filha response
    private EstimativaCorridaJson response;
    private Integer categoria_id;
    private String codigo_cupom;
    private String desconto_id;

    public String getCodigo_cupom() {
        return codigo_cupom;
    }

    public void setCodigo_cupom(String codigo_cupom) {
        this.codigo_cupom = codigo_cupom;
    }

    /**
     * setPercDesconto and setPerc_desconto write the same field. Either one can be used, and the
     * later call wins.
     */
    public void setPercDesconto(Float perc_desconto) {
        this.perc_desconto = perc_desconto;
    }

    public Float getPerc_desconto() {
        return perc_desconto;
    }

    public void setPerc_desconto(Float perc_desconto) {
        this.perc_desconto = perc_desconto;
    }

    public void setCategoria_id(Integer categoria_id){
        this.categoria_id = categoria_id;
    }

    public Integer getCategoria_id(){
        return categoria_id;
    }

    public String getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    public EstimativaCorridaJson getResponse() {
        return response;
    }

    public void setResponse(EstimativaCorridaJson response) {
        this.response = response;
    }

    public String getLat_partida() {
        return lat_partida;
    }

    public void setLat_partida(String lat_partida) {
        this.lat_partida = lat_partida;
    }

    public String getLat_desejado() {
        return lat_desejado;
    }

    public void setLat_desejado(String lat_desejado) {
        this.lat_desejado = lat_desejado;
    }

    public String getLng_partida() {
        return lng_partida;
    }

    public void setLng_partida(String lng_partida) {
        this.lng_partida = lng_partida;
    }

    public String getLng_desejado() {
        return lng_desejado;
    }

    public void setLng_desejado(String lng_desejado) {
        this.lng_desejado = lng_desejado;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The accessor pair is named TipoPagamento while the field is tipo_pagamento; only the field
     * holds the value.
     */
    public String getTipoPagamento() {
        return tipo_pagamento;
    }

    public void setTipoPagamento(String tipo_pagamento) {
        this.tipo_pagamento = tipo_pagamento;
    }

    /**
     * setDescontoId and setDesconto_id both assign desconto_id, so they are interchangeable.
     */
    public void setDescontoId(String desconto_id) {
        this.desconto_id = desconto_id;
    }

    public String getDesconto_id() {
        return desconto_id;
    }

    public void setDesconto_id(String desconto_id) {
        this.desconto_id = desconto_id;
    }

    /**
     * Declared after their accessors; hora and data are plain Strings and, unlike the coordinates,
     * are not transient.
     */
    private String hora;
    private String data;

    /**
     * Inner, non-static class, so creating one with new needs an enclosing EstimativaCorridaObj.
     * The category name has two fields, categoria_nome and tarifa_categoria_nome, each with its
     * own accessors.
     */
    public class EstimativaCorridaJson {
        private String estimativa_km;
        private String estimativa_minutos;
        private Float estimativa_valor;
        private Float estimativa_valor_trajeto;
        private Float porcentagem_desconto;
        private Float diferenca_desconto;
        private Float estimativa_valor_sem_desconto;
        private Float diferenca_cupom;

        private Integer tarifa_categoria_id;

        /**
         * Returns the raw value, which can be null, unlike the discount getters below that default
         * to 0.0F.
         */
        public Float getEstimativa_valor() {
            return estimativa_valor;
        }

        public void setEstimativa_valor(Float estimativa_valor) {
            this.estimativa_valor = estimativa_valor;
        }

        public String getEstimativa_minutos() {
            return estimativa_minutos;
        }

        public void setEstimativa_minutos(String estimativa_minutos) {
            this.estimativa_minutos = estimativa_minutos;
        }

        public String getEstimativa_km() {
            return estimativa_km;
        }

        public void setEstimativa_km(String estimativa_km) {
            this.estimativa_km = estimativa_km;
        }

        public Integer getTarifa_categoria_id() {
            return tarifa_categoria_id;
        }

        public void setTarifa_categoria_id(Integer tarifa_categoria_id) {
            this.tarifa_categoria_id = tarifa_categoria_id;
        }

        public String getTarifa_categoria_nome() {
            return tarifa_categoria_nome;
        }

        /**
         * The setter name is tarifa_nome, but it writes tarifa_categoria_nome, the field read by
         * getTarifa_categoria_nome.
         */
        public void setTarifa_nome(String tarifa_nome) {
            this.tarifa_categoria_nome = tarifa_nome;
        }

        private String tarifa_categoria_nome;

        /**
         * Never returns null: a missing percentage reads as 0.0F, so callers can unbox the result
         * directly.
         */
        public Float getPorcentagem_desconto() {
            return porcentagem_desconto == null ? 0.0F : porcentagem_desconto;
        }

        /**
         * Formats the percentage with the default locale and at most two fraction digits. For
         * example, 7.5 becomes "7.5" in an English locale and "7,5" in a Portuguese one, and 10.0
         * becomes "10".
         */
        public String getPorcentagemDescontoString () {
            NumberFormat numberFormat =  NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            // getPorcentagem_desconto already turns null into 0.0F, so valor is the stored
            // percentage or 0.
            float valor = getPorcentagem_desconto() == null ? 0 : getPorcentagem_desconto();
            try {
                return numberFormat.format(valor);
            } catch (Exception e) {
                // The fallback uses plain float-to-string conversion, for example "7.5" or "10.0",
                // regardless of locale.
                return valor +"";
            }
        }

        public void setPorcentagem_desconto(Float porcentagem_desconto) {
            this.porcentagem_desconto = porcentagem_desconto;
        }

        public Float getDiferenca_desconto() {
            // A missing difference reads as 0.0F instead of null.
            return diferenca_desconto == null ? 0.0F : diferenca_desconto;
        }

        public void setDiferenca_desconto(Float diferenca_desconto) {
            this.diferenca_desconto = diferenca_desconto;
        }

        public Float getEstimativa_valor_sem_desconto() {
            return estimativa_valor_sem_desconto == null ? 0.0F : estimativa_valor_sem_desconto ;
        }

        public void setEstimativa_valor_sem_desconto(Float estimativa_valor_sem_desconto) {
            this.estimativa_valor_sem_desconto = estimativa_valor_sem_desconto;
        }

        /**
         * Returns the raw value, which may be null, unlike getDiferenca_desconto.
         */
        public Float getDiferenca_cupom() {
            return diferenca_cupom;
        }

        public void setDiferenca_cupom(Float diferenca_cupom) {
            this.diferenca_cupom = diferenca_cupom;
        }

        private String categoria_nome;

        public String getCategoria_nome() {
            return categoria_nome;
        }

        public void setCategoria_nome(String categoria_nome) {
            this.categoria_nome = categoria_nome;
        }

        /**
         * True only when the stored string is exactly "1". Null, "0", "true" or " 1" all give
         * false.
         */
        public boolean getDesconto_reajustado_valor_minimo() {
           return "1".equals(desconto_reajustado_valor_minimo);
        }

        public void setDesconto_reajustado_valor_minimo(String desconto_reajustado_valor_minimo) {
            this.desconto_reajustado_valor_minimo = desconto_reajustado_valor_minimo;
        }

        private String desconto_reajustado_valor_minimo;

        private SolicitacaoValorDetalhe[] solicitacao_valor_detalhes;

        /**
         * Returns the stored array itself, which may be null; element writes by callers change
         * this reply.
         */
        public SolicitacaoValorDetalhe[] getSolicitacao_valor_detalhes() {
            return solicitacao_valor_detalhes;
        }

        public void setSolicitacao_valor_detalhes(SolicitacaoValorDetalhe[] solicitacao_valor_detalhes) {
            this.solicitacao_valor_detalhes = solicitacao_valor_detalhes;
        }

        public Float getEstimativa_valor_trajeto() {
            return estimativa_valor_trajeto;
        }

        public void setEstimativa_valor_trajeto(Float estimativa_valor_trajeto) {
            this.estimativa_valor_trajeto = estimativa_valor_trajeto;
        }
    }

    /**
     * One named amount in the estimate breakdown. valor is a boxed Float and may be null, so
     * summing the items needs null checks before unboxing.
     */
    public class SolicitacaoValorDetalhe {
        private String id;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
