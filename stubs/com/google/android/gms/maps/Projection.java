/* Stand-in da Projection do Google Maps (play-services-maps, não disponível aqui): um retrato da câmera do
 * mapa substituto que converte entre LatLng e pixels da view com a projeção Web Mercator (mundo de 256 dp no
 * zoom 0; o alvo da câmera fica no centro da área com padding; bearing e tilt não são desenhados). */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final double alvoX, alvoY;
	private final double tamanhoMundo;
	private final double centroX, centroY;
	private final int largura, altura;

	Projection(LatLng alvo, double tamanhoMundo, double centroX, double centroY, int largura, int altura) {
		this.alvoX = mercatorX(alvo);
		this.alvoY = mercatorY(alvo);
		this.tamanhoMundo = tamanhoMundo;
		this.centroX = centroX;
		this.centroY = centroY;
		this.largura = largura;
		this.altura = altura;
	}

	public Point toScreenLocation(LatLng ponto) {
		double dx = mercatorX(ponto) - alvoX;
		// o caminho mais curto em volta do mundo
		if (dx > 0.5)
			dx -= 1;
		else if (dx < -0.5)
			dx += 1;
		double dy = mercatorY(ponto) - alvoY;
		return new Point((int) Math.round(centroX + dx * tamanhoMundo), (int) Math.round(centroY + dy * tamanhoMundo));
	}

	public LatLng fromScreenLocation(Point ponto) {
		double x = alvoX + (ponto.x - centroX) / tamanhoMundo;
		double y = alvoY + (ponto.y - centroY) / tamanhoMundo;
		return latLng(x, y);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng noroeste = fromScreenLocation(new Point(0, 0));
		LatLng sudeste = fromScreenLocation(new Point(largura, altura));
		return new VisibleRegion(new LatLngBounds(new LatLng(sudeste.latitude, noroeste.longitude),
				new LatLng(noroeste.latitude, sudeste.longitude)));
	}

	static double mercatorX(LatLng p) {
		return (p.longitude + 180.0) / 360.0;
	}

	static double mercatorY(LatLng p) {
		double seno = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.latitude))));
		return 0.5 - Math.log((1 + seno) / (1 - seno)) / (4 * Math.PI);
	}

	static LatLng latLng(double x, double y) {
		y = Math.max(0, Math.min(1, y));
		double lat = 90.0 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
		return new LatLng(lat, x * 360.0 - 180.0);
	}
}
