/*
 * Holds one process-wide copy of a request's client details (id, client type, name, surname,
 * phone, contact name, email, address, neighbourhood) and mirrors it to the private "SHARED_PREFS"
 * store, using keys prefixed with the class name. carregar builds the single instance on its first
 * call from the stored values, defaulting each one to an empty string, and later calls reuse it.
 * Callers change fields through the setters and must call salvar to persist them. apagar blanks
 * every field both in memory and on disk.
 */
package br.com.selvirio.passenger.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Representa os dados do cliente da solicitacao, persistidos em SharedPreferences.
 */

public class ClienteSolicitacaoSetupObj {

    /**
     * Cached by carregar and shared by every caller, so a setter called from one screen is visible
     * to all others in the same process.
     */
    private static ClienteSolicitacaoSetupObj instance;
    private String id;
    private String tipo_cliente;
    private String nome_razao;
    private String sobrenome;
    private String telefone;
    private String nome_contato;
    private String email;
    private String endereco;
    private String bairro;

    /**
     * Private so that instances come only from carregar, which keeps the single cached copy.
     */
    private ClienteSolicitacaoSetupObj() { }

    /**
     * Writes all nine fields in one editor batch, so a reader of the store never sees a partial
     * update from this method; a field set to null removes its key instead of storing a value.
     */
    public void salvar(Context context) {
        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

        sharedPreferencesEditor.putString("ClienteSolicitacaoSetupObj_id", this.id);
        sharedPreferencesEditor.putString("ClienteSolicitacaoSetupObj_tipo_cliente", this.tipo_cliente);
        sharedPreferencesEditor.putString("ClienteSolicitacaoSetupObj_nome_razao", this.nome_razao);
        sharedPreferencesEditor.putString("ClienteSolicitacaoSetupObj_sobrenome", this.sobrenome);
        sharedPreferencesEditor.putString("ClienteSolicitacaoSetupObj_telefone", this.telefone);
        sharedPreferencesEditor.putString("ClienteSolicitacaoSetupObj_nome_contato", this.nome_contato);
        sharedPreferencesEditor.putString("ClienteSolicitacaoSetupObj_email", this.email);
        sharedPreferencesEditor.putString("ClienteSolicitacaoSetupObj_endereco", this.endereco);
        sharedPreferencesEditor.putString("ClienteSolicitacaoSetupObj_bairro", this.bairro);

        // commit writes synchronously on the calling thread, unlike apply.
        sharedPreferencesEditor.commit();
    }

    /**
     * Stores empty strings rather than removing keys, so after clearing, a fresh load yields the
     * same "" values as a never-saved client.
     */
    public void apagar(Context context) {
        this.id = "";
        this.tipo_cliente = "";
        this.nome_razao = "";
        this.sobrenome = "";
        this.telefone = "";
        this.nome_contato = "";
        this.email = "";
        this.endereco = "";
        this.bairro = "";

        this.salvar(context);
    }

    /**
     * Reads the store only while instance is null; for example, a second call after another
     * component rewrote the keys still returns the first loaded values, and the context argument
     * is then unused.
     */
    public static ClienteSolicitacaoSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new ClienteSolicitacaoSetupObj();

            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

            instance.id = sharedPreferences.getString("ClienteSolicitacaoSetupObj_id", "");
            instance.tipo_cliente = sharedPreferences.getString("ClienteSolicitacaoSetupObj_tipo_cliente", "");
            instance.nome_razao = sharedPreferences.getString("ClienteSolicitacaoSetupObj_nome_razao", "");
            instance.sobrenome = sharedPreferences.getString("ClienteSolicitacaoSetupObj_sobrenome", "");
            instance.telefone = sharedPreferences.getString("ClienteSolicitacaoSetupObj_telefone", "");
            instance.nome_contato = sharedPreferences.getString("ClienteSolicitacaoSetupObj_nome_contato", "");
            instance.email = sharedPreferences.getString("ClienteSolicitacaoSetupObj_email", "");
            instance.endereco = sharedPreferences.getString("ClienteSolicitacaoSetupObj_endereco", "");
            instance.bairro = sharedPreferences.getString("ClienteSolicitacaoSetupObj_bairro", "");
        }

        return instance;
    }

    public String getId() {
        return id;
    }

    /**
     * Setters change only the in-memory copy; the stored value stays as before until salvar is
     * called.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTipo_cliente() {
        return tipo_cliente;
    }

    public void setTipo_cliente(String tipo_cliente) {
        this.tipo_cliente = tipo_cliente;
    }

    public String getNome_razao() {
        return nome_razao;
    }

    public void setNome_razao(String nome_razao) {
        this.nome_razao = nome_razao;
    }

    public String getSobrenome() {
        return sobrenome;
    }

    public void setSobrenome(String sobrenome) {
        this.sobrenome = sobrenome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getNome_contato() {
        return nome_contato;
    }

    public void setNome_contato(String nome_contato) {
        this.nome_contato = nome_contato;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }
}
