/*
 * Carries codigoCupom and user_id for a coupon request together with the ResgatarCupomJson
 * response, whose possuiTipoPagamento checks a payment type against the returned tipos_pagamento
 * array.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class ResgatarCupomObj extends DefaultObj{

	private String codigoCupom;
	private String user_id;
	private ResgatarCupomJson response;
	
	public String getCodigoCupom() {
		return codigoCupom;
	}

	public void setCodigoCupom(String codigoCupom) {
		this.codigoCupom = codigoCupom;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public ResgatarCupomJson getResponse() {
		return response;
	}

	public void setResponse(ResgatarCupomJson response) {
		this.response = response;
	}

	/**
	 * Static nested class, unlike the inner classes of the sibling objects, so it can be created
	 * without an enclosing ResgatarCupomObj.
	 */
	public static class ResgatarCupomJson{
		private String codigo;
		private TipoPagamentoObj[] tipos_pagamento;
		
		/**
		 * Scans tipos_pagamento in order and stops at the first entry whose isTipo accepts
		 * tipo.getTipo(); an empty array gives false, and the array, its entries and tipo must be
		 * non-null or the loop throws NullPointerException.
		 */
		public boolean possuiTipoPagamento(TipoPagamentoObj tipo){
			
			for(TipoPagamentoObj tpObj: tipos_pagamento){
				if(tpObj.isTipo(tipo.getTipo())){
					return true;
				}
			}
			
			return false;
		}

		public String getCodigo() {
			return codigo;
		}
		public void setCodigo(String codigo) {
			this.codigo = codigo;
		}
		public TipoPagamentoObj[] getTipos_pagamento() {
			return tipos_pagamento;
		}
		public void setTipos_pagamento(TipoPagamentoObj[] tipos_pagamento) {
			this.tipos_pagamento = tipos_pagamento;
		}
	}
}
