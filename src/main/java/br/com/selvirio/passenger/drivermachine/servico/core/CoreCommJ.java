/*
 * Base class for HTTP service calls. Subclasses build the request fields in prepareToSend and
 * parse the reply in prepareToReceive, and this class sends the request through one shared
 * AsyncHttpClient. A call runs enviar, then startComm, which marks the instance running and
 * creates a BaseAsyncHttpResponseHandler bound to this object. callService then sends a GET or a
 * POST depending on getProtocol, and both carry the same app headers to URL plus url_service. URL,
 * client, pd and maxRetries are static and shared by every instance.
 */
package br.com.selvirio.passenger.drivermachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.params.BasicHttpParams;

/*OBS:
 * getProtocol - Se a chamada for via GET, setar "true"
 * se não (diretamente no POST), setar "false"
 */

public abstract class CoreCommJ {

	/**
	 * Timeout passed to AsyncHttpClient.setTimeout, in milliseconds (20 s).
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * Created lazily by the first constructor and reused by every later instance.
	 */
	protected static AsyncHttpClient client;
	/**
	 * Lock that keeps progress and hideProgress from racing on the shared pd dialog.
	 */
	private static Object syncObj = new Object();
	protected static ProgressDialog pd;
	protected AsyncHttpResponseHandler responseHandler = null;
	/**
	 * Static, so each constructor resets it from Util.getMaxCommRetries, and setNoRetries sets 0
	 * for all instances until the next construction.
	 */
	private static int maxRetries = 3;
	protected final Context ctx;
	protected final BaseCallback callback; 
	private boolean show_progress;
	private boolean show_error = true;
	/**
	 * Set true by startComm; while it is true, enviar() does not send again.
	 */
	protected boolean running = false;
	private boolean forceRetry = false;
	protected String url_service = null;
	protected static String URL = "";
	public static String SEPARATOR_STRING = " - ";
	protected boolean getProtocol;
	
	protected Map<String, Object> parametrosEntrada;
	
	public CoreCommJ(Context ctx, BaseCallback callback) {
		this.ctx = ctx;
		// The base URL is loaded only while it is still empty, so normally only the first instance
		// does this.
		if (Util.ehVazio(URL))
			URL = Util.getURL(this.ctx);
		this.callback = callback;
		this.url_service = "";
		this.getProtocol = true;
		maxRetries = Util.getMaxCommRetries(ctx);
		if (client == null) {
			client = new AsyncHttpClient();
	    	client.setTimeout(TIMEOUT);
		}
		this.running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean canShowMessage() {
		return show_progress;
	}

	public void setShowProgress(boolean show) {
		show_progress = show;
	}

	public boolean canShowErrorMessage() {
		return show_error;
	}

	public void setShowError(boolean show) {
		show_error = show;
	}

	public void setNoRetries() {
		maxRetries = 0;
	}

	public abstract boolean enviar(DefaultObj objeto);
	
	public int getMaxRetries() {
		return maxRetries;
	}
	
	protected int getRetryCounter() {
		int counter = 0;
		if (responseHandler != null) {
			// The cast requires a BaseAsyncHttpResponseHandler, which getAsyncHttpResponseHandler
			// supplies; before startComm the handler is null and the counter stays 0.
			counter =((BaseAsyncHttpResponseHandler) responseHandler).getRetryCounter();
		}
		return counter;

	}
	
	public CoreCommJ(Context ctx, BaseCallback callback, String url_service, boolean getProtocol) {
		this(ctx, callback);
		this.url_service = url_service;
		this.getProtocol = getProtocol;
	}
	
	/**
	 * Always returns true, even when the call is skipped because it is running or when an
	 * exception is caught and only printed.
	 */
	protected boolean enviar() {
		try {
			if (!running) startComm();
			else Util.log(this.getClass().getCanonicalName() + "\n-------- SERVIÇO JÁ RODANDO, NÃO SERÁ ACIONADO NOVAMENTE  --------");
		} catch (Exception e) {
			System.out.println("TXMDBG" + e.toString());
			e.printStackTrace();
		}
		return true;
	}
	
	protected void progress() {
		if (show_progress) {
			synchronized (syncObj) {
				// Dismisses any dialog already showing, so only one shared dialog is ever visible.
				hideProgress();			
				// Example: with the retry counter at 1 and getProgressMessage returning
				// "Enviando", the text is "Enviando" plus a newline and the internetRuim string;
				// with the counter at 0 and a null message, it is mensagemAguarde.
				String mensagem = (this.getRetryCounter()>0) ? (getProgressMessage()!=null ? getProgressMessage() + "\n"+ctx.getResources().getString(R.string.internetRuim) : ctx.getResources().getString(R.string.internetRuim)) : (getProgressMessage() == null ? ctx.getResources().getString(R.string.mensagemAguarde) : getProgressMessage());
				// Requires ctx to be an Activity, otherwise the cast throws; a finishing activity
				// gets no dialog.
				if (!((Activity) ctx).isFinishing()) {
					try {
						pd = Util.getProgressDialog(ctx);
						pd.setMessage(mensagem);
						pd.setIndeterminate(true);
						pd.setCancelable(false);
						pd.show();
					} catch (Throwable e) {
					}
				}
			}
		}
	}

	protected String getProgressMessage() {
		return null;
	}
	
	public void hideProgress() {
		// Acts only when this instance has show_progress, so it leaves alone a dialog opened by
		// another instance if this one has the flag off.
		if (show_progress) {
			synchronized (syncObj) {
				if (pd != null) {
					try {
						pd.dismiss();
					} catch (Exception e) {
					}
					pd = null;
				}
			}
		}
	}

	protected abstract Serializable prepareToReceive(String content);

	protected abstract Map<String, Object> prepareToSend();
	
	/**
	 * A null return means no error. Example: a validation error with field "email" and message
	 * "invalid" yields "email - invalid". A null or non-DefaultObj result, or error arrays that
	 * are present but empty, yields internetNOK.
	 */
	protected String verificarErros(Serializable retorno) {
		if (retorno != null && retorno instanceof DefaultObj) {
			DefaultObj generico = (DefaultObj) retorno;

			if (generico.getValidationErrors() != null
					|| generico.getErros() != null) {
				if (generico.getValidationErrors() != null
						&& generico.getValidationErrors().length > 0) {
					return generico.getValidationErrors()[0].getField() + SEPARATOR_STRING + generico.getValidationErrors()[0].getMessage();
				} else if (generico.getErros() != null
						&& generico.getErros().length > 0){
					return generico.getErros()[0];
				}
				return ctx.getResources().getString(R.string.internetNOK);
			} else {
				return null;
			}
		}
		else { 
			return ctx.getResources().getString(R.string.internetNOK);
		}
	}

	protected void setGetProtocol(boolean getProtocol) {
		this.getProtocol = getProtocol;
	}
	
	
	/**
	 * Leaves out strings that Util.ehVazio reports as empty and any null, so doPost and
	 * getRequestParams never call toString on null.
	 */
	protected void addParam(Map<String, Object> map, String nome, Object objeto) {
		if (objeto instanceof String) {
			if (!Util.ehVazio(((String) objeto)))
				map.put(nome, objeto);
		}
		else if (objeto != null) {
			map.put(nome, objeto);
		}
	}	
	protected AsyncHttpResponseHandler getAsyncHttpResponseHandler() {
		BaseAsyncHttpResponseHandler base = new BaseAsyncHttpResponseHandler(this);
		// forceRetry is copied when the handler is created, so calling setForceRetry after
		// startComm does not change the running call.
		base.setForceRetry(this.forceRetry);	
		return base;
	}
	
	protected void startComm() {
		this.running = true;
		this.responseHandler = getAsyncHttpResponseHandler();
		callService();
	}
	
	protected void callService() {
		// The parameters are rebuilt on every callService, so each send reflects the current state
		// of the subclass.
		parametrosEntrada = prepareToSend();
		if (getProtocol)
			doGet();
		else
			doPost();
	}
	
	protected void doPost() {		
		HttpPost post= new HttpPost(URL + url_service);
		post.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
		
		post.addHeader("App-Key", Util.getAppKey(this.ctx));
		post.addHeader("App-Version", ManagerUtil.getAppVersion(this.ctx));
		post.addHeader("App-Type", "P");
		post.addHeader("App-Flags", "D");
		 
		post.setParams(setHTTPParameters());
		
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));
		
