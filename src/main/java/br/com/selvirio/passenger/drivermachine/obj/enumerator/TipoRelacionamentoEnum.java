package br.com.selvirio.passenger.drivermachine.obj.enumerator;

import br.com.selvirio.passenger.drivermachine.util.Util;

public enum TipoRelacionamentoEnum {
		BLOQUEADO("B")
		,REMOVER_MARCACAO("N")
		,FAVORITO("F");
		
		private String tpRel;
		
		private TipoRelacionamentoEnum(String rel){
			this.tpRel = rel;
		}
		
		public String getData(){
			return tpRel;
		}
		
		/*
		 * Retorna um boolean indicando se o dado compara foi marcado com FAVORITO
		 */
		public static boolean isFavorito(String rel){
			if(Util.ehVazio(rel)) return false;
			
			String dadoRecebido = rel.substring(0, 1).toUpperCase();
			
			return FAVORITO.getData().equals(dadoRecebido);
		}
		
		/*
		 * Retorna um boolean indicando se o dado compara foi marcado com BLOQUEADO
		 */
		public static boolean isBloqueado(String rel){
			if(Util.ehVazio(rel)) return false;
			
			String dadoRecebido = rel.substring(0, 1).toUpperCase();
			
			return BLOQUEADO.getData().equals(dadoRecebido);
		}
}
