/*
 * Handler type meant for reporting a module version through handle().
 */
package br.com.zenmeren.sync.modules;

public interface IModuleVersionHandler extends IModuleHandler {

}
