/*
 * Polls the request status while the service is active. Each pass gets an executor from
 * FactoryPollingService and runs it, checks the saved request status, then sleeps for the
 * executor's interval. An exception ends the loop unless startService set keepRunning.
 */
package br.com.selvirio.passenger.drivermachine.obj.GCM;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import br.com.selvirio.passenger.drivermachine.obj.GCM.Polling.FactoryPollingService;
import br.com.selvirio.passenger.drivermachine.obj.GCM.Polling.ServiceExecutor;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;

import com.crashlytics.android.Crashlytics;

public class SolicitacaoPollingService extends PollingService {

	private final IBinder mBinder = new SolicitacaoPollingBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class SolicitacaoPollingBinder extends Binder {
		SolicitacaoPollingService getService() {
			return SolicitacaoPollingService.this;
		}
	}

	@Override
	public void run() {
		long contador = 0;
		boolean status;
		while (!this.stop) {

			try {
				ServiceExecutor executor = FactoryPollingService.getInstance().getService(this);
				// contador counts consecutive NAO_ATENDIDO passes, so the executor runs on the
				// first four of them (contador 0 to 3) and then pauses until the status changes.
				if(contador < 4) {
					if (executor != null) {
						executor.execute();
					}
				}

				status = StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(SolicitacaoSetupObj.carregar(this).getSolicitacao().getStatusSolicitacao().getStatus());
				if (status) {
					contador += 1;
				} else {
					// When a run of NAO_ATENDIDO passes ends, the executor runs one extra time
					// before the count resets.
					if(contador > 0 && executor != null)
						executor.execute();
					contador = 0;
				}

				try {
					Thread.sleep(executor.getTimeWaitingNextPolling());
				} catch (Throwable t) {
					Crashlytics.logException(t);
					Thread.sleep(TIME_WAITING_UNTIL_NEXT_POLLING_SECONDS);
				}
			} catch (Exception invalidServiceEx) {
				if (!this.keepRunning) {
					this.stop = true;
				}
			}
		}
		// Cleared so the next startService call builds a new thread.
		this.t = null;
	}

}
