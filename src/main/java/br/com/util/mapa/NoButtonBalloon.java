package br.com.util.mapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/*
 * Balão (info window) do mapa com o título e o texto do marcador, sem botão.
 * Pode ser criado antes da activity estar pronta: a view só é inflada ao ser pedida pelo mapa.
 */
public class NoButtonBalloon implements GoogleMap.InfoWindowAdapter {

	private Context ctx;
	private View.OnClickListener aoClicar;
	private MapWrapperLayout mapWrapperLayout;
	private View balao;

	public NoButtonBalloon(Context ctx, View.OnClickListener aoClicar, MapWrapperLayout mapWrapperLayout) {
		this.ctx = ctx;
		this.aoClicar = aoClicar;
		this.mapWrapperLayout = mapWrapperLayout;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		if (balao == null) {
			balao = LayoutInflater.from(ctx).inflate(R.layout.balao_mapa, null);
		}

		((TextView) balao.findViewById(R.id.txtTitulo)).setText(marker.getTitle());
		((TextView) balao.findViewById(R.id.txtSnippet)).setText(marker.getSnippet());
		if (aoClicar != null) {
			balao.setOnClickListener(aoClicar);
		}

		// O wrapper repassa ao balão os toques feitos sobre ele
		if (mapWrapperLayout != null) {
			mapWrapperLayout.setMarkerWithInfoWindow(marker, balao);
		}

		return balao;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
}
