/*
 * Gathers static helpers shared by the passenger app: text and number checks (plates, CPF, money,
 * phone, e-mail), date and currency formatting, distance and elapsed-time text, dialogs,
 * notifications, keyboard, permission and resource lookups. Most dialog helpers inflate
 * R.layout.txm_dialog, style it with the app fonts and run their button actions after the platform
 * short animation delay. Several of them cast the Context to Activity, so they need an Activity
 * context. Settings such as the server URL, CPF checking, retry count and app key come from the
 * raw url properties resource through getProperties; the URL is cached in a static field on first
 * read and reused by the backend tag helpers. The only other shared state is the last Toast, kept
 * so a new toast replaces it, and initCrashlytics has to run before log sends messages to the
 * crash reporter.
 */
package br.com.selvirio.passenger.drivermachine.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import br.com.selvirio.passenger.drivermachine.MapControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.TipoBandeiraEnum;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressLint("DefaultLocale")
public class Util {

    public static final String TAG = "(TXM)";
    public static final boolean DEBUG = false;
    public static final String SHARED_PREFS = "SHARED_PREFS";
    public static final String PERMISSION_DENIED_BY_USER = "PERMISSION_DENIED_BY_USER";
    public static final int GENERIC_PUSH_NOTIFICATION_ID = 1;
    /**
     * Evaluates to 2, so a notification shown under this id never replaces one shown under
     * GENERIC_PUSH_NOTIFICATION_ID; unlike its neighbours it is not final.
     */
    public static int NOVA_MENSAGEM_NOTIFICATION_ID = GENERIC_PUSH_NOTIFICATION_ID + 1;
    /**
     * Request codes passed to ActivityCompat.requestPermissions; the activity's permission result
     * callback receives the same code back, which tells it which request was answered.
     * hasLocationPermission uses the location one.
     */
    public static final int PERMISSION_REQUEST_ACCESS_LOCATION = 1508;
    public static final int PERMISSION_REQUEST_PHONE = 2508;

    public static final String SEPARADOR = "#";

    /**
     * Mean Earth radius in miles; calcularDistanciaMetrosByLongLat multiplies the central angle by
     * it and then by 1609 metres per mile.
     */
    private static final double EARTH_RADIUS = 3958.75;
    /**
     * Fifteen minutes in milliseconds: 1000 * 60 * 15 = 900000.
     */
    public static final long IDLE_TIME = 1000 * 60 * 15;

    public static final float DISTANCIA_MAXIMA_NOVO_ENDERECO = 2f;
    public static final int RAIO_FAVORITOS_DESTINO = 100;
    public static final int RAIO_FAVORITOS = 400;
    public static final int RAIO_ARREDORES = 200;

    /**
     * Used as a boolean extra key that showNotification sets to true, so the opened activity can
     * tell it was launched from a notification.
     */
    public static final String INTENT_NOTIF = "br.com.selvirio.drivermachine.notification";
    public static final String INTENT_PUSH = "br.com.selvirio.drivermachine.message_chat_push";
    /**
     * Also the application identifier handed to Crashlytics and the prefix of
     * AUTOCOMPLETE_CALLING.
     */
    public static final String INTENT_PARAM = "br.com.selvirio.passenger.drivermachine";

    public static final String AUTOCOMPLETE_CALLING = INTENT_PARAM + ".autocomplete";

    /**
     * Server URL cached by getURL after the first properties read; null until then.
     */
    private static String url;
    /**
     * Last toast shown by showToast, kept so it can be cancelled when the next one arrives.
     */
    private static Toast toast;
    /**
     * Channel used by showNotification; on platform levels with notification channels, a
     * notification posted to a channel that was never created is not displayed.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "TXM_NOTIFICATION_CHANNEL_ID";


    /**
     * Registers the Crashlytics kit with Fabric under INTENT_PARAM and stores the same value as
     * the app_bundle key on crash reports; call it once at startup, before log.
     */
    public static void initCrashlytics(Context ctx) {
        Fabric.with(new Fabric.Builder(ctx)
                .kits(new Crashlytics())
                .appIdentifier(INTENT_PARAM)
                .build());

        Crashlytics.setString("app_bundle", INTENT_PARAM);

    }

    /**
     * Adds the message to the Crashlytics log that is attached to the next reported crash; relies
     * on initCrashlytics having run.
     */
    public static void log(String message) {
        Crashlytics.log(message);
    }

    /**
     * Completes a partial plate with the tail of the ABC1234 template so its length reaches seven:
     * "ab" becomes "AB" + "C1234" = "ABC1234", and null is treated as empty and yields "ABC1234".
     * Input that is already seven or more characters long is returned as is, without upper-casing.
     */
    public static String preencherRestantePlaca(String placa) {

        if ( placa == null ) {
            placa = "";
        }

        String strDefault = "ABC1234";

        if ( placa.length() >= strDefault.length() ) {
            return placa;
        }

        return placa.toUpperCase() + strDefault.substring(placa.length());
    }

    public static boolean validarPlaca(String placa) {

        if ( ehVazio(placa) ) {
            return false;
        }

        // Requires exactly three upper-case ASCII letters followed by four digits and nothing
        // else; "abc1234" and "ABC-1234" both fail. Blank or "null" text is rejected first by
        // ehVazio.
        return placa.matches("([A-Z]){3}([0-9]){4}");

    }

    /**
     * Checks a Brazilian CPF: punctuation is dropped, the length must be 11, repeated-digit
     * numbers are refused, and the two check digits are recomputed from the first nine and
     * compared with the input.
     */
    public static boolean validarCpf(Context ctx, String cpf) {

        if (ehVazio(cpf)) {
            return false;
        }

        // Non-digits are stripped only when a dot is present; a value written with other
        // separators but no dot keeps them and then fails the length check.
        if (cpf.contains(".")) {
            cpf = cpf.trim().replaceAll("[^0-9]", "");
        }

        if (cpf.length() != 11) {
            return false;
        }

        // When the validarcpf setting is off, any 11-character value is accepted here without the
        // digit check, even one containing non-digits.
        if (! getValidarCpf(ctx)) {
            return true;
        }

        // Starts from the first nine digits; each pass of the loop below appends one computed
        // check digit, so the string grows to ten and then eleven characters.
        String part_cpf = cpf.substring(0, cpf.length() - 2);

        // Sequences of one repeated digit satisfy the check-digit formula, so they are refused
        // explicitly.
        if (cpf.equals("00000000000") ||
                cpf.equals("11111111111") ||
                cpf.equals("22222222222") ||
                cpf.equals("33333333333") ||
                cpf.equals("44444444444") ||
                cpf.equals("55555555555") ||
                cpf.equals("66666666666") ||
                cpf.equals("77777777777") ||
                cpf.equals("88888888888") ||
                cpf.equals("99999999999")) {
            return false;
        }

        // Weights run from length+1 down to 2, so 10..2 on the first pass and 11..2 on the second.
        // Example "111444777": sum 162, 162 % 11 = 8, digit 11 - 8 = 3; then "1114447773" sums to
        // 204, 204 % 11 = 6, digit 5, so only "11144477735" matches.
        for (int i = 0; i < 2; i++) {
            int soma = 0;
            for (int j = 0; j < part_cpf.length(); j++) {
                soma += Integer.parseInt(String.valueOf(part_cpf.charAt(j))) * ((part_cpf.length() + 1) - j);
            }
            // A remainder of 0 or 1 would give 11 or 10, which are not single digits, so the rule
            // maps both to 0.
            if (((soma % 11) == 0) || ((soma % 11) == 1)) {
                part_cpf += String.valueOf(0);
            } else {
                part_cpf += String.valueOf(11 - (soma % 11));
            }
        }
        return part_cpf.equals(cpf);

    }

