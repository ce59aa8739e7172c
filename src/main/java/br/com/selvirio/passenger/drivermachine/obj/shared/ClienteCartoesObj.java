/*
 * Caches the customer's cards as one app-wide array, stored as a JSON array string in the private
 * SHARED_PREFS file. getInstance parses that string once. setCartoes and addCartao replace the
 * array and save it, while setCartaoPrincipal and removeCartao change only memory until salvar is
 * called. Gson maps each CartaoObj field name, underscores included, to the JSON key of the same
 * name.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ClienteCartoesObj {

    private static String CHAVE_PREFS = "CLIENTE_CARTOES_OBJ_CARTOES";
    /**
     * Stays null when nothing was stored or the stored string is empty.
     */
    private CartaoObj[] cartoes;
    private static ClienteCartoesObj instance;

    public static class CartaoObj {

        private String id;
        private String mensagem;
        private String status;
        private Integer principal;
        private String ultimos_digitos;
        private String nome_portador;
        private String operadora;

        public String getUltimos_digitos() {
            return ultimos_digitos;
        }

        public void setUltimos_digitos(String ultimos_digitos) {
            this.ultimos_digitos = ultimos_digitos;
        }

        public String getNome_portador() {
            return nome_portador;
        }

        public void setNome_portador(String nome_portador) {
            this.nome_portador = nome_portador;
        }

        public String getOperadora() {
            return operadora;
        }

        public void setOperadora(String operadora) {
            this.operadora = operadora;
        }

        /**
         * Any value other than 1 counts as not main; principal is unboxed, so it must be set
         * before this is called.
         */
        public Boolean isPrincipal() {
            return this.principal == 1;
        }

        public void setPrincipal(Boolean principal) {
            this.principal = principal ? 1 : 0;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMensagem() {
            return mensagem;
        }

        public void setMensagem(String mensagem) {
            this.mensagem = mensagem;
        }

    }

    /**
     * Only the first call reads storage; later calls return the cached instance and ignore the
     * context.
     */
    public static ClienteCartoesObj getInstance(Context context) {
        if (instance == null) {
            instance = new ClienteCartoesObj();
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            String cartoes = prefs.getString(CHAVE_PREFS, "");
            if (!Util.ehVazio(cartoes)) {
                Gson gson = new Gson();
                instance.cartoes = gson.fromJson(cartoes, CartaoObj[].class);
            }
        }
        return instance;
    }

    /**
     * Saves asynchronously with apply, overwriting the whole stored list.
     */
    public void salvar(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "SHARED_PREFS",
                Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(this.cartoes);
        editor.putString(CHAVE_PREFS, json);
        editor.apply();
    }

    public CartaoObj[] getCartoes() {
        return cartoes;
    }

    public void setCartoes(CartaoObj[] cartoes, Context context) {
        this.cartoes = cartoes;
        salvar(context);
    }

    public void addCartao(CartaoObj cartao, Context context) {
        if (this.cartoes == null) {
            this.cartoes = new CartaoObj[0];
        }
        // Grows by copying into an array one slot longer: with two cards the new array has length
        // 3 and the added card lands at index 2.
        CartaoObj[] cartoes = new CartaoObj[this.cartoes.length + 1];
        for (int i = 0; i < this.cartoes.length; i++) {
            cartoes[i] = this.cartoes[i];
        }
        cartoes[this.cartoes.length] = cartao;
        this.cartoes = cartoes;
        salvar(context);
    }

    /**
     * Returns the first card flagged main, or null when the list is absent, empty or has none
     * flagged.
     */
    public CartaoObj getCartaoPrincipal() {
        if (this.cartoes == null || this.cartoes.length == 0) {
            return null;
        }
        for(CartaoObj c : this.cartoes) {
            if (c.isPrincipal()) {
                return c;
            }
        }
        return null;
    }

    /**
     * Clears each flag before testing the id on the same card, so the matching card ends flagged;
     * an unknown id leaves no main card. Expects a loaded, non-null array.
     */
    public void setCartaoPrincipal(String id) {
        for (CartaoObj c : this.cartoes) {
            if (c.isPrincipal()) {
                c.setPrincipal(false);
            }
            if (c.getId().equals(id)) {
                c.setPrincipal(true);
            }
        }
    }

    public void removeCartao(String id) {

        // Expects a non-null array; an empty one is left as is.
        if (this.cartoes.length == 0) {
            return;
        }

        List<CartaoObj> cartoes = new ArrayList<>();
        for (CartaoObj cartao : this.cartoes) {
            // Drops every card with this id, duplicates included, and keeps the rest in their
            // order.
            if (cartao.getId().equals(id) == false) {
                cartoes.add(cartao);
            }
        }

        this.cartoes = cartoes.toArray(new CartaoObj[cartoes.size()]);

    }

}
