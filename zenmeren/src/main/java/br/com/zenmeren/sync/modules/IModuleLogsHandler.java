package br.com.zenmeren.sync.modules;

import java.util.Map;

/**
 * Log handler: handle() returns text, and handleFiles() returns raw bytes keyed by string.
 */
public interface IModuleLogsHandler extends IModuleHandler {

    /**
     *
     * @return Map&lt;String, byte[]&gt; cujo valor e um byte[] com o trecho do log, sem conversao
     *         para String.
     */
    public Map<String, byte[]> handleFiles();

}
