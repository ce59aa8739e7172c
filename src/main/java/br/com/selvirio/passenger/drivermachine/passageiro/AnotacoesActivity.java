/*
 * Shows a notes editor preloaded with the annotation held in AvaliacaoSetupObj and writes the
 * trimmed text back when the header back button is pressed. onCreate loads the object before
 * inicializaView so the back handler and field have it. The continue button is hidden, and on the
 * first global layout the root RelativeLayout is resized to fill the screen above the nav bar
 * image.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.shared.AvaliacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;

@SuppressWarnings("deprecation")
public class AnotacoesActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private EditText edtAnotacoes;	
	private AvaliacaoSetupObj avaliacaoObj;
	private View imgNavBar;
    private RelativeLayout relativeLayout;
    /**
     * Set after the first resize; setLayoutParams starts another layout pass and the listener
     * stays registered, so this flag stops repeated resizing.
     */
    private boolean hitted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anotacoes);
		avaliacaoObj = AvaliacaoSetupObj.carregar(this);
		inicializaView();				
		edtAnotacoes.setText(avaliacaoObj.getAnotacao());
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Paired with setRunning(false) in onPause, so the flag is true only between resume and
        // pause.
        CheckApp.setRunning(true);
    }
	
	@Override
	public void onPause(){
	    super.onPause();
	    CheckApp.setRunning(false);
	}
	
	private void inicializaView(){
		
		edtAnotacoes = (EditText) findViewById(R.id.edtAnotacoes);
		
		Button btnVoltarHeader = (Button) findViewById(R.id.btnBackHeader);
		btnVoltarHeader.setText(R.string.voltar);
		btnVoltarHeader.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Trimming means a note of only spaces is saved as an empty string.
				avaliacaoObj.setAnotacao(edtAnotacoes.getText().toString().trim());
				avaliacaoObj.salvar(AnotacoesActivity.this);
				finish();
			}
		});
		
		imgNavBar = findViewById(R.id.imgNavbar);
		
		Button btnContinueHeader = (Button) findViewById(R.id.btnContinueHeader);
		btnContinueHeader.setVisibility(View.GONE);
		
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
    public void onGlobalLayout() {
        if (hitted) return;
        Display d = getWindowManager().getDefaultDisplay();
        int telaAltura = d.getHeight();
        int alturaImgNav = imgNavBar.getHeight();
        // Height is the screen minus nav bar minus 10 px, e.g. 1920 - 150 - 10 = 1760.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(d.getWidth(), telaAltura - alturaImgNav-10);
        relativeLayout.setLayoutParams(layoutParam);
        hitted = true;
    }

}
