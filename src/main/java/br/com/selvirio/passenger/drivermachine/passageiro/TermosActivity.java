/*
 * Shows the terms page in a WebView, built from the base address returned by Util.getURL with a
 * fixed path appended and with an App-Key header. As in the other screen, an intent extra can
 * select the yellow theme before the layout is inflated. The header back button finishes the
 * activity with a slide-left animation.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.util.HashMap;
import java.util.Map;

public class TermosActivity extends BaseFragmentActivity {

    private Map<String, String> headerMap;
    private WebView wvtermos;
    private Button btnBackHeader;
    private TextView txtHeader;
    /**
     * This is appended straight to Util.getURL's result with no separator added.
     */
    private static final String URL_TERMOS_USO = "termos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent().getExtras()!=null) {
            if (getIntent().getBooleanExtra("br.com.selvirio.passenger.drivermachine", false)) {
                setTheme(R.style.AppTheme_YellowTheme);
            }
        }
        setContentView(R.layout.termos);
        inicializarView();
    }

    private void inicializarView() {
        headerMap = new HashMap<String, String>();
        headerMap.put("App-Key", Util.getAppKey(this).trim());

        wvtermos = (WebView) findViewById(R.id.wvtermos);

        // JavaScript is enabled for the terms page; no WebViewClient is set, so link clicks follow
        // the WebView's default handling.
        wvtermos.getSettings().setJavaScriptEnabled(true);

        // headerMap goes only with this first request.
        wvtermos.loadUrl(Util.getURL(this) + URL_TERMOS_USO, headerMap);

        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.termos);

        btnBackHeader = (Button) findViewById(R.id.btnBackHeader);

        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            }
        });

    }
}
