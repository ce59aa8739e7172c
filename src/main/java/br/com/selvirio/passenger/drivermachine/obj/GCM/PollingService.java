/*
 * Runs a polling loop on its own worker thread inside an Android service, with subclasses
 * supplying run(). startService either starts a new thread or wakes a live one by interrupting it.
 * stopService sets the stop flag the loop checks and interrupts the thread. Non-null polling
 * results arriving through callback are passed to MessageController.
 */
package br.com.selvirio.passenger.drivermachine.obj.GCM;

import android.app.Service;
import android.content.Intent;

import br.com.selvirio.passenger.drivermachine.obj.enumerator.AppTypeEnum;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import java.io.Serializable;

public abstract class PollingService extends Service implements Runnable, ICallback {

	public static final int TIME_WAITING_UNTIL_NEXT_POLLING_SECONDS = 10; // 10 SEG

	protected boolean stop = false;

	protected boolean keepRunning = false;
	protected Thread t = null;
	protected AppTypeEnum appType;

	public void stopService() {
		this.stop = true;
		this.keepRunning = false;
		if (this.t != null) {
			if (this.t.isAlive()) {
				this.t.interrupt();
			}
		}
	}

	public void startService(AppTypeEnum appType) {
		this.appType = appType;
		// A live thread is reused rather than duplicated, and keepRunning tells the loop's
		// exception handler not to stop on this interruption.
		if (!this.stop && this.t != null) {
			if (this.t.isAlive()) {
				this.keepRunning = true; // FORCE CONTINUE RUNNING
				this.t.interrupt();
				return;
			}
		}
		this.stop = false;
		this.keepRunning = false;
		this.t = new Thread(this);
		this.t.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void callback(String mensagem, Serializable data) {

		//src = POLLING
		if (data != null) {
			MessageController.getInstance(this, this.appType).notificationFromPollingArrived(data);
		}

	}

	public boolean isActive() {
		return !this.stop;
	}

}
