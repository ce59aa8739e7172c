package br.com.selvirio.passenger.drivermachine.mapa;

import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;

/**
 * Retorno de uma busca de endereço. O endereço é nulo quando a busca falha.
 */
public interface ICallbackAddress {
	void callback(EnderecoObj endereco);
}
