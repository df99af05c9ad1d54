package br.com.zenmeren.config.dto;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of one motor periferico installation as pushed to the server. Each configs value holds the
 * text of one properties file of the Config folder.
 */
public class PerifericoDTO {

	private String login;
	private String nome;
	private String idUnico;
	private Boolean ativo;
	private Date dataConfig;
	private Map<String, String> configs = new HashMap<>();

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getIdUnico() {
		return idUnico;
	}

	public void setIdUnico(String idUnico) {
		this.idUnico = idUnico;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public Date getDataConfig() {
		return dataConfig;
	}

	public void setDataConfigAgora() {
		this.dataConfig = new Date();
	}

	public Map<String, String> getConfigs() {
		return configs;
	}
}
