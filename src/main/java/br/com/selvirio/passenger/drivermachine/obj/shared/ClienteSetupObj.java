/*
 * Holds the logged-in passenger's profile and the operator configuration as one process-wide
 * object, stored field by field in the "SHARED_PREFS" preferences file. carregar builds that
 * object from preferences on first use and returns the same object on later calls. The
 * carregarFrom* methods copy a login or configuration response into it and then call salvar, so
 * the next process start reloads the same values. Arrays (payment types, categories, request
 * filters, FCM topics) are stored as Gson JSON strings. A login also reconciles Firebase topic
 * subscriptions with the topics saved by the previous login, while configBandeira, forceLogout,
 * messageLogout, configPosition and configBeforeLogin live only in memory.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.TipoBandeiraEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.CategoriaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.obj.json.LoginJson;
import br.com.selvirio.passenger.drivermachine.obj.json.LoginObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TipoPagamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarPassageiroObj;
import br.com.selvirio.passenger.drivermachine.passageiro.DadosPessoaisActivity;
import br.com.selvirio.passenger.drivermachine.util.BandeiraUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;
import br.com.util.google.PlacesAutocompleteRequest;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

public class ClienteSetupObj {
    /**
     * The shared instance; null until the first carregar call fills it from preferences. Nothing
     * in this class sets it back to null, so later carregar calls return the cached object
     * whatever Context they pass.
     */
    private static ClienteSetupObj instance;
    /**
     * Profile strings filled by carregarFromLoginJson and persisted by salvar. aceita_ticket and
     * aceita_voucher are stored under the keys "ClienteSetupObj_ticket" and
     * "ClienteSetupObj_voucher", not under their own names.
     */
    private String clienteID, nome, email, telefone, cpf, status, funcionarioId, aceita_ticket, aceita_voucher, siglaMoeda;
    /**
     * Kept as a Boolean so an absent server value is distinguishable: salvar writes it only when
     * non-null, and carregar reads false when the key was never written.
     */
    private Boolean possui_cobranca_pendente;
    /**
     * Set only on password logins; a Facebook-token login leaves the previously stored value in
     * place.
     */
    private String senha;
    private LoginObj.Bandeira bandeira;
    /**
     * Flags from login (logado, bandeiraAgregradora, exigirAtivacaoCliente, permite_alterar_senha)
     * and from carregarFromBandeiraConfiguracaoObj (most of the rest). When carregar finds no
     * stored key, primeiraVez, exigir_confirmacao_telefone, exibir_cadastro_passageiro and
     * configuracao_por_area default to true and the others to false.
     */
    private Boolean logado, bandeiraAgregradora, observacaoObrigatoria, permiteSelecaoTaxista, voucherObrigatorio, exibeSerieVoucher, serieVoucherObrigatoria, exigirAtivacaoCliente, apenasEticket,
            primeiraVez, permiteAgendarCorrida, permite_alterar_senha, configuracao_por_area, exibir_cadastro_passageiro, exibir_endereco_desejado, exibir_estimativa_corrida, habilita_auto_complete_app, estimativaPrefixada, exigir_confirmacao_telefone, exigir_endereco_desejado, exigir_cpf_passageiro, exigir_cpf_passageiro_existente;

    private String url_sobre;
    private String legendaObservacao;
    private TipoPagamentoObj[] tipo_pagamento;
    private CategoriaObj categoriaDefault;
    private CategoriaObj [] categorias;
    /**
     * forceLogout, configBandeira and messageLogout are never written by salvar, so a new process
     * starts with false, false and null.
     */
    private boolean forceLogout;
    private boolean configBandeira;
    private String messageLogout;
    private String tipoBandeira;
    private BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros_solicitacao;
    /**
     * Like configBeforeLogin below, held only in memory: null after a restart until a setter runs
     * again.
     */
    private GPSDataObj configPosition;
    /**
     * isConfigBeforeLogin treats null as true, so the answer is true until setConfigBeforeLogin is
     * called.
     */
    private Boolean configBeforeLogin;
    private String chave_google_api;
    private String geocode_api_url;
    private String autocomplete_api_url;
    /**
     * Integer rather than int so "no delay configured" survives a save and reload; see salvar and
     * carregar.
     */
    private Integer autocomplete_delay;
    private String bandeira_configuracao_id;
    /**
     * Topic names saved from the last login; carregarFromLoginJson compares them with the new list
     * to decide which topics to unsubscribe from.
     */
    private String[] fcmTopics;

    private String fb_access_token;

    /**
     * Private, so instances come only from carregar, which keeps one shared object per process.
     */
    private ClienteSetupObj(){}

    /**
     * Writes every persisted field under keys prefixed "ClienteSetupObj_". Each key must match the
     * one carregar reads, or the value falls back to carregar's default on the next process start.
     */
    public void salvar(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ClienteSetupObj_clienteID",clienteID);
        editor.putString("ClienteSetupObj_nome",nome);
        editor.putString("ClienteSetupObj_email",email);
        editor.putString("ClienteSetupObj_telefone",telefone);
        editor.putString("ClienteSetupObj_cpf",cpf);
        editor.putString("ClienteSetupObj_status",status);
        editor.putString("ClienteSetupObj_funcionarioId",funcionarioId);
        editor.putString("ClienteSetupObj_ticket",aceita_ticket);

        // When the value is null the write is skipped, so any earlier stored value stays instead
        // of being cleared.
        if(possui_cobranca_pendente != null) {
            editor.putBoolean("ClienteSetupObj_possui_cobranca_pendente", possui_cobranca_pendente);
        }

        editor.putString("ClienteSetupObj_voucher",aceita_voucher);
        editor.putString("ClienteSetupObj_senha",senha);
        editor.putString("ClienteSetupObj_fb_access_token",fb_access_token);
        editor.putString("ClienteSetupObj_legendaobservacao", legendaObservacao);
        editor.putString("ClienteSetupObj_tipoBandeira", tipoBandeira);
        editor.putBoolean("ClienteSetupObj_logado", logado);
        editor.putBoolean("ClienteSetupObj_agregadora", bandeiraAgregradora);
        editor.putBoolean("ClienteSetupObj_oo", observacaoObrigatoria);
        editor.putBoolean("ClienteSetupObj_st", permiteSelecaoTaxista);
        editor.putBoolean("ClienteSetupObj_vo",voucherObrigatorio);
        editor.putBoolean("ClienteSetupObj_esv",exibeSerieVoucher);
        editor.putBoolean("ClienteSetupObj_svo",serieVoucherObrigatoria);
        editor.putBoolean("ClienteSetupObj_eac",exigirAtivacaoCliente);
        editor.putBoolean("ClienteSetupObj_ecp", exigir_cpf_passageiro);
        editor.putBoolean("ClienteSetupObj_ecpc", exigir_cpf_passageiro_existente);
        editor.putBoolean("ClienteSetupObj_aet", apenasEticket);
        editor.putBoolean("ClienteSetupObj_permitirAgendarCorrida", permiteAgendarCorrida);
        editor.putBoolean("ClienteSetupObj_firstTime", primeiraVez);
        editor.putBoolean("ClienteSetupObj_ebed", exibir_endereco_desejado);
        editor.putBoolean("ClienteSetupObj_exed", exigir_endereco_desejado);
        editor.putBoolean("ClienteSetupObj_exec", exibir_estimativa_corrida);
        editor.putBoolean("ClienteSetupObj_haca", habilita_auto_complete_app);
        editor.putBoolean("ClienteSetupObj_prefixada",estimativaPrefixada);
        editor.putString("ClienteSetupObj_siglaMoeda",siglaMoeda);

        editor.putBoolean("ClienteSetupObj_permite_alterar_senha", permite_alterar_senha);
        editor.putBoolean("ClienteSetupObj_exigir_confirmacao_telefone", exigir_confirmacao_telefone);
        editor.putBoolean("ClienteSetupObj_exibir_cadastro_passageiro",exibir_cadastro_passageiro);
        editor.putString("ClienteSetupObj_url_sobre", url_sobre);
        editor.putString("ClienteSetupObj_chave_google_api", chave_google_api);
        editor.putBoolean("ClienteSetupObj_configuracao_por_area",configuracao_por_area);

        editor.putString("ClienteSetupObj_geocode_api_url", geocode_api_url);
        editor.putString("ClienteSetupObj_autocomplete_api_url", autocomplete_api_url);
        // Removing the key for a null delay lets carregar's contains check leave the field null
        // after reload. For example, a delay of 300 is saved and read back as 300, while null
        // saves nothing and reads back as null rather than the library constant.
        if(autocomplete_delay != null) editor.putInt("ClienteSetupObj_autocomplete_delay", autocomplete_delay);
        else editor.remove("ClienteSetupObj_autocomplete_delay");
        editor.putString("ClienteSetupObj_bandeira_configuracao_id", bandeira_configuracao_id);

        // The arrays go through Gson as JSON text because SharedPreferences stores only
        // primitives, strings and string sets.
        Gson gson = new Gson();

        String jsonString = gson.toJson(tipo_pagamento);
        editor.putString("ClienteSetupObj_tipoPagamento_json", jsonString);

        jsonString = gson.toJson(this.categorias);
        editor.putString("ClienteSetupObj_categorias_json", jsonString);

        jsonString = gson.toJson(this.filtros_solicitacao);
        editor.putString("ClienteSetupObj_filtrosSolicitacao_json", jsonString);

        // The topic list is stored under a key containing "filtrosSolicitacao". carregar reads the
        // same key, so the two must change together.
        jsonString = gson.toJson(this.fcmTopics);
        editor.putString("ClienteSetupObj_filtrosSolicitacao_fcm_topics", jsonString);

        // commit writes synchronously before returning, unlike apply, so the values are stored
        // before the caller continues.
        editor.commit();

    }

    /**
     * Creates the shared instance lazily and fills it from preferences. Only the first call reads
     * storage, so preference values written later without going through this object are not seen
     * until the process restarts.
     */
    public static ClienteSetupObj carregar(Context context){
        if(instance == null) {
            instance = new ClienteSetupObj();
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            instance.clienteID = sharedPreferences.getString("ClienteSetupObj_clienteID","");
            instance.nome = sharedPreferences.getString("ClienteSetupObj_nome","");
            instance.email = sharedPreferences.getString("ClienteSetupObj_email","");
            instance.telefone = sharedPreferences.getString("ClienteSetupObj_telefone","");
            instance.cpf = sharedPreferences.getString("ClienteSetupObj_cpf", "");
            instance.status = sharedPreferences.getString("ClienteSetupObj_status","");
            instance.funcionarioId = sharedPreferences.getString("ClienteSetupObj_funcionarioId","");
            instance.aceita_ticket = sharedPreferences.getString("ClienteSetupObj_ticket","");
            instance.possui_cobranca_pendente = sharedPreferences.getBoolean("ClienteSetupObj_possui_cobranca_pendente",false);
            instance.aceita_voucher = sharedPreferences.getString("ClienteSetupObj_voucher","");
            instance.senha = sharedPreferences.getString("ClienteSetupObj_senha","");
            instance.fb_access_token = sharedPreferences.getString("ClienteSetupObj_fb_access_token","");
            // Defaults differ per key: tipoBandeira falls back to the TAXI enum value, and the
            // observation label falls back to the localized R.string.observacao text.
            instance.tipoBandeira = sharedPreferences.getString("ClienteSetupObj_tipoBandeira", TipoBandeiraEnum.TAXI.getData());
            instance.logado = sharedPreferences.getBoolean("ClienteSetupObj_logado",false);
            instance.legendaObservacao = sharedPreferences.getString("ClienteSetupObj_legendaobservacao", context.getResources().getString(R.string.observacao));
            instance.bandeiraAgregradora = sharedPreferences.getBoolean("ClienteSetupObj_agregadora", false);
            instance.observacaoObrigatoria = sharedPreferences.getBoolean("ClienteSetupObj_oo", false);
            instance.permiteSelecaoTaxista = sharedPreferences.getBoolean("ClienteSetupObj_st", false);
            instance.voucherObrigatorio = sharedPreferences.getBoolean("ClienteSetupObj_vo",false);
            instance.exibeSerieVoucher = sharedPreferences.getBoolean("ClienteSetupObj_esv",false);
            instance.serieVoucherObrigatoria = sharedPreferences.getBoolean("ClienteSetupObj_svo",false);
            instance.exigirAtivacaoCliente = sharedPreferences.getBoolean("ClienteSetupObj_eac",false);
            instance.exigir_cpf_passageiro = sharedPreferences.getBoolean("ClienteSetupObj_ecp",false);
            instance.exigir_cpf_passageiro_existente = sharedPreferences.getBoolean("ClienteSetupObj_ecpc",false);
            instance.apenasEticket = sharedPreferences.getBoolean("ClienteSetupObj_aet", false);
            // primeiraVez starts true when nothing was stored, as do the phone-confirmation,
            // passenger-registration and per-area configuration flags below.
            instance.primeiraVez = sharedPreferences.getBoolean("ClienteSetupObj_firstTime",true);
            instance.permiteAgendarCorrida = sharedPreferences.getBoolean("ClienteSetupObj_permitirAgendarCorrida",false);
            instance.exibir_endereco_desejado = sharedPreferences.getBoolean("ClienteSetupObj_ebed",false);
            instance.exigir_endereco_desejado = sharedPreferences.getBoolean("ClienteSetupObj_exed",false);
            instance.exibir_estimativa_corrida = sharedPreferences.getBoolean("ClienteSetupObj_exec",false);
            instance.habilita_auto_complete_app = sharedPreferences.getBoolean("ClienteSetupObj_haca",false);
            instance.estimativaPrefixada = sharedPreferences.getBoolean("ClienteSetupObj_prefixada",false);
            instance.siglaMoeda = sharedPreferences.getString("ClienteSetupObj_siglaMoeda","");
            instance.permite_alterar_senha = sharedPreferences.getBoolean("ClienteSetupObj_permite_alterar_senha", false);
            instance.exigir_confirmacao_telefone = sharedPreferences.getBoolean("ClienteSetupObj_exigir_confirmacao_telefone", true);
            instance.exibir_cadastro_passageiro = sharedPreferences.getBoolean("ClienteSetupObj_exibir_cadastro_passageiro",true);
            instance.url_sobre = sharedPreferences.getString("ClienteSetupObj_url_sobre", "");
            instance.chave_google_api = sharedPreferences.getString("ClienteSetupObj_chave_google_api", "");
            instance.configuracao_por_area = sharedPreferences.getBoolean("ClienteSetupObj_configuracao_por_area", true);
            // These two URLs default to null rather than to a text value when the key is absent.
            instance.geocode_api_url = sharedPreferences.getString("ClienteSetupObj_geocode_api_url", null);
            instance.autocomplete_api_url = sharedPreferences.getString("ClienteSetupObj_autocomplete_api_url", null);
            // The contains check keeps the field null when no delay was saved. The
            // PlacesAutocompleteRequest constant is only the getInt fallback, and it cannot apply
            // because the key is known to exist at that point.
            if(sharedPreferences.contains("ClienteSetupObj_autocomplete_delay")) instance.autocomplete_delay = sharedPreferences.getInt("ClienteSetupObj_autocomplete_delay", PlacesAutocompleteRequest.AUTOCOMPLETE_REQUEST_DELAY);

            Gson gson = new Gson();

            // Each JSON string is read back into the same array type that salvar serialized.
            String jsonString = sharedPreferences.getString("ClienteSetupObj_tipoPagamento_json", "");
            instance.tipo_pagamento = gson.fromJson(jsonString, TipoPagamentoObj[].class);

            jsonString = sharedPreferences.getString("ClienteSetupObj_categorias_json", "");
            instance.categorias = gson.fromJson(jsonString, CategoriaObj[].class);

            jsonString = sharedPreferences.getString("ClienteSetupObj_filtrosSolicitacao_json", "");
            instance.filtros_solicitacao = gson.fromJson(jsonString, BandeiraConfiguracaoObj.FiltroSolicitacao[].class);

            jsonString = sharedPreferences.getString("ClienteSetupObj_filtrosSolicitacao_fcm_topics", "");
            instance.fcmTopics = gson.fromJson(jsonString, String[].class);

        }
        return instance;
    }

    /**
     * Password-login entry point: takes the login and password from the LoginObj itself and
     * delegates to the four-argument overload.
     */
    public void carregarFromLoginObj(Context context, LoginObj loginObj){
        this.carregarFromLoginObj(context, loginObj, loginObj.getLogin(), loginObj.getSenha());
    }

    /**
     * Passes along the Facebook token carried by the LoginObj, so callers that supply only
     * credentials still reach the token path.
     */
    public void carregarFromLoginObj(Context context, LoginObj loginObj, String inputLogin, String inputPassword){
        this.carregarFromLoginObj(context, loginObj, inputLogin, inputPassword, loginObj.getFbAccessToken());
    }

    /**
     * Final login overload: records the e-mail and either the Facebook token or the password, then
     * hands the response to carregarFromLoginJson, which sets logado and saves.
     */
    public void carregarFromLoginObj(Context context, LoginObj loginObj, String inputLogin, String inputPassword, String fbAccessToken){
        Util.getLoginCPF(context);

        setEmail(loginObj.getResponse().getEmail());

        // With a token present, only the token is stored and senha keeps its old value. Otherwise
        // the typed password is stored and the token keeps its old value.
        if(!Util.ehVazio(fbAccessToken))
            setFb_access_token(fbAccessToken);

        else
            setSenha(inputPassword);

        carregarFromLoginJson(context, loginObj.getResponse());
    }

    /**
     * Reuses the login mapping for a passenger-data response, so saving personal data refreshes
     * the same fields and topic subscriptions as a login does.
     */
    public void carregarFromTratarPassageiroObj(DadosPessoaisActivity activity, TratarPassageiroObj obj){
        carregarFromLoginJson(activity, obj.getResponse());
    }

    /**
     * Copies profile data from a login response, marks the session as logged in, reconciles FCM
     * topics and persists everything with salvar. It then pushes history and saved cards to their
     * own singletons.
     */
    public void carregarFromLoginJson(Context context, LoginJson loginJson){

        setNome(loginJson.getNome_razao());
        // The aggregator flag is true unless the value is exactly "0": "0" gives false, "1" gives
        // true, and null also gives true because "0".equals(null) is false.
        setBandeiraAgregradora(!"0".equals(loginJson.getBandeira().getAgregadora()));
        setClienteID(loginJson.getId());
        setEmail(loginJson.getEmail());
        setCpf(loginJson.getCpf());
        setTelefone(loginJson.getTelefone());
        setStatus(loginJson.getFuncionario().getStatus());
        setFuncionarioId(loginJson.getFuncionario().getId());
        setAceita_ticket(loginJson.getFuncionario().getAceitaTicket());
        setAceita_voucher(loginJson.getFuncionario().getAceitaVoucher());
        setExigirAtivacaoCliente(loginJson.getExigir_ativacao_cliente());
        setPermite_alterar_senha(loginJson.getPermite_alterar_senha());
        setPossui_cobranca_pendente(loginJson.getPossui_cobranca_pendente());

        setLogado(true);

        // Must run before fcmTopics is overwritten below, since it reads the previous login's
        // list. For example, stored [a, b] with a new list [b, c] unsubscribes from a only;
        // unsubscribe failures are ignored and the loop continues.
        if(this.fcmTopics != null){
            for(String topic : this.fcmTopics){
                if(!ArrayUtils.contains(loginJson.getFcm_topics(), topic)){
                    try{
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);

                    }
                    catch(Exception e){}
                }
            }
        }

        // Every topic in the new list is subscribed, including ones already held, so in the
        // example above both b and c are subscribed. Each failure is logged to Crashlytics and the
        // loop moves on to the next topic.
        if(loginJson.getFcm_topics() != null){
            for(String topic : loginJson.getFcm_topics()){
                try{
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);

                    Crashlytics.log("Subscribing to " + topic);
                }
                catch(Exception e){
                    Crashlytics.log("Erro ao se inscrever no tópico " + topic);
                }
            }
        }

        // Replaced only after both loops, so the next login compares against this list; salvar
        // below persists it.
        this.fcmTopics = loginJson.getFcm_topics();

        // The profile is saved before the history and card updates, so it is already stored
        // whatever those calls do.
        salvar(context);

        // History and cards go to ClienteHistoricoObj and ClienteCartoesObj, not into this
        // object's preference keys.
        ClienteHistoricoObj.getInstance().setHistorico(loginJson.getHistorico());
        ClienteCartoesObj.getInstance(context).setCartoes(loginJson.getCartoes(), context);
    }

    /**
     * Applies the operator configuration from a BandeiraConfiguracaoObj response, persists it,
     * then refreshes the address list and the voucher flag list held elsewhere.
     */
    public void carregarFromBandeiraConfiguracaoObj(Context context, BandeiraConfiguracaoObj obj){
        // Set in memory only: hasConfigBandeira reports true for the rest of the process but false
        // after a restart, until this method runs again.
        this.configBandeira = true;

        // Any exception while reading the legend leads to the localized default label instead.
        try {
            setLegendaObservacao(obj.getResponse().getLegenda_observacao());

        } catch (Exception e) {
            setLegendaObservacao(context.getResources().getString(R.string.observacao));
        }

        // Arrays from the response replace the stored ones outright; a null from the response
        // replaces them with null.
        setTipo_pagamento(obj.getResponse().getTipo_pagamento());
        setCategorias(obj.getResponse().getCategorias());
        setFiltros_solicitacao(obj.getResponse().getFiltros_solicitacao());
        setObservacaoObrigatoria(obj.getResponse().getObservacao_obrigatoria_app());
        setPermiteSelecaoTaxista(obj.getResponse().getPermite_selecao_taxista_app());
        // Fills permiteAgendarCorrida, which salvar stores under
        // "ClienteSetupObj_permitirAgendarCorrida".
        setPermitidoAgendarCorrida(obj.getResponse().getPermite_agendamento_app());
        setVoucherObrigatorio(obj.getResponse().getNumero_voucher_obrigatorio());
        setExibeSerieVoucher(obj.getResponse().getExibe_serie_voucher());
        setSerieVoucherObrigatoria(obj.getResponse().getSerie_voucher_obrigatoria());
        setApenasEticket(obj.getResponse().getApenas_eticket());
        setExibir_estimativa_corrida(obj.getResponse().getExibir_estimativa_corrida());
        setExibir_endereco_desejado(obj.getResponse().getExibir_endereco_desejado());
        setExigir_endereco_desejado(obj.getResponse().getExigir_endereco_desejado());
        setHabilita_auto_complete_app(obj.getResponse().getHabilita_auto_complete_app());
        setEstimativaPrefixada(obj.getResponse().getEstimativa_prefixada_app());
        setSiglaMoeda(obj.getResponse().getSigla_moeda());
        setConfiguracao_por_area(obj.getResponse().getConfiguracao_por_area());
        setTipoBandeira(obj.getResponse().getTipo_bandeira());
        setExigirConfirmacaoTelefone(obj.getResponse().getExigir_confirmacao_telefone());
        setUrlSobre(obj.getResponse().getUrlSobre());
        setExibir_cadastro_passageiro(obj.getResponse().getExibir_cadastro_passageiro());
        setExigirCpfPassageiro(obj.getResponse().getExigir_cpf_passageiro());
        setExigir_cpf_passageiro_existente(obj.getResponse().getExigir_cpf_passageiro_existente());
        setGeocodeApiUrl(obj.getResponse().getGeocode_api_url());
        setAutocompleteApiUrl(obj.getResponse().getAutocomplete_api_url());
        setAutocompleteDelay(obj.getResponse().getAutocomplete_delay());
        setBandeiraConfiguracaoId(obj.getResponse().getBandeira_configuracao_id());
        setChaveGoogleApi(obj.getResponse().getChave_google_api());

        // Persists before the address list and voucher flags are refreshed; those two are kept by
        // other holders, not in this object's preferences.
        salvar(context);

        ListaEnderecosObj.getStaticResponse(context);

        BandeiraUtil.setListaBandeiras(context, obj.getResponse().getBandeirasVoucher());
    }
    
    public String getClienteID() {
        return clienteID;
    }

    public void setClienteID(String clienteID) {
        this.clienteID = clienteID;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFuncionarioId() {
        return funcionarioId;
    }

    public void setFuncionarioId(String funcionarioId) {
        this.funcionarioId = funcionarioId;
    }

    public String getAceita_ticket() {
        return aceita_ticket;
    }

    public void setAceita_ticket(String aceita_ticket) {
        this.aceita_ticket = aceita_ticket;
    }

    public String getAceita_voucher() {
        return aceita_voucher;
    }

    public void setAceita_voucher(String aceita_voucher) {
        this.aceita_voucher = aceita_voucher;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    /**
     * Set true by every login mapping and false by forcarLogout; carregar reads false when it was
     * never saved.
     */
    public Boolean getLogado() {
        return logado;
    }

    public void setLogado(Boolean logado) {
        this.logado = logado;
    }

    public Boolean getBandeiraAgregradora() {
        return bandeiraAgregradora;
    }

    public void setBandeiraAgregradora(Boolean bandeiraAgregradora) {
        this.bandeiraAgregradora = bandeiraAgregradora;
    }

    /**
     * Loads or reuses the shared instance, clears logado and saves. All other profile fields,
     * including stored credentials, remain in preferences.
     */
    public static void forcarLogout(Context context){
        ClienteSetupObj clienteSetupObj = (ClienteSetupObj.carregar(context));
        clienteSetupObj.setLogado(false);
        clienteSetupObj.salvar(context);

    }

    public String getLegendaObservacao() {
        return legendaObservacao;
    }

    public void setLegendaObservacao(String legendaObservacao) {
        this.legendaObservacao = legendaObservacao;
    }

    public Boolean getObservacaoObrigatoria() {
        return observacaoObrigatoria;
    }

    public void setObservacaoObrigatoria(Boolean observacaoObrigatoria) {
        this.observacaoObrigatoria = observacaoObrigatoria;
    }

    public Boolean getPermiteSelecaoTaxista() {
        return permiteSelecaoTaxista;
    }

    public void setPermiteSelecaoTaxista(Boolean permiteSelecaoTaxista) {
        this.permiteSelecaoTaxista = permiteSelecaoTaxista;
    }

    public Boolean getVoucherObrigatorio() {
        return voucherObrigatorio;
    }

    public void setVoucherObrigatorio(Boolean voucherObrigatorio) {
        this.voucherObrigatorio = voucherObrigatorio;
    }

    public Boolean getExibeSerieVoucher() {
        return exibeSerieVoucher;
    }

    public void setExibeSerieVoucher(Boolean exibeSerieVoucher) {
        this.exibeSerieVoucher = exibeSerieVoucher;
    }

    public Boolean getSerieVoucherObrigatoria() {
        return serieVoucherObrigatoria;
    }

    public void setSerieVoucherObrigatoria(Boolean serieVoucherObrigatoria) {
        this.serieVoucherObrigatoria = serieVoucherObrigatoria;
    }

    public Boolean getExigirAtivacaoCliente() {
        return exigirAtivacaoCliente;
    }

    public void setExigirAtivacaoCliente(Boolean exigirAtivacaoCliente) {
        this.exigirAtivacaoCliente = exigirAtivacaoCliente;
    }

    public Boolean getApenasEticket() {
        return apenasEticket;
    }

    public void setApenasEticket(Boolean apenasEticket) {
        this.apenasEticket = apenasEticket;
    }

    /**
     * True on first load when nothing was stored; salvar persists whatever setPrimeiraVez last
     * set.
     */
    public Boolean getPrimeiraVez() {
        return primeiraVez;
    }

    public void setPrimeiraVez(Boolean primeiraVez) {
        this.primeiraVez = primeiraVez;
    }

    /**
     * In-memory flag only; salvar does not persist it.
     */
    public boolean isForceLogout() {
        return forceLogout;
    }

    public void setForceLogout(boolean forceLogout) {
        this.forceLogout = forceLogout;
    }

    public String getMessageLogout() {
        return messageLogout;
    }

    public void setMessageLogout(String messageLogout) {
        this.messageLogout = messageLogout;
    }

    public String getTipoBandeira() {
        return tipoBandeira;
    }

    public void setTipoBandeira(String tipoBandeira) {
        this.tipoBandeira = tipoBandeira;
    }

    public void setPermitidoAgendarCorrida(Boolean permiteAgendarCorrida){
        this.permiteAgendarCorrida = permiteAgendarCorrida;
    }

    public Boolean isPermitidoAgendarCorrida(){
        return this.permiteAgendarCorrida;
    }

    /**
     * Returns true regardless of the stored exibir_endereco_desejado, which salvar still writes
     * and carregar still reads.
     */
    public Boolean getExibir_endereco_desejado() {
        return true;
    }

    public void setExibir_endereco_desejado(Boolean exibir_endereco_desejado) {
        this.exibir_endereco_desejado = exibir_endereco_desejado;
    }

    public Boolean getExigir_endereco_desejado() {
        return exigir_endereco_desejado;
    }

    public void setExigir_endereco_desejado(Boolean exigir_endereco_desejado) {
        this.exigir_endereco_desejado = exigir_endereco_desejado;
    }

    public Boolean getExibir_estimativa_corrida() {
        return exibir_estimativa_corrida;
    }

    public void setExibir_estimativa_corrida(Boolean exibir_estimativa_corrida) {
        this.exibir_estimativa_corrida = exibir_estimativa_corrida;
    }

    public Boolean getHabilita_auto_complete_app() {
        return habilita_auto_complete_app;
    }

    public void setHabilita_auto_complete_app(Boolean habilita_auto_complete_app) {
        this.habilita_auto_complete_app = habilita_auto_complete_app;
    }

    public void setEstimativaPrefixada(Boolean estimativaPrefixada){
        this.estimativaPrefixada = estimativaPrefixada;
    }

    public boolean getEstimativaPrefixada(){
        return this.estimativaPrefixada;
    }

    public void setTipo_pagamento(TipoPagamentoObj[] tipo_pagamento) {
        this.tipo_pagamento = tipo_pagamento;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen through this object.
     */
    public TipoPagamentoObj[] getTiposPagamento() { return tipo_pagamento; }

    /**
     * Finds the first payment type whose isTipo accepts the given code. With no match it falls
     * back to the first configured type, and it returns null only when no list is loaded.
     */
    public TipoPagamentoObj getTipoPagamento(String tipo){
        if(this.tipo_pagamento == null) return null;

        for(TipoPagamentoObj t : tipo_pagamento) {

            if(t.isTipo(tipo)) return t;
        }

        return getTipoPagamentoDefault();
    }

    /**
     * The first array entry serves as the default payment type.
     */
    public TipoPagamentoObj getTipoPagamentoDefault(){
        if(this.tipo_pagamento == null) return null;

        return this.tipo_pagamento[0];
    }

    /**
     * Unlike getTipoPagamento, matches by exact equality on getTipo and returns null instead of a
     * default when nothing matches.
     */
    public TipoPagamentoObj.DescontoObj[] getDescontos(String tipo) {
        for(int i = 0; i < this.tipo_pagamento.length; i++){
            if(this.tipo_pagamento[i].getTipo().equals(tipo)){

                return this.tipo_pagamento[i].getDesconto_app();
            }
        }

        return null;
    }

    public void setSiglaMoeda(String siglaMoeda){
        this.siglaMoeda = siglaMoeda;
    }

    public String getSiglaMoeda(){
        return this.siglaMoeda;
    }

    public BandeiraConfiguracaoObj.FiltroSolicitacao[] getFiltros_solicitacao() {
        return filtros_solicitacao;
    }

    public void setFiltros_solicitacao(BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros_solicitacao) {
        this.filtros_solicitacao = filtros_solicitacao;
    }

    /**
     * True only after carregarFromBandeiraConfiguracaoObj has run in this process.
     */
    public boolean hasConfigBandeira(){
        return configBandeira;
    }

    public void setConfigPosition(GPSDataObj configPosition) {
        this.configPosition = configPosition;
    }

    public GPSDataObj getConfigPosition() {
        return configPosition;
    }

    public Boolean getConfiguracao_por_area() {
        return configuracao_por_area;
    }

    public void setConfiguracao_por_area(Boolean configuracao_por_area) {
        this.configuracao_por_area = configuracao_por_area;
    }

    /**
     * Writes the same field as setExigir_confirmacao_telefone.
     */
    public void setExigirConfirmacaoTelefone(Boolean exigirConfirmacaoTelefone){
        this.exigir_confirmacao_telefone = exigirConfirmacaoTelefone;
    }

    public Boolean getExigir_confirmacao_telefone(){
        return this.exigir_confirmacao_telefone;
    }

    public void setExigir_confirmacao_telefone(Boolean exigir_confirmacao_telefone) {
        this.exigir_confirmacao_telefone = exigir_confirmacao_telefone;
    }

    public Boolean getPermite_alterar_senha() {
        return permite_alterar_senha;
    }

    public void setPermite_alterar_senha(Boolean permite_alterar_senha) {
        this.permite_alterar_senha = permite_alterar_senha;
    }

    /**
     * A null configBeforeLogin counts as true, so before any setter call the result is true.
     */
    public boolean isConfigBeforeLogin() {
        return this.configBeforeLogin == null ? true : this.configBeforeLogin;
    }

    public void setConfigBeforeLogin(boolean configBeforeLogin) {
        this.configBeforeLogin = configBeforeLogin;
    }

    public Boolean getExibir_cadastro_passageiro() {
        return exibir_cadastro_passageiro;
    }

    public void setExibir_cadastro_passageiro(Boolean exibir_cadastro_passageiro) {
        this.exibir_cadastro_passageiro = exibir_cadastro_passageiro;
    }

    public String getUrlSobre() {
        return url_sobre;
    }

    public void setUrlSobre(String url_sobre) {
        this.url_sobre = url_sobre;
    }

    /**
     * Writes the same field as setChave_google_api.
     */
    public void setChaveGoogleApi(String chaveGoogleApi){
        this.chave_google_api = chaveGoogleApi;
    }

    public String getChave_google_api() {
        return chave_google_api;
    }

    public void setChave_google_api(String chave_google_api) {
        this.chave_google_api = chave_google_api;
    }

    public Boolean getExigirCpfPassageiro() {
        return exigir_cpf_passageiro;
    }

    public void setExigirCpfPassageiro(Boolean exigirCpfPassageiro) {
        this.exigir_cpf_passageiro = exigirCpfPassageiro;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public Boolean getExigirCpfPassageiroExistente() {
        return exigir_cpf_passageiro_existente;
    }

    public void setExigir_cpf_passageiro_existente(Boolean exigirCpfPassageiro) {
        this.exigir_cpf_passageiro_existente = exigirCpfPassageiro;
    }

    public void setCategorias(CategoriaObj[] categorias){
        this.categorias = categorias;
    }

    public CategoriaObj[] getCategorias(){
        return this.categorias;
    }

    /**
     * True only with two or more categories; null, empty and single-entry lists give false.
     */
    public boolean temCategoriasDiferentes(){
        if(this.categorias != null && this.categorias.length > 1) {
            return true;
        }
        else return false;
    }

    /**
     * Prefers the first category flagged isDefault. If none is flagged, the first entry is used,
     * and null comes back only when no list is loaded.
     */
    public CategoriaObj getCategoriaDefault(){
        if(this.categorias == null) return null;

        for(CategoriaObj c : categorias)
            if(c.isDefault()) return c;

        return this.categorias[0];
    }

    /**
     * Compares each category's id with equals; an id matching none of them falls back to
     * getCategoriaDefault.
     */
    public CategoriaObj getCategoria(String categoriaId){
        if(this.categorias == null) return null;

        for(CategoriaObj c : this.categorias)
            if(c.getId().equals(categoriaId))
                return c;
        //Se não encontrar, retorna padrão
        return this.getCategoriaDefault();
    }

    public void setGeocodeApiUrl(String geocodeApiUrl){
        this.geocode_api_url = geocodeApiUrl;
    }

    public String getGeocodeApiUrl(){
        return this.geocode_api_url;
    }

    public String getAutocompleteApiUrl(){
        return this.autocomplete_api_url;
    }

    public void setAutocompleteApiUrl(String autocompleteApiUrl){
        this.autocomplete_api_url = autocompleteApiUrl;
    }

    /**
     * Null means no delay came from configuration or from storage.
     */
    public Integer getAutocompleteDelay(){
        return this.autocomplete_delay;
    }

    public void setAutocompleteDelay(Integer autocompleteDelay){
        this.autocomplete_delay = autocompleteDelay;
    }

    public void setBandeiraConfiguracaoId(String bandeiraConfiguracaoId) {
        this.bandeira_configuracao_id = bandeiraConfiguracaoId;
    }

    public String getBandeiraConfiguracaoId() {
        return bandeira_configuracao_id;
    }

    /**
     * A null here leaves the stored preference unchanged on the next salvar.
     */
    public void setPossui_cobranca_pendente(Boolean possui_cobranca_pendente) {
        this.possui_cobranca_pendente = possui_cobranca_pendente;
    }

    public Boolean getPossui_cobranca_pendente() {
        return this.possui_cobranca_pendente;
    }

    public String getFb_access_token() {
        return fb_access_token;
    }

    public void setFb_access_token(String fb_access_token) {
        this.fb_access_token = fb_access_token;
    }

    /**
     * The list from the latest login, or as restored by carregar; carregarFromLoginJson treats it
     * as the previous list.
     */
    public String[] getFcmTopics(){
        return this.fcmTopics;
    }

    /**
     * Replacing this list changes which topics the next login unsubscribes from, without touching
     * current subscriptions.
     */
    public void setFcmTopics(String[] fcmTopics){
        this.fcmTopics = fcmTopics;
    }

}
