package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selvirio.passenger.drivermachine.obj.json.CategoriaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ResgatarCupomObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TipoPagamentoObj;

/**
 * Objeto para salvar e carregar a forma de pagamento do cliente na memória interna do celular.
 *
 */
public class FormaPagamentoSetupObj {

    /**
     * Instância dessa classe
     */
    private static FormaPagamentoSetupObj instance = null;

    /**
     * Tipo de pagamento selecionado
     */
    private TipoPagamentoObj tipoPagamento;

    /**
     * Id do voucher selecionado
     */
    private String bandeira_voucher_id;

    /**
     * Serial do voucher
     */
    private String serie;

    /**
     * Número do voucher
     */
    private String numero;

    /**
     * Nome da bandeira do voucher
     */
    private String bandeira_name;

    /**
     * Cartão selecionado
     */
    private ClienteCartoesObj.CartaoObj cartaoObj;

    /**
     * Desconto opcional
     */
    private TipoPagamentoObj.DescontoObj desconto;

    /**
     * Recebe o cupom de desconto aplicado
     */
    private ResgatarCupomObj.ResgatarCupomJson cupom;

    /**
     * Categoria
     */
    private CategoriaObj categoria;

    /**
     * Construtor
     */
    private FormaPagamentoSetupObj(){
        //Não faz nada no construtor
    }

    /**
     * Salvar os dados na memória interna
     */
    public void salvar(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if(tipoPagamento != null) editor.putString("FormaPagamentoSetupObj_tipoPagamento", tipoPagamento.getTipo());
        else editor.putString("FormaPagamentoSetupObj_tipoPagamento", null);

        editor.putString("FormaPagamentoSetupObj_bandeira_voucher_id", bandeira_voucher_id);
        editor.putString("FormaPagamentoSetupObj_serie", serie);
        editor.putString("FormaPagamentoSetupObj_numero", numero);
        editor.putString("FormaPagamentoSetupObj_bandeira_name", bandeira_name);

        if(categoria != null) editor.putString("FormaPagamentoSetupObj_categoria", categoria.getId());

        editor.commit();
    }

    /**
     * Recuperar os dados da memória interna
     */
    public static FormaPagamentoSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new FormaPagamentoSetupObj();

            //Carregar os dados da memória interna
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            instance.bandeira_voucher_id = prefs.getString("FormaPagamentoSetupObj_bandeira_voucher_id", "");
            instance.serie = prefs.getString("FormaPagamentoSetupObj_serie", "");
            instance.numero = prefs.getString("FormaPagamentoSetupObj_numero", "");
            instance.bandeira_name = prefs.getString("FormaPagamentoSetupObj_bandeira_name", "");

            ClienteSetupObj cliente = ClienteSetupObj.carregar(context);
            String tipo = prefs.getString("FormaPagamentoSetupObj_tipoPagamento", null);
            instance.setTipoPagamento(cliente.getTipoPagamento(tipo));

