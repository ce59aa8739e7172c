/*
 * Each request instance carries user_id and cliente_id and receives an array of EnderecoJson in
 * response. A separate static array is shared across the process and set through
 * setStaticResponse. EnderecoJson keeps the city both as text fields (nomeCidade, nomeUf) and as a
 * nested Cidade with its UF; the long display form reads the text fields first and uses the nested
 * objects only as a fallback. normalizarEnderecoPlaces and preencherFromEnderecoObj fill the text
 * fields from a formatted string or from an EnderecoObj.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

/**
 * Endereços salvos do cliente ("Meus endereços").
 * A última lista recebida fica guardada para todo o aplicativo (staticResponse).
 */
public class ListaEnderecosObj extends DefaultObj {

	private static final long serialVersionUID = -3370952064916398216L;

	private static EnderecoJson[] staticResponse;

	private transient String user_id;
	private transient String cliente_id;
	private EnderecoJson[] response;

	/**
	 * Lista guardada dos endereços do cliente; nunca nula.
	 * Enquanto não houver lista, pede ao servidor e devolve uma lista vazia.
	 */
	public static EnderecoJson[] getStaticResponse(Context context) {
		// Only a null cache triggers the reload; an empty array that is already stored counts as
		// loaded and is returned as it is.
		if (staticResponse == null) {
			EnderecoUtil.setMeusEnderecos(context);
		}

		// The null check is repeated after the reload call. The caller gets the cached array only
		// if setMeusEnderecos has stored one by the time it returns; otherwise it gets a new empty
		// array, so the result can be looped over without a null check.
		return staticResponse != null ? staticResponse : new EnderecoJson[0];
	}

