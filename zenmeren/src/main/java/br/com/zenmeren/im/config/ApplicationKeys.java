package br.com.zenmeren.im.config;

/**
 * Keys of the application settings that the messaging layer reads.
 */
public enum ApplicationKeys {

	APPLICATION_PROPERTIES("application"),
	OPEN_FIRE_CERTIFICATE_PASSWORD("open.fire.certificate.password");

	private final String value;

	private ApplicationKeys(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