            String categoria = prefs.getString("FormaPagamentoSetupObj_categoria", null);
            instance.setCategoria(cliente.getCategoria(categoria));
        }
        return instance;
    }

    /**
     * Restaura a forma de pagamento padrão do cliente e salva.
     * @param context contexto.
     */
    public void apagar(Context context) {
        ClienteSetupObj cliente = ClienteSetupObj.carregar(context);
        ClienteCartoesObj cartoes = ClienteCartoesObj.getInstance(context);

        this.setTipoPagamento(cliente.getTipoPagamentoDefault());
        this.setCategoria(cliente.getCategoriaDefault());
        this.setCartaoObj(cartoes.getCartaoPrincipal());
        this.setBandeira_voucher_id("");
        this.setSerie("");
        this.setNumero("");
        this.setBandeira_name("");
        this.setCupom(null);
        this.salvar(context);
    }

    /**
     * Estrutura com os dados do tipo de pagamento
     */
    public TipoPagamentoObj getTipoPagamento() {
        return tipoPagamento;
    }

    /**
     * Retorna o id do voucher selecionado
     * @return String
     */
    public String getBandeira_voucher_id() {
        return bandeira_voucher_id;
    }

    /**
     * Atribui o id do voucher selecionado
     * @param bandeira_voucher_id
     */
    public void setBandeira_voucher_id(String bandeira_voucher_id) { this.bandeira_voucher_id = bandeira_voucher_id; }

    /**
     * Retorna o serial do voucher
     * @return String
     */
    public String getSerie() {
        return serie;
    }

    /**
     * Atribui o serial do voucher
     * @param serie
     */
    public void setSerie(String serie) { this.serie = serie; }

    /**
     * Retorna o número do voucher
     * @return String
     */
    public String getNumero() {
        return numero;
    }

    /**
     * Atribui o número do voucher
     * @param numero
     */
    public void setNumero(String numero) { this.numero = numero;}

    /**
     * Retorna o nome da bandeira do voucher
     * @return String
     */
    public String getBandeira_name() {
        return bandeira_name;
    }

    /**
     * Atribui o nome da bandeira do voucher
     * @param bandeira_name
     */
    public void setBandeira_name(String bandeira_name) {
        this.bandeira_name = bandeira_name;
    }

    /**
     * Retorna true se o tipo de pagamento for Dinheiro, false caso contrário
     * @return boolean.
     */
    public boolean isDinheiro() {
        return this.tipoPagamento.isTipo(TipoPagamentoObj.DINHEIRO);
    }

    /**
     * Retorna true se o tipo de pagamento for Crédito, false caso contrário
     * @return boolean.
     */
    public boolean isCredito() {
        return this.tipoPagamento.isTipo(TipoPagamentoObj.CREDITO);
    }

    /**
     * Retorna true se o tipo de pagamento for Débito, false caso contrário
     * @return boolean.
     */
    public boolean isDebito() {
        return this.tipoPagamento.isTipo(TipoPagamentoObj.DEBITO);
    }

    /**
     * Retorna true se o tipo de pagamento for E-TICKET, false caso contrário
     * @return boolean.
     */
    public boolean isETicket() {
        return this.tipoPagamento.isTipo(TipoPagamentoObj.E_TICKET);
    }

    /**
     * Retorna true se o tipo de pagamento for Voucher, false caso contrário
     * @return boolean.
     */
    public boolean isVoucher() {
        return this.tipoPagamento.isTipo(TipoPagamentoObj.VOUCHER);
    }

    /**
     * Retorna true se o tipo de pagamento for Cartão App, false caso contrário
     * @return boolean.
     */
    public boolean isCartaoApp() {
        return this.tipoPagamento.isTipo(TipoPagamentoObj.CARTAO_APP);
    }

    /**
     * Atribui o tipo de pagamento e apaga o desconto atual
     * @param tipoPagamento
     */
    public void setTipoPagamento(TipoPagamentoObj tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
        this.desconto = null; //Apaga o desconto atual
    }

    /**
     * Cartão selecionado
     * @return ClienteCartoesObj.CartaoObj
     */
    public ClienteCartoesObj.CartaoObj getCartao() {
        return cartaoObj;
    }

    /**
     * Atribui o cartão selecionado
     * @param cartaoObj
     */
    public void setCartaoObj(ClienteCartoesObj.CartaoObj cartaoObj) {
        this.cartaoObj = cartaoObj;
    }

    /**
     * Desconto opcional ou nulo
     * @return DescontoObj
     */
    public TipoPagamentoObj.DescontoObj getDesconto() {
        return desconto;
    }

    /**
     * Atualiza o desconto
     * @param desconto
     */
    public void setDesconto(TipoPagamentoObj.DescontoObj desconto) {
        this.desconto = desconto;
    }

    public ResgatarCupomObj.ResgatarCupomJson getCupom() {
        return cupom;
    }

    public void setCupom(ResgatarCupomObj.ResgatarCupomJson cupom) {
        this.cupom = cupom;
    }

    public CategoriaObj getCategoria() {
        return categoria;
    }

    public void setCategoria(CategoriaObj categoria) {
        this.categoria = categoria;
    }
}
