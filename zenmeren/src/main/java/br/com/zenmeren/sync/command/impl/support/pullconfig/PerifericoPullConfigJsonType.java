/*
 * Holds the pull-config JSON as Jackson reads it: identifying text fields plus a map from
 * configuration name to the full text of a properties file.
 */
package br.com.zenmeren.sync.command.impl.support.pullconfig;

import java.util.Map;

public class PerifericoPullConfigJsonType {

    private String login;
    private String nome;
    private String idUnico;
    private String ativo;
    private Map<String, String> configs;

    public String getLogin() {
        return login;
    }

    public String getNome() {
        return nome;
    }

    public String getIdUnico() {
        return idUnico;
    }

    public String getAtivo() {
        return ativo;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    /**
     * Dereferences configs directly, so it throws NullPointerException when the map was never
     * filled; a missing key returns null.
     */
    public String getConfigString(String configKey) {
        return getConfigs().get(configKey);
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setIdUnico(String idUnico) {
        this.idUnico = idUnico;
    }

    public void setAtivo(String ativo) {
        this.ativo = ativo;
    }
}
