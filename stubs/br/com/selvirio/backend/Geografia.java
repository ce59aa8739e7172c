/* Stand-in dos serviços web do Google Maps que o app acessa pelas URLs base que o backend da frota de táxi fornece
 * (configuracao/passageiro: geocode_api_url, autocomplete_api_url): Geocoding (por endereço e por latlng),
 * autocomplete, detalhes e busca por proximidade do Places, e Directions. As respostas vêm de uma pequena lista de
 * endereços de São Paulo guardada aqui, por texto e ponto mais próximo, nos formatos JSON das APIs web do Google. */
package br.com.selvirio.backend;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Geografia {

	static class Lugar {
		final String id, nome, logradouro, abreviado, numero, bairro, cep;
		final String cidade = "São Paulo", uf = "SP", ufNome = "São Paulo";
		final double lat, lng;

		Lugar(String id, String nome, String logradouro, String abreviado, String numero, String bairro, String cep,
				double lat, double lng) {
			this.id = id;
			this.nome = nome;
			this.logradouro = logradouro;
			this.abreviado = abreviado;
			this.numero = numero;
			this.bairro = bairro;
			this.cep = cep;
			this.lat = lat;
			this.lng = lng;
		}
	}

	static final Lugar[] LUGARES = {
		new Lugar("masp", "MASP", "Avenida Paulista", "Av. Paulista", "1578", "Bela Vista", "01310-200", -23.561414, -46.655881),
		new Lugar("conjunto", "Conjunto Nacional", "Avenida Paulista", "Av. Paulista", "2073", "Consolação", "01311-300", -23.557900, -46.660900),
		new Lugar("se", "Catedral da Sé", "Praça da Sé", "Pç. da Sé", "", "Sé", "01001-000", -23.550520, -46.633309),
		new Lugar("luz", "Estação da Luz", "Praça da Luz", "Pç. da Luz", "1", "Luz", "01120-010", -23.535300, -46.634700),
		new Lugar("mercado", "Mercado Municipal", "Rua da Cantareira", "R. da Cantareira", "306", "Centro", "01024-000", -23.541700, -46.629700),
		new Lugar("italia", "Edifício Itália", "Avenida Ipiranga", "Av. Ipiranga", "344", "República", "01046-010", -23.545500, -46.643300),
		new Lugar("marco", null, "Rua 25 de Março", "R. 25 de Março", "1000", "Centro", "01021-200", -23.543000, -46.631000),
		new Lugar("augusta", null, "Rua Augusta", "R. Augusta", "1500", "Consolação", "01304-001", -23.555500, -46.658000),
		new Lugar("oscar", null, "Rua Oscar Freire", "R. Oscar Freire", "900", "Jardim Paulista", "01426-001", -23.563600, -46.670000),
		new Lugar("farialima", null, "Avenida Brigadeiro Faria Lima", "Av. Brg. Faria Lima", "3477", "Itaim Bibi", "04538-133", -23.586200, -46.681900),
		new Lugar("teodoro", null, "Rua Teodoro Sampaio", "R. Teodoro Sampaio", "1000", "Pinheiros", "05406-050", -23.558600, -46.680000),
		new Lugar("eldorado", "Shopping Eldorado", "Avenida Rebouças", "Av. Rebouças", "3970", "Pinheiros", "05402-600", -23.572700, -46.696300),
		new Lugar("ibirapuera", "Parque Ibirapuera", "Avenida Pedro Álvares Cabral", "Av. Pedro Álvares Cabral", "", "Vila Mariana", "04094-050", -23.587400, -46.657600),
		new Lugar("vergueiro", null, "Rua Vergueiro", "R. Vergueiro", "1000", "Liberdade", "01504-001", -23.572000, -46.640000),
		new Lugar("congonhas", "Aeroporto de Congonhas", "Avenida Washington Luís", "Av. Washington Luís", "", "Vila Congonhas", "04626-911", -23.626200, -46.656600),
	};

	private static final Map<String, String> ABREVIACOES = Map.of("av", "avenida", "r", "rua", "pca", "praca", "pc", "praca",
			"al", "alameda", "brg", "brigadeiro", "brig", "brigadeiro", "dr", "doutor", "tv", "travessa");
	private static final Set<String> GENERICAS = Set.of("de", "da", "do", "das", "dos", "e", "avenida", "rua", "praca",
			"alameda", "travessa");
	static final double RAIO_REVERSO_KM = 30;

	static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static Lugar maisProximo(double lat, double lng) {
		Lugar melhor = null;
		for (Lugar l : LUGARES) {
			if (melhor == null || distanciaKm(lat, lng, l.lat, l.lng) < distanciaKm(lat, lng, melhor.lat, melhor.lng))
				melhor = l;
		}
		return melhor;
	}

	/* GET maps/api/{geocode,place/autocomplete,place/details,place/nearbysearch,directions}/json */
	static Map<String, Object> atender(String caminho, Map<String, String> p) {
		// The key, language, components and bnid parameters are never read, so requests without a
		// valid key still get answers, unlike Google's web services, which deny them; an unknown
		// path gives null.
		switch (caminho) {
		case "maps/api/geocode/json":
			return p.containsKey("latlng") ? reverso(p.get("latlng")) : geocodificar(p.get("address"));
		case "maps/api/place/autocomplete/json":
			return autocompletar(p.get("input"), p.get("location"));
		case "maps/api/place/details/json":
			return detalhes(p.containsKey("placeid") ? p.get("placeid") : p.get("place_id"));
		case "maps/api/place/nearbysearch/json":
			return redondezas(p.get("location"), p.get("radius"));
		case "maps/api/directions/json":
			return rota(p.get("origin"), p.get("destination"));
		default:
			return null;
		}
	}

	private static Map<String, Object> reverso(String latlng) {
		double[] ponto = ponto(latlng);
		if (ponto == null)
			return status("INVALID_REQUEST", "results");
		Lugar l = maisProximo(ponto[0], ponto[1]);
		// Beyond 30 km from the nearest of the fifteen listed places this answers ZERO_RESULTS,
		// whereas Google's reverse geocoding answers for points anywhere.
		if (distanciaKm(ponto[0], ponto[1], l.lat, l.lng) > RAIO_REVERSO_KM)
			return status("ZERO_RESULTS", "results");
		Map<String, Object> r = status("OK", "results");
		lista(r, "results").add(resultado(l, l.numero, false));
		return r;
	}

	private static Map<String, Object> geocodificar(String endereco) {
		if (vazio(endereco))
			return status("INVALID_REQUEST", "results");
		Map<String, Object> r = status("OK", "results");
		for (Achado a : buscar(endereco))
			lista(r, "results").add(resultado(a.lugar, a.numero, a.porNome));
		if (lista(r, "results").isEmpty())
			r.put("status", "ZERO_RESULTS");
		return r;
	}

	static class Achado {
		Lugar lugar;
		String numero;
		boolean porNome;
		double pontos;
	}

	/* Texto do endereço → locais cujas palavras da rua (ou do nome) estão todas no texto; vale o número digitado, pois o Google o interpola */
	static List<Achado> buscar(String texto) {
		List<String> q = palavras(texto.replaceAll("\\d{5}-?\\d{3}", " "));
		List<Achado> achados = new ArrayList<>();
		for (Lugar l : LUGARES) {
			List<String> rua = significativas(l.logradouro);
			String numero = null;
			for (String t : q) {
				if (numero == null && t.matches("\\d{1,6}") && !rua.contains(t))
					numero = t;
			}
			boolean porRua = q.containsAll(rua);
			boolean porNome = l.nome != null && q.containsAll(significativas(l.nome));
			if (!porRua && !porNome)
				continue;
			Achado a = new Achado();
			a.lugar = l;
			a.porNome = porNome;
			// A typed number changes only the street number and place_id; lat/lng stay those of
			// the listed place, while Google interpolates a position along the street.
			a.numero = porNome || numero == null ? l.numero : numero;
			a.pontos = (porRua ? 10 : 0) + (porNome ? 10 : 0);
			for (String t : palavras(l.bairro))
				if (q.contains(t))
					a.pontos++;
			if (numero != null && !l.numero.isEmpty())
				a.pontos += numero.equals(l.numero) ? 5 : 3 - Math.min(3, Math.abs(Integer.parseInt(numero) - Integer.parseInt(l.numero)) / 1000.0);
			achados.add(a);
		}
		achados.sort(Comparator.comparingDouble((Achado a) -> -a.pontos));
		List<Achado> unicos = new ArrayList<>();
		List<String> vistos = new ArrayList<>();
		for (Achado a : achados) {
			String chave = a.lugar.logradouro + "," + a.numero;
			if (!vistos.contains(chave) && unicos.size() < 5) {
				vistos.add(chave);
				unicos.add(a);
			}
		}
		return unicos;
	}

	private static Map<String, Object> autocompletar(String entrada, String local) {
		if (vazio(entrada))
			return status("INVALID_REQUEST", "predictions");
		List<String> q = palavras(entrada);
		double[] centro = ponto(local);
		List<Lugar> lugares = new ArrayList<>(List.of(LUGARES));
		if (centro != null)
			lugares.sort(Comparator.comparingDouble(l -> distanciaKm(centro[0], centro[1], l.lat, l.lng)));
		Map<String, Object> r = status("OK", "predictions");
		List<String> descricoes = new ArrayList<>();
		for (Lugar l : lugares) {
			List<String> rua = palavras(l.logradouro), nome = palavras(l.nome), todas = new ArrayList<>(rua);
			todas.addAll(nome);
			todas.addAll(palavras(l.bairro));
			todas.addAll(palavras(l.cidade));
			String num = l.numero;
			boolean casa = true, temTexto = false, porNome = false;
			for (String t : q) {
				if (t.matches("\\d{1,6}") && !prefixo(t, rua)) {
					num = t;
					continue;
				}
				temTexto = true;
				casa &= prefixo(t, todas);
				porNome |= !GENERICAS.contains(t) && prefixo(t, nome);
			}
			if (!casa || !temTexto)
				continue;
			if (porNome)
				num = l.numero;
			String rotulo = rotulo(l, num);
			String regiao = l.bairro + ", " + l.cidade + " - " + l.uf + ", Brasil";
			String principal = porNome ? l.nome : rotulo, secundario = porNome ? rotulo + " - " + regiao : regiao;
			String descricao = principal + " - " + secundario;
			if (descricoes.contains(descricao) || descricoes.size() == 5)
				continue;
			descricoes.add(descricao);
			lista(r, "predictions").add(mapa("description", descricao, "place_id", idLugar(l, num),
					"structured_formatting", mapa("main_text", principal, "secondary_text", secundario),
					"types", porNome ? List.of("establishment", "point_of_interest") : List.of("street_address", "geocode")));
		}
		if (descricoes.isEmpty())
			r.put("status", "ZERO_RESULTS");
		return r;
	}

	private static Map<String, Object> detalhes(String placeId) {
		if (vazio(placeId))
			return status("INVALID_REQUEST", null);
		for (Lugar l : LUGARES) {
			String prefixo = "lugar-" + l.id;
			if (placeId.equals(prefixo) || placeId.startsWith(prefixo + "-")) {
				String numero = placeId.equals(prefixo) ? l.numero : placeId.substring(prefixo.length() + 1);
				// Only ids built by idLugar are understood, "lugar-<id>" or "lugar-<id>-<number>";
				// any other id, including a real Google place_id, gives NOT_FOUND.
				boolean estabelecimento = l.nome != null && numero.equals(l.numero);
				Map<String, Object> res = resultado(l, numero, estabelecimento);
				res.put("name", estabelecimento ? l.nome : rotulo(l, numero));
				res.put("vicinity", vizinhanca(l, numero));
				return mapa("status", "OK", "result", res);
			}
		}
		return status("NOT_FOUND", null);
	}

	private static Map<String, Object> redondezas(String local, String raio) {
		double[] centro = ponto(local);
		if (centro == null)
			return status("INVALID_REQUEST", "results");
		// A missing radius falls back to 500 m, whereas Google's Nearby Search needs a radius
		// unless rankby=distance is sent.
		double raioKm = (vazio(raio) ? 500 : Double.parseDouble(raio)) / 1000.0;
		List<Lugar> perto = new ArrayList<>();
		for (Lugar l : LUGARES)
			if (distanciaKm(centro[0], centro[1], l.lat, l.lng) <= raioKm)
				perto.add(l);
		perto.sort(Comparator.comparingDouble(l -> distanciaKm(centro[0], centro[1], l.lat, l.lng)));
		Map<String, Object> r = status(perto.isEmpty() ? "ZERO_RESULTS" : "OK", "results");
		for (Lugar l : perto)
			lista(r, "results").add(mapa("place_id", idLugar(l, l.numero), "name", l.nome != null ? l.nome : rotulo(l, l.numero),
					"vicinity", vizinhanca(l, l.numero), "geometry", mapa("location", latLng(l.lat, l.lng)),
					"types", l.nome != null ? List.of("establishment", "point_of_interest") : List.of("street_address")));
		return r;
	}

	/* Uma rota de carro: distância pelas ruas tomada como 1,3 × a linha reta, a 25 km/h */
	private static Map<String, Object> rota(String origem, String destino) {
		if (vazio(origem) || vazio(destino))
			return status("INVALID_REQUEST", "routes");
		double[] a = pontoOuEndereco(origem), b = pontoOuEndereco(destino);
		if (a == null || b == null)
			return status("NOT_FOUND", "routes");
		int metros = (int) Math.round(distanciaKm(a[0], a[1], b[0], b[1]) * 1300);
		int segundos = (int) Math.round(metros / (25 / 3.6));
		Map<String, Object> distancia = mapa("text", String.format(new Locale("pt", "BR"), "%.1f km", metros / 1000.0), "value", metros);
		Map<String, Object> duracao = mapa("text", Math.max(1, Math.round(segundos / 60.0)) + " min", "value", segundos);
		String fim = descricaoPonto(b);
		Map<String, Object> passo = mapa("distance", distancia, "duration", duracao, "start_location", latLng(a[0], a[1]),
				"end_location", latLng(b[0], b[1]), "html_instructions", "Siga até <b>" + fim + "</b>", "travel_mode", "DRIVING");
		Map<String, Object> trecho = mapa("distance", distancia, "duration", duracao, "start_address", descricaoPonto(a),
				"end_address", fim, "start_location", latLng(a[0], a[1]), "end_location", latLng(b[0], b[1]), "steps", List.of(passo));
		Map<String, Object> limites = mapa("northeast", latLng(Math.max(a[0], b[0]), Math.max(a[1], b[1])),
				"southwest", latLng(Math.min(a[0], b[0]), Math.min(a[1], b[1])));
		Map<String, Object> r = status("OK", "routes");
		// Each route has one leg with one straight step and carries no overview_polyline or step
		// polylines, which Google's Directions responses include for drawing the path.
		lista(r, "routes").add(mapa("bounds", limites, "legs", List.of(trecho), "summary", fim, "warnings", List.of()));
		return r;
	}

	private static Map<String, Object> resultado(Lugar l, String numero, boolean estabelecimento) {
		List<Object> componentes = new ArrayList<>();
		if (estabelecimento)
			componentes.add(componente(l.nome, l.nome, "establishment", "point_of_interest"));
		if (!vazio(numero))
			componentes.add(componente(numero, numero, "street_number"));
		componentes.add(componente(l.logradouro, l.abreviado, "route"));
		componentes.add(componente(l.bairro, l.bairro, "political", "sublocality", "sublocality_level_1"));
		componentes.add(componente(l.cidade, l.cidade, "administrative_area_level_2", "political"));
		componentes.add(componente(l.ufNome, l.uf, "administrative_area_level_1", "political"));
		componentes.add(componente("Brasil", "BR", "country", "political"));
		componentes.add(componente(l.cep, l.cep, "postal_code"));
		Map<String, Object> viewport = mapa("northeast", latLng(l.lat + 0.0013, l.lng + 0.0013), "southwest",
				latLng(l.lat - 0.0013, l.lng - 0.0013));
		// location_type is always ROOFTOP and the viewport a fixed box of 0.0013 degrees around
		// the point; Google varies both with how exact the match is.
		return mapa("address_components", componentes, "formatted_address", formatado(l, numero),
				"geometry", mapa("location", latLng(l.lat, l.lng), "location_type", "ROOFTOP", "viewport", viewport),
				"place_id", idLugar(l, numero),
				"types", estabelecimento ? List.of("establishment", "point_of_interest") : List.of("street_address"));
	}

	static String formatado(Lugar l, String numero) {
		return l.abreviado + (vazio(numero) ? "" : ", " + numero) + " - " + l.bairro + ", " + l.cidade + " - " + l.uf + ", " + l.cep
				+ ", Brasil";
	}

	private static String idLugar(Lugar l, String numero) {
		return "lugar-" + l.id + (numero.equals(l.numero) ? "" : "-" + numero);
	}

	private static String rotulo(Lugar l, String numero) {
		return l.logradouro + (vazio(numero) ? "" : ", " + numero);
	}

	private static String vizinhanca(Lugar l, String numero) {
		return rotulo(l, numero) + " - " + l.bairro + ", " + l.cidade;
	}

	private static String descricaoPonto(double[] p) {
		Lugar l = maisProximo(p[0], p[1]);
		// Farther than 1 km from every listed place, the address is just the coordinates, where
		// Google would give a street address.
		return distanciaKm(p[0], p[1], l.lat, l.lng) < 1 ? vizinhanca(l, l.numero) : String.format(Locale.US, "%.6f,%.6f", p[0], p[1]);
	}

	private static double[] pontoOuEndereco(String texto) {
		double[] p = ponto(texto);
		if (p == null) {
			List<Achado> achados = buscar(texto);
			if (!achados.isEmpty())
				p = new double[] { achados.get(0).lugar.lat, achados.get(0).lugar.lng };
		}
		return p;
	}

	static double[] ponto(String texto) {
		if (vazio(texto) || !texto.trim().matches("-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?"))
			return null;
		String[] partes = texto.split(",");
		return new double[] { Double.parseDouble(partes[0].trim()), Double.parseDouble(partes[1].trim()) };
	}

	/* minúsculas, sem acentos nem pontuação, abreviações comuns por extenso */
	static List<String> palavras(String texto) {
		List<String> r = new ArrayList<>();
		if (texto == null)
			return r;
		String n = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
		for (String t : n.replaceAll("[^a-z0-9]+", " ").trim().split(" ")) {
			if (!t.isEmpty())
				r.add(ABREVIACOES.getOrDefault(t, t));
		}
		return r;
	}

	private static List<String> significativas(String texto) {
		List<String> r = palavras(texto);
		r.removeAll(GENERICAS);
		return r;
	}

	private static boolean prefixo(String t, List<String> palavras) {
		for (String p : palavras)
			if (p.startsWith(t))
				return true;
		return false;
	}

	private static Map<String, Object> componente(String longo, String curto, String... tipos) {
		return mapa("long_name", longo, "short_name", curto, "types", List.of(tipos));
	}

	private static Map<String, Object> latLng(double lat, double lng) {
		return mapa("lat", Math.round(lat * 1e7) / 1e7, "lng", Math.round(lng * 1e7) / 1e7);
	}

	private static Map<String, Object> status(String status, String listaNome) {
		Map<String, Object> r = mapa("status", status);
		if (listaNome != null)
			r.put(listaNome, new ArrayList<>());
		return r;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> lista(Map<String, Object> r, String nome) {
		return (List<Object>) r.get(nome);
	}

	static boolean vazio(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Map<String, Object> mapa(Object... chavesValores) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < chavesValores.length; i += 2)
			m.put((String) chavesValores[i], chavesValores[i + 1]);
		return m;
	}
}
