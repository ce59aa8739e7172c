/*
 * Sends a client's saved address to be created or updated and keeps the server's copy of it. The
 * outgoing MeuEnderecoObj is transient. The response field is not transient and has only a getter,
 * so it is filled from the reply and carries the resulting id. MeuEnderecoObj and Cidade are inner
 * classes whose field names double as the JSON keys.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

/**
 * Inclui (id vazio) ou altera um endereço salvo do cliente;
 * a resposta traz o id do endereço.
 */
public class TratarEnderecoObj extends DefaultObj {

	private static final long serialVersionUID = 6925374400108185739L;
	private transient String user_id;
	/**
	 * Because this field is transient, the address being sent is never part of this object's own
	 * serialized form; response holds the reply's copy instead.
	 */
	private transient MeuEnderecoObj endereco;
	private MeuEnderecoObj response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public MeuEnderecoObj getEndereco() {
		return endereco;
	}

	public void setEndereco(MeuEnderecoObj endereco) {
		this.endereco = endereco;
	}

	public MeuEnderecoObj getResponse() {
		return response;
	}

	/**
	 * Endereço enviado como JSON: os nomes dos campos são as chaves.
	 */
	public class MeuEnderecoObj {
		private String id;
		private String cliente_id;
		private String apelido;
		private String endereco;
		private String complemento;
		private String bairro;
		private String cep;
		private Double lat;
		private Double lng;
		private Cidade cidade;
		private String nome_cidade;
		private String nome_uf;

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

		public String getApelido() {
			return apelido;
		}

		public void setApelido(String apelido) {
			this.apelido = apelido;
		}

		public String getEndereco() {
			return endereco;
		}

		public void setEndereco(String endereco) {
			this.endereco = endereco;
		}

		public String getComplemento() {
			return complemento;
		}

		public void setComplemento(String complemento) {
			this.complemento = complemento;
		}

		public String getBairro() {
			return bairro;
		}

		public void setBairro(String bairro) {
			this.bairro = bairro;
		}

		public String getCep() {
			return cep;
		}

		public void setCep(String cep) {
			this.cep = cep;
		}

		public Double getLat() {
			return lat;
		}

		public void setLat(Double lat) {
			this.lat = lat;
		}

		public Double getLng() {
			return lng;
		}

		public void setLng(Double lng) {
			this.lng = lng;
		}

		public Cidade getCidade() {
			return cidade;
		}

		public void setCidade(Cidade cidade) {
			this.cidade = cidade;
		}

		public String getNome_cidade() {
			return nome_cidade;
		}

		public void setNome_cidade(String nome_cidade) {
			this.nome_cidade = nome_cidade;
		}

		public String getNome_uf() {
			return nome_uf;
		}

		public void setNome_uf(String nome_uf) {
			this.nome_uf = nome_uf;
		}

		/**
		 * Texto para localizar o endereço: logradouro, bairro e cidade.
		 */
		public String getEnderecoCompleto() {
			// A non-empty name inside cidade wins over the loose nome_cidade. With
			// cidade.nome_cidade "Campinas" and nome_cidade "Sorocaba", Campinas is used; with
			// cidade null, Sorocaba is used.
			String nomeCidade = cidade != null && !Util.ehVazio(cidade.getNome_cidade()) ? cidade.getNome_cidade() : nome_cidade;
			StringBuilder texto = new StringBuilder();

			// Joins the non-empty parts with ", " and skips the empty ones. For example, endereco
			// "Rua A", an empty bairro and city "Sorocaba" give "Rua A, Sorocaba"; if all three
			// are empty, the result is "".
			for (String parte : new String[] { endereco, bairro, nomeCidade }) {
				if (!Util.ehVazio(parte)) {
					// The separator is added only after a part is already there, so the text never
					// starts with a comma.
					if (texto.length() > 0) {
						texto.append(", ");
					}
					texto.append(parte);
				}
			}

			return texto.toString();
		}
	}

	/**
	 * The city chosen for the address; its nome_cidade takes priority in getEnderecoCompleto.
	 */
	public class Cidade {
		private String id;
		private String nome_cidade;
		private Integer uf_id;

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

		public Integer getUf_id() {
			return uf_id;
		}

		public void setUf_id(Integer uf_id) {
			this.uf_id = uf_id;
		}
	}
}
