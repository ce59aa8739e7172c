/*
 * Hands out polling executors: a lazily created shared factory whose getService always builds a
 * new SE_DetalhesCorridaPassageiro for the given context, so every caller gets the passenger
 * ride-details poller.
 */
package br.com.selvirio.passenger.drivermachine.obj.GCM.Polling;

import android.content.Context;

public class FactoryPollingService {
    private static FactoryPollingService m_factoryGCMService = null;
    private FactoryPollingService(){}

    public static FactoryPollingService getInstance(){
        if(m_factoryGCMService == null)
            m_factoryGCMService = new FactoryPollingService();
        return m_factoryGCMService;
    }

    public ServiceExecutor getService(Context ctx){
        return getServicePassageiro(ctx);
    }

    private ServiceExecutor getServicePassageiro(Context ctx){
        return new SE_DetalhesCorridaPassageiro(ctx);
    }
}
