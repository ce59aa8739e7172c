/* Stand-in do SupportMapFragment do Google Maps (play-services-maps, não disponível aqui): um Fragment cuja
 * view é um FrameLayout vazio (nada é desenhado) e que possui um GoogleMap substituto dimensionado por essa
 * view. getMapAsync entrega o mapa ao callback no looper principal assim que a view do fragment existe
 * (postado na hora se já existe, senão quando onCreateView a cria). */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnMapReadyCallback> pendentes = new ArrayList<>();
	private GoogleMap mapa;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		MapsInitializer.initialize(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout vista = new FrameLayout(inflater.getContext());
		if (mapa == null)
			mapa = new GoogleMap(vista);
		else
			mapa.setVista(vista);
		for (OnMapReadyCallback callback : pendentes)
			entregar(callback);
		pendentes.clear();
		return vista;
	}

	/**
	 * No main-thread check here; the real getMapAsync throws IllegalStateException when called off
	 * the main thread.
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (mapa != null)
			entregar(callback);
		else
			pendentes.add(callback);
	}

	private void entregar(final OnMapReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(mapa);
			}
		});
	}
}
