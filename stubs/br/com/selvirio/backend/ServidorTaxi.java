/* Stand-in do backend da frota de táxi, o servidor (a "url" de res/raw/url; HTTP simples em 127.0.0.1). Atende todo
 * caminho que o app do passageiro chama, respondendo no envelope do app {success, response | erros | validationErrors}
 * (valores de GET chegam codificados em URL duas vezes, POSTs como multipart/form-data com JSON em campos avulsos), a foto
 * do taxista, as páginas de termos/contato/ativação, as APIs web do Google de Geografia, e o lado do taxista, que é outra
 * máquina, como caminhos de controle: stub/corrida (id, status A/E/F/C..., lat, lng) e stub/mensagem (id, texto); e o
 * lado da operadora, stub/configuracao (chave=valor da configuração da frota, como exigir_cpf_passageiro=1).
 * Os testes o iniciam no mesmo processo (start/stop, moverCorrida, mensagemTaxista); main o roda sozinho na porta de
 * res/raw/url (padrão 8089). O estado fica em Frota. */
package br.com.selvirio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ServidorTaxi {

	private static final String JSON = "application/json; charset=UTF-8", HTML = "text/html; charset=UTF-8";

	private final HttpServer http;
	private final ExecutorService executor;
	private volatile Frota frota;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private boolean registrar;

	private ServidorTaxi(int porta) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		frota = new Frota("http://127.0.0.1:" + http.getAddress().getPort());
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "servidor-taxi");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::atender);
		// iniciado de uma thread daemon, então o dispatcher também é daemon e nunca mantém viva uma JVM de teste
		Thread iniciador = new Thread(http::start);
		iniciador.setDaemon(true);
		iniciador.start();
		try {
			iniciador.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static ServidorTaxi start(int porta) {
		try {
			return new ServidorTaxi(porta);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int getPorta() {
		return http.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPorta() + "/";
	}

	/* para testes: a frota de volta ao estado inicial (taxistas livres nos pontos de partida, sem passageiros nem corridas) */
	public void reiniciar() {
		frota = new Frota("http://127.0.0.1:" + getPorta());
	}

	public Frota getFrota() {
		return frota;
	}

	/* o taxista move a corrida como faz stub/corrida: status (D, L, G, A, E, F, C, N) e/ou posição do táxi; devolve a corrida como o app a vê */
	public Map<String, Object> moverCorrida(String id, String status, Double lat, Double lng) {
		Map<String, String> p = new HashMap<>();
		p.put("id", id);
		p.put("status", status);
		p.put("lat", lat == null ? null : String.valueOf(lat));
		p.put("lng", lng == null ? null : String.valueOf(lng));
		return frota.moverCorrida(p);
	}

	/* o taxista escreve no chat da corrida, como faz stub/mensagem; devolve os dados de push (mapa data do FCM) que o backend envia com ela */
	@SuppressWarnings("unchecked")
	public Map<String, String> mensagemTaxista(String corridaId, String texto) {
		Map<String, String> p = new HashMap<>();
		p.put("id", corridaId);
		p.put("texto", texto);
		Map<String, String> push = new LinkedHashMap<>();
		((Map<String, Object>) frota.mensagemTaxista(p).get("push")).forEach((k, v) -> {
			if (v != null)
				push.put(k, String.valueOf(v));
		});
		return push;
	}

	private void atender(HttpExchange ex) throws IOException {
		String caminho = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
		String consulta = ex.getRequestURI().getRawQuery();
		try {
			Map<String, byte[]> arquivos = new HashMap<>();
			if (caminho.startsWith("maps/api/")) {
				Map<String, String> p = lerConsulta(consulta, false);
				if (consulta != null && consulta.contains("address="))
					p.put("address", enderecoCru(consulta));
				Map<String, Object> r = Geografia.atender(caminho, p);
				responder(ex, r == null ? 404 : 200, JSON, gson.toJson(r == null ? Map.of("status", "INVALID_REQUEST") : r));
			} else if (caminho.startsWith("stub/")) {
				Map<String, String> p = lerConsulta(consulta, false);
				lerCorpo(ex, p, arquivos);
				if (caminho.equals("stub/corrida"))
					controle(ex, () -> frota.moverCorrida(p));
				else if (caminho.equals("stub/mensagem"))
					controle(ex, () -> frota.mensagemTaxista(p));
				else if (caminho.equals("stub/configuracao"))
					controle(ex, () -> frota.configurar(p));
				else
					responder(ex, 404, JSON, gson.toJson(Frota.falha(new Frota.Erro("Caminho desconhecido: " + caminho))));
			} else if (caminho.equals("termos") || caminho.equals("sobre") || caminho.equals("ativacao")) {
				responder(ex, 200, HTML, pagina(caminho, lerConsulta(consulta, false)));
			} else {
				Map<String, String> p = lerConsulta(consulta, true);
				lerCorpo(ex, p, arquivos);
				Map<String, Object> r;
				if (Geografia.vazio(ex.getRequestHeaders().getFirst("App-Key")))
					r = Frota.falha(new Frota.Erro("Aplicativo não identificado (App-Key)."));
				else if (caminho.equals("foto")) {
					String taxista = frota.taxistaDaFoto(p.get("id"));
					if (taxista != null) {
						responder(ex, 200, "image/png", avatar(taxista));
						return;
					}
					responder(ex, 404, JSON, gson.toJson(Frota.falha(new Frota.Erro("Foto não encontrada."))));
					return;
				} else
					r = frota.atender(caminho, p);
				if (r == null)
					responder(ex, 404, JSON, gson.toJson(Frota.falha(new Frota.Erro("Serviço desconhecido: " + caminho))));
				else
					responder(ex, 200, JSON, gson.toJson(r));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			responder(ex, 500, JSON, gson.toJson(Frota.falha(new Frota.Erro("Erro no servidor: " + e))));
		} finally {
			if (registrar)
				System.out.println(ex.getRequestMethod() + " " + caminho + " → " + ex.getResponseCode());
			ex.close();
		}
	}

	private void controle(HttpExchange ex, Supplier<Object> acao) throws IOException {
		try {
			responder(ex, 200, JSON, gson.toJson(Frota.ok(acao.get())));
		} catch (Frota.Erro e) {
			responder(ex, 400, JSON, gson.toJson(Frota.falha(e)));
		}
	}

	private static void responder(HttpExchange ex, int codigo, String tipo, String corpo) throws IOException {
		responder(ex, codigo, tipo, corpo.getBytes(StandardCharsets.UTF_8));
	}

	private static void responder(HttpExchange ex, int codigo, String tipo, byte[] corpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, corpo.length == 0 ? -1 : corpo.length);
		ex.getResponseBody().write(corpo);
	}

	private String pagina(String caminho, Map<String, String> p) {
		String titulo, corpo;
		if (caminho.equals("termos")) {
			titulo = "Termos de uso";
			corpo = "<p>Ao usar o aplicativo da " + Frota.NOME_BANDEIRA + " você concorda em informar dados verdadeiros, "
					+ "estar no local de partida na hora combinada e pagar a corrida pela forma escolhida.</p>"
					+ "<p>Seus dados são usados apenas para atender suas corridas.</p>";
		} else if (caminho.equals("sobre")) {
			titulo = "Fale conosco";
			corpo = "<p>" + Frota.NOME_BANDEIRA + "</p><p><a href=\"mailto:contato@selvirio.com.br\">contato@selvirio.com.br</a></p>"
					+ "<p><a href=\"tel:+551130000000\">(11) 3000-0000</a></p>";
		} else {
			boolean ativado = frota.ativar(p.get("token"));
			titulo = ativado ? "Cadastro ativado" : "Link inválido";
			corpo = ativado ? "<p>Seu cadastro está ativo. Entre no aplicativo com seu e-mail e senha.</p>"
					: "<p>Este link de ativação não é válido ou já foi usado.</p>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + titulo + "</title></head><body><h1>" + titulo
				+ "</h1>" + corpo + "</body></html>";
	}

	/* query: a primeira decodificação lê os bytes crus; os GETs do app codificam cada valor mais uma vez (CoreCommJ.getRequestParams) */
	static Map<String, String> lerConsulta(String crua, boolean duasVezes) {
		Map<String, String> p = new LinkedHashMap<>();
		if (crua == null)
			return p;
		for (String par : crua.split("&")) {
			if (par.isEmpty())
				continue;
			int i = par.indexOf('=');
			String valor = i < 0 ? "" : decodificar(par.substring(i + 1));
			if (duasVezes) {
				try {
					valor = URLDecoder.decode(valor, StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
				}
			}
			p.put(decodificar(i < 0 ? par : par.substring(0, i)), valor);
		}
		return p;
	}

	/* %XX e '+' decodificados; os demais caracteres são os bytes da linha de requisição como lidos (ISO-8859-1), texto UTF-8 */
	private static String decodificar(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+')
				b.write(' ');
			else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 0x100)
				b.write(c);
			else
				b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/* o geocoder direto põe o endereço digitado na query sem codificar: pega tudo até o próximo parâmetro conhecido */
	private static String enderecoCru(String consulta) {
		int inicio = consulta.indexOf("address=") + "address=".length(), fim = consulta.length();
		for (String k : new String[] { "&sensor=", "&key=", "&bnid=", "&language=", "&region=", "&components=" }) {
			int j = consulta.indexOf(k, inicio);
			if (j >= 0 && j < fim)
				fim = j;
		}
		return decodificar(consulta.substring(inicio, fim));
	}

	/* multipart/form-data: um valor por parte (texto UTF-8; partes com filename guardadas como bytes); ou um formulário urlencoded */
	private static void lerCorpo(HttpExchange ex, Map<String, String> campos, Map<String, byte[]> arquivos) throws IOException {
		byte[] corpo = ex.getRequestBody().readAllBytes();
		String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher limite = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(tipo);
		if (tipo.toLowerCase().startsWith("multipart/form-data") && limite.find()) {
			byte[] separador = ("--" + limite.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indice(corpo, separador, 0);
			while (pos >= 0) {
				int inicio = pos + separador.length;
				if (inicio + 1 < corpo.length && corpo[inicio] == '-' && corpo[inicio + 1] == '-')
					break;
				inicio += 2;
				int proximo = indice(corpo, separador, inicio);
				int fimCabecalho = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
				if (proximo < 0 || fimCabecalho < 0 || fimCabecalho > proximo)
					break;
				String cabecalho = new String(corpo, inicio, fimCabecalho - inicio, StandardCharsets.UTF_8);
				byte[] valor = Arrays.copyOfRange(corpo, fimCabecalho + 4, Math.max(fimCabecalho + 4, proximo - 2));
				String nome = atributo(cabecalho, "name"), arquivo = atributo(cabecalho, "filename");
				if (nome != null && arquivo != null)
					arquivos.put(nome, valor);
				else if (nome != null)
					campos.put(nome, new String(valor, StandardCharsets.UTF_8));
				pos = proximo;
			}
		} else if (tipo.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			campos.putAll(lerConsulta(new String(corpo, StandardCharsets.ISO_8859_1), false));
		}
	}

	private static String atributo(String cabecalho, String nome) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + nome + "=\"([^\"]*)\"").matcher(cabecalho);
		return m.find() ? m.group(1) : null;
	}

	private static int indice(byte[] dados, byte[] busca, int de) {
		for (int i = de; i <= dados.length - busca.length; i++) {
			int j = 0;
			while (j < busca.length && dados[i + j] == busca[j])
				j++;
			if (j == busca.length)
				return i;
		}
		return -1;
	}

	/* foto do taxista: um avatar PNG 48×48 (cabeça e ombros) numa cor própria do taxista */
	static byte[] avatar(String taxistaId) throws IOException {
		int lado = 48, semente = taxistaId.hashCode() * 0x9E3779B1;
		int[] cor = { 60 + (semente & 0x7F), 60 + ((semente >> 7) & 0x7F), 60 + ((semente >> 14) & 0x7F) };
		ByteArrayOutputStream linhas = new ByteArrayOutputStream();
		for (int y = 0; y < lado; y++) {
			linhas.write(0);
			for (int x = 0; x < lado; x++) {
				boolean cabeca = Math.pow(x - 24, 2) + Math.pow(y - 18, 2) <= 81;
				boolean ombros = Math.pow((x - 24) / 16.0, 2) + Math.pow((y - 47) / 14.0, 2) <= 1;
				for (int canal = 0; canal < 3; canal++)
					linhas.write(cabeca || ombros ? cor[canal] : 228);
			}
		}
		ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(comprimido)) {
			z.write(linhas.toByteArray());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		ByteArrayOutputStream cabecalho = new ByteArrayOutputStream();
		DataOutputStream ihdr = new DataOutputStream(cabecalho);
		ihdr.writeInt(lado);
		ihdr.writeInt(lado);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		pedaco(out, "IHDR", cabecalho.toByteArray());
		pedaco(out, "IDAT", comprimido.toByteArray());
		pedaco(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void pedaco(DataOutputStream out, String tipo, byte[] dados) throws IOException {
		byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(dados);
		out.writeInt(dados.length);
		out.write(t);
		out.write(dados);
		out.writeInt((int) crc.getValue());
	}

	/* a porta da "url" em src/main/res/raw/url* (rodando da pasta do projeto), senão 8089 */
	private static int portaConfigurada() {
		File[] arquivos = new File("src/main/res/raw").listFiles((pasta, nome) -> nome.equals("url") || nome.startsWith("url."));
		for (File f : arquivos == null ? new File[0] : arquivos) {
			Properties propriedades = new Properties();
			try (InputStream in = new FileInputStream(f)) {
				propriedades.load(in);
				String url = propriedades.getProperty("url");
				if (url != null && URI.create(url.trim()).getPort() > 0)
					return URI.create(url.trim()).getPort();
			} catch (IOException | IllegalArgumentException e) {
			}
		}
		return 8089;
	}

	public static void main(String[] args) throws Exception {
		ServidorTaxi servidor = start(args.length > 0 ? Integer.parseInt(args[0]) : portaConfigurada());
		servidor.registrar = true;
		System.out.println("Backend stand-in da " + Frota.NOME_BANDEIRA + " em " + servidor.getUrl());
		Thread.currentThread().join();
	}
}
