package br.com.zenmeren.sync.modules;

import br.com.zenmeren.util.http.proxy.ProxyBean;

/**
 * Tells whether the module reaches the network through a proxy, and how.
 */
public interface IModuleProxyResolver {

    /**
     * Método que determina se o sistema utiliza proxy e como ele deve ser acessado
     *
     * @return {@link ProxyBean}
     */
    public ProxyBean resolveProxy();
}
