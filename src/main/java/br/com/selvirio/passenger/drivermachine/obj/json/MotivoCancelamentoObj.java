/*
 * Holds the data for one exchange about cancellation motives: the request side carries
 * solicitacao_id and cliente_id, and response holds a MotivoCancelamentoJson with an array of
 * MotivoCancelamento entries and a taxa_cancelamento value. Each MotivoCancelamento keeps its text
 * in three fields and picks one through Util.getMessageFromIdioma. toString goes through that same
 * choice. Its valor_cancelamento stays nullable inside the object, while the getter maps null to
 * zero and hasValorCancelamento tells a positive amount apart from an unset or non-positive one.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class MotivoCancelamentoObj extends DefaultObj{
	
	private static final long serialVersionUID = -304537849172472438L;
	
	private String solicitacao_id;
	private String cliente_id;
	private MotivoCancelamentoJson response;
	
	public String getSolicitacao_id() {
		return solicitacao_id;
	}
	public void setSolicitacao_id(String solicitacao_id) {
		this.solicitacao_id = solicitacao_id;
	}
	
	public String getCliente_id() {
		return cliente_id;
	}
	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}
	public MotivoCancelamentoJson getResponse() {
		return response;
	}
	public void setResponse(MotivoCancelamentoJson response) {
		this.response = response;
	}
	/**
	 * Non-static inner class, so every instance is bound to an enclosing MotivoCancelamentoObj;
	 * building one directly needs an outer instance, as in obj.new MotivoCancelamentoJson().
	 */
	public class MotivoCancelamentoJson{
		private MotivoCancelamento[] motivos;
		private Double taxa_cancelamento;
		public MotivoCancelamento[] getMotivos() {
			return motivos;
		}
		public void setMotivos(MotivoCancelamento[] motivos) {
			this.motivos = motivos;
		}
		public Double getTaxa_cancelamento() {
			return taxa_cancelamento;
		}
		public void setTaxa_cancelamento(Double taxa_cancelamento) {
			this.taxa_cancelamento = taxa_cancelamento;
		}
	}
	
	public class MotivoCancelamento{
		private String id;
		private String motivo;
		private String motivo_en;
		private String motivo_es;
		private Float valor_cancelamento;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getMotivo() {
			return motivo;
		}
		public void setMotivo(String motivo) {
			this.motivo = motivo;
		}
		/**
		 * Converting an entry to text yields the chosen motivo text rather than the id.
		 */
		@Override
		public String toString() {
			return getMotivoCorreto();
		}
		
		public String getMotivo_en() {
			return motivo_en;
		}
		public void setMotivo_en(String motivo_en) {
			this.motivo_en = motivo_en;
		}
		public String getMotivo_es() {
			return motivo_es;
		}
		public void setMotivo_es(String motivo_es) {
			this.motivo_es = motivo_es;
		}
		public String getMotivoCorreto(){
			// Arguments go in the order default text, then motivo_en, then motivo_es, the same
			// order SolicitarTaxiNovamenteObj uses for its messages.
			return Util.getMessageFromIdioma(motivo, motivo_en, motivo_es);
		}
		
		public Float getValor_cancelamento() {
			// Never returns null: an unset amount reads as 0f, so a caller cannot tell unset from
			// zero through this getter.
			return valor_cancelamento == null ? 0f : valor_cancelamento;
		}
		
		public void setValor_cancelamento(Float valor_cancelamento) {
			this.valor_cancelamento = valor_cancelamento;
		}
		
		public boolean hasValorCancelamento(){
			// True only for a non-null value above zero: null, 0 and -1.5 give false, 2.5 gives
			// true.
			return valor_cancelamento != null && valor_cancelamento > 0 ? true : false;
		}
	}
}
