/*
 * Shows, in a WebView, a web page whose address comes from the stored client setup, and sends an
 * App-Key header with the first request. A boolean intent extra can switch to the yellow theme
 * before the layout is inflated. The WebViewClient shows a progress bar when a page starts and
 * hides it once the page is visible or finished. It hands mailto: and tel: links to outside apps
 * and loads every other link in the same view. If the setup has no URL, the activity finishes, and
 * the header back button closes it with a slide-right animation.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.util.HashMap;
import java.util.Map;

public class SobrePassageiroActivity extends BaseFragmentActivity {

    private TextView txtHeader;
    private Button btnBackHeader;
    private WebView wvSobre;
    private Map<String, String> headerMap;
    private ProgressBar pbLoadingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView so that the inflated views pick up the yellow
        // theme; the extra defaults to false, so it is off when absent.
        if(getIntent().getExtras()!=null) {
            if (getIntent().getBooleanExtra("br.com.selvirio.passenger.drivermachine", false)) {
                setTheme(R.style.AppTheme_YellowTheme);
            }
        }
        setContentView(R.layout.sobre_passageiro);
        inicializarView();
    }

    private void inicializarView() {

        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.faleConosco);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));

        headerMap = new HashMap<>();
        // The key is trimmed because it is sent as an HTTP header value, where stray whitespace
        // would alter it.
        headerMap.put("App-Key", Util.getAppKey(this).trim());


        ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);

        pbLoadingUrl = (ProgressBar) findViewById(R.id.pbLoadingUrl);

        wvSobre = (WebView) findViewById(R.id.wvSobre);

        wvSobre.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                pbLoadingUrl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Whichever of commit-visible or finished fires first hides the bar, and the check
                // skips the second call. A redirect fires onPageStarted again and shows the bar
                // once more.
                if (pbLoadingUrl.getVisibility() == View.VISIBLE)
                    pbLoadingUrl.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pbLoadingUrl.getVisibility() == View.VISIBLE)
                    pbLoadingUrl.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in every branch means the app, not the WebView, handles each
                // navigation. Links reloaded here through loadUrl(url) are sent without headerMap.
                if (url.startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else
                if(url.startsWith("tel:")){
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                }else {
                    view.loadUrl(url);
                }
                return true;
            }

            // Android calls this request-based overload on API 24 and later, and the string
            // overload above on older versions, so the two must route links the same way.
            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();

                if (uri.toString().startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                } else
                if(uri.toString().startsWith("tel:")){
                    startActivity(new Intent(Intent.ACTION_DIAL, uri));
                }else {
                    view.loadUrl(uri.toString());
                }
                return true;
            }
        });

        wvSobre.getSettings().setJavaScriptEnabled(true);
        wvSobre.getSettings().setBuiltInZoomControls(true);
        wvSobre.getSettings().setDisplayZoomControls(false);
        wvSobre.getSettings().setLoadWithOverviewMode(true);

        // When Util.ehVazio reports no URL, finish() only schedules closing, so the back-button
        // wiring below still runs.
        if (!Util.ehVazio(clienteObj.getUrlSobre())) {
            wvSobre.loadUrl(clienteObj.getUrlSobre(), headerMap);

        } else
            finish();

        btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit animation is set right after finish() so that it replaces the default
                // transition for this close.
                finish();
                overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
            }
        });

    }

}
