/* Stand-in do GoogleMap do Google Maps (play-services-maps, não disponível aqui). Nada é desenhado: guarda
 * o que o app põe no mapa (marcadores, câmera, padding, zoom máximo, configurações de UI, listeners) e
 * calcula a câmera e a Projection a partir do tamanho da view do mapa, do padding e da projeção Web Mercator.
 * Movimentos de câmera (moveCamera/animateCamera; uma animação termina na hora) definem a câmera e depois,
 * postados no looper principal, chamam OnCameraChangeListener e OnCameraIdleListener, como após um arraste.
 * newLatLngBounds precisa da view do mapa já dimensionada e senão lança IllegalStateException, como o mapa
 * real.
 * Para testes e hosts (fora da API real): getMarkers() lista os marcadores no mapa e clicarMarker(marker) é
 * um toque do usuário (listener de clique do marcador, senão janela de informações e centralização). */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private static final float ZOOM_MINIMO = 2f;
	private static final float ZOOM_MAXIMO = 21f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<>();
	private final Marker.Dono dono = new Marker.Dono() {
		@Override
		public void remover(Marker marker) {
			markers.remove(marker);
		}
	};
	private final UiSettings uiSettings = new UiSettings();
	private View vista;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), ZOOM_MINIMO, 0, 0);
	private float zoomMaximo = ZOOM_MAXIMO;
	private int paddingEsquerda, paddingTopo, paddingDireita, paddingBaixo;
	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnCameraIdleListener onCameraIdleListener;

	GoogleMap(View vista) {
		this.vista = vista;
	}

	void setVista(View vista) {
		this.vista = vista;
	}

	public Marker addMarker(MarkerOptions opcoes) {
		Marker marker = new Marker(dono, opcoes);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		for (Marker marker : new ArrayList<>(markers))
			marker.remove();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = resolver(update);
		avisarMovimento(null, 0);
	}

	public void animateCamera(CameraUpdate update) {
		camera = resolver(update);
		avisarMovimento(null, 0);
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		camera = resolver(update);
		avisarMovimento(callback, durationMs);
	}

	public Projection getProjection() {
		return new Projection(camera.target, tamanhoMundo(camera.zoom), centroX(), centroY(), largura(), altura());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMaxZoomPreference(float zoom) {
		zoomMaximo = Math.max(ZOOM_MINIMO, Math.min(ZOOM_MAXIMO, zoom));
		if (camera.zoom > zoomMaximo)
			camera = new CameraPosition(camera.target, zoomMaximo, camera.tilt, camera.bearing);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingEsquerda = left;
		paddingTopo = top;
		paddingDireita = right;
		paddingBaixo = bottom;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		onCameraIdleListener = listener;
	}

	/** Para testes e hosts: os marcadores que estão no mapa, na ordem em que foram adicionados. */
	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	/** Para testes e hosts: o usuário toca num marcador. */
	public void clicarMarker(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker))
			return;
		if (marker.getTitle() != null)
			marker.showInfoWindow();
		moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
	}

	private CameraPosition resolver(CameraUpdate update) {
		if (update.posicao != null)
			return comZoomLimitado(update.posicao.target, update.posicao.zoom, update.posicao.tilt, update.posicao.bearing);
		if (update.limites != null)
			return enquadrar(update);
		LatLng alvo = update.alvo != null ? update.alvo : camera.target;
		float zoom = update.zoom != null ? update.zoom : camera.zoom;
		return comZoomLimitado(alvo, zoom, camera.tilt, camera.bearing);
	}

	// newLatLngBounds: o maior zoom em que os limites cabem na view com padding, menos a margem
	private CameraPosition enquadrar(CameraUpdate update) {
		if (largura() == 0 || altura() == 0)
			throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet");
		double oeste = Projection.mercatorX(update.limites.southwest);
		double leste = Projection.mercatorX(update.limites.northeast);
		if (leste < oeste)
			leste += 1;
		double norte = Projection.mercatorY(update.limites.northeast);
		double sul = Projection.mercatorY(update.limites.southwest);
		double larguraUtil = Math.max(1, largura() - paddingEsquerda - paddingDireita - 2 * update.margem);
		double alturaUtil = Math.max(1, altura() - paddingTopo - paddingBaixo - 2 * update.margem);
		double escala = Math.min(larguraUtil / Math.max(leste - oeste, 1e-12), alturaUtil / Math.max(sul - norte, 1e-12));
		float zoom = (float) (Math.log(escala / tamanhoMundo(0)) / Math.log(2));
		return comZoomLimitado(Projection.latLng((oeste + leste) / 2, (norte + sul) / 2), zoom, 0, 0);
	}

	private CameraPosition comZoomLimitado(LatLng alvo, float zoom, float tilt, float bearing) {
		return new CameraPosition(alvo, Math.max(ZOOM_MINIMO, Math.min(zoomMaximo, zoom)), tilt, bearing);
	}

	private void avisarMovimento(final CancelableCallback callback, long atrasoMs) {
		final CameraPosition posicao = camera;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null)
					onCameraChangeListener.onCameraChange(posicao);
				if (onCameraIdleListener != null)
					onCameraIdleListener.onCameraIdle();
				if (callback != null)
					callback.onFinish();
			}
		}, atrasoMs);
	}

	private double tamanhoMundo(float zoom) {
		float densidade = vista != null ? vista.getResources().getDisplayMetrics().density : 1f;
		return 256.0 * densidade * Math.pow(2, zoom);
	}

	private int largura() {
		return vista != null ? vista.getWidth() : 0;
	}

	private int altura() {
		return vista != null ? vista.getHeight() : 0;
	}

	private double centroX() {
		return paddingEsquerda + (largura() - paddingEsquerda - paddingDireita) / 2.0;
	}

	private double centroY() {
		return paddingTopo + (altura() - paddingTopo - paddingBaixo) / 2.0;
	}
}
