package br.com.selvirio.passenger.drivermachine.gps;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.util.Date;

/**
 * Uma posição (longitude, latitude) obtida do GPS ou de um endereço.
 */
public class GPSDataObj implements Serializable {

	private static final long serialVersionUID = -1592860379526302357L;

	/**
	 * Diferença máxima, em graus, para duas posições serem consideradas o mesmo lugar.
	 */
	private static final double TOLERANCIA_GRAUS = 0.00001;

	private Double longitude;
	private Double latitude;
	private int acuracia;
	private Date quando;

	public GPSDataObj() {
	}

	public GPSDataObj(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public GPSDataObj(LatLng latLng) {
		this(latLng.longitude, latLng.latitude);
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setAcuracia(int acuracia) {
		this.acuracia = acuracia;
	}

	public void setQuando(Date quando) {
		this.quando = quando;
	}

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}

	public boolean equalsLatLng(LatLng latLng) {
		return latLng != null && latitude != null && longitude != null
				&& Math.abs(latitude - latLng.latitude) < TOLERANCIA_GRAUS
				&& Math.abs(longitude - latLng.longitude) < TOLERANCIA_GRAUS;
	}

	/**
	 * Enquadra os pontos no mapa, com a margem indicada em pixels.
	 * Com animar, a câmera se move em duracao milissegundos (0 = duração padrão).
	 * Com ajustarPrimeiroPonto, o primeiro ponto fica no centro do enquadramento.
	 * Lança exceção se o mapa ainda não estiver pronto: quem chama tenta de novo depois.
	 */
	public static void zoomSpan(LatLng[] pontos, GoogleMap mapa, int margem, int duracao, boolean animar, boolean ajustarPrimeiroPonto) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (LatLng ponto : pontos) {
			builder.include(ponto);

			if (ajustarPrimeiroPonto) {
				// ponto simétrico em relação ao primeiro, para que ele fique no centro
				builder.include(new LatLng(2 * pontos[0].latitude - ponto.latitude, 2 * pontos[0].longitude - ponto.longitude));
			}
		}

		CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), margem);

		if (!animar) {
			mapa.moveCamera(update);
		} else if (duracao > 0) {
			mapa.animateCamera(update, duracao, null);
		} else {
			mapa.animateCamera(update);
		}
	}
}
