/*
 * Holds a client's ratings: two transient identifiers set by the constructor and an AvaliacaoJson
 * array in response. Each rating links to a Taxista, which may link to a RelacionamentoCliente,
 * giving the chain rating, Taxista, relationship. All three nested classes are inner, so every
 * instance needs an enclosing ListaAvaliacoesObj and carries a reference to it.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaAvaliacoesObj extends DefaultObj {


	private static final long serialVersionUID = -791962282054831955L;
	/**
	 * Transient, so Java serialization leaves both out; after a round trip they are null and must
	 * be set again.
	 */
	private transient String user_id;
    private transient String cliente_id;
    private AvaliacaoJson[] response;

    /**
     * Stores only the two identifiers; response stays null until setResponse.
     */
    public ListaAvaliacoesObj(String user_id, String cliente_id){
        this.user_id = user_id;
        this.cliente_id = cliente_id;
    }

    public ListaAvaliacoesObj(){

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

    public AvaliacaoJson[] getResponse() {
        return response;
    }

    public void setResponse(AvaliacaoJson[] response) {
        this.response = response;
    }

    /**
     * Outside this class, instances are made as list.new AvaliacaoJson(). avaliacao and
     * data_hora_avaliacao are raw strings, so any numeric score or date needs parsing by the
     * caller.
     */
    public class AvaliacaoJson implements Serializable {
		private static final long serialVersionUID = -8887726460559620156L;
		private String id;
        private String avaliacao;
        private String observacao_avaliacao;
        private String data_hora_avaliacao;
        private Taxista taxista;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvaliacao() {
            return avaliacao;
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

        public String getData_hora_avaliacao() {
            return data_hora_avaliacao;
        }

        public void setData_hora_avaliacao(String data_hora_avaliacao) {
            this.data_hora_avaliacao = data_hora_avaliacao;
        }

        public Taxista getTaxista() {
            return taxista;
        }

        public void setTaxista(Taxista taxista) {
            this.taxista = taxista;
        }
    }

    public class Taxista implements Serializable {
		private static final long serialVersionUID = 8999125630110464439L;
		
		private String id;
        /**
         * avaliacao_media is a string, not a number; parsing it with Double.parseDouble throws on
         * null or non-numeric text.
         */
        private String avaliacao_media;
        private String nome;
        private String status_taxi;
        /**
         * May be null. Unlike the snake_case fields it is camelCase, and Java serialization
         * records that exact name, so renaming it loses the value from earlier serialized copies.
         */
        private RelacionamentoCliente relacionamentoCliente;
        
        
		public RelacionamentoCliente getRelacionamentoCliente() {
			return relacionamentoCliente;
		}
		public void setRelacionamentoCliente(
				RelacionamentoCliente relacionamentoCliente) {
			this.relacionamentoCliente = relacionamentoCliente;
		}
		public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getAvaliacao_media() {
            return avaliacao_media;
        }
        public void setAvaliacao_media(String avaliacao_media) {
            this.avaliacao_media = avaliacao_media;
        }
        public String getNome() {
            return nome;
        }
        public void setNome(String nome) {
            this.nome = nome;
        }
        public String getStatus_taxi() {
            return status_taxi;
        }
        public void setStatus_taxi(String status_taxi) {
            this.status_taxi = status_taxi;
        }
    }

    /**
     * Only an id and a tipo_relacionamento string; no set of allowed values is defined in this
     * file.
     */
    public class RelacionamentoCliente implements Serializable {
		private static final long serialVersionUID = 4986952516794408665L;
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
}
