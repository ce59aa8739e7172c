package br.com.selvirio.passenger.drivermachine.util;

/**
 * Validação de documentos de identificação.
 */
public class IdentifierUtil {

	/**
	 * Valida um CPF (somente números): 11 dígitos, não todos iguais, e os dois dígitos verificadores.
	 * Ao contrário de Util.validarCpf, a validação é sempre feita.
	 */
	public static boolean validaCPF(String cpf) {
		if (Util.ehVazio(cpf) || cpf.length() != 11 || !cpf.matches("[0-9]{11}")) {
			return false;
		}

		if (cpf.matches("(\\d)\\1{10}")) {
			return false;
		}

		return calcularDigito(cpf, 9) == cpf.charAt(9) - '0'
				&& calcularDigito(cpf, 10) == cpf.charAt(10) - '0';
	}

	private static int calcularDigito(String cpf, int tamanho) {
		int soma = 0;
		for (int i = 0; i < tamanho; i++) {
			soma += (cpf.charAt(i) - '0') * (tamanho + 1 - i);
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}
}
