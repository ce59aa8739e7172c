/*
 * Holds the ids for a ride-details lookup together with the parsed reply. The outer object keeps
 * the user, client and record ids, plus a response tree built from nested types:
 * DetalhesTaxistaJson for the ride, Cidade and UF for its places, and Taxista with Veiculo, Idioma
 * and RelacionamentoCliente. The three ids are transient, so default Java serialization of the
 * object drops them but keeps response. A separate static reply slot, reached through
 * getStaticResponse and setStaticResponse, is shared by every instance and never touches the
 * per-object response. Most members are plain accessors; a few getters replace missing values with
 * defaults.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class DetalhesTaxistaObj extends DefaultObj {

    /**
     * Java serialization checks this stream version. Changing it makes streams written with the
     * old value fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -8993624267423668618L;
    /**
     * These ids are transient, so Java serialization leaves id, cliente_id and user_id out. After
     * deserialization they are null until set again, while response survives.
     */
    private transient String id;
    private transient String cliente_id;
    private transient String user_id;

    //response
    private DetalhesTaxistaJson response;

    /**
     * Returns the class-wide reply last stored through setStaticResponse by any instance, or null
     * if none was stored. It is independent of this object's response field.
     */
    public static DetalhesTaxistaJson getStaticResponse () {
        return static_response;
    }

    /**
     * This is an instance method that writes a static field. Calling it on any instance replaces
     * the value every instance and getStaticResponse see; the last writer wins, and this.response
     * is left unchanged.
     */
    public void setStaticResponse (DetalhesTaxistaJson aCorrida) {
        static_response = aCorrida;
    }

    /**
     * Being static, this field belongs to the class rather than to any object, so per-object Java
     * serialization neither writes nor restores it.
     */
    private static DetalhesTaxistaJson static_response;

    /**
     * Arguments come in the order user id, client id, record id, which differs from the field
     * declaration order. All three are Strings, so passing them in the wrong order still compiles
     * and silently stores them under the wrong names.
     */
    public DetalhesTaxistaObj(String user_id, String cliente_id, String id) {
        super();
        this.user_id = user_id;
        this.cliente_id = cliente_id;
        this.id = id;
    }

    /**
     * Leaves all three ids and response null; they stay null until the setters are called.
     */
    public DetalhesTaxistaObj() {

    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    public DetalhesTaxistaJson getResponse() {
        return response;
    }

    public void setResponse(DetalhesTaxistaJson response) {
        this.response = response;
    }

    /**
     * This is an inner, non-static class, so creating one with new needs an enclosing
     * DetalhesTaxistaObj, as in outer.new DetalhesTaxistaJson(). Times, estimates and ids are kept
     * as the Strings received; only the pickup and destination coordinates and the distance are
     * Double.
     */
    public class DetalhesTaxistaJson {
        private String id;
        private String aceite;
        private String estimativa_km_aceite;
        private String estimativa_segundos_aceite;
        private String lat_aceite;
        private String lng_aceite;
        private String chegada_local_partida;
        private String inicio_corrida;
        private String final_corrida;

        private String apelido_endereco_partida;
        private String endereco_partida;
        private String complemento_partida;
        private String cep_partida;
        private String bairro_partida;
        /**
         * Coordinates are boxed Double and can be null. Unboxing a missing one into a double
         * throws NullPointerException, so callers check before doing arithmetic.
         */
        private Double lat_partida;
        private Double lng_partida;
        private Cidade cidadePartida;
        /**
         * May be null when stored, but getDistancia_percorrida_km never returns null; see that
         * getter.
         */
        private Double distancia_percorrida_km;

        private String endereco_destino;
        private String complemento_destino;
        private String bairro_destino;
        private String cep_destino;
        private Cidade cidadeDestino;
        private Double lat_destino;
        private Double lng_destino;

        private String estimativa_km;
        private String estimativa_km_passageiro;
        private String estimativa_segundos_passageiro;

        private String avaliacao;
        private String observacao_avaliacao;
        private String numero_autorizacao;
        private String nome_bandeira_corrida;

        private String conversa_id;


        /**
         * Nested record for the person and vehicle of the ride. It is null when the reply carries
         * none, so chained calls such as getTaxista().getVeiculo() need a null check at each step.
         */
        private Taxista taxista;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAceite() {
            return aceite;
        }

        public void setAceite(String aceite) {
            this.aceite = aceite;
        }

        public String getEstimativa_km_aceite() {
            return estimativa_km_aceite;
        }

        public void setEstimativa_km_aceite(String estimativa_km_aceite) {
            this.estimativa_km_aceite = estimativa_km_aceite;
        }

        public String getEstimativa_segundos_aceite() {
            return estimativa_segundos_aceite;
        }

        public void setEstimativa_segundos_aceite(String estimativa_segundos_aceite) {
            this.estimativa_segundos_aceite = estimativa_segundos_aceite;
        }

        public String getLat_aceite() {
            return lat_aceite;
        }

        public void setLat_aceite(String lat_aceite) {
            this.lat_aceite = lat_aceite;
        }

        public String getLng_aceite() {
            return lng_aceite;
        }

        public void setLng_aceite(String lng_aceite) {
            this.lng_aceite = lng_aceite;
        }

        public String getChegada_local_partida() {
            return chegada_local_partida;
        }

        public void setChegada_local_partida(String chegada_local_partida) {
            this.chegada_local_partida = chegada_local_partida;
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

        public Taxista getTaxista() {
            return taxista;
        }

        public void setTaxista(Taxista taxista) {
            this.taxista = taxista;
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

        public Cidade getCidadePartida() {
            return cidadePartida;
        }

        public void setCidadePartida(Cidade cidadePartida) {
            this.cidadePartida = cidadePartida;
        }

        public String getEndereco_destino() {
            return endereco_destino;
        }

        public void setEndereco_destino(String endereco_destino) {
            this.endereco_destino = endereco_destino;
        }

        public String getComplemento_destino() {
            return complemento_destino;
        }

        public void setComplemento_destino(String complemento_destino) {
            this.complemento_destino = complemento_destino;
        }

        public String getBairro_destino() {
            return bairro_destino;
        }

        public void setBairro_destino(String bairro_destino) {
            this.bairro_destino = bairro_destino;
        }

        public String getCep_destino() {
            return cep_destino;
        }

        public void setCep_destino(String cep_destino) {
            this.cep_destino = cep_destino;
        }

        public Cidade getCidadeDestino() {
            return cidadeDestino;
        }

        public void setCidadeDestino(Cidade cidadeDestino) {
            this.cidadeDestino = cidadeDestino;
        }

        public Double getLat_destino() {
            return lat_destino;
        }

        public void setLat_destino(Double lat_destino) {
            this.lat_destino = lat_destino;
        }

        public Double getLng_destino() {
            return lng_destino;
        }

        public void setLng_destino(Double lng_destino) {
            this.lng_destino = lng_destino;
        }

        public String getEstimativa_km() {
            return estimativa_km;
        }

        public void setEstimativa_km(String estimativa_km) {
            this.estimativa_km = estimativa_km;
        }

        public String getEstimativa_km_passageiro() {
            return estimativa_km_passageiro;
        }

        public void setEstimativa_km_passageiro(String estimativa_km_passageiro) {
            this.estimativa_km_passageiro = estimativa_km_passageiro;
        }

        public String getEstimativa_segundos_passageiro() {
            return estimativa_segundos_passageiro;
        }

        public void setEstimativa_segundos_passageiro(String estimativa_segundos_passageiro) {
            this.estimativa_segundos_passageiro = estimativa_segundos_passageiro;
        }

        /**
         * Never returns null: a missing rating reads as the string "0", so parsing the result
         * yields 0 instead of failing. Any stored value, including an empty string, is returned
         * unchanged.
         */
        public String getAvaliacao() {
            if (avaliacao == null) {
                return "0";
            } else  {
                return avaliacao;
            }
        }

        public void setAvaliacao(String avaliacao) {
            this.avaliacao = avaliacao;
        }

        public String getObservacao_avaliacao() {
            return observacao_avaliacao;
        }

        public void setObservacao_avaliacao(String observacao_avaliacao) {
            this.observacao_avaliacao = observacao_avaliacao;
        }

        public String getNumero_autorizacao() {
            return numero_autorizacao;
        }

        public void setNumero_autorizacao(String numero_autorizacao) {
            this.numero_autorizacao = numero_autorizacao;
        }

        /**
         * The accessor pair is named nome_bandeira, but the value lives in the field
         * nome_bandeira_corrida. Renaming the field without updating both methods would
         * desynchronise them.
         */
        public String getNome_bandeira() {
            return nome_bandeira_corrida;
        }

        public void setNome_bandeira(String nome_bandeira) {
            this.nome_bandeira_corrida = nome_bandeira;
        }

        /**
         * Substitutes zero for a missing distance. Because the conditional mixes Double with the
         * int literal 0, the stored value is unboxed to double and the result reboxed. For
         * example, null gives 0.0 and a stored 3.2 gives 3.2.
         */
        public Double getDistancia_percorrida_km() {
            return distancia_percorrida_km != null ? distancia_percorrida_km : 0;
        }

        public void setDistancia_percorrida_km(Double distancia_percorrida_km) {
            this.distancia_percorrida_km = distancia_percorrida_km;
        }

        /**
         * Unread-message count kept as a String; it is null when absent, with no numeric default.
         */
        private String conversa_nao_lidas;

        public String getConversa_id() {
            return conversa_id;
        }

        public void setConversa_id(String conversa_id) {
            this.conversa_id = conversa_id;
        }

        public String getConversa_nao_lidas() {
            return conversa_nao_lidas;
        }

        public void setConversa_nao_lidas(String conversa_nao_lidas) {
            this.conversa_nao_lidas = conversa_nao_lidas;
        }
    }

    /**
     * Place record used for both pickup and destination. The uf reference may be null, so
     * getCidadePartida().getUf() needs checks at each level.
     */
    public class Cidade {
        private String id;
        private String nome_cidade;
        private UF uf;

        public String getNome_cidade() {
            return nome_cidade;
        }

        public void setNome_cidade(String nome_cidade) {
            this.nome_cidade = nome_cidade;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public UF getUf() {
            return uf;
        }

        public void setUf(UF uf) {
            this.uf = uf;
        }
    }

    /**
     * The fuso_horario value is kept as the raw String received; nothing here parses it into a
     * time zone or offset.
     */
    public class UF {
        private String id;
        private String sigla;
        private String nome;
        private String fuso_horario;

        public String getFuso_horario() {
            return fuso_horario;
        }

        public void setFuso_horario(String fuso_horario) {
            this.fuso_horario = fuso_horario;
        }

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
    }

    /**
     * Every field is a nullable reference. The idiomas array, veiculo and relacionamentoCliente
     * are each null when the reply omits them.
     */
    public class Taxista {
        private String id;
        private String nome;
        private String telefone;
        private String sexo;
        private String email;
        private String foto_rosto_id;
        private String mensagem;
        private String avaliacao_media;
        private Idioma[] idiomas;
        private Veiculo veiculo;
        private RelacionamentoCliente relacionamentoCliente;
        private String status_taxista;
        private String status_taxi;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getTelefone() {
            return telefone;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }

        public String getSexo() {
            return sexo;
        }

        public void setSexo(String sexo) {
            this.sexo = sexo;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFoto_rosto_id() {
            return foto_rosto_id;
        }

        public void setFoto_rosto_id(String foto_rosto_id) {
            this.foto_rosto_id = foto_rosto_id;
        }

        public String getMensagem() {
            return mensagem;
        }

        public void setMensagem(String mensagem) {
            this.mensagem = mensagem;
        }

        public String getAvaliacao_media() {
            return avaliacao_media;
        }

        public void setAvaliacao_media(String avaliacao_media) {
            this.avaliacao_media = avaliacao_media;
        }

        /**
         * Returns the stored array itself, not a copy, so a caller writing its elements changes
         * this object. The result may be null.
         */
        public Idioma[] getIdiomas() {
            return idiomas;
        }

        public void setIdiomas(Idioma[] idiomas) {
            this.idiomas = idiomas;
        }

        public Veiculo getVeiculo() {
            return veiculo;
        }

        public void setVeiculo(Veiculo veiculo) {
            this.veiculo = veiculo;
        }

        public RelacionamentoCliente getRelacionamentoCliente() {
            return relacionamentoCliente;
        }

        public void setRelacionamentoCliente(RelacionamentoCliente relacionamentoCliente) {
            this.relacionamentoCliente = relacionamentoCliente;
        }

        public String getStatus_taxista() {
            return status_taxista;
        }

        public void setStatus_taxista(String status_taxista) {
            this.status_taxista = status_taxista;
        }

        public String getStatus_taxi() {
            return status_taxi;
        }

        public void setStatus_taxi(String status_taxi) {
            this.status_taxi = status_taxi;
        }
    }

    /**
     * Simple pair of an id and a relationship-type string, both kept as received.
     */
    public class RelacionamentoCliente {
        private String id;
        private String tipo_relacionamento;

        public String getTipo_relacionamento() {
            return tipo_relacionamento;
        }

        public void setTipo_relacionamento(String tipo_relacionamento) {
            this.tipo_relacionamento = tipo_relacionamento;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Vehicle data nested under Taxista. Plate, capacity and colour are Strings, and the
     * wheelchair flag is a nullable Boolean.
     */
    public class Veiculo {
        private String id;
        private String placa;
        private String passageiros;
        /**
         * Boxed Boolean with three states: true, false, or null when unknown. if
         * (getAdaptado_cadeirante()) throws NullPointerException on null.
         */
        private Boolean adaptado_cadeirante;
        private String modelo;
        private String vtr_bandeira;
        private String nome_cor;

        /**
         * Without a public modifier this getter is visible only inside this package, while setId
         * is public.
         */
        String getId() {
            return id;
        }

        public String getPlaca() {
            return placa;
        }

        public void setPlaca(String placa) {
            this.placa = placa;
        }

        public String getPassageiros() {
            return passageiros;
        }

        public void setPassageiros(String passageiros) {
            this.passageiros = passageiros;
        }

        public Boolean getAdaptado_cadeirante() {
            return adaptado_cadeirante;
        }

        public void setAdaptado_cadeirante(Boolean adaptado_cadeirante) {
            this.adaptado_cadeirante = adaptado_cadeirante;
        }

        public String getModelo() {
            return modelo;
        }

        public void setModelo(String modelo) {
            this.modelo = modelo;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the last two characters of the plate, or "??" when Util.ehVazio flags the plate
         * or it has two characters or fewer. For example, "ABC1234" gives "34" and "AB" gives
         * "??", because the bound is <= 2 rather than < 2.
         */
        public String getFinalPlaca () {
            if (Util.ehVazio(placa) || placa.length() <= 2)
                return "??";
            return placa.substring(placa.length() - 2);
        }

        public String getVtr_bandeira() {
            return vtr_bandeira;
        }

        public void setVtr_bandeira(String vtr_bandeira) {
            this.vtr_bandeira = vtr_bandeira;
        }

        public String getNome_cor() {
            return nome_cor;
        }

        public void setNome_cor(String nome_cor) {
            this.nome_cor = nome_cor;
        }
    }

    /**
     * Plain id and name pair; instances appear only inside the Taxista.idiomas array.
     */
    public class Idioma {

        private String id;
        private String nome;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }

}
