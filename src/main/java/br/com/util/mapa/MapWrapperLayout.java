package br.com.util.mapa;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/*
 * Layout que envolve o mapa. Guarda o GoogleMap e, quando um balão (info window) com views
 * próprias está aberto, entrega a ele os toques que caem sobre a sua área na tela.
 */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap map;

	/* Distância, em pixels, entre a base do balão e a posição do marcador (altura do pino). */
	private int bottomOffsetPixels;

	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	public GoogleMap getMap() {
		return map;
	}

	/* Informa o marcador cujo balão está sendo mostrado e a view desse balão. */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean tratado = false;

		// Touches are only intercepted while a bubble is open. Otherwise they go straight to the
		// map.
		if (map != null && marker != null && infoWindow != null && marker.isInfoWindowShown()) {
			// O balão fica centralizado acima do marcador
			Point ponto = map.getProjection().toScreenLocation(marker.getPosition());
			float esquerda = ponto.x - infoWindow.getWidth() / 2f;
			// Example: marker at (300, 500), bubble 200x100, offset 40 give left 200 and top 360.
			// A touch at (250, 400) then lands at (50, 40) inside the bubble.
			float topo = ponto.y - infoWindow.getHeight() - bottomOffsetPixels;

			float x = ev.getX() - esquerda;
			float y = ev.getY() - topo;
			if (x >= 0 && x < infoWindow.getWidth() && y >= 0 && y < infoWindow.getHeight()) {
				// A copy is shifted, so the original event keeps its coordinates for the parent.
				// It must be recycled after use.
				MotionEvent copia = MotionEvent.obtain(ev);
				copia.offsetLocation(-esquerda, -topo);
				tratado = infoWindow.dispatchTouchEvent(copia);
				copia.recycle();
			}
		}

		// The layout still gets the event whenever the bubble did not consume it.
		return tratado || super.dispatchTouchEvent(ev);
	}

	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. At density 1.5, 10dp gives 15 and 3dp gives 5.
		return (int) (dp * scale + 0.5f);
	}
}
