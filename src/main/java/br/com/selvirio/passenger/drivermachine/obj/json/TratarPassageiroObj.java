/*
 * Holds a versao string, an fb_access_token, a LoginJson response and a nested cliente record
 * whose email, senha, senha_atual, telefone, nome, cpf and login fields are reached through
 * delegating accessors on this outer object. Each outer setter writes into the one cliente
 * instance created with the object. Outer getters read it back, either through cliente's getters
 * or straight from its fields. Of this class's own fields, op, cliente, smsCode and user_id are
 * transient, so Java serialization carries only versao, fb_access_token and response.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

public class TratarPassageiroObj extends DefaultObj {

	private static final long serialVersionUID = 5852489845662378873L;
	
	private String versao;
	private String fb_access_token;
	private LoginJson response;
	private transient String op;
	/**
	 * Built with every object, and no setter replaces it, so the delegating accessors below never
	 * find it null.
	 */
	private transient TratarPassageiroCliente cliente = new TratarPassageiroCliente();
	
	private transient String smsCode;
	private transient String user_id;
	
	/**
	 * Writes the same field as setFb_access_token, so either name sets fb_access_token.
	 */
	public void setFbAccessToken(String accessToker) {
		fb_access_token = accessToker;
	}
	
	public String getFb_access_token() {
		return fb_access_token;
	}

	public void setFb_access_token(String fb_access_token) {
		this.fb_access_token = fb_access_token;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public LoginJson getResponse() {
		return response;
	}

	public void setResponse(LoginJson response) {
		this.response = response;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public TratarPassageiroCliente getCliente() {
		return cliente;
	}

	public String getTelefone() {
		return cliente.getTelefone();
	}

	public void setTelefone(String telefone) {
		cliente.setTelefone(telefone);
	}

	/**
	 * Returns cliente's nome field, which is stored under the getter name Nome_razao.
	 */
	public String getNome_razao() {
		return cliente.getNome_razao();
	}

	public void setNome_razao(String nome_razao) {
		cliente.setNome_razao(nome_razao);
	}

	public String getSenha() {
		return cliente.getSenha();
	}

	public void setSenha(String senha) {
		cliente.setSenha(senha);
	}

	public String getEmail() {
		return cliente.getEmail();
	}

	public void setEmail(String email) {
		cliente.setEmail(email);
	}
	
	/**
	 * Reads cliente's private field directly, which the enclosing class is allowed to do; the
	 * result equals cliente.getLogin().
	 */
	public String getLogin() {
		return cliente.login;
	}

	public void setLogin(String login) {
		cliente.setLogin(login);
	}
	
	public String getSenha_atual() {
		return cliente.senha_atual;
	}

	public void setSenha_atual(String senha_atual) {
		cliente.setSenha_atual(senha_atual);
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}
	
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
	
	public String getSmsCode() {
		return this.smsCode;
	}
	
	public String getCpf() {
		return cliente.getCpf();
	}

	public void setCpf(String cpf) {
		cliente.setCpf(cpf);
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing TratarPassageiroObj, here
	 * the one whose field initializer creates it.
	 */
	public class TratarPassageiroCliente {

		private String email;
		private String senha;
		private String senha_atual;
		private String telefone;
		private String nome;
		private String cpf;
		private String login;

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getSenha() {
			return senha;
		}

		public void setSenha(String senha) {
			this.senha = senha;
		}

		public String getTelefone() {
			return telefone;
		}

		public void setTelefone(String telefone) {
			this.telefone = telefone;
		}

		public String getNome_razao() {
			return nome;
		}

		public void setNome_razao(String nome_razao) {
			this.nome = nome_razao;
		}
		
		public String getLogin() {
			return login;
		}

		public void setLogin(String login) {
			this.login = login;
		}
		
		public String getSenha_atual() {
			return senha_atual;
		}

		public void setSenha_atual(String senha_atual) {
			this.senha_atual = senha_atual;
		}
	
	    public String getCpf() {
	    	return cpf;
	    }
	
	    public void setCpf(String cpf) {
	    	this.cpf = cpf;
	    }
	}
}
