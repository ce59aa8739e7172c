package br.com.selvirio.passenger.drivermachine.gps;

import com.google.android.gms.common.ConnectionResult;

/**
 * Recebe as posições obtidas pelo localizador e as falhas de conexão com ele.
 */
public interface ICallbackLocalization {

	void measurementTaken(GPSDataObj dataObj, boolean isNew);

	void measurementError(ConnectionResult result);
}
