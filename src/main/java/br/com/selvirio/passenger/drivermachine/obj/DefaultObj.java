package br.com.selvirio.passenger.drivermachine.obj;

import java.io.Serializable;

/**
 * Base de todos os objetos trocados com o servidor: traz o resultado
 * ("success") e os erros devolvidos ("erros" e "validationErrors").
 * Os erros ficam nulos quando o servidor não os envia, para que uma
 * resposta boa não seja lida como falha.
 */
public class DefaultObj implements Serializable {

	private static final long serialVersionUID = 2315704383458109235L;

	private boolean success;
	private String[] erros;
	private ValidationError[] validationErrors;

	public DefaultObj() {
	}

	public boolean isSuccess() {
		return success;
	}

	public String[] getErros() {
		return erros;
	}

	public ValidationError[] getValidationErrors() {
		return validationErrors;
	}

	public static class ValidationError implements Serializable {
		private static final long serialVersionUID = -3816407761203355127L;
		private String field;
		private String message;

		public String getField() {
			return field;
		}

		public String getMessage() {
			return message;
		}
	}
}
