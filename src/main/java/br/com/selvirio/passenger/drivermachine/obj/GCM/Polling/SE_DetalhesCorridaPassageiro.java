/*
 * Polls the server for the passenger's current ride details and adapts the polling period to the
 * server's answer. execute builds a request from the stored registration ID, client ID and
 * solicitation ID, which the ServiceExecutor constructor loads, and sends it. The callback
 * forwards the result to MessageController. On a successful response it also stores the server's
 * refresh time in polling_interval, which getTimeWaitingNextPolling turns into milliseconds.
 */
package br.com.selvirio.passenger.drivermachine.obj.GCM.Polling;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.GCM.MessageController;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.AppTypeEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.selvirio.passenger.drivermachine.servico.DetalhesCorridaClienteService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import java.io.Serializable;

public class SE_DetalhesCorridaPassageiro extends ServiceExecutor {
    public static final int DEFAULT_POLLING_INTERVAL_SECONDS = 10;
    /**
     * Static, so a value learned by one poller sets the wait for later ones; it stays null until a
     * successful response supplies one.
     */
    public static Integer polling_interval = null;

    public SE_DetalhesCorridaPassageiro(Context ctx) {
        super(ctx);
    }

    @Override
    public void execute() {
        DetalhesCorridaClienteObj obj = new DetalhesCorridaClienteObj(
                confObj.getRegistroServidor().getRegistrationID(),
                clienteSetupObj.getClienteID(),
                solObj.getSolicitacaoID());

        new DetalhesCorridaClienteService(context, new ICallback() {
            @Override
            public void callback(String message, Serializable obj) {
                MessageController.getInstance(context, AppTypeEnum.APP_PASSAGEIRO).notificationFromPollingArrived(obj);

                if (obj != null && obj instanceof DetalhesCorridaClienteObj) {
                    DetalhesCorridaClienteObj retObj = (DetalhesCorridaClienteObj) obj;
                    if (retObj.isSuccess() && retObj.getResponse() != null) {
                        polling_interval = retObj.getResponse().getTempo_atualizacao();
                    }
                }
            }
        }).enviar(obj);
    }

    @Override
    public int getTimeWaitingNextPolling() {
        // Example: a stored refresh time of 5 gives 5000 ms; with none stored yet the default
        // gives 10 * 1000 = 10000 ms.
        return 1000 * (polling_interval != null ? polling_interval : DEFAULT_POLLING_INTERVAL_SECONDS);
    }
}
