/*
 * Common contract for module handlers: handle() produces one String result.
 */
package br.com.zenmeren.sync.modules;

public interface IModuleHandler {

    public String handle();

}
