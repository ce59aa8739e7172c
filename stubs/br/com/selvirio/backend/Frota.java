/* Stand-in do backend da frota de táxi, o de despacho (a "url" de res/raw/url), como o app do passageiro o vê: o
 * estado, guardado em memória (passageiros, configuração da frota, endereços salvos, cartões, taxistas, corridas com seus eventos,
 * cancelamentos, avaliações, autorização de e-ticket, chat), e a resposta de cada caminho do app calculada a partir da requisição
 * e desse estado. ServidorTaxi cuida do HTTP; o lado do taxista move as corridas por moverCorrida/mensagemTaxista, e o da
 * operadora muda a configuração da frota por configurar. */
package br.com.selvirio.backend;

import static br.com.selvirio.backend.Geografia.distanciaKm;
import static br.com.selvirio.backend.Geografia.mapa;
import static br.com.selvirio.backend.Geografia.vazio;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Frota {

	public static final String NOME_BANDEIRA = "Selvírio Táxi";

	/* Uma recusa: com campo sai como validationErrors, sem campo como erros */
	public static class Erro extends RuntimeException {
		final String campo;

		Erro(String campo, String mensagem) {
			super(mensagem);
			this.campo = campo;
		}

		Erro(String mensagem) {
			this(null, mensagem);
		}
	}

	public static class Passageiro {
		public String id, nome, email, cpf, telefone, senha;
		public boolean ativo = true;
		public String tokenAtivacao;
		String fbToken;
		final List<Endereco> enderecos = new ArrayList<>();
		final Map<String, String> relacoes = new LinkedHashMap<>();
	}

	static class Endereco {
		String id, apelido, endereco, complemento, bairro, cep, cidadeId, nomeCidade, uf;
		Double lat, lng;
	}

	static class Cartao {
		String id, passageiroId, ultimos, portador, operadora, status = "A";
		boolean principal;
	}

	static class Taxista {
		String id, nome, telefone, email, sexo, mensagem, categoria, placa, modelo, cor, lugares;
		boolean adaptado;
		List<String> idiomas;
		double lat, lng, somaNotas, qtdNotas;
	}

	static class Evento {
		String id, status, registro;
		Date quando;
		Double lat, lng;
		List<Taxista> ofertados = new ArrayList<>();
	}

	static class Mensagem {
		int sq;
		boolean doPassageiro, lida;
		String texto;
		Date quando;
	}

	public static class Corrida {
		public final String id;
		public String status = "P", registro;
		final Passageiro passageiro;
		final JsonObject sol;
		final boolean programada;
		final Date solicitada = new Date();
		Date agendadaPara, aceite, chegada, inicio, fim, avaliadaEm;
		Taxista taxista;
		Double latTaxi, lngTaxi, valor, valorIntegral, valorDesconto, valorCupom;
		double kmAceite, kmPercorridos;
		String motivoId, motivo, motivoEn, motivoEs, statusPagamentoCancelamento, contestacao;
		double valorCancelamento;
		boolean canceladaPeloCliente, terminalInformado;
		String autorizacao, numeroAutorizacao, justificativa, avaliacao, observacaoAvaliacao, conversaId;
		final List<Evento> eventos = new ArrayList<>();
		final List<Mensagem> mensagens = new ArrayList<>();

		Corrida(String id, Passageiro passageiro, JsonObject sol, boolean programada) {
			this.id = id;
			this.passageiro = passageiro;
			this.sol = sol;
			this.programada = programada;
		}
	}

	private static class Categoria {
		final String id, nome;
		final int padrao;
		final double bandeirada, km, minuto, horaParada, minimo;

		Categoria(String id, String nome, int padrao, double bandeirada, double km, double minuto, double horaParada, double minimo) {
			this.id = id;
			this.nome = nome;
			this.padrao = padrao;
			this.bandeirada = bandeirada;
			this.km = km;
			this.minuto = minuto;
			this.horaParada = horaParada;
			this.minimo = minimo;
		}
	}

	private static final Categoria[] CATEGORIAS = { new Categoria("1", "Comum", 1, 5.50, 2.70, 0.40, 30, 9.00),
			new Categoria("2", "Executivo", 0, 8.00, 3.60, 0.55, 40, 15.00) };
	/* id, nome, tipo */
	private static final String[][] PAGAMENTOS = { { "1", "Dinheiro", "D" }, { "2", "Cartão de crédito", "C" },
			{ "3", "Cartão de débito", "B" }, { "4", "Cartão no aplicativo", "A" }, { "5", "E-ticket", "T" },
			{ "6", "Voucher", "V" } };
	/* codigo, valor, tipos de pagamento aceitos (vazio = todos) */
	private static final String[][] CUPONS = { { "PROMO10", "10.00", "" }, { "APP5", "5.00", "A" } };
	private static final String[][] IDIOMAS = { { "1", "Inglês" }, { "2", "Espanhol" }, { "3", "Francês" } };
	/* id, sigla, nome, fuso */
	private static final String[][] UFS = { { "12", "AC", "Acre", "-05:00" }, { "27", "AL", "Alagoas", "-03:00" },
			{ "16", "AP", "Amapá", "-03:00" }, { "13", "AM", "Amazonas", "-04:00" }, { "29", "BA", "Bahia", "-03:00" },
			{ "23", "CE", "Ceará", "-03:00" }, { "53", "DF", "Distrito Federal", "-03:00" },
			{ "32", "ES", "Espírito Santo", "-03:00" }, { "52", "GO", "Goiás", "-03:00" }, { "21", "MA", "Maranhão", "-03:00" },
			{ "51", "MT", "Mato Grosso", "-04:00" }, { "50", "MS", "Mato Grosso do Sul", "-04:00" },
			{ "31", "MG", "Minas Gerais", "-03:00" }, { "15", "PA", "Pará", "-03:00" }, { "25", "PB", "Paraíba", "-03:00" },
			{ "41", "PR", "Paraná", "-03:00" }, { "26", "PE", "Pernambuco", "-03:00" }, { "22", "PI", "Piauí", "-03:00" },
			{ "33", "RJ", "Rio de Janeiro", "-03:00" }, { "24", "RN", "Rio Grande do Norte", "-03:00" },
			{ "43", "RS", "Rio Grande do Sul", "-03:00" }, { "11", "RO", "Rondônia", "-04:00" },
			{ "14", "RR", "Roraima", "-04:00" }, { "42", "SC", "Santa Catarina", "-03:00" },
			{ "35", "SP", "São Paulo", "-03:00" }, { "28", "SE", "Sergipe", "-03:00" }, { "17", "TO", "Tocantins", "-03:00" } };
	/* id, nome, id da uf */
	private static final String[][] CIDADES = { { "3509502", "Campinas", "35" }, { "3518800", "Guarulhos", "35" },
			{ "3548500", "Santos", "35" }, { "3550308", "São Paulo", "35" }, { "3303302", "Niterói", "33" },
			{ "3304557", "Rio de Janeiro", "33" }, { "5002704", "Campo Grande", "50" }, { "5007935", "Selvíria", "50" },
			{ "5008305", "Três Lagoas", "50" }, { "3106200", "Belo Horizonte", "31" }, { "4106902", "Curitiba", "41" },
			{ "5300108", "Brasília", "53" } };
	/* status: nome, nome_en, nome_es, mensagem_cliente, _en, _es */
	private static final Map<String, String[]> STATUS = Map.of(
			"P", new String[] { "Pendente", "Pending", "Pendiente", "Aguarde, estamos procurando um motorista.", "Please wait, we are looking for a driver.", "Espere, estamos buscando un conductor." },
			"D", new String[] { "Distribuindo", "Dispatching", "Distribuyendo", "Enviando seu pedido aos motoristas próximos.", "Sending your request to nearby drivers.", "Enviando su pedido a los conductores cercanos." },
			"L", new String[] { "Aguardando liberação", "Awaiting release", "Esperando liberación", "Seu pedido aguarda liberação da central.", "Your request awaits release by the dispatch.", "Su pedido espera liberación de la central." },
			"G", new String[] { "Aguardando aceite", "Awaiting acceptance", "Esperando aceptación", "Aguardando um motorista aceitar a corrida.", "Waiting for a driver to accept.", "Esperando que un conductor acepte." },
			"A", new String[] { "Aceita", "Accepted", "Aceptada", "Seu motorista está a caminho.", "Your driver is on the way.", "Su conductor está en camino." },
			"E", new String[] { "Em andamento", "In progress", "En curso", "Boa viagem!", "Have a nice trip!", "¡Buen viaje!" },
			"F", new String[] { "Finalizada", "Finished", "Finalizada", "Corrida finalizada. Obrigado!", "Ride finished. Thank you!", "Viaje finalizado. ¡Gracias!" },
			"C", new String[] { "Cancelada", "Cancelled", "Cancelada", "Corrida cancelada.", "Ride cancelled.", "Viaje cancelado." },
			"N", new String[] { "Não atendida", "Not served", "No atendida", "Nenhum motorista disponível. Tente novamente.", "No driver available. Please try again.", "Ningún conductor disponible. Intente de nuevo." });
	private static final Map<String, String[]> REGISTROS = Map.of(
			"C", new String[] { "O motorista chegou ao local", "Your driver has arrived", "Su conductor ha llegado" },
			"A", new String[] { "O motorista está próximo", "Your driver is nearby", "Su conductor está cerca" },
			"E", new String[] { "Passageiro a bordo", "Passenger on board", "Pasajero a bordo" },
			"P", new String[] { "Passageiro informou que embarcou", "Passenger says he is on board", "El pasajero informó que embarcó" },
			"S", new String[] { "Passageiro desembarcou", "Passenger got off", "El pasajero bajó" });
	/* id, motivo, _en, _es, isento de taxa */
	private static final String[][] MOTIVOS_PASSAGEIRO = {
			{ "1", "Desisti da corrida", "I changed my mind", "Desistí del viaje", "0" },
			{ "2", "O motorista está demorando", "The driver is taking too long", "El conductor está tardando", "1" },
			{ "3", "Pedi por engano", "I requested by mistake", "Lo pedí por error", "0" },
			{ "4", "Consegui outro transporte", "I found another ride", "Conseguí otro transporte", "0" } };
	private static final String[][] MOTIVOS_TAXISTA = {
			{ "101", "Passageiro não compareceu", "Passenger did not show up", "El pasajero no se presentó" },
			{ "102", "Problema com o veículo", "Vehicle problem", "Problema con el vehículo" } };
	private static final double KM_POR_HORA = 25, FATOR_RUAS = 1.3, RAIO_PROXIMOS_KM = 10, TAXA_AGENDAMENTO = 3.00;

	public boolean exigirAtivacao = false;
	/* logout forçado: as respostas de taxi/proximos levam force_logout com esta mensagem até o próximo login */
	public String mensagemLogoutForcado;
	public int tempoAtualizacao = 10;
	public double taxaCancelamento = 5.00;

	private final String base;
	/* a configuração da frota; a operadora muda seus valores por configurar (stub/configuracao) */
	private final Map<String, Object> configuracao;
	private final List<Passageiro> passageiros = new ArrayList<>();
	private final List<Taxista> taxistas = new ArrayList<>();
	private final Map<String, Corrida> corridas = new LinkedHashMap<>();
	private final List<Cartao> cartoes = new ArrayList<>();
	private final Map<String, String> sessoes = new HashMap<>();
	private final List<String> pushConfirmados = new ArrayList<>();
	private final Random sorteio = new Random();
	private int seqPassageiro = 1000, seqCorrida = 554, seqEndereco = 69, seqCartao = 30, seqEvento = 0, seqConversa = 899;

	Frota(String base) {
		this.base = base;
		this.configuracao = configuracaoInicial();
		taxista("45", "João Carlos da Silva", "M", "1", "ABC1D23", "Onix", "Prata", -23.5630, -46.6540, "1");
		taxista("46", "Ana Paula Ferreira", "F", "1", "BRA2E19", "HB20", "Branco", -23.5490, -46.6360, "2");
		taxista("47", "Roberto Almeida", "M", "2", "FGH3J45", "Corolla", "Preto", -23.5840, -46.6800, "1", "2");
		taxista("48", "Marcos Vinícius Souza", "M", "1", "KLM4N56", "Spin", "Cinza", -23.5610, -46.6850).adaptado = true;
		taxista("49", "Fernanda Lima", "F", "1", "PQR5S67", "Cronos", "Vermelho", -23.5370, -46.6330, "3");
		cadastrarPassageiro("Maria Souza", "maria@exemplo.com.br", "12345678909", "11987654321", "123456");
	}

	private Taxista taxista(String id, String nome, String sexo, String categoria, String placa, String modelo, String cor,
			double lat, double lng, String... idiomas) {
		Taxista t = new Taxista();
		t.id = id;
		t.nome = nome;
		t.sexo = sexo;
		t.categoria = categoria;
		t.placa = placa;
		t.modelo = modelo;
		t.cor = cor;
		t.lugares = "Spin".equals(modelo) ? "6" : "4";
		t.lat = lat;
		t.lng = lng;
		t.idiomas = List.of(idiomas);
		t.telefone = "119" + String.format("%08d", Integer.parseInt(id) * 1234567 % 100000000);
		t.email = Geografia.palavras(nome).get(0) + id + "@selvirio.com.br";
		t.mensagem = "Olá! Sou " + nome.split(" ")[0] + ", motorista da " + NOME_BANDEIRA + ".";
		t.qtdNotas = 20;
		t.somaNotas = 20 * (4.5 + Integer.parseInt(id) % 5 / 10.0);
		taxistas.add(t);
		return t;
	}

	/* API Java para testes: um passageiro como se cadastrado (ativo) */
	public synchronized Passageiro cadastrarPassageiro(String nome, String email, String cpf, String telefone, String senha) {
		Passageiro pa = new Passageiro();
		pa.id = String.valueOf(++seqPassageiro);
		pa.nome = nome;
		pa.email = email;
		pa.cpf = cpf;
		pa.telefone = telefone;
		pa.senha = senha;
		passageiros.add(pa);
		return pa;
	}

	public synchronized Passageiro getPassageiro(String login) {
		return porLogin(login);
	}

	public synchronized Corrida getCorrida(String id) {
		return corridas.get(id);
	}

	/* A corrida aberta mais recente (não finalizada, cancelada nem sem atendimento), senão a mais recente */
	public synchronized String getUltimaCorridaId() {
		Corrida ultima = null;
		for (Corrida c : corridas.values()) {
			if (!terminal(c.status) || ultima == null || terminal(ultima.status))
				ultima = c;
		}
		return ultima == null ? null : ultima.id;
	}

	public synchronized List<String> getPushConfirmados() {
		return new ArrayList<>(pushConfirmados);
	}

	/* Todos os caminhos do app; null quando o caminho é desconhecido */
	synchronized Map<String, Object> atender(String caminho, Map<String, String> p) {
		try {
			switch (caminho) {
			case "passageiro/login20":
			case "passageiro/login":
				return ok(login(p));
			case "passageiro/tokenAtivacao":
				return ok(tokenAtivacao(p));
			case "passageiro/esqueci":
				return ok(esqueciSenha(p));
			case "passageiro/cadastro":
				return ok(cadastro(p));
			case "configuracao/passageiro":
				return ok(configuracao);
			case "uf":
				return ok(ufs());
			case "cidade":
				return ok(cidades(p.get("uf_id")));
			case "idioma":
				return ok(idiomas(null));
			case "bandeira/bandeirasVoucher":
				return ok(vouchers());
			case "taxi/proximos":
				Map<String, Object> proximos = ok(taxisProximos(p));
				if (mensagemLogoutForcado != null) {
					proximos.put("force_logout", true);
					proximos.put("message", mensagemLogoutForcado);
				}
				return proximos;
			case "solicitacao/estimativasCorrida":
				return ok(estimativa(p));
			case "solicitacao/estimativaValor":
				return estimativaValor(p);
			case "solicitacao20/resgatarCupom":
				return ok(resgatarCupom(p));
			case "solicitacao20/nova":
				return ok(novaCorrida(json(p, "solicitacao")));
			case "solicitacao/novaBaseadaExistente":
				return ok(novaBaseadaExistente(p));
			case "solicitacao20/ativa":
				return ok(corridaAtiva(p));
			case "solicitacao20":
				return ok(acompanharCorrida(p));
			case "solicitacao/detalhesTaxista":
				return ok(detalhesTaxista(corridaDoCliente(p.get("id"), p.get("cliente_id"))));
			case "motivoCancelamento/cliente20":
				return ok(motivosCancelamento(p));
			case "solicitacao/cancelamento":
				return ok(cancelar(p));
			case "solicitacao/pendenteAutorizacao":
				return ok(pendenteAutorizacao(p));
			case "solicitacao/aceitarFinalizacao":
				return ok(finalizacao(json(p, "solicitacao"), true));
			case "solicitacao/rejeitarFinalizacao":
				return ok(finalizacao(json(p, "solicitacao"), false));
			case "solicitacao/avaliacaoTaxista":
				return ok(avaliar(json(p, "solicitacao")));
			case "passageiro/marcarTaxista":
				return ok(marcarTaxista(p));
			case "solicitacao/registroCorrida":
				return ok(registroCorrida(p));
			case "solicitacao/historico":
				return ok(historico(p));
			case "solicitacao/contestarCobranca":
				return ok(contestarCobranca(p));
			case "solicitacao/listaAvaliacoes":
				return ok(avaliacoes(p));
			case "solicitacao/listaTaxistasFavoritos":
				return ok(favoritos(p));
			case "solicitacao20/listaProgramadasPassageiro":
				return ok(programadas(p));
			case "solicitacao/cancelamentoProgramada":
				return ok(cancelarProgramada(p));
			case "endereco/lista":
				return ok(enderecos(cliente(p.get("cliente_id"))));
			case "endereco":
				return ok(salvarEndereco(p));
			case "endereco/exclusao":
				return ok(excluirEndereco(p));
			case "cartao/cadastrar20":
				return ok(cadastrarCartao(p));
			case "cartao/definirPrincipal":
				return ok(cartaoPrincipal(p));
			case "cartao/desativar":
				return ok(desativarCartao(p));
			case "marcaAplicativo/notificarRecebimentoPush":
				pushConfirmados.add(p.get("push_id"));
				return ok(null);
			case "taxi/posicao":
				return ok(posicaoTaxista(p));
			case "taxista/pesquisa":
				return ok(taxistaJson(taxistaExistente(p.get("id")), null));
			case "veiculo/pesquisa":
				return ok(veiculo(p));
			case "mensageria/conversaSolicitacao":
				return ok(conversa(corridaDoCliente(p.get("solicitacao_id"), p.get("cliente_id"))));
			case "mensageria/enviaMensagem":
				return ok(enviarMensagem(p));
			case "mensageria/listaAnteriores":
				return ok(mensagens(p, "primeira"));
			case "mensageria/listaMensagens":
				return ok(mensagens(p, null));
			default:
				return null;
			}
		} catch (Erro e) {
			return falha(e);
		}
	}

	static Map<String, Object> ok(Object resposta) {
		return mapa("success", true, "response", resposta);
	}

	static Map<String, Object> falha(Erro e) {
		if (e.campo == null)
			return mapa("success", false, "erros", List.of(e.getMessage()));
		return mapa("success", false, "validationErrors", List.of(mapa("field", e.campo, "message", e.getMessage())));
	}

	// ---- passageiros

	private Object login(Map<String, String> p) {
		Passageiro pa;
		String fb = p.get("fb_access_token");
		if (!vazio(fb)) {
			pa = null;
			for (Passageiro x : passageiros)
				if (fb.equals(x.fbToken))
					pa = x;
			if (pa == null)
				throw new Erro("fb_email", "Complete seu cadastro para entrar com o Facebook.");
		} else {
			if (vazio(p.get("login")) || vazio(p.get("senha")))
				throw new Erro("login", "Informe o login e a senha.");
			pa = porLogin(p.get("login"));
			if (pa == null)
				throw new Erro("login", "Passageiro não cadastrado.");
			if (!p.get("senha").equals(pa.senha))
				throw new Erro("senha", "Senha incorreta.");
		}
		if (!pa.ativo)
			throw new Erro("email", "email - CLIENTE_AGUARDANDO_ATIVACAO");
		mensagemLogoutForcado = null;
		sessoes.put(String.valueOf(p.get("user_id")), pa.id);
		return loginJson(pa, null);
	}

	private Object tokenAtivacao(Map<String, String> p) {
		Passageiro pa = passageiroPorLogin(p.get("login"));
		if (pa.ativo)
			throw new Erro("Seu cadastro já está ativo.");
		pa.tokenAtivacao = Long.toHexString(sorteio.nextLong() & Long.MAX_VALUE);
		return mapa("mensagem", "Enviamos um link de ativação para " + pa.email + ".");
	}

	/* O link de ativação enviado por e-mail: ativacao?token= */
	synchronized boolean ativar(String token) {
		for (Passageiro pa : passageiros) {
			if (!vazio(token) && token.equals(pa.tokenAtivacao)) {
				pa.ativo = true;
				pa.tokenAtivacao = null;
				return true;
			}
		}
		return false;
	}

	private Object esqueciSenha(Map<String, String> p) {
		Passageiro pa = passageiroPorLogin(p.get("login"));
		if (pa.senha == null)
			throw new Erro("Sua conta entra pelo Facebook, não há senha para recuperar.");
		pa.senha = String.format("%06d", sorteio.nextInt(1000000));
		return mapa("mensagem", "Enviamos uma nova senha para " + pa.email + ".");
	}

	private Object cadastro(Map<String, String> p) {
		JsonObject c = json(p, "cliente");
		boolean atualizar = "update".equals(p.get("op"));
		Passageiro pa;
		if (atualizar) {
			String id = sessoes.get(String.valueOf(p.get("user_id")));
			pa = id != null ? passageiro(id) : null;
			if (pa == null)
				pa = porLogin(texto(c, "login") != null ? texto(c, "login") : texto(c, "email"));
			if (pa == null)
				throw new Erro("Passageiro não encontrado.");
			if (texto(c, "senha") != null && pa.senha != null && !pa.senha.equals(texto(c, "senha_atual")))
				throw new Erro("senha_atual", "A senha atual não confere.");
		} else {
			pa = new Passageiro();
			pa.fbToken = p.get("fb_access_token");
			if (texto(c, "nome") == null)
				throw new Erro("nome", "Informe seu nome.");
			if (texto(c, "email") == null)
				throw new Erro("email", "Informe seu e-mail.");
			if (texto(c, "senha") == null && pa.fbToken == null)
				throw new Erro("senha", "Informe uma senha.");
		}
		String email = texto(c, "email"), cpf = texto(c, "cpf"), telefone = texto(c, "telefone");
		if (email != null) {
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				throw new Erro("email", "E-mail inválido.");
			Passageiro outro = porLogin(email);
			if (outro != null && outro != pa)
				throw new Erro("email", "Este e-mail já está cadastrado.");
		}
		if (cpf != null) {
			cpf = cpf.replaceAll("\\D", "");
			if (!cpfValido(cpf))
				throw new Erro("cpf", "CPF inválido.");
			Passageiro outro = porLogin(cpf);
			if (outro != null && outro != pa)
				throw new Erro("cpf", "Este CPF já está cadastrado.");
		}
		if (telefone != null && telefone.replaceAll("\\D", "").length() < 10)
			throw new Erro("telefone", "Telefone inválido: informe DDD e número.");
		if (texto(c, "nome") != null)
			pa.nome = texto(c, "nome");
		if (email != null)
			pa.email = email;
		if (cpf != null)
			pa.cpf = cpf;
		if (telefone != null)
			pa.telefone = telefone.replaceAll("\\D", "");
		if (texto(c, "senha") != null)
			pa.senha = texto(c, "senha");
		String mensagem = null;
		if (!atualizar) {
			pa.id = String.valueOf(++seqPassageiro);
			pa.ativo = !exigirAtivacao;
			passageiros.add(pa);
			if (!pa.ativo) {
				pa.tokenAtivacao = Long.toHexString(sorteio.nextLong() & Long.MAX_VALUE);
				mensagem = "Enviamos um link de ativação para " + pa.email + ".";
			}
		}
		sessoes.put(String.valueOf(p.get("user_id")), pa.id);
		return loginJson(pa, mensagem);
	}

	private Map<String, Object> loginJson(Passageiro pa, String mensagem) {
		List<Object> historico = new ArrayList<>();
		for (Corrida c : corridasDe(pa)) {
			if ("F".equals(c.status) && historico.size() < 10)
				historico.add(mapa("lat_partida", decimal(c.sol, "lat_partida"), "lng_partida", decimal(c.sol, "lng_partida"),
						"endereco_partida", texto(c.sol, "endereco_partida"), "bairro_partida", texto(c.sol, "bairro_partida"),
						"cidade_partida", texto(c.sol, "nome_cidade_partida"), "uf_partida", texto(c.sol, "nome_uf_partida"),
						"apelido_endereco_partida", texto(c.sol, "apelido_endereco_partida"),
						"lat_desejado", decimal(c.sol, "lat_desejado"), "lng_desejado", decimal(c.sol, "lng_desejado"),
						"endereco_desejado", texto(c.sol, "endereco_desejado"), "bairro_desejado", texto(c.sol, "bairro_desejado"),
						"cidade_desejado", texto(c.sol, "nome_cidade_desejado"), "uf_desejado", texto(c.sol, "nome_uf_desejado"),
						"apelido_endereco_desejado", texto(c.sol, "apelido_endereco_desejado")));
		}
		List<Object> cartoesJson = new ArrayList<>();
		for (Cartao k : cartoes)
			if (k.passageiroId.equals(pa.id) && !"I".equals(k.status))
				cartoesJson.add(cartaoJson(k));
		return mapa("id", pa.id, "nome_razao", pa.nome, "email", pa.email, "cpf", pa.cpf, "telefone", pa.telefone,
				"mensagem", mensagem, "exigir_ativacao_cliente", exigirAtivacao, "permite_alterar_senha", pa.senha != null,
				"possui_cobranca_pendente", cobrancaPendente(pa), "fcm_topics", List.of("passageiros_selvirio"),
				"bandeira", mapa("id", "1", "nome", NOME_BANDEIRA, "agregadora", "0"),
				"funcionario", mapa("id", null, "status", "A", "aceita_ticket", "1", "aceita_voucher", "0"),
				"historico", historico, "cartoes", cartoesJson);
	}

	private boolean cobrancaPendente(Passageiro pa) {
		for (Corrida c : corridasDe(pa))
			if ("A".equals(c.statusPagamentoCancelamento))
				return true;
		return false;
	}

	private Passageiro porLogin(String login) {
		if (vazio(login))
			return null;
		String digitos = login.replaceAll("\\D", "");
		for (Passageiro pa : passageiros) {
			if (login.trim().equalsIgnoreCase(pa.email) || (!login.contains("@") && digitos.length() == 11 && digitos.equals(pa.cpf)))
				return pa;
		}
		return null;
	}

	private Passageiro passageiroPorLogin(String login) {
		if (vazio(login))
			throw new Erro("login", "Informe seu e-mail.");
		Passageiro pa = porLogin(login);
		if (pa == null)
			throw new Erro("login", "Passageiro não cadastrado.");
		return pa;
	}

	private Passageiro passageiro(String id) {
		for (Passageiro pa : passageiros)
			if (pa.id.equals(id))
				return pa;
		return null;
	}

	private Passageiro cliente(String id) {
		Passageiro pa = passageiro(id);
		if (pa == null)
			throw new Erro("Passageiro não encontrado. Entre novamente.");
		return pa;
	}

	private static boolean cpfValido(String cpf) {
		if (!cpf.matches("\\d{11}") || cpf.chars().distinct().count() == 1)
			return false;
		for (int n = 9; n <= 10; n++) {
			int soma = 0;
			for (int i = 0; i < n; i++)
				soma += (cpf.charAt(i) - '0') * (n + 1 - i);
			int digito = soma * 10 % 11 % 10;
			if (digito != cpf.charAt(n) - '0')
				return false;
		}
		return true;
	}

	// ---- configuração da frota e dados de referência

	private Map<String, Object> configuracaoInicial() {
		List<Object> categorias = new ArrayList<>();
		for (Categoria k : CATEGORIAS)
			categorias.add(mapa("id", k.id, "nome", k.nome, "padrao", k.padrao, "tarifaCategoria", mapa("nome", k.nome,
					"valor_bandeirada", k.bandeirada, "valor_km", k.km, "valor_minuto", k.minuto, "valor_hora_parada", k.horaParada,
					"valor_minimo", k.minimo)));
		return mapa("tipo_bandeira", "T", "sigla_moeda", "R$", "tipo_pagamento", tiposPagamento(""),
				"categorias", categorias,
				"filtros_solicitacao", List.of(mapa("filtro_id", 1, "filtro_nome", "ar_condicionado", "label", "Ar-condicionado"),
						mapa("filtro_id", 2, "filtro_nome", "", "label", "Cadeirinha infantil")),
				"bandeirasVoucher", vouchers(), "configuracao_por_area", false, "bandeira_configuracao_id", "1",
				"url_sobre", base + "/sobre", "geocode_api_url", base, "autocomplete_api_url", base, "autocomplete_delay", 500,
				"chave_google_api", "", "habilita_auto_complete_app", 1, "legenda_observacao", "Observação para o motorista",
				"observacao_obrigatoria_app", "0", "permite_agendamento_app", "1", "permite_selecao_taxista_app", "1",
				"numero_voucher_obrigatorio", "0", "exibe_serie_voucher", "0", "serie_voucher_obrigatoria", "0",
				"apenas_eticket", "0", "exibir_endereco_desejado", "1", "exigir_endereco_desejado", "0",
				"exibir_estimativa_corrida", "1", "estimativa_prefixada_app", "0", "exigir_confirmacao_telefone", "0",
				"exibir_cadastro_passageiro", "1", "exigir_cpf_passageiro", "0", "exigir_cpf_passageiro_existente", "0",
				"exibe_calculadora", true, "exibe_favoritos", true, "exibe_motorista_mulher", false,
				"exibe_trasporta_animais", false, "exibe_transporta_encomendas", false, "exibe_trasporta_cadeirantes", true);
	}

	/* o lado da operadora, como faz stub/configuracao: cada valor dado (exigir_cpf_passageiro_existente=1...) passa a valer */
	public synchronized Map<String, Object> configurar(Map<String, String> p) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!configuracao.containsKey(e.getKey()))
				throw new Erro(e.getKey(), "Configuração desconhecida: " + e.getKey() + ".");
			configuracao.put(e.getKey(), e.getValue());
		}
		return configuracao;
	}

	/* os tipos de pagamento da frota, restritos aos códigos dados (vazio = todos) */
	private static List<Object> tiposPagamento(String tipos) {
		List<Object> r = new ArrayList<>();
		for (String[] t : PAGAMENTOS) {
			if (!tipos.isEmpty() && !tipos.contains(t[2]))
				continue;
			Map<String, Object> tipo = mapa("id", t[0], "nome", t[1], "tipo", t[2]);
			if ("D".equals(t[2]))
				tipo.put("desconto_app", List.of(mapa("perc_desconto", 10.0, "qtd_motoristas", 3),
						mapa("perc_desconto", 5.0, "qtd_motoristas", 6), mapa("perc_desconto", 0.0, "qtd_motoristas", 0)));
			r.add(tipo);
		}
		return r;
	}

	private static List<Object> vouchers() {
		return List.of(mapa("id", "1", "nome", "Empresa Parceira", "razao_social", "Empresa Parceira Transportes Ltda"));
	}

	private static List<Object> ufs() {
		List<Object> r = new ArrayList<>();
		for (String[] u : UFS)
			r.add(ufJson(u));
		return r;
	}

	private static Map<String, Object> ufJson(String[] u) {
		return mapa("id", u[0], "sigla", u[1], "nome", u[2], "fuso_horario", u[3]);
	}

	private static List<Object> cidades(String ufId) {
		List<Object> r = new ArrayList<>();
		for (String[] c : CIDADES)
			if (c[2].equals(ufId))
				r.add(mapa("id", c[0], "nome_cidade", c[1]));
		return r;
	}

	private static List<Object> idiomas(List<String> ids) {
		List<Object> r = new ArrayList<>();
		for (String[] i : IDIOMAS)
			if (ids == null || ids.contains(i[0]))
				r.add(mapa("id", i[0], "nome", i[1]));
		return r;
	}

	private static String[] uf(String idOuSigla) {
		for (String[] u : UFS)
			if (u[0].equals(idOuSigla) || u[1].equalsIgnoreCase(String.valueOf(idOuSigla)))
				return u;
		return null;
	}

	/* Objeto de cidade com sua uf, da nossa tabela por id ou por nome, senão como enviado */
	private static Map<String, Object> cidadeJson(String id, String nome, String uf) {
		String[] u = uf(uf);
		for (String[] c : CIDADES) {
			if (c[0].equals(id) || (nome != null && Geografia.palavras(c[1]).equals(Geografia.palavras(nome))
					&& (u == null || u[0].equals(c[2]))))
				return mapa("id", c[0], "nome_cidade", c[1], "uf", ufJson(uf(c[2])));
		}
		return mapa("id", id, "nome_cidade", nome == null ? "" : nome, "uf", u != null ? ufJson(u) : mapa("sigla", uf == null ? "" : uf));
	}

	// ---- mapa, estimativa, pedido

	private Object taxisProximos(Map<String, String> p) {
		Double lat = numero(p.get("lat")), lng = numero(p.get("lng"));
		if (lat == null || lng == null)
			throw new Erro("Posição não informada.");
		List<Taxista> perto = new ArrayList<>();
		for (Taxista t : taxistas)
			if (distanciaKm(lat, lng, t.lat, t.lng) <= RAIO_PROXIMOS_KM)
				perto.add(t);
		perto.sort(Comparator.comparingDouble(t -> distanciaKm(lat, lng, t.lat, t.lng)));
		List<Object> r = new ArrayList<>();
		for (Taxista t : perto)
			r.add(mapa("id", Integer.parseInt(t.id), "lat", t.lat, "lng", t.lng, "status_taxi", ocupado(t) ? "O" : "L"));
		return r;
	}

	private Object estimativa(Map<String, String> p) {
		Double lat1 = numero(p.get("lat_partida")), lng1 = numero(p.get("lng_partida"));
		Double lat2 = numero(p.get("lat_desejado")), lng2 = numero(p.get("lng_desejado"));
		if (lat1 == null || lng1 == null)
			throw new Erro("lat_partida", "Informe o endereço de partida.");
		if (lat2 == null || lng2 == null)
			throw new Erro("lat_desejado", "Informe o destino para estimar o valor.");
		Categoria cat = categoria(p.get("categoria_id"));
		boolean agendada = !vazio(p.get("data")) && !vazio(p.get("hora"));
		Date quando = agendada ? dataHora(p.get("data"), p.get("hora")) : new Date();
		boolean bandeira2 = bandeira2(quando);
		double km = Math.round(distanciaKm(lat1, lng1, lat2, lng2) * FATOR_RUAS * 10) / 10.0;
		long minutos = Math.max(1, Math.round(km / KM_POR_HORA * 60));
		double trajeto = dinheiro(valorTrajeto(cat, bandeira2, km, minutos));
		Double perc = numero(p.get("perc_desconto"));
		perc = perc == null ? 0 : perc;
		double desconto = dinheiro(trajeto * perc / 100), comDesconto = trajeto - desconto;
		String reajustado = "0";
		if (comDesconto < cat.minimo) {
			comDesconto = cat.minimo;
			desconto = dinheiro(trajeto - cat.minimo);
			reajustado = "1";
		}
		double cupom = 0;
		if (!vazio(p.get("codigo_cupom")))
			cupom = Math.min(valorCupom(p.get("codigo_cupom"), p.get("tipo_pagamento")), comDesconto);
		/* só as cobranças não pagas de corridas anteriores (taxas de cancelamento): o app as mostra como pendentes e manda os ids no pedido */
		List<Object> detalhes = new ArrayList<>();
		double adicionais = agendada ? TAXA_AGENDAMENTO : 0;
		for (Corrida c : corridas.values()) {
			if (c.passageiro.id.equals(p.get("cliente_id")) && "A".equals(c.statusPagamentoCancelamento)) {
				detalhes.add(mapa("id", c.id, "nome", "Taxa de cancelamento da corrida " + c.id, "valor", c.valorCancelamento));
				adicionais += c.valorCancelamento;
			}
		}
		return mapa("estimativa_km", String.format(Locale.US, "%.1f", km), "estimativa_minutos", String.valueOf(minutos),
				"estimativa_valor", dinheiro(comDesconto - cupom + adicionais), "estimativa_valor_trajeto", trajeto,
				"estimativa_valor_sem_desconto", dinheiro(trajeto + adicionais), "porcentagem_desconto", perc,
				"diferenca_desconto", desconto, "diferenca_cupom", dinheiro(cupom), "desconto_reajustado_valor_minimo", reajustado,
				"categoria_nome", cat.nome, "tarifa_categoria_id", Integer.parseInt(cat.id) * 10 + (bandeira2 ? 2 : 1),
				"tarifa_categoria_nome", bandeira2 ? "Bandeira 2" : "Bandeira 1", "solicitacao_valor_detalhes", detalhes);
	}

	/* calculadora de tarifa: valor no primeiro nível da resposta */
	private Map<String, Object> estimativaValor(Map<String, String> p) {
		Double metros = numero(p.get("distancia_metros"));
		if (metros == null)
			return falha(new Erro("Distância não informada."));
		double km = metros / 1000.0;
		double valor = valorTrajeto(categoria(null), bandeira2(new Date()), km, km / KM_POR_HORA * 60);
		return mapa("success", true, "estimativa_valor", String.format(Locale.US, "%.2f", valor));
	}

	private static double valorTrajeto(Categoria cat, boolean bandeira2, double km, double minutos) {
		return Math.max(cat.minimo, cat.bandeirada + km * cat.km * (bandeira2 ? 1.2 : 1) + minutos * cat.minuto);
	}

	/* bandeira 2: noites (20h-6h) e domingos */
	private static boolean bandeira2(Date quando) {
		Calendar c = Calendar.getInstance();
		c.setTime(quando);
		int hora = c.get(Calendar.HOUR_OF_DAY);
		return hora >= 20 || hora < 6 || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}

	private static Categoria categoria(String id) {
		for (Categoria k : CATEGORIAS)
			if (k.id.equals(id))
				return k;
		return CATEGORIAS[0];
	}

	private Object resgatarCupom(Map<String, String> p) {
		String[] c = cupom(p.get("codigo_cupom"));
		return mapa("codigo", c[0], "tipos_pagamento", tiposPagamento(c[2]));
	}

	private static String[] cupom(String codigo) {
		for (String[] c : CUPONS)
			if (c[0].equalsIgnoreCase(String.valueOf(codigo).trim()))
				return c;
		throw new Erro("codigo_cupom", "Cupom inválido ou expirado.");
	}

	private static double valorCupom(String codigo, String tipoPagamento) {
		String[] c = cupom(codigo);
		if (!c[2].isEmpty() && !c[2].contains(String.valueOf(tipoPagamento)))
			throw new Erro("codigo_cupom", "Este cupom não vale para a forma de pagamento escolhida.");
		return Double.parseDouble(c[1]);
	}

	private Object novaCorrida(JsonObject s) {
		Passageiro pa = cliente(texto(s, "cliente_id"));
		boolean programada = texto(s, "data") != null && texto(s, "hora") != null;
		if (decimal(s, "lat_partida") == null || decimal(s, "lng_partida") == null || texto(s, "endereco_partida") == null)
			throw new Erro("endereco_partida", "Informe o endereço de partida.");
		String tipo = texto(s, "tipo_pagamento");
		boolean tipoValido = false;
		for (String[] t : PAGAMENTOS)
			tipoValido |= t[2].equals(tipo);
		if (!tipoValido)
			throw new Erro("tipo_pagamento", "Escolha a forma de pagamento.");
		if ("A".equals(tipo)) {
			Cartao k = cartao(texto(s, "cc_id"));
			if (k == null || !k.passageiroId.equals(pa.id) || !"A".equals(k.status))
				throw new Erro("cc_id", "Escolha um cartão válido.");
		}
		if (texto(s, "codigo_cupom") != null)
			valorCupom(texto(s, "codigo_cupom"), tipo);
		if (texto(s, "taxista_id") != null)
			taxistaExistente(texto(s, "taxista_id"));
		Date agendadaPara = null;
		if (programada) {
			agendadaPara = dataHora(texto(s, "data"), texto(s, "hora"));
			if (agendadaPara.before(new Date()))
				throw new Erro("hora", "O agendamento deve ser para um horário futuro.");
		} else {
			for (Corrida c : corridasDe(pa))
				if (!c.programada && !terminal(c.status))
					throw new Erro("Você já tem uma corrida em andamento.");
		}
		/* as pendências pedidas junto são cobradas com esta corrida */
		if (s.has("solicitacao_pendencias_ids"))
			for (JsonElement id : s.getAsJsonArray("solicitacao_pendencias_ids")) {
				Corrida pendente = corridas.get(id.getAsString());
				if (pendente != null && pendente.passageiro == pa && "A".equals(pendente.statusPagamentoCancelamento))
					pendente.statusPagamentoCancelamento = "P";
			}
		Corrida c = new Corrida(String.valueOf(++seqCorrida), pa, s, programada);
		c.agendadaPara = agendadaPara;
		corridas.put(c.id, c);
		evento(c, "P", null, decimal(s, "lat_partida"), decimal(s, "lng_partida"));
		return mapa("id", c.id, "statusSolicitacao", statusJson(c.status));
	}

	private Object novaBaseadaExistente(Map<String, String> p) {
		Corrida antiga = corridaDoCliente(p.get("id"), p.get("cliente_id"));
		JsonObject s = antiga.sol.deepCopy();
		s.remove("data");
		s.remove("hora");
		return novaCorrida(s);
	}

	// ---- acompanhamento da corrida

	private Object corridaAtiva(Map<String, String> p) {
		Passageiro pa = cliente(p.get("cliente_id"));
		Corrida ativa = null;
		for (Corrida c : corridasDe(pa))
			if (ativa == null && !(c.programada && "P".equals(c.status)))
				ativa = c;
		if (ativa == null || (terminal(ativa.status) && ativa.terminalInformado))
			return null;
		return corridaJson(informar(ativa));
	}

	private Object acompanharCorrida(Map<String, String> p) {
		return corridaJson(informar(corridaDoCliente(p.get("id"), p.get("cliente_id"))));
	}

	/* corrida finalizada, cancelada ou sem atendimento é informada uma vez; depois "ativa" não traz nada */
	private static Corrida informar(Corrida c) {
		if (terminal(c.status))
			c.terminalInformado = true;
		return c;
	}

	private Map<String, Object> corridaJson(Corrida c) {
		Taxista t = c.taxista;
		Map<String, Object> r = mapa("id", c.id, "aceite", data(c.aceite), "cancelamento", "C".equals(c.status) ? data(c.fim) : null,
				"statusSolicitacao", statusJson(c.status),
				"taxista", t == null ? null : mapa("id", t.id, "nome", t.nome, "telefone", t.telefone, "email", t.email, "sexo", t.sexo),
				"eventoSolicitacaos", eventosJson(c), "motivoCancelamento", c.motivo == null ? null : mapa("id", c.motivoId,
						"motivo", c.motivo, "motivo_en", c.motivoEn, "motivo_es", c.motivoEs, "valor_cancelamento", c.valorCancelamento),
				"lat_taxi", c.latTaxi, "lng_taxi", c.lngTaxi, "registroCorrida", registroJson(c.registro));
		partida(r, c);
		r.put("cancelada_pelo_cliente", c.canceladaPeloCliente);
		r.put("tipo_pagamento", texto(c.sol, "tipo_pagamento"));
		r.put("valor_corrida", c.valor == null ? null : String.format(Locale.US, "%.2f", c.valor));
		if ("A".equals(c.status) && c.latTaxi != null) {
			double km = distanciaKm(c.latTaxi, c.lngTaxi, decimal(c.sol, "lat_partida"), decimal(c.sol, "lng_partida")) * FATOR_RUAS;
			r.put("estimativa_km_passageiro", String.format(Locale.US, "%.1f", km));
			r.put("estimativa_segundos_passageiro", String.valueOf(Math.round(km / KM_POR_HORA * 3600)));
		}
		r.put("numero_autorizacao", c.numeroAutorizacao);
		r.put("tempo_atualizacao", tempoAtualizacao);
		return r;
	}

	private void partida(Map<String, Object> r, Corrida c) {
		r.put("apelido_endereco_partida", texto(c.sol, "apelido_endereco_partida"));
		r.put("endereco_partida", texto(c.sol, "endereco_partida"));
		r.put("complemento_partida", texto(c.sol, "complemento_partida"));
		r.put("cep_partida", texto(c.sol, "cep_partida"));
		r.put("bairro_partida", texto(c.sol, "bairro_partida"));
		r.put("cidadePartida", cidadeJson(texto(c.sol, "cidade_partida_id"), texto(c.sol, "nome_cidade_partida"),
				texto(c.sol, "nome_uf_partida")));
		r.put("lat_partida", decimal(c.sol, "lat_partida"));
		r.put("lng_partida", decimal(c.sol, "lng_partida"));
	}

	private static Map<String, Object> statusJson(String status) {
		String[] s = STATUS.get(status);
		return mapa("status", status, "nome", s[0], "nome_en", s[1], "nome_es", s[2], "mensagem_cliente", s[3],
				"mensagem_cliente_en", s[4], "mensagem_cliente_es", s[5]);
	}

	private static Map<String, Object> registroJson(String registro) {
		if (registro == null)
			return null;
		String[] r = REGISTROS.get(registro);
		return mapa("registro", registro, "nome", r[0], "nome_en", r[1], "nome_es", r[2]);
	}

	/* mais recentes primeiro */
	private List<Object> eventosJson(Corrida c) {
		List<Object> r = new ArrayList<>();
		for (int i = c.eventos.size() - 1; i >= 0; i--) {
			Evento e = c.eventos.get(i);
			List<Object> ofertados = new ArrayList<>();
			for (Taxista t : e.ofertados)
				ofertados.add(mapa("id", e.id + "-" + t.id, "taxista_id", t.id, "lat", t.lat, "lng", t.lng, "distancia_km",
						Math.round(distanciaKm(t.lat, t.lng, decimal(c.sol, "lat_partida"), decimal(c.sol, "lng_partida")) * 10) / 10.0));
			r.add(mapa("id", e.id, "tipo_evento_solicitacao", e.registro == null ? "status" : "registro", "data_hora", data(e.quando),
					"status_solicitacao", e.status, "lat", e.lat, "lng", e.lng, "expirado", false,
					"taxistaEventoSolicitacaos", ofertados, "registroCorrida", registroJson(e.registro)));
		}
		return r;
	}

	private Evento evento(Corrida c, String status, String registro, Double lat, Double lng) {
		Evento e = new Evento();
		e.id = String.valueOf(++seqEvento);
		e.status = status;
		e.registro = registro;
		e.quando = new Date();
		e.lat = lat;
		e.lng = lng;
		c.eventos.add(e);
		c.status = status;
		if (registro != null)
			c.registro = registro;
		c.terminalInformado = false;
		return e;
	}

	private Map<String, Object> detalhesTaxista(Corrida c) {
		Taxista t = c.taxista;
		if (t == null)
			throw new Erro("Esta corrida ainda não tem motorista.");
		Map<String, Object> r = mapa("id", c.id, "taxista", taxistaJson(t, c.passageiro), "conversa_id", c.conversaId,
				"conversa_nao_lidas", String.valueOf(naoLidas(c)), "nome_bandeira_corrida", NOME_BANDEIRA,
				"numero_autorizacao", c.numeroAutorizacao, "estimativa_km_aceite", String.format(Locale.US, "%.1f", c.kmAceite),
				"estimativa_segundos_aceite", String.valueOf(Math.round(c.kmAceite / KM_POR_HORA * 3600)),
				"aceite", data(c.aceite), "chegada_local_partida", data(c.chegada), "inicio_corrida", data(c.inicio),
				"final_corrida", data(c.fim), "distancia_percorrida_km", "F".equals(c.status) ? c.kmPercorridos : null);
		partida(r, c);
		r.put("endereco_destino", texto(c.sol, "endereco_desejado"));
		r.put("complemento_destino", "");
		r.put("bairro_destino", texto(c.sol, "bairro_desejado"));
		r.put("cep_destino", "");
		r.put("cidadeDestino", cidadeJson(null, texto(c.sol, "nome_cidade_desejado"), texto(c.sol, "nome_uf_desejado")));
		r.put("lat_destino", decimal(c.sol, "lat_desejado"));
		r.put("lng_destino", decimal(c.sol, "lng_desejado"));
		r.put("avaliacao", c.avaliacao);
		r.put("observacao_avaliacao", c.observacaoAvaliacao);
		return r;
	}

	private Map<String, Object> taxistaJson(Taxista t, Passageiro pa) {
		String relacao = pa == null ? null : pa.relacoes.get(t.id);
		return mapa("id", t.id, "nome", t.nome, "telefone", t.telefone, "sexo", t.sexo, "email", t.email, "foto_rosto_id",
				"f" + t.id, "mensagem", t.mensagem, "avaliacao_media", String.format(Locale.US, "%.1f", t.somaNotas / t.qtdNotas),
				"status_taxi", ocupado(t) ? "O" : "L", "status_taxista", "A",
				"relacionamentoCliente", relacao == null ? null : mapa("id", pa.id + "-" + t.id, "tipo_relacionamento", relacao),
				"idiomas", idiomas(t.idiomas), "veiculo", veiculoJson(t));
	}

	private static Map<String, Object> veiculoJson(Taxista t) {
		return mapa("id", "v" + t.id, "placa", t.placa, "modelo", t.modelo, "passageiros", t.lugares, "adaptado_cadeirante",
				t.adaptado, "vtr_bandeira", NOME_BANDEIRA, "nome_cor", t.cor);
	}

	private Object veiculo(Map<String, String> p) {
		for (Taxista t : taxistas)
			if (t.placa.equalsIgnoreCase(String.valueOf(p.get("placa"))) || t.id.equals(p.get("taxista_id")))
				return veiculoJson(t);
		throw new Erro("Veículo não encontrado.");
	}

	/* foto do taxista: id "f<id do taxista>" a partir de foto_rosto_id */
	synchronized String taxistaDaFoto(String fotoId) {
		for (Taxista t : taxistas)
			if (("f" + t.id).equals(fotoId))
				return t.id;
		return null;
	}

	// ---- cancelamento

	/* taxa quando o taxista já chegou ou a corrida foi aceita há mais de 5 minutos */
	private double taxaAplicavel(Corrida c) {
		if (!"A".equals(c.status))
			return 0;
		boolean chegou = "C".equals(c.registro) || "A".equals(c.registro);
		return chegou || new Date().getTime() - c.aceite.getTime() > 5 * 60000 ? taxaCancelamento : 0;
	}

	private Object motivosCancelamento(Map<String, String> p) {
		double taxa = vazio(p.get("solicitacao_id")) ? 0 : taxaAplicavel(corridaDoCliente(p.get("solicitacao_id"), p.get("cliente_id")));
		List<Object> motivos = new ArrayList<>();
		for (String[] m : MOTIVOS_PASSAGEIRO)
			motivos.add(mapa("id", m[0], "motivo", m[1], "motivo_en", m[2], "motivo_es", m[3], "valor_cancelamento",
					"1".equals(m[4]) ? 0.0 : taxa));
		return mapa("motivos", motivos, "taxa_cancelamento", taxa);
	}

	private Object cancelar(Map<String, String> p) {
		if (vazio(p.get("cliente_id")) && !vazio(p.get("taxista_id"))) {
			Corrida c = corridas.get(p.get("id"));
			if (c == null || c.taxista == null || !c.taxista.id.equals(p.get("taxista_id")))
				throw new Erro("Corrida não encontrada.");
			return moverCorrida(mapa2("id", c.id, "status", "C", "motivo_cancelamento_id", p.get("motivo_cancelamento_id")));
		}
		Corrida c = corridaDoCliente(p.get("id"), p.get("cliente_id"));
		if (terminal(c.status))
			throw new Erro("Esta corrida já foi encerrada.");
		if ("E".equals(c.status))
			throw new Erro("A corrida já está em andamento e não pode mais ser cancelada.");
		String[] motivo = null;
		for (String[] m : MOTIVOS_PASSAGEIRO)
			if (m[0].equals(p.get("motivo_cancelamento_id")))
				motivo = m;
		if (motivo == null)
			throw new Erro("motivo_cancelamento_id", "Escolha o motivo do cancelamento.");
		double taxa = "1".equals(motivo[4]) ? 0 : taxaAplicavel(c);
		if (taxa > 0 && !"1".equals(p.get("visualizou_taxa_cancelamento")))
			throw new Erro("visualizou_taxa_cancelamento", String.format(new Locale("pt", "BR"), "Será cobrada uma taxa de cancelamento de R$ %.2f.", taxa));
		if (("C".equals(c.registro) || "A".equals(c.registro)) && !"1".equals(p.get("confirmou_mensagem_cancelamento")))
			throw new Erro("confirmou_mensagem_cancelamento", "O motorista já está no local de partida. Deseja mesmo cancelar a corrida?");
		c.canceladaPeloCliente = true;
		encerrarCancelada(c, motivo, taxa);
		return null;
	}

	private void encerrarCancelada(Corrida c, String[] motivo, double taxa) {
		c.motivoId = motivo[0];
		c.motivo = motivo[1];
		c.motivoEn = motivo[2];
		c.motivoEs = motivo[3];
		c.valorCancelamento = taxa;
		c.statusPagamentoCancelamento = taxa > 0 ? "A" : null;
		c.fim = new Date();
		evento(c, "C", null, c.latTaxi, c.lngTaxi);
	}

	// ---- o lado do taxista (caminho de controle e API Java)

	/* id (padrão: corrida aberta mais recente), status (D, L, G, A, E, F, C, N), lat/lng do táxi, taxista_id, registro,
	 * motivo_cancelamento_id (motivos do taxista 101/102) */
	public synchronized Map<String, Object> moverCorrida(Map<String, String> p) {
		Corrida c = corridas.get(vazio(p.get("id")) ? getUltimaCorridaId() : p.get("id"));
		if (c == null)
			throw new Erro("Corrida não encontrada.");
		String status = vazio(p.get("status")) ? null : p.get("status").trim().toUpperCase(Locale.ROOT);
		Double lat = numero(p.get("lat")), lng = numero(p.get("lng"));
		boolean aguardando = List.of("P", "D", "L", "G").contains(c.status);
		Double latPartida = decimal(c.sol, "lat_partida"), lngPartida = decimal(c.sol, "lng_partida");
		if (status != null) {
			switch (status) {
			case "D":
			case "L":
			case "N":
				exigir(aguardando, c, status);
				if ("N".equals(status))
					c.fim = new Date();
				evento(c, status, null, latPartida, lngPartida);
				break;
			case "G":
				exigir(aguardando, c, status);
				Evento e = evento(c, status, null, latPartida, lngPartida);
				for (Taxista t : livresPerto(c))
					if (e.ofertados.size() < 3)
						e.ofertados.add(t);
				break;
			case "A":
				exigir(aguardando, c, status);
				Taxista t = escolherTaxista(c, p.get("taxista_id"));
				c.taxista = t;
				c.latTaxi = lat != null ? lat : t.lat;
				c.lngTaxi = lng != null ? lng : t.lng;
				c.aceite = new Date();
				c.kmAceite = distanciaKm(c.latTaxi, c.lngTaxi, latPartida, lngPartida) * FATOR_RUAS;
				c.conversaId = String.valueOf(++seqConversa);
				evento(c, status, null, c.latTaxi, c.lngTaxi);
				break;
			case "E":
				exigir("A".equals(c.status), c, status);
				c.inicio = new Date();
				if (c.chegada == null)
					c.chegada = c.inicio;
				evento(c, status, "E".equals(c.registro) || "P".equals(c.registro) ? null : "E", c.latTaxi, c.lngTaxi);
				break;
			case "F":
				exigir("A".equals(c.status) || "E".equals(c.status), c, status);
				if (lat != null && lng != null)
					posicionar(c, lat, lng);
				finalizar(c);
				break;
			case "C":
				exigir(!terminal(c.status), c, status);
				String[] motivo = MOTIVOS_TAXISTA["C".equals(c.registro) ? 0 : 1];
				for (String[] m : MOTIVOS_TAXISTA)
					if (m[0].equals(p.get("motivo_cancelamento_id")))
						motivo = m;
				encerrarCancelada(c, motivo, motivo == MOTIVOS_TAXISTA[0] && "C".equals(c.registro) ? taxaCancelamento : 0);
				break;
			default:
				throw new Erro("status", "Status desconhecido: " + status + ".");
			}
		}
		if (lat != null && lng != null && !"F".equals(status)) {
			if (c.taxista == null)
				throw new Erro("A corrida ainda não tem motorista.");
			posicionar(c, lat, lng);
		}
		if (!vazio(p.get("registro")))
			registrar(c, p.get("registro").trim().toUpperCase(Locale.ROOT));
		return corridaJson(c);
	}

	private static void exigir(boolean condicao, Corrida c, String status) {
		if (!condicao)
			throw new Erro("status", "A corrida " + c.id + " está com status " + c.status + " e não pode passar a " + status + ".");
	}

	private void posicionar(Corrida c, double lat, double lng) {
		if ("E".equals(c.status) && c.latTaxi != null)
			c.kmPercorridos += distanciaKm(c.latTaxi, c.lngTaxi, lat, lng) * FATOR_RUAS;
		c.latTaxi = lat;
		c.lngTaxi = lng;
		c.taxista.lat = lat;
		c.taxista.lng = lng;
		if ("A".equals(c.status) && c.registro == null
				&& distanciaKm(lat, lng, decimal(c.sol, "lat_partida"), decimal(c.sol, "lng_partida")) < 0.2)
			evento(c, c.status, "A", lat, lng);
	}

	private void registrar(Corrida c, String registro) {
		if (!REGISTROS.containsKey(registro))
			throw new Erro("registro", "Registro desconhecido: " + registro + ".");
		if (!"A".equals(c.status) && !"E".equals(c.status))
			throw new Erro("registro", "A corrida " + c.id + " não está em atendimento.");
		if ("C".equals(registro))
			c.chegada = new Date();
		evento(c, c.status, registro, c.latTaxi, c.lngTaxi);
	}

	/* tarifa: distância percorrida (ou embarque→destino), tempo, tarifa da categoria, depois desconto, cupom e extras */
	private void finalizar(Corrida c) {
		c.fim = new Date();
		if (c.inicio == null)
			c.inicio = c.fim;
		double km = c.kmPercorridos;
		Double latDestino = decimal(c.sol, "lat_desejado"), lngDestino = decimal(c.sol, "lng_desejado");
		if (km == 0 && latDestino != null && lngDestino != null)
			km = distanciaKm(decimal(c.sol, "lat_partida"), decimal(c.sol, "lng_partida"), latDestino, lngDestino) * FATOR_RUAS;
		c.kmPercorridos = Math.round(km * 100) / 100.0;
		double minutos = Math.max(km / KM_POR_HORA * 60, (c.fim.getTime() - c.inicio.getTime()) / 60000.0);
		Integer categoriaId = inteiro(c.sol, "categoria_id");
		c.valorIntegral = dinheiro(valorTrajeto(categoria(String.valueOf(categoriaId)), bandeira2(c.inicio), km, minutos));
		Double perc = decimal(c.sol, "perc_desconto");
		c.valorDesconto = dinheiro(c.valorIntegral * (perc == null ? 0 : perc) / 100);
		c.valorCupom = texto(c.sol, "codigo_cupom") == null ? null
				: dinheiro(Math.min(Double.parseDouble(cupom(texto(c.sol, "codigo_cupom"))[1]), c.valorIntegral - c.valorDesconto));
		c.valor = dinheiro(c.valorIntegral - c.valorDesconto - (c.valorCupom == null ? 0 : c.valorCupom)
				+ (c.programada ? TAXA_AGENDAMENTO : 0));
		if ("T".equals(texto(c.sol, "tipo_pagamento")))
			c.autorizacao = "P";
		evento(c, "F", null, c.latTaxi, c.lngTaxi);
	}

	private List<Taxista> livresPerto(Corrida c) {
		Double lat = decimal(c.sol, "lat_partida"), lng = decimal(c.sol, "lng_partida");
		List<Taxista> r = new ArrayList<>();
		for (Taxista t : taxistas)
			if (!ocupado(t) && !"B".equals(c.passageiro.relacoes.get(t.id)))
				r.add(t);
		r.sort(Comparator.comparingDouble(t -> distanciaKm(lat, lng, t.lat, t.lng)));
		return r;
	}

	/* o taxista dado, o que o passageiro pediu, um dos oferecidos, senão o livre mais próximo da categoria e do idioma */
	private Taxista escolherTaxista(Corrida c, String taxistaId) {
		if (vazio(taxistaId))
			taxistaId = texto(c.sol, "taxista_id");
		if (!vazio(taxistaId)) {
			Taxista t = taxistaExistente(taxistaId);
			if (ocupado(t))
				throw new Erro("taxista_id", "O motorista " + t.nome + " está em outra corrida.");
			return t;
		}
		List<Taxista> livres = livresPerto(c);
		if (livres.isEmpty())
			throw new Erro("Nenhum motorista livre.");
		Evento ultimo = c.eventos.get(c.eventos.size() - 1);
		for (Taxista t : livres)
			if (ultimo.ofertados.contains(t))
				return t;
		String categoria = String.valueOf(inteiro(c.sol, "categoria_id")), idioma = texto(c.sol, "idioma_id");
		for (Taxista t : livres)
			if ((categoria.equals("null") || t.categoria.equals(categoria)) && (idioma == null || t.idiomas.contains(idioma)))
				return t;
		return livres.get(0);
	}

	private boolean ocupado(Taxista t) {
		for (Corrida c : corridas.values())
			if (c.taxista == t && ("A".equals(c.status) || "E".equals(c.status)))
				return true;
		return false;
	}

	private Taxista taxistaExistente(String id) {
		for (Taxista t : taxistas)
			if (t.id.equals(id))
				return t;
		throw new Erro("taxista_id", "Motorista não encontrado.");
	}

	private Object posicaoTaxista(Map<String, String> p) {
		Taxista t = taxistaExistente(p.get("taxista_id"));
		Double lat = numero(p.get("lat")), lng = numero(p.get("lng"));
		if (lat == null || lng == null)
			throw new Erro("Posição não informada.");
		for (Corrida c : corridas.values())
			if (c.taxista == t && ("A".equals(c.status) || "E".equals(c.status))) {
				posicionar(c, lat, lng);
				return null;
			}
		t.lat = lat;
		t.lng = lng;
		return null;
	}

	private Object registroCorrida(Map<String, String> p) {
		Corrida c = corridas.get(p.get("id"));
		boolean dono = c != null && (!vazio(p.get("cliente_id")) ? c.passageiro.id.equals(p.get("cliente_id"))
				: c.taxista != null && c.taxista.id.equals(p.get("taxista_id")));
		if (!dono)
			throw new Erro("Corrida não encontrada.");
		registrar(c, String.valueOf(p.get("registro")).toUpperCase(Locale.ROOT));
		return null;
	}

	/* mensagem de chat do taxista; devolve a mensagem e o payload de push que o backend envia com ela */
	public synchronized Map<String, Object> mensagemTaxista(Map<String, String> p) {
		Corrida c = corridas.get(vazio(p.get("id")) ? getUltimaCorridaId() : p.get("id"));
		if (c == null || c.conversaId == null)
			throw new Erro("Não há conversa para esta corrida.");
		if (vazio(p.get("texto")))
			throw new Erro("texto", "Escreva a mensagem.");
		Mensagem m = mensagem(c, p.get("texto"), false);
		Map<String, Object> push = mapa("pid", "211", "expiration", data(new Date(System.currentTimeMillis() + 3600000)),
				"message", "Nova mensagem de " + c.taxista.nome, "sid", c.id, "nl", String.valueOf(naoLidas(c)), "cid",
				c.conversaId, "tp", "211", "sq", String.valueOf(m.sq), "st", c.status, "re", c.registro, "dt", data(m.quando));
		return mapa("mensagem", mensagemJson(m), "push", push);
	}

	// ---- autorização de e-ticket e avaliação

	private Object pendenteAutorizacao(Map<String, String> p) {
		for (Corrida c : corridasDe(cliente(p.get("cliente_id"))))
			if ("P".equals(c.autorizacao))
				return corridaJson(c);
		return null;
	}

	private Object finalizacao(JsonObject s, boolean aceitar) {
		Corrida c = corridaDoCliente(texto(s, "id"), texto(s, "cliente_id"));
		if (!"P".equals(c.autorizacao))
			throw new Erro("Não há cobrança pendente de autorização para esta corrida.");
		if (aceitar) {
			c.autorizacao = "A";
			c.numeroAutorizacao = String.format("%06d", sorteio.nextInt(1000000));
		} else {
			if (texto(s, "justificativa_passageiro") == null)
				throw new Erro("justificativa_passageiro", "Informe por que recusa a cobrança.");
			c.autorizacao = "R";
			c.justificativa = texto(s, "justificativa_passageiro");
		}
		return mapa("id", c.id, "numero_autorizacao", c.numeroAutorizacao);
	}

	private Object avaliar(JsonObject s) {
		Corrida c = corridaDoCliente(texto(s, "id"), texto(s, "cliente_id"));
		if (!"F".equals(c.status))
			throw new Erro("Só é possível avaliar corridas finalizadas.");
		Integer nota = inteiro(s, "avaliacao");
		if (nota == null || nota < 1 || nota > 5)
			throw new Erro("avaliacao", "Escolha uma nota de 1 a 5.");
		if (c.avaliacao != null) {
			c.taxista.somaNotas -= Integer.parseInt(c.avaliacao);
			c.taxista.qtdNotas--;
		}
		c.avaliacao = String.valueOf(nota);
		c.observacaoAvaliacao = texto(s, "observacao_avaliacao");
		c.avaliadaEm = new Date();
		c.taxista.somaNotas += nota;
		c.taxista.qtdNotas++;
		return null;
	}

	private Object marcarTaxista(Map<String, String> p) {
		Passageiro pa = cliente(p.get("cliente_id"));
		Taxista t = taxistaExistente(p.get("taxista_id"));
		String tipo = p.get("tipo_relacionamento");
		if ("N".equals(tipo))
			pa.relacoes.remove(t.id);
		else if ("F".equals(tipo) || "B".equals(tipo))
			pa.relacoes.put(t.id, tipo);
		else
			throw new Erro("tipo_relacionamento", "Relacionamento desconhecido.");
		return null;
	}

	// ---- histórico e listas

	private Object historico(Map<String, String> p) {
		List<Object> r = new ArrayList<>();
		for (Corrida c : corridasDe(cliente(p.get("cliente_id")))) {
			if (!"F".equals(c.status) && !"C".equals(c.status))
				continue;
			Map<String, Object> h = mapa("id", c.id, "data_hora_solicitacao", data(c.solicitada), "inicio_corrida", data(c.inicio),
					"final_corrida", data(c.fim), "aceite", data(c.aceite),
					"duracao", c.inicio == null ? null : (int) ((c.fim.getTime() - c.inicio.getTime()) / 60000),
					"distancia_percorrida_km", "F".equals(c.status) ? c.kmPercorridos : null, "valor_corrida_integral", c.valorIntegral,
					"valor_corrida", c.valor, "codigo_cupom", texto(c.sol, "codigo_cupom"), "valor_cupom", c.valorCupom,
					"valor_desconto", c.valorDesconto, "lat_destino", decimal(c.sol, "lat_desejado"),
					"lng_destino", decimal(c.sol, "lng_desejado"), "status_solicitacao", c.status,
					"tipo_pagamento", texto(c.sol, "tipo_pagamento"), "endereco_destino", texto(c.sol, "endereco_desejado"),
					"bairro_destino", texto(c.sol, "bairro_desejado"), "numero_autorizacao", c.numeroAutorizacao,
					"solicitacao_valor_detalhes", c.programada && "F".equals(c.status)
							? List.of(mapa("nome", "Taxa de agendamento", "valor", TAXA_AGENDAMENTO)) : List.of(),
					"valor_cancelamento", c.valorCancelamento, "status_pagamento_cancelamento", c.statusPagamentoCancelamento);
			partida(h, c);
			r.add(h);
		}
		return r;
	}

	private Object contestarCobranca(Map<String, String> p) {
		Corrida c = corridaDoCliente(p.get("id"), p.get("cliente_id"));
		if (!"C".equals(c.status) || c.valorCancelamento <= 0)
			throw new Erro("Esta corrida não tem cobrança de cancelamento.");
		if (c.contestacao != null)
			throw new Erro("A cobrança desta corrida já foi contestada.");
		if (vazio(p.get("motivo")))
			throw new Erro("motivo", "Descreva o motivo da contestação.");
		c.contestacao = p.get("motivo");
		c.statusPagamentoCancelamento = "D";
		return null;
	}

	private Object avaliacoes(Map<String, String> p) {
		Passageiro pa = cliente(p.get("cliente_id"));
		List<Object> r = new ArrayList<>();
		for (Corrida c : corridasDe(pa))
			if (c.avaliacao != null)
				r.add(mapa("id", c.id, "avaliacao", c.avaliacao, "observacao_avaliacao", c.observacaoAvaliacao,
						"data_hora_avaliacao", data(c.avaliadaEm), "taxista", taxistaJson(c.taxista, pa)));
		return r;
	}

	/* taxistas marcados como favoritos, cada um com a última corrida do passageiro com ele */
	private Object favoritos(Map<String, String> p) {
		Passageiro pa = cliente(p.get("cliente_id"));
		List<Object> r = new ArrayList<>();
		for (Map.Entry<String, String> rel : pa.relacoes.entrySet()) {
			if (!"F".equals(rel.getValue()))
				continue;
			for (Corrida c : corridasDe(pa)) {
				if (c.taxista != null && c.taxista.id.equals(rel.getKey())) {
					r.add(mapa("id", c.id, "avaliacao", c.avaliacao == null ? "0" : c.avaliacao, "taxista", taxistaJson(c.taxista, pa)));
					break;
				}
			}
		}
		return r;
	}

	private Object programadas(Map<String, String> p) {
		List<Corrida> lista = new ArrayList<>();
		for (Corrida c : corridasDe(cliente(p.get("cliente_id"))))
			if (c.programada && "P".equals(c.status))
				lista.add(c);
		lista.sort(Comparator.comparing((Corrida c) -> c.agendadaPara));
		List<Object> r = new ArrayList<>();
		for (Corrida c : lista) {
			String tipo = texto(c.sol, "tipo_pagamento");
			r.add(mapa("id", c.id, "data", new SimpleDateFormat("yyyy-MM-dd").format(c.agendadaPara),
					"hora", new SimpleDateFormat("HH:mm:ss").format(c.agendadaPara), "endereco_partida", texto(c.sol, "endereco_partida"),
					"complemento_partida", texto(c.sol, "complemento_partida"), "bairro_partida", texto(c.sol, "bairro_partida"),
					"lat_partida", texto(c.sol, "lat_partida"), "lng_partida", texto(c.sol, "lng_partida"),
					"observacao", texto(c.sol, "observacao"), "data_hora_solicitacao", data(c.solicitada),
					"aceita_cartao_debito", "B".equals(tipo), "aceita_cartao_credito", "C".equals(tipo),
					"antecedencia", (int) ((c.agendadaPara.getTime() - System.currentTimeMillis()) / 60000),
					"pedido_via_voucher", "V".equals(tipo), "pedido_via_ticket", "T".equals(tipo), "pedido_via_wappa", "W".equals(tipo)));
		}
		return mapa("programadas", r);
	}

	private Object cancelarProgramada(Map<String, String> p) {
		Corrida c = corridaDoCliente(p.get("id"), p.get("cliente_id"));
		if (!c.programada || !"P".equals(c.status))
			throw new Erro("Agendamento não encontrado.");
		corridas.remove(c.id);
		return null;
	}

	// ---- endereços salvos

	private Object enderecos(Passageiro pa) {
		List<Object> r = new ArrayList<>();
		for (Endereco e : pa.enderecos)
			r.add(mapa("id", e.id, "cliente_id", pa.id, "apelido", e.apelido, "endereco", e.endereco, "complemento", e.complemento,
					"bairro", e.bairro, "cep", e.cep, "lat", e.lat, "lng", e.lng, "cidade", cidadeJson(e.cidadeId, e.nomeCidade, e.uf),
					"nome_cidade", e.nomeCidade, "nome_uf", e.uf));
		return r;
	}

	private Object salvarEndereco(Map<String, String> p) {
		JsonObject j = json(p, "endereco");
		Passageiro pa = cliente(texto(j, "cliente_id") != null ? texto(j, "cliente_id") : sessoes.get(String.valueOf(p.get("user_id"))));
		if (texto(j, "endereco") == null)
			throw new Erro("endereco", "Informe o endereço.");
		Endereco e = null;
		if (texto(j, "id") != null) {
			for (Endereco x : pa.enderecos)
				if (x.id.equals(texto(j, "id")))
					e = x;
			if (e == null)
				throw new Erro("Endereço não encontrado.");
		} else {
			e = new Endereco();
			e.id = String.valueOf(++seqEndereco);
			pa.enderecos.add(e);
		}
		e.apelido = texto(j, "apelido");
		e.endereco = texto(j, "endereco");
		e.complemento = texto(j, "complemento");
		e.bairro = texto(j, "bairro");
		e.cep = texto(j, "cep");
		e.lat = decimal(j, "lat");
		e.lng = decimal(j, "lng");
		JsonObject cidade = j.has("cidade") && j.get("cidade").isJsonObject() ? j.getAsJsonObject("cidade") : new JsonObject();
		e.cidadeId = texto(cidade, "id");
		e.nomeCidade = texto(cidade, "nome_cidade") != null ? texto(cidade, "nome_cidade") : texto(j, "nome_cidade");
		e.uf = texto(j, "nome_uf") != null ? texto(j, "nome_uf") : texto(cidade, "uf_id");
		return mapa("id", e.id);
	}

	private Object excluirEndereco(Map<String, String> p) {
		Passageiro pa = cliente(p.get("cliente_id"));
		if (!pa.enderecos.removeIf(e -> e.id.equals(p.get("id"))))
			throw new Erro("Endereço não encontrado.");
		return null;
	}

	// ---- cartões

	private Object cadastrarCartao(Map<String, String> p) {
		Passageiro pa = cliente(p.get("cliente_id"));
		String numero = String.valueOf(p.get("numero_cartao")).replaceAll("\\D", "");
		if (numero.length() < 13 || numero.length() > 19 || !luhn(numero))
			throw new Erro("numero_cartao", "Número do cartão inválido.");
		if (vazio(p.get("nome_portador")))
			throw new Erro("nome_portador", "Informe o nome impresso no cartão.");
		Integer mes = numero(p.get("mes_expiracao")) == null ? null : numero(p.get("mes_expiracao")).intValue();
		Integer ano = numero(p.get("ano_expiracao")) == null ? null : numero(p.get("ano_expiracao")).intValue();
		if (mes == null || ano == null || mes < 1 || mes > 12)
			throw new Erro("mes_expiracao", "Validade inválida.");
		ano = ano < 100 ? 2000 + ano : ano;
		Calendar agora = Calendar.getInstance();
		if (ano * 12 + mes < agora.get(Calendar.YEAR) * 12 + agora.get(Calendar.MONTH) + 1)
			throw new Erro("mes_expiracao", "Cartão vencido.");
		if (!String.valueOf(p.get("codigo_verificacao")).matches("\\d{3,4}"))
			throw new Erro("codigo_verificacao", "Código de segurança inválido.");
		String operadora = numero.startsWith("4") ? "VISA" : numero.matches("5[1-5].*|2[2-7].*") ? "MASTERCARD"
				: numero.matches("3[47].*") ? "AMEX" : numero.matches("(636368|438935|504175|451416|636297|5067|4576|4011).*") ? "ELO" : "OUTRA";
		boolean temPrincipal = false;
		for (Cartao k : cartoes) {
			if (k.passageiroId.equals(pa.id) && !"I".equals(k.status)) {
				if (k.ultimos.equals(numero.substring(numero.length() - 4)) && k.operadora.equals(operadora))
					throw new Erro("numero_cartao", "Este cartão já está cadastrado.");
				temPrincipal |= k.principal;
			}
		}
		Cartao k = new Cartao();
		k.id = String.valueOf(++seqCartao);
		k.passageiroId = pa.id;
		k.ultimos = numero.substring(numero.length() - 4);
		k.portador = p.get("nome_portador").trim().toUpperCase(Locale.ROOT);
		k.operadora = operadora;
		k.principal = !temPrincipal;
		cartoes.add(k);
		return cartaoJson(k);
	}

	private static boolean luhn(String numero) {
		int soma = 0;
		for (int i = 0; i < numero.length(); i++) {
			int d = numero.charAt(numero.length() - 1 - i) - '0';
			soma += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		return soma % 10 == 0;
	}

	private static Map<String, Object> cartaoJson(Cartao k) {
		return mapa("id", k.id, "mensagem", null, "status", k.status, "principal", k.principal ? 1 : 0, "ultimos_digitos", k.ultimos,
				"nome_portador", k.portador, "operadora", k.operadora);
	}

	private Cartao cartao(String id) {
		for (Cartao k : cartoes)
			if (k.id.equals(id) && !"I".equals(k.status))
				return k;
		return null;
	}

	private Object cartaoPrincipal(Map<String, String> p) {
		Cartao k = cartao(p.get("cartao_cliente_id"));
		if (k == null)
			throw new Erro("Cartão não encontrado.");
		for (Cartao outro : cartoes)
			if (outro.passageiroId.equals(k.passageiroId))
				outro.principal = outro == k;
		return null;
	}

	/* devolve o cartão que virou o principal, se houver */
	private Object desativarCartao(Map<String, String> p) {
		Cartao k = cartao(p.get("cartao_cliente_id"));
		if (k == null)
			throw new Erro("Cartão não encontrado.");
		k.status = "I";
		if (!k.principal)
			return null;
		k.principal = false;
		for (Cartao outro : cartoes) {
			if (outro.passageiroId.equals(k.passageiroId) && !"I".equals(outro.status)) {
				outro.principal = true;
				return cartaoJson(outro);
			}
		}
		return null;
	}

	// ---- chat

	private Map<String, Object> conversa(Corrida c) {
		if (c.conversaId == null)
			throw new Erro("Ainda não há conversa para esta corrida.");
		List<Object> ultimas = new ArrayList<>();
		for (Mensagem m : c.mensagens.subList(Math.max(0, c.mensagens.size() - 20), c.mensagens.size()))
			ultimas.add(mensagemJson(m));
		for (Mensagem m : c.mensagens)
			m.lida = true;
		return mapa("id", c.conversaId, "encerrada", terminal(c.status), "assunto", "[" + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
				.format(c.solicitada) + "] Corrida " + c.id + " com " + c.taxista.nome, "nao_lidas", "0", "mensagens", ultimas);
	}

	private Corrida corridaDaConversa(Map<String, String> p) {
		for (Corrida c : corridas.values())
			if (c.conversaId != null && c.conversaId.equals(p.get("conversa_id")) && c.passageiro.id.equals(p.get("cliente_id")))
				return c;
		throw new Erro("Conversa não encontrada.");
	}

	/* a mensagem enviada como guardada, depois das mensagens do taxista ainda não vistas */
	private Object enviarMensagem(Map<String, String> p) {
		Corrida c = corridaDaConversa(p);
		if (terminal(c.status))
			throw new Erro("Esta conversa foi encerrada.");
		if (vazio(p.get("texto")))
			throw new Erro("texto", "Escreva a mensagem.");
		List<Object> r = new ArrayList<>();
		for (Mensagem m : c.mensagens) {
			if (!m.lida)
				r.add(mensagemJson(m));
			m.lida = true;
		}
		r.add(mensagemJson(mensagem(c, p.get("texto").trim(), true)));
		return r;
	}

	/* anteriores a "primeira" (as últimas 20 delas), ou todas, marcadas como lidas */
	private Object mensagens(Map<String, String> p, String antesDe) {
		Corrida c = corridaDaConversa(p);
		Double limite = antesDe == null ? null : numero(p.get(antesDe));
		List<Object> r = new ArrayList<>();
		for (Mensagem m : c.mensagens) {
			if (limite == null || m.sq < limite) {
				r.add(mensagemJson(m));
				m.lida = true;
			}
		}
		return limite == null ? r : r.subList(Math.max(0, r.size() - 20), r.size());
	}

	private Mensagem mensagem(Corrida c, String texto, boolean doPassageiro) {
		Mensagem m = new Mensagem();
		m.sq = c.mensagens.size() + 1;
		m.doPassageiro = doPassageiro;
		m.lida = doPassageiro;
		m.texto = texto;
		m.quando = new Date();
		c.mensagens.add(m);
		return m;
	}

	private static Map<String, Object> mensagemJson(Mensagem m) {
		return mapa("sq", String.valueOf(m.sq), "eu", m.doPassageiro, "dt", data(m.quando), "tx", m.texto, "tu", m.doPassageiro ? "2" : "3");
	}

	private static int naoLidas(Corrida c) {
		int n = 0;
		for (Mensagem m : c.mensagens)
			if (!m.lida)
				n++;
		return n;
	}

	// ---- auxiliares

	/* as corridas do passageiro, mais recentes primeiro */
	private List<Corrida> corridasDe(Passageiro pa) {
		List<Corrida> r = new ArrayList<>();
		for (Corrida c : corridas.values())
			if (c.passageiro == pa)
				r.add(0, c);
		return r;
	}

	private Corrida corridaDoCliente(String id, String clienteId) {
		Corrida c = corridas.get(id);
		if (c == null || !c.passageiro.id.equals(clienteId))
			throw new Erro("Corrida não encontrada.");
		return c;
	}

	static boolean terminal(String status) {
		return "F".equals(status) || "C".equals(status) || "N".equals(status);
	}

	private static JsonObject json(Map<String, String> p, String nome) {
		try {
			return JsonParser.parseString(p.get(nome)).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Erro(nome, "Dados não informados.");
		}
	}

	private static String texto(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || !e.isJsonPrimitive() || e.getAsString().trim().isEmpty() ? null : e.getAsString().trim();
	}

	private static Double decimal(JsonObject o, String k) {
		return numero(texto(o, k));
	}

	private static Integer inteiro(JsonObject o, String k) {
		Double d = decimal(o, k);
		return d == null ? null : d.intValue();
	}

	private static Double numero(String s) {
		try {
			return s == null ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double dinheiro(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String data(Date d) {
		return d == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static Date dataHora(String data, String hora) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data + " " + hora);
		} catch (java.text.ParseException e) {
			throw new Erro("data", "Data ou hora inválida.");
		}
	}

	private static Map<String, String> mapa2(String... chavesValores) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < chavesValores.length; i += 2)
			m.put(chavesValores[i], chavesValores[i + 1]);
		return m;
	}
}
