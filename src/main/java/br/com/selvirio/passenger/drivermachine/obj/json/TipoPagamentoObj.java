/*
 * Describes one payment method: a name, a one-letter type code compared with the static constants,
 * an id, and an optional array of app discounts. Type checks ignore case, and the discount helpers
 * read only the first array element.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.util.Util;

import java.text.NumberFormat;

public class TipoPagamentoObj {

	public static String VOUCHER = "V";
	public static String CARTAO_APP = "A";
	public static String CREDITO = "C";
	public static String DEBITO = "B";
	public static String DINHEIRO = "D";
	public static String WAPPA = "W";
	public static String E_TICKET = "T";
	
	private String nome;
	private String tipo;
	private String id;
	private DescontoObj desconto_app[];

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A null argument gives false. Otherwise the comparison ignores case, so "v" matches VOUCHER.
	 */
	public boolean isTipo(String tipo) {
		if (tipo != null) { return this.tipo.equalsIgnoreCase(tipo); }
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != this.getClass())
			return false;
		TipoPagamentoObj tipo = (TipoPagamentoObj) obj;
		// Objects are equal when type (ignoring case), id and name match and the discount arrays
		// are both null or have the same length. The discounts' contents are not compared.
		return (this.getTipo().equalsIgnoreCase(tipo.getTipo())
				&& this.getId().equals(tipo.getId())
				&& ((this.getDesconto_app() == null && tipo.getDesconto_app() == null) || (this
						.getDesconto_app() != null && tipo.getDesconto_app() != null && this
						.getDesconto_app().length == tipo.getDesconto_app().length)) && this
				.getNome().equals(tipo.getNome()));
	}

	/**
	 * Looks only at element 0, so a positive percentage there counts as a discount whatever the
	 * later entries hold.
	 */
	public boolean hasDesconto() {
		return (desconto_app != null && desconto_app.length > 0 && desconto_app[0].perc_desconto > 0);
	}

	public DescontoObj[] getDesconto_app() {
		return desconto_app;
	}

	/**
	 * Returns element 0 without comparing percentages, so it is the largest only if the array
	 * arrives sorted by descending discount. Returns null when there is no array.
	 */
	public DescontoObj getMaiorDesconto() {
		return this.getDesconto_app() != null ? this.getDesconto_app()[0] : null;
	}

	public void setDesconto_app(DescontoObj[] desconto_app) {
		this.desconto_app = desconto_app;
	}

	public static class DescontoObj {
		
		private Float perc_desconto;
		private Integer qtd_motoristas;
		
		public Float getPerc_desconto() {
			return perc_desconto;
		}
		
		public void setPerc_desconto(Float perc_desconto) {
			this.perc_desconto = perc_desconto;
		}
		
		public Integer getQtd_motoristas() {
			return qtd_motoristas;
		}
		
		public void setQtd_motoristas(Integer qtd_motoristas) {
			this.qtd_motoristas = qtd_motoristas;
		}
		
		/**
		 * Formats with the default locale and at most two decimals, e.g. 12.5 gives "12.5" and
		 * 10.0 gives "10". If formatting throws, the Float's own text is used instead.
		 */
		public String getDescontoString(Context context) {
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(2);
			String dc = "";
			try {
				dc = nf.format(this.getPerc_desconto());
			} catch (Exception e) {
				dc = this.getPerc_desconto().toString();
			}
			return Util.ehVazio(dc) ? "" : dc;
		}
	}
}
