package br.com.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/*
 * Mapa que avisa quando é tocado, para que a tela que o contém (por exemplo uma ScrollView)
 * deixe de tomar para si o arrasto do mapa.
 */
public class CustomMapFragment extends SupportMapFragment {

	private OnTouchListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mapa = super.onCreateView(inflater, container, savedInstanceState);

		TouchableWrapper wrapper = new TouchableWrapper(getActivity());
		wrapper.addView(mapa);

		return wrapper;
	}

	public void setOnTouchListener(OnTouchListener listener) {
		this.listener = listener;
	}

	public interface OnTouchListener {
		void onTouch();
	}

	/* Envolve a view do mapa e repassa os toques depois de avisar o listener. */
	private class TouchableWrapper extends FrameLayout {

		public TouchableWrapper(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			int acao = event.getActionMasked();

			if (listener != null && (acao == MotionEvent.ACTION_DOWN || acao == MotionEvent.ACTION_MOVE)) {
				listener.onTouch();
			}

			return super.dispatchTouchEvent(event);
		}
	}
}