		for (String p : parametrosEntrada.keySet()) {
			// The "foto" value must be a byte[] and is sent as a file part named imagem.jpg; every
			// other value is sent as the UTF-8 bytes of its toString.
			if (p.equals("foto")) {
				//UPLOAD
				ByteArrayBody body = new ByteArrayBody((byte[]) parametrosEntrada.get(p), "imagem.jpg");

				builder.addPart(p, body);
			}
			else {
				//ENCODE
				try {
					builder.addBinaryBody(p, parametrosEntrada.get(p).toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					System.out.println(e);
				}
			}
		}
		
	    // The HttpPost only collects the headers; the request itself goes through the shared
	    // client with the multipart entity.
	    client.post(ctx, URL + url_service, post.getAllHeaders(), builder.build(), null, responseHandler);
	}
	
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		if (parametrosEntrada != null) {
			for (String p : parametrosEntrada.keySet()) {
				try {
					byte[] byteArray = parametrosEntrada.get(p).toString().getBytes("UTF-8");
					// Each value is URL-encoded before it is stored, so "a b" becomes "a+b". new
					// String uses the platform default charset.
					params.put(p, URLEncoder.encode(new String(byteArray), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		return params;
	}
		
	protected void doGet() {
		// GET
		RequestParams params = getRequestParams();	
		BasicHttpParams httpParameters = setHTTPParameters();
		// Serves only to collect the headers passed to client.get.
		HttpGet get = new HttpGet();
		
		get.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
				
		get.addHeader("App-Key", Util.getAppKey(this.ctx));
		get.addHeader("App-Version", ManagerUtil.getAppVersion(this.ctx));
		get.addHeader("App-Type", "P");
		get.addHeader("App-Flags", "D");
		
		get.setParams(httpParameters);

	    Util.log("GET --- " + this.getClass().getCanonicalName());
		client.get(ctx, URL + url_service, get.getAllHeaders(), params, responseHandler);
	}
	
	/**
	 * Subclasses may override this to supply HTTP parameters; the default is empty.
	 */
	protected BasicHttpParams setHTTPParameters() {
		return new BasicHttpParams();
	}
	
	public void setForceRetry(boolean retry) {
		forceRetry = retry;
	}
	
}
