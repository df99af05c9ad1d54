/*
 * Names used by the update_impostos command; unlike the other key holders, only ID_INSTANCIA_UNICA
 * carries a leading dash.
 */
package br.com.zenmeren.sync.command.parameter;

public class UpdateImpostosParameters {

	public static final String CNPJS = "cnpjs";

	public static final String CNPJ_INSTANCIA = "cnpjInstancia";

	public static final String HASH_PAYLOAD = "hashPayload";

	public static final String VALIDADE_PAYLOAD = "inicioValidadePayloadAtual";

	public static final String PARAM_AMQ_ID_INSTANCIA_UNICA = "idPeriferico";

	public static final String ID_INSTANCIA_UNICA = "-id";

	public static final String COMMAND_NAME = "update_impostos";

	/**
	 * The '/' delimiter.
	 */
	public static final String SEPARADOR_CNPJS = "/";

	public static final String PAYLOAD = "payload";

	public static final String HASH_NOVO_PAYLOAD = "hashNovoPayload";

	public static final String PARAM_AMQ_CNPJ_ORIGINADOR = "cnpjOriginadorEntrega";

	/**
	 * The private constructor prevents instantiation, since the class only holds constants.
	 */
	private UpdateImpostosParameters() {

	}
}
