/*
 * Base for polling tasks: the constructor loads the configuration, solicitation, taxi and client
 * setup objects through their carregar methods and keeps them in protected fields, so a subclass's
 * execute can build its request from them. getTimeWaitingNextPolling tells the caller how long to
 * wait before the next run, in milliseconds in the subclass shown here.
 */
package br.com.selvirio.passenger.drivermachine.obj.GCM.Polling;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.TaxiSetupObj;

public abstract class ServiceExecutor {
    protected Context context;
    protected ConfiguracaoObj confObj;
    protected SolicitacaoSetupObj solObj;
    protected TaxiSetupObj taxiSetupObj;
    protected ClienteSetupObj clienteSetupObj;

    public ServiceExecutor(Context context){
        this.context = context;
        confObj = ConfiguracaoObj.carregar(this.context);
        solObj  = SolicitacaoSetupObj.carregar(this.context);
        taxiSetupObj = TaxiSetupObj.carregar(this.context);
        clienteSetupObj = ClienteSetupObj.carregar(this.context);
    }

    public abstract void execute();
    public abstract int getTimeWaitingNextPolling();
}
