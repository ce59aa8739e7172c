package br.com.selvirio.passenger.drivermachine.obj.GCM;

/**
 * Constantes dos pushes recebidos.
 */
public class GCMConstants {

	/**
	 * Tipo de push (pid) de nova mensagem do chat.
	 */
	public static final String PUSH_MENSAGEM_NOVA = "211";

	public static boolean isMensagemNova(PushPayloadObj payload) {
		return payload != null && PUSH_MENSAGEM_NOVA.equals(payload.getPushType());
	}
}
