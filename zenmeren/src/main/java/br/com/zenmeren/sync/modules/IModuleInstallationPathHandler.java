/*
 * Handler type whose handle() returns a module's installation directory.
 */
package br.com.zenmeren.sync.modules;

public interface IModuleInstallationPathHandler extends IModuleHandler {

}
