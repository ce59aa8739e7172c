/*
 * Holds one shared connection flag, refreshed from ManagerUtil.isDeviceOnline on every getInstance
 * call, and forwards each new value to at most one registered listener.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;

public class ConnectivityObj {

    private static ConnectivityObj instance = null;

    private Boolean connected;

    /**
     * Single slot, so registering a new listener replaces the previous one.
     */
    private INetworkStatusChangeReceiver client = null;

    private ConnectivityObj(){
        //Não faz nada no construtor
    }
    public static ConnectivityObj getInstance(Context ctx){
        return getInstance(ctx, false);
    }
    public static ConnectivityObj getInstance(Context ctx, boolean registerListener){
        if( instance == null ){
            instance = new ConnectivityObj();
        }

        //Atualiza o listener
        if( registerListener && ctx instanceof INetworkStatusChangeReceiver ){
            instance.registerListener( (INetworkStatusChangeReceiver) ctx );
        }

        //Atualiza o objeto
        instance.setConnected(ManagerUtil.isDeviceOnline(ctx));

        return instance;
    }

    public void registerListener(INetworkStatusChangeReceiver client){
        this.client = client;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;

        // Fires on every set, even when the value is unchanged.
        if(this.client != null) this.client.networkStatusChangeCallback(connected);
    }
}
