/*
 * Variant of CoreCommJ that fetches binary content through a GET. It replaces the text handler
 * with a BinaryHttpResponseHandler, so the retry logic does not apply. The bytes go to the
 * abstract prepareToReceive(Object), and the result goes to an ICallback.
 */
package br.com.selvirio.passenger.drivermachine.servico.core;

import android.content.Context;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.Serializable;

public abstract class ImageCoreCommJ extends CoreCommJ {
	
	public ImageCoreCommJ(Context ctx, ICallback callback, String url_service) {
		super(ctx, callback, url_service, true);
	}

	@Override
	protected void startComm() {
		this.running = true;
		// Replaces responseHandler with a binary handler, so BaseAsyncHttpResponseHandler's retry
		// and message dialogs never run here.
		this.responseHandler = new BinaryHttpResponseHandler() {
			
		    @Override
		    public void onStart() {
		    	progress();
		    }
			
		    @Override
		    public void onSuccess(int statusCode, byte[] body) {
		    	decodeResult(body, null);
		    	running = false;
		    }

		    private void decodeResult(byte[] content, Throwable e) {
		    	// Progress is hidden before parsing, so it is dismissed even if the callback
		    	// throws.
		    	hideProgress();
		    	Serializable retorno = prepareToReceive(content);
		    	String mensagem = null;
				if (e != null) {
    				mensagem = e.getLocalizedMessage();
    			}
				if ("null".equalsIgnoreCase(mensagem)) {
					mensagem = null;
				}
				try {
					// Any exception thrown by the callback is swallowed.
					if (callback != null) {
						((ICallback) callback).callback(mensagem, retorno);
					}				
				} catch (Exception e2) { }
		    }
		    
		    @Override
		    public void onFailure(Throwable e, byte[] body) {
		    	decodeResult(body, e);
		    	running = false;
		    }
		    
		    @Override
		    public void onFinish() {
		    	hideProgress();
		    	running = false;
		    }
		};
		// The parameters must be prepared before doGet issues the request.
		parametrosEntrada = prepareToSend();
		doGet();
	}
	
	/**
	 * Always 0, since this variant never resends.
	 */
	protected int getRetryCounter() {
		return 0;
	}
	
	protected abstract Serializable prepareToReceive(Object content);
	
	/**
	 * The binary path calls the Object overload, so this String version just returns null.
	 */
	protected Serializable prepareToReceive(String content) {
		return null;
	}
}