	public static void setStaticResponse(EnderecoJson[] response) {
		staticResponse = response;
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

	public EnderecoJson[] getResponse() {
		return response;
	}

	public static class EnderecoJson implements Serializable {
		private static final long serialVersionUID = 2694151318400737160L;

		/**
		 * Parte "Cidade - UF" de um endereço formatado.
		 */
		private static final Pattern CIDADE_UF = Pattern.compile("(.+) - ([A-Z]{2})");
		private static final Pattern CEP = Pattern.compile("\\d{5}-?\\d{3}");

		private String id;
		private String cliente_id;
		private String apelido;
		private String endereco;
		private String complemento;
		private String bairro;
		private String cep;
		private String pais;
		private Double lat;
		private Double lng;
		private Cidade cidade;
		@SerializedName("nome_cidade")
		private String nomeCidade;
		@SerializedName("nome_uf")
		private String nomeUf;
		private transient double distancia;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public String getPais() {
			return pais;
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

		public String getNomeCidade() {
			return nomeCidade;
		}

		public void setNomeCidade(String nomeCidade) {
			this.nomeCidade = nomeCidade;
		}

		public String getNomeUf() {
			return nomeUf;
		}

		public void setNomeUf(String nomeUf) {
			this.nomeUf = nomeUf;
		}

		public double getDistancia() {
			return distancia;
		}

		public void setDistancia(double distancia) {
			this.distancia = distancia;
		}

		/**
		 * Separa um endereço formatado do Google
		 * ("Rua X, 123 - Bairro, Cidade - UF, 00000-000, Brasil") nos seus campos.
		 * As partes que faltarem ficam vazias.
		 */
		public void normalizarEnderecoPlaces(String enderecoFormatado) {
			// A null string leaves every field unchanged. Any other input overwrites endereco,
			// bairro, nomeCidade, nomeUf, cep and pais, using empty strings for parts not found;
			// complemento, lat and lng are left as they were.
			if (enderecoFormatado == null) {
				return;
			}

			String[] partes = enderecoFormatado.split(",");
			int fimLogradouro = partes.length;
			String novoCep = "";
			String novoPais = "";
			String novaCidade = "";
			String novaUf = "";

			// Scanning from the end picks the last part that fully matches "City - UF". For
			// example, "Rua A, 10 - Centro, Cidade B - SP, 12345-678, Brasil" splits into five
			// parts, and index 2 matches, giving Cidade B, SP and fimLogradouro 2. With no match,
			// fimLogradouro stays at the number of parts.
			for (int i = partes.length - 1; i >= 0; i--) {
				Matcher matcher = CIDADE_UF.matcher(partes[i].trim());
				if (matcher.matches()) {
					novaCidade = matcher.group(1).trim();
					novaUf = matcher.group(2);
					fimLogradouro = i;
					break;
				}
			}

			List<String> logradouro = new ArrayList<String>();
			for (int i = 0; i < partes.length; i++) {
				String parte = partes[i].trim();
				// The postal code test runs first, so a code is never taken as street or country,
				// and the last matching part wins. Parts before the city part form the street, the
				// last part after it becomes the country, and the city part itself is skipped. In
				// the example this gives street parts "Rua A" and "10 - Centro", cep 12345-678 and
				// pais Brasil. With no city part, every non-code part goes to the street and pais
				// stays empty.
				if (CEP.matcher(parte).matches()) {
					novoCep = parte;
				} else if (i < fimLogradouro) {
					logradouro.add(parte);
				} else if (i > fimLogradouro) {
					novoPais = parte;
				}
			}

			String rua = join(logradouro);
			String novoBairro = "";
			// The neighbourhood is whatever follows the last " - " in the rejoined street, so "Rua
			// A, 10 - Centro" becomes endereco "Rua A, 10" and bairro "Centro". Without " - ",
			// bairro stays empty.
			int separador = rua.lastIndexOf(" - ");
			if (separador >= 0) {
				novoBairro = rua.substring(separador + 3).trim();
				rua = rua.substring(0, separador).trim();
			}

			this.endereco = rua;
			this.bairro = novoBairro;
			this.nomeCidade = novaCidade;
			this.nomeUf = novaUf;
			this.cep = novoCep;
			this.pais = novoPais;
		}

		/**
		 * Copia os dados de um endereço obtido pela localização.
		 */
		public void preencherFromEnderecoObj(EnderecoObj enderecoObj) {
			// A null enderecoObj throws NullPointerException here. The street with its number is
			// preferred, and an empty one falls back to the plain address. id, apelido, cliente_id
			// and the nested cidade are not touched, so the copied nomeCidade takes priority in
			// the long display whenever it is not empty.
			String logradouro = enderecoObj.recuperarLogradouroComNumero();
			this.endereco = Util.ehVazio(logradouro) ? enderecoObj.getEndereco() : logradouro;
			this.bairro = enderecoObj.getBairro();
			this.cep = enderecoObj.getCep();
			this.complemento = enderecoObj.getComplemento();
			this.pais = enderecoObj.getPais();
			this.nomeCidade = enderecoObj.getCidade();
			this.nomeUf = enderecoObj.getUf();
			this.lat = enderecoObj.getLat();
			this.lng = enderecoObj.getLng();
		}

		/**
		 * Linha curta exibida abaixo do apelido: logradouro - bairro.
		 */
		public String getEnderecoParaVisualizar() {
			// Never returns null, and a missing part is dropped together with its separator.
			// endereco "Rua A, 10" with bairro "Centro" gives "Rua A, 10 - Centro"; bairro alone
			// gives "Centro"; neither gives an empty string.
			String texto = Util.ehVazio(endereco) ? "" : endereco;

			if (!Util.ehVazio(bairro)) {
				texto = Util.ehVazio(texto) ? bairro : texto + " - " + bairro;
			}

			return texto;
		}

		/**
		 * Endereço por extenso: logradouro, complemento - bairro, cidade - UF.
		 */
		public String getEnderecoMaiorParaVisualizar() {
			String texto = Util.ehVazio(endereco) ? "" : endereco;

			if (!Util.ehVazio(complemento)) {
				texto = Util.ehVazio(texto) ? complemento : texto + ", " + complemento;
			}

			if (!Util.ehVazio(bairro)) {
				texto = Util.ehVazio(texto) ? bairro : texto + " - " + bairro;
			}

			String nomeDaCidade = nomeCidade;
			String siglaUf = nomeUf;

			// The nested Cidade is used only when nomeCidade is empty. In that case its UF sigla
			// replaces nomeUf even if nomeUf was set, and becomes null when the city has no UF.
			// For example, endereco "Rua A, 10", complemento "ap 2", bairro "Centro", an empty
			// nomeCidade and a Cidade "Cidade B" with UF "SP" give "Rua A, 10, ap 2 - Centro,
			// Cidade B - SP".
			if (Util.ehVazio(nomeDaCidade) && cidade != null) {
				nomeDaCidade = cidade.getNome_cidade();
				siglaUf = cidade.getUf() != null ? cidade.getUf().getSigla() : null;
			}

			if (!Util.ehVazio(nomeDaCidade)) {
				String cidadeUf = Util.ehVazio(siglaUf) ? nomeDaCidade : nomeDaCidade + " - " + siglaUf;
				texto = Util.ehVazio(texto) ? cidadeUf : texto + ", " + cidadeUf;
			}

			return texto;
		}

		/**
		 * Puts back the ", " separators that split removed, between parts that were already
		 * trimmed; an empty list gives an empty string.
		 */
		private static String join(List<String> partes) {
			StringBuilder texto = new StringBuilder();

			for (String parte : partes) {
				if (texto.length() > 0) {
					texto.append(", ");
				}
				texto.append(parte);
			}

			return texto.toString();
		}
	}

	public static class Cidade implements Serializable {
		private static final long serialVersionUID = -5093617245981190452L;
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

	public static class UF implements Serializable {
		private static final long serialVersionUID = 8751380394316072953L;
		private String id;
		private String sigla;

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
	}
}