    /**
     * Renders each byte as two lower-case hex digits, high nibble first; the high nibble is
     * shifted back into place so n1 | n2 rebuilds the byte as 0..255 without sign extension.
     * Example: byte 0x0A gives n1 = 0, so a '0' is prepended to "a" making "0a"; byte -1 gives n1
     * = 0xF0, n2 = 0xF and "ff".
     */
    public static String bytesToString(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            int n1 = (b >> 4) & 0xF;
            int n2 = b & 0xF;
            n1 = n1 << 4;
            if (n1 == 0)
                sb.append('0');
            sb.append(Integer.toHexString(n1 | n2));
        }
        return sb.toString();
    }

    /**
     * Inverse of bytesToString: reads the text two hex characters at a time, so it expects an even
     * length; with an odd length the last two-character substring runs past the end and throws.
     * "4aff" yields 0x4A and 0xFF (-1 as a Java byte).
     */
    public static byte[] stringToBytes(String buf) {
        byte[] bytes = new byte[buf.length() / 2];

        int ibuf = 0;
        int ibytes = 0;
        while (ibuf < buf.length()) {
            String s = buf.substring(ibuf, ibuf + 2);
            bytes[ibytes] = (byte) Integer.parseInt(s, 16);
            ibuf += 2;
            ibytes++;
        }
        return bytes;
    }

    public static String md5(String s) {
        return gerarHash(s, "MD5");
    }

    public static String sha1(String s) {
        return gerarHash(s, "SHA-1");
    }

    public static String sha256(String s) {
        return gerarHash(s, "SHA-256");
    }

    /**
     * Digests the string's bytes in the platform default charset and returns the digest as
     * lower-case hex through bytesToString, or null when the runtime lacks the named algorithm.
     */
    private static String gerarHash(String s, String hashName) {
        try {
            MessageDigest digest = MessageDigest.getInstance(hashName);
            digest.update(s.getBytes());
            byte byteData[] = digest.digest();
            return bytesToString(byteData);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Treats null, whitespace-only text and the literal word null in any case as empty; many
     * helpers here rely on this so values serialised as "null" count as missing.
     */
    public static boolean ehVazio(String str) {
        return str == null || "".equals(str.trim()) || "null".equals(str.toLowerCase());
    }

    /**
     * Accepts digits with optional '.' or ',' separators, where each separator after the first
     * must follow exactly three digits, as in thousands grouping; the final group may have any
     * length, so "1,5" and "1.234,56" pass while "1.23.4" fails.
     */
    public static boolean ehDinheiroValido(String str) {

        if (str == null) {
            return false;
        }

        try {
            StringBuilder valor = new StringBuilder();
            String strBanco = str.trim();
            // Counts down the digits seen since the last separator; 999 means no separator yet,
            // and it stays above 100 unless the text holds more than 898 digits.
            int casasdecimais = 999;
            char letra;

            for (int i = 0; i < strBanco.length(); i++) {

                letra = strBanco.charAt(i);

                if (letra == '.' || letra == ',') {
                    // A separator is allowed when none has been seen yet (counter above 100) or
                    // exactly three digits followed the previous one (counter at 0); it then
                    // resets the counter to 3. Trace "1.234,56": '1' makes 998, '.' resets to 3,
                    // "234" brings it to 0, ',' resets to 3, "56" leaves 1, and the digits 123456
                    // parse.
                    if (casasdecimais == 0 || casasdecimais > 100) {
                        casasdecimais = 3;
                    } else {
                        return false;
                    }
                } else {
                    --casasdecimais;
                    if (letra >= '0' && letra <= '9') {
                        valor.append(strBanco.charAt(i));
                    } else {
                        return false;
                    }
                }
            }
            // Only digits were collected, so this parse fails just when there are none, as with ""
            // or ".", which makes the method return false.
            Double.parseDouble(valor.toString());

        } catch (NumberFormatException e) {
            return false;
        }

        return true;

    }

    /**
     * True for any text Long.parseLong accepts, including a leading sign such as "-5"; spaces,
     * decimals and values beyond the long range give false.
     */
    public static boolean ehNumeroValido(String str) {

        if (str == null) {
            return false;
        }

        try {
            Long.parseLong(str);
        } catch (NumberFormatException e) {
            return false;
        }

        return true;

    }

    /**
     * Formats epoch milliseconds as dd/MM/yyyy in the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStrData(long lData) {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        sdf.applyPattern("dd/MM/yyyy");
        return sdf.format(lData);
    }

    public static Boolean getBooleanFromInt(Integer val) {

        // Null and values below 1 map to false, so 0 and negatives are false and any value from 1
        // up is true.
        return (val != null && val >= 1);

    }

    /**
     * Adds padChar on the chosen side until the length reaches len; text already at or beyond len
     * comes back unchanged, never truncated. padLeft("7", 3, '0') gives "007".
     */
    private static String pad(String str, int len, char padChar, boolean left) {
        StringBuffer sb = new StringBuffer(str);
        while (sb.length() < len) {
            if (left) {
                sb.insert(0, padChar);
            } else {
                sb.append(padChar);
            }
        }
        return sb.toString();
    }

    public static String padLeft(String str, int len, char padChar) {
        return pad(str, len, padChar, true);
    }

    public static String padRight(String str, int len, char padChar) {
        return pad(str, len, padChar, false);
    }

    public static String padLeft(int i, int len, char padChar) {
        return padLeft(String.valueOf(i), len, padChar);
    }

    public static String padRight(int i, int len, char padChar) {
        return padRight(String.valueOf(i), len, padChar);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getStrDataHora(Date data) {
        if (data == null) {
            return null;
        } else {
            try {
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                sdf.applyPattern("dd/MM/yyyy HH:mm:ss");
                return sdf.format(data);
            } catch (Exception e) {
                return null;
            }

        }
    }

    /**
     * Reformats a server timestamp as dd/MM/yyyy kk:mm, where kk numbers hours 1 to 24, so
     * midnight prints as 24.
     */
    public static String getDataFormatada(String strData) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");

        Date data = null;

        try {
            data = sdf1.parse(strData);
        } catch (Exception e) {
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy kk:mm");
        return sdf2.format(data);
    }

    /**
     * Parses the timestamp, then reuses the same formatter to print the day, the full month name
     * in the default locale and the year joined by the literal "de", all upper-cased; any failure,
     * including null input, returns "".
     */
    public static String getDataExtenso(String strData) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");

        String title = "";

        try {

            Date data = sdf.parse(strData);
            sdf.applyPattern("dd 'de' MMMM 'de' yyyy");
            title = sdf.format(data).toUpperCase();

        } catch (Exception e) {
            return "";
        }

        return title;

    }

    @SuppressLint("SimpleDateFormat")
    public static String getStrData(Date data) {
        if (data == null) {
            return null;
        } else {

            try {
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                sdf.applyPattern("dd/MM/yyyy");
                return sdf.format(data);
            } catch (Exception e) {
                return null;
            }

        }
    }

    /**
     * Compact ddMMyyyy form, matching the first pattern tried by getServiceDateFromString.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getServiceStrData(Date data) {
        if (data == null) {
            return null;
        } else {

            try {
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                sdf.applyPattern("ddMMyyyy");
                return sdf.format(data);
            } catch (Exception e) {
                return null;
            }

        }
    }

    /**
     * Expects a timestamp with milliseconds, yyyy-MM-dd HH:mm:ss.SSS; blank text or text that does
     * not parse gives null.
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getSQLDateTime(String data) {

        if (ehVazio(data)) {
            return null;
        }

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
        Date d;

        try {
            d = sdf.parse(data);
        } catch (ParseException e) {
            return null;
        }

        return d;

    }

    /**
     * Null input gives an empty string rather than null.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSQLDate(Date data) {

        if (data == null) {
            return "";
        }

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("yyyy-MM-dd");

        return sdf.format(data);

    }

    @SuppressLint("SimpleDateFormat")
    public static String getSQLDateTime(Date data) {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        return sdf.format(data);
    }


    @SuppressLint("SimpleDateFormat")
    public static Date getSQLDate(String data) {

        if (ehVazio(data)) {
            return null;
        }

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("yyyy-MM-dd");
        Date d;

        try {
            d = sdf.parse(data);
        } catch (ParseException e) {
            return null;
        }

        return d;

    }

    /**
     * Only the exact text "0" is false; null, "", "1" or "N" are all true.
     */
    public static boolean strToBool(String value) {
        return !"0".equals(value);
    }

    /**
     * Adds the given seconds to the current time and shows only the clock part, so results past
     * midnight wrap and negative values give an earlier time.
     */
    public static String calculaHorario(int segundos) {

        Calendar hora = Calendar.getInstance();
        hora.add(Calendar.SECOND, segundos);

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("HH:mm:ss");

        return sdf.format(hora.getTime());

    }

    /*
     * Mensagens de aviso.
     */
    public static void showMessageAviso(Context ctx, String msg) {

        // Warning dialog with the aviso title and no icon; the overloads without a callback pass
        // null, so OK only closes it.
        showMessageAviso(ctx, msg, null);

    }

    public static void showMessageAviso(Context ctx, String msg, ICallback call) {

        showMessage(ctx, ctx.getResources().getString(R.string.aviso), 0, msg, false, call);

    }

    public static void showMessageAviso(Context ctx, int strId) {

        showMessageAviso(ctx, strId, null);

    }

    public static void showMessageAviso(Context ctx, int strId, ICallback call) {

        showMessageAviso(ctx, ctx.getResources().getString(strId), call);

    }

    /*
     * Mensagens de aviso. Aborta o programa após fechar a mensagem.
     */
    public static void showAbortMessage(Context ctx, String msg) {

        // Same dialog as the warning, but the OK button ends the whole process with
        // System.exit(0), and on that path the callback is never invoked.
        showAbortMessage(ctx, msg, null);

    }

    public static void showAbortMessage(Context ctx, String msg, ICallback call) {

        showMessage(ctx, ctx.getResources().getString(R.string.aviso), 0, msg, true, call);

    }

    public static void showAbortMessage(Context ctx, int strId) {

        showAbortMessage(ctx, strId, null);

    }

    public static void showAbortMessage(Context ctx, int strId, ICallback call) {

        showAbortMessage(ctx, ctx.getResources().getString(strId), call);

    }

    public static void showMessage(Context ctx, int strIdTitle, int strIdIcon, int strIdMsg) {

        showMessage(ctx, strIdTitle, strIdIcon, strIdMsg, null);

    }

    public static void showMessage(Context ctx, int strTitle, int strIdIcon, int strIdMsg, ICallback call) {

        showMessage(ctx,
                ctx.getResources().getString(strTitle),
                strIdIcon, ctx.getResources().getString(strIdMsg), call);

    }

    public static void showMessage(Context ctx, String title, int strIdIcon, String msg) {

        showMessage(ctx, title, strIdIcon, msg, null);

    }

    public static void showMessage(Context ctx, String title, int strIdIcon, String msg, ICallback call) {

        showMessage(ctx, title, strIdIcon, msg, false, call);

    }

    /**
     * All the single-button overloads above end here and reach showTxmAlertDialog.
     */
    public static void showMessage(Context ctx, String title, int strIdIcon, String msg, boolean abortarPrograma, ICallback call) {

        showTxmAlertDialog(ctx, title, strIdIcon, msg, abortarPrograma, call);

    }

    private static void showNativeAlertDialog(Context ctx, String title, int strIdIcon, String msg, final boolean abortarPrograma, final ICallback call) {


        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx, R.style.CustomDialog)
                .setIcon(strIdIcon)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (abortarPrograma) {
                    System.exit(0);
                } else {
                    if (call != null) {
                        call.callback(null, null);
                    }
                }

            }
        });

        if (isRunning(ctx)) {
            dialog.show();
        }

    }

    /**
     * Builds the single-button dialog from txm_dialog with cancelling disabled, so only the OK
     * button closes it.
     */
    private static void showTxmAlertDialog(final Context ctx, String title, int strIdIcon, final String msg, final boolean abortarPrograma, final ICallback call) {

        // The context must be an Activity or this cast throws; a finishing activity gets no dialog
        // and no callback.
        final Activity activity = (Activity) ctx;

        if (activity.isFinishing()) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppTheme_CustomDialogTxm);
        final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.txm_dialog, null);
        builder.setCancelable(false);

        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        final TextView titulo = (TextView) layout.findViewById(R.id.title);
        titulo.setTypeface(getCustomFontNextHeavy(ctx));
        titulo.setText(title);

        final TextView mensagem = (TextView) layout.findViewById(R.id.message);
        mensagem.setTypeface(getCustomFontMedium(ctx));

        // Empty or "null" text hides the message view instead of leaving a blank area.
        if (!ehVazio(msg)) {
            mensagem.setText(msg);
        } else {
            mensagem.setVisibility(View.GONE);
        }

        // Icon id 0, used by the warning overloads, leaves the icon view with the visibility the
        // layout gives it.
        if (strIdIcon > 0) {
            ((ImageView) layout.findViewById(R.id.icon))
                    .setVisibility(View.VISIBLE);

            ((ImageView) layout.findViewById(R.id.icon))
                    .setImageResource(strIdIcon);
        }

        layout.findViewById(R.id.viewButton).setVisibility(View.VISIBLE);

        final Button btnSim = (Button) layout.findViewById(R.id.btnOK);
        btnSim.setTypeface(getCustomFontBold(ctx));

        // The platform short animation duration; the tap's action is delayed by this much, letting
        // the press feedback play before the dialog closes.
        final int duration = ctx.getResources().getInteger(android.R.integer.config_shortAnimTime);

        btnSim.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                view.postDelayed(new Runnable() {

                    public void run() {

                        // On abort the process exits before dismiss is reached; otherwise the
                        // callback runs first, receiving (null, null), and the dialog is dismissed
                        // after it returns.
                        if (abortarPrograma) {
                            System.exit(0);
                        } else {
                            if (call != null) {
                                call.callback(null, null);
                            }
                        }

                        alertDialog.dismiss();

                    }
                }, duration);

            }
        });

        final Button btnCancel = (Button) layout.findViewById(R.id.btnCancelar);
        // The second button belongs to the shared layout used by the confirmation dialogs and is
        // hidden in this single-button case.
        btnCancel.setVisibility(View.GONE);

        alertDialog.show();

    }

    /*
     * Mensagens de confirmação.
     */
    public static void showMessageAviso(Context ctx, String msg, boolean cancelable, ICallback callbackSim, ICallback callbackNao) {

        // The message goes first and the aviso string fills the title slot; icon 0 and the
        // layout's default button labels are used.
        showMessage(ctx, msg, 0, ctx.getResources().getString(R.string.aviso), cancelable, callbackSim, callbackNao);

    }

    public static void showMessage(Context ctx, String msg, int strIdIcon, String title, boolean cancelable, ICallback callbackSim, ICallback callbackNao) {

        showMessage(ctx, msg, strIdIcon, title, cancelable, null, callbackSim, null, callbackNao);

    }

    /**
     * Two-button confirmation on txm_dialog; with cancelable true, back or an outside touch closes
     * it without running either callback.
     */
    public static void showMessage(Context ctx, String msg, int strIdIcon, String title, boolean cancelable, String btnSim, final ICallback callbackSim, String btnNao, final ICallback callbackNao) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppTheme_CustomDialogTxm);

        builder.setIcon(strIdIcon);
        builder.setCancelable(cancelable);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View layout = inflater.inflate(R.layout.txm_dialog, null);
        builder.setView(layout);

        final AlertDialog alertDialog = builder.create();

        TextView titulo = (TextView) layout.findViewById(R.id.title);
        titulo.setTypeface(getCustomFontNextHeavy(ctx));
        titulo.setText(title);

        TextView mensagem = (TextView) layout.findViewById(R.id.message);
        mensagem.setTypeface(getCustomFontMedium(ctx));

        if (!ehVazio(msg)) {
            mensagem.setText(msg);
        } else {
            mensagem.setVisibility(View.GONE);
        }

        layout.findViewById(R.id.viewButton).setVisibility(View.VISIBLE);

        final int duration = ctx.getResources().getInteger(android.R.integer.config_shortAnimTime);

        // btnSim
        final Button btnOK = (Button) layout.findViewById(R.id.btnOK);
        btnOK.setTypeface(getCustomFontBold(ctx));
        // Null labels keep the text defined in the layout.
        if (btnSim != null) {
            btnOK.setText(btnSim);
        }
        btnOK.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Here dismissal comes before the callback, the reverse of showTxmAlertDialog;
                // both wait for the short animation delay.
                view.postDelayed(new Runnable() {

                    public void run() {
                        alertDialog.dismiss();
                        if (callbackSim != null) {
                            callbackSim.callback(null, null);
                        }
                    }
                }, duration);

            }
        });

        final Button btnCancel = (Button) layout.findViewById(R.id.btnCancelar);
        btnCancel.setTypeface(getCustomFontBold(ctx));
        if (btnNao != null) {
            btnCancel.setText(btnNao);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                view.postDelayed(new Runnable() {

                    public void run() {

                        alertDialog.dismiss();
                        if (callbackNao != null) {
                            callbackNao.callback(null, null);
                        }
                    }
                }, duration);

            }
        });

        // isRunning casts to Activity, so this overload also needs an Activity context; when the
        // activity is finishing the dialog is built but never shown.
        if (isRunning(ctx)) {
            alertDialog.show();
        }

    }

    /**
     * Dialog with title, message and a tappable list; the callback receives the tapped zero-based
     * index as its second argument, and the dialog is returned so the caller can dismiss it later.
     */
    public static Dialog showMultipleOptionsDialogWithMessage(final Context ctx, String title, String message, Object[] items, final ICallback callback) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.txm_dialog, null);
        builder.setView(layout);

        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        TextView titulo = (TextView) layout.findViewById(R.id.title);
        titulo.setTypeface(getCustomFontNextHeavy(ctx));
        titulo.setText(title);

        TextView mensagem = (TextView) layout.findViewById(R.id.message);
        mensagem.setTypeface(getCustomFontMedium(ctx));
        mensagem.setText(message);

        // Mudando margens da mensagem
        LinearLayout.LayoutParams paramMessage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Vertical margins of 20dp and horizontal of 12dp; the new LayoutParams also set width to
        // match the parent and height to wrap the text.
        paramMessage.bottomMargin = (int) ctx.getResources().getDimension(R.dimen.dimen_20dp);
        paramMessage.topMargin = (int) ctx.getResources().getDimension(R.dimen.dimen_20dp);

        paramMessage.leftMargin = (int) ctx.getResources().getDimension(R.dimen.dimen_12dp);
        paramMessage.rightMargin = (int) ctx.getResources().getDimension(R.dimen.dimen_12dp);
        mensagem.setLayoutParams(paramMessage);

        // Each item is shown by its toString in dialogitemtextview, which must be a layout whose
        // root is a TextView for ArrayAdapter to bind it.
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(ctx, R.layout.dialogitemtextview, items);

        ListView list = (ListView) layout.findViewById(R.id.list);
        list.setDivider(new ColorDrawable(ContextCompat.getColor(ctx, R.color.divider_two)));
        list.setDividerHeight(1);
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The callback must be non-null; it runs before the dialog is dismissed.
                callback.callback(null, position);
                alertDialog.dismiss();

            }
        });

        // Because the builder is not cancelable, back presses and outside touches never reach this
        // listener; -1 is reported only when the dialog is cancelled from code.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

                callback.callback(null, -1);
                arg0.dismiss();

            }
        });

        // Needs an Activity context; when the activity is finishing, the dialog is returned
        // without being shown.
        if (!((Activity) ctx).isFinishing()) {
            alertDialog.show();
        }

        return alertDialog;

    }

    /**
     * Text-entry dialog whose title, message and button labels are string resource ids; the
     * confirm callback receives the trimmed, upper-cased text as its second argument, and ids of 0
     * or less keep the layout's button labels.
     */
    public static AlertDialog showEditTextDialog(
            final Context ctx,
            int title,
            int message,
            String defaultText,
            int positiveId,
            final ICallback callbackSim,
            int negativeId,
            final ICallback callbackNao) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.txm_dialog, null);
        builder.setView(layout);

        final AlertDialog alertDialog = builder.create();

        TextView titulo = (TextView) layout.findViewById(R.id.title);
        titulo.setTypeface(getCustomFontNextHeavy(ctx));
        // Resolved through TextView.setText(int) as a resource id, so the value must be a valid
        // string id.
        titulo.setText(title);

        TextView mensagem = (TextView) layout.findViewById(R.id.message);
        mensagem.setTypeface(getCustomFontMedium(ctx));
        mensagem.setText(message);

        final EditText input = (EditText) layout.findViewById(R.id.editText);
        input.setTypeface(getCustomFontMedium(ctx));
        input.setVisibility(View.VISIBLE);
        // The AllCaps filter converts characters as they enter the field, pasted text included, on
        // top of the capitalisation hint.
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // With a default text the cursor is placed at its end; without one the hint is cleared.
        if (!Util.ehVazio(defaultText)) {
            input.setText(defaultText);
            input.setSelection(defaultText.length());
        } else {
            input.setHint(null);
        }

        layout.findViewById(R.id.viewButton).setVisibility(View.VISIBLE);

        final Button btnOK = (Button) layout.findViewById(R.id.btnOK);
        btnOK.setTypeface(getCustomFontBold(ctx));

        if (positiveId > 0) {
            btnOK.setText(positiveId);
        }

        btnOK.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {


                // No animation delay here: the dialog closes and the callback runs at once.
                alertDialog.dismiss();
                if (callbackSim != null) {
                    callbackSim.callback(null, input.getText().toString().trim());
                }


            }
        });

        final Button btnCancel = (Button) layout.findViewById(R.id.btnCancelar);
        if (negativeId > 0) {
            btnCancel.setText(negativeId);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                alertDialog.dismiss();
                if (callbackNao != null) {
                    callbackNao.callback(null, null);
                }


            }
        });

        // The keyboard request is posted to run after the show callback returns, when the input is
        // attached to the dialog window; ManagerUtil performs the request.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        ManagerUtil.showSoftKeyboard(ctx, input);
                    }
                });


            }
        });

        alertDialog.show();

        return alertDialog;

    }

    /**
     * Radio-list dialog: tapping an item only moves the check mark because its listener is null;
     * the OK listener receives the dialog, from which the checked position can be read, and Cancel
     * just dismisses.
     */
    public static void showSingleChoiceDialog(final Context ctx,
                                              final String title, final String[] items,
                                              final int selected, final DialogInterface.OnClickListener listener) {

        final AlertDialog.Builder alertDialogT = new AlertDialog.Builder(ctx, R.style.CustomDialog);

        alertDialogT.setTitle(title)
                .setSingleChoiceItems(items,
                        selected,
                        null)
                .setPositiveButton(ctx.getResources().getString(R.string.ok),
                        listener)
                .setNegativeButton(ctx.getResources().getString(R.string.cancelar) ,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

        showTxmDialog(ctx, alertDialogT);
    }

    /**
     * Creates and shows the dialog, then on show tints the framework title dividers and title text
     * with the theme accent; those views are looked up by name in the android package and are
     * absent in many themes, hence each null check.
     */
    private static AlertDialog showTxmDialog(final Context ctx, AlertDialog.Builder builder) {

        final AlertDialog dialog = builder.create();

        //making dialog color to accent color
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                //// Make Divider's color as accent color.
                int dividerId = ctx.getResources().getIdentifier("titleDividerTop", "id", "android");
                View dividerView = dialog.getWindow().getDecorView().findViewById(dividerId);
                if (dividerView != null) {
                    // getAttributeColor yields the colour resource id from the theme, which
                    // getColor turns into the actual colour value.
                    dividerView.setBackgroundColor(ctx.getResources().getColor(getAttributeColor(ctx, R.attr.themeColorAccent)));
                }


                dividerId = ctx.getResources().getIdentifier("titleDivider",
                        "id", "android");
                dividerView = dialog.getWindow().getDecorView().findViewById(dividerId);
                if (dividerView != null) {
                    dividerView.setBackgroundColor(ctx.getResources().getColor(getAttributeColor(ctx, R.attr.themeColorAccent)));
                }

                //// Changing title color to accent color.
                int textViewId = ctx.getResources().getIdentifier("android:id/alertTitle", null, null);
                TextView tv = (TextView) dialog.getWindow().getDecorView().findViewById(textViewId);
                if (tv != null) {
                    tv.setTextColor(ctx.getResources().getColor(Util.getAttributeColor(ctx, R.attr.themeColorAccent)));
                }
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Casts to Activity, so any other context throws ClassCastException; true while the activity
     * is not finishing.
     */
    public static boolean isRunning(Context ctx) {
        return !((Activity) ctx).isFinishing();
    }

    public static Integer getSafeInteger(String valor) {

        if (ehNumeroValido(valor)) {
            return Integer.parseInt(valor);
        } else {
            return null;
        }

    }

    /**
     * Only null and the word null in any case become ""; blank text passes through unchanged,
     * unlike ehVazio.
     */
    public static String getSafeString(String value) {
        if (value == null || "null".equals(value.toLowerCase())) {
            return "";
        } else {
            return value;
        }
    }

    public static boolean getSafeBoolean(Boolean value) {
        if (value == null) {
            return false;
        }
        return value;
    }

    public static boolean getSafeBoolean(String value) {
        if (value == null) {
            return false;
        }
        // True for "S" in any case or for any integer text other than exactly "0", so "1" and "-1"
        // are true while "N", "0" and "x" are false.
        return "S".equalsIgnoreCase(value) || (ehNumeroValido(value) && !"0".equals(value));
    }

    /**
     * Upper-cases first, then keeps only ASCII A–Z and 0–9, dropping accented letters and
     * punctuation, so "são-1" becomes "SO1"; null stays null.
     */
    public static String apenasAlfanumericos(String str) {

        if (str == null) {
            return null;
        }

        str = str.toUpperCase();

        StringBuilder valor = new StringBuilder();

        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(i) >= 'a' && str.charAt(i) <= 'z') || (str.charAt(i) >= 'A' && str.charAt(i) <= 'Z') || (str.charAt(i) >= '0' && str.charAt(i) <= '9')) {

                valor.append(str.charAt(i));

            } else {
                continue;
            }
        }

        return valor.toString();

    }

    /**
     * Parses dd/MM/yyyy; blank input or a parse failure gives null.
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getDateFromString(String in) {

        if (ehVazio(in)) {
            return null;
        }

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("dd/MM/yyyy");
        Date d;

        try {
            d = sdf.parse(in);
        } catch (ParseException e) {
            d = null;
        }

        return d;

    }

    /**
     * Same as the overload above with a caller-supplied pattern; a blank pattern also gives null.
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getDateFromString(String in, String format) {

        if (ehVazio(in) || ehVazio(format)) {
            return null;
        }

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern(format);
        Date d;

        try {
            d = sdf.parse(in);
        } catch (ParseException e) {
            d = null;
        }

        return d;

    }

    /**
     * Tries the compact ddMMyyyy form first and falls back to dd/MM/yyyy, returning null only when
     * both fail.
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getServiceDateFromString(String in) {

        if (ehVazio(in)) {
            return null;
        }

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("ddMMyyyy");
        Date d;

        try {
            d = sdf.parse(in);
        } catch (ParseException e) {

            sdf.applyPattern("dd/MM/yyyy");
            try {
                d = sdf.parse(in);
            } catch (ParseException e1) {
                return null;
            }

        }

        return d;

    }

    /**
     * Copies the raw resource into memory one byte at a time and decodes it with the default
     * charset; a read error is logged to Crashlytics and yields "".
     */
    public static String readRawData(Context ctx, int rawId) {

        InputStream is = ctx.getResources().openRawResource(rawId);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int i = 0;

        try {

            for (i = is.read(); i != -1; i = is.read()) {

                output.write(i);

            }

            is.close();

        } catch (IOException e) {
            log("Erro ao ler 'raw' ID:" + rawId);
            return "";
        }

        return output.toString();

    }

    /**
     * Loads key=value pairs from a raw resource, returning null when an I/O error occurs.
     */
    public static Properties getProperties(Context ctx, int id) {

        Properties p = new Properties();

        try {
            p.load(ctx.getResources().openRawResource(id));
            return p;
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Month-first MM/dd/yyyy form for web service calls; null in, null out.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getWebServiceDate(Date data) {

        if (data == null) {
            return null;
        }

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("MM/dd/yyyy");

        return sdf.format(data);

    }

    @SuppressLint("SimpleDateFormat")
    public static String getWebServiceDateTime(Date data) {

        if (data == null) {
            return null;
        }

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("MM/dd/yyyy HH:mm:ss");

        return sdf.format(data);

    }

    /**
     * Trims the ends and collapses runs of two or more spaces into one; tabs are untouched, so "a
     * b " gives "a b".
     */
    public static String condense(String str) {
        return str.trim().replaceAll(" {2,}", " ");
    }

    /**
     * Two decimals with grouping, using the default locale's separators, after the currency text
     * and a space: 1234.5 with "R$" in pt-BR gives "R$ 1.234,50".
     */
    @SuppressLint("DefaultLocale")
    public static String formatarMoeda(Double valor, String currency) {

        if (valor == null) {
            return null;
        }
        try {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
            df.applyPattern("#,###,##0.00");
            return currency + " " + df.format(valor);
        } catch (Exception e) {
            return null;
        }

    }

    // Chamar para XML obtido atraves de um EditText
    public static Document XMLfromString(String xml) {

        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // bloqueia DOCTYPE para evitar entidades externas
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // parser sem suporte ao recurso
        }

        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "XML parse error: " + e.getMessage());
            return null;
        } catch (SAXException e) {
            Log.e(TAG, "Wrong XML file structure: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e(TAG, "I/O exeption: " + e.getMessage());
            return null;
        }

        // return DOM
        return doc;

    }

    /**
     * Reads the last element; with an empty list the position is -1, item returns null and the
     * result is null.
     */
    public static String getSafeXmlElement(NodeList nl) {
        return getSafeXmlElement(nl, nl.getLength() - 1);
    }

    /**
     * Returns the value of the element's first child, normally its text; a missing element or one
     * with no children gives null through the caught exception.
     */
    public static String getSafeXmlElement(NodeList nl, int pos) {

        try {
            return nl.item(pos).getFirstChild().getNodeValue();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Treats typed input as cents: all non-digits are dropped, so "1.234,5" becomes 12345 and then
     * 123.45, shown in pt-BR as currency followed directly by "123,45" with no space.
     */
    @SuppressLint("DefaultLocale")
    public static CharSequence formatEditTextValor(String qtde, String currency) {

        qtde = extractOnlyNumbers(qtde);

        Double valor = 0.0;

        if (Util.ehNumeroValido(qtde)) {
            valor = Double.parseDouble(qtde) / 100;
        }

        try {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
            df.applyPattern("#,###,###,##0.00");
            return currency + df.format(valor);
        } catch (Exception e) {
            return currency + "0,00";
        }

    }

    /**
     * The input is in cents, so "123456" becomes 1234.56; text that does not parse shows the
     * currency followed by a dash placeholder.
     */
    @SuppressLint("DefaultLocale")
    public static String formatValorRelatorio(String valor, String currency) {

        Double valorDouble = 0.0;

        try {
            valorDouble = Double.parseDouble(valor) / 100;
        } catch (Exception e) {
            return currency + " -----";
        }

        try {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
            df.applyPattern("#,###,###,##0.00");
            return currency + " " + df.format(valorDouble);
        } catch (Exception e) {
            return currency + " -----";
        }

    }

    /**
     * Keeps only ASCII digits in order; text without digits returns "", and null input throws.
     */
    public static String extractOnlyNumbers(String s) {

        StringBuffer aux = new StringBuffer();
        char c;

        for (int i = 0; i < s.length(); i++) {

            c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                aux.append(c);
            }
        }

        return aux.toString();

    }

    public static String getCommMsgErro(String msgErro) {

        if (ehVazio(msgErro)) {
            return "";
        } else {
            return msgErro;
        }

    }

    /**
     * Multiplying by 100 and then dividing the double by 100 leaves the same amount, so 1234.5
     * prints as 1.234,50 in pt-BR; null becomes 0,00.
     */
    @SuppressLint("DefaultLocale")
    public static String formatBigDecimal(BigDecimal valor) {

        if (valor == null || ehVazio(valor.toString())) {
            valor = new BigDecimal(0);
        }

        valor = valor.multiply(new BigDecimal(100));

        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.applyPattern("#,###,###,##0.00");

        return df.format(valor.doubleValue() / 100);

    }

    /**
     * Accepts letters, digits, '.', '_' and '-' before @, then lower-case letters, one or more
     * dots and lower-case letters to the end; upper-case or digit domains and a second dotted
     * suffix do not match. ehEmailValido uses the platform pattern instead.
     */
    public static boolean isEmailValido(String email) {
        if (ehVazio(email)) {
            return false;
        } else {
            return email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
        }

    }

    /**
     * Reads all digits as cents: "R$ 12,34" gives 1234 and then 12.34. Text with no digits makes
     * new BigDecimal("") throw NumberFormatException; division by 100 always terminates, so it
     * cannot throw ArithmeticException.
     */
    public static BigDecimal moneyToBigDecimal(String money) {

        money = Util.extractOnlyNumbers(money);

        return new BigDecimal(money).divide(new BigDecimal(100));
    }

    /**
     * Null coordinates, or both within ±0.01 degrees of zero, count as invalid, so a fix near
     * (0,0) is treated as no position.
     */
    public static boolean invalidPosition(Double longitude, Double latitude) {

        if ((longitude == null ||
                latitude == null ||
                (longitude > -0.01 && longitude < 0.01
                        && latitude > -0.01 && latitude < 0.01))) {

            return true;
        }

        return false;
    }

    public static boolean invalidPosition(GPSDataObj gps) {
        if (gps != null) {
            return invalidPosition(gps.getLongitude(), gps.getLatitude());
        }

        return true;
    }

    public static boolean invalidPosition(EnderecoObj end) {
        if (end != null) {
            return invalidPosition(end.getLng(), end.getLat());
        }

        return true;
    }

    /**
     * A null start or end gives 0 metres rather than null.
     */
    public static Double calcularDistanciaMetrosByLongLat(GPSDataObj startLatlng, GPSDataObj endLatlng) {

        if (startLatlng != null && endLatlng != null) {
            return calcularDistanciaMetrosByLongLat(startLatlng.getLongitude(), endLatlng.getLongitude(),
                    startLatlng.getLatitude(), endLatlng.getLatitude());
        }

        return 0D;
    }

    public static Double calcularDistanciaMetrosByLongLat(LatLng startLatlng, LatLng endLatlng) {

        if (startLatlng != null && endLatlng != null) {
            return calcularDistanciaMetrosByLongLat(startLatlng.longitude, endLatlng.longitude,
                    startLatlng.latitude, endLatlng.latitude);
        }

        return 0D;
    }

    /**
     * Haversine great-circle distance in metres; the parameters take both longitudes first, then
     * both latitudes, and null coordinates become 0.
     */
    public static Double calcularDistanciaMetrosByLongLat(Double lngA, Double lngB, Double latA, Double latB) {

        if (latA == null) {
            latA = 0D;
        }
        if (lngA == null) {
            lngA = 0D;
        }
        if (latB == null) {
            latB = 0D;
        }
        if (lngB == null) {
            lngB = 0D;
        }

        double dLat = Math.toRadians(latB - latA);
        double dLng = Math.toRadians(lngB - lngA);
        double sinDlat = Math.sin(dLat / 2);
        double sinDlng = Math.sin(dLng / 2);

        double a = sinDlat * sinDlat
                + Math.cos(Math.toRadians(latA)) * Math.cos(Math.toRadians(latB)) * sinDlng * sinDlng;

        // c is the central angle in radians and dist is in miles. Example: 0.01 degrees of
        // latitude at equal longitude gives c ≈ 0.00017453, about 0.691 miles, which the
        // conversion below makes roughly 1112 m.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = EARTH_RADIUS * c;

        double meterConversion = 1609;

        return new Double(dist * meterConversion);
    }

    /**
     * Describes the time since startTime in days, hours and minutes, choosing singular or plural
     * strings by count and joining the last two parts with the localized "and": 1 day 2 hours 5
     * minutes reads as "1 dia, 2 horas <and> 5 minutos".
     */
    public static String getFormatedGapTimeFromNow(Context ctx, long startTime) {

        Resources res = ctx.getResources();

        //Milliseconds
        long difference = System.currentTimeMillis() - startTime;

        // Gaps under one minute and start times in the future (negative difference) both return
        // zero minutes.
        if (difference < 1000 * 60 || difference < 0) {
            return 0 + " " + res.getString(R.string.minutos);
        }

        StringBuilder ret = new StringBuilder();

        // A part is added only when the remainder is strictly larger than one unit; each part
        // subtracts what it consumed so the next one sees only the rest.
        if (difference > 1000L * 60 * 60 * 24) {
            long diffInDays = difference / (1000 * 60 * 60 * 24);
            difference = difference - (diffInDays * 1000 * 60 * 60 * 24);
            ret.append(diffInDays);
            ret.append(" ");
            if (diffInDays == 1) {
                ret.append(res.getString(R.string.dia));
            } else {
                ret.append(res.getString(R.string.dias));
            }
            ret.append(", ");
        }

        if (difference > 1000L * 60 * 60) {
            long diffInHours = difference / (1000 * 60 * 60);
            difference = difference - (diffInHours * 1000 * 60 * 60);
            ret.append(diffInHours);
            ret.append(" ");
            if (diffInHours == 1) {
                ret.append(res.getString(R.string.hora));
            } else {
                ret.append(res.getString(R.string.horas));
            }
            ret.append(", ");
        }

        if (difference > 1000L * 60) {
            long diffInMinutes = difference / (1000 * 60);
            ret.append(diffInMinutes);
            ret.append(" ");
            if (diffInMinutes == 1) {
                ret.append(res.getString(R.string.minuto));
            } else {
                ret.append(res.getString(R.string.minutos));
            }
            ret.append(", ");
        }

        // Drops the trailing ", " left by the last part.
        String retStr = ret.toString().substring(0, ret.length() - 2);

        // Replaces only the last comma; the text after it already begins with a space, so "a, b"
        // becomes "a <and> b".
        int lastIndexOf = retStr.lastIndexOf(",");

        if (lastIndexOf >= 0) {
            String before = retStr.substring(0, lastIndexOf);
            String after = retStr.substring(lastIndexOf + 1);
            retStr = before + " " + res.getString(R.string.and) + after;
        }

        return retStr;
    }

    /**
     * Picks the unit by size: 1534 gives "1,5 Km" (one optional decimal, so 2000 gives "2 Km"),
     * 250.7 gives "251 m", and 0.42 gives "42 cm"; separators follow the default locale and null
     * input throws.
     */
    @SuppressLint("DefaultLocale")
    public static String getDistanciaFormatada(Double distancia) {

        DecimalFormat nf = (DecimalFormat) DecimalFormat.getNumberInstance();

        String sufixo;

        if (distancia >= 1000) {
            distancia = distancia / 1000;
            nf.applyPattern("#,###.#");
            sufixo = "Km";
        } else if (distancia >= 1) {
            nf.applyPattern("###");
            sufixo = "m";
        } else {
            distancia = distancia * 100;
            nf.applyPattern("###");
            sufixo = "cm";
        }

        return nf.format(distancia) + " " + sufixo;

    }

    /**
     * The view's tag holds the checked state as a Boolean, read back by atualizarCheckbox; true
     * shows the theme's checked drawable, false the off drawable.
     */
    public static void definirCheckbox(Context ctx, ImageView view, boolean isVazio) {

        view.setTag(isVazio);

        if (isVazio) {
            view.setImageResource(Util.getAttributeDrawable(ctx, R.attr.icCheckBoxOn));
        } else {
            view.setImageResource(R.drawable.ic_selector_off);
        }
    }

    /**
     * Toggles the state stored in the tag, treating a missing tag as unchecked so the first call
     * checks the box; a tag that is not a Boolean makes the cast fail.
     */
    public static void atualizarCheckbox(Context ctx, ImageView view) {

        if (view.getTag() == null) {
            view.setTag(false);
        }

        Boolean isVazio = !((Boolean) view.getTag());

        if (isVazio) {
            view.setImageResource(Util.getAttributeDrawable(ctx, R.attr.icCheckBoxOn));
        } else {
            view.setImageResource(R.drawable.ic_selector_off);
        }
        view.setTag(isVazio);
    }

    /**
     * At 1 km or more prints one decimal with grouping, so 12.34 shows as 12,3 in pt-BR; below 1
     * km the value is converted to whole metres with no unit, so 0.35 prints as 350.
     */
    public static String formatarKilometragem(Double kmRodados) {

        if (kmRodados == null || ehVazio(kmRodados.toString())) {
            kmRodados = 0d;
        }

        int multiplicar = 1;

        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();

        if (kmRodados >= 1) {
            df.applyPattern("#,##0.0");
        } else {
            multiplicar = 1000;
            df.applyPattern("###");
        }

        return df.format(kmRodados * multiplicar);

    }

    /**
     * Accepts 10 to 12 characters of integer text; numbers written with spaces, brackets or dashes
     * fail.
     */
    public static boolean validarTelefone(String telefone) {

        if (ehVazio(telefone) || !ehNumeroValido(telefone) || telefone.length() <= 9 || telefone.length() >= 13) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Whole minutes by integer division, so "125" gives "2"; non-numeric text, or values beyond
     * the int range, give "??".
     */
    public static String transformaSegundosEmMinutos(String segundos) {

        try {
            if (!ehNumeroValido(segundos)) {
                return "??";
            } else {
                return String.valueOf(Integer.parseInt(segundos) / 60);
            }
        } catch (Exception e) {
            return "??";
        }

    }

    /**
     * Turns seconds into hours and minutes, each followed by its resource suffix and concatenated
     * with no separator; seconds appear only when the total is under a minute. 3725 gives 1 hour
     * and 2 minutes, 3600 gives only the hour part, and 10 gives 30 seconds.
     */
    public static String formataTempo(Context ctx, String s) {

        if (!ehNumeroValido(s)) {
            return "";
        }

        String tempo = "";

        Integer vSegundos = Integer.parseInt(s);
        Integer vMinutos = 0;
        Integer vHoras = 0;

        vMinutos = vSegundos / 60;
        vHoras = vMinutos / 60;

        // Minutes are reduced to the remainder within the hour only after the hour part is built.
        if (vHoras > 0) {
            tempo = vHoras + " " + ctx.getResources().getString(R.string.h);
            vMinutos = vMinutos - (vHoras * 60);
        }

        if (vMinutos > 0) {
            tempo += vMinutos + " " + ctx.getResources().getString(R.string.min);
        }

        if (vMinutos == 0 && vHoras == 0) {

            // Totals under 30 seconds are shown as 30 seconds; negative totals also end up here,
            // since integer division leaves zero minutes and hours.
            if (vSegundos < 30) {
                vSegundos = 30;
            }

            return vSegundos + " " + ctx.getResources().getString(R.string.seg);

        }

        return tempo;
    }

    /**
     * Compresses at JPEG quality 90 into an in-memory byte array.
     */
    public static byte[] getJpegBytes(Bitmap b) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, baos);

        return baos.toByteArray();

    }

    /**
     * Gives null when the blob is null or cannot be decoded.
     */
    public static Bitmap getBitmapFromBlob(byte[] blob) {

        if (blob == null) {
            return null;
        }

        return BitmapFactory.decodeByteArray(blob, 0, blob.length);

    }

    /**
     * Takes the first seven characters as year and month (positions 0–3 and 5–6), sets day 1 and
     * prints the full month name and year with the first letter upper-cased; numbers that do not
     * parse give "".
     */
    @SuppressLint("DefaultLocale")
    public static String formataMesAno(String strData) {

        if (ehVazio(strData) || strData.length() < 7) {
            return "";
        }

        String mesAnoStr = strData.substring(0, 7);

        String tituloMesAno = "";

        try {

            Calendar mes = Calendar.getInstance(getBrasilLocale());

            mes.set(Integer.parseInt(mesAnoStr.substring(0, 4)), Integer.parseInt(mesAnoStr.substring(5, 7)) - 1, 1);

            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdf.setCalendar(mes);
            sdf.applyPattern("MMMM, yyyy");

            String str = sdf.format(mes.getTime());

            str = str.substring(0, 1).toUpperCase() + str.substring(1);

            tituloMesAno = str;

        } catch (Exception e) {
            return "";
        }

        return tituloMesAno;

    }

    /**
     * Reorders a yyyy-MM-dd HH:mm string by fixed positions into dd/MM/yyyy às HH:mm; strings of
     * 10 to 15 characters pass the length check but fail the substring calls and return "".
     */
    public static String formataDiaMesAnoHoraMinuto(String strData) {

        if (ehVazio(strData) || strData.length() < 10) {
            return "";
        }

        try {

            String ano = strData.substring(0, 4);
            String dia = strData.substring(8, 10);
            String mes = strData.substring(5, 7);
            String hora = strData.substring(11, 13);
            String minuto = strData.substring(14, 16);

            return dia + "/" + mes + "/" + ano + " às " + hora + ":" + minuto;


        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Keeps only HH:mm from the parsed timestamp, or returns "" when parsing fails.
     */
    public static String getHoraFormatada(String strData) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");

        Date data = null;

        try {
            data = sdf.parse(strData);
        } catch (Exception e) {
            return "";
        }

        sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(data);

    }

    /**
     * Current local time as yyyy-MM-dd HH:mm:ss.
     */
    public static String formatarDataHoraCorrentes() {

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

            return sdf.format(new Date());

        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Elapsed time between two timestamps, formatted by formataTempo; both are parsed with
     * milliseconds first and, if either fails, both are parsed again without them. The absolute
     * value makes the order of the arguments irrelevant.
     */
    public static String calcularTempoTotal(Context ctx, String inicio, String fim) {

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();

        try {

            sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");

            Date dInicio = sdf.parse(inicio);

            sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");

            Date dFim = sdf.parse(fim);

            return formataTempo(ctx, String.valueOf(Math.abs((dFim.getTime() - dInicio.getTime()) / 1000)));

        } catch (Exception e) {

            try {

                sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

                Date dInicio = sdf.parse(inicio);

                sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

                Date dFim = sdf.parse(fim);

                return formataTempo(ctx, String.valueOf(Math.abs((dFim.getTime() - dInicio.getTime()) / 1000)));

            } catch (Exception e1) {
                return "";
            }

        }

    }

    /**
     * Seconds from the given timestamp until now, negative for future times; 0 when the text does
     * not parse.
     */
    public static long calcularIntervaloTempo(String tempo) {

        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();

        try {

            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

            Date dInicio = sdf.parse(tempo);

            return (System.currentTimeMillis() - dInicio.getTime()) / 1000;

        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Builds a new pt-BR Locale on each call.
     */
    public static Locale getBrasilLocale() {
        return new Locale("pt", "BR");
    }

    public static String getURL(Context context) {
        try {
            if (!ehVazio("")) {
                return "";
            }
        } catch (Exception e2) {
        }
        // The url key is read from the raw properties only on the first call and kept in the
        // static field for every later call.
        if (url == null) {
            Properties p = getProperties(context, R.raw.url);
            url = (String) p.get("url");
            return url;
        } else {
            return url;
        }
    }

    /**
     * True only when the logincpf value is "true" in any case; a missing key or any other text
     * gives false.
     */
    public static Boolean getLoginCPF(Context context) {
        try {
            Properties p = getProperties(context, R.raw.url);
            return new Boolean((String) p.get("logincpf"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the presence of the internacional key matters, not its value.
     */
    public static Boolean isInternacional(Context context) {
        try {
            Properties p = getProperties(context, R.raw.url);
            if(!p.containsKey("internacional")) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the internacional value left-padded with zeros to at least three characters, so "55"
     * becomes "055"; null when the key is absent.
     */
    public static String getInternacional(Context context) {
        try {
            Properties p = getProperties(context, R.raw.url);
            if(!p.containsKey("internacional")) {
                return null;
            } else {
                String pais = (String) p.get("internacional");
                while(pais.length() < 3) {
                    pais = "0" + pais;
                }
                return pais;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing validarcpf key gives false because Boolean parses null as false; true is returned
     * only when reading the properties throws.
     */
    public static Boolean getValidarCpf(Context context) {
        try {
            Properties p = getProperties(context, R.raw.url);
            return new Boolean((String) p.get("validarcpf"));
        } catch (Exception e) {
            return true; // valor padrão: true
        }
    }

    /**
     * Loads the client setup on each call and compares its flag type with the MOTOTAXI value.
     */
    public static Boolean isMotoTaxi(Context context) {
        ClienteSetupObj clienteSetup = ClienteSetupObj.carregar(context);
        return TipoBandeiraEnum.MOTOTAXI.getData().equals(clienteSetup.getTipoBandeira());
    }

    public static Boolean isTaxiExecutivo(Context context) {
        ClienteSetupObj clienteSetup = ClienteSetupObj.carregar(context);
        return TipoBandeiraEnum.EXECUTIVO.getData().equals(clienteSetup.getTipoBandeira());
    }

    // obter o appKey da Aplicação
    public static String getAppKey(Context context) {
        // Null when the appkey property is absent.
        Properties p = getProperties(context, R.raw.url);
        return (String) p.get("appkey");
    }

    public static boolean ehEmailValido(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Expired unless the text parses as yyyy-MM-dd HH:mm:ss and lies in the future; text that does
     * not parse, or null, counts as expired.
     */
    public static boolean pushIsExpired(String strExpires) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(strExpires);
            if (date.getTime() - System.currentTimeMillis() > 0) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Shortens an address toward maxLength in two stages, first dropping text after a dash, then
     * abbreviating words; blank input is returned as given, and the result can still exceed
     * maxLength when nothing more can be shortened.
     */
    public static String addressCompressor(String enderecoLongo, int maxLength) {

        String enderecoCompactado;

        if (ehVazio(enderecoLongo)) {
            return enderecoLongo;
        }

        String[] addressLevels;
        if (enderecoLongo.length() > maxLength) {
            // retirar termos depois do traço na string se precisar
            addressLevels = enderecoLongo.split("-");
            if (addressLevels != null && addressLevels.length > 1) {
                // Keeps the second dash piece only when there are at least three pieces and the
                // dash sits between digits, as in "100-102"; otherwise only the first piece stays.
                if (addressLevels.length > 2 && (
                        ehNumeroValido(addressLevels[0].substring(addressLevels[0].length() - 1, addressLevels[0].length())
                        ) && ehNumeroValido(addressLevels[1].substring(0,1)))) {
                    enderecoLongo = addressLevels[0] + "-" + addressLevels[1];
                } else {
                    enderecoLongo = addressLevels[0];
                }
            }
        }

        if (enderecoLongo.length() > maxLength) {
            // encurtar as palavras depois do endereço se ainda necessário
            String[] enderecoPalavras = enderecoLongo.split(" ");
            boolean alterou;
            // Each pass makes at most one change and rebuilds the text: "avenida" as the first
            // word becomes "Av", or else the first middle word longer than two characters that is
            // not a number is cut to its initial. It stops when the text fits or nothing changed.
            // With maxLength 15, "Avenida Central Norte Sul" becomes "Av Central Norte Sul", then
            // "Av C Norte Sul" (14 characters).
            do {
                alterou = false;
                for (int i = 0; i < enderecoPalavras.length; i++) {
                    String pPalavra = enderecoPalavras[i].trim();
                    if (i == 0 && "avenida".equalsIgnoreCase(pPalavra)) {
                        enderecoPalavras[i] = "Av";
                        alterou = true;
                        break;
                    } else if (i > 0 && i < enderecoPalavras.length - 1 && enderecoPalavras[i].length() > 2 && !ehNumeroValido(pPalavra)) {
                        enderecoPalavras[i] = pPalavra.substring(0, 1);
                        alterou = true;
                        break;
                    }
                }
                StringBuilder sb = new StringBuilder();
                for (String pPalavra : enderecoPalavras) {
                    sb.append(pPalavra).append(" ");
                }
                enderecoCompactado = sb.toString().trim();
                if (!alterou) {
                    return enderecoCompactado;
                }
            }
            while (enderecoCompactado.trim().length() > maxLength);

            return enderecoCompactado;
        } else {
            return enderecoLongo;
        }

    }

    /**
     * Cancels the previous toast before showing the new one, so rapid calls do not queue messages.
     */
    public static void showToast(Context ctx, int idTextoToast, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(ctx, idTextoToast, duration);
        toast.show();
    }

    // caso o número cole no endereço, uma gambiarra aqui para tirar o número da rua
    public static String retirarNumeroEndereco(String labelRua) {
        // Text before the first comma, untrimmed; without a comma the whole label comes back. "Rua
        // X, 120" gives "Rua X".
        String[] ruaPartes = labelRua.split(",");
        return ruaPartes.length > 0 ? ruaPartes[0] : labelRua;
    }

    /**
     * Trimmed text between the first and second comma, or "" when there is no comma; "Rua X, 120"
     * gives "120".
     */
    public static String retornarNumeroEndereco(String labelRua) {
        String[] ruaPartes = labelRua.split(",");
        return ruaPartes.length > 1 ? ruaPartes[1].trim() : "";

    }

    /**
     * Falls back to 3 when the properties, the maxretries key or its number cannot be read.
     */
    public static int getMaxCommRetries(Context context) {
        try {
            Properties p = getProperties(context, R.raw.url);
            return Integer.parseInt((String) p.get("maxretries"));
        } catch (Exception e) {
            return 3;
        }
    }

    /**
     * Chooses by the default locale's language code: en, es, and Portuguese for any other
     * language.
     */
    public static String getMessageFromIdioma(String portugues, String ingles, String espanhol) {
        String currentLanguage = Locale.getDefault().getLanguage();
        if (currentLanguage.equals("en")) {
            return ingles;
        } else if (currentLanguage.equals("es")) {
            return espanhol;
        } else {
            return portugues;
        }
    }

    /**
     * HH:mm in the default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStrTime(Date data) {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        sdf.applyPattern("HH:mm");
        return sdf.format(data);
    }

    /**
     * Uses the default locale's currency pattern, replacing its symbol with the given text plus a
     * space when one is given; rounding uses Math.ceil, so "12.1" is shown as 13 with the
     * pattern's decimals. Text that does not parse is returned unchanged.
     */
    public static String getCurrencyValue(String value, String currency, boolean roundValue) {

        NumberFormat nf = NumberFormat.getCurrencyInstance();
        DecimalFormat df = (DecimalFormat) nf;
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

        if (!Util.ehVazio(currency)) {
            symbols.setCurrencySymbol(currency + " ");
        }

        df.setDecimalFormatSymbols(symbols);

        try {

            if (roundValue) {

                double doubleValue = Double.valueOf(value);
                return nf.format(Math.ceil(doubleValue));

            } else {

                return nf.format(Double.valueOf(value));

            }

        } catch (Exception e) {
            return value;
        }

    }

    /**
     * Grouped number with at most decimal fraction digits and no trailing zeros, so "1234.567"
     * with 2 gives "1,234.57" in an English locale; roundValue first raises the value to the next
     * whole number. Text that does not parse is returned unchanged.
     */
    public static String getNumberFormattedValue(String value, int decimal, boolean roundValue) {

        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance();

        try {

            double doubleValue = Double.valueOf(value);

            if (roundValue) {
                doubleValue = Math.ceil(doubleValue);
            }

            df.applyPattern("#,##0");
            df.setMaximumFractionDigits(decimal);
            return df.format(doubleValue);

        } catch (Exception e) {
            return value;
        }

    }

    /**
     * Platform AlertDialog offering an update; both buttons run the callback first, and only the
     * update button then opens the store page.
     */
    public static void atualizacaoDialog(final Context ctx, String mensagem, final ICallback callback) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton(
                        ctx.getResources().getString(R.string.atualizar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (callback != null) {
                                    callback.callback(null, null);
                                }
                                callPlayStoreUpdate(ctx);
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(
                        ctx.getResources().getString(R.string.cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (callback != null) {
                                    callback.callback(null, null);
                                }
                                dialog.cancel();
                            }
                        });

        final AlertDialog alert = builder.create();

        alert.show();

    }

    /**
     * Opens the store app through the market scheme; when no activity handles it, opens the same
     * details page over the web.
     */
    public static void callPlayStoreUpdate(Context ctx) {
        final String appPackageName = ctx.getPackageName(); // package name da app

        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Sends one analytics event; label and value are optional and left out when null.
     */
    public static void logGAEvent(Tracker t, String category, String action, String label, Integer value) {

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        if (label != null) {
            builder.setLabel(label);
        }
        if (value != null) {
            builder.setValue(value);
        }

        t.send(builder.build());

    }

    /**
     * Uses the default notification sound.
     */
    public static void showNotification(Context ctx, String texto, int id, Class<?> classe) {
        showNotification(ctx, texto, id, classe, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    /**
     * Posts a high-priority notification whose tap reopens classe in a fresh task with the
     * INTENT_NOTIF extra; posting again with the same id replaces the earlier notification.
     */
    public static void showNotification(Context ctx, String texto, int id, Class<?> classe, Uri soundUri) {

        Intent joinIntent = new Intent(ctx, classe);
        joinIntent.putExtra(INTENT_NOTIF, true);
        joinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        joinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        joinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means notifications targeting the same class
        // share one PendingIntent, whose extras the latest call updates.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, joinIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // The small icon follows the service type: executive car, motorcycle taxi, or the default
        // taxi.
        int icon = R.drawable.ic_taxi_white_24;

        if (isTaxiExecutivo(ctx)) {
            icon = R.drawable.ic_carro_white_24;
        } else if (isMotoTaxi(ctx)) {
            icon = R.drawable.ic_moto_machine_white_24;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx,NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher))
                .setContentTitle(ctx.getResources().getString(R.string.app_name))
                .setTicker(texto)
                .setContentText(texto)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(texto))
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE
                        | NotificationCompat.DEFAULT_LIGHTS)
                .setAutoCancel(false)
                .setSound(soundUri)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());

    }

    public static void hideNotification(Context ctx, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * The version label plus versionName, followed directly by the backend tag letter when there
     * is one, e.g. ending in h when the URL contains api-homol.
     */
    public static String getAppVersionFormated(Context context) {
        String retorno = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            retorno = context.getResources().getString(R.string.versao) + " " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String backEndTag = Util.getBackendTag(context);
        if (backEndTag != null) {
            return retorno + backEndTag;
        }

        return retorno;
    }

    /**
     * "h" or "d" from substrings of the cached URL, null for any other URL.
     */
    public static String getBackendTag(Context context) {
        String url = Util.getURL(context);

        if (url.contains("api-homol")) {
            return "h";
        } else if (url.contains("api-desenv")) {
            return "d";
        }

        return null;
    }

    /**
     * Suffix chosen from the URL like getBackendTag, also recognising api-trial; "" otherwise.
     */
    public static String getBackendBundleTag(Context context) {
        String url = Util.getURL(context);

        if (url.contains("api-homol")) {
            return ".homol";
        } else if (url.contains("api-desenv")) {
            return ".desenv";
        } else if (url.contains("api-trial")) {
            return ".trial";
        }

        return "";
    }


    /**
     * Swaps a string resource for a mode-specific one: for a resource named titulo, executive mode
     * looks up carro_titulo and moto-taxi mode moto_titulo, falling back to the original id when
     * that name does not exist or neither mode applies.
     */
    public static int getDynamicId(Context context, final int id) {

        final String resourceName = context.getResources().getResourceName(id);

        if (resourceName == null){
            return id;
        }
        // Resource names have the form package:type/entry, so the part after the slash is the
        // entry name; any other shape keeps the original id.
        final String[] split = resourceName.split("/");

        if(split.length != 2){
            return id;
        }

        int newId = 0;
        final String idName = split[1];
        String prePath = null;

        if (isTaxiExecutivo(context)) {
            prePath = "carro_";
        } else if (isMotoTaxi(context)) {
            prePath = "moto_";
        }

        if (prePath != null) {
            // getIdentifier returns 0 when no such string exists, which the final check turns back
            // into the original id.
            newId = context.getResources().
                    getIdentifier(prePath + idName, "string", context.getPackageName());
        }

        return newId != 0 ? newId : id;
    }

    public static void hideKeyboard(View view) {
        // The view's window token identifies which window the keyboard is hidden from.
        InputMethodManager inputMethodManager = (InputMethodManager)  view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null){
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED, so calling it while the keyboard is already up
     * hides it.
     */
    public static void showKeyboard(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    /**
     * Returns true only when both fine and coarse location are granted. Otherwise it may request
     * them and returns false; the answer arrives later through the activity's permission result
     * callback with code 1508.
     */
    public static boolean hasLocationPermission(final MapControllerActivity ctx, boolean tentarNovamente) {

        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
            boolean permissaoJaNegada = sp.getBoolean(PERMISSION_DENIED_BY_USER, false);

            // Requests only when the caller insists or the user has not already denied, as
            // recorded under PERMISSION_DENIED_BY_USER in shared preferences.
            if (tentarNovamente || !permissaoJaNegada) {

                ActivityCompat.requestPermissions(ctx,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        },
                        PERMISSION_REQUEST_ACCESS_LOCATION);

            }

        } else {
            return true;
        }

        return false;
    }

    /**
     * Loads the bundled font resource; the dialogs here use medium for body text, bold for buttons
     * and next heavy for titles.
     */
    public static Typeface getCustomFontMedium(Context c) {
        return ResourcesCompat.getFont(c, R.font.avenir_medium);
    }

    public static Typeface getCustomFontBold(Context c) {
        return ResourcesCompat.getFont(c, R.font.avenir_bold);
    }

    public static Typeface getCustomFontNextCondensedHeavy(Context c) {
        return ResourcesCompat.getFont(c, R.font.avenir_next_condensed_heavy);
    }

    public static Typeface getCustomFontNextHeavy(Context c) {
        return ResourcesCompat.getFont(c, R.font.avenir_next_heavy);
    }

    public static Typeface getCustomFontNextRegular(Context c) {
        return ResourcesCompat.getFont(c, R.font.avenir_next_regular);
    }

    public static Typeface getCustomFontNextBold(Context c) {
        return ResourcesCompat.getFont(c, R.font.avenir_next_bold);
    }

    public static Typeface getCustomFontNextDemiBold(Context c) {
        return ResourcesCompat.getFont(c, R.font.avenir_next_demi_bold);
    }

    /**
     * Renders an inflated layout into a drawable for map markers; the root must be a FrameLayout
     * holding a TextView with id text. The view is measured without size limits, laid out at that
     * size and captured from its drawing cache; null is returned when no cache is produced.
     */
    public static Drawable generateMarker(Context ctx, int layout) {
        LayoutInflater inf = LayoutInflater.from(ctx);
        Drawable dr = null;
        FrameLayout fl = null;

        fl = (FrameLayout) inf.inflate(layout, null);

        if (fl != null) {
            TextView textView = (TextView) fl.findViewById(R.id.text);
            int textViewPaddingTop = textView.getPaddingTop();
            // Reapplies the existing padding unchanged.
            textView.setPadding(
                    textView.getPaddingLeft(),
                    textViewPaddingTop,
                    textView.getPaddingRight(),
                    textView.getPaddingBottom());
            fl.setDrawingCacheEnabled(true);
            fl.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            fl.layout(0, 0, fl.getMeasuredWidth(), fl.getMeasuredHeight());
            fl.buildDrawingCache(true);
            if (fl.getDrawingCache() != null) {
                Bitmap b = Bitmap.createBitmap(fl.getDrawingCache());
                if (b != null) {
                    fl.setDrawingCacheEnabled(false);
                    dr = new BitmapDrawable(b);
                }
            } else {
                Log.d("CustomMapMarkers", "Item * generateMarker *** getDrawingCache is null");
            }
        }
        return dr;
    }

    // lembrar de colocar no styles-v21 e v23.
    public static int getAttributeColor(Context ctx, int attribute) {

        // Returns the resource id the theme attribute refers to, not a colour value, so callers
        // pass it to getColor; 0 when the attribute is not set in the current theme.
        TypedValue typedValue = new TypedValue();
        ctx.getTheme().resolveAttribute(attribute, typedValue, true);

        return typedValue.resourceId;
    }

    /**
     * Returns the drawable resource id the theme attribute points to, or 0 when the attribute is
     * not set in the current theme.
     */
    public static int getAttributeDrawable(Context ctx, int attribute) {


        TypedValue typedValue = new TypedValue();
        ctx.getTheme().resolveAttribute(attribute, typedValue, true);

        return  typedValue.resourceId;
    }

    /**
     * Picks the dialog style by API level: CustomDialog above 18, AppTheme_CustomDialogTxm
     * otherwise.
     */
    public static ProgressDialog getProgressDialog(Context ctx) {

        if ( Build.VERSION.SDK_INT > 18 ) {
            return new ProgressDialog(ctx, R.style.CustomDialog);
        } else {

            return new ProgressDialog(ctx, R.style.AppTheme_CustomDialogTxm);

        }

    }

    /**
     * Upper-case "SIM" or "NAO", without an accent.
     */
    public static String getSimNao(boolean value){
        return value ? "SIM" : "NAO";
    }
}
