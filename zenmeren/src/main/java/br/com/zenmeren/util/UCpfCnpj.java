package br.com.zenmeren.util;

/**
 * CPF and CNPJ checks.
 */
public final class UCpfCnpj {

	private static final int[] PESOS_CNPJ = { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };

	private UCpfCnpj() {
	}

	/**
	 * True for 14 digits, not all the same, whose two check digits are right.
	 */
	public static boolean isValidCNPJ(String cnpj) {
		if (cnpj == null || !cnpj.matches("\\d{14}") || cnpj.matches("(\\d)\\1{13}")) {
			return false;
		}
		return digitoVerificador(cnpj, 12) == cnpj.charAt(12) - '0' && digitoVerificador(cnpj, 13) == cnpj.charAt(13) - '0';
	}

	private static int digitoVerificador(String cnpj, int tamanho) {
		int soma = 0;
		for (int i = 0; i < tamanho; i++) {
			soma += (cnpj.charAt(i) - '0') * PESOS_CNPJ[PESOS_CNPJ.length - tamanho + i];
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}
}
