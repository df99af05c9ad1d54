/*
 * Handler type whose handle() returns the instance's unique identifier string.
 */
package br.com.zenmeren.sync.modules;

public interface IModuleUniqueIdentifierHandler extends IModuleHandler {

    @Override
    public String handle();
}
