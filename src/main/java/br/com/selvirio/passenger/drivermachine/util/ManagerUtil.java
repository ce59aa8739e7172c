package br.com.selvirio.passenger.drivermachine.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;

/**
 * Dados do aparelho e do aplicativo (versão, conexão, identificação) e avisos sonoros.
 * O Context pode ser Activity, Service ou Application: nunca é convertido para Activity.
 */
public final class ManagerUtil {

	private ManagerUtil() {
	}

	/**
	 * Versão do aplicativo (versionName), enviada ao servidor no cabeçalho App-Version.
	 * @return a versão ou "" se não for possível obtê-la
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionName != null ? pInfo.versionName : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Código da versão (versionCode). O token do FCM é salvo junto com este valor.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean isDeviceOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Exibe o teclado para o campo (não alterna como Util.showKeyboard).
	 */
	public static void showSoftKeyboard(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Identificação do aparelho junto ao servidor: o registro do push (o mesmo user_id dos
	 * outros serviços); sem ele, o ANDROID_ID.
	 */
	public static String getDeviceId(Context context) {
		String registrationId = ConfiguracaoObj.carregar(context).getRegistroServidor().getRegistrationID();
		if (!Util.ehVazio(registrationId))
			return registrationId;
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceName() {
		String fabricante = Build.MANUFACTURER;
		String modelo = Build.MODEL;
		if (modelo == null)
			modelo = "";
		if (Util.ehVazio(fabricante) || modelo.toLowerCase().startsWith(fabricante.toLowerCase()))
			return modelo;
		return fabricante + " " + modelo;
	}

	public static String getSOVersion() {
		return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * Buzina da mudança de status da corrida com a tela aberta: o mesmo som da notificação de status.
	 */
	public static void playHorn(Context context) {
		tocar(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.serious_strike));
	}

	/**
	 * Som de nova mensagem do chat: o som padrão de notificação, como a notificação de mensagem.
	 */
	public static void playBlimblom(Context context) {
		tocar(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	}

	/**
	 * Vibra "vezes" pulsos de "duracao" ms, com "intervalo" ms entre eles.
	 */
	public static void vibrate(Context context, long duracao, int vezes, long intervalo) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null || vezes <= 0)
			return;
		long[] padrao = new long[vezes * 2];
		for (int i = 0; i < vezes; i++) {
			padrao[i * 2] = i == 0 ? 0 : intervalo;
			padrao[i * 2 + 1] = duracao;
		}
		vibrator.vibrate(padrao, -1);
	}

	private static void tocar(Context context, Uri som) {
		if (som == null)
			return;
		MediaPlayer mp = MediaPlayer.create(context, som);
		if (mp == null)
			return;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}
}
