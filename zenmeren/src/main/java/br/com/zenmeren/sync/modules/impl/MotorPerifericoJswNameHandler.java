/*
 * Returns the service wrapper name configured for the Periferico module in ModulosDeInstalacao.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleJswNameHandler;

public class MotorPerifericoJswNameHandler implements IModuleJswNameHandler {

    @Override
    public String handle() {
        return ModulosDeInstalacao.MOTOR_PERIFERICO.getNomeServicoWrapper();
    }
}
