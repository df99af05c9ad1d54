/*
 * Handler type whose handle() returns the module's service wrapper name.
 */
package br.com.zenmeren.sync.modules;

public interface IModuleJswNameHandler extends IModuleHandler {

}
