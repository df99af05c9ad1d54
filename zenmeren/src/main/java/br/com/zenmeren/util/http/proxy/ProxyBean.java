package br.com.zenmeren.util.http.proxy;

/**
 * A proxy to reach the network through: host, port and, when it asks for them, user and password.
 */
public class ProxyBean {

	private String host;
	private int porta;
	private String usuario;
	private String senha;

	public ProxyBean() {
	}

	public ProxyBean(String host, int porta, String usuario, String senha) {
		this.host = host;
		this.porta = porta;
		this.usuario = usuario;
		this.senha = senha;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPorta() {
		return porta;
	}

	public void setPorta(int porta) {
		this.porta = porta;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	/**
	 * The password is left out.
	 */
	@Override
	public String toString() {
		return "ProxyBean [host=" + host + ", porta=" + porta + ", usuario=" + usuario + "]";
	}
}
