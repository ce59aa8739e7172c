/*
 * Handles replies from the asynchronous HTTP client for one CoreCommJ request. On success, or on a
 * failure that won't be retried, the body goes to decodeResult, which asks the CoreCommJ to parse
 * it and find an error message, splits off an optional field prefix, shows messages and passes the
 * result to the request's callback. Connection failures may instead go to an incomplete-post
 * callback or be retried by calling callService again after a delay. The handler shares the
 * CoreCommJ's running flag and progress display.
 */
package br.com.selvirio.passenger.drivermachine.servico.core;

import android.os.Handler;
import android.os.Looper;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	
	/**
	 * Counts the retries this handler has scheduled; it is checked against retries before each new
	 * attempt.
	 */
	private int retryCounter = 0;
	private static final int RETRY_SLEEP_TIME_MILLIS = 2000;
	private final int retries;
	protected CoreCommJ corecomm;
	private boolean forceRetry = false;
	
	public BaseAsyncHttpResponseHandler(CoreCommJ corecomm) { 
		this.corecomm = corecomm;
		// The retry limit is read once here, so changing getMaxRetries later has no effect on this
		// handler.
		this.retries = corecomm.getMaxRetries();
	}
	
    @Override
    public void onStart() {
    	corecomm.progress();
    }
    
    public int getRetryCounter() {
		return retryCounter;
	}

    @Override
    public void onSuccess(int statusCode, String content) {
    	try {
    		Util.log("CORECOMM SUCCESS --- " + corecomm.getClass().getCanonicalName() + "\n" + new String(content) + "\n");
    	} catch (Exception e) {}
    	decodeResult(content, null);
    	corecomm.running = false;
    }
    
    /**
     * On success e is null, and on failure content may be null, in which case nothing is parsed
     * and only e's message can reach the callback.
     */
    private void decodeResult(String content, Throwable e) {
    	Serializable retorno = null;
    	String mensagem = null;
    	String field = null;
    	boolean falhaInternet = false;
		try {
			if (!Util.ehVazio(content)) {
				retorno = corecomm.prepareToReceive(content);
				mensagem = corecomm.verificarErros(retorno);
			}
			if (!Util.ehVazio(mensagem)) {
				int pos = mensagem.indexOf(CoreCommJ.SEPARATOR_STRING);
				// A reply of "versao", the separator, then "text" gives field "versao" and
				// mensagem "text"; a separator at index 0 leaves the message unsplit.
				if (pos > 0) {
					field = mensagem.substring(0, pos);
					mensagem = mensagem.substring(pos
							+ CoreCommJ.SEPARATOR_STRING.length(),
							mensagem.length());
				}
			}
		} catch (JsonSyntaxException jse) { 
		} catch (Exception e1) {
			// Other parse errors are logged, and decoding goes on with whatever retorno and
			// mensagem were set before the error.
			if (corecomm != null) {
				Crashlytics.log("SERVICE: " + CoreCommJ.URL + corecomm.url_service);
			}
			Crashlytics.log("ERROR RESPONSE: " + content);
			Crashlytics.logException(e1);			
		}
		
		// A failure without a message from the server is treated as a connection problem
		if (e != null && Util.ehVazio(mensagem)) {
			falhaInternet = true;
			mensagem = e.getLocalizedMessage();
		}
		// The literal text "null" counts as no message.
		if ("null".equalsIgnoreCase(mensagem)) {
			mensagem = null;
		}
		try {
    		// A version message opens the update dialog instead and is cleared, so it is neither
    		// shown again nor passed on.
    		if ("versao".equalsIgnoreCase(field)) {
    			Util.atualizacaoDialog(corecomm.ctx, mensagem, null);
    			mensagem = null;
    		}
			if (corecomm.callback != null) {
				if (corecomm.callback instanceof ICallback) {	
		    		// The message is shown here and then cleared, so an ICallback gets null and
		    		// does not show it twice; ICallback2 gets the raw message plus the
		    		// connection-failure flag.
		    		if (corecomm.canShowErrorMessage()) {
		    			if (falhaInternet) {
		    				Util.showMessageAviso(corecomm.ctx, corecomm.ctx.getResources().getString(
									R.string.internetNOK)	+ 
									(!Util.ehVazio(mensagem) ? "\n\n" + mensagem
											: ""));
		    			} else {
		    				if (!Util.ehVazio(mensagem)) {
		    					Util.showMessageAviso(corecomm.ctx, mensagem);
		    				}
		    			}
	    				mensagem = null;
			    	}
					((ICallback) corecomm.callback).callback(mensagem,
								retorno);
				} 
				else
					((ICallback2) corecomm.callback).callback(mensagem,
							retorno, falhaInternet);
			}
		} catch (Exception e2) {
			Util.log("----------ERRO PROCESSAMENTO DECODERESULT------------");
			e2.printStackTrace();
			
			if (corecomm != null) {
				Crashlytics.log("SERVICE: " + CoreCommJ.URL + corecomm.url_service);
			}
			Crashlytics.log("ERROR RESPONSE: " + content);
			Crashlytics.logException(e2);
		}
    }
    
    @Override
    public void onFailure(Throwable e) {
    	onFailure(e, null);
    }

    @Override
    public void onFailure(Throwable e, String body) {
        processarFalha(e, body);
    }

    public void processarFalha(Throwable e, String body) {
        	// Only the connection-type causes tested by isRetryException lead to retry or
        	// incomplete-post handling.
        	if (isRetryException(e)) {
        		// An incomplete-post callback gets the error at once, with no retry and no
        		// decodeResult.
        		if (corecomm.callback != null && corecomm.callback instanceof ICallbackIncompletePost) {
        			try {
        				Util.log("Serviço: " + corecomm.getClass().getName());
        				Util.log("------ INCOMPLETE POST CONNECTION ERROR -------");
        			} catch (Exception ee) {
        				if (corecomm != null) {
        					Crashlytics.log("SERVICE: " + CoreCommJ.URL + corecomm.url_service);
        				}
        				Crashlytics.log("ERROR RESPONSE: " + body);
        				Crashlytics.logException(ee);
        			}
        			corecomm.hideProgress();
        			corecomm.running = false;
        			((ICallbackIncompletePost) corecomm.callback).onIncompletePost(e);
        			return;
        		}
        		else {
	                // Repeating the request if number of retry attempts hasn't been exhausted
	        		if (corecomm.getProtocol || forceRetry) {
		                // With retries 3, failures one to three each schedule a retry; the fourth
		                // falls through to decodeResult.
		                if (retryCounter < retries) {
		                	try {
		                		Util.log("Serviço: " + corecomm.getClass().getName());
			                	// getCause is non-null here because isRetryException already
			                	// checked it.
			                	Util.log("\n------ CONNECTION ERROR (" + (retryCounter + 1) + "/" + retries + "), TRYING AGAIN ------- " + e.getCause().getClass().getName());
		                	} catch (Exception ee) { }
		                    
		                    retryCounter++;
		                    // The retry is posted on the main looper after
		                    // RETRY_SLEEP_TIME_MILLIS.
		                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
		                    	@Override
		                    	public void run() {
		                    		corecomm.callService();
		                    	}
		                    }, RETRY_SLEEP_TIME_MILLIS);
		                    // Returning skips decodeResult, so the callback hears nothing about
		                    // failures that are retried.
		                    return;
		                }
		                else {
		                	try {
		                		Util.log("Serviço: " + corecomm.getClass().getName());
		                		Util.log("\n------ CONNECTION ERROR, NO MORE TRIES AVAILABLE -------" + e.getCause().getClass().getName());
		                	} catch (Exception ee) { }
		                }
	        		}
        		}
        	}

        try {
    		// new String(body) throws when body is null; the empty catch swallows it.
    		Util.log("CORECOMMJ ONFAILURE --- " + corecomm.getClass().getCanonicalName() + "\n" + new String(body) + "\n");
    	} catch (Exception ee) {}
    	try {
    		Util.log("CORECOMMJ ONFAILURE --- " + corecomm.getClass().getCanonicalName() + "\n" + e.getLocalizedMessage() + "\n");
    	} catch (Exception ee) {}
    	// Reached for other errors, after retries run out, or when neither getProtocol nor
    	// forceRetry is set.
    	decodeResult(body, e);
    	corecomm.running = false;
    }


    /**
     * Tests the cause of e, not e itself.
     */
    private boolean isRetryException(Throwable e) {
        return (e != null && e.getCause() != null && 
        		(e.getCause() instanceof ConnectTimeoutException || e.getCause() instanceof NoHttpResponseException || 
        		e.getCause() instanceof UnknownHostException || e.getCause() instanceof SocketException));
    }
    
    @Override
    public void onFinish() {
    	try {
    		Util.log("CORECOMM FINISH --- " + corecomm.getClass().getCanonicalName() + "\n");
    	} catch (Exception ee) {}
    	corecomm.hideProgress();
    	corecomm.running = false;
    }
    
    /**
     * Lets connection failures be retried even when getProtocol is false.
     */
    public void setForceRetry(boolean retry) {    	
    	forceRetry = retry;
    }

}
