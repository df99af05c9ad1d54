/*
 * Marks configuration handlers; handle() returns the module's configuration as text.
 */
package br.com.zenmeren.sync.modules;

public interface IModuleConfigurationHandler extends IModuleHandler {

    @Override
    public String handle();

}
